package cf.lang;

/**
 * This extension of the {@code PartialOrder} interface provides support for
 * decision on the partial order of two objects under allowance of equality.
 * 
 * @param <E> type to be compared
 * @see PartialOrder
 */
public interface PartialOrderWithEquality<E> extends PartialOrder<E>{
    /**
     * If this object equals to another object, this method returns
     * true.
     * @param reference the other object compared to this
     * @return true if {@code reference} is an object equal to this object.
     */
    public boolean equalsTo(E reference);
}
