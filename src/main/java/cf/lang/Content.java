/*
 * Declares two queries on held elements of type E: whether an item is contained, and whether
 * nothing is.
 */
package cf.lang;

public interface Content<E> {
        
  boolean contentContains(E item);
    
  boolean contentIsEmpty();
}
