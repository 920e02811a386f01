/*
 * Builds code-generation input tables for blackjack feature compositions, one static method per
 * composition. Each method fills a map from event name ("enter", "leave", "Hit", "Stand", "Init",
 * "Split") to ProgramUnitNode entries. Each entry names a receiver expression, a method name and a
 * test string on BlackjackDomain.state. Compositions then record how their receivers relate
 * through two-column String pair arrays: once for the whole composition via
 * FeatureConditionPrecedenceList, and again per event via WhenConditionPrecedenceList or
 * PuConditionPrecedenceList. Every map and list is a local created inside its call, and main runs
 * the builders in turn before printing "done".
 */
package core.datastructure.feature;

import core.codegenerator.plg.ProgramUnitNode;
import core.codegenerator.plg.PuConditionPrecedenceList;
import core.codegenerator.plg.WhenConditionPrecedenceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static builder methods and main, with no fields, so no state carries from one builder
 * call to the next.
 */
public class Parameters {

    /**
     * Registers the base set of program units, all on receiver "this": one each under Stand, Hit
     * and Init, two under leave and four under enter. No FeatureConditionPrecedenceList is built,
     * and both precedence maps are created empty.
     */
    static void bj(){
        Map<String, List<ProgramUnitNode>> puList = new HashMap<>();
        // Each key must be put before puList.get(key) is used, because HashMap.get returns null
        // for an absent key and the chained add would throw NullPointerException. Putting an
        // existing key again would replace its list and drop the entries added before.
        puList.put("Stand", new ArrayList<>());
        // Arguments as passed throughout this file: receiver expression, method name, a state test
        // string, null, and an optional condition expression string. Every entry here passes null
        // for the last two.
        puList.get("Stand").add(new ProgramUnitNode("this","standAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Hit", new ArrayList<>());
        puList.get("Hit").add(new ProgramUnitNode("this","hitAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("enter", new ArrayList<>());
        // The enter list ends up ordered DEAL_CARD, PLAY, JUDGE, END, because ArrayList keeps the
        // order of the add calls.
        puList.get("enter").add(new ProgramUnitNode("this","dealCardToPlayer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("enter").add(new ProgramUnitNode("this","enterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("enter").add(new ProgramUnitNode("this","enterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.get("enter").add(new ProgramUnitNode("this","GameOver","BlackjackDomain.state.equalsToConstant(State.END)",null,null));
        puList.put("leave", new ArrayList<>());
        // Leave holds two units, one for DEAL_CARD and one for PLAY, each with no extra condition.
        puList.get("leave").add(new ProgramUnitNode("this","dealCardToDealer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("leave").add(new ProgramUnitNode("this","leaveAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Init", new ArrayList<>());
        puList.get("Init").add(new ProgramUnitNode("this","initialize","BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
        // Both precedence maps stay empty in this method.
        Map<String,List<PuConditionPrecedenceList>> puConditionPrecedenceLists = new HashMap<>();
        Map<String,List<WhenConditionPrecedenceList>> whenConditionPrecedenceLists =new HashMap<>();


    }

    /**
     * Adds units on "this" (naturalEnterPlay and two condition-gated leave units) and reuses the
     * whole base set under receiver "_basicbjfeature". It then records a composition-wide pair
     * list and one WhenConditionPrecedenceList per leave condition.
     */
    static void natural(){
        Map<String, List<ProgramUnitNode>> puList = new HashMap<>();
        Map<String, List<WhenConditionPrecedenceList>> whenConditionPrecedenceLists = new HashMap<>();
        Map<String, List<PuConditionPrecedenceList>> puConditionPrecedenceLists = new HashMap<>();
        puList.put("enter", new ArrayList<>());
        puList.get("enter").add(new ProgramUnitNode("this","naturalEnterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("leave", new ArrayList<>());
        // The fifth argument ties this unit to this.get_naturalLeavePlay_0_condition(). The next
        // entry pairs naturalLeavePlay_1 with the _1 getter, so both units share the PLAY test and
        // differ only by that condition string.
        puList.get("leave").add(new ProgramUnitNode("this","naturalLeavePlay_0","BlackjackDomain.state.equalsToConstant(State.PLAY)", null,"this.get_naturalLeavePlay_0_condition()"));
        puList.get("leave").add(new ProgramUnitNode("this","naturalLeavePlay_1","BlackjackDomain.state.equalsToConstant(State.PLAY)", null,"this.get_naturalLeavePlay_1_condition()"));
        puList.put("Stand", new ArrayList<>());
        // From here on the base set reappears with "_basicbjfeature" as receiver in place of
        // "this", with the same method names and state tests as in bj.
        puList.get("Stand").add(new ProgramUnitNode("_basicbjfeature","standAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Hit", new ArrayList<>());
        puList.get("Hit").add(new ProgramUnitNode("_basicbjfeature","hitAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        // These adds reuse the "enter" and "leave" lists already put above rather than putting new
        // ones, so the basic units follow this feature's own units. Enter ends up as
        // naturalEnterPlay, dealCardToPlayer, enterPlay, enterJudge, GameOver.
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","dealCardToPlayer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","GameOver","BlackjackDomain.state.equalsToConstant(State.END)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","dealCardToDealer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","leaveAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Init", new ArrayList<>());
        puList.get("Init").add(new ProgramUnitNode("_basicbjfeature","initialize","BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
        // Each row is a pair of receiver strings. Here the single pair {"this","_basicbjfeature"}
        // goes into splist, and pplist is a zero-row array rather than null.
        String [][] splist = new String[][]{{"this","_basicbjfeature"}};
        String [][] pplist = new String[][]{};
        FeatureConditionPrecedenceList featureConditionPrecedenceList = new FeatureConditionPrecedenceList(splist,pplist);
        // The per-condition lists swap that pair between the two arrays. Under the _0 condition it
        // sits in pplist1 with splist1 empty; under the _1 condition it sits in splist2 with
        // pplist2 empty, which matches the composition-wide split.
        String [][] splist1 = new String[][]{  };
        String [][] pplist1 = new String[][]{{"this","_basicbjfeature"}};
        whenConditionPrecedenceLists.put("leave",new ArrayList<>());
        // Arguments as passed: receiver "this", the event key this list is filed under, the shared
        // PLAY test, a condition string, null, then the two pair arrays. The condition string is
        // the same text as the fifth argument of the naturalLeavePlay_0 unit.
        whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this","leave","BlackjackDomain.state.equalsToConstant(State.PLAY)","this.get_naturalLeavePlay_0_condition()",null,splist1,pplist1));
        String [][] splist2 = new String[][]{{"this","_basicbjfeature"}};
        String [][] pplist2 = new String[][]{};
        whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this","leave","BlackjackDomain.state.equalsToConstant(State.PLAY)","this.get_naturalLeavePlay_1_condition()",null,splist2,pplist2));


    }


    /**
     * Adds four leave units on "this", one for each of INIT, DEAL_CARD, PLAY and JUDGE, then the
     * base set under "_basicbjfeature". Only the composition-wide pair list is built, and both
     * per-event precedence maps are left empty.
     */
    static void mp (){
        Map<String, List<ProgramUnitNode>> puList = new HashMap<>();
        Map<String, List<WhenConditionPrecedenceList>> whenConditionPrecedenceLists = new HashMap<>();
        Map<String, List<PuConditionPrecedenceList>> puConditionPrecedenceLists = new HashMap<>();
        puList.put("leave", new ArrayList<>());
        // initialize and enterJudge are filed under "leave" for "this", while the basic feature
        // files initialize under Init and enterJudge under enter. The same method names therefore
        // appear on two receivers and under two events.
        puList.get("leave").add(new ProgramUnitNode("this","initialize","BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
        puList.get("leave").add(new ProgramUnitNode("this","mpLeaveDealCard","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("leave").add(new ProgramUnitNode("this","mpLeavePlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("leave").add(new ProgramUnitNode("this","enterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.put("Stand", new ArrayList<>());
        puList.get("Stand").add(new ProgramUnitNode("_basicbjfeature","standAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Hit", new ArrayList<>());
        puList.get("Hit").add(new ProgramUnitNode("_basicbjfeature","hitAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("enter", new ArrayList<>());
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","dealCardToPlayer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","GameOver","BlackjackDomain.state.equalsToConstant(State.END)",null,null));
        // The basic leave units append after the four own units, so leave holds six entries:
        // initialize, mpLeaveDealCard, mpLeavePlay, enterJudge, dealCardToDealer, leaveAtPlay.
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","dealCardToDealer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","leaveAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Init", new ArrayList<>());
        puList.get("Init").add(new ProgramUnitNode("_basicbjfeature","initialize","BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
        // This is the same pair shape as in natural: {"this","_basicbjfeature"} in splist and a
        // zero-row pplist.
        String [][] splist = new String[][]{{"this","_basicbjfeature"}};
        String [][] pplist = new String[][]{};
        FeatureConditionPrecedenceList featureConditionPrecedenceList = new FeatureConditionPrecedenceList(splist,pplist);

    }

    /**
     * Adds its own units on "this" under enter, leave and a Split key, two of them gated by
     * condition getters. It then adds the base set under "_basicbjfeature" and records
     * per-condition precedence for enter, the event whose units carry those conditions.
     */
    static void sp (){
        Map<String, List<ProgramUnitNode>> puList = new HashMap<>();
        Map<String, List<WhenConditionPrecedenceList>> whenConditionPrecedenceLists = new HashMap<>();
        Map<String, List<PuConditionPrecedenceList>> puConditionPrecedenceLists = new HashMap<>();
        puList.put("enter", new ArrayList<>());
        // spEnterPlay_0 and spEnterPlay_1 share the PLAY test and differ only in the condition
        // getter passed last.
        puList.get("enter").add(new ProgramUnitNode("this","spEnterPlay_0","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"this.get_spEnterPlay_0_condition()"));
        puList.get("enter").add(new ProgramUnitNode("this","spEnterPlay_1","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"this.get_spEnterPlay_1_condition()"));
        // JUDGE units appear under both enter and leave (splitEnterJudge and splitLeaveJudge),
        // neither with an extra condition.
        puList.get("enter").add(new ProgramUnitNode("this","splitEnterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.put("leave", new ArrayList<>());
        puList.get("leave").add(new ProgramUnitNode("this","spLeavePlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("leave").add(new ProgramUnitNode("this","splitLeaveJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        // Split is a key no earlier builder used, so it needs its own put before the add.
        puList.put("Split", new ArrayList<>());
        puList.get("Split").add(new ProgramUnitNode("this","split","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Stand", new ArrayList<>());
        puList.get("Stand").add(new ProgramUnitNode("_basicbjfeature","standAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Hit", new ArrayList<>());
        puList.get("Hit").add(new ProgramUnitNode("_basicbjfeature","hitAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        // The basic enter units append to a list that already holds three own units, giving seven
        // enter entries in all.
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","dealCardToPlayer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","GameOver","BlackjackDomain.state.equalsToConstant(State.END)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","dealCardToDealer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","leaveAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Init", new ArrayList<>());
        puList.get("Init").add(new ProgramUnitNode("_basicbjfeature","initialize","BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
        String [][] splist = new String[][]{{"this","_basicbjfeature"}};
        String [][] pplist = new String[][]{};
        FeatureConditionPrecedenceList featureConditionPrecedenceList = new FeatureConditionPrecedenceList(splist,pplist);
        // This is the same swap as in natural, now keyed to the enter conditions: spEnterPlay_0
        // goes with pplist1 holding {"this","_basicbjfeature"}, and spEnterPlay_1 goes with
        // splist2 holding it.
        String [][] splist1 = new String[][]{  };
        String [][] pplist1 = new String[][]{{"this","_basicbjfeature"}};
        // The when map is keyed by event name, here "enter", and the second constructor argument
        // repeats that name.
        whenConditionPrecedenceLists.put("enter",new ArrayList<>());
        whenConditionPrecedenceLists.get("enter").add(new WhenConditionPrecedenceList("this","enter","BlackjackDomain.state.equalsToConstant(State.PLAY)","this.get_spEnterPlay_0_condition()",null,splist1,pplist1));
        String [][] splist2 = new String[][]{{"this","_basicbjfeature"}};
        String [][] pplist2 = new String[][]{};
        whenConditionPrecedenceLists.get("enter").add(new WhenConditionPrecedenceList("this","enter","BlackjackDomain.state.equalsToConstant(State.PLAY)","this.get_spEnterPlay_1_condition()",null,splist2,pplist2));


    }

    /**
     * Combines three receivers with no units of its own on "this": the base set on
     * "_basicbjfeature", then "_multiplayerfeature" units mirroring mp's leave units, then
     * "_naturalfeature" units mirroring natural's. Besides the composition-wide pair list, it adds
     * WhenConditionPrecedenceList entries for the two natural leave conditions. It also adds
     * PuConditionPrecedenceList entries for enter at PLAY and leave at DEAL_CARD.
     */
    public static void mpnat(){
        Map<String,List<ProgramUnitNode>> puList = new HashMap<>();
        Map<String,List<WhenConditionPrecedenceList>> whenConditionPrecedenceLists = new HashMap<>();
        Map<String,List<PuConditionPrecedenceList>> puConditionPrecedenceLists = new HashMap<>();
        puList.put("Stand", new ArrayList<>());
        puList.get("Stand").add(new ProgramUnitNode("_basicbjfeature","standAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Hit", new ArrayList<>());
        puList.get("Hit").add(new ProgramUnitNode("_basicbjfeature","hitAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("enter", new ArrayList<>());
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","dealCardToPlayer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","GameOver","BlackjackDomain.state.equalsToConstant(State.END)",null,null));
        puList.put("leave", new ArrayList<>());
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","dealCardToDealer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","leaveAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Init", new ArrayList<>());
        puList.get("Init").add(new ProgramUnitNode("_basicbjfeature","initialize","BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
        // These adds land after the basic leave units, the reverse of mp, where own units came
        // first. Leave finally holds eight entries: two "_basicbjfeature", four
        // "_multiplayerfeature" and two "_naturalfeature".
        puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature","initialize","BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature","mpLeaveDealCard",
                "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature","mpLeavePlay",
                "BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature","enterJudge",
                "BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_naturalfeature","naturalEnterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        // The condition text names the same receiver as the first argument, "_naturalfeature",
        // rather than "this" as in natural.
        puList.get("leave").add(new ProgramUnitNode("_naturalfeature","naturalLeavePlay_0","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,
                "_naturalfeature.get_naturalLeavePlay_0_condition()"));
        puList.get("leave").add(new ProgramUnitNode("_naturalfeature","naturalLeavePlay_1","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,
                "_naturalfeature.get_naturalLeavePlay_1_condition()"));
        // With three receivers, both added receivers pair with "_basicbjfeature" in splist. The
        // pair between "_multiplayerfeature" and "_naturalfeature" goes to pplist.
        String [][] splist = new String[][]{{"_multiplayerfeature","_basicbjfeature"},{"_naturalfeature","_basicbjfeature"}};
        String [][] pplist = new String[][]{{"_multiplayerfeature","_naturalfeature"}};
        FeatureConditionPrecedenceList featureConditionPrecedenceList = new FeatureConditionPrecedenceList(splist,pplist);
        // PuConditionPrecedenceList takes no receiver and no condition string: event name, state
        // test, null, then the pair arrays. For enter at PLAY, only the natural-basic and
        // multiplayer-natural pairs are listed, one in each array.
        String [][] splist1 = new String[][]{{"_naturalfeature","_basicbjfeature"}};
        String [][] pplist1 = new String[][]{{"_multiplayerfeature","_naturalfeature"}};
        puConditionPrecedenceLists.put("enter",new ArrayList<>());
        puConditionPrecedenceLists.get("enter").add(new PuConditionPrecedenceList("enter","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,splist1,pplist1));
        // Under the _0 natural condition, {"_naturalfeature","_basicbjfeature"} moves from splist
        // into pplist2, next to {"_multiplayerfeature","_naturalfeature"}. Under the _1 condition
        // it returns to splist3, which then equals the composition-wide splist: the same _0/_1
        // placement as in natural.
        String [][] splist2 = new String[][]{{"_multiplayerfeature","_basicbjfeature"}};
        String [][] pplist2 = new String[][]{{"_multiplayerfeature","_naturalfeature"},{"_naturalfeature","_basicbjfeature"}};
        whenConditionPrecedenceLists.put("leave",new ArrayList<>());
        // The receiver stays "this" here even though the condition text calls a getter on
        // "_naturalfeature".
        whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this","leave","BlackjackDomain.state.equalsToConstant(State.PLAY)","_naturalfeature.get_naturalLeavePlay_0_condition()",null,splist2,pplist2));
        String [][] splist3 = new String[][]{{"_multiplayerfeature","_basicbjfeature"},{"_naturalfeature","_basicbjfeature"}};
        String [][] pplist3 = new String[][]{{"_multiplayerfeature","_naturalfeature"}};
        whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this","leave","BlackjackDomain.state.equalsToConstant(State.PLAY)","_naturalfeature.get_naturalLeavePlay_1_condition()",null,splist3,pplist3));
        // For leave at DEAL_CARD, only the two pairs involving "_multiplayerfeature" are given,
        // one per array.
        String [][] splist4 = new String[][]{{"_multiplayerfeature","_basicbjfeature"}};
        String [][] pplist4 = new String[][]{{"_multiplayerfeature","_naturalfeature"}};
        puConditionPrecedenceLists.put("leave",new ArrayList<>());
        puConditionPrecedenceLists.get("leave").add(new PuConditionPrecedenceList("leave","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,splist4,pplist4));

    }


    /**
     * Combines "_splitfeature", "_multiplayerfeature" and "_basicbjfeature" units, with the split
     * units first. It records one WhenConditionPrecedenceList for enter, under spEnterPlay_0. No
     * PuConditionPrecedenceList entries are added, so that map stays empty.
     */
    public static void mpsp (){
        Map<String, List<ProgramUnitNode>> puList = new HashMap<>();
        Map<String, List<WhenConditionPrecedenceList>> whenConditionPrecedenceLists = new HashMap<>();
        Map<String, List<PuConditionPrecedenceList>> puConditionPrecedenceLists = new HashMap<>();
        puList.put("enter", new ArrayList<>());
        puList.get("enter").add(new ProgramUnitNode("_splitfeature","spEnterPlay_0","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"_splitfeature.get_spEnterPlay_0_condition()"));
        puList.get("enter").add(new ProgramUnitNode("_splitfeature","spEnterPlay_1","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,"_splitfeature.get_spEnterPlay_1_condition()"));
        puList.get("enter").add(new ProgramUnitNode("_splitfeature","splitEnterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.put("leave", new ArrayList<>());
        puList.get("leave").add(new ProgramUnitNode("_splitfeature","spLeavePlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_splitfeature","splitLeaveJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.put("Split", new ArrayList<>());
        puList.get("Split").add(new ProgramUnitNode("_splitfeature","split","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        // The "_multiplayerfeature" leave units append after the two split leave units and the
        // basic ones come last, giving eight leave entries; enter gets seven (three split, four
        // basic).
        puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature","initialize","BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature","mpLeaveDealCard","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature","mpLeavePlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_multiplayerfeature","enterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.put("Stand", new ArrayList<>());
        puList.get("Stand").add(new ProgramUnitNode("_basicbjfeature","standAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Hit", new ArrayList<>());
        puList.get("Hit").add(new ProgramUnitNode("_basicbjfeature","hitAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","dealCardToPlayer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","enterJudge","BlackjackDomain.state.equalsToConstant(State.JUDGE)",null,null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature","GameOver","BlackjackDomain.state.equalsToConstant(State.END)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","dealCardToDealer","BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)",null,null));
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature","leaveAtPlay","BlackjackDomain.state.equalsToConstant(State.PLAY)",null,null));
        puList.put("Init", new ArrayList<>());
        puList.get("Init").add(new ProgramUnitNode("_basicbjfeature","initialize","BlackjackDomain.state.equalsToConstant(State.INIT)",null,null));
        // All three pairs go to splist, including {"_splitfeature","_multiplayerfeature"}, and
        // pplist is zero-row. In mpnat, by contrast, the pair between the two added receivers sits
        // in pplist.
        String [][] splist = new String[][]{{"_multiplayerfeature","_basicbjfeature"},{"_splitfeature","_basicbjfeature"}
                ,{"_splitfeature","_multiplayerfeature"}};
        String [][] pplist = new String[][]{};
        FeatureConditionPrecedenceList featureConditionPrecedenceList = new FeatureConditionPrecedenceList(splist,pplist);
        // Under spEnterPlay_0, {"_splitfeature","_basicbjfeature"} goes to pplist1, the same _0
        // placement seen in sp. {"_multiplayerfeature","_basicbjfeature"} appears in neither array
        // here.
        String [][] splist1 = new String[][]{{"_splitfeature","_multiplayerfeature"}};
        String [][] pplist1 = new String[][]{{"_splitfeature","_basicbjfeature"}};
        whenConditionPrecedenceLists.put("enter",new ArrayList<>());
        whenConditionPrecedenceLists.get("enter").add(new WhenConditionPrecedenceList("this","enter","BlackjackDomain.state.equalsToConstant(State.PLAY)",
                "_splitfeature.get_spEnterPlay_0_condition()",null,splist1,pplist1));

    }

    /**
     * Composes its own fp-prefixed units on "this" with the natural units, the split units and the
     * base set, then records pair lists per condition for both enter and leave. Each leave
     * condition joins one natural getter and one own getter with "&&", giving four entries, one
     * per combination of _0 and _1.
     */
    private static void spnat() {
        Map<String, List<ProgramUnitNode>> puList = new HashMap<>();
        Map<String, List<WhenConditionPrecedenceList>> whenConditionPrecedenceLists = new HashMap<>();
        Map<String, List<PuConditionPrecedenceList>> puConditionPrecedenceLists = new HashMap<>();
        puList.put("enter", new ArrayList<>());
        // Own units come first under enter and leave, then "_naturalfeature", "_splitfeature" and
        // finally "_basicbjfeature". Enter ends with nine entries and leave with eight.
        puList.get("enter").add(new ProgramUnitNode("this", "fpEnterPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
        puList.put("leave", new ArrayList<>());
        // fpLeavePlay_0 and fpLeavePlay_1 carry this.get_fpLeavePlay_0_condition() and
        // this.get_fpLeavePlay_1_condition(), under the same PLAY test as the natural leave units
        // that follow.
        puList.get("leave").add(new ProgramUnitNode("this", "fpLeavePlay_0", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, "this.get_fpLeavePlay_0_condition()"));
        puList.get("leave").add(new ProgramUnitNode("this", "fpLeavePlay_1", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, "this.get_fpLeavePlay_1_condition()"));
        puList.get("enter").add(new ProgramUnitNode("_naturalfeature", "naturalEnterPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
        puList.get("leave").add(new ProgramUnitNode("_naturalfeature", "naturalLeavePlay_0", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, "_naturalfeature.get_naturalLeavePlay_0_condition()"));
        puList.get("leave").add(new ProgramUnitNode("_naturalfeature", "naturalLeavePlay_1", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, "_naturalfeature.get_naturalLeavePlay_1_condition()"));
        puList.get("enter").add(new ProgramUnitNode("_splitfeature", "spEnterPlay_0", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, "_splitfeature.get_spEnterPlay_0_condition()"));
        puList.get("enter").add(new ProgramUnitNode("_splitfeature", "spEnterPlay_1", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, "_splitfeature.get_spEnterPlay_1_condition()"));
        puList.get("enter").add(new ProgramUnitNode("_splitfeature", "splitEnterJudge", "BlackjackDomain.state.equalsToConstant(State.JUDGE)", null, null));
        puList.get("leave").add(new ProgramUnitNode("_splitfeature", "spLeavePlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
        puList.get("leave").add(new ProgramUnitNode("_splitfeature", "splitLeaveJudge", "BlackjackDomain.state.equalsToConstant(State.JUDGE)", null, null));
        puList.put("Split", new ArrayList<>());
        puList.get("Split").add(new ProgramUnitNode("_splitfeature", "split", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
        puList.put("Stand", new ArrayList<>());
        puList.get("Stand").add(new ProgramUnitNode("_basicbjfeature", "standAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
        puList.put("Hit", new ArrayList<>());
        puList.get("Hit").add(new ProgramUnitNode("_basicbjfeature", "hitAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "dealCardToPlayer", "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)", null, null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "enterPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "enterJudge", "BlackjackDomain.state.equalsToConstant(State.JUDGE)", null, null));
        puList.get("enter").add(new ProgramUnitNode("_basicbjfeature", "GameOver", "BlackjackDomain.state.equalsToConstant(State.END)", null, null));
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature", "dealCardToDealer", "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)", null, null));
        puList.get("leave").add(new ProgramUnitNode("_basicbjfeature", "leaveAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
        puList.put("Init", new ArrayList<>());
        puList.get("Init").add(new ProgramUnitNode("_basicbjfeature", "initialize", "BlackjackDomain.state.equalsToConstant(State.INIT)", null, null));
        // Composition-wide, each added feature pairs with "_basicbjfeature" in splist, and pplist
        // is zero-row. "this" appears in no pair here, but it appears in every per-condition
        // splist below.
        String[][] splist = new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"_splitfeature", "_basicbjfeature"}};
        String[][] pplist = new String[][]{};
        FeatureConditionPrecedenceList featureConditionPrecedenceList = new FeatureConditionPrecedenceList(splist, pplist);
        // For enter, the three pairs with "this" and both natural pairs stay in splist, and only
        // {"_splitfeature","_basicbjfeature"} moves. It goes into pplist1 under spEnterPlay_0 and
        // into splist2 under spEnterPlay_1, the same placement as in sp and mpsp.
        String[][] splist1 = new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"_naturalfeature", "_splitfeature"}, {"this", "_basicbjfeature"}, {"this", "_naturalfeature"},
                {"this", "_splitfeature"}};
        String[][] pplist1 = new String[][]{{"_splitfeature", "_basicbjfeature"}};
        whenConditionPrecedenceLists.put("enter", new ArrayList<>());
        whenConditionPrecedenceLists.get("enter").add(new WhenConditionPrecedenceList("this", "enter", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_splitfeature.get_spEnterPlay_0_condition()", null, splist1, pplist1));
        String[][] splist2 = new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"_naturalfeature", "_splitfeature"}, {"this", "_basicbjfeature"}, {"this", "_naturalfeature"},
                {"this", "_splitfeature"}, {"_splitfeature", "_basicbjfeature"}};
        String[][] pplist2 = new String[][]{};
        whenConditionPrecedenceLists.get("enter").add(new WhenConditionPrecedenceList("this", "enter", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_splitfeature.get_spEnterPlay_1_condition()", null, splist2, pplist2));
        // Across the four leave entries, the three "this" pairs and
        // {"_splitfeature","_basicbjfeature"} stay in splist while two pairs move.
        // {"_naturalfeature","_basicbjfeature"} sits in pplist when the natural getter is _0 and
        // in splist when it is _1. {"_splitfeature","_naturalfeature"}, written in the reverse
        // order of the enter row, sits in pplist when the fp getter is _0 and in splist when it is
        // _1.
        String[][] splist3 = new String[][]{{"this", "_basicbjfeature"}, {"this", "_naturalfeature"}, {"this", "_splitfeature"}, {"_splitfeature", "_basicbjfeature"}};
        String[][] pplist3 = new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"_splitfeature", "_naturalfeature"}};
        whenConditionPrecedenceLists.put("leave", new ArrayList<>());
        // Both getters are _0, so pplist3 holds both moving pairs and splist3 only the four fixed
        // ones. The condition is a single string with the two calls joined by "&&".
        whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this", "leave", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_naturalfeature.get_naturalLeavePlay_0_condition()&&this.get_fpLeavePlay_0_condition()", null, splist3, pplist3));
        String[][] splist4 = new String[][]{{"this", "_basicbjfeature"}, {"this", "_naturalfeature"}, {"this", "_splitfeature"}, {"_splitfeature", "_basicbjfeature"}, {"_splitfeature", "_naturalfeature"}};
        String[][] pplist4 = new String[][]{{"_naturalfeature", "_basicbjfeature"}};
        // Natural _0 with fp _1: {"_splitfeature","_naturalfeature"} joins splist4, leaving only
        // the natural-basic pair in pplist4.
        whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this", "leave", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_naturalfeature.get_naturalLeavePlay_0_condition()&&this.get_fpLeavePlay_1_condition()", null, splist4, pplist4));
        String[][] splist5 = new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"this", "_basicbjfeature"}, {"this", "_naturalfeature"}, {"this", "_splitfeature"}, {"_splitfeature", "_basicbjfeature"}};
        String[][] pplist5 = new String[][]{{"_splitfeature", "_naturalfeature"}};
        // Natural _1 with fp _0: the natural-basic pair moves into splist5, and pplist5 keeps only
        // the split-natural pair.
        whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this", "leave", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_naturalfeature.get_naturalLeavePlay_1_condition()&&this.get_fpLeavePlay_0_condition()", null, splist5, pplist5));
        String[][] splist6 = new String[][]{{"_naturalfeature", "_basicbjfeature"}, {"this", "_basicbjfeature"}, {"this", "_naturalfeature"}, {"this", "_splitfeature"}, {"_splitfeature", "_basicbjfeature"}, {"_splitfeature", "_naturalfeature"}};
        String[][] pplist6 = new String[][]{};
        // Both getters are _1, so all six pairs sit in splist6 and pplist6 is zero-row.
        whenConditionPrecedenceLists.get("leave").add(new WhenConditionPrecedenceList("this", "leave", "BlackjackDomain.state.equalsToConstant(State.PLAY)", "_naturalfeature.get_naturalLeavePlay_1_condition()&&this.get_fpLeavePlay_1_condition()", null, splist6, pplist6));
    }

    /**
     * Runs each builder once, in the order they are declared; none reads what another built,
     * because each works only on locals created in its own call.
     */
    public static void main(String... strings){
    bj();
    natural();
    mp();
    sp();
    mpnat();
    mpsp();
    spnat();
    // Reached only after every builder has returned; an exception thrown from any constructor call
    // would end main before this print.
    System.out.println("done");
    }

}
