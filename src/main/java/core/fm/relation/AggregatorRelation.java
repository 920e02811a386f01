/*
 * Models one cardinality relation that is mapped to XML through JAXB fields: a name F1, a set of
 * member names, and the bounds lowerbound and higherbound, which are both inclusive. validity and
 * value count the selected members in the same way. Each member name is looked up first as a
 * feature and then as an aggregator through FMStaticChecking, and the count is compared with the
 * bounds. equals and hashCode both compare the toString text, so they agree with each other.
 */
package core.fm.relation;

import core.fm.FM;
import core.fm.Feature;
import core.fm.staticchecking.FMStaticChecking;

import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
public class AggregatorRelation {
    /**
     * Name of the feature or aggregator that this relation constrains.
     */
    @XmlElement(name = "F1")
    private String F1;

    /**
     * A TreeSet keeps the names sorted, so toString, and therefore equals and hashCode, do not
     * depend on the order in which members were added.
     */
    @XmlElementWrapper(name = "featureSet")
    @XmlElement(name = "feature")
    private TreeSet<String> featureSet = new TreeSet<>();

    @XmlElement(name = "lowerbound")
    private int lowerbound;

    @XmlElement(name = "higherbound")
    private int higherbound;

    /**
     * FMStaticChecking.setSelectedFeature reads this flag to choose which relations to collect.
     */
    @XmlAttribute(name = "assigned")
    private boolean assigned;

    public int getLowerbound() {
        return lowerbound;
    }

    public void setLowerbound(int lowerbound) {
        this.lowerbound = lowerbound;
    }

    public int getHigherbound() {
        return higherbound;
    }

    public void setHigherbound(int higherbound) {
        this.higherbound = higherbound;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    public String getF1() {
        return F1;
    }

    public void setF1(String F1) {
        this.F1 = F1;
    }

    public TreeSet<String> getFeatureSet() {
        return featureSet;
    }

    public void setFeatureSet(TreeSet<String> featureSet) {
        this.featureSet = featureSet;
    }

    /**
     * If F1 is selected (as a feature or an aggregator), checks that the number of selected
     * members of featureSet lies within the bounds; otherwise the relation holds.
     */
    public boolean validity(FM fm) {
        // Counts the selected members. Each name is trimmed first. A name that matches no feature
        // is expected to name an aggregator, and that aggregator's state is counted instead.
        int count = 0;
        for (String fString : featureSet) {
            fString = fString.trim();
            Feature feature = FMStaticChecking.findFeature(fm, fString);
            if (feature != null) {
                if (feature.isState()) {
                    count++;
                }
            } else {
                if (FMStaticChecking.findAggregator(fm, fString).isState())
                    count++;
            }
        }

        // The bounds apply only when F1 is selected. For example, with <1:2> over {A, B, C} and A
        // and C selected, the count is 2, so the result is true. With F1 unselected, the result is
        // true whatever the count. F1 is looked up without trimming.
        Feature feature = FMStaticChecking.findFeature(fm, F1);
        if (feature != null) {
            if (feature.isState()) {
                return lowerbound <= count && count <= higherbound;
            } else {
                return true;
            }
        } else {
            if (FMStaticChecking.findAggregator(fm, F1).isState()) {
                return lowerbound <= count && count <= higherbound;
            } else {
                return true;
            }
        }
    }

    /**
     * Only used for aggregators
     */
    public boolean value(FM fm) {
        // Uses the same count as validity but ignores F1's own state. setSelectedFeature uses the
        // result as an aggregator's state.
        int count = 0;
        for (String fString : featureSet) {
            fString = fString.trim();
            Feature feature = FMStaticChecking.findFeature(fm, fString);
            if (feature != null) {
                if (feature.isState()) {
                    count++;
                }
            } else {
                if (FMStaticChecking.findAggregator(fm, fString).isState())
                    count++;
            }
        }
        return lowerbound <= count && count <= higherbound;
    }

    @Override
    public String toString() {
        return F1 + "  <" + lowerbound + ":" + higherbound + "> " + featureSet;
    }

    @Override
    public boolean equals(Object obj) {
        // The argument is cast directly, so it must be an AggregatorRelation.
        return this.toString().equals(((AggregatorRelation) obj).toString());
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }
}
