/*
 * Implements ConditionNodeMap by passing each call to one OrderedHashtable, adding trace logging.
 * The copy constructor walks the source's keyList in order and wraps each value in a new
 * FitSubentryTree. The copy therefore keeps the source's key order and holds distinct tree
 * objects. getSubentryList does not return null for a missing condition.
 */
package core.compileresources;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConditionNodeMapImpl implements Serializable, ConditionNodeMap {
	private final OrderedHashtable<String, FitSubentryTree> map;

	private static final Logger LOG = LoggerFactory
			.getLogger(ConditionNodeMapImpl.class);
	private static final long serialVersionUID = 8605277360845460585L;

	// copy constructor
	public ConditionNodeMapImpl(ConditionNodeMap conditionNodeMap) {
		map = new OrderedHashtable<>();
		for (String key : conditionNodeMap.getMap().keyList()) {
			map.put(key, (new FitSubentryTree(
					conditionNodeMap.getMap().get(key))));
		}
	}

	public ConditionNodeMapImpl() {
		map = new OrderedHashtable<String, FitSubentryTree>();
	}

	public boolean containsKey(String condition) {
		LOG.trace("enter containsKey(condition={})", condition);
		LOG.trace("return containsKey() with {}", map.containsKey(condition));
		return map.containsKey(condition);
	}

	/**
	 * Returns the key at that position, not its FitSubentryTree.
	 */
	public String get(int index) {
		return map.get(index);
	}

	public FitSubentryTree get(String condition) {
		return map.get(condition);
	}

	public FitSubentryTree getSubentryList(String condition) {
		LOG.trace("enter getSubentryList(condition={})", condition);
		FitSubentryTree node;
		LOG.trace("map: {}", map);

		// For an absent condition such as "c1", the caller gets a fresh empty tree that is not
		// stored. Adding to it leaves this map unchanged.
		if (!containsKey(condition)) {
			LOG.trace("return getSubentryList() with empty node");
			return new FitSubentryTree();
		}
		node = map.get(condition);
		LOG.trace("return getSubentryList() with node: {}", node);
		return node;
	}

	public List<String> keyList() {
		return map.keyList();
	}

	public Set<String> keySet() {
		return map.keySet();
	}

	public void moveKeyTo(String key, int index) {
		map.moveKeyTo(key, index);
	}

	public void put(int index, String condition, FitSubentryTree subentries) {
		LOG.trace("enter put(index={}, condition={}, subentries={})", index,
				condition, subentries);
		map.put(index, condition, subentries);
		LOG.trace("return from put()");
	}

	public void put(String condition, FitSubentryTree qualifierNodeChildren) {
		LOG.trace("enter put(condition={}, qualifierNodeChildren={}",
				condition, qualifierNodeChildren);
		map.put(condition, qualifierNodeChildren);
		LOG.trace("return from put()");
	}

	public void remove(String condition) {
		map.remove(condition);
	}

	public int size() {
		return map.size();
	}

	public String toString() {
		// Lists only the keys, not the trees.
		return "ConditionNodeMap [map=" + map.keyList() + "]";
	}

	@Override
	public OrderedHashtable<String, FitSubentryTree> getMap() {

		// Returns the live backing table. Changes made through it skip the logging and alter this
		// map directly.
		return map;
	}
}
