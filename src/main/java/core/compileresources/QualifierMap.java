/*
 * Maps a qualifier and a configuration condition to a PrecedenceRelation through a two-level map,
 * with one ConditionMap per qualifier. put creates the inner map on first use, and getOrDefault
 * returns the given default when the qualifier is missing or its ConditionMap lacks the condition.
 */
package core.compileresources;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * a map hold PreRelations for Qualifiers and Configuration conditions like: Qualifier_Map:
 * Q1->(cond0->PreRelation0)
 * Q2->(cond0->PreRelation1\npre-order0\npre-order1\ndisjunction0\ndisjunction1\noverride0 Pair0)
 * 
 *
 */
public class QualifierMap implements Serializable {
  private static final long serialVersionUID = -1368928448425252604L;
  Map<String, ConditionMap> map = new HashMap<String, ConditionMap>(); // configuration map.

  public void put(String qualifier, String condition, PrecedenceRelation preRelation) {
    ConditionMap cmap;
    if (map.containsKey(qualifier)) {
      cmap = map.get(qualifier);
    } else {
      cmap = new ConditionMap();
    }
    // A new relation replaces any earlier one for the same qualifier and condition.
    cmap.put(condition, preRelation);
    // For an existing qualifier this re-stores the same ConditionMap; for a new one it registers
    // the map just created.
    map.put(qualifier, cmap);
  }

  @Override
  public String toString() {
    return "map: [" + map + "]";
  }

  public PrecedenceRelation getOrDefault(String qualifier, String condition,
      PrecedenceRelation defaultPreRelation) {

    if (!map.containsKey(qualifier)) {
      return defaultPreRelation;
    }
    ConditionMap cmap = map.get(qualifier);
    return cmap.getOrDefault(condition, defaultPreRelation);
  }


}
