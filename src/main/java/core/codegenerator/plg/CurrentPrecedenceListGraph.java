/*
 * Answers precedence-list graph queries from the single feature interaction table given at
 * construction, by passing that table to FeatureInteractionTableTools helpers for the PU lists,
 * the feature precedence lists and the when precedence lists.
 */
package core.codegenerator.plg;

import core.compileresources.FeatureInteractionTable;

import java.util.List;
import java.util.Map;

/**
 * Hold the current precedence graph
 *
 */
public class CurrentPrecedenceListGraph implements PrecedenceListGraphInfo {

    /**
     * Held by reference, so changes made to the table later show up in later queries.
     */
    FeatureInteractionTable currenInteractionTable;

    public CurrentPrecedenceListGraph(FeatureInteractionTable currenInteractionTable) {
        super();
        this.currenInteractionTable = currenInteractionTable;
    }

    @Override
    public Map<String, List<ProgramUnitNode>> getPuList() {
        return FeatureInteractionTableTools.getPuList(this.currenInteractionTable);
    }

    @Override
    public FeatureConditionPrecedenceList getFeaturePL() {
        return FeatureInteractionTableTools.getPrecedenceLists(this.currenInteractionTable);
    }

    @Override
    public Map<String, List<PuConditionPrecedenceList>> getPuPL() {
        return null;
    }

    @Override
    public Map<String, List<WhenConditionPrecedenceList>> getWhenPL() {
        return FeatureInteractionTableTools.getWhenPL(this.currenInteractionTable);
    }

}
