package core.fm.generation;

/**
 * Features F1 and F2 interact under an event when a condition holds. FMGeneration uses
 * toString() as the name of the interaction's aggregator in the stored feature model, and as the
 * prefix of the names derived from it, so the text depends only on the four fields and is the
 * same on every run. Example: F1 "A", F2 "B", event "e" and condition "x" give
 * "Interaction(A,B)@e[x]". The condition goes last, inside brackets, so the name never ends in
 * whitespace, which AggregatorRelation would trim off member names. Equality and hash follow
 * toString().
 */
public class PairwiseInteraction {
    private String F1;
    private String F2;
    private String event;
    private String condition;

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

    public void setEvent(String event) {
        this.event = event;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public String toString() {
        return "Interaction(" + F1 + "," + F2 + ")@" + event + "[" + condition + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof PairwiseInteraction))
            return false;
        return this.toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }
}
