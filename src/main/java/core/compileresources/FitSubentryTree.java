/*
 * Builds a tree of FitSubentry values whose root usually has a null val. add appends a subentry,
 * or a copy of another tree, under every current leaf, so each root-to-leaf path is one
 * combination. merge folds another tree in, joining children that share a program unit name and
 * when condition. flatten collects the values in pre-order. Copies duplicate the nodes but share
 * the FitSubentry and precedence objects.
 */
package core.compileresources;

import core.codegenerator.PrecedenceRelationImpl;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FitSubentryTree implements Serializable {
	private static final Logger LOG = LoggerFactory.getLogger(FitSubentryTree.class);
	private static final long serialVersionUID = 7175919706371623339L;
	List<FitSubentryTree> children;
	FitSubentry val;
	/**
	 * Each new tree gets its own relation; the copy constructor shares the source's object
	 * instead.
	 */
	private PrecedenceRelation defaultPrecedence = new PrecedenceRelationImpl();

	// recursive copy
	public FitSubentryTree(FitSubentryTree tree) {
		// Only nodes are duplicated; val and defaultPrecedence are the same objects as in the
		// source.
		children = new LinkedList<FitSubentryTree>();
		val = tree.val;
		defaultPrecedence = tree.defaultPrecedence;
		for (FitSubentryTree child : tree.children) {
			children.add(new FitSubentryTree(child));
		}
	}

	public FitSubentryTree() {
		children = new LinkedList<FitSubentryTree>();
		val = null;
	}

	public void setDefaultPrecedence(PrecedenceRelation defaultPrecedence) {
		this.defaultPrecedence = defaultPrecedence;
	}

	private void addChild(FitSubentryTree tree) {
		// A root with a null val is not added itself; copies of its children are added in its
		// place, and its defaultPrecedence is not carried over.
		if (tree.val != null) {
			FitSubentryTree tmp = new FitSubentryTree(tree);
			children.add(tmp);
			return;
		} else {
			for (FitSubentryTree child : tree.children) {
				children.add(new FitSubentryTree(child));
			}
		}
	}

	// Adds the subentry as a new child node
	public void addChild(FitSubentry subentry) {
		// The new node starts as a leaf with no children.
		FitSubentryTree child = new FitSubentryTree();
		child.val = subentry;
		children.add(child);
	}

	// Attaches a deep copy of the tree under every leaf,
	// so the same tree can sit under more than one parent.
	public void add(FitSubentryTree tree) {
		LOG.trace("enter add(tree={})", tree);
		LOG.debug("this: {}", this);
		// A leaf, including an empty root, takes the tree directly. For example, leaves A and B
		// each receive their own copy of C.
		if (children.isEmpty()) {
			addChild(tree);
			LOG.trace("return from add()");
			return;
		} else {
			for (FitSubentryTree child : children
					) {
				child.add(tree);
			}
		}
		LOG.trace("return from add()");
	}

	/**
	 * Like add(tree), but every leaf gets the same subentry object rather than a copy.
	 */
	public void add(FitSubentry subentry) {
		if (children.isEmpty()) {
			addChild(subentry);
			return;
		} else {
			for (FitSubentryTree child : children
					) {
				child.add(subentry);
			}
		}
	}

	public FitSubentry val() {
		return val;
	}

	/**
	 * Returns the live list; changes to it change the tree.
	 */
	public List<FitSubentryTree> getChildren() {
		return children;
	}

	// produces flat list of fit subentries to be inserted
	public Set<FitSubentry> flatten() {
		// The LinkedHashSet keeps pre-order and drops repeats. FitSubentryImpl does not override
		// equals, so a subentry shared under several leaves by add(subentry) appears once.
		Set<FitSubentry> ret = new LinkedHashSet<>();
		if (val != null)
			ret.add(val);

		for (FitSubentryTree child : children) {
			ret.addAll(child.flatten());
		}
		return ret;
	}

	public boolean isEmpty() {
		// Only the children are checked, so a leaf that holds a value still counts as empty.
		return children.isEmpty();
	}

	public String toString() {
		return "default:" + defaultPrecedence + ", val: " + val
				+ ", children: " + children;
	}

	public void merge(FitSubentryTree others) {
		LOG.trace("enter merge(others={})", others);
		LOG.debug("before merge: {}", this);
		for (FitSubentryTree child2 : others.children) {
			boolean found = false;
			for (FitSubentryTree child : children) {
				// Every child on both sides needs a non-null val, and this side a non-null when
				// condition, or NullPointerException is thrown. Every matching child is merged,
				// not just the first.
				if (child.val.getProgramUnitName().equals(child2.val.getProgramUnitName()) &&
						child.val.getWhenCondition().equals(child2.val.getWhenCondition())) {
					child.merge(child2);
					found = true;
				}
			}
			// The copy goes into the same list being searched. If others has two children with the
			// same key, the first is added and the second merges into that copy.
			if(!found)
				addChild(child2);
		}
			LOG.debug("after merge: {}", this);
		LOG.trace("return from merge()");
	}

	public PrecedenceRelation getDefaultPrecedence() {
		return defaultPrecedence;
	}
}
