package core.fm.generation;

import java.util.Objects;

/**
 * One ordered pair from a precedence list line: F1 before F2, straight (sp) or priority (pp), at
 * the given level. Equality and hash use all four fields, so a pair read twice is kept once in a
 * HashSet.
 */
public class PairwisePrecedenceList {
    private PrecedenceListType type;
    private String F1;
    private String F2;
    private PrecedenceListLevel level;

    public PrecedenceListType getType() {
        return type;
    }

    public void setType(PrecedenceListType type) {
        this.type = type;
    }

    public String getF1() {
        return F1;
    }

    public void setF1(String f1) {
        this.F1 = f1;
    }

    public String getF2() {
        return F2;
    }

    public void setF2(String f2) {
        this.F2 = f2;
    }

    public void setLevel(PrecedenceListLevel level) {
        this.level = level;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof PairwisePrecedenceList))
            return false;
        PairwisePrecedenceList other = (PairwisePrecedenceList) obj;
        return type == other.type && Objects.equals(F1, other.F1) && Objects.equals(F2, other.F2)
                && level == other.level;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, F1, F2, level);
    }
}
