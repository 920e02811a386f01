/*
 * Supplies hard-coded precedence-list graph inputs for a setup where the split units are owned by
 * "this" and the basic units by "_basicbjfeature". getPuList maps event keys to program-unit
 * nodes, getFeaturePL gives one feature-level pair, and getWhenPL gives "enter" entries keyed by
 * the split condition getters. Each method builds new collections on every call and depends on no
 * other, so call order does not matter.
 */
package core.codegenerator.plg.test;

import core.codegenerator.plg.FeatureConditionPrecedenceList;
import core.codegenerator.plg.PrecedenceListGraphInfo;
import core.codegenerator.plg.ProgramUnitNode;
import core.codegenerator.plg.PuConditionPrecedenceList;
import core.codegenerator.plg.WhenConditionPrecedenceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplitPrecedenceListGraphTest implements PrecedenceListGraphInfo {

	/**
	 * In "enter" and "leave", the units owned by this are added before the _basicbjfeature units.
	 * Only spEnterPlay_0 and spEnterPlay_1 carry a condition getter; the other nodes pass null
	 * there.
	 */
	@Override
	public Map<String, List<ProgramUnitNode>> getPuList() {
		Map<String,List<ProgramUnitNode>> puList=new HashMap<String, List<ProgramUnitNode>>();
		// The "enter" and "leave" lists must be put before any get-based add, including the later
		// _basicbjfeature adds. Otherwise get returns null and add throws.
		puList.put("enter", new ArrayList<ProgramUnitNode>());
		puList.get("enter").add(new ProgramUnitNode("this","spEnterPlay_0","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"this.get_spEnterPlay_0_condition()"));
		puList.get("enter").add(new ProgramUnitNode("this","spEnterPlay_1","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"this.get_spEnterPlay_1_condition()"));
		puList.get("enter").add(new ProgramUnitNode("this","splitEnterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
		puList.put("leave", new ArrayList<ProgramUnitNode>());
		puList.get("leave").add(new ProgramUnitNode("this","spLeavePlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.get("leave").add(new ProgramUnitNode("this","splitLeaveJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
		puList.put("Split", new ArrayList<ProgramUnitNode>());
		puList.get("Split").add(new ProgramUnitNode("this","split","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("Stand", new ArrayList<ProgramUnitNode>());
		puList.get("Stand").add(new ProgramUnitNode("_basicbjfeature","standAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("Hit", new ArrayList<ProgramUnitNode>());
		puList.get("Hit").add(new ProgramUnitNode("_basicbjfeature","hitAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","dealCardToPlayer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","GameOver","BlackjackDomain.state.equalsToConstant(State.END)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","dealCardToDealer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","leaveAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("Init", new ArrayList<ProgramUnitNode>());
		puList.get("Init").add(new ProgramUnitNode("_basicbjfeature","initialize","BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
		return puList;
	}

	@Override
	public FeatureConditionPrecedenceList getFeaturePL() {
		// The only pair places this before _basicbjfeature in the first array, and the second
		// array is empty.
		String[][] splist=new String[][]{{"this", "_basicbjfeature"}};
		String[][] pplist=new String[][]{};
		FeatureConditionPrecedenceList featureConditionPrecedenceLists=new FeatureConditionPrecedenceList(splist, pplist);
		return featureConditionPrecedenceLists;
	}

	/**
	 * Both entries hold the single pair this/_basicbjfeature, and the condition decides its array:
	 * with spEnterPlay_0 it is in the second array, and with spEnterPlay_1 it is in the first.
	 * Only "enter" gets entries, although getPuList also has "leave" units.
	 */
	@Override
	public Map<String, List<WhenConditionPrecedenceList>> getWhenPL() {
		Map<String, List<WhenConditionPrecedenceList>> whenConditionPrecedenceLists=new HashMap<String, List<WhenConditionPrecedenceList>>();
		String[][] splist=new String[][]{};
		String[][] pplist=new String[][]{{"this", "_basicbjfeature"}};
		whenConditionPrecedenceLists.put("enter", new ArrayList<WhenConditionPrecedenceList>());
		whenConditionPrecedenceLists.get("enter").add(new WhenConditionPrecedenceList("this", "enter", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "this.get_spEnterPlay_0_condition()", null, splist, pplist));
		String[][] splist1=new String[][]{{"this", "_basicbjfeature"}};
		String[][] pplist1=new String[][]{};
		whenConditionPrecedenceLists.get("enter").add(new WhenConditionPrecedenceList("this", "enter", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "this.get_spEnterPlay_1_condition()", null, splist1, pplist1));
		return whenConditionPrecedenceLists;
	}

	/**
	 * Returns null instead of an empty map, so a caller must check for null.
	 */
	@Override
	public Map<String, List<PuConditionPrecedenceList>> getPuPL() {
		return null;
	}

}
