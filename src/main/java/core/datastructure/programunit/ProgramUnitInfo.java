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

}
