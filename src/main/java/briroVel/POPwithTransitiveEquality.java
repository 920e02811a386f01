/*
 * Extends the equality checker with classes held as shared EqualityGraph sets and with constants
 * that must all differ from one another. Each equality or inequality call first updates the
 * parent's tables through super and then updates this class's own maps, whose fields hide the
 * parent's private ones of the same name. isSatisfiable widens each label's not-equal set by the
 * full classes of its members. It then runs the parent check, which calls the overridden
 * isEqualityConflict before the ordering cycle test.
 */
package briroVel;

import java.util.HashSet;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POPwithTransitiveEquality extends POPwithEquality {

    /**
     * Every label declared as a constant so far; updateConstants makes distinct entries pairwise
     * unequal.
     */
    private final HashSet<String> constants;

    /**
     * All labels of one class map to the same EqualityGraph object, so adding to it updates every
     * member at once.
     */
    private final Hashtable<String, EqualityGraph> equalNodeTable = new Hashtable<>();
    private final Hashtable<String, EqualityGraph> notEqualNodeTable = new Hashtable<>();

    private static final Logger LOG = LoggerFactory
            .getLogger(POPwithTransitiveEquality.class);

    public static void main(String[] args) {
        POPwithTransitiveEquality p = new POPwithTransitiveEquality();
        p.makeEqual("a", "b");
        p.makeEqual("a", "c");

        p.makeEqual("f", "g");
        p.makeEqual("g", "h");

        p.makeEqual("x", "y");
        p.makeEqual("z", "y");

        p.makeNotEqual("z", "a");
        p.makeNotEqual("c", "h");
        p.makeNotEqual("g", "y");
        System.out.println(p.isSatisfiable());
    }

    public POPwithTransitiveEquality() {
        constants = new HashSet<>();
    }

    @Override
    protected boolean isEqualityConflict() {
        for (String currentLabel : notEqualNodeTable.keySet()) {
            EqualityGraph notEqualSet = notEqualNodeTable.get(currentLabel);
            if (notEqualSet.contains(currentLabel)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSatisfiable() {
        // The widening is written into the stored graphs, so it persists after this call.
        for (String label : notEqualNodeTable.keySet()) {
            updateNotEqualTable(label);
        }
        LOG.debug("***************");
        LOG.debug("equal : {}", equalNodeTable);
        LOG.debug("Not equal : {}", notEqualNodeTable);
        LOG.debug("parital relation: {}", partialRelationTable);
        LOG.debug("***************");
        return super.isSatisfiable();
    }

    @Override
    public void makeEqual(String labelA, String labelB) {
        super.makeEqual(labelA, labelB);
        // When both labels have graphs, every member of B's graph is repointed to A's graph before
        // the sets are unioned, leaving one shared object per class.
        if (equalNodeTable.containsKey(labelA)) {
            EqualityGraph prime = equalNodeTable.get(labelA);
            if (equalNodeTable.containsKey(labelB)) {
                EqualityGraph graph = equalNodeTable.get(labelB);
                for (String label : graph.values()) {
                    equalNodeTable.put(label, prime);
                }
                prime.union(graph);
            } else {
                prime.add(labelB);
                equalNodeTable.put(labelB, prime);
            }
        } else {
            if (equalNodeTable.containsKey(labelB)) {
                EqualityGraph graph = equalNodeTable.get(labelB);
                graph.add(labelA);
                equalNodeTable.put(labelA, graph);
            } else {
                EqualityGraph set = new EqualityGraph();
                set.add(labelA);
                set.add(labelB);
                equalNodeTable.put(labelA, set);
                equalNodeTable.put(labelB, set);
            }
        }
    }

    @Override
    public void makeEqualToConstant(String labelA, String labelB) {
        super.makeEqualToConstant(labelA, labelB);
        makeEqual(labelA, labelB);
        updateConstants(labelB);
    }

    @Override
    public void makeNotEqual(String labelA, String labelB) {
        super.makeNotEqual(labelA, labelB);
        EqualityGraph graph;
        if (!notEqualNodeTable.containsKey(labelA)) {
            graph = new EqualityGraph();
            notEqualNodeTable.put(labelA, graph);
        } else {
            graph = notEqualNodeTable.get(labelA);
        }
        graph.add(labelB);
        if (!notEqualNodeTable.containsKey(labelB)) {
            graph = new EqualityGraph();
            notEqualNodeTable.put(labelB, graph);
        } else {
            graph = notEqualNodeTable.get(labelB);
        }
        graph.add(labelA);
    }

    @Override
    public void makeNotEqualToConstant(String labelA, String labelB) {
        super.makeNotEqualToConstant(labelA, labelB);
        makeNotEqual(labelA, labelB);
        updateConstants(labelB);
    }

    /**
     * For example, makeEqualToConstant(x, c1) followed by makeEqualToConstant(x, c2) puts x, c1
     * and c2 in one class and makes c1 unequal to c2, which isSatisfiable then reports as a
     * conflict.
     */
    private void updateConstants(String constant) {
        constants.add(constant);
        for (String label : constants) {
            if (!label.equals(constant)) {
                makeNotEqual(label, constant);
            }
        }
    }

    private void updateNotEqualTable(String labelA) {
        if (!notEqualNodeTable.containsKey(labelA)) {
            return;
        }
        EqualityGraph graph = notEqualNodeTable.get(labelA);
        // Iterates over a copy because union adds to the very set being walked.
        HashSet<String> labels = new HashSet<>(graph.values());
        for (String label : labels) {
            if (equalNodeTable.containsKey(label)) {
                graph.union(equalNodeTable.get(label));
            }
        }
    }
}
