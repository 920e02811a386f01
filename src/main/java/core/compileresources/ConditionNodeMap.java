/*
 * Declares an ordered map from condition strings to FitSubentryTree values. It supports lookup by
 * key or by position, insertion at an index and moving a key to a new position. getMap exposes the
 * backing OrderedHashtable.
 */
package core.compileresources;

import java.util.List;
import java.util.Set;

public interface ConditionNodeMap {


	public boolean containsKey(String condition);

	public String get(int index);

	public FitSubentryTree get(String condition);

	public FitSubentryTree getSubentryList(String condition);

	public List<String> keyList();

	public Set<String> keySet();

	public void moveKeyTo(String key, int index);

	public void put(int index, String condition, FitSubentryTree subentries);

	public void put(String condition, FitSubentryTree qualifierNodeChildren);

	public void remove(String condition);

	public int size();

	public OrderedHashtable<String, FitSubentryTree> getMap();

}
