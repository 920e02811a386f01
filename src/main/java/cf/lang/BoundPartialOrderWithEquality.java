package cf.lang;

import java.io.Serializable;

/**
 * Combines {@link UpperBoundPartialOrderWithEquality} and {@link
 * LowerBoundPartialOrderWithEquality}, so that both
 * {@link #lessThanOrEqualsTo(Object)} and {@link #largerThanOrEqualsTo(Object)}
 * are available together with {@link #equalsTo(Object)}.
 * 
 * @param <E> type to be compared
 */
public interface BoundPartialOrderWithEquality<E> 
    extends UpperBoundPartialOrderWithEquality<E>, 
        LowerBoundPartialOrderWithEquality<E>,
        PartialOrderWithEquality<E>,
        Serializable {
}
