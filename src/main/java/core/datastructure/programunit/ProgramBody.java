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

  @Override
  public String toString() {
    return "ProgramBody [condition=" + condition + ", precedenceLists=" + precedenceLists + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (condition == null ? 0 : condition.hashCode());
    result = prime * result + (precedenceLists == null ? 0 : precedenceLists.hashCode());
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
    ProgramBody other = (ProgramBody) obj;
    if (condition == null) {
      if (other.condition != null)
        return false;
    } else if (!condition.equals(other.condition))
      return false;
    if (precedenceLists == null) {
      if (other.precedenceLists != null)
        return false;
    } else if (!precedenceLists.equals(other.precedenceLists))
      return false;
    return true;
  }

}
