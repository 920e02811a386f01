package core.datastructure.programunit;

/**
 * The constants are declared in this order; ordinal and compareTo follow it.
 */
public enum Level {
    feature, pu, when;
}
