/*
 * Supplies fixed precedence-list-graph input through the four PrecedenceListGraphInfo getters, for
 * a configuration with the owner "this" and three features: _basicbjfeature, _multiplayerfeature
 * and _naturalfeature. getPuList maps event keys to program-unit nodes, each tagged with an owner
 * name, a method name and a state-check expression string. getFeaturePL, getWhenPL and getPuPL
 * give string-pair arrays that order those same owner names. The check and condition strings in
 * getWhenPL and getPuPL repeat those used in getPuList exactly, so editing one without the other
 * leaves them out of step.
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

public class MultiplayerNaturalPrecedenceListGraphTest implements PrecedenceListGraphInfo{
	/**
	 * Holds no state; each getter builds fresh maps, lists and arrays on every call, so a caller
	 * can alter a result without affecting the next call.
	 */
	public MultiplayerNaturalPrecedenceListGraphTest()
	{
		
	}
	public Map<String,List<ProgramUnitNode>> getPuList(){
		// Each key must be put before its first get, since HashMap.get on an absent key returns
		// null and the following add would throw NullPointerException; "enter" and "leave" are
		// then filled by several owners after their put.
		Map<String,List<ProgramUnitNode>> puList  = new  HashMap<String,List<ProgramUnitNode>>();
				puList.put("leave", new ArrayList<ProgramUnitNode>());
		puList.get("leave").add(new ProgramUnitNode("this", "mnLeavePlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("Stand", new ArrayList<ProgramUnitNode>());
		puList.get("Stand").add(new ProgramUnitNode("_basicbjfeature", "standAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("Hit", new ArrayList<ProgramUnitNode>());
		puList.get("Hit").add(new ProgramUnitNode("_basicbjfeature", "hitAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("enter", new ArrayList<ProgramUnitNode>());
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "dealCardToPlayer", "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "enterPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "enterJudge", "BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "GameOver", "BlackjackDomain.state.equalsToConstant(State.END)",null,null));
		// Within a key the ArrayList keeps insertion order, so "leave" ends up with the "this"
		// node first, then the _basicbjfeature, _multiplayerfeature and _naturalfeature nodes in
		// that order.
		puList.get("leave").add(new ProgramUnitNode("_basicbjfeature", "dealCardToDealer", "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_basicbjfeature", "leaveAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.put("Init", new ArrayList<ProgramUnitNode>());
		puList.get("Init").add(new ProgramUnitNode("_basicbjfeature", "initialize", "BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature", "initialize", "BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature", "mpLeaveDealCard", "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature", "mpLeavePlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature", "enterJudge", "BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
		puList.get("enter").add(new ProgramUnitNode("_naturalfeature", "naturalEnterPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
		// These two nodes share owner, key and PLAY check and differ only in the last argument, a
		// condition-getter expression; getWhenPL refers to them by these same two strings.
		puList.get("leave").add(new ProgramUnitNode("_naturalfeature", "naturalLeavePlay_0", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"_naturalfeature.get_naturalLeavePlay_0_condition()"));
		puList.get("leave").add(new ProgramUnitNode("_naturalfeature", "naturalLeavePlay_1", "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"_naturalfeature.get_naturalLeavePlay_1_condition()"));

		return puList;
	}
	public FeatureConditionPrecedenceList getFeaturePL()
	{
		// splist is empty, so every ordering here comes from pplist. Read first-over-second, the
		// six pairs fit one chain: this, _multiplayerfeature, _naturalfeature, _basicbjfeature,
		// with each earlier name paired with every later one.
		String[][] splist={};
		String[][] pplist={
				{"this","_basicbjfeature"},
				{"this","_multiplayerfeature"},
				{"this","_naturalfeature"},
				{"_multiplayerfeature","_basicbjfeature"},
				{"_multiplayerfeature","_naturalfeature"},
				{"_naturalfeature","_basicbjfeature"},
		};
		FeatureConditionPrecedenceList featureConditionPrecedenceLists=new FeatureConditionPrecedenceList(splist,pplist);
		return featureConditionPrecedenceLists;
	}
	public Map<String,List<WhenConditionPrecedenceList>> getWhenPL(){
		Map<String,List<WhenConditionPrecedenceList> > whenConditionPrecedenceLists =new HashMap<String,List<WhenConditionPrecedenceList>>();
		String[][] splist={};
		String[][] pplist={
				{"this","_basicbjfeature"},
				{"this","_multiplayerfeature"},
				{"this","_naturalfeature"},
				{"_multiplayerfeature","_basicbjfeature"},
				{"_multiplayerfeature","_naturalfeature"},
				{"_naturalfeature","_basicbjfeature"},
		};
		whenConditionPrecedenceLists.put("leave",new ArrayList<WhenConditionPrecedenceList>());
		// One entry per condition getter, both under "leave" with the PLAY check, matching the
		// naturalLeavePlay_0 and naturalLeavePlay_1 nodes in getPuList.
		whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this","leave","BlackjackDomain.state.equalsToConstant(State.PLAY)","_naturalfeature.get_naturalLeavePlay_0_condition()",null,splist,pplist));
		// New arrays with the same contents are built for the second entry, so the two
		// WhenConditionPrecedenceList objects share no array object.
		String[][] splist1={};
		String[][] pplist1={
				{"this","_basicbjfeature"},
				{"this","_multiplayerfeature"},
				{"this","_naturalfeature"},
				{"_multiplayerfeature","_basicbjfeature"},
				{"_multiplayerfeature","_naturalfeature"},
				{"_naturalfeature","_basicbjfeature"},
		};
				whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this","leave","BlackjackDomain.state.equalsToConstant(State.PLAY)","_naturalfeature.get_naturalLeavePlay_1_condition()",null,splist1,pplist1));
		return whenConditionPrecedenceLists;
	}
	
	public Map<String,List<PuConditionPrecedenceList>> getPuPL(){
		Map<String,List<PuConditionPrecedenceList> > puConditionPrecedenceLists =new HashMap<String,List<PuConditionPrecedenceList>>();
		String[][] splist={};
		String[][] pplist={
				{"this","_basicbjfeature"},
				{"this","_multiplayerfeature"},
				{"this","_naturalfeature"},
				{"_multiplayerfeature","_basicbjfeature"},
				{"_multiplayerfeature","_naturalfeature"},
				{"_naturalfeature","_basicbjfeature"},
		};
		// The "enter" key with the PLAY check corresponds to two nodes in getPuList, enterPlay and
		// naturalEnterPlay, neither of which carries a condition getter.
		puConditionPrecedenceLists.put("enter",new ArrayList<PuConditionPrecedenceList>());
		puConditionPrecedenceLists.get("enter").add(new PuConditionPrecedenceList("enter","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,splist,pplist));
		String[][] splist1={};
		String[][] pplist1={
				{"this","_basicbjfeature"},
				{"this","_multiplayerfeature"},
				{"this","_naturalfeature"},
				{"_multiplayerfeature","_basicbjfeature"},
				{"_multiplayerfeature","_naturalfeature"},
				{"_naturalfeature","_basicbjfeature"},
		};
		puConditionPrecedenceLists.put("leave",new ArrayList<PuConditionPrecedenceList>());
		// The "leave" key with the DEAL_CARD check corresponds to dealCardToDealer and
		// mpLeaveDealCard in getPuList; both entries here reuse the same pair chain as
		// getFeaturePL.
		puConditionPrecedenceLists.get("leave").add(new PuConditionPrecedenceList("leave","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,splist1,pplist1));
		return puConditionPrecedenceLists;
	}
}
