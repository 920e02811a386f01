/*
 * Levels a precedence pair can apply at; generation sets feature.
 */
package core.fm.generation;

public enum PrecedenceListLevel {
    feature, pu, when
}
