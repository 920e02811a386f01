/*
 * Checks that ParserWrapper parses source text of each file kind, that FileTypeCheckerVisitor
 * names that kind, and that a syntax error surfaces as ParseException. It also checks that one
 * wrapper can parse a program unit and then an expression from strings.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import core.codegenerator.StringDumpVisitor;
import core.grammar.ParseException;
import core.grammar.syntaxtree.CompilationUnit;
import core.table.FileTypeCheckerVisitor;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.Test;

/**
 * The parser is static: ParserWrapper constructs it once per JVM and re-initialises it after.
 */
class ParserWrapperTest {

    /**
     * Uses a new wrapper for each source; parseString takes the text and getCompilationUnit
     * returns the tree of the whole file.
     */
    private static CompilationUnit parse(String source) throws ParseException {
        ParserWrapper parser = new ParserWrapper();
        parser.parseString(source);
        return parser.getCompilationUnit();
    }

    /**
     * Each row is "source|expected kind", split at '|' because the sources themselves contain
     * commas. The Java row includes generics, an array initialiser, >>> and a nested for/if.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "package p; import java.util.*; public class A<T> extends B implements C { int[] x = {1}; List<List<T>> l; "
            + "A(int y) { super(); x[0] = y >>> 2; } public void m() throws E { for (int i = 0; i < 3; i++) if (!(x[0] > 1)) m(); } }"
            + "|Java",
        "package p; import core.*; public event Press { qualifier int button; public Press(int b) { button = b; } }|Event",
        "package p; import cf.lang.*; combinationFunction Order<E> extends PartialOrder<E> { public boolean equalsTo(E x); "
            + "public static boolean combinationFunc(java.util.HashSet<String> g, String t, String e, java.util.Hashtable<String, java.util.HashSet<String>> s) { return true; } }"
            + "|CF",
        "package ddt.lang; domainDataType Level uses Order<Level> { Integer value; public Level(int v) { value = v; } }|DomainDataType",
        "package p; domain Home { dtenum Mode { ON, OFF } int level = 0; event Press; throws java.io.IOException; "
            + "resources { java.io.StringWriter log = new java.io.StringWriter() releaseBy { log.close(); }; } }"
            + "|Domain",
        "package p; anchor Lamp { uses : Home; updatable { int count = 0; } "
            + "start : when (all) do (enter e) { count = 0; } "
            + "press : when (all) do (Press p) { when (level > 1) { count++; } else when (level > 0) { count--; } else { count = 0; } } }"
            + "|Anchor Feature",
        "package p; feature Dimmer { uses : Home; anchor : Lamp; priorityPrecedence(Dimmer, Lamp); "
            + "press : when (level > 0) do (Press(button == 1) p) { straightPrecedence(Dimmer, Lamp) [[level > 2]]; level--; } }"
            + "|Feature",
        "package p; exceptionFeature Guard { uses : Home; anchor : Lamp; "
            + "onIo @resume : throw when (Dimmer.press) do catch (java.io.IOException ex) { ex.printStackTrace(); } }"
            + "|exceptionFeature",
        "package p; feature package Room { features : Lamp, Dimmer, Guard; priorityPrecedence(Dimmer, Lamp); }|Feature Package",
    })
    void eachFileKindIsRecognised(String source, String kind) throws ParseException {
        // The visitor returns the kind as a String, compared with the second column.
        assertEquals(kind, parse(source).accept(new FileTypeCheckerVisitor(), null));
    }

    @Test
    void syntaxErrorIsReported() {
        // "uses Home" lacks the colon that the valid feature rows write as "uses : Home".
        assertThrows(ParseException.class, () -> parse("feature Broken { uses Home; }"));
    }

    @Test
    void programUnitAndExpressionParseFromStrings() throws ParseException {
        ParserWrapper parser = new ParserWrapper();
        // The same wrapper is reused. parseString does not throw here, and the text is parsed as a
        // program unit or an expression only when getProgramUnit or getExpression is called.
        parser.parseString("press : when (level > 0) do (Press p) { level--; }");
        assertEquals("press", parser.getProgramUnit().f0.tokenImage);
        parser.parseString("a.b(c) && !d");
        // Spacing in StringDumpVisitor output is not checked, because all spaces are removed
        // before comparing.
        assertEquals("a.b(c)&&!d", parser.getExpression().accept(new StringDumpVisitor(), null).replace(" ", ""));
        parser.parseString("when (x) do");
        // The error comes from getProgramUnit, not from parseString, because "when (x) do" lacks
        // the unit's name and body.
        assertThrows(ParseException.class, parser::getProgramUnit);
    }
}
