package core.datastructure.programunit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A program unit as seen for one of its events: its name, its condition, its bodies and its
 * PU-level precedence lists. The list of bodies is copied, so later changes to the caller's list
 * do not reach it.
 */
public final class ProgramUnitInfo implements Serializable {

  private static final long serialVersionUID = 1L;
  private final String puName;
  private final Condition condition;
  private final Event event;
  private final List<ProgramBody> programBodyList;
  private final PairwisePrecedenceLists precedenceLists;

  public ProgramUnitInfo(String puName, Condition condition, Event event, List<ProgramBody> programBodyList,
      PairwisePrecedenceLists precedenceLists) {
    this.puName = puName;
    this.condition = condition;
    this.event = event;
    this.programBodyList = Collections.unmodifiableList(new ArrayList<ProgramBody>(programBodyList));
    this.precedenceLists = precedenceLists;
  }

  public String getPuName() {
    return puName;
  }

  public Condition getCondition() {
    return condition;
  }

  public List<ProgramBody> getProgramBodyList() {
    return programBodyList;
  }

  @Override
  public String toString() {
    return "ProgramUnitInfo [puName=" + puName + ", condition=" + condition + ", event=" + event
        + ", programBodyList=" + programBodyList + ", precedenceLists=" + precedenceLists + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (condition == null ? 0 : condition.hashCode());
    result = prime * result + (event == null ? 0 : event.hashCode());
    result = prime * result + (precedenceLists == null ? 0 : precedenceLists.hashCode());
    result = prime * result + (programBodyList == null ? 0 : programBodyList.hashCode());
    result = prime * result + (puName == null ? 0 : puName.hashCode());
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
    ProgramUnitInfo other = (ProgramUnitInfo) obj;
    if (condition == null) {
      if (other.condition != null)
        return false;
    } else if (!condition.equals(other.condition))
      return false;
    if (event == null) {
      if (other.event != null)
        return false;
    } else if (!event.equals(other.event))
      return false;
    if (precedenceLists == null) {
      if (other.precedenceLists != null)
        return false;
    } else if (!precedenceLists.equals(other.precedenceLists))
      return false;
    if (programBodyList == null) {
      if (other.programBodyList != null)
        return false;
    } else if (!programBodyList.equals(other.programBodyList))
      return false;
    if (puName == null) {
      if (other.puName != null)
        return false;
    } else if (!puName.equals(other.puName))
      return false;
    return true;
  }

}
