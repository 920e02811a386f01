/*
 * Maps an event to condition keys, each mapped to an exception key, and answers which exception
 * keys apply to a given event and condition text.
 */
package core.datastructure;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResumeList {

	/**
	 * The outer key is the event and the inner key the condition. The event "any" acts as a shared
	 * fallback in getResumeKeys.
	 */
	Map<String, Map<String, String>>	map	= new Hashtable<String, Map<String, String>>();

	private static final String ANY = "any";

	private static final Logger LOG = LoggerFactory.getLogger(ResumeList.class);

	/**
	 * A second add for the same event and condition replaces the earlier exception key.
	 */
	public void add(final String event, final String condition, final String exceptionKey) {
		LOG.trace("enter add(event={}, condition={}, string={})", event, condition, exceptionKey);
		if (map.containsKey(event)) {
			final Map<String, String> cmap	= map.get(event);
			cmap.put(condition, exceptionKey);
		} else {
			final Map<String, String> cmap	= new Hashtable<String, String>();
			cmap.put(condition, exceptionKey);
			map.put(event, cmap);
		}

		LOG.trace("return from add()");
	}

	public void clear() {

	}

	/**
	 * Returns an empty read-only set when the event has no entries, even if "any" has some.
	 * Otherwise a key matches when its condition is "all" or appears as a substring of the given
	 * condition, e.g. "y" matches "x>0 && y".
	 */
	public Set<String> getResumeKeys(final String event, final String condition) {
		LOG.trace("enter getResumeKeys(event={}, condition={})", event, condition);
		LOG.debug("map: {}", map);
		if (map.containsKey(event)) {
			final Map<String, String> cmap	= map.get(event);
			// Copies the "any" entries into this event's stored map. They stay there after the
			// call and override conditions of the same name.
			if (map.containsKey(ANY)) {
				cmap.putAll(map.get(ANY));
			}
			final Set<String> set	= new HashSet<String>();
			for (final Map.Entry<String, String> entry : cmap.entrySet()) {
				if ("all".equals(entry.getKey()) || condition.contains(entry.getKey())) {
					set.add(entry.getValue());
				}
			}
			LOG.trace("return from getResumeKeys() with set: {}", set);
			return set;
		} else {
			LOG.trace("return from getResumeKeys() with emptyset");
			return Collections.emptySet();
		}
	}

	@Override
	public String toString() {
		return "ResumeList [map=" + map + "]";
	}

}
