/*
 * Supplies fixed, hard-coded precedence-list graph inputs for a setup in which units are owned by
 * "this", "_naturalfeature", "_splitfeature" and "_basicbjfeature". getPuList maps event keys to
 * program-unit nodes, getFeaturePL gives feature-level ordered pairs, and getWhenPL gives
 * per-event entries whose pair placement depends on which condition getters are combined. Every
 * call builds new collections, so the methods share no state and can be called in any order.
 * getPuPL returns null, so a caller must handle that case.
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

public class NaturalSplitPrecedenceListGraphTest implements PrecedenceListGraphInfo{

	/**
	 * Builds the program units for each event key. Each node gets its owner, unit name, a state
	 * guard expression, a null fourth argument, and either null or a condition-getter expression.
	 * Within "enter" and "leave" the units are added in owner order: this, then _naturalfeature,
	 * then _splitfeature, then _basicbjfeature.
	 */
	@Override
	public Map<String, List<ProgramUnitNode>> getPuList() {
		Map<String,List<ProgramUnitNode>> puList=new HashMap<String, List<ProgramUnitNode>>();
		// The "enter" and "leave" lists are created only by these put calls, and every later add
		// fetches them with get. Moving an add above its put would make get return null and throw
		// a NullPointerException.
		puList.put("enter", new ArrayList<ProgramUnitNode>());
		puList.get("enter").add(new ProgramUnitNode("this","fpEnterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("leave", new ArrayList<ProgramUnitNode>());
		// Units with a non-null fifth argument come in _0/_1 pairs. getWhenPL combines
		// fpLeavePlay_0/_1 with naturalLeavePlay_0/_1 into its four "leave" entries.
		puList.get("leave").add(new ProgramUnitNode("this","fpLeavePlay_0","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"this.get_fpLeavePlay_0_condition()"));
		puList.get("leave").add(new ProgramUnitNode("this","fpLeavePlay_1","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"this.get_fpLeavePlay_1_condition()"));
		puList.get("enter").add(new ProgramUnitNode("_naturalfeature","naturalEnterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_naturalfeature","naturalLeavePlay_0","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"_naturalfeature.get_naturalLeavePlay_0_condition()"));
		puList.get("leave").add(new ProgramUnitNode("_naturalfeature","naturalLeavePlay_1","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"_naturalfeature.get_naturalLeavePlay_1_condition()"));
		// These two condition getters are the ones behind the two "enter" entries in getWhenPL.
		puList.get("enter").add(new ProgramUnitNode("_splitfeature","spEnterPlay_0","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"_splitfeature.get_spEnterPlay_0_condition()"));
		puList.get("enter").add(new ProgramUnitNode("_splitfeature","spEnterPlay_1","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"_splitfeature.get_spEnterPlay_1_condition()"));
		// Guards are not all State.PLAY: this unit and splitLeaveJudge use State.JUDGE, and the
		// basic units below use DEAL_CARD, END and INIT.
		puList.get("enter").add(new ProgramUnitNode("_splitfeature","splitEnterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_splitfeature","spLeavePlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_splitfeature","splitLeaveJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
		puList.put("Split", new ArrayList<ProgramUnitNode>());
		puList.get("Split").add(new ProgramUnitNode("_splitfeature","split","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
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

	/**
	 * Both _naturalfeature and _splitfeature are paired ahead of _basicbjfeature in the first
	 * array, and the second array is empty. The "this" owner appears in no pair here, although it
	 * owns units.
	 */
	@Override
	public FeatureConditionPrecedenceList getFeaturePL() {
		String[][] splist=new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"_splitfeature", "_basicbjfeature"}};
		String[][] pplist=new String[][]{};
		FeatureConditionPrecedenceList featureConditionPrecedenceLists=new FeatureConditionPrecedenceList(splist, pplist);
		return featureConditionPrecedenceLists;
	}

	/**
	 * Builds one entry for each combination of condition getters. Within one event key, every
	 * entry spreads the same six ordered pairs over its two arrays, and the condition decides
	 * which array a pair lands in. "enter" orders _naturalfeature before _splitfeature, while
	 * "leave" orders _splitfeature before _naturalfeature.
	 */
	@Override
	public Map<String, List<WhenConditionPrecedenceList>> getWhenPL() {
		Map<String, List<WhenConditionPrecedenceList>> whenConditionPrecedenceLists=new HashMap<String, List<WhenConditionPrecedenceList>>();
		String[][] splist=new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"_naturalfeature", "_splitfeature"}, {"this", "_basicbjfeature"}, {"this", "_naturalfeature"}, {"this", "_splitfeature"}};
		// With spEnterPlay_0 the pair _splitfeature/_basicbjfeature sits in the second array. With
		// spEnterPlay_1, in the next entry, it moves to the first array and the second array is
		// empty.
		String[][] pplist=new String[][]{{"_splitfeature", "_basicbjfeature"}};
		whenConditionPrecedenceLists.put("enter", new ArrayList<WhenConditionPrecedenceList>());
		whenConditionPrecedenceLists.get("enter").add(new WhenConditionPrecedenceList("this", "enter", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_splitfeature.get_spEnterPlay_0_condition()", null, splist, pplist));
		String[][] splist1=new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"_naturalfeature", "_splitfeature"}, {"this", "_basicbjfeature"}, {"this", "_naturalfeature"}, {"this", "_splitfeature"}, {"_splitfeature", "_basicbjfeature"}};
		String[][] pplist1=new String[][]{};
		whenConditionPrecedenceLists.get("enter").add(new WhenConditionPrecedenceList("this", "enter", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_splitfeature.get_spEnterPlay_1_condition()", null, splist1, pplist1));
		// Two rules hold across all four leave entries. With naturalLeavePlay_0 the pair
		// _naturalfeature/_basicbjfeature is in the second array, and with naturalLeavePlay_1 it
		// is in the first. With fpLeavePlay_0 the pair _splitfeature/_naturalfeature is in the
		// second array, and with fpLeavePlay_1 it is in the first.
		String[][] splist2=new String[][]{{"this", "_basicbjfeature"}, {"this", "_naturalfeature"}, {"this", "_splitfeature"}, {"_splitfeature", "_basicbjfeature"}};
		String[][] pplist2=new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"_splitfeature", "_naturalfeature"}};
		whenConditionPrecedenceLists.put("leave", new ArrayList<WhenConditionPrecedenceList>());
		// For example, naturalLeavePlay_0 && fpLeavePlay_0 puts both switching pairs in the second
		// array, which leaves four pairs in the first.
		whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this", "leave", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_naturalfeature.get_naturalLeavePlay_0_condition()&&this.get_fpLeavePlay_0_condition()", null, splist2, pplist2));
		String[][] splist3=new String[][]{{"this", "_basicbjfeature"}, {"this", "_naturalfeature"}, {"this", "_splitfeature"}, {"_splitfeature", "_basicbjfeature"}, {"_splitfeature", "_naturalfeature"}};
		String[][] pplist3=new String[][]{{"_naturalfeature", "_basicbjfeature"}};
		whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this", "leave", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_naturalfeature.get_naturalLeavePlay_0_condition()&&this.get_fpLeavePlay_1_condition()", null, splist3, pplist3));
		String[][] splist4=new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"this", "_basicbjfeature"}, {"this", "_naturalfeature"}, {"this", "_splitfeature"}, {"_splitfeature", "_basicbjfeature"}};
		String[][] pplist4=new String[][]{{"_splitfeature", "_naturalfeature"}};
		whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this", "leave", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_naturalfeature.get_naturalLeavePlay_1_condition()&&this.get_fpLeavePlay_0_condition()", null, splist4, pplist4));
		String[][] splist5=new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"this", "_basicbjfeature"}, {"this", "_naturalfeature"}, {"this", "_splitfeature"}, {"_splitfeature", "_basicbjfeature"}, {"_splitfeature", "_naturalfeature"}};
		String[][] pplist5=new String[][]{};
		// With both _1 conditions, both switching pairs are in the first array, so the second
		// array is empty.
		whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this", "leave", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_naturalfeature.get_naturalLeavePlay_1_condition()&&this.get_fpLeavePlay_1_condition()", null, splist5, pplist5));
		// Only "enter" and "leave" get entries here; the "Split", "Stand", "Hit" and "Init" keys
		// from getPuList have none.
		return whenConditionPrecedenceLists;
	}

	/**
	 * Returns null rather than an empty map, so callers must null-check the result before use.
	 */
	@Override
	public Map<String, List<PuConditionPrecedenceList>> getPuPL() {
		return null;
	}

}
