/*
 * Checks how LiteralScanner splits one literal into a negation flag, a receiver (prime variable),
 * a method name and the argument inside the parentheses (sub variable).
 */
package commoncode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LiteralScannerTest {

    @Test
    void negatedLiteralIsSplitAtTheLastDotBeforeTheCall() {
        // The receiver keeps its own dot; only the dot right before largerThan separates receiver
        // from method.
        LiteralScanner scanner = new LiteralScanner("!BasicTelephony.idle.largerThan(BasicTelephony.b)");
        assertTrue(scanner.isNegative());
        assertEquals("BasicTelephony.idle", scanner.getPrimeVariable());
        assertEquals("largerThan", scanner.getPredicateMethod());
        assertEquals("BasicTelephony.b", scanner.getSubVariable());
    }

    @Test
    void doubleNegationCancels() {
        // Each leading ! flips the flag, so two leave it false, and neither ends up in the
        // receiver.
        LiteralScanner scanner = new LiteralScanner("!!x.equalsTo(y)");
        assertFalse(scanner.isNegative());
        assertEquals("x", scanner.getPrimeVariable());
        assertEquals("equalsTo", scanner.getPredicateMethod());
        assertEquals("y", scanner.getSubVariable());
    }

    @Test
    void callWithoutReceiverHasEmptyPrimeVariable() {
        // With no dot there is no receiver, and the prime variable comes back empty rather than
        // null.
        LiteralScanner scanner = new LiteralScanner("isIdle(line)");
        assertFalse(scanner.isNegative());
        assertEquals("", scanner.getPrimeVariable());
        assertEquals("isIdle", scanner.getPredicateMethod());
        assertEquals("line", scanner.getSubVariable());
    }
}
