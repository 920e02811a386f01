/*
 * Precedence kinds: sp for straightPrecedence lines, pp for priorityPrecedence lines.
 */
package core.fm.generation;

public enum PrecedenceListType {
    sp, pp
}
