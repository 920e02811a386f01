/*
 * Extends Content without adding any methods, so only the two Content queries are declared.
 */
package cf.lang;

public interface ContentWithEquals<E> extends Content<E> {

}
