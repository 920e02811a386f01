/*
 * A node of a domain type tree that records a type name, its parent, its children and its
 * cfUsed/cfType data, plus visited and Java-type flags used during tree walks. Children are held
 * in a set and counted by numOfChild. addChildNode raises that count, but the other counter
 * methods change it without touching the set, so the count and the set size can differ.
 */
package core.table;

import core.compileresources.DomainTypeTree;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class DTTreeNode implements Serializable, DomainTypeTree {

	/**
	 * DTTreeNode does not override equals or hashCode, so for such children the set compares by
	 * identity. That is why addChildNode compares names itself.
	 */
	private final HashSet<DomainTypeTree> childNodes;

	private int numOfChild;

	private DomainTypeTree parentNode;

	private String dtName;

	private String cfType;

	private String cfUsed;

	private boolean wasVisited;

	private boolean isJavaType;

	private static final Logger LOG = LoggerFactory.getLogger(DTTreeNode.class);

	/**
	 * For Serilizable
	 */
	private static final long serialVersionUID = 5232055251357302198L;

	public DTTreeNode(String dtName) {
		this.dtName = dtName;
		childNodes = new HashSet<DomainTypeTree>();
		parentNode = null;
		numOfChild = 0;
		wasVisited = false;
	}

	/**
	 * A child whose name matches an existing child's is ignored and the count stays the same. The
	 * child's parent link is not set here; callers use setParentNode for that.
	 */
	public void addChildNode(DomainTypeTree childNode) {
		Iterator<DomainTypeTree> itei = childNodes.iterator();
		DomainTypeTree currentSuccNode;
		while (itei.hasNext()) {
			currentSuccNode = itei.next();
			if (currentSuccNode.getName().equals(childNode.getName())) {
				LOG.debug("already added this child");
				return;
			}
		}

		childNodes.add(childNode);
		numOfChild++;

	}

	public void addNumofChild() {
		numOfChild++;
	}

	public void clearNumofChild() {
		numOfChild = 0;
	}

	public String getCfType() {
		return cfType;
	}

	public String getCfUsed() {
		return cfUsed;
	}

	/**
	 * Returns the live set, so a caller's additions skip both the name check and the counter.
	 */
	public HashSet<DomainTypeTree> getChildren() {
		return childNodes;
	}

	public boolean getIsJavaType() {
		return isJavaType;
	}

	public String getName() {
		return dtName;
	}

	public int getNumOfChild() {
		return numOfChild;
	}

	public DomainTypeTree getParentNode() {
		return parentNode;
	}

	public boolean getWasVisited() {
		return wasVisited;
	}

	public void reduceNumofChild() {
		numOfChild--;
	}

	public void setCfType(String cfType) {
		this.cfType = cfType;
	}

	public void setCfUsed(String cfUsed) {
		this.cfUsed = cfUsed;
	}

	public void setJavaType() {
		isJavaType = true;
	}

	public void setName(String dtName) {
		this.dtName = dtName;
	}

	public void setParentNode(DomainTypeTree parent) {
		parentNode = parent;
	}

	public void setWasVisited() {
		wasVisited = true;
	}

}
