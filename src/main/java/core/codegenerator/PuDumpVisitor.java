package core.codegenerator;

/**
 * Renders the body of a program unit as text for the feature interaction table, where it is kept
 * as the program body of a subentry. TableFillerVisitor uses it for the body of each when branch
 * and for a whole body without when statements. The text is the same as StringDumpVisitor gives
 * for the bodies that TableFillerVisitor stores elsewhere, so every subentry holds its body in one
 * form.
 */
public class PuDumpVisitor extends StringDumpVisitor {
}
