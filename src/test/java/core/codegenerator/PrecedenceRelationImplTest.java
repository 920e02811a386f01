/*
 * Checks how PrecedenceRelationImpl records typed feature orderings and what getListType reports
 * for a pair.
 */
package core.codegenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PrecedenceRelationImplTest {

    @Test
    void sameTypeChainsPropagateAndUnknownPairsDoNot() {
        PrecedenceRelationImpl relation = new PrecedenceRelationImpl();
        // Ordering Dimmer and Saver both ways as "unknown" does not make add throw.
        relation.add("Dimmer", "Saver", "unknown");
        relation.add("Saver", "Dimmer", "unknown");
        relation.add("Saver", "Lamp", "straightPrecedence");
        relation.add("Lamp", "Bell", "straightPrecedence");
        // Saver before Lamp before Bell, both straightPrecedence, carries that type to Saver,
        // Bell.
        assertEquals("straightPrecedence", relation.getListType("Saver", "Bell"));
        assertEquals("unknown", relation.getListType("Dimmer", "Lamp"));
    }

    @Test
    void contradictingOrderIsRejected() {
        PrecedenceRelationImpl relation = new PrecedenceRelationImpl();
        relation.add("Dimmer", "Lamp", "priorityPrecedence");
        // Reversing an already recorded pair throws.
        assertThrows(IllegalStateException.class, () -> relation.add("Lamp", "Dimmer", "straightPrecedence"));
    }
}
