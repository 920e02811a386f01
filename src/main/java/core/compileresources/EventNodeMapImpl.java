/*
 * Keeps a Hashtable from event names to QualifierNodeMap values, so key order is not defined and
 * null keys or values are rejected. The copy constructor wraps each value in a new
 * QualifierNodeMapImpl. The two WithAny methods ignore the event key and gather results from every
 * event's QualifierNodeMap.
 */
package core.compileresources;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventNodeMapImpl implements Serializable, EventNodeMap {
	private final Map<String, QualifierNodeMap> map;

	private static final Logger LOG = LoggerFactory
			.getLogger(EventNodeMapImpl.class);
	private static final long serialVersionUID = 7510787913770047618L;

	// copy constructor
	public EventNodeMapImpl(EventNodeMap eventNode) {
		map = new Hashtable<String, QualifierNodeMap>();
		for (Map.Entry<String, QualifierNodeMap> e : eventNode.getMap()
				.entrySet()) {
			map.put(e.getKey(), new QualifierNodeMapImpl(e.getValue()));
		}
	}

	public EventNodeMapImpl() {
		map = new Hashtable<String, QualifierNodeMap>();
	}

	public boolean containsKey(String event) {
		return map.containsKey(event);
	}

	public QualifierNodeMap get(String event) {
		LOG.trace("enter get(event={})", event);
		LOG.trace("return from get() with {}", map.get(event));
		return map.get(event);
	}

	public List<String> getConditionsWithAny(String qualifier) {
		List<String> list = new LinkedList<String>();

		// Conditions from all events are concatenated with no deduplication, so a condition found
		// under two events appears twice.
		for (QualifierNodeMap qmap : map.values()) {
			list.addAll(qmap.getConditions(qualifier));
		}
		return list;
	}

	public FitSubentryTree getSubentryListWithAny(String qualifier,
			String condition) {
		LOG.trace("enter getSubentryListWithAny(qualifier={}, condition={})",
				qualifier, condition);
		// Starts empty and adds each event's subentries for the qualifier and condition. With no
		// events it returns an empty tree.
		FitSubentryTree node = new FitSubentryTree();
		LOG.trace("map: {}", map);

		for (QualifierNodeMap qmap : map.values()) {
			node.add(qmap.getSubentryList(qualifier, condition));
		}
		LOG.trace("return from getSubentryListWithAny() with node: {}", node);
		return node;
	}

	public Set<String> keySet() {
		return map.keySet();
	}

	public void put(String event, QualifierNodeMap qualifierNodes) {
		map.put(event, qualifierNodes);
	}

	public String toString() {
		return "EventNodeMap [map=" + map.keySet() + "]";
	}

	@Override
	public Map<String, QualifierNodeMap> getMap() {
		return map;
	}

	public void replaceKeyWith(String replacedKey, String replacingKey) {
		// replacedKey must be present. Otherwise remove returns null and Hashtable.put throws
		// NullPointerException.
		QualifierNodeMap value = map.remove(replacedKey);
		map.put(replacingKey, value);

	}

}
