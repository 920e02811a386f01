/*
 * Keeps a ConditionNodeMap for each qualifier in a Hashtable and answers lookups by qualifier and
 * condition. A missing qualifier yields an empty condition list or a new empty FitSubentryTree,
 * while get returns null. The copy constructor builds a new outer map and wraps each
 * ConditionNodeMap of the source in a new ConditionNodeMapImpl.
 */
package core.compileresources;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores the condition node map of each qualifier.
 * 
 *
 */
public class QualifierNodeMapImpl implements Serializable, QualifierNodeMap {

  /**
   * Hashtable rejects null keys and values, so put with a null qualifier or null map throws
   * NullPointerException.
   */
  private final Map<String, ConditionNodeMap> map = new Hashtable<>();
  private static final Logger LOG = LoggerFactory.getLogger(QualifierNodeMapImpl.class);
  private static final long serialVersionUID = -1516626216647678795L;

  public QualifierNodeMapImpl(QualifierNodeMap map2) {

    for (Map.Entry<String, ConditionNodeMap> e : map2.getMap().entrySet()) {
      map.put(e.getKey(), new ConditionNodeMapImpl(e.getValue()));
    }
  }

  public QualifierNodeMapImpl() {

  }

  @Override
  public boolean containsKey(String qualifier) {
    return map.containsKey(qualifier);
  }

  @Override
  public ConditionNodeMap get(String qualifier) {
    return map.get(qualifier);
  }

  @Override
  public Collection<? extends String> getConditions(String qualifier) {
    if (!map.containsKey(qualifier)) {
      // This is the shared raw immutable empty list, so callers cannot add to it.
      return Collections.EMPTY_LIST;
    }
    ConditionNodeMap cmap = map.get(qualifier);
    return cmap.keyList();
  }

  @Override
  public FitSubentryTree getSubentryList(String qualifier, String condition) {
    LOG.trace("enter getSubentryList(qualifier={}, condition={})", qualifier, condition);

    LOG.trace("map: {}", map);

    if (!map.containsKey(qualifier)) {
      LOG.trace("return getSubentryList() with empty list");
      return new FitSubentryTree();
    }
    ConditionNodeMap cmap = map.get(qualifier);
    FitSubentryTree node = cmap.getSubentryList(condition);

    LOG.trace("return getSubentryList() with node: {}", node);
    return node;
  }

  @Override
  public Set<String> keySet() {
    // keySet, values and getMap all expose the live map, so changes made through them alter this
    // object.
    return map.keySet();
  }

  @Override
  public void put(String qualifier, ConditionNodeMap conditionNodes) {
    map.put(qualifier, conditionNodes);
  }

  @Override
  public String toString() {
    // Lists only the qualifiers, not their condition maps.
    return "QualifierNodeMap [map=" + map.keySet() + "]";
  }

  public Collection<ConditionNodeMap> values() {
    return map.values();
  }

  @Override
  public Map<String, ConditionNodeMap> getMap() {
    return map;
  }

}
