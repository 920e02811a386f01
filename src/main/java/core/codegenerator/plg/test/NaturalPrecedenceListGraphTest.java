/*
 * Supplies precedence-list-graph input for a configuration in which "this" holds the
 * natural-feature methods alongside _basicbjfeature. getPuList maps event keys to program-unit
 * nodes with an owner, a method name and a state-check string, plus a condition-getter string on
 * two leave nodes. getFeaturePL orders the two owners, getWhenPL gives one entry per condition
 * getter, and getPuPL returns null. The condition strings in getWhenPL repeat those in getPuList
 * exactly.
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

public class NaturalPrecedenceListGraphTest implements PrecedenceListGraphInfo{
	public NaturalPrecedenceListGraphTest()
	{
		
	}
	public Map<String,List<ProgramUnitNode>> getPuList(){
		Map<String,List<ProgramUnitNode>> puList  = new  HashMap<String,List<ProgramUnitNode>>();
		// "enter" and "leave" are put up front because later lines append _basicbjfeature nodes to
		// them; get on a key never put returns null, and the add would then throw
		// NullPointerException.
		puList.put("enter", new ArrayList<ProgramUnitNode>());
		puList.get("enter").add(new ProgramUnitNode("this", "naturalEnterPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("leave", new ArrayList<ProgramUnitNode>());
		// Both naturalLeavePlay nodes name their condition getter on "this", whereas
		// MultiplayerNaturalPrecedenceListGraphTest names the same getters on _naturalfeature.
		puList.get("leave").add(new ProgramUnitNode("this", "naturalLeavePlay_0", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"this.get_naturalLeavePlay_0_condition()"));
		puList.get("leave").add(new ProgramUnitNode("this", "naturalLeavePlay_1", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"this.get_naturalLeavePlay_1_condition()"));
		puList.put("Stand", new ArrayList<ProgramUnitNode>());
		puList.get("Stand").add(new ProgramUnitNode("_basicbjfeature", "standAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("Hit", new ArrayList<ProgramUnitNode>());
		puList.get("Hit").add(new ProgramUnitNode("_basicbjfeature", "hitAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "dealCardToPlayer", "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "enterPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "enterJudge", "BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "GameOver", "BlackjackDomain.state.equalsToConstant(State.END)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_basicbjfeature", "dealCardToDealer", "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_basicbjfeature", "leaveAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("Init", new ArrayList<ProgramUnitNode>());
		puList.get("Init").add(new ProgramUnitNode("_basicbjfeature", "initialize", "BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));

		return puList;
	}
	public FeatureConditionPrecedenceList getFeaturePL()
	{
		// One pair in splist and none in pplist; getWhenPL uses the same pair but places it
		// differently in each of its two entries.
		String[][] splist={
				{"this","_basicbjfeature"}
		};
		String[][] pplist={};
		FeatureConditionPrecedenceList featureConditionPrecedenceLists=new FeatureConditionPrecedenceList(splist,pplist);
		return featureConditionPrecedenceLists;
	}
	public Map<String,List<WhenConditionPrecedenceList>> getWhenPL(){
		Map<String,List<WhenConditionPrecedenceList> > whenConditionPrecedenceLists =new HashMap<String,List<WhenConditionPrecedenceList>>();
		// For the _0 getter the pair goes in pplist and splist is empty; for the _1 getter below
		// it is the other way round. The two "leave" entries with the PLAY check therefore differ
		// both in condition string and in which array holds the pair.
		String[][] splist={};
		String[][] pplist={
				{"this","_basicbjfeature"}
		};
		whenConditionPrecedenceLists.put("leave",new ArrayList<WhenConditionPrecedenceList>());
		whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this","leave","BlackjackDomain.state.equalsToConstant(State.PLAY)","this.get_naturalLeavePlay_0_condition()",null,splist,pplist));
		String[][] splist1={
				{"this","_basicbjfeature"}
		};
		String[][] pplist1={};
		whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this","leave","BlackjackDomain.state.equalsToConstant(State.PLAY)","this.get_naturalLeavePlay_1_condition()",null,splist1,pplist1));
		return whenConditionPrecedenceLists;
	}
	public Map<String,List<PuConditionPrecedenceList>> getPuPL(){
		// Returns null, not an empty map, so a caller must check for null before using it.
		return null;
	}
}
