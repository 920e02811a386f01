package commoncode;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Node consisting of the PartialOrderingTree, which can retain
 * with successor nodes, directPredecessorNum, label.
 * 
 */
public class Node {

	/** current node is pointed by directPredecessorNum nodes. */
	protected int directPredecessorNum;

	/** nodes the current node can reach directly, with the type of each edge */
	private final Hashtable<Node, String> directSuccNodes;

	/** label info */
	private final String label;

	/** whether the node was visited. */
	protected boolean wasVisited;

	/** whether one pair of nodes has different ListType, such as Pots->Virtual, Pots=Virtual */
	static boolean typeRepeat;
	
	/**
	 * Static, so one repeated edge in any tree sets it for every node; nothing here ever resets
	 * it.
	 */
	public static boolean getRepeat(){
		return typeRepeat;
	}
	/**
	 * Constructs a new Node.
	 * 
	 * @param label
	 *            the label info
	 */
	public Node(final String label) {
		this.label = label;

		directSuccNodes = new Hashtable<Node, String>();
		directPredecessorNum = 0;

		wasVisited = false;

	}

	
	/**
	 * Adds the succ node.  Type is not permitted to have different types, such as Pots>Virtual,Pots=Virtual
	 * 
	 * @param succNode
	 *            the succ node
	 * @param type
	 *            the type of the edge
	 */
	public void addSuccNode(Node succNode, String type) {
		// Any existing edge to a node with the same label sets typeRepeat when its type differs.
		Iterator<Node> succNodeIterator = directSuccNodes.keySet().iterator();
		while (succNodeIterator.hasNext()) {
			Node currentSuccNode = succNodeIterator.next();
			if (currentSuccNode.getLabel().equals(succNode.getLabel())
					&& !directSuccNodes.get(currentSuccNode).equals(type)) {
				System.out.println("already added a different type: " + type);
				typeRepeat = true;
			} 
		}
		// Re-adding the same node overwrites its edge type; only a new edge counts as a predecessor.
		if (directSuccNodes.put(succNode, type) == null)
			succNode.directPredecessorNum++;
	}

	/**
	 * Gets the label.
	 * 
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Gets the succ nodes.
	 * 
	 * @return the succ nodes
	 */

	public Hashtable<Node, String> getSuccNodes() {
		return directSuccNodes;
	}
	/**
	 * Gets the type of the edge to the given successor node.
	 * 
	 * @return the type of the edge
	 */

	public String getType(Node succedNode) {
		return directSuccNodes.get(succedNode);
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		return label;
	}

	/**
	 * Puts the node into graph. This adjusts directPredecessorNum.
	 */
	public void visit() {
		wasVisited = true;
		// Also decrements its own count, so a visited node that started at 0 ends at -1; isCyclic
		// checks for exactly -1.
		directPredecessorNum--;

		Iterator<Node> succNodeIterator = directSuccNodes.keySet().iterator();

		while (succNodeIterator.hasNext()) {
			Node succNode = succNodeIterator.next();
			succNode.directPredecessorNum--;
		}

	}

}
