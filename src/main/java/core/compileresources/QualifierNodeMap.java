package core.compileresources;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Condition node maps keyed by qualifier. getMap exposes the map itself rather than a copy.
 */
public interface QualifierNodeMap {

  boolean containsKey(String qualifier);

  ConditionNodeMap get(String qualifier);

  Collection<? extends String> getConditions(String qualifier);

  /**
   * Returns the subentry tree of a qualifier under a condition.
   * 
   * @param qualifier the qualifier
   * @param formula the subset of Configurations
   * @return the subentry tree
   */
  FitSubentryTree getSubentryList(String qualifier, String formula);

  Set<String> keySet();

  void put(String string, ConditionNodeMap cnodes);

  Map<String, ConditionNodeMap> getMap();

}
