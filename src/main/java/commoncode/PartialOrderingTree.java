package commoncode;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * PartialOrderingTree (POT) is intended to store <node1,node2> with a ListType,
 * which represents node1.largerThan(node2) relation.
 * 
 */
public class PartialOrderingTree {

	public static void main(String [] args){
		PartialOrderingTree tree = new PartialOrderingTree();
		tree.add("Billing", "Pots", "straight");
		tree.add("Pots", "CatchAll", "priority");
		// addNode returns the existing node for a known label, so this finds the "straight" edge
		// added above.
		Node tmpNode = tree.addNode("Pots");
		System.out.println("type1:" + tree.nodes.get("Billing").getType(tmpNode));
		Node tmpNode2 = tree.addNode("CatchAll");
		System.out.println("type2:" + tree.nodes.get("Pots").getType(tmpNode2));
	}
	
	/** relation table. */
	private final Hashtable<String, Node> nodes;

	/**
	 * Constructs a new PartialOrderingTree.
	 */
	public PartialOrderingTree() {
		nodes = new Hashtable<String, Node>();
	}

	/**
	 * Adds the relations into the table, startPoint happens before endPoint.
	 * 
	 * @param startLabel
	 *            the start
	 * @param endLabel
	 *            the end
	 */
	public void add(String startLabel, String endLabel) {

		Node startPoint = addNode(startLabel);
		Node endPoint = addNode(endLabel);

		startPoint.addSuccNode(endPoint, "");

	}
	
	/**
	 * Adds the relations into the table, startLabel is largerThan endLabel with a specific type.
	 * 
	 * @param startLabel startLabel
	 * @param endLabel endLabel
	 * @param type ListType
	 */
	public void add(String startLabel, String endLabel, String type) {

		Node startPoint = addNode(startLabel);
		Node endPoint = addNode(endLabel);
		startPoint.addSuccNode(endPoint, type);

	}


	/**
	 * Adds the node.
	 * 
	 * @param label
	 *            the label of the node
	 * @return the node
	 */
	private Node addNode(final String label) {
		// Get-or-create: each label maps to exactly one Node, which keeps lookups keyed by Node
		// consistent.
		if (nodes.containsKey(label) == false) {
			final Node newNode = new Node(label);
			nodes.put(label, newNode);

		}

		return nodes.get(label);

	}

	/**
	 * Checks if hashtable contains the node.
	 * 
	 * @param label
	 *            the label of the node to be searched
	 * @return true, if successful
	 */
	public boolean containsNode(String label) {
		if (nodes.containsKey(label) == true) {
			return true;
		}

		return false;
	}

	/**
	 * Checks the ListType of node1 > node2
	 * 
	 */
	public String getListType(String node1, String node2) {
		// Creates node2 if absent as a side effect. Returns null when there is no edge. An unknown
		// node1 makes nodes.get return null, and the call then throws NullPointerException.
		Node tmpNode = addNode(node2);
		return nodes.get(node1).getType(tmpNode);
	}

	/**
	 * Gets the ready nodes.
	 * 
	 * @return the ready nodes
	 */
	private HashSet<Node> getReadyNodes() {
		HashSet<Node> nodeList = new HashSet<Node>();
		Enumeration<Node> nodeEnumerator = nodes.elements();

		while (nodeEnumerator.hasMoreElements()) {
			Node currentNode = nodeEnumerator.nextElement();
			if (currentNode.directPredecessorNum == 0) {
				nodeList.add(currentNode);
			}

		}

		return nodeList;

	}

	/**
	 * Checks if directed graph is cyclic.
	 * 
	 * @return true, if is cyclic
	 */
	public boolean isCyclic() {
		// Repeatedly visits nodes whose predecessor count is 0. Counters and visited flags are
		// consumed and are not restored afterwards.
		HashSet<Node> nodeSet = getReadyNodes();

		// Every time visits only nodes which has no precedence node.
		// After it, maintain number of remaining node and number of
		// remaining edges.
		while (nodeSet.isEmpty() == false) {
			Iterator<Node> nodeIterator = nodeSet.iterator();
			while (nodeIterator.hasNext()) {
				final Node currentNode = nodeIterator.next();
				// A node that was already visited turning up as ready again is reported as a
				// cycle.
				if (currentNode.wasVisited == true) {
					return true;
				}
				currentNode.visit();
			}
			nodeSet = getReadyNodes();
		}

		// if cyclic, there will be no node has no predecessor
		// so we will have to traverse
		Enumeration<Node> nodeEnumerator = nodes.elements();

		while (nodeEnumerator.hasMoreElements()) {
			Node currentNode = nodeEnumerator.nextElement();
			// Every node must end at exactly -1: its predecessors bring it to 0 and its own visit
			// takes one more. With A->B and B->A, both stay at 1, no node is ever ready, and this
			// returns true. An empty tree returns false.
			if (currentNode.directPredecessorNum != -1) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Prints the partially ordered directed graph. Use with caution, could
	 * easily produce a heapspace exception with a very large dag; no check.
	 */
	public void printDag() {

		System.out.println("print nodes*******");
		Enumeration<String> labelEnum = nodes.keys();

		while (labelEnum.hasMoreElements()) {
			final String currentLabel = labelEnum.nextElement();
			final Node currentNode = nodes.get(currentLabel);

			System.out.println(currentLabel + "->" + currentNode.getSuccNodes());

		}

	}

	/**
	 * Prints the nodes and directed graphs.
	 */
	public void printNodes() {
		Enumeration<String> labelEnum = nodes.keys();

		while (labelEnum.hasMoreElements()) {
			final String currentLabel = labelEnum.nextElement();
			final Node currentNode = nodes.get(currentLabel);

			System.out.println("Node: " + currentLabel + " direct predecessor: "
					+ currentNode.directPredecessorNum + " direct successors: "
					+ currentNode.getSuccNodes());

		}
	}

}
