/*
 * Supplies program-unit lists and when/PU precedence lists keyed by string, plus one feature-level
 * precedence list.
 */
package core.codegenerator.plg;

import java.util.List;
import java.util.Map;

public interface PrecedenceListGraphInfo {	
	public Map<String, List<ProgramUnitNode>> getPuList();
	public FeatureConditionPrecedenceList getFeaturePL();
	public Map<String, List<PuConditionPrecedenceList>> getPuPL();
	public Map<String, List<WhenConditionPrecedenceList>> getWhenPL();
	


}
