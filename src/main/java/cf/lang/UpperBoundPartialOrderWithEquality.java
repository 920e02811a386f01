package cf.lang;

/**
 * This {@link PartialOrderWithEquality} interface
 * provides support for decision on the partial order of two objects under
 * allowance of equality in the "less than" direction.
 * For the "larger than" variant see {@link LowerBoundPartialOrderWithEquality}.
 * @param <E> type to be compared
 * @see PartialOrder
 */
    
public interface UpperBoundPartialOrderWithEquality<E> 
    extends PartialOrderWithEquality<E> {
    
    /**
     * If this object is smaller- or if it is equal to another object, this
     * method returns true.
     * @param reference the other object compared to this
     * @return true if {@code reference} is "{@literal >=}" to this object.
     */
    boolean lessThanOrEqualsTo(E reference);

}
