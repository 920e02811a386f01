package cf.lang;

/**
 * This {@code PartialOrder} interface provides methods to decide on the
 * partial order of two objects, or, in other words, around a "greater than"
 * and a "less than" relation.
 * The two relation should (in principle!) be mutually exclusive.
 * Apparently, {@code PartialOrder}s are very similar to {@link java.lang.Comparable}s, but,
 * at first, they are less strict and, second, they provide a direct way to check whether an object
 * is less than or greater than another object.
 * NOTE: This interface does not provide support for including equality. 
 * For an interface that does, see
 * {@link PartialOrderWithEquality}.
 * 
 * @param <E> type to be compared
 * @see PartialOrderWithEquality
 * @see UpperBoundPartialOrderWithEquality
 * @see LowerBoundPartialOrderWithEquality
 */
public interface PartialOrder<E> {
    /**
     * If this object is smaller than another object, this method returns true.
     * @param reference the other object compared to this
     * @return true if {@code reference} is "{@literal >}" to this object. 
     */
    public boolean lessThan(E reference);
    /**
     * If this object is larger than another object, this method returns true.
     * @param reference the other object compared to this
     * @return true if {@code reference} is "{@literal <}" to this object.
     */
    public boolean largerThan(E reference);
}
