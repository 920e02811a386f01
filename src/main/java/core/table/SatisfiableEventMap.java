/*
 * Top level of a nested lookup: event name to SatisfiableQualifierMap, then qualifier to
 * SatisfiableConditionMap, then condition to minterms. get returns null for an unknown event.
 */
package core.table;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class SatisfiableEventMap
{
	final Map<String, SatisfiableQualifierMap> map = new Hashtable<String, SatisfiableQualifierMap>();

	public SatisfiableQualifierMap get(String event)
	{
		return map.get(event);
	}

	public Set<String> keySet()
	{
		return map.keySet();
	}

	public void put(String event, SatisfiableQualifierMap qmap)
	{
		map.put(event, qmap);
	}

	@Override
	public String toString()
	{
		return "SatisfiableEventMap [map=" + map.keySet() + "]";
	}

}
