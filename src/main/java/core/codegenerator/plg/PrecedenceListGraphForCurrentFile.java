package core.codegenerator.plg;

import core.compileresources.FeatureInteractionTable;

import java.util.ArrayList;
import java.util.List;

public class PrecedenceListGraphForCurrentFile {	
	public PrecedenceListGraphInfo precedenceListGraphInfo; // accessed through the interface, backed by the implementation class
	public PrecedenceListGraphForCurrentFile(FeatureInteractionTable currenInteractionTable){
		precedenceListGraphInfo = new CurrentPrecedenceListGraph(currenInteractionTable);
		
	}

	/**
	 * The event must be a key of the PU map: a missing key gives null and the copy loop throws.
	 * Construction sets IDs and next lists on the nodes, which getPuList builds anew on each call.
	 */
	public PrecedenceListGraph getFeatureLevelPLG(String event){
		List<ProgramUnitNode> fpl = precedenceListGraphInfo.getPuList().get(event);
		List<ProgramUnitNode> temp = new ArrayList<ProgramUnitNode>();
		for (ProgramUnitNode programUnitNode : fpl) {
			temp.add(programUnitNode);
		}
		fpl = temp;
		FeatureConditionPrecedenceList featureConditionPrecedenceList =   precedenceListGraphInfo.getFeaturePL();

		PrecedenceListGraph pGraph = new PrecedenceListGraph();


		pGraph.constructFeaturePLG(fpl,featureConditionPrecedenceList.getSplist(),
				featureConditionPrecedenceList.getPplist());
		
		fpl = pGraph.getFplfirstlist();
		
		
		return pGraph;


	}

	public ArrayList<PrecedenceListGraph> getWhenLevelPLG( String event) {
		ArrayList<PrecedenceListGraph> pGraphList = new ArrayList<PrecedenceListGraph>();


		List<WhenConditionPrecedenceList> whenpl =   precedenceListGraphInfo.getWhenPL().get(event);
		// Returns an empty list when the event has no when-level lists.
		if(whenpl != null && whenpl.size()>0){
		for (WhenConditionPrecedenceList whenConditionPrecedenceList : whenpl) {
			// for each when-level precedence list
			PrecedenceListGraph pGraph = new PrecedenceListGraph();

			// getPuList builds new nodes on each call, so each graph numbers and links its own.
			List<ProgramUnitNode> fpl = precedenceListGraphInfo.getPuList().get(event);


			pGraph.constructWhenFeaturePLG(fpl, whenConditionPrecedenceList.getSplist(), 
					whenConditionPrecedenceList.getPplist());
			pGraph.setCondition(whenConditionPrecedenceList.getCondition());
			pGraph.setWhenCondition(whenConditionPrecedenceList.getWhenCondition());
			pGraphList.add(pGraph);
		}
		}


		return pGraphList;


	}

	public static void main(String[] args) {
	}

}
