/*
 * Wraps a Hashtable that maps a condition string to its set of minterm strings; entrySet and
 * keySet hand out the live views, so edits made through them change this map.
 */
package core.table;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class SatisfiableConditionMap
{
	Map<String, Set<String>> map = new Hashtable<String, Set<String>>();

	public Set<Map.Entry<String, Set<String>>> entrySet()
	{
		return map.entrySet();
	}

	public Set<String> keySet()
	{
		return map.keySet();
	}

	public void put(String condition, Set<String> minterms)
	{
		map.put(condition, minterms);
	}

	public void remove(String condition)
	{
		map.remove(condition);
	}

	@Override
	public String toString()
	{
		return "SatisfiableConditionMap [map=" + map + "]";
	}
}
