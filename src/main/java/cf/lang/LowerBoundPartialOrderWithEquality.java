package cf.lang;

/**
 * This {@link PartialOrder}
 * provides support for decision on the partial order of two objects under
 * allowance of equality in the "larger than" direction.
 * 
 * @param <E> type to be compared
 * @see PartialOrder
 */
    
public interface LowerBoundPartialOrderWithEquality<E> 
    extends PartialOrder<E>{
    /**
     * If this object is larger- or if it is equal to another object, this
     * method returns true.
     * @param reference the other object compared to this
     * @return true if {@code reference} is "<" or "==" to this object.
     */
    boolean largerThanOrEqualsTo(E reference);

}
