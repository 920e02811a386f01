/*
 * Middle level of the nested lookup, mapping a qualifier string to the SatisfiableConditionMap of
 * its conditions. Because the map is a Hashtable, put rejects a null key or value with a
 * NullPointerException, and get returns null when the qualifier is absent.
 */
package core.table;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class SatisfiableQualifierMap
{
	final Map<String, SatisfiableConditionMap> map = new Hashtable<String, SatisfiableConditionMap>();

	public Set<Map.Entry<String, SatisfiableConditionMap>> entrySet()
	{
		return map.entrySet();
	}

	public SatisfiableConditionMap get(String qualifier)
	{
		return map.get(qualifier);
	}

	public Set<String> keySet()
	{
		return map.keySet();
	}

	public void put(String qualifier, SatisfiableConditionMap cmap)
	{
		map.put(qualifier, cmap);
	}

	@Override
	public String toString()
	{
		return "SatisfiableQualifierMap [map=" + map + "]";
	}
}
