package core.datastructure.programunit;

import java.io.Serializable;

/**
 * One body of a program unit: a branch of a when chain, guarded by the condition under which it
 * applies, with the precedence lists given on that branch. A unit without a when statement has a
 * single body guarded by Condition.TRUE.
 */
public final class ProgramBody implements Serializable {

  private static final long serialVersionUID = 1L;
  private final Condition condition;
  private final PairwisePrecedenceLists precedenceLists;

  public ProgramBody(Condition condition, PairwisePrecedenceLists precedenceLists) {
    this.condition = condition;
    this.precedenceLists = precedenceLists;
  }

}
