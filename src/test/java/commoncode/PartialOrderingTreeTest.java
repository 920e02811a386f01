/*
 * Checks isCyclic of PartialOrderingTree on graphs built from add(from, to) edges, with and
 * without a cycle.
 */
package commoncode;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PartialOrderingTreeTest {

    @Test
    void cycleBehindAnAcyclicPrefixIsFound() {
        PartialOrderingTree tree = new PartialOrderingTree();
        tree.add("root", "a");
        tree.add("a", "b");
        // This closes a -> b -> a, a cycle that leaves out root, the first vertex added.
        tree.add("b", "a");
        assertTrue(tree.isCyclic());
    }

    @Test
    void diamondIsNotACycle() {
        PartialOrderingTree tree = new PartialOrderingTree();
        tree.add("top", "left");
        tree.add("top", "right");
        tree.add("left", "bottom");
        // bottom is reached by two paths, which is not a cycle.
        tree.add("right", "bottom");
        assertFalse(tree.isCyclic());
    }

    @Test
    void repeatedEdgeIsNotACycle() {
        PartialOrderingTree tree = new PartialOrderingTree();
        tree.add("a", "b");
        // A repeated edge still gives no path from b back to a.
        tree.add("a", "b");
        assertFalse(tree.isCyclic());
    }
}
