/*
 * Supplies precedence-list-graph input for a configuration in which "this" holds the multiplayer
 * methods and _basicbjfeature holds the basic game methods. getPuList maps event keys to
 * program-unit nodes, each tagged with an owner, a method name and a state-check string.
 * getFeaturePL orders the two owners. The condition-level getters give nothing: getWhenPL returns
 * an empty map and getPuPL returns null.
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

public class MultiplayerPrecedenceListGraphTest implements PrecedenceListGraphInfo{
	public MultiplayerPrecedenceListGraphTest()
	{
		
	}
	public Map<String,List<ProgramUnitNode>> getPuList(){
		Map<String,List<ProgramUnitNode>> puList  = new  HashMap<String,List<ProgramUnitNode>>();
				// "leave" is put first because the four "this" nodes, and later the two
				// _basicbjfeature nodes, are appended to it. Each key must be put before its first
				// get, or get returns null and add throws NullPointerException.
				puList.put("leave", new ArrayList<ProgramUnitNode>());
		puList.get("leave").add(new ProgramUnitNode("this", "initialize", "BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
		puList.get("leave").add(new ProgramUnitNode("this", "mpLeaveDealCard", "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
		puList.get("leave").add(new ProgramUnitNode("this", "mpLeavePlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.get("leave").add(new ProgramUnitNode("this", "enterJudge", "BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
		puList.put("Stand", new ArrayList<ProgramUnitNode>());
		puList.get("Stand").add(new ProgramUnitNode("_basicbjfeature", "standAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("Hit", new ArrayList<ProgramUnitNode>());
		puList.get("Hit").add(new ProgramUnitNode("_basicbjfeature", "hitAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("enter", new ArrayList<ProgramUnitNode>());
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
		// The single ordering pair sits in splist while pplist is empty, the reverse of
		// MultiplayerNaturalPrecedenceListGraphTest, where every pair is in pplist.
		String[][] splist={
				{"this","_basicbjfeature"}
		};
		String[][] pplist={};
		FeatureConditionPrecedenceList featureConditionPrecedenceLists=new FeatureConditionPrecedenceList(splist,pplist);
		return featureConditionPrecedenceLists;
	}
	public Map<String,List<WhenConditionPrecedenceList>> getWhenPL(){
		Map<String,List<WhenConditionPrecedenceList> > whenConditionPrecedenceLists =new HashMap<String,List<WhenConditionPrecedenceList>>();
		// Returns an empty map rather than null, so callers can iterate it without a null check.
		return whenConditionPrecedenceLists;
	}
	public Map<String,List<PuConditionPrecedenceList>> getPuPL(){
		// Returns null, unlike getWhenPL, so any caller must test for null before reading the map.
		return null;
	}
}
