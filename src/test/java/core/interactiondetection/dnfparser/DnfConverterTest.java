/*
 * Checks the truth-table DNF that DnfConverter builds: getDnfTable returns one list of literals
 * per true row, with one column per distinct predicate, and a leading "!" on each negated literal.
 */
package core.interactiondetection.dnfparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * DnfConverter is what SatDetectorImpl.convert2Dnf uses: one full minterm per true row of the
 * truth table, rows in binary order with the first predicate as the most significant bit.
 */
class DnfConverterTest {

    @Test
    void disjunctionWithNegatedPredicate() {
        DnfConverter converter = new DnfConverter("x.lessThan(y) || !y.equalsTo(z)");
        // With columns x and y, rows 00, 10 and 11 make x || !y true. Row 01 fails both sides, so
        // three minterms remain.
        assertEquals(List.of(
                List.of("!x.lessThan(y)", "!y.equalsTo(z)"),
                List.of("x.lessThan(y)", "!y.equalsTo(z)"),
                List.of("x.lessThan(y)", "y.equalsTo(z)")),
                converter.getDnfTable());
    }

    @Test
    void negatedGroupAndRepeatedPredicateShareOneColumn() {
        DnfConverter converter = new DnfConverter("!(a.m(b) && c.n(d)) && a.m(b)");
        // There are two columns, a and c. Only a=1, c=0 satisfies both conjuncts, so there is one
        // minterm.
        assertEquals(List.of(List.of("a.m(b)", "!c.n(d)")), converter.getDnfTable());
    }

    @Test
    void contradictionHasNoMinterm() {
        assertTrue(new DnfConverter("p.m(q) && !p.m(q)").getDnfTable().isEmpty());
    }

    @Test
    void andBindsTighterThanOrAfterNegation() {
        DnfConverter converter = new DnfConverter("a.p(x) && !b.q(y) || c.r(z)");
        // This parses as (a && !b) || c. Of rows 000 to 111, only 000, 010 and 110 are false,
        // which leaves five minterms.
        assertEquals(List.of(
                List.of("!a.p(x)", "!b.q(y)", "c.r(z)"),
                List.of("!a.p(x)", "b.q(y)", "c.r(z)"),
                List.of("a.p(x)", "!b.q(y)", "!c.r(z)"),
                List.of("a.p(x)", "!b.q(y)", "c.r(z)"),
                List.of("a.p(x)", "b.q(y)", "c.r(z)")),
                converter.getDnfTable());
    }
}
