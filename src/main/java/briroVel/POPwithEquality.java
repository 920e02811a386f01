/*
 * Decides whether a set of strict orderings, equalities and inequalities between labels can hold
 * together. Equalities are kept as a map from each label to a representative of its class,
 * inequalities as a symmetric neighbour map, and orderings as a map from start label to end
 * labels. isSatisfiable first rejects any label declared unequal to a member of its own class. It
 * then rewrites each ordering onto representatives, feeds it to a PartialOrderingTree, and reports
 * satisfiable when that tree finds no cycle.
 */
package briroVel;

import commoncode.PartialOrderingTree;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POPwithEquality {

    /**
     * Maps each label to its representative. All members of one class map to the same
     * representative string, and a label absent here belongs to no class.
     */
    private final Hashtable<String, String> equalNodeTable;
    /**
     * Kept symmetric: makeNotEqual records each label under the other.
     */
    private final Hashtable<String, HashSet<String>> notEqualNodeTable;
    /**
     * Protected so the subclass can log it. It holds orderings as written, before any mapping to
     * representatives.
     */
    protected Hashtable<String, HashSet<String>> partialRelationTable;

    private final PartialOrderingTree partialTree = new PartialOrderingTree();

    private static final Logger LOG = LoggerFactory
            .getLogger(POPwithEquality.class);

    public POPwithEquality() {
        equalNodeTable = new Hashtable<>();
        notEqualNodeTable = new Hashtable<>();
        partialRelationTable = new Hashtable<>();
    }

    public void add(String startLabel, String endLabel) {
        if (partialRelationTable.containsKey(startLabel)) {
            partialRelationTable.get(startLabel).add(endLabel);
        }else {
            HashSet<String> labelList = new HashSet<>();
            labelList.add(endLabel);
            partialRelationTable.put(startLabel, labelList);
        }

    }

    /**
     * Collects the other labels sharing this label's representative by scanning the whole table; a
     * label never made equal yields an empty set.
     */
    private HashSet<String> getEquivalentLabels(String label) {
        HashSet<String> equivalentLabelList = new HashSet<>();
        if (equalNodeTable.containsKey(label)) {
            String primeLabel = equalNodeTable.get(label);
            LOG.debug("primeLabel {}", primeLabel);
            Enumeration<String> labelEnum = equalNodeTable.keys();
            while (labelEnum.hasMoreElements()) {
                String currentLabel = labelEnum.nextElement();
                if (equalNodeTable.get(currentLabel).equals(primeLabel)) {
                    equivalentLabelList.add(currentLabel);
                }
            }
        }

        equivalentLabelList.remove(label);
        LOG.debug("{}'s equal label is {}", label, equivalentLabelList);
        return equivalentLabelList;
    }

    /**
     * In main, after A=B, C=D and A=D every label maps to A. B's equivalents are therefore A, C
     * and D, which include the D from makeNotEqual(B, D), so a conflict is reported.
     */
    protected boolean isEqualityConflict() {
        Enumeration<String> labelEnum = notEqualNodeTable.keys();
        while (labelEnum.hasMoreElements()) {
            String currentLabel = labelEnum.nextElement();
            // Copied because retainAll would otherwise shrink the stored set.
            HashSet<String> notEqualSet = new HashSet<>(notEqualNodeTable.get(currentLabel));
            HashSet<String> equalSet = getEquivalentLabels(currentLabel);
            notEqualSet.retainAll(equalSet);
            if (!notEqualSet.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSatisfiable() {
        LOG.debug("***************");
        LOG.debug("equal : {}", equalNodeTable);
        LOG.debug("Not equal : {}", notEqualNodeTable);
        LOG.debug("parital relation: {}", partialRelationTable);
        LOG.debug("***************");
        // inconsisent qualification.
        if (isEqualityConflict()) {
            return false;
        }
        // build the ordering tree on prime labels and check it for cycles
        Enumeration<String> startLabelEnum = partialRelationTable.keys();
        while (startLabelEnum.hasMoreElements()) {
            String startLabel = startLabelEnum.nextElement();
            Iterator<String> endLabelList = partialRelationTable.get(startLabel)
                    .iterator();
            // Endpoints are replaced by their representatives so that equal labels share one node.
            // For example, with B=C, the orderings A<B and C<A both land on representative B, so
            // the tree receives A to B and B to A.
            if (equalNodeTable.containsKey(startLabel)) {
                startLabel = equalNodeTable.get(startLabel);
            }
            while (endLabelList.hasNext()) {
                String endLabel = endLabelList.next();
                if (equalNodeTable.containsKey(endLabel)) {
                    endLabel = equalNodeTable.get(endLabel);
                }
                LOG.debug("Adding {} > {}", startLabel, endLabel);
                partialTree.add(startLabel, endLabel);

            }
        }
        return !partialTree.isCyclic();
    }

    /**
     * Merging by cases: if both labels are already classed, B's class is folded into A's by
     * rewriting its representative; if only one is classed, the other joins that class; if neither
     * is, labelA becomes the representative of both.
     */
    public void makeEqual(String labelA, String labelB) {
        if (equalNodeTable.containsKey(labelA)) {
            String primeLabel = equalNodeTable.get(labelA);
            if (equalNodeTable.containsKey(labelB)) {
                String primeLabel2beReplaced = equalNodeTable.get(labelB);
                this.replacePrimeLabel(primeLabel2beReplaced, primeLabel);
            } else {
                equalNodeTable.put(labelB, primeLabel);
            }
        } else {
            if (equalNodeTable.containsKey(labelB)) {
                String primeLabel = equalNodeTable.get(labelB);
                equalNodeTable.put(labelA, primeLabel);
            } else {
                equalNodeTable.put(labelA, labelA);
                equalNodeTable.put(labelB, labelA);
            }

        }
    }

    public void makeEqualToConstant(String labelA, String labelB) {
    }

    public void makeNotEqual(String labelA, String labelB) {
        if (notEqualNodeTable.containsKey(labelA)) {
            notEqualNodeTable.get(labelA).add(labelB);
        } else {
            HashSet<String> labelList = new HashSet<>();
            labelList.add(labelB);
            notEqualNodeTable.put(labelA, labelList);
        }
        if (notEqualNodeTable.containsKey(labelB)) {
            notEqualNodeTable.get(labelB).add(labelA);
        } else {
            HashSet<String> labelList = new HashSet<>();
            labelList.add(labelA);
            notEqualNodeTable.put(labelB, labelList);
        }

    }

    public void makeNotEqualToConstant(String labelA, String labelB) {
    }

    private void replacePrimeLabel(String primeLabel2beReplaced, String primeLabel) {
        // During the enumeration only the values of existing keys are overwritten, so no entries
        // are added or removed while it runs.
        Enumeration<String> labelEnum = equalNodeTable.keys();
        while (labelEnum.hasMoreElements()) {
            String currentLabel = labelEnum.nextElement();
            if (equalNodeTable.get(currentLabel).equals(primeLabel2beReplaced)) {
                equalNodeTable.put(currentLabel, primeLabel);
            }
        }
    }

    public static void main(String[] args) {
        POPwithEquality tree = new POPwithEquality();
        tree.makeEqual("A", "B");
        tree.makeEqual("C", "D");
        tree.makeEqual("A", "D");
        tree.makeNotEqual("B", "D");
        System.out.println("is Satisfiable ? " + tree.isSatisfiable());

    }
}
