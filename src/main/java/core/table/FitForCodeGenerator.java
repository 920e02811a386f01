package core.table;

import core.codegenerator.Node;
import core.codegenerator.PrecedenceRelationImpl;
import core.compileresources.CompileObjectReaderImpl;
import core.compileresources.ConditionNodeMap;
import core.compileresources.ConditionNodeMapImpl;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.FitSubentry;
import core.compileresources.FitSubentryImpl;
import core.compileresources.FitSubentryTree;
import core.compileresources.Globals;
import core.compileresources.PrecedenceRelation;
import core.compileresources.QualifierNodeMap;
import core.interactiondetection.SatDetectorImpl;
import core.lang.ConditionExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class that takes a SatisfiableMap and a database and generates the table of interaction entries
 *
 */
public class FitForCodeGenerator {

    /**
     * generateFit writes entries into this table, rewrites its qualifier maps in optForAll, and
     * then prints it.
     */
    private final SatisfiableEventMap featureSatCon;
    private final FeatureInteractionTable fiTable;
    private static final String ALL = "all";
    private static final String FEATURE_PACKAGE = "FeaturePackage";
    private static final Logger LOG = LoggerFactory.getLogger(FitForCodeGenerator.class);

    /**
     * the constructor
     *
     * @param featureSatCon
     * @param fiTable
     */
    public FitForCodeGenerator(final SatisfiableEventMap featureSatCon,
                               final FeatureInteractionTable fiTable) {
        this.featureSatCon = featureSatCon;
        this.fiTable = fiTable;
    }

    /**
     * add things like <code>A.all && B.all</code> to the allComb
     *
     * @param allComb      all the combinations of cliques
     * @param conditionAll all the conditions that are the form <code>x.all</code>
     */
    private void addAllToAllComb(final ArrayList<ArrayList<String>> allComb,
                                 final HashSet<String> conditionAll) {
        LOG.trace("entering addAllToAllComb(allComb={}, conditionAll={})", allComb, conditionAll);
        ArrayList<String> curCombTmp = new ArrayList<>();
        // If allComb is empty, the result is a single combination holding just the ".all"
        // conditions, even when there are none.
        if (allComb.isEmpty() || !conditionAll.isEmpty()) {
            curCombTmp.addAll(conditionAll);
            if (allComb.isEmpty()) {
                allComb.add(curCombTmp);
                LOG.trace("returning addAllToAllComb() with allComb: {}", allComb);
                return;
            }
        }
        // Each combination gets every ".all" condition appended. If conditionAll is empty, nothing
        // changes.
        for (final ArrayList<String> curComb : allComb) {
            curComb.addAll(conditionAll);
        }
        // A combination of only the ".all" conditions is added at the front only when there are at
        // least two of them.
        if (conditionAll.size() > 1) {
            allComb.add(0, curCombTmp);
        }
        LOG.trace("returning addAllToAllComb() with allComb: {}", allComb);
    }

    /**
     * add node appropriately to the <code>nodes</code>, which is a set of nodes
     *
     * @param nodes a set of nodes
     * @param label the node wants to be added
     * @return the node in <code>nodes</code> that corresponds to the specified label
     */
    private Node addNode(final HashSet<Node> nodes, final String label) {
        LOG.trace("entering addNode(nodes={}, label={})", nodes, label);
        Node node = null;
        for (final Node nodeTmp : nodes) {
            // Labels are unique in nodes, so an existing node is reused and adding it again leaves
            // the set unchanged.
            if (nodeTmp.getLabel().equals(label)) {
                node = nodeTmp;
            }
        }
        if (node == null) {
            node = new Node(label);
        }
        nodes.add(node);
        LOG.trace("returning addNode() with node: {}", node);
        return node;
    }

    /**
     * reorder <code>allComb</code> so that the combinations are grouped by
     * size in ascending order
     *
     * @param allComb all combinations
     * @param size    the size of the maximum clique
     */
    private void adjustAllCombOrder(final ArrayList<ArrayList<String>> allComb, final int size) {
        LOG.trace("enter adjustAllCombOrder(allComb={}, size={})", allComb, size);
        ArrayList<ArrayList<ArrayList<String>>> combWithSamesize = new ArrayList<>();
        for (int i = 0; i <= size; i++) {
            combWithSamesize.add(null);
        }
        for (final ArrayList<String> curComb : allComb) {
            final int curSize = curComb.size();
            // A combination longer than size would index past the bucket list, so size must be the
            // largest combination size.
            ArrayList<ArrayList<String>> combInCurSize = combWithSamesize.get(curSize);
            if (combInCurSize == null) {
                combInCurSize = new ArrayList<>();
                combInCurSize.add(curComb);
                combWithSamesize.set(curSize, combInCurSize);
                continue;
            }
            combInCurSize.add(curComb);
        }
        allComb.clear();
        // Every size from 1 to size must have at least one combination, otherwise its bucket is
        // still null. Combinations of size 0 are dropped.
        for (int i = 1; i <= size; i++) {
            final ArrayList<ArrayList<String>> combInSize = combWithSamesize.get(i);
            allComb.addAll(combInSize);
        }
        LOG.trace("return from adjustAllCombOrder() with allComb: {}", allComb);
    }

    private FitSubentryTree composeSubTree(final String curEvent, final String curQualifier, final List<String> conditions, final List<String> featuresInOrder,
                                           final PrecedenceRelation preRelation, final Map<ConditionExpression, PrecedenceRelation> whenLevelPrecedence) {
        LOG.trace("enter composeSubTree(curEvent={}, curQualifier={}, curComb={}, featuresInOrder={}, preRelation={})",
                curEvent, curQualifier, conditions, featuresInOrder, preRelation);
        final Map<String, FitSubentryTree> map = new HashMap<>();
        for (final String con : conditions) {
            // The key is the text before the first dot. A second condition of the same feature
            // replaces the first.
            final String featureName = con.split("\\.")[0];
            final FitSubentryTree tree = this.fiTable.getSubentryList(curEvent, curQualifier, con);
            map.put(featureName, tree);
        }
        final FitSubentryTree ret = new FitSubentryTree();
        generate(curEvent, curQualifier, conditions, map, featuresInOrder, preRelation, new FeatureInteractionTableImpl(), ret, 0, new HashMap<>(), whenLevelPrecedence, new ArrayList<>());
        LOG.trace("return from composeSubTree() with ret: {}", ret);
        return ret;
    }

    private void generate(final String curEvent, final String curQualifier, final List<String> conditions, final Map<String, FitSubentryTree> subentryByFeatures,
                          final List<String> featuresInOrder, final PrecedenceRelation preRelation,
                          final FeatureInteractionTable fitable, final FitSubentryTree ret, final int depth, final Map<String, String> focus,
                          final Map<ConditionExpression, PrecedenceRelation> whenLevelPrecedence, final List<ConditionExpression> whenTrace
    ) {

        LOG.trace("enter generate(curEvent={}, curQualifier={}, curComb={}, subentryByFeatures={}, featuresInOrder={}, preRelation={}, fitable={}, ret={}, depth={}, whenLevelPrecedence={}, whenTrace={})",
                curEvent, curQualifier, conditions, subentryByFeatures, featuresInOrder, preRelation, fitable, ret, depth, whenLevelPrecedence, whenTrace);

        LOG.debug("n: {}", depth);
        LOG.debug("focus: {}", focus);
        String feature = featuresInOrder.get(depth);
        // Conditions of a feature package are keyed as name + FeaturePackage, so the plain feature
        // name from the order may have to take the suffix.
        if (!subentryByFeatures.containsKey(feature)) {
            feature = feature + FEATURE_PACKAGE;
        }
        final FitSubentryTree tree = subentryByFeatures.get(feature);

        for (final FitSubentryTree child : tree.getChildren()) {
            final FitSubentry entry = child.val();
            LOG.debug("entry: {}", entry);
            // Once a feature is pinned to a program unit on this path, its entries from other
            // units are skipped.
            if (focus.containsKey(entry.getFeatureName()) && !focus.get(entry.getFeatureName()).equals(entry.getProgramUnitName())) {
                continue;
            }
            final List<ConditionExpression> newWhenTrace = new ArrayList<>(whenTrace);
            // The when chain collects every non-"true" when condition from depth 0 down to here,
            // joined with "&&". It keys whenLevelPrecedence and is passed on to deeper calls.
            if (!entry.getWhenCondition().equals(new ConditionExpression("true"))) {
                newWhenTrace.add(entry.getWhenCondition());
            }
            ConditionExpression overallCondition = new ConditionExpression(newWhenTrace.stream().map(Object::toString).collect(Collectors.joining("&&")));
            LOG.debug("when condition: {}", entry.getWhenCondition());
            LOG.debug("overall condition: {}", overallCondition);
            LOG.debug("contains? : {}", whenLevelPrecedence.containsKey(overallCondition));
            LOG.debug("map2: {}", whenLevelPrecedence);

            // The relation is layered. A when-level relation registered for the full chain of when
            // conditions is used if present, otherwise the entry's own relation. The entry's
            // relation and then the inherited one are applied on top.
            PrecedenceRelation newPreRelation = whenLevelPrecedence.getOrDefault(overallCondition, entry.getPrecedenceRelation());
            LOG.debug("entry preRe: {}", newPreRelation);
            // override throws IllegalStateException on a contradiction. It is logged with the
            // event, conditions and when chain, then rethrown.
            try {
                newPreRelation = newPreRelation.override(entry.getPrecedenceRelation());
            } catch (IllegalStateException ex) {
                this.printError(entry.getPrecedenceRelation(), newPreRelation, curEvent, conditions, overallCondition);
                throw ex;
            }
            try {
                newPreRelation = newPreRelation.override(preRelation);
            } catch (IllegalStateException ex) {
                this.printError(preRelation, newPreRelation, curEvent, conditions, overallCondition);
                throw ex;
            }
            LOG.debug("preRelation: {}", newPreRelation);
            final List<String> newFeaturesInOrder = newPreRelation.getPreOrder(new HashSet<>(featuresInOrder));
            LOG.debug("current order: {}", featuresInOrder);
            LOG.debug("new order:     {}", newFeaturesInOrder);
            // The first depth positions of the order must stay the same under the refined
            // precedence. The subtree built above this call assumed them, so any change there is a
            // hard error.
            for (int i = 0; i < depth; i += 1) {
                if (!newFeaturesInOrder.get(i).equals(featuresInOrder.get(i))) {
                    throw new IllegalStateException("the precedence chanaged the feature order that has already fixed");
                }
            }
            // Each branch works on its own copy of the table, so entries added for one child never
            // reach its siblings.
            final FeatureInteractionTable newFitable = new FeatureInteractionTableImpl(fitable);
            // Whether this entry's feature still takes this depth decides the branch. If it does,
            // the entry is recorded and the next feature is handled, or at the last depth the
            // path's sublist is composed.
            if (newFeaturesInOrder.get(depth).equals(feature.replace(FEATURE_PACKAGE, ""))) {
                newFitable.addEntry(entry.getFeatureName(), entry.getProgramUnitName(), curEvent, curQualifier, feature + "." + entry.getProgramCondition(), entry);
                if (depth == featuresInOrder.size() - 1) {
                    final FitSubentryTree temp = composeSubList(curEvent, curQualifier, conditions, newFeaturesInOrder, newPreRelation, newFitable);
                    ret.merge(temp);
                } else {
                    generate(curEvent, curQualifier, conditions, subentryByFeatures, newFeaturesInOrder, newPreRelation, newFitable, ret, depth + 1, focus, whenLevelPrecedence, newWhenTrace);
                }
            } else {
                // The entry's precedence moved another feature into this depth. That depth is
                // redone under the new order with this feature pinned to the entry's program unit,
                // and the result is nested under a placeholder entry.
                final Map<String, String> newFocus = new HashMap<>(focus);
                newFocus.put(entry.getFeatureName(), entry.getProgramUnitName());
                final FitSubentryTree newTree = new FitSubentryTree();
                generate(curEvent, curQualifier, conditions, subentryByFeatures, newFeaturesInOrder, newPreRelation, newFitable, newTree, depth, newFocus, whenLevelPrecedence, newWhenTrace);
                final FitSubentryTree temp = new FitSubentryTree();
                // The placeholder carries only the program unit, feature name and when condition.
                // Its condition is empty and its precedence relation is new and empty.
                final FitSubentry dummy = new FitSubentryImpl("", entry.getProgramUnitName(), entry.getFeatureName(), "", new PrecedenceRelationImpl(), entry.getWhenCondition());
                temp.add(dummy);
                temp.add(newTree);
                ret.merge(temp);
            }
        }
        LOG.trace("return from generate()");
    }

    private void printError(final PrecedenceRelation overriden, final PrecedenceRelation overriding, final String event, final List<String> conditions, final ConditionExpression whenCondition) {
        printOverridenError(overriden, overriding);
        LOG.error("unresolved contradiction under");
        LOG.error("\tcondition: ");
        // Joining with "&&," and splitting at "," prints one condition per line. For [A.x, B.y]
        // that is "A.x&&" and "B.y".
        Arrays.asList(conditions.stream().collect(Collectors.joining("&&,")).split(",")).forEach(condition -> LOG.error("\t\t{}", Globals.removeSpaces(condition)));
        LOG.error("\tevent: {}", event);
        LOG.error("\tand when{}", whenCondition);
    }

    private void printOverridenError(final PrecedenceRelation overriden, final PrecedenceRelation overriding) {
        LOG.error("cannot override");
        overriden.format().forEach(s -> LOG.error("\t{}", s));
        LOG.error("with");
        overriding.format().forEach(s -> LOG.error("\t{}", s));
    }

    /**
     * compose a subListTree
     *
     * @param curEvent          the current event
     * @param curQualifier      the current qualifier
     * @param curComb           the current combination of conditions
     * @param featuresInOrder   the features need to be composed in order
     * @param preRelation       the precedence relation of all conditions
     * @param fiTable           the current feature interaction table
     * @return The composed subListTree
     */
    private FitSubentryTree composeSubList(final String curEvent,
                                           final String curQualifier, final List<String> curComb,
                                           final List<String> featuresInOrder,
                                           final PrecedenceRelation preRelation,
                                           final FeatureInteractionTable fiTable) {
        LOG.trace("enter composeSubList(curEvent={}, curQualifier={}, curComb={}, featuresInOrder={}, preRelation={}",
                curEvent, curQualifier, curComb, featuresInOrder, preRelation);

        // fiTable here is the parameter, the per-path table built in generate, not the field.
        final String curCon = getOrderedCondition(curComb, featuresInOrder);
        final String lastFeature = featuresInOrder.get(featuresInOrder.size() - 1);
        /*
         * the SubListTree List is a sublist that results from curComb
         * that contains all the features but the last one appearing in the
         * ordered feature list
         */
        FitSubentryTree subList1 = fiTable.getSubentryList(curEvent, curQualifier, curCon);
        // If the key for all but the last feature is missing, the sublist is rebuilt one feature
        // shorter. For A.x, B.y, C.z, a missing "A.x&&B.y" leads to "A.x" plus B's list.
        if (subList1 == null) {
            LOG.debug("subList1 is null");
            // the current subentry list is not in the table
            // go up one level
            final ArrayList<String> newFeaturesInOrder = new ArrayList<>(featuresInOrder);
            newFeaturesInOrder.remove(featuresInOrder.size() - 1);
            subList1 = composeSubList(curEvent, curQualifier, curComb, newFeaturesInOrder, preRelation, fiTable);
        }
        LOG.debug("subList1: {}", subList1);

        final FitSubentryTree curSubList = new FitSubentryTree();
        curSubList.add(subList1);
        // check whether any of the rest features has listType priorityPrecedence
        // towards the last feature
        int index = 0;
        String preType;
        for (index = 0; index < featuresInOrder.size() - 1; index++) {
            preType = preRelation.getListType(featuresInOrder.get(index), lastFeature);
            LOG.debug("preType: {}", preType);
            // stop at the first priorityPrecedence
            if ("priorityPrecedence".equalsIgnoreCase(preType)) {
                break;
            }
        }
        final String lastCondition = getConditionOfFeature(curComb, lastFeature);
        // The last feature's own list is added only if no earlier feature has priorityPrecedence
        // over it.
        if (index == featuresInOrder.size() - 1) {
            final FitSubentryTree subList2 = fiTable.getSubentryList(curEvent, curQualifier, lastCondition);
            curSubList.add(subList2);
        }

        LOG.trace("return from composeSubList() with curSubList: {}", curSubList);
        return curSubList;
    }

    /**
     * check if <code>ArrayList<ArrayList<String>> allComb</code> contains the
     * combination <code>comb</code>
     *
     * @param allComb all combinations
     * @param comb    a combination
     * @return true if <code>allComb</code> contains <code>comb</code>
     */
    private boolean containsThisComb(final ArrayList<ArrayList<String>> allComb,
                                     final ArrayList<String> comb) {
        LOG.trace("entering containThisComb(allComb={}, comb={})", allComb, comb);
        for (final ArrayList<String> curComb : allComb) {
            if (curComb.size() != comb.size()) {
                continue;
            }
            int counter = 0;
            for (; counter < comb.size(); counter++) {
                // Sizes are equal and every element of comb is in curComb, so order does not
                // matter. Elements are distinct, coming from a clique.
                if (!curComb.contains(comb.get(counter))) {
                    break;
                }
            }
            if (counter == comb.size()) {
                LOG.trace("returning containThisComb() with true");
                return true;
            }
        }
        LOG.trace("returning containThisComb() with false");
        return false;
    }

    /**
     * convert the current <code>SatisfiableMap</code> to an undirected graph
     *
     * @param curQuaSatCon the <code>SatisfiableMap</code> of the current
     *                     event;qualifier
     * @param conditionAll the conditions that are in the form of <code>x.all</code>;
     *                     these elements will be returned
     * @return a set of nodes will be returned that represents the undirect graph
     */
    private HashSet<Node> convert2Graph(final SatisfiableConditionMap curQuaSatCon,
                                        final HashSet<String> conditionAll) {
        LOG.trace("enter convert2Graph(curQuaSatCon={}, conditionAll={})", curQuaSatCon, conditionAll);
        final HashSet<Node> nodes = new HashSet<>();
        // Add nodes into the nodes data structure and also adjacent nodes
        for (final String curCon : curQuaSatCon.keySet()) {
            // Keys have the form "first%%second". A key without "%%" fails on split[1].
            final String[] split = curCon.split("%%");
            final String firstCon = split[0];
            final String secondCon = split[1];

            Node nodeTmp1 = null;
            Node nodeTmp2 = null;
            // connect nodeTmp1 and nodeTmp2
            // X.all should not be represented as node in the graph
            if (isConditionAll(firstCon) && isConditionAll(secondCon)) {
                // record both conditions in conditionAll and do nothing
                conditionAll.add(firstCon);
                conditionAll.add(secondCon);
                continue;
            } else if (isConditionAll(firstCon)) {
                // record the firstCon and add node for the secondCon
                conditionAll.add(firstCon);
                // A pair with an ".all" side still turns the other condition into a node, but
                // without an edge, so on its own that condition forms a singleton clique.
                nodeTmp2 = addNode(nodes, secondCon);
                continue;
            } else if (isConditionAll(secondCon)) {
                // record the secondCon and add node for the firstCon
                conditionAll.add(secondCon);
                nodeTmp1 = addNode(nodes, firstCon);
                continue;
            }
            nodeTmp1 = addNode(nodes, firstCon);
            nodeTmp2 = addNode(nodes, secondCon);

            // Linking both ways makes the graph undirected, as the clique search expects.
            nodeTmp1.addParentNode(nodeTmp2);
            nodeTmp2.addParentNode(nodeTmp1);
        }
        LOG.trace("return from convert2Graph() with nodes: {}", nodes);
        return nodes;
    }

    /**
     * generate the feature interaction table fiTable based on the current
     * SatisfiableMap
     *
     */
    public void generateFit() {
        LOG.trace("enter generateFit()");
        // Both fields come from the constructor unchecked, so a null is only detected here.
        if (this.featureSatCon == null || this.fiTable == null) {
            LOG.error("featureSatCon or fiTable has not been set!");
            throw new IllegalStateException("FIT is not set");
        }
        LOG.debug("featureSatCon: " + this.featureSatCon);
        LOG.debug("fiTable: " + fiTable);

        for (final String curEvent : this.featureSatCon.keySet()) {
            LOG.debug("curEvent: " + curEvent);
            final SatisfiableQualifierMap curEventSatCon = this.featureSatCon.get(curEvent);
            LOG.debug("curEventSatCon: " + curEventSatCon);

            for (final String curQualifier : curEventSatCon.keySet()) {
                LOG.debug("curQualifier: {}", curQualifier);
                final SatisfiableConditionMap curQuaSatCon = curEventSatCon.get(curQualifier);
                final HashSet<String> conditionAll = new HashSet<>();
                final HashSet<Node> nodes = convert2Graph(curQuaSatCon, conditionAll);

                // get all the maximum cliques
                final MaxiCliques maxiClique = new MaxiCliques();
                maxiClique.findAllCliques(nodes);

                final HashSet<HashSet<Node>> allCliques = maxiClique.getAllCliques();
                final HashSet<HashSet<String>> allCliInString = modifyCliques(allCliques);

                // get all possible combinations of conditions. We start from
                // degree = 1, and add one degree for
                // each loop.
                final ArrayList<ArrayList<String>> allComb = new ArrayList<>();
                int size = 0;
                for (final HashSet<String> curCli : allCliInString) {
                    final ArrayList<String> curCliList = new ArrayList<>(curCli);

                    if (curCliList.size() > size) {
                        size = curCliList.size();
                    }
                    for (int i = 1; i < curCliList.size(); i++) {
                        final int originalDegree = i;
                        // compute all combination of given degree of
                        // curCliList in order
                        final ArrayList<String> comb = new ArrayList<>();
                        for (int j = 0; j < originalDegree; j++) {
                            // comb must already hold originalDegree slots, because getComb writes
                            // them with set(), which cannot grow the list.
                            comb.add(j, null);
                        }
                        getComb(curCliList, i, comb, originalDegree, allComb);
                    }
                    allComb.add(curCliList);
                }
                // sort allComb
                adjustAllCombOrder(allComb, size);
                addAllToAllComb(allComb, conditionAll);
                LOG.debug("allComb: {}", allComb);

                // sort allComb by size in descending order
                allComb.sort(new Comparator<ArrayList<String>>() {
                    @Override
                    public int compare(ArrayList<String> o1, ArrayList<String> o2) {
                        return o2.size() - o1.size();
                    }
                });

                LOG.debug("allComb sorted: {}", allComb);

                Set<Set<String>> longestConditions = new HashSet<>();
                // <code>curComb</code> contains a combination in the form of
                // <code>{x.a, y.b, z.c}</code>
                for (final ArrayList<String> curComb : allComb) {
                    LOG.debug("curComb: {}", curComb);
                    boolean flag = false;
                    LOG.debug("longestConditions: {}", longestConditions);
                    // Larger combinations come first, so a combination covered by an already
                    // accepted one is checked against the largest such one. The break below means
                    // only that one is consulted.
                    for (final Set<String> longestCondition : longestConditions.stream()
                            .sorted(new Comparator<Set<String>>() {
                                @Override
                                public int compare(Set<String> o1, Set<String> o2) {
                                    return o2.size() - o1.size();
                                }
                            }).collect(Collectors.toList())) {
                        LOG.debug("longestCondition: {}", longestCondition);
                        if (longestCondition.containsAll(curComb)) {
                            LOG.debug("longestCondition containsAll curComb");
                            LOG.debug("\tlongestCondition: {}", longestCondition);
                            LOG.debug("\tcurComb: {}", curComb);
                            // already covered
                            final StringJoiner sj = new StringJoiner("&&");
                            final Set<String> curComb2 = new HashSet<>();
                            for (final String str : curComb) {
                                LOG.debug("str: {}", str);
                                for (final String ss : str.split("&&")) {
                                    LOG.debug("ss: {}", ss);
                                    curComb2.add(ss);
                                }
                            }
                            for (final String comb : curComb2) {
                                LOG.debug("comb: {}", comb);
                                if (comb.contains(".all")) {
                                    LOG.debug("comb contains .all");
                                    sj.add("all");
                                } else {
                                    LOG.debug("comb does not contain .all");
                                    sj.add(Globals.removePrefixBeforeDomain(comb));
                                }
                            }
                            final Set<String> s = new HashSet<>();
                            for (final String str : longestCondition) {
                                LOG.debug("str: {}", str);
                                for (final String ss : str.split("&&")) {
                                    LOG.debug("ss: {}", ss);
                                    s.add(ss);
                                }
                            }
                            // These are the leftovers: conditions of the larger combination whose
                            // text after removePrefixBeforeDomain matches none of the current
                            // ones.
                            final Set<String> s2 = new HashSet<>();
                            for (final String str : s) {
                                LOG.debug("str: {}", str);
                                boolean contains = false;
                                for (final String str2 : curComb2) {
                                    LOG.debug("str2: {}", str2);
                                    LOG.debug("{} vs {}", Globals.removePrefixBeforeDomain(str), Globals.removePrefixBeforeDomain(str2));
                                    if (Globals.removePrefixBeforeDomain(str).equals(Globals.removePrefixBeforeDomain(str2))) {
                                        contains = true;
                                        break;
                                    }
                                }
                                if (!contains) {
                                    // the leftover in longestConditions that is not contained in the current combination
                                    LOG.debug("{} is added s2", str);
                                    s2.add(str);
                                }
                            }
                            LOG.debug("s2: {}", s2);
                            // No leftovers means the current combination adds nothing beyond the
                            // larger one, so it is skipped.
                            if (s2.isEmpty()) {
                                flag = true;
                            } else {
                                final StringJoiner sj2 = new StringJoiner("&&");
                                for (final String comb : s2) {
                                    if (comb.contains(".all")) {
                                        sj2.add("!all");
                                    } else {
                                        sj2.add(String.format("!%s", Globals.removePrefixBeforeDomain(comb)));
                                    }
                                }
                                LOG.debug("sj: {}", sj.toString());
                                LOG.debug("sj2: {}", sj2.toString());
                                // determine if sj && sj2 is not a SAT
                                final SatDetector sat = new SatDetectorImpl(new CompileObjectReaderImpl());
                                flag = !sat.isSatisfiable(sj.toString(), sj2.toString());
                                if (flag) {
                                    LOG.debug("{} and {} are not satisfiable", sj.toString(), sj2.toString());
                                } else {
                                    LOG.debug("{} and {} are satisfiable", sj.toString(), sj2.toString());
                                }
                                LOG.trace("breaking...");
                            }
                            break;
                        } else {
                            LOG.debug("longestCondition doesn't containsAll curComb");
                            LOG.debug("\tlongestCondition: {}", longestCondition);
                            LOG.debug("\tcurComb: {}", curComb);
                            final Set<String> set2 = new HashSet<>(curComb);
                            set2.removeAll(longestCondition);
                            LOG.debug("\tdifference: {}", set2);
                            continue;
                        }
                    }
                    if (flag) {
                        LOG.trace("continuing...");
                        continue;
                    }
                    // Every accepted combination, single ones included, is kept for the coverage
                    // checks on the smaller combinations that follow.
                    longestConditions.add(new HashSet<>(curComb));
                    LOG.debug("longestConditions: {}", longestConditions);
                    // Only combinations of two or more conditions create a table entry.
                    if (curComb.size() == 1) {
                        continue;
                    }
                    final Set<String> featuresList = new HashSet<>();
                    PrecedenceRelation preRelation = new PrecedenceRelationImpl();
                    LOG.debug("FIT: {}", fiTable);
                    LOG.debug("curComb: {}", curComb);
                    final Map<ConditionExpression, PrecedenceRelation> map = new HashMap<>();
                    for (final String cond : curComb) {
                        LOG.debug("event: {}, cond: {}", curEvent, cond);
                        // Every condition must contain a dot, or substring fails. The feature is
                        // the text before the first dot.
                        final int index = cond.indexOf('.');
                        final String feature = cond.substring(0, index);
                        featuresList.add(feature);
                        // The accumulated relation is passed to override on each condition's own
                        // relation. The table default is applied last.
                        preRelation = fiTable.getPrecedenceRelation(curEvent, curQualifier, cond).override(preRelation);
                        // When-level relations of all conditions are merged. A later condition's
                        // entry replaces an earlier one with the same key.
                        map.putAll(fiTable.getPrecedenceRelations(curEvent, curQualifier, cond));
                    }
                    LOG.debug("map: {}", map);
                    LOG.debug("preRelation: {}", preRelation);
                    preRelation = preRelation.override(fiTable.getDefaultPrecedenceRelation());
                    LOG.debug("featuresList: {}", featuresList);
                    if (featuresList.isEmpty()) {
                        LOG.debug("featureList is empty");
                        continue;
                    }
                    final List<String> featuresInOrder = preRelation.getPreOrder(featuresList);
                    LOG.debug("featuresInOrder: {}", featuresInOrder);
                    final String lastFeature = featuresInOrder.get(featuresInOrder.size() - 1);
                    // The key follows the precedence order, not the order of curComb. For {B.y,
                    // A.x, C.z} with order A, B, C it is "A.x&&B.y&&C.z".
                    String curCon = getOrderedCondition(curComb, featuresInOrder);
                    final String lastCondition = getConditionOfFeature(curComb, lastFeature);
                    curCon = curCon.concat("&&");
                    curCon = curCon.concat(lastCondition);

                    LOG.debug("add entry {} to the fitable", curCon);
                    final FitSubentryTree curSubList = composeSubTree(curEvent, curQualifier, curComb, featuresInOrder, preRelation, map);
                    fiTable.addTo(curEvent, curQualifier, curCon, curSubList, 0);
                }
            }
        }
        // This runs after all events are processed, so it sees every entry added above.
        optForAll();
        FiTablePrinter fiTablePrinter
                = new FiTablePrinter(this.fiTable);
        fiTablePrinter.printTable();
        LOG.trace("return from generateFit()");
    }

    /**
     * get all the possible combination of elements in <code>curCliList</code>.
     * e.g. curCliList is <code>a, b, c</code> just for Clique of size 3 and
     * degree is 2, allComb will include <code>{b, c} {a, c} {a, b}</code> after
     * the function call.
     *
     * @param curCliList    the current clique list
     * @param degree        the degree of the combination
     * @param comb          the current combination to be inserted into the
     *                      allComb
     * @param originalDegree the original degree passed into this method
     * @param allComb       all the possible combination of elements
     *                      in <code>curCliList</code>
     */
    private void getComb(final ArrayList<String> curCliList,
                         final int degree, final ArrayList<String> comb, final int originalDegree,
                         final ArrayList<ArrayList<String>> allComb) {
        LOG.trace("enter getComb(curCliList={}, degree={}, comb={}, originalDegree={}, allComb={})",
                curCliList, degree, comb, originalDegree);

        // The recursion can reach the same subset in different orders. For a, b, c at degree 2 it
        // builds [b, c], [a, c], then [c, b] and [a, b]. Only the containsThisComb check below
        // stops [c, b] being added a second time.
        for (int i = curCliList.size(); i >= degree; i--) {
            // i runs down to degree so that at least degree-1 elements remain in the list for the
            // lower positions.
            comb.set(degree - 1, curCliList.get(i - 1));
            if (degree > 1) {
                final ArrayList<String> curCliListTmp = new ArrayList<>();
                curCliListTmp.addAll(curCliList);
                curCliListTmp.remove(i - 1);
                getComb(curCliListTmp, degree - 1, comb, originalDegree, allComb);
            } else if (!containsThisComb(allComb, comb)) {
                // comb is one buffer shared by the whole recursion and overwritten on each step,
                // so a copy must be stored.
                final ArrayList<String> curComb = new ArrayList<>(comb);
                allComb.add(curComb);
            }
        }
        LOG.trace("return from getComb() with comb: {} and allComb: {}", comb, allComb);
    }

    /**
     * return a condition of feature <code>featureName</code>
     *
     * @param conditions  list of all conditions
     * @param featureName the feature that wants to return the condition
     * @return the condition of <code>featureName</code>
     */
    private String getConditionOfFeature(final List<String> conditions, final String featureName) {
        LOG.trace("enter getConditionOfFeature(conditions={}, featureName={})", conditions, featureName);
        String condition = null;
        for (final String curCondition : conditions) {
            String feature;
            LOG.debug("curCondition: {}", curCondition);
            final int index = curCondition.indexOf('.');
            // A condition without a dot fails here. A feature written with the FeaturePackage
            // suffix also matches the plain name.
            feature = curCondition.substring(0, index);
            // handling the case that packagage has been added to the
            // featureName
            if (feature.equals(featureName) || feature.replace(FEATURE_PACKAGE, "").equals(featureName)) {
                condition = curCondition;
                break;
            }
        }
        if (condition == null) {
            LOG.error("Can not find the condition of feature: {} from conditions: {}", featureName, conditions);
            throw new IllegalStateException("Condition not found");
        }
        LOG.trace("return from getConditionOfFeature() with condition: {}", condition);
        return condition;
    }

    /**
     * get a concatenation of conditions that follows the feature order and
     * ignore the last feature
     *
     * @param conditions       list of all conditions
     * @param featuresInOrder a list of ordered feature name
     * @return a concatenation of conditions that follows the feature order and
     * ignore the last feature
     */
    private String getOrderedCondition(final List<String> conditions, final List<String> featuresInOrder) {
        LOG.trace("enter getOrderedCondition(condition={}, featuresInOrder={})", conditions, featuresInOrder);
        String conditionsInOrder = "";
        // only to get the first size-1 conditions
        for (int i = 0; i < featuresInOrder.size() - 1; i++) {
            final String featureName = featuresInOrder.get(i);
            final String curCondition = getConditionOfFeature(conditions, featureName);
            if (!"".equals(conditionsInOrder)) {
                conditionsInOrder = conditionsInOrder.concat("&&");
            }
            conditionsInOrder = conditionsInOrder.concat(curCondition);
        }
        LOG.trace("return from getOrderedCondition() with conditionsInOrder: {}", conditionsInOrder);
        return conditionsInOrder;
    }

    /**
     * check is the form of a condition is X.all
     *
     * @param condition the condition that wants to be checked
     * @return true if the form of <code>condition</code> is <code>x.all</code>.
     * False otherwise.
     */
    private boolean isConditionAll(final String condition) {
        LOG.trace("entering isConditionAll(condition={})", condition);
        // Only the text after the last dot counts, compared without case. "A.b.all" and "A.ALL"
        // both match.
        final int index = condition.lastIndexOf('.');
        final String subString = condition.substring(index + 1, condition.length());
        LOG.trace("returning isConditionAll with {}", ALL.equalsIgnoreCase(subString));
        return ALL.equalsIgnoreCase(subString);
    }

    /**
     * modify every <code>Node</code> of <code>HashSet</code> in
     * <code>HashSet</code> allCliques into <code>String</code> and add it into
     * <code>HashSet</code> allCliInString
     *
     * @param allCliques a set of sets of nodes
     * @return a set of set of node label
     */
    private HashSet<HashSet<String>> modifyCliques(final HashSet<HashSet<Node>> allCliques) {
        LOG.trace("entering modifyCliques(allClieques={})", allCliques);
        final HashSet<HashSet<String>> allCliInString = new HashSet<>();
        // Label sets are collected into a set, so cliques with the same labels collapse into one.
        for (final HashSet<Node> currentCli : allCliques) {
            final HashSet<String> cliInString = new HashSet<>();
            for (final Node curNode : currentCli) {
                final String curCon = curNode.getLabel();
                cliInString.add(curCon);
            }
            allCliInString.add(cliInString);
        }
        LOG.trace("return from modifyCliques() with allCliInString: {}", allCliInString);
        return allCliInString;
    }

    /**
     * special handling for .all entries: once some feature has an all
     * condition, single-feature conditions that are not feature package
     * conditions are removed; the all conditions themselves are removed only
     * when more than one feature has one
     */
    private void optForAll() {
        LOG.trace("entering optForAll()");
        final Set<String> eventSet = this.fiTable.getEventSet();
        for (final String event : eventSet) {
            final QualifierNodeMap newQualifierNodes = this.fiTable.getEventNode(event);
            final Set<String> qualiferSet = this.fiTable.getQualifierSet(event);
            for (final String qualifier : qualiferSet) {
                final ConditionNodeMap newConditionNodes = new ConditionNodeMapImpl();
                final ConditionNodeMap conditionNodes = this.fiTable.getQualifierNode(event, qualifier);


                // Every condition is copied first, and the removals below work only on the copy.
                for (final String condition : conditionNodes.keyList()) {
                    newConditionNodes.put(condition, fiTable.getSubentryList(event, qualifier, condition));
                }

                final Set<String> featureWithAll = getFeaturesWithAll(event, conditionNodes);
                if (!featureWithAll.isEmpty()) {
                    LOG.debug("features have all: {}", featureWithAll);

                    for (final String condition : conditionNodes.keyList()) {
                        LOG.debug("condition: {}", condition);
                        // Only single-condition keys are removed. Combined keys always stay.
                        if (condition.indexOf("&&") == -1) {
                            if (condition.substring(condition.indexOf('.') + 1).equalsIgnoreCase(ALL)
                                    && condition.indexOf("FeaturePackage") == -1
                                    && featureWithAll.size() > 1) {
                                // A feature's own ".all" key is dropped only when two or more
                                // features have one. Keys containing FeaturePackage are kept.
                                newConditionNodes.remove(condition);
                            }
                            if (!condition.substring(condition.indexOf('.') + 1).equalsIgnoreCase(ALL)
                                    && condition.indexOf("FeaturePackage") == -1) {
                                LOG.debug("do not delete feature package's condition");
                                // Once any feature has ".all", every single non-package condition
                                // that is not ".all" is removed.
                                newConditionNodes.remove(condition);
                            }
                        }
                    }
                } else {
                    LOG.debug("features do not have all");
                }
                // The copy replaces the qualifier's condition map, even when nothing was removed.
                newQualifierNodes.put(qualifier, newConditionNodes);
            }
        }
        LOG.trace("return from optForAll()");
    }

    /**
     * return the features that have <code>ALL</code> condition in the current
     * ConditionNodeMap conditionNodes
     *
     * @param currentEvent  the current event
     * @param conditionNodes a set of condition nodes
     * @return the set of features that have an all condition
     */
    private Set<String> getFeaturesWithAll(final String currentEvent, final ConditionNodeMap conditionNodes) {
        LOG.trace("enter getFeaturesWithAll(currentEvent={}, conditionNodes={})", currentEvent, conditionNodes);
        final Set<String> featureWithAll = new HashSet<>();

        for (final String curCon : conditionNodes.keyList()) {
            LOG.debug("curCon: {}", curCon);
            final String[] split = curCon.split("&&");
            for (final String condition : split) {
                final int index = condition.indexOf('.');
                final String conditionWithOutPrefix = condition.substring(index + 1);
                // This test splits at the first dot and matches "all" exactly, so "A.ALL" is not
                // counted here, nor is an "all" without a feature prefix.
                if (index >= 0 && ALL.equals(conditionWithOutPrefix) && condition.substring(0, index).indexOf("FeaturePackage") == -1) {
                    // has been X.all
                    // and X is not a feature package
                    LOG.debug("{} is found, but not feature package's all condition", condition);
                    featureWithAll.add(condition.substring(0, index));
                    if (featureWithAll.size() > 1) {
                        LOG.debug("other feature {}", condition.substring(0, index));
                        LOG.debug("twoAllPresent = true, currentEvent: {} featureName: {}", currentEvent, featureWithAll);
                    }
                }
            }
        }
        LOG.trace("return from getFeatuesWithAll() with featureWithAll: {}", featureWithAll);
        return featureWithAll;
    }
}
