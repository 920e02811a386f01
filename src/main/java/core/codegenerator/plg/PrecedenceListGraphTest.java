/*
 * Builds PrecedenceListGraph instances from lists of ProgramUnitNode objects and two arrays of
 * string pairs, splist and pplist, then prints each node's name and the names in its next-PU list
 * to standard output. The getTest methods hard-code their nodes and pairs. getFeatureLevelPLG,
 * getPuLevelPLG and getWhenLevelPLG instead read a per-event node map and precedence lists from
 * the shared precedenceListGraphInfo field. Each builder calls constructFeaturePLG once per graph.
 * At the PU and when levels that means one graph per precedence list, each tagged with that list's
 * condition.
 */
package core.codegenerator.plg;

import core.codegenerator.plg.test.NaturalSplitPrecedenceListGraphTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrecedenceListGraphTest
{
	/**
	 * Supplies the event-to-node map and the feature, PU and when precedence lists read by the
	 * three level methods; the getTest methods do not use it. It is always the
	 * NaturalSplitPrecedenceListGraphTest data.
	 */
	PrecedenceListGraphInfo precedenceListGraphInfo = new NaturalSplitPrecedenceListGraphTest();

	/**
	 * Builds a graph for one event from a hard-coded map of Blackjack PUs, all with feature name
	 * "this" and no next list or when condition. For "enter" the node list is dealCardToPlayer,
	 * enterPlay, enterJudge, GameOver, each guarded by a different state condition. An event not
	 * in the map leaves fpl null.
	 */
	public PrecedenceListGraph getTestBlackjackAF(String event)
	{
		Map<String, List<ProgramUnitNode>> puList = new HashMap<String, List<ProgramUnitNode>>();
		puList.put("Stand", new ArrayList<ProgramUnitNode>());
		puList.get("Stand").add(new ProgramUnitNode("this", "standAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
		puList.put("Hit", new ArrayList<ProgramUnitNode>());
		puList.get("Hit").add(new ProgramUnitNode("this", "hitAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
		puList.put("enter", new ArrayList<ProgramUnitNode>());
		puList.get("enter").add(
				new ProgramUnitNode("this", "dealCardToPlayer", "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)", null, null));
		puList.get("enter").add(new ProgramUnitNode("this", "enterPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
		puList.get("enter").add(new ProgramUnitNode("this", "enterJudge", "BlackjackDomain.state.equalsToConstant(State.JUDGE)", null, null));
		puList.get("enter").add(new ProgramUnitNode("this", "GameOver", "BlackjackDomain.state.equalsToConstant(State.END)", null, null));
		puList.put("leave", new ArrayList<ProgramUnitNode>());
		puList.get("leave").add(
				new ProgramUnitNode("this", "dealCardToDealer", "BlackjackDomain.state.equalsToConstant(State.DEAL_CARD)", null, null));
		puList.get("leave").add(new ProgramUnitNode("this", "leaveAtPlay", "BlackjackDomain.state.equalsToConstant(State.PLAY)", null, null));
		puList.put("Init", new ArrayList<ProgramUnitNode>());
		puList.get("Init").add(new ProgramUnitNode("this", "initialize", "BlackjackDomain.state.equalsToConstant(State.INIT)", null, null));

		List<ProgramUnitNode> fpl = puList.get(event);

		// Both pair arrays are empty, so constructFeaturePLG receives no pairs at all.
		String[][] splist = new String[][] {};

		String[][] pplist = new String[][] {};

		PrecedenceListGraph pGraph = new PrecedenceListGraph();
		pGraph.constructFeaturePLG(fpl, splist, pplist);
		return pGraph;
	}

	/**
	 * Builds the feature-level graph for one event: the event's node list gives the nodes, and the
	 * single feature precedence list gives both pair arrays. It prints the input nodes and then
	 * the graph's first list in the same format, and returns the graph.
	 */
	public PrecedenceListGraph getFeatureLevelPLG(String event)
	{

		// Null when the event has no entry; the printing loop below cannot iterate a null list, so
		// such an event ends in NullPointerException there at the latest.
		List<ProgramUnitNode> fpl = precedenceListGraphInfo.getPuList().get(event);
		FeatureConditionPrecedenceList featureConditionPrecedenceList = precedenceListGraphInfo.getFeaturePL();
		PrecedenceListGraph pGraph = new PrecedenceListGraph();

		pGraph.constructFeaturePLG(fpl, featureConditionPrecedenceList.getSplist(), featureConditionPrecedenceList.getPplist());

		System.out.println("***************************fpl*******************************");
		for (ProgramUnitNode programUnitNode : fpl)
		{
			System.out.println(programUnitNode.getPUName());

			System.out.print("next nodes : ");
			// A node may still hold the null next list it was constructed with; the check then
			// prints an empty "next nodes :" line instead of failing.
			if (programUnitNode.getNextPUList() != null)
			{
				for (ProgramUnitNode programUnitNode2 : programUnitNode.getNextPUList())
				{
					System.out.print(programUnitNode2.getPUName() + "  ");
				}
			}

			System.out.println();
			System.out.println();
		}

		// Reuses fpl to print the graph's first list in the same format as the input list.
		fpl = pGraph.getFplfirstlist();
		System.out.println("***************************fplfirstpl******************************");
		for (ProgramUnitNode programUnitNode : fpl)
		{
			System.out.println(programUnitNode.getPUName());

			System.out.print("next nodes : ");
			if (programUnitNode.getNextPUList() != null)
			{
				for (ProgramUnitNode programUnitNode2 : programUnitNode.getNextPUList())
				{
					System.out.print(programUnitNode2.getPUName() + "  ");
				}
			}

			System.out.println();
			System.out.println();
		}
		return pGraph;

	}

	/**
	 * Returns one graph per PU-level precedence list registered for the event. Each graph is built
	 * from the event's whole node list with that list's pairs and tagged with its condition. An
	 * event with no entry or an empty entry yields an empty list, never null.
	 */
	public ArrayList<PrecedenceListGraph> getPuLevelPLG(String event)
	{
		ArrayList<PrecedenceListGraph> pGraphList = new ArrayList<PrecedenceListGraph>();

		List<PuConditionPrecedenceList> pupl = precedenceListGraphInfo.getPuPL().get(event);
		if (pupl != null && pupl.size() > 0)
		{
			for (PuConditionPrecedenceList puConditionPrecedenceList : pupl)
			{
				PrecedenceListGraph pGraph = new PrecedenceListGraph();
				// Fetched again for each precedence list, so every graph receives the event's full
				// node list.
				List<ProgramUnitNode> fpl = precedenceListGraphInfo.getPuList().get(event);

				pGraph.constructFeaturePLG(fpl, puConditionPrecedenceList.getSplist(), puConditionPrecedenceList.getPplist());
				pGraph.setCondition(puConditionPrecedenceList.getCondition());
				pGraphList.add(pGraph);
			}
		}

		return pGraphList;
	}


	/**
	 * Returns one graph per when-level precedence list for the event. Each graph is built only
	 * from the nodes that list's when condition admits, and tagged with both its condition and its
	 * when condition. A missing or empty entry yields an empty list.
	 */
	public ArrayList<PrecedenceListGraph> getWhenLevelPLG(String event)
	{
		ArrayList<PrecedenceListGraph> pGraphList = new ArrayList<PrecedenceListGraph>();

		List<WhenConditionPrecedenceList> whenpl = precedenceListGraphInfo.getWhenPL().get(event);
		if (whenpl != null && whenpl.size() > 0)
		{
			for (WhenConditionPrecedenceList whenConditionPrecedenceList : whenpl)
			{
				PrecedenceListGraph pGraph = new PrecedenceListGraph();
				List<ProgramUnitNode> fpl = precedenceListGraphInfo.getPuList().get(event);
				// A fresh list per precedence list, so each graph gets its own subset; the node
				// objects themselves are added by reference, not copied.
				ArrayList<ProgramUnitNode> fplwhen = new ArrayList<ProgramUnitNode>();
				for (ProgramUnitNode programUnitNode : fpl)
				{
					// Nodes without a when condition go into every when-level graph.
					if (programUnitNode.getWhenCondition() == null)
					{
						fplwhen.add(programUnitNode);
						continue;
					}

					// Substring test: a node is kept when its when condition occurs anywhere in
					// the list's when condition. For example, node "c1" against list "c1 && c2"
					// gives index 0 and is kept, and "c1" also matches inside "c10".
					if (whenConditionPrecedenceList.getWhenCondition().indexOf(programUnitNode.getWhenCondition()) != -1)
					{
						fplwhen.add(programUnitNode);
					}

				}
				pGraph.constructFeaturePLG(fplwhen, whenConditionPrecedenceList.getSplist(), whenConditionPrecedenceList.getPplist());
				pGraph.setCondition(whenConditionPrecedenceList.getCondition());
				pGraph.setWhenCondition(whenConditionPrecedenceList.getWhenCondition());
				pGraphList.add(pGraph);
			}
		}

		return pGraphList;
	}


	/**
	 * Builds a one-node graph, a single "this" node named init with empty pair arrays, then prints
	 * its next nodes.
	 */
	public PrecedenceListGraph getTestPLGAF()
	{
		List<ProgramUnitNode> fpl = new ArrayList<ProgramUnitNode>();
		ProgramUnitNode af = new ProgramUnitNode("this", "init", "state.equalsToConstant(State.A)", null, null);
		Map<String, List<ProgramUnitNode>> pulist = new HashMap<String, List<ProgramUnitNode>>();
		pulist.put("init", new ArrayList<ProgramUnitNode>());
		pulist.get("init").add(af);
		pulist.put("exit", new ArrayList<ProgramUnitNode>());
		fpl.add(af);
		String[][] splist = new String[][] {};
		String[][] pplist = new String[][] {};

		PrecedenceListGraph pGraph = new PrecedenceListGraph();
		pGraph.constructFeaturePLG(fpl, splist, pplist);

		System.out.println("***************************fpl*******************************");
		for (ProgramUnitNode programUnitNode : fpl)
		{
			System.out.println(programUnitNode.getPUName());

			System.out.print("next nodes : ");
			if (programUnitNode.getNextPUList() != null)
			{
				for (ProgramUnitNode programUnitNode2 : programUnitNode.getNextPUList())
				{
					System.out.print(programUnitNode2.getPUName() + "  ");
				}
			}

			System.out.println();
			System.out.println();
		}
		return pGraph;
	}

	/**
	 * Two nodes, "_affeature" and "this", joined by one splist pair and no pplist pairs. The pair
	 * strings match the nodes' feature names, not their PU names.
	 */
	public PrecedenceListGraph getTestPLGF1()
	{
		List<ProgramUnitNode> fpl = new ArrayList<ProgramUnitNode>();
		ProgramUnitNode af = new ProgramUnitNode("_affeature", "init", "state.equalsToConstant(State.A)", null, null);
		ProgramUnitNode f1 = new ProgramUnitNode("this", "init2", "state.equalsToConstant(State.A)", null, null);

		fpl.add(af);
		fpl.add(f1);
		String[][] splist = new String[][] { { "_affeature", "this" } };
		String[][] pplist = new String[][] {};

		PrecedenceListGraph pGraph = new PrecedenceListGraph();
		pGraph.constructFeaturePLG(fpl, splist, pplist);

		System.out.println("***************************fpl*******************************");
		for (ProgramUnitNode programUnitNode : fpl)
		{
			System.out.println(programUnitNode.getPUName());

			System.out.print("next nodes : ");
			if (programUnitNode.getNextPUList() != null)
			{
				for (ProgramUnitNode programUnitNode2 : programUnitNode.getNextPUList())
				{
					System.out.print(programUnitNode2.getPUName() + "  ");
				}
			}

			System.out.println();
			System.out.println();
		}
		return pGraph;
	}

	/**
	 * Three nodes sharing one state condition. Two feature nodes are joined by a splist pair, and
	 * the "this" node comes first in both pplist pairs, once against each feature node.
	 */
	public PrecedenceListGraph getTestPLGFP()
	{
		List<ProgramUnitNode> fpl = new ArrayList<ProgramUnitNode>();
		ProgramUnitNode af = new ProgramUnitNode("_affeature", "init", "D1Domain.state.equalsToConstant(State.A)", null, null);
		ProgramUnitNode f1 = new ProgramUnitNode("_f1feature", "init", "D1Domain.state.equalsToConstant(State.A)", null, null);
		ProgramUnitNode fp = new ProgramUnitNode("this", "pu", "D1Domain.state.equalsToConstant(State.A)", null, null);
		fpl.add(af);
		fpl.add(f1);
		fpl.add(fp);
		String[][] splist = new String[][] { { "_affeature", "_f1feature" } };
		String[][] pplist = new String[][] { { "this", "_affeature" }, { "this", "_f1feature" } };

		PrecedenceListGraph pGraph = new PrecedenceListGraph();
		pGraph.constructFeaturePLG(fpl, splist, pplist);

		System.out.println("***************************fpl*******************************");
		for (ProgramUnitNode programUnitNode : fpl)
		{
			System.out.println(programUnitNode.getPUName());

			System.out.print("next nodes : ");
			if (programUnitNode.getNextPUList() != null)
			{
				for (ProgramUnitNode programUnitNode2 : programUnitNode.getNextPUList())
				{
					System.out.print(programUnitNode2.getPUName() + "  ");
				}
			}

			System.out.println();
			System.out.println();
		}
		return pGraph;
	}

	/**
	 * Six nodes, f1 to f6, each with its own condition; splist has four pairs, pplist has three,
	 * and f6 appears in no pair. The list returned by constructFeaturePLG replaces fpl, so the
	 * first printout shows that returned list and the second shows the graph's first list.
	 */
	public PrecedenceListGraph getTestPLG()
	{
		List<ProgramUnitNode> fpl = new ArrayList<ProgramUnitNode>();

		ProgramUnitNode f1 = new ProgramUnitNode("f1", "f1.pu1", "condition1", null, null);
		ProgramUnitNode f2 = new ProgramUnitNode("f2", "f2.pu2", "condition2", null, null);
		ProgramUnitNode f3 = new ProgramUnitNode("f3", "f3.pu3", "condition3", null, null);
		ProgramUnitNode f4 = new ProgramUnitNode("f4", "f4.pu4", "condition4", null, null);
		ProgramUnitNode f5 = new ProgramUnitNode("f5", "f5.pu5", "condition5", null, null);
		ProgramUnitNode f6 = new ProgramUnitNode("f6", "f6.pu6", "condition6", null, null);

		fpl.add(f1);
		fpl.add(f2);
		fpl.add(f3);
		fpl.add(f4);
		fpl.add(f5);
		fpl.add(f6);
		String[][] splist = new String[][] { { "f1", "f2" }, { "f1", "f4" }, { "f1", "f3" }, { "f3", "f4" } };
		String[][] pplist = new String[][] { { "f2", "f4" }, { "f3", "f2" }, { "f2", "f5" } };
		PrecedenceListGraph pGraph = new PrecedenceListGraph();
		fpl = pGraph.constructFeaturePLG(fpl, splist, pplist);

		System.out.println("***************************fpl*******************************");
		for (ProgramUnitNode programUnitNode : fpl)
		{
			System.out.println(programUnitNode.getPUName());

			System.out.print("next nodes : ");
			if (programUnitNode.getNextPUList() != null)
			{
				for (ProgramUnitNode programUnitNode2 : programUnitNode.getNextPUList())
				{
					System.out.print(programUnitNode2.getPUName() + "  ");
				}
			}

			System.out.println();
			System.out.println();
		}

		fpl = pGraph.getFplfirstlist();
		System.out.println("***************************fplfirstpl******************************");
		for (ProgramUnitNode programUnitNode : fpl)
		{
			System.out.println(programUnitNode.getPUName());

			System.out.print("next nodes : ");
			if (programUnitNode.getNextPUList() != null)
			{
				for (ProgramUnitNode programUnitNode2 : programUnitNode.getNextPUList())
				{
					System.out.print(programUnitNode2.getPUName() + "  ");
				}
			}

			System.out.println();
			System.out.println();
		}
		return pGraph;
	}

	/**
	 * Runs the when-level build for "enter" and discards the graphs. It then prints where one
	 * condition string occurs in another; the two differ in one digit, so it prints -1, the same
	 * result that drops a node in getWhenLevelPLG.
	 */
	public static void main(String[] args)
	{
		PrecedenceListGraphTest p = new PrecedenceListGraphTest();
		p.getWhenLevelPLG("enter");
		System.out.println("this.get_spEnterPlay_1_condition()".indexOf("this.get_spEnterPlay_0_condition()"));
	}
}
