/*
 * Holds the graph inputs in three maps and one feature precedence object, all created empty with
 * the instance. Each getter logs entry and the value at trace level and returns the field itself,
 * so entries a caller adds to a returned map are seen by every later call.
 */
package core.codegenerator.plg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrecedenceListGraphInfoImpl implements PrecedenceListGraphInfo {
	private static final Logger LOG = LoggerFactory.getLogger(PrecedenceListGraphInfoImpl.class);

	/**
	 * Package-private fields, so classes in this package can fill them directly as well as through
	 * the returned maps.
	 */
	Map<String, List<ProgramUnitNode>> puList = new HashMap<String, List<ProgramUnitNode>>();
	FeatureConditionPrecedenceList featurePL = new FeatureConditionPrecedenceList();
	Map<String, List<PuConditionPrecedenceList>> puPL = new HashMap<String, List<PuConditionPrecedenceList>>();
	Map<String, List<WhenConditionPrecedenceList>> whenPL = new HashMap<String, List<WhenConditionPrecedenceList>>();
	@Override
	public Map<String, List<ProgramUnitNode>> getPuList() {
		// The value is passed as a placeholder argument, so its toString runs only when trace
		// logging is enabled.
		LOG.trace("enter getPuList()");
		LOG.trace("return from getPuList() with puList: {}", puList);
		return puList;
	}
	@Override
	public FeatureConditionPrecedenceList getFeaturePL() {
		LOG.trace("enter getFeaturePL()");
		LOG.trace("return from getFeaturePL() with featurePL: {}", featurePL);
		return featurePL;
	}
	@Override
	public Map<String, List<PuConditionPrecedenceList>> getPuPL() {
		LOG.trace("enter getPuPL()");
		LOG.trace("return from getPuPL() with puPL: {}", puPL);
		return puPL;
	}
	@Override
	public Map<String, List<WhenConditionPrecedenceList>> getWhenPL() {
		LOG.trace("enter getWhenPL()");
		LOG.trace("return from getWhenPL() with whenPL: {}", whenPL);
		return whenPL;
	}

	
	

}
