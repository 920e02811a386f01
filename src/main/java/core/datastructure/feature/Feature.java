/*
 * Groups one feature's program units by event, together with a default precedence list and a set
 * of feature names, and derives two views from them. getInteractingPUs pairs up the program units
 * under each event and asks a SatDetector whether their conditions can hold together. getPuList
 * turns the same units into ProgramUnitNode lists keyed by event name. Both methods treat the
 * units filed under Event.any as belonging to every other event as well. The stored map is wrapped
 * read-only, so neither method changes the feature.
 */
package core.datastructure.feature;

import core.codegenerator.plg.ProgramUnitNode;
import core.datastructure.programunit.Condition;
import core.datastructure.programunit.Event;
import core.datastructure.programunit.PairwisePrecedenceLists;
import core.datastructure.programunit.ProgramBody;
import core.datastructure.programunit.ProgramUnitInfo;
import core.table.SatDetector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Feature implements Serializable{

  private static final long serialVersionUID = 1L;

  @Override
  public String toString() {
    return "Feature [name=" + name + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (defaultList == null ? 0 : defaultList.hashCode());
    result = prime * result + (features == null ? 0 : features.hashCode());
    result = prime * result + (map == null ? 0 : map.hashCode());
    result = prime * result + (name == null ? 0 : name.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Feature other = (Feature) obj;
    if (defaultList == null) {
      if (other.defaultList != null)
        return false;
    } else if (!defaultList.equals(other.defaultList))
      return false;
    if (features == null) {
      if (other.features != null)
        return false;
    } else if (!features.equals(other.features))
      return false;
    if (map == null) {
      if (other.map != null)
        return false;
    } else if (!map.equals(other.map))
      return false;
    if (name == null) {
      if (other.name != null)
        return false;
    } else if (!name.equals(other.name))
      return false;
    return true;
  }

  private static final Logger LOG = LoggerFactory.getLogger(Feature.class);
  final String name;
  /**
   * Program units per event. This is an unmodifiable view of the map given to the constructor, so
   * later changes to that map still show through here.
   */
  final Map<Event, List<ProgramUnitInfo>> map;
  final PairwisePrecedenceLists defaultList;
  final Set<String> features;

  public Map<Event, List<ProgramUnitInfo>> getMap() {
    return map;
  }

  public Feature(String name, Map<Event, List<ProgramUnitInfo>> programUnits, PairwisePrecedenceLists defaultList, Set<String> features) {
    this.name = name;
    this.map = Collections.unmodifiableMap(programUnits);

    this.defaultList = defaultList;
    this.features = features;
  }

  /**
   * Maps each program unit name to the names of later units under the same event whose conditions
   * the SatDetector finds jointly satisfiable. Only the first unit of each pair becomes a key, so
   * each relation is recorded once, in the direction given by list order.
   */
  public Map<String, Set<String>> getInteractingPUs(SatDetector sat) {
    LOG.trace("enter getInteractingPUs(sat)");
    Map<String, Set<String>> ret = new HashMap<>();
    // This is null when no unit has Event.any; each event is then checked against its own units
    // only.
    List<ProgramUnitInfo> anyPU = this.map.get(Event.any);

    for (Map.Entry<Event, List<ProgramUnitInfo>> ee : this.map.entrySet()) {
      // Units of Event.any are never compared among themselves alone. They only join the lists of
      // the other events.
      if (ee.getKey().equals(Event.any))
        continue;
      List<ProgramUnitInfo> pus = new ArrayList<>(ee.getValue());
      if (anyPU != null)
        pus.addAll(anyPU);

        // Example: an event with units A and B, plus one any-unit C, yields the pairs (A,B), (A,C)
        // and (B,C). If all three are satisfiable, the result is A -> {B, C} and B -> {C}.
        if (pus.size() < 2) continue;
        for (int i =0; i<pus.size()-1; i++) {
          ProgramUnitInfo pu1 = pus.get(i);
          Condition c1 = pu1.getCondition();
          for (int j=i+1; j<pus.size(); j++) {
            ProgramUnitInfo pu2 = pus.get(j);
            Condition c2 = pu2.getCondition();

            boolean satisfiable = sat.isSatisfiable(c1.getInfixString(), c2.getInfixString());
            LOG.debug("{} and {} satisfiable? : {}", c1.getInfixString(), c2.getInfixString(), satisfiable);
            if (satisfiable)
            {
              // Each key holds a set, which merges repeats when the same pair shows up under
              // several events.
              if(!ret.containsKey(pu1.getPuName()))
                ret.put(pu1.getPuName(), new HashSet<>());
              ret.get(pu1.getPuName()).add(pu2.getPuName());
            }
          }
        }
    }
    LOG.trace("return from getInteractingPUs() with ret: {}", ret);
    return ret;
  }

  public String getFeatureName() {
    return name;
  }

  public PairwisePrecedenceLists getDefaultList() {
    return defaultList;
  }

  public Set<String> getIncludingFeatures() {
    return features;
  }

  /**
   * The parameter name shadows the field, so every node carries the argument rather than
   * getFeatureName(). The Event.any entry itself keeps only its own units.
   */
  public Map<String, List<ProgramUnitNode>> getPuList(String name) {
    LOG.trace("enter getPuList(name={})", name);
    Map<String, List<ProgramUnitNode>> puList = new HashMap<>();
    Map<Event, List<ProgramUnitInfo>> newMap = new HashMap<>(map);

    // The empty default lets the addAll below run even when no any-units exist.
    List<ProgramUnitInfo> anyPU = newMap.getOrDefault(Event.any, Collections.emptyList());

    if(!anyPU.isEmpty())
      LOG.debug("there exists PU with event any!!");

    for(Map.Entry<Event, List<ProgramUnitInfo>> e: newMap.entrySet()) {
      Event ev = e.getKey();
      String eventName = ev.getEventName();

      // The list is created the first time an event is seen, so an event with no units still gets
      // an empty entry.
      if(!puList.containsKey(eventName))
        puList.put(eventName, new ArrayList<>());
      List<ProgramUnitInfo> pus = new ArrayList<>(e.getValue());
      // PUs with event any also apply to every other event
      if(!ev.equals(Event.any)) pus.addAll(anyPU);
      for (ProgramUnitInfo n: pus) {
        LOG.debug("n: {}", n);
        // Every standalone word all becomes true in the emitted condition.
        String condition = n.getCondition().getInfixString().replaceAll("\\ball\\b", "true");
        // A single body yields one node named after the unit, with no condition accessor. Several
        // bodies yield one node each, with a per-body getter: for argument F and unit p with two
        // bodies, this gives p_0 with F.get_p_0_condition() and p_1 with F.get_p_1_condition(). A
        // unit with no bodies adds no node.
        if (n.getProgramBodyList().size() == 1) {
          puList.get(eventName).add(new ProgramUnitNode(name, n.getPuName(), condition, null, null));
        } else {
          // ith body of PU
          int i = 0;
          for (ProgramBody pb : n.getProgramBodyList()) {
            puList.get(eventName).add(new ProgramUnitNode(name, n.getPuName() + "_" + i, condition, null, name + ".get_" + n.getPuName() + "_" + i + "_condition()"));
            i++;
          }
        }
      }// each PU under an event
    }//each Event

    LOG.trace("return from getPuList() with puList: {}", puList);
    return puList;
  }

}
