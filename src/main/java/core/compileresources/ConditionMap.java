/*
 * Maps condition strings to PrecedenceRelation values in a HashMap. getOrDefault returns the
 * fallback only when the key is absent, so a key stored with a null value yields null.
 */
package core.compileresources;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConditionMap implements Serializable {
	private static final long serialVersionUID = -8555707215462200393L;
	Map<String, PrecedenceRelation> map;

	public ConditionMap() {
		map = new HashMap<String, PrecedenceRelation>();
	}

	public void put(String condition, PrecedenceRelation preRelation) {
		map.put(condition, preRelation);
	}

	public String toString() {
		return "map: [" + map + "]";
	}

	public PrecedenceRelation getOrDefault(String key, PrecedenceRelation value) {
		if (!map.containsKey(key)) {
			return value;
		}
		return map.get(key);
	}
}
