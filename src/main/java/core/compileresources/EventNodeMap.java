/*
 * Declares a map from event names to QualifierNodeMap values, with getMap exposing the whole map.
 */
package core.compileresources;

import java.util.Map;
import java.util.Set;

public interface EventNodeMap {

	public boolean containsKey(String event);

	public QualifierNodeMap get(String event);

	public Set<String> keySet();

	public void put(String event, QualifierNodeMap qualifierNodeMap);

	public Map<String, QualifierNodeMap> getMap();
}
