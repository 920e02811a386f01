package briroVel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * CompositePOP is the checker that ddt.lang.Dinteger and ddt.lang.DTenum build from a group of
 * literals in combinationFunc: x.largerThanOrEqualsTo(y) becomes add(x, y, true),
 * x.largerThan(y) becomes add(x, y, false), equalsTo / notEqualsTo become makeEqual /
 * makeNotEqual, and the constant forms become makeEqualToConstant / makeNotEqualToConstant.
 */
class CompositePOPTest {

    @Test
    void nonStrictCycleHoldsOnlyIfAllAreEqual() {
        CompositePOP pop = new CompositePOP();
        pop.add("x", "y", true);
        pop.add("y", "z", true);
        pop.add("z", "x", true);
        assertTrue(pop.isSatisfiable(), "x >= y >= z >= x holds with x = y = z");

        pop.makeNotEqual("x", "z");
        assertFalse(pop.isSatisfiable(), "x >= y >= z >= x forces x = z");
    }

    @Test
    void mergedEqualityClassesConflictWithInequality() {
        CompositePOP pop = new CompositePOP();
        pop.makeEqual("a", "b");
        pop.makeEqual("c", "d");
        pop.makeEqual("b", "c");
        assertTrue(pop.isSatisfiable());

        pop.makeNotEqual("a", "d");
        assertFalse(pop.isSatisfiable(), "a = b = c = d contradicts a != d");
    }

    @Test
    void distinctConstantsAreNeverEqual() {
        CompositePOP pop = new CompositePOP();
        pop.makeEqualToConstant("x", "RED");
        pop.makeEqualToConstant("y", "GREEN");
        assertTrue(pop.isSatisfiable());

        pop.makeEqual("x", "y");
        assertFalse(pop.isSatisfiable(), "x = RED and y = GREEN contradict x = y");
    }

    @Test
    void equalLabelsAboveTheSameLabelAreSatisfiable() {
        CompositePOP pop = new CompositePOP();
        pop.makeEqual("a", "b");
        pop.add("a", "c", false);
        pop.add("b", "c", false);
        assertTrue(pop.isSatisfiable(), "a = b = 1, c = 0 satisfies a = b, a > c, b > c");
    }
}
