/*
 * Represents a labelled vertex in a directed graph for topological sorting, where each outgoing
 * edge carries a type string. addSuccNode adds an edge and updates the successor's parent set and
 * predecessor count together, rejecting contradictory edges. visit and remove later lower those
 * counts as nodes are processed or unlinked.
 */
package core.codegenerator;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A node of a directed graph used for topological sorting.
 */
public class Node implements Serializable {

	private static final Logger LOG = LoggerFactory.getLogger(Node.class);

	private static final long serialVersionUID = 4173861055925390516L;

	private final String label;
	private final HashSet<Node> parentNodes;
	/**
	 * Maps each direct successor to the type of its edge; keys compare by identity, since Node
	 * does not override equals.
	 */
	private final Hashtable<Node,String> directSuccNodes;
	/**
	 * Count of incoming edges not yet consumed: addSuccNode raises it on the successor, and visit
	 * and remove lower it.
	 */
	protected int directPredecessorNum;
	protected boolean wasVisited;

	public Node(String label){

		this.label = label;
		parentNodes = new HashSet<Node>();
		directSuccNodes = new Hashtable<Node, String>();
		this.directPredecessorNum = 0;
		wasVisited = false;
	}

	public void addParentNode(Node parentNode){
		this.parentNodes.add(parentNode);
	}

	/**
	 * Self edges, judged by label, are ignored. An existing reverse edge whose type is anything
	 * but unknown throws IllegalStateException, as does an existing edge to a successor with the
	 * same label, ignoring case, but a different type. Adding the same edge twice is ignored, so
	 * predecessor counts are not raised twice.
	 */
	public void addSuccNode(Node succNode, String type){
		LOG.trace("enter addSuccNode(succNode={}, type={})", succNode, type);

		if(this.getLabel().equals(succNode.getLabel())){
			LOG.trace("return from addSuccNode()");
			return;
		}

		String otherType =  succNode.getType(this);
		LOG.debug("otherType {}", otherType);

		// a different order relationship between these two nodes already exists
		if( (otherType!=null) && (! otherType.equals("unknown"))){
			LOG.error("order contradiction: {} and {}", this.getLabel(), succNode.getLabel());
			throw new IllegalStateException("order contradiction");
		}

		Iterator<Node> iter = directSuccNodes.keySet().iterator();
		Node currentSuccNode;
		String preType;

		while(iter.hasNext()){
			currentSuccNode = iter.next();
			if(currentSuccNode.getLabel().equalsIgnoreCase(succNode.getLabel())){
				preType = this.getType(currentSuccNode);
				if(preType.equalsIgnoreCase(type)){
					LOG.debug("already has the same relationship between these nodes, ignore");
					LOG.trace("return from addSuccNode()");
					return;
				} else {
					LOG.error("type contradiction: {} and {} already have {}", this.getLabel(), succNode.getLabel(), preType);
					LOG.error("try to add another precedence list: {} and {} : {}", this.getLabel(), succNode.getLabel(), type);
					throw new IllegalStateException("type contradiction");
				}
			}
		}
		directSuccNodes.put(succNode, type);
		succNode.addParentNode(this);
		succNode.directPredecessorNum++;
		LOG.trace("return from addSuccNode()");
	}

	public String getLabel(){

		return this.label;
	}
	public HashSet<Node> getParentNodes(){

		return this.parentNodes;
	}

	public Hashtable<Node, String> getSuccNodes(){

		return this.directSuccNodes;
	}

	/**
	 * Returns the edge type to succedNode, or null when it is not a direct successor; the fallback
	 * scan compares with equals, which here is identity.
	 */
	public String getType(Node succedNode){

		LOG.trace("enter getType(succedNode={})", succedNode);

		LOG.debug("directSuccNodes: {}", directSuccNodes);
		LOG.debug("contains? : {}", directSuccNodes.containsKey(succedNode));
		if(! directSuccNodes.containsKey(succedNode)) {
			for(Map.Entry<Node, String> e : directSuccNodes.entrySet()){
				LOG.debug("{} vs {}: {}", e.getKey(), succedNode, e.getKey().equals(succedNode));
				if(e.getKey().equals(succedNode)){
					String ret = e.getValue();
					LOG.trace("return from getType() with {}", ret);
					return ret;
				}
			}
		}
		String ret = directSuccNodes.get(succedNode);
		LOG.trace("return from getType() with {}", ret);
		return ret;
	}

	public String toString(){

		return this.label + "@" + this.hashCode() ;
	}

	//set node to visited, decrease directPredecessorNum of this node and of its successors
	public void visit(){

		this.wasVisited = true;
		this.directPredecessorNum--;
		for(Node succNode : directSuccNodes.keySet()){
			succNode.directPredecessorNum--;
		}
	}

	/**
	 * Unlinks this node from every parent and successor whose label equals label, and calls remove
	 * on that neighbour so its side of the link goes too. Each side drops the link before
	 * recursing, and the loops run over copies, so the nested call finds nothing left to remove
	 * and no collection changes under its iterator. For an edge A to B, A.remove("B") leads to
	 * B.remove("A"), which drops A from B's parents and lowers B's count by one.
	 */
	public void remove(String label){

		Node n;
		// remove from parents
		HashSet<Node> cloned = new HashSet<>(parentNodes);
		for(Iterator<Node> iter = cloned.iterator(); iter.hasNext(); ) {
			n = iter.next();
			if(n.getLabel().equals(label)){
				parentNodes.remove(n);
				n.remove( this.getLabel());
				directPredecessorNum--;
			}
		}
		
		// remove from successors
		Hashtable<Node, String> cloned2 = new Hashtable<>(directSuccNodes);
		for(Iterator<Node> iter = cloned2.keySet().iterator(); iter.hasNext(); ) {
			n = iter.next();
			if(n.getLabel().equals(label)){
				directSuccNodes.remove(n);
				n.remove( this.getLabel());
			}

		}
	}
}
