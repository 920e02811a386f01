/*
 * Static helpers that record which features of an FM are selected and then check every cardinality
 * relation against that selection. setSelectedFeature must run first. It clears every feature
 * state and then selects the listed names, writing only feature states. checking then walks the
 * FM's cardinality set and reports each relation whose F1 is selected but whose member count is
 * out of bounds. Both lookups scan linearly for an exact, case-sensitive name match.
 */
package core.fm.staticchecking;

import core.fm.Aggregator;
import core.fm.FM;
import core.fm.Feature;
import core.fm.relation.AggregatorRelation;

import java.util.ArrayList;

public class FMStaticChecking {
    /**
     * Used to set the state of features and aggregators
     */
    public static void setSelectedFeature(FM fm, String[] featurelist) {
        // Clears all feature states first, so features selected by an earlier call do not stay
        // selected. Afterwards the selection is exactly the listed names.
        for (Feature f : fm.getFeatureSet()) {
            f.setState(false);
        }
        //1.assign features
        for (String fString : featurelist) {
            // Each listed name, once trimmed, is expected to match an existing feature exactly.
            findFeature(fm, fString.trim()).setState(true);
        }

        ArrayList<AggregatorRelation> cardinalities = new ArrayList<>();
        for (AggregatorRelation cardinality : fm.getCardinalitySet()) {
            if (cardinality.isAssigned())
                cardinalities.add(cardinality);
        }

        boolean skipAggregatorAssignment = true;
        if (skipAggregatorAssignment) {
            return;
        }


        //2. assign aggregators
        while (!cardinalities.isEmpty()) {
            for (int i = 0; i < cardinalities.size(); i++) {
                AggregatorRelation cardinality = cardinalities.get(i);
                boolean allset = true;
                for (String fString : cardinality.getFeatureSet()) {
                    Aggregator a = findAggregator(fm, fString);
                    if (a != null && !a.isAssigned()) {
                        allset = false;
                        break;
                    }
                }
                if (allset) {
                    Aggregator a = findAggregator(fm, cardinality.getF1());
                    a.setState(cardinality.value(fm));
                    a.setAssigned(true);
                    cardinalities.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * @return true if no relation constraint is violated
     */
    public static boolean checking(FM fm) {
        boolean result = true;
        // A relation is checked only when its F1, a feature or otherwise an aggregator, is
        // selected. Each violated relation is printed.
        for (AggregatorRelation cardinality : fm.getCardinalitySet()) {
            Feature f = findFeature(fm, cardinality.getF1());
            if (f != null) {
                // validity tests F1's state again itself. The outer test only decides which
                // relations get reported. For example, if F1 is selected and validity returns
                // false, the relation is printed and the result becomes false.
                if (f.isState() && cardinality.validity(fm) == false) {
                    result = false;
                    System.out.println("[ERROR] You violate a relation-constrain:");
                    System.out.println(cardinality);
                }
            } else {
                if (findAggregator(fm, cardinality.getF1()).isState() && cardinality.validity(fm) == false) {
                    result = false;
                    System.out.println("[ERROR] You violate a relation-constrain:");
                    System.out.println(cardinality);
                }
            }
        }
        return result;
    }

    // Used to find a Feature
    public static Feature findFeature(FM fm, String featureName) {
        // Returns the first feature with exactly this name, or null if none matches.
        Feature feature = null;
        for (Feature f : fm.getFeatureSet()) {
            if (f.getName().equals(featureName)) {
                return f;
            }
        }
        return feature;
    }

    // Used to find a Aggregator
    public static Aggregator findAggregator(FM fm, String aName) {
        // Returns the first aggregator with exactly this name, or null if none matches.
        Aggregator aggregator = null;
        for (Aggregator a : fm.getAggregatorSet()) {
            if (a.getName().equals(aName)) {
                return a;
            }
        }
        return aggregator;
    }
}
