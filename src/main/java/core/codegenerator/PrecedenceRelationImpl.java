/*
 * Holds a typed precedence relation between feature labels and keeps it transitively closed for
 * each type. add stores an edge in the inherited node table; when the edge joins nodes not yet
 * related, add passes it up to predecessors and down to successors linked by edges of the same
 * type, so a→b and b→c of one type also yield a→c. Explicit pre-orders are kept beside the edges,
 * and getPreOrder prefers them to sorting by the edges. merge folds another relation in at a
 * feature package node. override builds a new relation in which this relation's edges replace the
 * other's for the same pairs.
 */
package core.codegenerator;

import core.compileresources.PrecedenceRelation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrecedenceRelationImpl extends PartialOrderingTree implements PrecedenceRelation, Serializable {

    /**
     * Explicit feature orderings held in a HashSet of lists, so a pre-order equal to a stored one
     * is kept once, and the order in which getPreOrder tries them is not fixed.
     */
    private HashSet<ArrayList<String>> preOrders = new HashSet<ArrayList<String>>();

    private static final Logger LOG = LoggerFactory.getLogger(PrecedenceRelationImpl.class);

    private static final long serialVersionUID = -6521524362452790166L;

    /**
     * The same word getListType returns both for a missing node and for a pair with no edge;
     * comparisons with it ignore case.
     */
    private static final String UNKNOWN = "unknown";

    /**
     * Constructor.
     */
    public PrecedenceRelationImpl() {
    }

    /**
     * Copies by replaying each edge of the given relation through add, so propagation runs again.
     * Its pre-orders are not copied, and a node with no edges at all is not carried over.
     */
    public PrecedenceRelationImpl(PrecedenceRelation precedenceRelationImpl) {
        nodes = new Hashtable<String, Node>();
        for (Node n : precedenceRelationImpl.getNodes().values()) {
            for (Map.Entry<Node, String> e : n.getSuccNodes().entrySet()) {
                add(n.getLabel(), e.getKey().getLabel(), e.getValue());
            }
        }
    }

    @Override
    public void add(String startLabel, String endLabel, String type) {
        LOG.trace("enter add(startLabel={}, endLabel={}, type={})", startLabel, endLabel, type);
        LOG.debug("hash: {}", hashCode());
        // Propagation is needed only when the edge links nodes not yet related. If both nodes
        // exist and are related either way, nothing is passed on. If only the start exists, only
        // its predecessors matter, since a new end node has no successors. If only the end exists,
        // only its successors matter. Two new nodes need nothing.
        boolean needUp = false, needDown = false;
        if (this.containsNode(startLabel) && this.containsNode(endLabel)) {
            if (getListType(startLabel, endLabel).equalsIgnoreCase(UNKNOWN)
                    && getListType(endLabel, startLabel).equalsIgnoreCase(UNKNOWN)) {
                needDown = true;
                needUp = true;
            }
        } else if (this.containsNode(startLabel)) {
            needUp = true;
        } else if (this.containsNode(endLabel)) {
            needDown = true;
        }
        Node startPoint = addNode(startLabel);
        Node endPoint = addNode(endLabel);
        startPoint.addSuccNode(endPoint, type);
        // An unknown relation is no order, so there is nothing to pass on; unknown edges run both
        // ways and propagating them would never end.
        if (UNKNOWN.equalsIgnoreCase(type)) {
            needUp = false;
            needDown = false;
        }
        // Example: with a→b straightPrecedence stored, add(b, c, straightPrecedence) with c new
        // sets only needUp, and upward propagation then adds a→c of the same type.
        if (needUp) {
            LOG.debug("need upwardPropagation");
            upwardPropagateRelation(startPoint, endPoint, type);
        }
        if (needDown) {
            LOG.debug("need downwardPropagation");
            downwardPropagateRelation(startPoint, endPoint, type);
            LOG.trace("return from add()");
        }
    }

    @Override
    public void addPreOrder(ArrayList<String> preOrder) {
        // A copy is stored, so later changes to the caller's list do not alter the stored
        // pre-order.
        ArrayList<String> preOrderTmp = new ArrayList<String>(preOrder);
        preOrders.add(preOrderTmp);
    }

    /**
     * For each successor s that endPoint reaches by an edge of this type, startPoint gets an edge
     * to s unless it already has one of that type. The method then recurses up from startPoint and
     * down past s, so the whole chain beyond endPoint is covered.
     */
    private void downwardPropagateRelation(Node startPoint, Node endPoint, String type) {
        LOG.trace("enter downwardPropagateRelation(startPoint={}, endPoint={}, type={})", startPoint, endPoint, type);
        Hashtable<Node, String> succNodes = endPoint.getSuccNodes();
        for (Node succNode : succNodes.keySet()) {
            if (type.equals(getListType(endPoint.getLabel(), succNode.getLabel()))) {
                if (!getListType(startPoint.getLabel(), succNode.getLabel()).equals(type)) {
                    LOG.debug("adding {} ( {}, {} )", type, startPoint.getLabel(), succNode.getLabel());
                    startPoint.addSuccNode(succNode, type);
                }
                upwardPropagateRelation(startPoint, succNode, type);
                downwardPropagateRelation(startPoint, succNode, type);
            }
        }
        LOG.trace("return from downwardPropagateRelation()");
    }

    @Override
    public List<String> getPreOrder(Set<String> featuresList) {
        LOG.trace("enter getPreOrder(featureList={})", featuresList);
        ArrayList<String> featuresListWithoutPrefixes = new ArrayList<String>();
        // removeSuffix strips a trailing Feature or FeaturePackage, so BarFeature and
        // BarFeaturePackage both become Bar. The list follows the input set's iteration order.
        for (String feas : featuresList) {
            feas = removeSuffix(feas);
            featuresListWithoutPrefixes.add(feas);
        }
        List<String> newFeaturesList = featuresListWithoutPrefixes;
        List<String> featuresInOrder = new ArrayList<String>();
        LOG.debug("preOrders: {}", preOrders);
        LOG.debug("newFeaturesList: {}", featuresListWithoutPrefixes);
        // Only the first pre-order that contains every requested feature is used. For example,
        // pre-order [A, B, C] with requested features {C, A} gives [A, C]: the pre-order's
        // sequence filtered to the request.
        for (ArrayList<String> curPreOrder : preOrders) {
            LOG.debug("curPreOrder: {}", curPreOrder);
            if (!curPreOrder.containsAll(newFeaturesList)) {
                continue;
            }
            for (int i = 0; i < curPreOrder.size(); i++) {
                if (newFeaturesList.contains(curPreOrder.get(i))) {
                    LOG.debug("{} is in {}", curPreOrder.get(i), newFeaturesList);
                    featuresInOrder.add(curPreOrder.get(i));
                }
            }
            break;
        }
        // no pre-order covers all features: sort them by the precedence relation
        if (featuresInOrder.isEmpty()) {
            LOG.debug("featureInOrder is empty");
            for (int i = 0; i < newFeaturesList.size(); i++) {
                for (int j = 0; j < newFeaturesList.size() - i - 1; j++) {
                    String feature1 = newFeaturesList.get(j);
                    String feature2 = newFeaturesList.get(j + 1);
                    if (!isPreceding(feature1, feature2)) {
                        newFeaturesList.set(j, feature2);
                        newFeaturesList.set(j + 1, feature1);
                    }
                }
            }
            featuresInOrder.addAll(newFeaturesList);
        }
        LOG.trace("return from getPreOrder() with featuresInOrder={}", featuresInOrder);
        return featuresInOrder;
    }

    private String removeSuffix(String feature) {
        LOG.trace("enter removeSuffix(feature: {})", feature);
        String ret = feature.replaceAll("(Feature|FeaturePackage)$", "");
        LOG.trace("return from removeSuffix() with ret: {}", ret);
        return ret;
    }

    /**
     * Any known type from feature1 to feature2 counts as preceding, and an edge only the other way
     * counts as not preceding. With no edge either way the names are compared, so unrelated X and
     * Y keep X first.
     */
    private boolean isPreceding(String feature1, String feature2) {
        LOG.trace("enter isPreceding(feature1={}, feature2={}", feature1, feature2);
        // resolve ambiguity if both are unknown, that is not pre-ordered
        if (getListType(feature1, feature2).equalsIgnoreCase(UNKNOWN)) {
            if (getListType(feature2, feature1).equalsIgnoreCase(UNKNOWN)) {
                return feature1.compareTo(feature2) < 0;
            } else {
                LOG.trace("return from isPreceding() with false");
                return false;
            }
        }
        LOG.trace("return from isPreceding() with true");
        return true;
    }

    /**
     * Stands preRelation in for the node featurePackageName. Its pre-orders are added, and its
     * successors of the package are placed before the package's successors here. Every node here
     * that precedes the package gets edges to each feature in preRelation's pre-orders, and
     * finally all of preRelation's edges are copied. addNode on preRelation adds the package node
     * there if missing.
     */
    public void merge(PrecedenceRelationImpl preRelation, String featurePackageName) {
        LOG.trace("enter merge(preRelation={}, featurePackageName={})", preRelation, featurePackageName);
        preOrders.addAll(preRelation.preOrders);
        Node originalFpNode = this.addNode(featurePackageName);
        // The successor sets are copied because add below puts edges into these tables, and the
        // Hashtable views fail fast when changed during iteration.
        Set<Node> originalFpSuccs = new HashSet<>(originalFpNode.getSuccNodes().keySet());
        Node mergedFpNode = preRelation.addNode(featurePackageName);
        Set<Node> mergedFpSuccs = new HashSet<>(mergedFpNode.getSuccNodes().keySet());
        for (Node mergedSuccNode : mergedFpSuccs) {
            for (Node orignalSuccNode : originalFpSuccs) {
                // The new edge reuses the type of the edge from the package to that successor in
                // this relation.
                String type = getListType(originalFpNode.getLabel(), orignalSuccNode.getLabel());
                add(mergedSuccNode.getLabel(), orignalSuccNode.getLabel(), type);
            }
        }
        // Keys and successor sets are copied for the same reason: add puts nodes and edges into
        // this table inside the loop.
        Set<String> keys = new HashSet<String>(nodes.keySet());
        for (String key : keys) {
            Node node = nodes.get(key);
            Set<Node> succs = new HashSet<>(node.getSuccNodes().keySet());
            for (Node sn : succs) {
                if (sn.getLabel().equals(featurePackageName)) {
                    String type = node.getSuccNodes().get(sn);
                    for (ArrayList<String> features : preRelation.preOrders) {
                        for (String feature : features) {
                            add(node.getLabel(), feature, type);
                        }
                    }
                }

            }
        }
        for (String key : preRelation.nodes.keySet()) {
            Node node = preRelation.nodes.get(key);
            for (Node sn : node.getSuccNodes().keySet()) {
                // Node labels here are taken from each node's toString rather than getLabel.
                add(node.toString(), sn.toString(), node.getSuccNodes().get(sn));
            }
        }
        LOG.trace("return from merge()");
    }

    /**
     * Walks back through startPoint's parents linked to it by this type. Each parent gets an edge
     * to endPoint unless it already has one of that type, and the recursion gives every such
     * ancestor the edge.
     */
    private void upwardPropagateRelation(Node startPoint, Node endPoint, String type) {
        LOG.trace("enter upwardPropagateRelation(startPoint={}, endPoint={}, type={})", startPoint, endPoint, type);
        HashSet<Node> parentNodes = startPoint.getParentNodes();
        for (Node parentNode : parentNodes) {
            if (type.equals(getListType(parentNode.getLabel(), startPoint.getLabel()))) {
                if (!getListType(parentNode.getLabel(), endPoint.getLabel()).equals(type)) {
                    LOG.debug("adding {} ( {}, {} )", type, parentNode.getLabel(), endPoint.getLabel());
                    parentNode.addSuccNode(endPoint, type);
                }
                upwardPropagateRelation(parentNode, endPoint, type);
            }
        }
        LOG.trace("return from upwardPropagateRelation()");
    }

    @Override
    public void override(String startLabel, String endLabel, String type) {
        // Dropping the direct edge first lets add treat the pair as unrelated and propagate the
        // new type, provided no edge runs the other way.
        removePair(startLabel, endLabel);
        add(startLabel, endLabel, type);
    }

    /**
     * Override the given precedence relation by this one.<br/>
     * Note that overriding and overridden relation should NOT change in the overriding process.
     * 
     * @param overridden The relation to be overridden.
     * @return The relation after overriding.
     */
    @Override
    public PrecedenceRelation override(PrecedenceRelation overridden) {

        LOG.trace("enter override(overridden={})", overridden);
        LOG.debug("this: {}", this);
        // Both inputs are copied before any change, so neither this relation nor overridden is
        // modified.
        PrecedenceRelationImpl ret = new PrecedenceRelationImpl(this);

        if (overridden == null) {

            return ret;
        }

        PrecedenceRelation tmp = new PrecedenceRelationImpl(overridden);

        // Every pair this relation defines is removed from the copy before any is added back, so
        // during the additions none of those pairs still holds the overridden type.
        for (Node n : this.nodes.values()) {
            for (Node nn : n.getParentNodes()) {
                tmp.removePair(nn.getLabel(), n.getLabel());
            }
        }
        // In the main example below, tmp starts as Split→Natural, Split→BasicBJ and
        // Natural→BasicBJ, all straightPrecedence, and afterwards holds Split→BasicBJ as
        // priorityPrecedence.
        for (Node n : this.nodes.values()) {
            for (Node nn : n.getParentNodes()) {
                tmp.add(nn.getLabel(), n.getLabel(), nn.getType(n));
            }
        }
        // The result is rebuilt from tmp's edges alone, with its pre-orders cleared, so no
        // pre-orders of either input carry over.
        ret.preOrders.clear();
        ret.nodes.clear();
        for (Node n : tmp.getNodes().values()) {
            for (Map.Entry<Node, String> e : n.getSuccNodes().entrySet()) {
                ret.add(n.getLabel(), e.getKey().getLabel(), e.getValue());
            }
        }
        LOG.trace("return from override() with ret: {}", ret);
        return ret;
    }

    @Override
    public void removePair(String startLabel, String endLabel) {
        // Only the start node is asked to drop its edge to endLabel; no other node is touched
        // here, and an unknown start label does nothing.
        LOG.trace("enter removePair(startLabel={}, endLabel={})", startLabel, endLabel);
        Node node;
        if (nodes.containsKey(startLabel)) {
            node = nodes.get(startLabel);
            node.remove(endLabel);
        }
        LOG.trace("return from removePair()");
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public HashSet<ArrayList<String>> getPreOrders() {
        // The live set is returned, so changes made by the caller affect this relation.
        return preOrders;
    }

    @Override
    public Hashtable<String, Node> getNodes() {
        // The live table is returned, so changes made by the caller affect this relation.
        return nodes;
    }

    @Override
    public List<String> format() {
        // One string per edge in the form parent type child, such as Split straightPrecedence
        // Natural. The order follows Hashtable iteration and is not fixed.
        List<String> res = new LinkedList<String>();
        nodes.values().forEach(parent -> {
            parent.getSuccNodes().forEach((child, relation) -> {
                res.add(parent.getLabel() + " " + relation + " " + child.getLabel());
            });
        });
        return res;

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Node n : this.nodes.values()) {
            // Each node is shown with its hashCode, so distinct node objects that share a label
            // can be told apart.
            sb.append(n.getLabel()).append("@").append(n.hashCode()).append("->").append("{");
            for (Map.Entry<Node, String> nn : n.getSuccNodes().entrySet()) {
                sb.append(nn.getKey().getLabel()).append(":").append(nn.getValue()).append(", ");
            }
            sb.append("}, ");
        }

        return "PrecedenceRelation@" + hashCode() + " [" + sb.toString() + "]";
    }

    public static void main(String[] args) {
        // Builds a three-edge straightPrecedence relation, then overrides it with a relation
        // holding one priorityPrecedence edge from Split to BasicBJ.
        PrecedenceRelation result = new PrecedenceRelationImpl();

        result.add("Split", "Natural", "straightPrecedence");
        result.add("Split", "BasicBJ", "straightPrecedence");
        result.add("Natural", "BasicBJ", "straightPrecedence");

        PrecedenceRelation result2 = new PrecedenceRelationImpl();
        result2.add("Split", "BasicBJ", "priorityPrecedence");
        result2.override(result);
        System.out.println("done!" + result2.override(result));

    }
}
