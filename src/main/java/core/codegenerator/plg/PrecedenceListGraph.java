/*
 * Orders program-unit nodes by the features they belong to, using lists of feature names that must
 * run in sequence. Both construct methods map feature names to indices and add a sort edge from
 * each feature to every feature listed after it. They then sort the features topologically and lay
 * the nodes out in that order in fplfirstlist. They also give each node a next list built from the
 * features that follow its own in the straight lists. The when variant also reorders runs of one
 * feature's nodes by when-condition group and rank. Both mutate the passed nodes (IDs, next lists)
 * and keep the input list as fpl.
 */
package core.codegenerator.plg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

// A Precedence List Graph (PLG) is a graph data structure which has a set of
// (program unit, condition) nodes.
// It also contains directed edges from nodes to other nodes when a node in the
// PLG 
// has a direct precedence over another node. 
// In this case, the former is called direct parent. 
// The latter are called a child/descendant.
public class PrecedenceListGraph {

    /**
     * Next program-unit ID, handed out and incremented by preprocesspulist, so IDs start at 1 and
     * keep rising across construct calls on the same instance instead of restarting.
     */
    private int index = 1;// used to generate id for each PU
    /**
     * Set to the input list by each construct call, which returns that same list object; otherwise
     * only the constructor or setter sets it.
     */
    private List<ProgramUnitNode> fpl;
    /**
     * Replaced on each construct call with a new list of the input nodes in feature topological
     * order (when rank too in the when variant).
     */
    private List<ProgramUnitNode> fplfirstlist;

    /**
     * Set only by the constructor and setter; neither construct method reads it.
     */
    private String condition;
    private String whenCondition;
    public PrecedenceListGraph() {

    }

    /**
     * Stores both lists by reference without building anything, so they keep whatever order and
     * contents the caller supplies.
     */
    public PrecedenceListGraph(List<ProgramUnitNode> fpl,
            List<ProgramUnitNode> fplfirstlist, String conditon) {
        this.fpl = fpl;
        this.fplfirstlist = fplfirstlist;
        this.condition = conditon;
    }

    // Merges nodes with the same PU name but different conditions into one node
    // whose condition is the OR of both conditions.
    public static List<ProgramUnitNode> collapsePUList(
            List<ProgramUnitNode> pulist) {
        // Works on a copy so removals do not shift the indices the nested loops read from pulist.
        ArrayList<ProgramUnitNode> collapsedPuList = new ArrayList<ProgramUnitNode>();
        for (ProgramUnitNode fNode : pulist) {
            collapsedPuList.add(fNode);
        }

        // Pairwise pass: for node i, a later node with the same PU name and a different condition
        // has its condition ORed into node i and is removed from the copy. For example, nodes P/a
        // and P/b leave one node P with condition (a)||(b). Node i is changed in place, and pulist
        // keeps its length.
        for (int i = 0; i < pulist.size() - 1; i++) {
            ProgramUnitNode fNode1 = pulist.get(i);
            for (int j = i + 1; j < pulist.size(); j++) {
                ProgramUnitNode fNode2 = pulist.get(j);
                if (!fNode1.getCondition().equals(fNode2.getCondition())
                        && fNode1.getPUName().equals(fNode2.getPUName())) {
                    fNode1.setCondition("("+fNode1.getCondition()+")"
                            + "||" + "("+fNode2.getCondition()+")");
                    collapsedPuList.remove(fNode2);

                }
            }
        }

        return collapsedPuList;
    }


    // This method constructs the certain product pulist and all of the precedence
    // lists (PL) PplinW in the Feature-Wise  method.
    // Then construct a Product Level PLG to cover all PplinW.
    // It intuitively relies on topological sorting to handle direct precedence between features.
    // The resulting lists are additionally ordered by their when conditions.
    public List<ProgramUnitNode> constructWhenFeaturePLG(
            List<ProgramUnitNode> programUnitNodes,
            String[][] strightprecedencelist, String[][] priorityprecedencelist) {
        // Assigns node IDs as a side effect and yields feature names in first-seen order; a
        // feature's position in featurelist is the integer used in the index lists and the sort
        // graph.
        LinkedHashSet<String> featurelisttemp = preprocesspulist(programUnitNodes);
        ArrayList<String> featurelist = new ArrayList<String>();
        for (String feature : featurelisttemp) {
            featurelist.add(feature);
        }
        // Names that match no feature are skipped, so an index list can be shorter than its source
        // row.
        ArrayList<ArrayList<Integer>> splist = preprocessPrecedenceList(
                featurelist, strightprecedencelist);
        ArrayList<ArrayList<Integer>> pplist = preprocessPrecedenceList(
                featurelist, priorityprecedencelist);

        //Topological sort for pulist
        TopologicalSort g = new TopologicalSort(featurelist.size());
        // Adds an edge from each feature to every later one in the same priority list, not just
        // its neighbour; e.g. [0,2,1] gives 0→2, 0→1 and 2→1.
        for (ArrayList<Integer> pp : pplist) {
            for (int i = 0; i < pp.size() - 1; i++) {
                for (int j = i + 1; j < pp.size(); j++) {

                    g.addEdge(pp.get(i), pp.get(j));

                }
            }

        }
        // Straight lists add edges the same way, so the sort honours both kinds of precedence.
        for (ArrayList<Integer> sp : splist) {
            for (int i = 0; i < sp.size() - 1; i++) {
                for (int j = i + 1; j < sp.size(); j++) {

                    g.addEdge(sp.get(i), sp.get(j));

                }
            }

        }
        ArrayList<Integer> topologicalSortList = g.topologicalSort();
        ArrayList<ProgramUnitNode> fplfirstlist = new ArrayList<ProgramUnitNode>();

        // Nodes are grouped by feature in sorted order; within one feature they keep their input
        // order.
        for (int featureIndex : topologicalSortList) {
            //prepare program unit node list fplfirstlist which will be assigned to the field fplfirstlist

            String currentFeature = featurelist.get(featureIndex);//feature
            for (ProgramUnitNode programUnitNode : programUnitNodes) {
                if (programUnitNode.getFeatureName().equals(currentFeature)) {
                    fplfirstlist.add(programUnitNode);
                }

            }
        }
        // Reorders each run of one feature's nodes by when condition; this depends on the grouping
        // above keeping such nodes adjacent.
        fplfirstlist = sortWhenStatement(fplfirstlist);
        //update fplfirstlist to field fplfirstlist
        this.fplfirstlist = fplfirstlist;


        for (int featureNodeindex = 0; featureNodeindex < featurelist
                .size(); featureNodeindex++) {
            // for each feature node
            for (ProgramUnitNode programUnitNode : programUnitNodes) {
                //programUnitNode is the feature node.
                if (programUnitNode.getFeatureName().equals(
                        featurelist.get(featureNodeindex))) {
                    HashSet<Integer> nextsplist = new HashSet<Integer>();

                    // A feature's successors are the entries after it in any straight list: tag
                    // switches on at its position, so only later entries are added. E.g.
                    // sp=[3,0,5] with featureNodeindex 0 adds only 5. Priority lists add no
                    // successors.
                    for (ArrayList<Integer> sp : splist) {
                        boolean tag = false;
                        for (int i = 0; i < sp.size(); i++) {
                            if (tag) {
                                nextsplist.add(sp.get(i));
                            }
                            if (sp.get(i) == featureNodeindex) {
                                tag = true;
                            }

                        }
                    }

                    ArrayList<Integer> nextsplistTemp = new ArrayList<Integer>();
                    // Walks the topological order and keeps indices found in the successor set,
                    // turning the unordered HashSet into sort order.
                    for (Integer sortedIndex : topologicalSortList) {
                        for (Integer successorIndex : nextsplist) {
                            if (sortedIndex.equals(successorIndex)) {
                                nextsplistTemp.add(sortedIndex);
                                break;
                            }
                        }

                    }
                    ArrayList<ProgramUnitNode> nextPUList = new ArrayList<ProgramUnitNode>();
                    for (Integer i : nextsplistTemp) {
                        String currentFeature = featurelist.get(i);
                        for (ProgramUnitNode programUnitNodeNext : programUnitNodes) {
                            if (programUnitNodeNext.getFeatureName().equals(
                                    currentFeature)) {
                                nextPUList.add(programUnitNodeNext);
                            }
                        }
                    }


                    // Gives the next list the same when-condition ordering as fplfirstlist.
                    nextPUList = sortWhenStatement(nextPUList);
                    programUnitNode.setNextPUList(nextPUList);

                }

            }
        }
        // Returns the input list itself; its nodes now carry IDs and next lists.
        this.fpl = programUnitNodes;
        return programUnitNodes;
    }


    /**
     * Splits plist into runs of consecutive nodes with equal feature names, sorts each run with
     * sortConditon and appends the runs in order. For features [A,A,B]: at the second A
     * currentIndex is 2 and plist[2] is B, so plist[0..1] is flushed. At B currentIndex is 3, past
     * the end, so the else branch flushes plist[2]. An empty list gives an empty result.
     */
    private static ArrayList<ProgramUnitNode> sortWhenStatement(
            ArrayList<ProgramUnitNode> plist) {
        ArrayList<ProgramUnitNode> results = new ArrayList<ProgramUnitNode>();

        // previousIndex marks where the current run starts; currentIndex is one past the node
        // being visited.
        int currentIndex = 0;
        int previousIndex = 0;
        for (ProgramUnitNode programUnitNode : plist) {
            String featureName = programUnitNode.getFeatureName();
            currentIndex++;
            if (currentIndex < plist.size()) {
                String nextFeatureName = plist.get(currentIndex)
                        .getFeatureName();

                if (!featureName.equals(nextFeatureName)) {
                    ArrayList<ProgramUnitNode> temp = new ArrayList<ProgramUnitNode>();

                    while (previousIndex < currentIndex) {
                        temp.add(plist.get(previousIndex));
                        previousIndex++;
                    }
                    temp = sortConditon(temp);
                    for (ProgramUnitNode programUnitNode2 : temp) {
                        results.add(programUnitNode2);
                    }

                }
            } else {
                ArrayList<ProgramUnitNode> temp = new ArrayList<ProgramUnitNode>();
                while (previousIndex < currentIndex) {

                    temp.add(plist.get(previousIndex));
                    previousIndex++;
                }
                temp = sortConditon(temp);
                for (ProgramUnitNode programUnitNode2 : temp) {
                    results.add(programUnitNode2);
                }
            }

        }

        return results;
    }

    /**
     * Nodes with a null when condition come first, in input order. The rest are grouped by the
     * text before the last underscore ahead of _condition, and each group is emitted ordered by
     * its rank number.
     */
    private static ArrayList<ProgramUnitNode> sortConditon(
            ArrayList<ProgramUnitNode> pList) {
        ArrayList<ProgramUnitNode> results = new ArrayList<ProgramUnitNode>();
        HashSet<String> conditionSet = new HashSet<String>();
        for (ProgramUnitNode programUnitNode : pList) {
            if (programUnitNode.getWhenCondition() == null) {
                results.add(programUnitNode);
                continue;
            }
            //when_0_0_condition1
            String condition = programUnitNode.getWhenCondition().split("_condition")[0];
            int j = condition.lastIndexOf("_");
            condition = condition.substring(0, j);
            conditionSet.add(condition);

        }
        // Groups come out in HashSet iteration order, which is not tied to input order.
        for (String conditionString : conditionSet) {
            ArrayList<ProgramUnitNode> temp = new ArrayList<ProgramUnitNode>();
            for (ProgramUnitNode programUnitNode : pList) {
                if (programUnitNode.getWhenCondition() != null) {

                    String condition = programUnitNode.getWhenCondition().split("_condition")[0];
                    int j = condition.lastIndexOf("_");
                    condition = condition.substring(0, j);
                    if (condition.equals(conditionString)) {
                        temp.add(programUnitNode);
                    }
                }

            }
            //sort
            int i = 0;
            // Scans the group again for i = 0, 1, 2, … and emits nodes whose second-to-last
            // underscore field equals i, until all are emitted. For when_0_0_condition1 the fields
            // are when, 0, 0, condition1, so the rank is 0. Equal ranks keep temp order, and a
            // non-numeric field makes parseInt throw NumberFormatException.
            int count = 0;
            while (count < temp.size()) {
                for (ProgramUnitNode programUnitNode : temp) {
                    String[] conditionS = programUnitNode.getWhenCondition().split("_");

                    if (Integer.parseInt(conditionS[conditionS.length - 2]) == i) {
                        results.add(programUnitNode);
                        count++;
                    }
                }
                i++;
            }

        }


        return results;
    }

    // This method constructs the certain product pulist and all of the precedence
    // lists (PL) PplinW in the Feature-Wise  method.
    // Then construct a Product Level PLG to cover all PplinW.
    // It intuitively relies on topological sorting to handle direct precedence between features.
    public List<ProgramUnitNode> constructFeaturePLG(
            List<ProgramUnitNode> programUnitNodes,
            String[][] strightprecedencelist, String[][] priorityprecedencelist) {
        // Same steps as constructWhenFeaturePLG but without when-condition reordering, so
        // fplfirstlist and next lists keep plain topological-then-input order.
        LinkedHashSet<String> featurelisttemp = preprocesspulist(programUnitNodes);
        ArrayList<String> featurelist = new ArrayList<String>();
        for (String feature : featurelisttemp) {
            featurelist.add(feature);
        }
        ArrayList<ArrayList<Integer>> splist = preprocessPrecedenceList(
                featurelist, strightprecedencelist);
        ArrayList<ArrayList<Integer>> pplist = preprocessPrecedenceList(
                featurelist, priorityprecedencelist);

        //Topological sort for pulist
        TopologicalSort g = new TopologicalSort(featurelist.size());
        for (ArrayList<Integer> pp : pplist) {
            for (int i = 0; i < pp.size() - 1; i++) {
                for (int j = i + 1; j < pp.size(); j++) {

                    g.addEdge(pp.get(i), pp.get(j));

                }
            }

        }
        for (ArrayList<Integer> sp : splist) {
            for (int i = 0; i < sp.size() - 1; i++) {
                for (int j = i + 1; j < sp.size(); j++) {

                    g.addEdge(sp.get(i), sp.get(j));

                }
            }

        }
        // Features tied by no edge are placed in whatever order the sort yields.
        ArrayList<Integer> topologicalSortList = g.topologicalSort();
        ArrayList<ProgramUnitNode> fplfirstlist = new ArrayList<ProgramUnitNode>();

        for (int featureIndex : topologicalSortList) {
            //prepare program unit node list fplfirstlist which will be assigned to the field fplfirstlist

            String currentFeature = featurelist.get(featureIndex);
            for (ProgramUnitNode programUnitNode : programUnitNodes) {
                if (programUnitNode.getFeatureName().equals(currentFeature)) {
                    fplfirstlist.add(programUnitNode);
                }

            }
        }
        //update fplfirstlist to field fplfirstlist
        this.fplfirstlist = fplfirstlist;


        for (int featureNodeindex = 0; featureNodeindex < featurelist
                .size(); featureNodeindex++) {
            // for each feature node
            for (ProgramUnitNode programUnitNode : programUnitNodes) {
                if (programUnitNode.getFeatureName().equals(
                        featurelist.get(featureNodeindex))) {
                    //programUnitNode is the feature node.
                    HashSet<Integer> nextsplist = new HashSet<Integer>();

                    // As in the when variant, only straight lists supply successors; a feature at
                    // the end of every straight list gets an empty next list.
                    for (ArrayList<Integer> sp : splist) {
                        boolean tag = false;
                        for (int i = 0; i < sp.size(); i++) {
                            if (tag) {
                                nextsplist.add(sp.get(i));
                            }
                            if (sp.get(i) == featureNodeindex) {
                                tag = true;
                            }

                        }
                    }
                    // order the following features by the topological order
                    ArrayList<Integer> nextsplistTemp = new ArrayList<Integer>();
                    for (Integer sortedIndex : topologicalSortList) {
                        for (Integer successorIndex : nextsplist) {
                            if (sortedIndex.equals(successorIndex)) {
                                nextsplistTemp.add(sortedIndex);
                                break;
                            }
                        }

                    }
                    ArrayList<ProgramUnitNode> nextPUList = new ArrayList<ProgramUnitNode>();
                    for (Integer i : nextsplistTemp) {
                        String currentFeature = featurelist.get(i);
                        for (ProgramUnitNode programUnitNodeNext : programUnitNodes) {
                            if (programUnitNodeNext.getFeatureName().equals(
                                    currentFeature)) {
                                nextPUList.add(programUnitNodeNext);
                            }
                        }
                    }

                    // Each node of one feature receives its own new next list, built in
                    // topological order.
                    programUnitNode.setNextPUList(nextPUList);

                }

            }
        }
        // Keeps and returns the input list; callers see the IDs and next lists on the same node
        // objects.
        this.fpl = programUnitNodes;
        return programUnitNodes;
    }

    // Collects the distinct feature names in order of appearance
    // and assigns an id to each program unit.
    private LinkedHashSet<String> preprocesspulist(
            List<ProgramUnitNode> programUnitNodes) {
        //extract then delete duplicates
        LinkedHashSet<String> featurelist = new LinkedHashSet<String>();
        // Every node gets an ID, even repeats of a feature, while the set keeps each name once; a
        // second call on the same instance numbers on from where the first stopped.
        for (ProgramUnitNode programUnitNode : programUnitNodes) {
            featurelist.add(programUnitNode.getFeatureName());
            //set index
            programUnitNode.setProgramUnitID(index++);
        }
        return featurelist;
    }

    // e.g featurelist: {f1,f2,f3...}
    // For each precedence list, returns the indices of its features in the featurelist.
    private ArrayList<ArrayList<Integer>> preprocessPrecedenceList(
            ArrayList<String> featurelist, String[][] precedencelist) {
        ArrayList<ArrayList<Integer>> result = new ArrayList<ArrayList<Integer>>();
        // Each row becomes one index list, in row order. The break keeps the first matching
        // feature, and unmatched names are left out, so a row of unknown names gives an empty
        // list.
        for (String[] pairPL : precedencelist) {

            ArrayList<Integer> i_pairPL = new ArrayList<Integer>();

            for (String featurename : pairPL) {
                for (int i = 0; i < featurelist.size(); i++) {
                    if (comparetowfeaturename(featurename,
                            featurelist.get(i))) {
                        i_pairPL.add(i);
                        break;
                    }
                }
            }

            result.add(i_pairPL);

        }

        return result;
    }

    /**
     * Case-insensitive match that also accepts one name being the other plus the suffix package:
     * Log matches logpackage either way round, but Log does not match Logger.
     */
    private static boolean comparetowfeaturename(String f1, String f2) {
        if (f1.toLowerCase().equals(f2.toLowerCase())) {
            return true;
        } else if ((f1.toLowerCase() + "package").equals(f2.toLowerCase())) {
            return true;
        } else if (f1.toLowerCase().equals(f2.toLowerCase() + "package")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null until a construct call, the setter or the three-argument constructor sets it.
     */
    public List<ProgramUnitNode> getFplfirstlist() {
        return fplfirstlist;
    }

    public void setFplfirstlist(List<ProgramUnitNode> fplfirstlist) {
        this.fplfirstlist = fplfirstlist;
    }

    public List<ProgramUnitNode> PUList() {
        return null;
    }

    /**
     * Null until a construct call, the setter or the three-argument constructor sets it.
     */
    public List<ProgramUnitNode> getFpl() {
        return fpl;
    }

    public void setFpl(List<ProgramUnitNode> fpl) {
        this.fpl = fpl;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getWhenCondition() {
        return whenCondition;
    }

    public void setWhenCondition(String whenCondition) {
        this.whenCondition = whenCondition;
    }

    /**
     * Prints true, since the second name is the first plus package.
     */
    public static void main(String[] args) {
        System.out.println(PrecedenceListGraph.comparetowfeaturename("_storecommitstatefeature", "_storecommitstatefeaturepackage"));
    }

}
