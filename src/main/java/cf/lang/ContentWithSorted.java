package cf.lang;

/**
 * This interface provides lookup on the highest and the lowest contained elements of
 * the content as well as containment check of an arbitrary element in the content.
 */
public interface ContentWithSorted<E> extends Content<E> {
    
  /**
   * True when item sits at one end of the sorted content.
   */
  boolean contentIsHead(E item);
    
  boolean contentIsTail(E item);
}
