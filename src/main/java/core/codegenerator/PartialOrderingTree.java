package core.codegenerator;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A set of labelled nodes connected by typed precedence relations.
 */
public class PartialOrderingTree implements Serializable {
    /**
     * Nodes are unique per label; each label maps to exactly one Node.
     */
    private static final long serialVersionUID = -2749305848822561696L;

    /**
     * The nodes to be arranged.
     */
    protected Hashtable<String, Node> nodes;

    /**
     * The logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PartialOrderingTree.class);

    /**
     * Constructor.
     */
    public PartialOrderingTree() {
        this.nodes = new Hashtable<String, Node>();
    }

    /**
     * Add a precedence relation.
     * @param startLabel The start node. 
     * @param endLabel The end node.
     */
    public void add(String startLabel, String endLabel) {
        // Both endpoints are created if missing. This overload records the relation with an empty
        // type.
        Node startPoint = this.addNode(startLabel);
        Node endPoint = this.addNode(endLabel);
        startPoint.addSuccNode(endPoint, "");
    }

    /**
     * Add a precedence relation.
     * @param startLabel The start node. 
     * @param endLabel The end node.
     * @param type The precedence type.
     */
    public void add(String startLabel, String endLabel, String type) {
        Node startPoint = this.addNode(startLabel);
        Node endPoint = this.addNode(endLabel);
        startPoint.addSuccNode(endPoint, type);

    }

    /**
     * Add a new node.
     * @param label The node name.
     * @return The node just added.
     */
    protected Node addNode(String label) {
        // Idempotent: a repeated label returns the existing node and never replaces it.
        if (!nodes.containsKey(label)) {
            Node newNode = new Node(label);
            nodes.put(label, newNode);
        }
        return nodes.get(label);
    }

    /**
     * Check if the node is added or not.
     * @param label The node name.
     * @return <code>true</code> if the node is added,
     * otherwise <code>false</code>.
     */
    public boolean containsNode(String label) {
        return nodes.containsKey(label);
    }

    /**
     * Get the precedence between the two given nodes.
     * @param node1
     * @param node2
     * @return If there is no such node or precedence relation between the two nodes,
     * unknown will be returned.
     * otherwise the type will be returned.
     */
    public String getListType(String node1, String node2) {
        LOG.trace("enter getListType(node1={}, node2={})", node1, node2);
        // Returns "unknown" when either label is absent or no direct relation exists. Only direct
        // successors are checked.
        if ((null == nodes.get(node1)) || (null == nodes.get(node2))) {
            LOG.trace("return from getListType() with unknown");
            return "unknown";
        }
        // This cannot create a node, because node2 is known to exist from the check above.
        Node tmpNode = addNode(node2);
        String type = nodes.get(node1).getType(tmpNode);
        if (type == null) {
            LOG.trace("return from getListType() with unknown");
            return "unknown";
        } else {
            LOG.trace("return from getListType() with {}", type);
            return type;
        }
    }

    /**
     * Get the nodes with no predecessor.
     * @return The set of such nodes.
     */
    private HashSet<Node> getReadyNodes() {
        HashSet<Node> nodeList = new HashSet<Node>();
        Enumeration<Node> nodeEnumerator = nodes.elements();
        while (nodeEnumerator.hasMoreElements()) {
            Node currentNode = nodeEnumerator.nextElement();
            // A ready node has no remaining direct predecessor.
            if (currentNode.directPredecessorNum == 0)
                //ready node
                nodeList.add(currentNode);
        }
        LOG.debug("Ready nods are : {}", nodeList);
        return nodeList;
    }

    /**
     * Detect a cycle by repeatedly visiting the nodes with no predecessor;
     * a node that is ready twice, or a node that is never visited, is in a loop.
     * 
     * @return <code>true</code> if this precedence relation has a loop.
     */
    public boolean isCyclic() {
        // An empty tree has no ready nodes and is reported acyclic.
        HashSet<Node> nodeSet = this.getReadyNodes();
        while (!nodeSet.isEmpty()) {
            for (Node currentNode : nodeSet) {
                if (currentNode.wasVisited) {
                    LOG.error("feature {} is in the precedence loop!", currentNode.getLabel());
                    return true;
                }
                currentNode.visit();
            }
            nodeSet = this.getReadyNodes();
        }
        Enumeration<Node> nodeEnumerator = nodes.elements();
        while (nodeEnumerator.hasMoreElements()) {
            Node currentNode = nodeEnumerator.nextElement();
            // After the loop every reachable node is expected to hold -1. Any other count means
            // the node was never reached, so it lies on a loop.
            if (currentNode.directPredecessorNum != -1) {
                LOG.error("feature {} is in the precedence loop!", currentNode.getLabel());
                return true;
            }
        }
        return false;
    }

    /**
     * Print all the direct successors of each node
     */
    public void printDag() {
        LOG.debug("print nodes*******");
        Enumeration<String> labelEnum = this.nodes.keys();
        while (labelEnum.hasMoreElements()) {
            String currentLabel = labelEnum.nextElement();
            Node currentNode = this.nodes.get(currentLabel);
            LOG.debug("{}->{}", currentLabel, currentNode.getSuccNodes());
        }
    }

    /**
     * This method prints all nodes with their direct successors.
     */
    public void printNodes() {
        for (Enumeration<String> labelEnum = this.nodes.keys(); labelEnum.hasMoreElements();) {
            String currentLabel = labelEnum.nextElement();
            Node currentNode = this.nodes.get(currentLabel);
            LOG.debug("Node: {} direct successors: {}", currentLabel, currentNode.getSuccNodes());
        }
    }

    /**
     * Determine if this tree is empty, that is, this tree has no relation.
     * 
     * @return <code>true</code> if nodes is empty, otherwise <code>false</code>.
     */
    public boolean isEmpty() {
        return nodes.isEmpty();
    }

}
