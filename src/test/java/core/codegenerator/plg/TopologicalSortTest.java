package core.codegenerator.plg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Exercises TopologicalSort through PrecedenceListGraph, whose fplfirstlist holds the program units
 * grouped by feature in the order the sort returns.
 */
class TopologicalSortTest {

    private static ProgramUnitNode pu(String feature, String name) {
        return new ProgramUnitNode(feature, name, "true", null, null);
    }

    private static List<String> firstListNames(PrecedenceListGraph graph) {
        List<String> names = new ArrayList<String>();
        for (ProgramUnitNode node : graph.getFplfirstlist()) {
            names.add(node.getPUName());
        }
        return names;
    }

    @Test
    void orderRespectsEveryPrecedence() {
        // First-seen order d, c, b, a is the reverse of the required order a, b, c, d.
        List<ProgramUnitNode> pus = new ArrayList<ProgramUnitNode>(Arrays.asList(
                pu("d", "d1"), pu("c", "c1"), pu("b", "b1"), pu("c", "c2"), pu("a", "a1")));
        String[][] sp = { { "b", "c", "d" } };
        String[][] pp = { { "a", "b" } };

        PrecedenceListGraph graph = new PrecedenceListGraph();
        graph.constructFeaturePLG(pus, sp, pp);

        assertEquals(Arrays.asList("a1", "b1", "c1", "c2", "d1"), firstListNames(graph));
    }

    @Test
    void cycleStillKeepsEveryFeature() {
        // a -> b -> c -> a is a cycle; x is first seen but must still follow c.
        List<ProgramUnitNode> pus = new ArrayList<ProgramUnitNode>(Arrays.asList(
                pu("x", "x1"), pu("a", "a1"), pu("b", "b1"), pu("c", "c1")));
        String[][] sp = { { "a", "b" }, { "b", "c" }, { "c", "a" } };
        String[][] pp = { { "c", "x" } };

        PrecedenceListGraph graph = new PrecedenceListGraph();
        graph.constructFeaturePLG(pus, sp, pp);

        List<String> names = firstListNames(graph);
        assertEquals(4, names.size(), "every program unit exactly once: " + names);
        assertTrue(names.containsAll(Arrays.asList("x1", "a1", "b1", "c1")), "no program unit dropped: " + names);
        assertTrue(names.indexOf("c1") < names.indexOf("x1"), "the edge c -> x outside the cycle holds: " + names);
    }
}
