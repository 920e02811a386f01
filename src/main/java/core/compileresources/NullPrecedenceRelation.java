/*
 * Empty PrecedenceRelation whose mutators do nothing, so it always reports itself as empty and
 * acyclic.
 */
package core.compileresources;

import core.codegenerator.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * <p>NullPrecedenceRelation class.</p>
 *
 */
public class NullPrecedenceRelation implements PrecedenceRelation {

	/** {@inheritDoc} */
	@Override
	public void add(String feature, String featureSucc, String preType) {
	}

	/** {@inheritDoc} */
	@Override
	public void override(String startLabel, String endLabel, String type) {
	}

	@Override
	public PrecedenceRelation override(PrecedenceRelation overridden) {
		// Returns null rather than this or the argument, so chaining a call on the result throws
		// NullPointerException.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String getListType(String featureA, String featureB) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public List<String> getPreOrder(Set<String> featuresList) {
		// Every query returns null for any input, not an empty collection; getPreOrders, getNodes
		// and format do the same.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isCyclic() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isEmpty() {
		// Stays true even after add or addPreOrder, since both discard their input.
		return true;
	}

	@Override
	public void addPreOrder(ArrayList<String> original) {

	}

	@Override
	public HashSet<ArrayList<String>> getPreOrders() {
		return null;
	}

	@Override
	public Hashtable<String, Node> getNodes() {
		return null;
	}

	@Override
	public void removePair(String label, String otherLabel) {
		
	}

	@Override
	public List<String> format() {
		return null;
	}

}
