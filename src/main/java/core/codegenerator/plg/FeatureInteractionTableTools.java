/*
 * Turns a feature interaction table into the per-event data a code generator uses: program-unit
 * node lists, straight and priority precedence arrays for pairs of features, and ordered
 * when-condition entries that each carry their own precedence arrays. getPuList and getWhenPL both
 * walk each event's "all" qualifier node and read every subentry under each condition key, once
 * from the flattened tree and once from its direct non-dummy children. Their results are keyed by
 * the short event name from getEventName. getWhenPL first throws on unresolved when-level clashes
 * found by checkWhenstatementOverrideError, then orders the entries, drops entries whose
 * conditions earlier entries already cover by using a SAT check, and fills the arrays through
 * getprecedencelist. Feature names are normalized throughout by changeFeatureName ("this" for the
 * table's own feature, otherwise "_" plus a lowercase name ending in "feature" or
 * "featurepackage") and by removefeatuerpackagefromFeatureName.
 */
package core.codegenerator.plg;

import core.codegenerator.PrecedenceRelationImpl;
import core.compileresources.CompileObjectReaderImpl;
import core.compileresources.ConditionNodeMap;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.FitSubentry;
import core.compileresources.FitSubentryTree;
import core.compileresources.PrecedenceRelation;
import core.interactiondetection.SatDetectorImpl;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds static helpers only; apart from the logger, every call works on its own local collections.
 */
public class FeatureInteractionTableTools {

	
	
	/**
	 * Used for the when-statement contradiction and unresolved-interaction errors, which are
	 * logged just before an IllegalStateException is thrown.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(FeatureInteractionTableTools.class);

	/**
	 * Returns, for each event, the program units whose normalized condition is non-empty, keyed by
	 * getEventName(event). Each node keeps both the converted and the raw feature name and event,
	 * and its next-unit list is left null.
	 */
	public static Map<String, List<ProgramUnitNode>> getPuList(FeatureInteractionTable featureInteractionTable){

		
		
		Map<String, List<ProgramUnitNode>> puList = new HashMap<String,List<ProgramUnitNode>>();
		
		Set<String> eventset = featureInteractionTable.getEventSet();
		for (String event : eventset) {
			
			
			
			// Only the "all" qualifier is read, so the keys below are the condition strings stored
			// under that qualifier.
			ConditionNodeMap conditionNodes = featureInteractionTable.getQualifierNode(event,
					"all");
			// An event whose units all carry a qualifier has none here.
			if (conditionNodes == null) {
				continue;
			}
			List<String> keyList = conditionNodes.keyList();

			// Collected in a HashSet, so repeated units merge only as far as ProgramUnitNode
			// equality allows, and the order of the final list follows set iteration.
			HashSet<ProgramUnitNode> pUnitNodes = new HashSet<ProgramUnitNode>();
			

			for (String conditionWithPrefix : keyList) {
								
				// For one condition key, the subentry tree is read twice: flatten() supplies its
				// entries as they are, and getChildren() is filtered below for null and dummy
				// values.
				FitSubentryTree subentryBuffer = featureInteractionTable.getSubentryList(event,
						"all", conditionWithPrefix);
					
				
				
				List<FitSubentryTree> fitSubentryTreelist = subentryBuffer.getChildren();
				Set<FitSubentry> fitSubentries = subentryBuffer.flatten();
					
					
					for (FitSubentry subentry : fitSubentries) {
						
						
						
						ProgramUnitNode programUnitNode = new ProgramUnitNode();
						programUnitNode.setFeatureName(
								changeFeatureName(subentry.getFeatureName(),featureInteractionTable));
						programUnitNode.setPUName(subentry.getProgramUnitName());
						// "all" becomes "true" and plain spaces are dropped, so "x > 1 && y"
						// becomes "x>1&&y".
						programUnitNode.setCondition(removeAlltheSpaceAndReplaceAllToTrue(subentry.getProgramCondition()));

						
						programUnitNode.setNextPUList(null);

						programUnitNode.setConditionwithprefix(conditionWithPrefix);
						
						
						// Stays null unless the unit name ends in "_" followed by digits, which
						// marks a when unit.
						programUnitNode.setWhenCondition(getWhenconditon(programUnitNode.getPUName(),
								programUnitNode.getFeatureName()));
						
						
						// The raw feature name and raw event are kept alongside the converted ones
						// for later lookups.
						programUnitNode.setActualFeatureName(subentry.getFeatureName());
						programUnitNode.setActualEvent(event);
						
						
						
						
						// Units without a usable condition are left out of the result.
						if ((programUnitNode.getCondition() != null) && !programUnitNode.getCondition().equals("")) {
							pUnitNodes.add(programUnitNode);
						}

						
						

					}
					
					
					

					// Direct children produce nodes built the same way, but only when their value
					// is present and not a dummy.
					for (FitSubentryTree fSubentryTree : fitSubentryTreelist) {

						if ((fSubentryTree.val() != null)&&(!fSubentryTree.val().isDummy())) {

							ProgramUnitNode programUnitNode = new ProgramUnitNode();
							FitSubentry subentry = fSubentryTree.val();

							programUnitNode.setFeatureName(
									changeFeatureName(subentry.getFeatureName(),featureInteractionTable));
							programUnitNode.setPUName(subentry.getProgramUnitName());
							programUnitNode.setCondition(removeAlltheSpaceAndReplaceAllToTrue(subentry.getProgramCondition()));
							programUnitNode.setNextPUList(null);

							programUnitNode.setConditionwithprefix(conditionWithPrefix);
							programUnitNode.setActualFeatureName(subentry.getFeatureName());
							programUnitNode.setActualEvent(event);
							programUnitNode.setWhenCondition(getWhenconditon(programUnitNode.getPUName(),
									programUnitNode.getFeatureName()));

							if ((programUnitNode.getCondition() != null) && !programUnitNode.getCondition().equals("")){
								pUnitNodes.add(programUnitNode);
							}
							
							
						}

						
					}
					
					
					
			}
			
			ArrayList<ProgramUnitNode> pUnitNodesList = new ArrayList<ProgramUnitNode>();
			
			for(ProgramUnitNode programUnitNode : pUnitNodes){
				pUnitNodesList.add(programUnitNode);
			}
			
			// If two events share the part after their first dot, the event iterated later
			// replaces the earlier one in the map.
			puList.put(getEventName(event), pUnitNodesList);
			

		}
		
		
		return puList;
	}

	/**
	 * Returns the segment after the first dot when there is one, so "door.open" gives "open" and
	 * "a.b.c" gives "b". A name without a dot is returned as it is.
	 */
	public static String getEventName(String event) {

		if ((!event.equals("enter")) && (!event.equals("leave"))) {

			if (event.split("\\.").length > 1) {
				return event.split("\\.")[1];
			} else {
				return event;
			}

		} else {
			return event;
		}

	}

	/**
	 * Remove the spaces, or return "true" for the condition "all".
	 */
	public static String removeAlltheSpaceAndReplaceAllToTrue(String string) {
		
		// The comparison is exact and case-sensitive, so "All" falls through to the space removal.
		if(string.equals("all")){
			return "true";
		}else{
			// Only the space character is removed; tabs and other whitespace remain.
			return string.replaceAll(" ", "");
		}
		
	}

	/**
	 * Get connection condition list.
	 */
	public static Set<String> getConditionSet(String conditionWithPrefix,Set<String> featureList) {
		
		// Returns the groups as a set, so identical groups merge and the original order is lost.
		Set<String> result = new HashSet<String>();

		
		// Groups the "&&"-separated parts. A part whose text before the first "." is in
		// featureList starts a new group; any other part joins the current one. With featureList
		// {F, G}, "F.a&&x>1&&G.b" gives {"F.a&&x>1", "G.b"}. The first part always starts a group,
		// and with no "&&" that single part is the only group.
		String[] conditonStrings = conditionWithPrefix.split("&&");

		String tempConditon = conditonStrings[0];
		if (conditonStrings.length == 1) {
			result.add(tempConditon);
		}

		for (int i = 1; i < conditonStrings.length; i++) {

			
			// Only the text before the first dot is compared with featureList, matching case
			// exactly; a part with no dot is compared whole.
			String[] condStrings = conditonStrings[i].split("\\.");

			
			boolean isFeatureName = false;
			
			for(String featurename : featureList){
				if(featurename.equals(condStrings[0])){
					isFeatureName = true;
				}
			}
			
			
			if (isFeatureName) {
				// Closes the group built so far before this feature-prefixed part starts the next
				// one.
				result.add(tempConditon);
				tempConditon = conditonStrings[i];
				// check if it is the last element
				if (i == (conditonStrings.length - 1)) {
					result.add(tempConditon);
				}
			} else {
				// Rejoins with "&&" so that a group keeps the same text it had in the input.
				tempConditon = tempConditon + "&&" + conditonStrings[i];
				// check if it is the last element
				if (i == (conditonStrings.length - 1)) {
					result.add(tempConditon);
				}
			}

		}

		return result;

	}

	
	/**
	 * Builds the accessor call for a when unit. With puname "open_2" and featurename "_fanfeature"
	 * the result is "_fanfeature.get_open_2_condition()". For "open" (no underscore) or "open_a"
	 * (non-digit tail) it returns null.
	 */
	public static String getWhenconditon(String puname, String featurename){
		
		String[] strings = puname.split("_");
		
		if(strings.length > 1){
			
			String conditions = "_"+ strings[strings.length -1];
			if(matchTheWhenConditionPattern(conditions)){
				String resultString = featurename +".get_"+ puname +"_condition()";
				return resultString;
			}else{
				return null;
			}
			
		}else{
			return null;
		}
		
		
	}
	
	/**
	 * Pattern.matches must match the whole string, so "_12" passes and "_1a" fails.
	 */
	private static boolean matchTheWhenConditionPattern(String conditions){
		boolean result = false;
		
		String pString = "_[0-9]*";
		result = Pattern.matches(pString, conditions);
		
		return result;
	}
	
	
	/**
	 * Collects the text before the first dot of every "&&" part of every "all" condition of every
	 * event, as a set across events. For "LightDomain.on&&Fan.x>1" the result holds "Fan" only.
	 */
	public static Set<String> getAllFeatureLists(FeatureInteractionTable featureInteractionTable) {
		Set<String> featurelist = new HashSet<String>();

		Set<String> eventSet = featureInteractionTable.getEventSet();
		for (String event : eventSet) {
			List<String> currentConditions = featureInteractionTable.getConditionList(event,
					"all");
			// Events with no "all" condition list add nothing.
			if (currentConditions == null) {
				continue;
			}
			for (String currentCondition : currentConditions) {

				String[] interactions = currentCondition.split("&&");
				for (int i = 0; i < interactions.length; i++) {
					
					String string = interactions[i];
					String featurename = string.split("\\.")[0];
					
					// Only the last six characters are tested, so any prefix ending in "Domain" is
					// skipped; names of six characters or fewer are tested whole.
					if(featurename.length() > 6){
						featurename = featurename.substring(featurename.length()-6, featurename.length());
					}
					
					if(!featurename.equals("Domain")){
						// Adds the full prefix, not the six-character tail that was used for the
						// test.
						featurelist.add(string.split("\\.")[0]);
					}
					
				}

			}

		}
		return featurelist;
	}
	
	
	
	/**
	 * Builds straight and priority precedence arrays over all table features from the table's
	 * default relation. Each ordered pair of distinct features is visited, so every unordered pair
	 * is looked up twice and each visit adds its own relation object to the set.
	 */
	public static FeatureConditionPrecedenceList getPrecedenceLists(FeatureInteractionTable featureInteractionTable) {

		Set<String> featurelist = getAllFeatureLists(featureInteractionTable);

		// use default precedence relation
		PrecedenceRelation precedenceRelation = featureInteractionTable.getDefaultPrecedenceRelation();

		// generate pairwise precedence list relation
		Set<PairwisePrecedenceListRelation> pairwisePrecedenceListRelations = new HashSet<PairwisePrecedenceListRelation>();

		// The counts are filled in a first pass so the arrays below can be allocated with exact
		// sizes.
		int spsize = 0;
		int ppsize = 0;

		for (String feature1 : featurelist) {

			for (String feature2 : featurelist) {

				if (!feature1.equals(feature2)) {

					PairwisePrecedenceListRelation pListRelation = new PairwisePrecedenceListRelation();

					String precedenceRelationString = precedenceRelation.getListType(removefeatuerpackagefromFeatureName(feature1),
							removefeatuerpackagefromFeatureName(feature2));
					// "unknown" means no entry exists in this direction. The reverse direction is
					// then tried, and F1/F2 are stored reversed so that F1 is always the side the
					// relation was found under.
					if (precedenceRelationString.equals("unknown")) {

						precedenceRelationString = precedenceRelation.getListType(removefeatuerpackagefromFeatureName(feature2),
								removefeatuerpackagefromFeatureName(feature1));
						pListRelation.setF1(feature2);
						pListRelation.setF2(feature1);

						if ((precedenceRelationString.equals("unknown"))
								) {
							// A pair unknown in both directions becomes noInteraction and goes
							// into neither array.
							pListRelation.setType(PrecedenceType.noInteraction);
						} else if(precedenceRelationString.equals("straightPrecedence")) {
							pListRelation.setType(PrecedenceType.straightPrecedenceType);
						} else {
							pListRelation.setType(PrecedenceType.priorityPrecedenceType);
						}

					} else {
						pListRelation.setF1(feature1);
						pListRelation.setF2(feature2);
						// Any found type other than "straightPrecedence" is treated as priority
						// precedence.
						if (precedenceRelationString.equals("straightPrecedence")) {
							pListRelation.setType(PrecedenceType.straightPrecedenceType);
						} else {
							pListRelation.setType(PrecedenceType.priorityPrecedenceType);
						}

					}

					pairwisePrecedenceListRelations.add(pListRelation);

				}

			}

		}

		// create the splist and pplist
		for (PairwisePrecedenceListRelation relation : pairwisePrecedenceListRelations) {
			if (relation.getType().equals(PrecedenceType.straightPrecedenceType)) {
				spsize++;
			} else if (relation.getType().equals(PrecedenceType.priorityPrecedenceType)) {
				ppsize++;
			}
		}

		String[][] splist = new String[spsize][2];
		String[][] pplist = new String[ppsize][2];

		// Rows are filled from the end by decrementing the counters, so the arrays list relations
		// in reverse set-iteration order, and each counter ends at zero.
		for (PairwisePrecedenceListRelation relation : pairwisePrecedenceListRelations) {
			if (relation.getType().equals(PrecedenceType.straightPrecedenceType)) {
				spsize--;
				// Names are converted here, so the table's own feature appears as "this" in the
				// rows.
				splist[spsize][0] = changeFeatureName(relation.getF1(), featureInteractionTable);
				splist[spsize][1] = changeFeatureName(relation.getF2(), featureInteractionTable);

			} else if (relation.getType().equals(PrecedenceType.priorityPrecedenceType)) {
				ppsize--;
				pplist[ppsize][0] = changeFeatureName(relation.getF1(), featureInteractionTable);
				pplist[ppsize][1] = changeFeatureName(relation.getF2(), featureInteractionTable);
			}
		}

		FeatureConditionPrecedenceList featureConditionPrecedenceLists = new FeatureConditionPrecedenceList(splist,
				pplist);

		return featureConditionPrecedenceLists;

	}
	
	
	

	/**
	 * Strips a trailing "featurepackage" in any case, but only from names longer than 14
	 * characters. "LightFeaturePackage" gives "Light", while the bare word "featurepackage" is
	 * returned unchanged.
	 */
	public static String removefeatuerpackagefromFeatureName(String featurename) {

		String result = featurename;

		String type = "feature";

		if (featurename.length() > 14) {
			type = featurename.substring((featurename.length() - 14), featurename.length());
		}

		if (type.toLowerCase().equals("featurepackage")) {

			result = featurename.substring(0, featurename.length() - 14);

		}

		return result;
	}
	
	
	
	/**
	 * Compares without regard to case. A name equal to the table's feature, with or without a
	 * "featurepackage" suffix, gives "this". Otherwise the result is "_" plus the name in lower
	 * case, with "feature" appended unless the name already ends in "featurepackage", for example
	 * "FanFeaturePackage" -> "_fanfeaturepackage".
	 */
	public static String changeFeatureName(String featurename, FeatureInteractionTable featureInteractionTable) {

		String result = "";
		String type = "feature";

		if (featurename.toLowerCase().equals(featureInteractionTable.getFeatureName().toLowerCase())
				|| featurename.toLowerCase()
						.equals(featureInteractionTable.getFeatureName().toLowerCase() + ("featurepackage"))) {

			result = "this";

		} else {
			if (featurename.length() > 14) {
				type = featurename.substring((featurename.length() - 14), featurename.length());
			}

			if (type.toLowerCase().equals("featurepackage")) {

				result = ("_" + featurename).toLowerCase();

			} else {
				result = ("_" + featurename + "feature").toLowerCase();
			}

		}

		return result;

	}

	/**
	 * Change the feature name to a proper format
	 */
	public static String changeFeatureName(String featurename, FeatureInteractionTable featureInteractionTable,
			Set set) {

		// The suffix depends only on the set size. Two or more members give "featurepackage" and
		// fewer give "feature", so "Own" with {"_a","_b"} gives "_ownfeaturepackage".
		String result = "";

		if (set.size() > 1) {

			result = ("_" + featurename + "featurepackage").toLowerCase();

		} else {
			result = ("_" + featurename + "feature").toLowerCase();
		}

		return result;

	}
	
	/**
	 * Returns, per short event name, the when-condition entries that survive the override check,
	 * each carrying splist/pplist arrays. It throws IllegalStateException when
	 * checkWhenstatementOverrideError finds an unresolved clash or when a precedence override
	 * fails.
	 */
	public static Map<String, List<WhenConditionPrecedenceList>> getWhenPL(FeatureInteractionTable featureInteractionTable){
		
		// A single priority file is shared by every event's check and sort, and it is updated
		// after all events have been processed.
		FeaturePriorityRelationFile featurePriorityRelationFile = new FeaturePriorityRelationFile();
		// Accumulates, across all events, the converted names of other features that have when
		// entries.
		HashSet<String> contanfeaturelist = new HashSet<String>();
		
		
		Map<String, List<WhenConditionPrecedenceList>> whenConditionPrecedenceListsMap = new HashMap<String, List<WhenConditionPrecedenceList>>();

		Set<String> eventset = featureInteractionTable.getEventSet();
		for (String event : eventset) {
			
			
			
			ConditionNodeMap conditionNodes = featureInteractionTable.getQualifierNode(event,
					"all");
			// An event whose units all carry a qualifier has none here.
			if (conditionNodes == null) {
				continue;
			}
			List<String> keyList = conditionNodes.keyList();
			
			
			HashSet<String> connectionConditionList = new HashSet<String>();

			// Raw names of every feature seen in the event, used for the precedence relation of
			// entries that take no visibility filter.
			HashSet<String> featureNameList = new HashSet<String>();
			// Unlike getPuList, these nodes keep the raw feature name and raw condition plus the
			// when-else flag and per-unit precedence relation, and nodes with empty conditions are
			// not filtered out here.
			HashSet<ProgramUnitNode> programUnitNodeList = new HashSet<ProgramUnitNode>();
			
			for (String conditionWithPrefix : keyList) {
				FitSubentryTree subentryBuffer = featureInteractionTable.getSubentryList(event,
						"all", conditionWithPrefix);
					List<FitSubentryTree> fitSubentryTreelist = subentryBuffer.getChildren();
					
					Set<FitSubentry> fitSubentries = subentryBuffer.flatten();
					
					for (FitSubentry subentry : fitSubentries) {
						featureNameList.add(subentry.getFeatureName());
						
						ProgramUnitNode programUnitNode = new ProgramUnitNode();
						String featureName = subentry.getFeatureName();
						String puName = subentry.getProgramUnitName();
						
						programUnitNode.setFeatureName(featureName);
						programUnitNode.setPUName(puName);
						programUnitNode
								.setWhenCondition(getWhenconditon(puName, featureName));

						programUnitNode.setCondition(subentry.getProgramCondition());
						
						
						programUnitNode.setContainwhenelse(subentry.getContainWhenElse());
						programUnitNode.setPrecedenceRelation(subentry.getPrecedenceRelation());

						programUnitNodeList.add(programUnitNode);
						

					}
					
					
					
					
					
					
					
					for (FitSubentryTree fSubentryTree : fitSubentryTreelist) {
						
						if ((fSubentryTree.val() != null)&&(!fSubentryTree.val().isDummy())) {
							
							FitSubentry subentry = fSubentryTree.val();
							
							featureNameList.add(subentry.getFeatureName());
							
							
							
							ProgramUnitNode programUnitNode = new ProgramUnitNode();
							String featureName = subentry.getFeatureName();
							String puName = subentry.getProgramUnitName();
							
							programUnitNode.setFeatureName(featureName);
							programUnitNode.setPUName(puName);
							programUnitNode
									.setWhenCondition(getWhenconditon(puName, featureName));

							programUnitNode.setCondition(subentry.getProgramCondition());
							
							
							programUnitNode.setContainwhenelse(subentry.getContainWhenElse());
							
							programUnitNode.setPrecedenceRelation(subentry.getPrecedenceRelation());
							
							
							programUnitNodeList.add(programUnitNode);
							
							
						}
						
						
						
						
						
					}
					
					
					
					
			}
			
			//check when statement override errors.
			checkWhenstatementOverrideError(programUnitNodeList, featureInteractionTable, featurePriorityRelationFile, event);
			
			
			
					
			
			// Only nodes that have both a non-empty when condition and a non-empty condition
			// become when entries.
			HashSet<ProgramUnitNode> whenProgramUnitNodeList = new HashSet<ProgramUnitNode>();
			for(ProgramUnitNode programUnitNode : programUnitNodeList){
				
				if((programUnitNode.getWhenCondition() != null )&&!programUnitNode.getWhenCondition().equals("")){
					if((programUnitNode.getCondition() != null)&&!programUnitNode.getCondition().equals("")){
						whenProgramUnitNodeList.add(programUnitNode);
					}
				}
			}
			
			
			ArrayList<WhenConditionPrecedenceList> whenConditionPrecedenceSortOverrideLists;
			
			ArrayList<WhenConditionPrecedenceList> whenConditionPrecedenceLists = new ArrayList<WhenConditionPrecedenceList>();
			
			for(ProgramUnitNode whenprogramUnitNode : whenProgramUnitNodeList){
				
				String puname = whenprogramUnitNode.getPUName();
				// The own feature maps to "this" and is kept out of the contained-feature set.
				String featurename = changeFeatureName(whenprogramUnitNode.getFeatureName(), featureInteractionTable);
				
				if(!featurename.equals("this")){
					contanfeaturelist.add(featurename);
				}
			
				WhenConditionPrecedenceList whenConditionPrecedenceList = new WhenConditionPrecedenceList();
				whenConditionPrecedenceList.setFeatureName(featurename);
				whenConditionPrecedenceList.setEvent(getEventName(event));
				// The condition is normalized here, so "all" becomes "true".
				whenConditionPrecedenceList.setCondition(removeAlltheSpaceAndReplaceAllToTrue(whenprogramUnitNode.getCondition()));
				whenConditionPrecedenceList.setFeatureList(null);
				// Rebuilt from the converted name, for example "this.get_open_2_condition()",
				// whose second-to-last "_" segment is the index that sortConditon reads.
				whenConditionPrecedenceList.setWhenCondition(getWhenconditon(puname, featurename));
				
				// The raw name is kept for the visibility-filtered precedence lookup further down.
				whenConditionPrecedenceList.setOriginalfeatureName(whenprogramUnitNode.getFeatureName());
				
				
				whenConditionPrecedenceList.setPrecedenceRelation(whenprogramUnitNode.getPrecedenceRelation());
				
				whenConditionPrecedenceLists.add(whenConditionPrecedenceList);
			}
			
			
			

			ArrayList<WhenConditionPrecedenceList> whenConditionPrecedenceSortLists = new ArrayList<WhenConditionPrecedenceList>();
			ArrayList<WhenConditionPrecedenceList> whenConditionPrecedenceListsLow = new ArrayList<WhenConditionPrecedenceList>();
			
			// The own feature's entries go first, in set order. The other entries are ordered by
			// the priority file and then appended.
			for (WhenConditionPrecedenceList whenConditionPrecedenceList : whenConditionPrecedenceLists) {

				if (whenConditionPrecedenceList.getFeatureName().equals("this")) {
					whenConditionPrecedenceSortLists.add(whenConditionPrecedenceList);
				} else {
					whenConditionPrecedenceListsLow.add(whenConditionPrecedenceList);
				}

			}
			whenConditionPrecedenceListsLow = featurePriorityRelationFile.sort(whenConditionPrecedenceListsLow);


			// after the sorting step
			for (WhenConditionPrecedenceList whenConditionPrecedenceList : whenConditionPrecedenceListsLow) {
				whenConditionPrecedenceSortLists.add(whenConditionPrecedenceList);
			}
			
			//set the sort for when statement
			whenConditionPrecedenceSortLists = sortWhenStatement(whenConditionPrecedenceSortLists);
			
			// when-else statement, one feature only one case
			HashSet<String> minterms = new HashSet<String>();
			// A fresh detector with an empty minterm set is used for all SAT calls of this event.
			SatDetectorImpl satDetector = new SatDetectorImpl(minterms, new CompileObjectReaderImpl());

			// The override list starts as a copy so that entries can be removed from it while the
			// sorted list stays intact for the indexOf comparisons.
			whenConditionPrecedenceSortOverrideLists = new ArrayList<WhenConditionPrecedenceList>();

			for (WhenConditionPrecedenceList whenConditionPrecedenceList : whenConditionPrecedenceSortLists) {

				whenConditionPrecedenceSortOverrideLists.add(whenConditionPrecedenceList);

			}
			
			
			
			// Features already removed from the override list; their remaining entries no longer
			// act as overriders.
			ArrayList<String> removeFeatureList = new ArrayList<String>();
			
			
			
			// condtion3 holds the OR of conditions for the current run of one feature, with the
			// normalized "true" turned back into "all".
			String condtion3 = "";
			WhenConditionPrecedenceList previousConditionPrecedenceList = null;

			// With an empty list the previous entry stays null and the loop below does not run.
			if (whenConditionPrecedenceSortLists.size() > 0) {
				previousConditionPrecedenceList = whenConditionPrecedenceSortLists.get(0);
				condtion3 = whenConditionPrecedenceSortLists.get(0).getCondition();
				if(condtion3.equals("true")){
					condtion3 = "all";
				}
			}
			
			
			for (WhenConditionPrecedenceList currentWhenConditionPrecedenceList : whenConditionPrecedenceSortLists) {
				
				
			
				// In a run of the same feature, each new condition is ORed in unless it equals the
				// accumulated text: "a", then "b", then "c" gives "((a)||(b))||(c)". A new feature
				// restarts the accumulation from its own condition.
				if(previousConditionPrecedenceList.getFeatureName().equals(currentWhenConditionPrecedenceList.getFeatureName())){
					
					String condtion4 = currentWhenConditionPrecedenceList.getCondition();
					if(condtion4.equals("true")){
						condtion4 = "all";
					}
				
					if (!condtion3.equals(condtion4)) {
						condtion3 = "(" + condtion3 + ")||(" + condtion4 + ")";
					}
					
				}else{
					condtion3 = currentWhenConditionPrecedenceList.getCondition();
					
					if(condtion3.equals("true")){
						condtion3 = "all";
					}
					
					previousConditionPrecedenceList = currentWhenConditionPrecedenceList;
					
				}
				
				
				
				
				//check if this feature need to be removed already
				boolean isRemoveFeature = false;
				for(String featureName : removeFeatureList){
					if(currentWhenConditionPrecedenceList.getFeatureName().equals(featureName)){
						isRemoveFeature = true;
					}
				}
			
				

				// Only a feature that has not been removed may remove entries of other features.
				if(isRemoveFeature == false){
					
					
					// The explicit iterator allows removal during the scan without a
					// ConcurrentModificationException, the same pattern main shows.
					for (Iterator<WhenConditionPrecedenceList> iterator = whenConditionPrecedenceSortOverrideLists
							.iterator(); iterator.hasNext();) {
						WhenConditionPrecedenceList item = iterator.next();
						
						// Only a later entry in the sorted list can be overridden.
						if (!currentWhenConditionPrecedenceList.getFeatureName().equals(item.getFeatureName())
								&& whenConditionPrecedenceSortLists.indexOf(item) > whenConditionPrecedenceSortLists
										.indexOf(currentWhenConditionPrecedenceList)) {

							String condtion1 = "";
							String condtion2 = item.getCondition();

							if(condtion2.equals("true")){
								condtion2 = "all";
							}
						
							// An entry of a different feature that is still in the override list
							// is removed, and its feature marked, when the negation of !(its
							// condition) || (accumulated conditions) is reported unsatisfiable
							// against "all".
							condtion1 = "!(!(" + condtion2 + ")|| (" + condtion3 + "))";
						

							// The formula reduces to (item condition) && !(accumulated). An
							// unsatisfiable result therefore means that every case meeting the
							// later entry's condition already meets the accumulated ones: "x>5"
							// after accumulated "x>1" is dropped.
							boolean isSat = satDetector.isSatisfiable(condtion1, "all");


							if (!isSat) {

								iterator.remove();

								// The same name may be added more than once; only membership is
								// checked.
								removeFeatureList.add(item.getFeatureName());


							}

						}

					}
				
					
				}
				
			
			}
			
			
				

			
			
			
			// Each surviving entry gets arrays built from its own precedence relation overridden
			// by an event-level relation, listed over all features of the table.
			for (WhenConditionPrecedenceList whenConditionPrecedenceList : whenConditionPrecedenceSortOverrideLists) {

				
				PrecedenceRelation precedenceRelation = whenConditionPrecedenceList.getPrecedenceRelation();

				PrecedenceListArrayData precedenceListArrayData = null;
				
				
				
				try {


					
					
					// Entries of other features that have a when condition use the relation
					// limited to units that feature can see. Own-feature entries, and those
					// without a when condition, use the relation over every feature name in the
					// event.
					if ((whenConditionPrecedenceList.getWhenCondition() != null)
							&& !whenConditionPrecedenceList.getFeatureName().equals("this")) {

						precedenceListArrayData = getprecedencelist(
								precedenceRelation.override(getEventPrecedenceRelation(featureInteractionTable,
										programUnitNodeList, featurePriorityRelationFile,
										whenConditionPrecedenceList.getOriginalfeatureName())),
								featureInteractionTable);

					} else {

						precedenceListArrayData = getprecedencelist(precedenceRelation.override(
								getEventPrecedenceRelation(featureInteractionTable, featureNameList)),
								featureInteractionTable);
					}
					
					
					

				} catch (IllegalStateException e) {

					
					
					// The error names the entry; the exception rethrown below carries only the raw
					// event string.
					LOG.error("The contradiction occurs in the when statement under event: {} and condition: {} and when condition: {}",
							whenConditionPrecedenceList
							.getEvent(), whenConditionPrecedenceList
							.getCondition(), whenConditionPrecedenceList
							.getWhenCondition());
					throw new IllegalStateException(event.toString());
				}
				
				
				
				
				
				
				// Both branches above assign precedenceListArrayData, and a failure leaves through
				// the throw, so it is set here.
				whenConditionPrecedenceList.setSplist(precedenceListArrayData.splist);
				whenConditionPrecedenceList.setPplist(precedenceListArrayData.pplist);

			}

			
			whenConditionPrecedenceListsMap.put(getEventName(event), whenConditionPrecedenceSortOverrideLists);
			
		}
		
		
		
		

		// Runs once after all events and records the own feature's converted name together with
		// the features it contains. With two or more contained features the name gets the
		// "featurepackage" suffix.
		featurePriorityRelationFile.addNewFeatureContainRelation(changeFeatureName(featureInteractionTable.getFeatureName(),featureInteractionTable,contanfeaturelist), contanfeaturelist);
		
		
		return whenConditionPrecedenceListsMap;
		
	}
	
	/**
	 * Throws when two different non-own features have when units that the detector finds
	 * satisfiable together and the priority file relates them with result 0, unless some other
	 * when-else feature, or the own feature, covers their overlap. If no pair triggers this, it
	 * simply returns.
	 */
	private static void checkWhenstatementOverrideError(HashSet<ProgramUnitNode> programUnitNodeList, FeatureInteractionTable featureInteractionTable, FeaturePriorityRelationFile featurePriorityRelationFile, String event){
		
		
		HashSet<String> minterms = new HashSet<String>();
		SatDetectorImpl satDetector = new SatDetectorImpl(minterms, new CompileObjectReaderImpl());
		
		
		
		// Keeps every unit that has a when condition, including empty ones, unlike the filter in
		// getWhenPL.
		List<ProgramUnitNode> whenProgramUnitNodeList = new ArrayList<ProgramUnitNode>();
		for(ProgramUnitNode programUnitNode : programUnitNodeList){
			
			if((programUnitNode.getWhenCondition() != null )){
				whenProgramUnitNodeList.add(programUnitNode);	
				
			}
		}
		
		
		// A when-else flag of 1 makes the unit a candidate for covering other features' overlaps.
		List<ProgramUnitNode> whenProgramUnitNodeListWithContainWhenElse = new ArrayList<ProgramUnitNode>();
		for(ProgramUnitNode programUnitNode : whenProgramUnitNodeList){
			
			if((programUnitNode.getContainwhenelse() == 1 )){
				whenProgramUnitNodeListWithContainWhenElse.add(programUnitNode);	
			}
		}	
		
		
		
		
		
		List<ProgramUnitNode> whenProgramUnitNodewithAllConditionsList = new ArrayList<ProgramUnitNode>();
		
		int size = whenProgramUnitNodeListWithContainWhenElse.size();
		
		// Builds one entry per feature holding the OR of all its when-else conditions, started
		// from its first node; the flag skips features already listed. The loop visits every
		// node, so a list with one node yields one entry.
		for (int i = 0; i < size; i++) {

			ProgramUnitNode programUnitNode1 = whenProgramUnitNodeListWithContainWhenElse.get(i);

			
			boolean flag = true;
			for (ProgramUnitNode pNode : whenProgramUnitNodewithAllConditionsList) {

				if (pNode.getFeatureName().equals(programUnitNode1.getFeatureName())) {

					flag = false;

				}

			}
			
			
			
			
			if (flag) {

				// The first node of a feature starts the OR. Only later nodes are appended, so
				// nodes F:"a", G:"b", F:"c" give F:"(a)||(c)" and G:"(b)".
				String condtionString = "(" + programUnitNode1.getCondition() + ")";

				for (int j = i + 1; j < size; j++) {

					ProgramUnitNode programUnitNode2 = whenProgramUnitNodeListWithContainWhenElse.get(j);

					if (programUnitNode2.getFeatureName().equals(programUnitNode1.getFeatureName())) {

						condtionString = condtionString + "||(" + programUnitNode2.getCondition() + ")";
						
						
					}

				}

				// The combined node carries only the raw feature name, the ORed condition and the
				// when-else flag.
				ProgramUnitNode pNode = new ProgramUnitNode();
				
				
				pNode.setFeatureName(programUnitNode1.getFeatureName());
				pNode.setCondition(condtionString);
				pNode.setContainwhenelse(1);

				whenProgramUnitNodewithAllConditionsList.add(pNode);

			}
			
			
		
		}
		
		
		
		
		// Every ordered pair is visited, so a clash between two features is examined once in each
		// order.
		for (ProgramUnitNode programUnitNode : whenProgramUnitNodeList) {

			String feature1name = changeFeatureName(programUnitNode.getFeatureName(), featureInteractionTable);
			
			if(!feature1name.equals("this")){
				
			
				for (ProgramUnitNode programUnitNode2 : whenProgramUnitNodeList) {
					
					String feature2name = changeFeatureName(programUnitNode2.getFeatureName(), featureInteractionTable);
					
					if(!feature2name.equals("this")){
					
						if(!feature1name.equals(feature2name)){

							boolean isSat = false;

							isSat = satDetector.isSatisfiable(programUnitNode.getCondition(),
									programUnitNode2.getCondition());

						
							// A pair needs a resolution only when both tests hold; with any other
							// containRelation result it passes unchecked.
							if (isSat && (featurePriorityRelationFile.containRelation(feature1name, feature2name) == 0)) {
								//exist the interactions between the feature and it has no priority relations also 
								
								boolean priorityErrorResolved = false;
								
								// Searches the combined when-else nodes for a third feature,
								// different from both, that covers the pair's overlap.
								for(ProgramUnitNode programUnitNode3 : whenProgramUnitNodewithAllConditionsList){
									String feature3name = changeFeatureName(programUnitNode3.getFeatureName(), featureInteractionTable);
									
									if((feature3name.equals(feature1name))||(feature3name.equals(feature2name))){
										
									}else{
										
										if((programUnitNode3.getContainwhenelse() == 1 )){
										
											//check if the feature has the priority over these two features
	
											if((featurePriorityRelationFile.containRelation(feature3name, feature1name) == 1)
													&&(featurePriorityRelationFile.containRelation(feature3name, feature2name) == 1)||
													(feature3name.equals("this"))){
												
												
												 // check this statement is sat
												
												
												
												String condtion = programUnitNode.getCondition();
												String condtion2 = programUnitNode2.getCondition();
												
												String condtion3 = programUnitNode3.getCondition();
												
												
												// The normalized "true" is turned back into "all"
												// before the conditions are combined.
												if((condtion.equals("true"))){
													condtion = "all";
												}
												if((condtion2.equals("true"))){
													condtion2 = "all";
												}
												if((condtion3.equals("true"))){
													condtion3 = "all";
												}
												
												
												// The formula reduces to c1 && c2 && !c3. With c1
												// "x>1", c2 "x<5" and c3 "x>0" it is unsatisfiable,
												// so the third feature covers the overlap.
												String condtion1 = "!(!(("+condtion+")&&("+condtion2+")) || ("+condtion3+"))";
												
												boolean isSat2 = satDetector.isSatisfiable(condtion1, "all");
												
												
												if(!isSat2){
													priorityErrorResolved = true;
												}
												
												

												
												
											}
										
										}
										
										

									}						

								}
								
								
								
								
								// No covering feature was found. The pair, event and conditions
								// are logged and an exception is thrown; getWhenPL calls this
								// method outside its try block, so the exception reaches the
								// caller unchanged.
								if(priorityErrorResolved == false){
									LOG.error(
											"Unresolved when level interaction between {} and {} under event {} and condition {} && {}",
											programUnitNode.getFeatureName(), programUnitNode2.getFeatureName(), event,
											programUnitNode.getCondition(), programUnitNode2.getCondition());
									LOG.error("You need to write another when statement program unit override them!");
									
									
									throw new IllegalStateException("Unresolved interaction found");
									
								}
			
							
								
							
								
		
							}			
						
						}
						
					}
					
					
						
					
					
				}
				
			}
			
			
			
		}
		
		
		

		
		

		
		
		
		
		
		
	}
	
	
	
	 
	/**
	 * Builds a relation from the table default over the units visible to featureName: units with
	 * no when condition, units of featureName itself, and units of features that featureName
	 * contains according to the priority file (result 1).
	 */
	private static PrecedenceRelation getEventPrecedenceRelation(FeatureInteractionTable featureInteractionTable,
			HashSet<ProgramUnitNode> programUnitNodeList, FeaturePriorityRelationFile featurePriorityRelationFile,
			String featureName) {

		PrecedenceRelation result = new PrecedenceRelationImpl();
		PrecedenceRelation precedenceRelation = featureInteractionTable.getDefaultPrecedenceRelation();

		for (ProgramUnitNode pu1 : programUnitNodeList) {
			
			// containRelation is called with converted names, for example "_fanfeature", not raw
			// ones.
			int containResult = featurePriorityRelationFile.containRelation(
					changeFeatureName(featureName, featureInteractionTable),
					changeFeatureName(pu1.getFeatureName(), featureInteractionTable));
			
			if ((pu1.getWhenCondition() == null) || pu1.getFeatureName().equals(featureName)
					|| (containResult == 1)) {

				for (ProgramUnitNode pu2 : programUnitNodeList) {
					
					containResult = featurePriorityRelationFile.containRelation(
							changeFeatureName(featureName, featureInteractionTable),
							changeFeatureName(pu2.getFeatureName(), featureInteractionTable));
					
					// pu2 must pass the same visibility test and belong to a different feature
					// than pu1.
					if (((pu2.getWhenCondition() == null) || pu2.getFeatureName().equals(featureName)
							|| (containResult == 1)) && !pu1.getFeatureName().equals(pu2.getFeatureName())) {

										
						String feature1 = removefeatuerpackagefromFeatureName(pu1.getFeatureName());
						String feature2 = removefeatuerpackagefromFeatureName(pu2.getFeatureName());
						
						// The lookup uses names stripped of "featurepackage" and follows the same
						// direction rules as getPrecedenceLists. A pair unknown both ways is still
						// stored as "unknown" in reversed order.
						String precedenceRelationString = precedenceRelation.getListType(feature1,feature2);
						
						if (precedenceRelationString.equals("unknown")) {

							precedenceRelationString = precedenceRelation.getListType(feature2, feature1);
							
							if(precedenceRelationString.equals("unknown")){
								//including unknown and no precedence
								result.add(feature2, feature1, "unknown");
							}else if(precedenceRelationString.equals("straightPrecedence")){
								result.add(feature2, feature1, "straightPrecedence");
							}else{
								result.add(feature2, feature1, "priorityPrecedence");
								
							}

						}else {

							if(precedenceRelationString.equals("straightPrecedence")){
								result.add(feature1, feature2, "straightPrecedence");
							}else{
								result.add(feature1, feature2, "priorityPrecedence");
								
							}

						}

					}
					
				}
				

			}

		}
		


		return result;
		
		
	}
	
	
	/**
	 * Builds a relation from the table default over every feature name of the event, without any
	 * visibility filter.
	 */
	private static PrecedenceRelation getEventPrecedenceRelation(FeatureInteractionTable featureInteractionTable,
			HashSet<String> featureNameList) {

		PrecedenceRelation result = new PrecedenceRelationImpl();
		PrecedenceRelation precedenceRelation = featureInteractionTable.getDefaultPrecedenceRelation();

		for (String feature1 : featureNameList) {

			for (String feature2 : featureNameList) {
				
				if(!feature1.equals(feature2)){
					
					feature1 = removefeatuerpackagefromFeatureName(feature1);
					feature2 = removefeatuerpackagefromFeatureName(feature2);
					
					String precedenceRelationString = precedenceRelation.getListType(feature1, feature2);
					
					
	
					if (precedenceRelationString.equals("unknown")) {
	
						precedenceRelationString = precedenceRelation.getListType(feature2, feature1);
						
						if(precedenceRelationString.equals("unknown")){
							//including unknown and no precedence
							if(!result.getListType(feature2, feature1).equals("unknown")){
								result.add(feature2, feature1, "unknown");
							}
							
						}else if(precedenceRelationString.equals("straightPrecedence")){
							result.add(feature2, feature1, "straightPrecedence");
						}else{
							result.add(feature2, feature1, "priorityPrecedence");
							
						}
			
					}else {
			
						if(precedenceRelationString.equals("straightPrecedence")){
							result.add(feature1, feature2, "straightPrecedence");
						}else{
							result.add(feature1, feature2, "priorityPrecedence");
							
						}
			
					}
					
					
				}
				
				
			}
			

		}
		


		return result;
		
		
	}
	
	/**
	 * Splits the list into runs of adjacent entries with equal feature names and sorts each run by
	 * when index, keeping the runs in their original order. [this a_1, this a_0, _f b_0] becomes
	 * [this a_0, this a_1, _f b_0]; an empty list gives an empty result.
	 */
	private static ArrayList<WhenConditionPrecedenceList> sortWhenStatement(ArrayList<WhenConditionPrecedenceList> plist){
		
		
		ArrayList<WhenConditionPrecedenceList> results = new ArrayList<WhenConditionPrecedenceList>();
		
		int currentIndex = 0;
		int previousIndex = 0;
		
		for(WhenConditionPrecedenceList whenConditionPrecedenceList : plist){
			
			
			String featureName = whenConditionPrecedenceList.getFeatureName();
			// currentIndex points one past the element being visited, and previousIndex marks
			// where the current run starts.
			currentIndex++;
			
			if(currentIndex < (plist.size() )){
				
				String nextFeatureName = plist.get(currentIndex).getFeatureName();
				
				// A run ends where the next entry's feature differs; the final run is flushed by
				// the else branch at the last element.
				if(!featureName.equals(nextFeatureName)){
					//sort the plist with same featurename
					ArrayList<WhenConditionPrecedenceList> temp = new ArrayList<WhenConditionPrecedenceList>();
					
					
					for(;previousIndex < currentIndex;previousIndex++){
						temp.add(plist.get(previousIndex));
					}
					
					
					//sort this temp list
					
					temp = sortConditon(temp);
					
					
					
					for(WhenConditionPrecedenceList whenConditionPrecedenceList2 : temp){
						results.add(whenConditionPrecedenceList2);
					}

				}

			}else{
				
				ArrayList<WhenConditionPrecedenceList> temp = new ArrayList<WhenConditionPrecedenceList>();
				
				
				for(;previousIndex < currentIndex;previousIndex++){
					temp.add(plist.get(previousIndex));
				}
				
				
				//sort this temp list
				
				temp = sortConditon(temp);
					
				for(WhenConditionPrecedenceList whenConditionPrecedenceList2 : temp){
					results.add(whenConditionPrecedenceList2);
				}
				
				
			}
			
		}
		
		return results;
	}
	
	
	/**
	 * Repeatedly scans the list for each index value i = 0, 1, 2, ..., appending the entries whose
	 * when index equals i, so entries with the same index keep their input order. Every entry must
	 * have a when condition whose second-to-last "_" segment parses as an integer.
	 */
	private static ArrayList<WhenConditionPrecedenceList> sortConditon(ArrayList<WhenConditionPrecedenceList> pList){
		
		ArrayList<WhenConditionPrecedenceList> results = new ArrayList<WhenConditionPrecedenceList>();

		int i = 0;
		while(results.size() < pList.size()){
			
			for(WhenConditionPrecedenceList whenConditionPrecedenceList : pList){
				
				
				String conditionS[] = whenConditionPrecedenceList.getWhenCondition().split("_");
	
				// For "this.get_open_2_condition()" the segments are "this.get", "open", "2" and
				// "condition()", so the index read is 2.
				if(Integer.parseInt(conditionS[conditionS.length-2]) == i){
					
					results.add(whenConditionPrecedenceList);
				}
				
				
			}
			i++;
		}
		
		
		return results;
	}
	
	
	
	
	
	/**
	 * Same pairing and array filling as getPrecedenceLists, but it reads the given relation
	 * instead of the table default. It still lists pairs over all features of the table, not only
	 * those of one event.
	 */
	public static PrecedenceListArrayData getprecedencelist(PrecedenceRelation precedenceRelation, FeatureInteractionTable featureInteractionTable) {

		Set<String> featurelist = getAllFeatureLists(featureInteractionTable);

		// generate pairwise precedence list relation
		Set<PairwisePrecedenceListRelation> pairwisePrecedenceListRelations = new HashSet<PairwisePrecedenceListRelation>();

		int spsize = 0;
		int ppsize = 0;

		for (String feature1 : featurelist) {

			for (String feature2 : featurelist) {

				if (!feature1.equals(feature2)) {

					PairwisePrecedenceListRelation pListRelation = new PairwisePrecedenceListRelation();


					String precedenceRelationString = precedenceRelation.getListType(removefeatuerpackagefromFeatureName(feature1),
							removefeatuerpackagefromFeatureName(feature2));
					
					if (precedenceRelationString.equals("unknown")) {

						precedenceRelationString = precedenceRelation.getListType(removefeatuerpackagefromFeatureName(feature2),
								removefeatuerpackagefromFeatureName(feature1));
						pListRelation.setF1(feature2);
						pListRelation.setF2(feature1);

						if ((precedenceRelationString.equals("unknown"))
								 ) {
							pListRelation.setType(PrecedenceType.noInteraction);
						} else if(precedenceRelationString.equals("straightPrecedence")) {
							pListRelation.setType(PrecedenceType.straightPrecedenceType);
						} else {
							pListRelation.setType(PrecedenceType.priorityPrecedenceType);
						}

						




					} else {
						pListRelation.setF1(feature1);
						pListRelation.setF2(feature2);
						if (precedenceRelationString.equals("straightPrecedence")) {
							pListRelation.setType(PrecedenceType.straightPrecedenceType);
						} else {
							pListRelation.setType(PrecedenceType.priorityPrecedenceType);
						}

					}

					pairwisePrecedenceListRelations.add(pListRelation);

				}

			}

		}


		// create the splist and pplist
		for (PairwisePrecedenceListRelation relation : pairwisePrecedenceListRelations) {
			if (relation.getType().equals(PrecedenceType.straightPrecedenceType)) {
				spsize++;
			} else if (relation.getType().equals(PrecedenceType.priorityPrecedenceType)) {
				ppsize++;
			}
		}

		String[][] splist = new String[spsize][2];
		String[][] pplist = new String[ppsize][2];

		for (PairwisePrecedenceListRelation relation : pairwisePrecedenceListRelations) {
			if (relation.getType().equals(PrecedenceType.straightPrecedenceType)) {
				spsize--;
				splist[spsize][0] = changeFeatureName(relation.getF1(), featureInteractionTable);
				splist[spsize][1] = changeFeatureName(relation.getF2(), featureInteractionTable);

			} else if (relation.getType().equals(PrecedenceType.priorityPrecedenceType)) {
				ppsize--;
				pplist[ppsize][0] = changeFeatureName(relation.getF1(), featureInteractionTable);
				pplist[ppsize][1] = changeFeatureName(relation.getF2(), featureInteractionTable);
			}
		}

		PrecedenceListArrayData precedenceListArrayData = new PrecedenceListArrayData(splist, pplist);

		return precedenceListArrayData;

	}
	
	
	
	/**
	 * Builds entries "f1" to "f4", prints 4, and prints each name while removing "f2" through the
	 * iterator. It then prints the remaining f1, f3 and f4, the removal pattern used in getWhenPL.
	 */
	public static void main(String args[]) throws FileNotFoundException {
		
		
		
		List<WhenConditionPrecedenceList> stringList = new ArrayList<WhenConditionPrecedenceList>();
		stringList.add(new WhenConditionPrecedenceList("f1",null,null,null,null,null,null));
		stringList.add(new WhenConditionPrecedenceList("f2",null,null,null,null,null,null));
		stringList.add(new WhenConditionPrecedenceList("f3",null,null,null,null,null,null));
		stringList.add(new WhenConditionPrecedenceList("f4",null,null,null,null,null,null));
		
		
		
		
		
		Iterator<WhenConditionPrecedenceList> iterator = stringList.iterator();
		
		System.out.println(stringList.size());
		
		while (iterator.hasNext()) {
			WhenConditionPrecedenceList item = iterator.next();
			
		
			
			System.out.println(item.getFeatureName());
			if(item.getFeatureName().equals("f2")){
				
				iterator.remove();
			}
				
		}
		
		for(WhenConditionPrecedenceList item : stringList){
			System.out.println(item.getFeatureName());
		}
	
		

		
		
		
		
	}
	
	

}
