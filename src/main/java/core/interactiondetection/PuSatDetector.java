package core.interactiondetection;

import core.compileresources.CompileObjectReader;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.PrecedenceRelation;
import core.table.SatisfiableConditionMap;
import core.table.SatisfiableEventMap;
import core.table.SatisfiableQualifierMap;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds pairs of conditions under the same event and qualifier that can hold together. It records
 * them and checks that a precedence relation resolves each one.
 */
public class PuSatDetector {

	private final Hashtable<String, Hashtable<String, String>> condInFp;
	private final CompileObjectReader cor;
	// FeatureSatCon is used to store sat condition of the feature
	private final SatisfiableEventMap featureSatCon;
	
	private final FeatureInteractionTable fiTable;
	
	private static final Logger LOG = LoggerFactory.getLogger(PuSatDetector.class);
	
	/**
	 * @param featureSatConForMerged stores the satisfiable condition for current feature or featurePackage
	 *        It is a map from event name -> qualifier name -> {condition -> satisfiable-Minterms-set}
	 */
	public PuSatDetector(SatisfiableEventMap featureSatConForMerged, FeatureInteractionTable fiTable, CompileObjectReader cor) {
		this.featureSatCon = featureSatConForMerged;
		this.fiTable = fiTable;
		this.condInFp = new Hashtable<String, Hashtable<String, String>>();
		this.cor = cor;
	}
	
	/**
	 *  Method to check if all sat conditions for current feature are resolved, either by the
	 *  default precedence list or by the stored FP conditions for the event and qualifier
	 * 
	 */
	public void checkUnresolvedInteraction() {
		LOG.trace("enter checkUnresolvedInteraction()");
		Set<String> eventSet = this.featureSatCon.keySet();
		LOG.debug("featureSatCon: {}", this.featureSatCon);
		for(String currentEvent: eventSet) {
			LOG.debug("currentEvent: {}", currentEvent);
			SatisfiableQualifierMap qualifier = this.featureSatCon.get(currentEvent);
			for(Map.Entry<String, SatisfiableConditionMap> entry: qualifier.entrySet()) {
				String currentQualifier = entry.getKey();
				SatisfiableConditionMap condition = entry.getValue();
				LOG.debug("currentQualifier: {}", currentQualifier);
				Set<String> conditionSet = condition.keySet();
				// Iterate over a copy of the keys because matching conditions are removed from the
				// live map below, which would otherwise break this loop.
				Set<String> allConditions = new HashSet<String>();
				allConditions.addAll(conditionSet);
				// The FP condition depends only on the event and qualifier, so it is fetched once
				// for all of their conditions.
				String condsFromFp = getFromCondInFp(currentEvent, currentQualifier);
								
				LOG.debug("allConditions: {}", allConditions);
				// check every sat condition to see whether it is in the pre relations from default list
				for(String currentCondition: allConditions) {
					LOG.debug("currentCondition: {}", currentCondition);
					// Keys are built in isSatisfiable as "prefixA%%prefixB", for example
					// "AFeature.x>1%%BFeaturePackage.y<2". Each half must contain a '.', or the
					// substring below throws.
					String[] split = currentCondition.split("%%");
					String conditionA = split[0].trim();
					LOG.debug("conditionA: {}", conditionA);
					String conditionB = split[1].trim();
					LOG.debug("conditionB: {}", conditionB);
					// get feature/featurePackage name from condition
					int indexA = conditionA.indexOf('.');
					String featureA = conditionA.substring(0, indexA);
					
					int indexB = conditionB.indexOf('.');
					String featureB = conditionB.substring(0, indexB);
					LOG.debug("featureA: {}, featureB: {}", featureA, featureB);
					
					//to remove FeaturePackageName to FeatureName
					featureA = removeSuffix(featureA);
					featureB = removeSuffix(featureB);
										
					// check in default list
					PrecedenceRelation preRelationB = fiTable.getDefaultPrecedenceRelation();
					if(isUnknown(preRelationB, featureA, featureB)) {				
						// check whether conditions from FP cover this case
						if(condsFromFp == null) {
							// no super condition exists in FP
							LOG.error("Unresolved interaction between {} and {} under event {} qualifier {}",
									featureA, featureB, currentEvent, currentQualifier);
							// Without an FP condition, the first unknown pair is fatal and the
							// remaining pairs are not checked.
							throw new IllegalStateException("Unresolved interaction found");
						}
						// get sub(pure) condition
						String condA = conditionA.substring(indexA+1, conditionA.length());
						String condB = conditionB.substring(indexB+1, conditionB.length());
						
						HashSet<String> minterms = new HashSet<String>();
						SatDetectorImpl satDetector = new SatDetectorImpl(minterms, cor);
						// This is satisfiable only if the pair can hold at a point the FP
						// condition does not cover. Unsatisfiable means the FP condition covers
						// every case of the pair.
						boolean isSat = satDetector.isSatisfiable("(" + condA + "&&" + condB + ")", "!(" + condsFromFp + ")");
						
						if(isSat) {
							LOG.error("Unresolved interaction between {} and {} under event {} qualifier {}",
									conditionA, conditionB, currentEvent, currentQualifier);
							// This throws Error, not IllegalStateException as the other unresolved
							// cases do. A catch of Exception or IllegalStateException does not
							// stop it.
							throw new Error();
						} else {
							// The covered pair is dropped from featureSatCon, so printSatCon and
							// later checks see only what is left.
							condition.remove(currentCondition);
							LOG.debug("condition: {} in FP covers interaction between conditions: {} and {}", condsFromFp, condA, condB);
						}
					}  else {
						LOG.debug("precedence list covers interaction between features: {} and {}", featureA, featureB);
					}
				}
			}		
		}
		LOG.trace("return from checkUnresolvedInteraction()");
	}
	
	/**
	 * @param preRelation
	 * @param featureA
	 * @param featureB
	 * @return true for unknown case for featureA and featureB in preRelation;
	 *        otherwise return false 
	 */
	private boolean isUnknown(PrecedenceRelation preRelation, String featureA, String featureB) {
		LOG.trace("enter isUnknown(preRelation={}, featureA={}, featureB={})", preRelation, featureA, featureB);
		LOG.debug("preRelation.getListType({},{})={}", featureA, featureB, preRelation.getListType(featureA, featureB));
		LOG.debug("preRelation.getListType({},{})={}", featureB, featureA, preRelation.getListType(featureB, featureA));
		// The pair is unknown only when neither ordering has an entry. A relation in either
		// direction resolves it.
		return preRelation.getListType(featureA, featureB).equalsIgnoreCase("unknown")
				&& preRelation.getListType(featureB, featureA).equalsIgnoreCase("unknown");
	}
	
	
	/*** remove suffix ("FeaturePackage") of feature name
	 */
	private String removeSuffix(String feature) {
		return feature.replace("FeaturePackage",  "");
		
	}
	
	
	/**
	 * @param currentEvent
	 * @param currentQualifier
	 * @return  If finds currentEvent and currentQualifier, return corresponding 
	 *         condition from FP, otherwise return null
	 */
	private String getFromCondInFp(String currentEvent, String currentQualifier) {
		LOG.trace("enter getFromCondInFp(currentEvent={}, currentQualifier={})",
				currentEvent, currentQualifier);
		Hashtable<String, String> existingEventCon = this.condInFp.get(currentEvent);
		LOG.debug("condInFp: {}", this.condInFp);
		LOG.debug("existingEventCon: {}", existingEventCon);
		if(existingEventCon != null) {
			String con = existingEventCon.get(currentQualifier);
			if(con != null) {
				LOG.trace("return from getFromCondInFp() with con: {}", con);
				return con;
			}
		}
		LOG.trace("return from getFromCondInFp() with null");
		return null;
	}
	
	
	/**
	 * Method to check whether all pairwise interactions are resolved
	 * by the default precedence list; throws if one is unknown
	 * 
	 * @param pSet
	 * @param mergedTable
	 */
	public void checkPairwiseInteractionResolution(HashSet<PairwiseInteractionFeatures> pSet, FeatureInteractionTable mergedTable) {
		LOG.trace("enter checkPairwiseInteractionResolution()");
		for(PairwiseInteractionFeatures pInteractionFeatures: pSet) {
			LOG.debug("check {}", pInteractionFeatures);
			// Normalize names the same way as checkUnresolvedInteraction so both look up the same
			// precedence entries.
			String featureA = removeSuffix(pInteractionFeatures.getFeature1());
			String featureB = removeSuffix(pInteractionFeatures.getFeature2());
		    // check this interaction in default list
			PrecedenceRelation preRelationB = fiTable.getDefaultPrecedenceRelation();
			if(isUnknown(preRelationB, featureA, featureB)) {
				LOG.error("Unresolved feature level interaction between {} and {} under event {}",
						featureA, featureB, pInteractionFeatures.getEvent());
				throw new IllegalStateException("Unresolved interaction found");
			}
			
		}
		
	}
	
	
	/**
	 * Method detect all pairwise interactions of features or features packages for type B interactions
	 * Conditions from same features are taken as false interaction and be filtered out here
	 * 
	 * @return a set of all pairwise features with interactions
	 */
	public HashSet<PairwiseInteractionFeatures> pairwiseInteractionDetection() {
		LOG.trace("enter pairwiseInteractionDetection()");
		LOG.debug("******************************************************************************");
		LOG.debug("Detect pairwise interaction for feature/feature package: {}",
				this.fiTable.getFeatureName());
		
		HashSet<PairwiseInteractionFeatures> pSet = new HashSet<PairwiseInteractionFeatures>();
		Set<String> eventSet  = fiTable.getEventSet();
		LOG.debug("eventSet: {}", eventSet);
		
		
		for(String currentEvent: eventSet) {
			LOG.debug("currentEvent: {}", currentEvent);
			Set<String> qualifierSet = this.fiTable.getQualifierSet(currentEvent);
			LOG.debug("qualifierSet: {}", qualifierSet);
			for(String currentQualifier: qualifierSet) {
				LOG.debug("currentQualifier: {}", currentQualifier);
				// ReducedConditionSet of currentEvent and currentQualifier
				Set<String> existingConditionSet = new HashSet<String>(this.fiTable.getConditionSet(currentEvent, currentQualifier));

				// check for combination purpose, when only 1 condition then no interaction exists
				if(existingConditionSet.size() > 1) {
					LOG.debug("existingConditionSet: {}", existingConditionSet);
					// Use an array so each unordered pair is visited once through i < j. Three
					// conditions give three pairs. The HashSet order decides which one becomes A.
					Object[] conditionArray = existingConditionSet.toArray();
					// check every combination with A and B, B and C, A and C, but not B and A
					for(int i = 0; i < conditionArray.length; i++) {
						String conditionAWithPrefix = (String) conditionArray[i];
						String conditionA = null;
						String featureA = null;
						// The first '.' splits the feature from the condition, so "AFeature.x>1"
						// gives "AFeature" and "x>1". A condition without a '.' makes substring(0,
						// -1) throw.
						int index = conditionAWithPrefix.indexOf('.');
						conditionA = conditionAWithPrefix.substring(index + 1);
						featureA = conditionAWithPrefix.substring(0, index);
						LOG.debug("conditionA: {}", conditionA);
						LOG.debug("featureA: {}", featureA);
						
						for(int j = (i + 1); j < conditionArray.length; j++) {
							String conditionBWithPrefix = (String) conditionArray[j];
							String conditionB = null;
							String featureB = null;
							// feature.cond is from merged table or merged SYNTHESIZED table
							int index2 = conditionBWithPrefix.indexOf('.');
							conditionB = conditionBWithPrefix.substring(index2 + 1);
							featureB = conditionBWithPrefix.substring(0, index2);
							LOG.debug("conditionB: {}", conditionB);
							LOG.debug("featureB: {}", featureB);
																					
							// store the case into pSet
							PairwiseInteractionFeatures pFeatures = new PairwiseInteractionFeatures(featureA, featureB, currentEvent);
							// Pairs from the same feature are never recorded. A feature pair
							// already recorded for this event is not solved again.
							if(!pSet.contains(pFeatures) && (!(featureA.equals(featureB)))) {
								
								// Identical text is satisfiable together unless it is
								// contradictory in itself, so the solver is skipped.
								if(conditionA.equals(conditionB)) {
								// if conA is identical with conB, condition of A & condition of B is satisfiable
									LOG.debug("{} and {} is SAT: {}", conditionA, conditionB, true);
									LOG.debug("add {} and {} to pSet", featureA, featureB);
									pSet.add(pFeatures);
								
								} else {
									HashSet<String> minterms = new HashSet<String>();
									SatDetectorImpl satDetector = new SatDetectorImpl(minterms, cor);
									boolean isSat = satDetector.isSatisfiable(conditionA, conditionB);
									LOG.debug("{} and {} is SAT: {}", conditionA, conditionB, isSat);
									if(isSat) {
										LOG.debug("add {} and {} to pSet", featureA, featureB);
										pSet.add(pFeatures);
									}
								}
							}
						}
					}
				}  
			}
		}
		
		
		
		LOG.debug("********************Print pSet**********************");
		for(PairwiseInteractionFeatures pFeature: pSet) {
			LOG.debug(pFeature.toString());
		}
		return pSet;
	}
	
	
	/**
	 * Method to detect satisfiable conditions between pairs of conditions of the same
	 * event and qualifier, and add each satisfiable pair into featureSatCon map
	 * 
	 * @param isMergedTable the table is merged table which has FeatureName.condition format
	 *        or not
	 * @return true if any satisfiable pair was found
	 */
	public boolean isSatisfiable(boolean isMergedTable) {
		LOG.trace("enter isSatisfiable(isMergedTable={})", isMergedTable);
		LOG.debug("******************************************************************************");
		LOG.debug("Detecting sat in PU_SAT_Detector for feature/feature package: {}",
				this.fiTable.getFeatureName());
		// This is true if any pair in any event or qualifier is satisfiable. Results add to
		// featureSatCon, which this method never clears.
		boolean isSatisfiable = false;
		Set<String> eventSet = fiTable.getEventSet();
		LOG.debug("eventSet: {}", eventSet);
		
		
		for(String currentEvent: eventSet) {
			LOG.debug("currentEvent: {}", currentEvent);
			Set<String> qualifierSet = this.fiTable.getQualifierSet(currentEvent);
			LOG.debug("qualifierSet: {}", qualifierSet);
			for(String currentQualifier: qualifierSet) {
				LOG.debug("currentQualifier: {}", currentQualifier);
				// ReducedConditionSet of currentEvent and currentQualifier
				Set<String> existingConditionSet = new HashSet<String>(this.fiTable.getConditionSet(currentEvent, currentQualifier));

				// for combination purpose, when only one condition, no interaction
				if(existingConditionSet.size() > 1) {
					LOG.debug("existingConditionSet: {}", existingConditionSet);
					Object[] conditionArray = existingConditionSet.toArray();
					// check every combination with A and B, B and C, A and C, but not B and A
					for(int i = 0; i < conditionArray.length; i++) {
						String conditionAWithPrefix = (String) conditionArray[i];
						String conditionA = null;
						String featureA = null;
						// feature.cond is from merged table or merged SYNTHESIZED table
						if(isMergedTable) {
							LOG.debug("it is merged table");
							int index = conditionAWithPrefix.indexOf('.');
							conditionA = conditionAWithPrefix.substring(index + 1);
							featureA = conditionAWithPrefix.substring(0, index);
							LOG.debug("conditionA: {}", conditionA);
							LOG.debug("featureA: {}", featureA);
							if(featureA.indexOf("FeaturePackage") != -1) {
								featureA = featureA.replace("FeaturePackage", "Feature");
							}
						} else {
							conditionA = conditionAWithPrefix;
							LOG.debug("conditionA: {}", conditionA);
						}
						
						for(int j = (i + 1); j < conditionArray.length; j++) {
							String conditionBWithPrefix = (String) conditionArray[j];
							String conditionB = null;
							String featureB = null;
							// feature.cond is from merged table or merged SYNTHESIZED table
							if(isMergedTable) {
								LOG.debug("it is merged table");
								int index = conditionBWithPrefix.indexOf('.');
								conditionB = conditionBWithPrefix.substring(index + 1);
								featureB = conditionBWithPrefix.substring(0, index);
								LOG.debug("conditionB: {}", conditionB);
								LOG.debug("featureB: {}", featureB);
								if(featureB.indexOf("FeaturePackage") != -1) {
									featureB = featureB.replace("FeaturePackage", "Feature");
								}
							} else {
								conditionB = conditionBWithPrefix;
								LOG.debug("conditionB: {}", conditionB);
							}
													
							// Use a new set for every pair because this exact set is stored as the
							// value of this pair's key below. A shared set would mix minterms of
							// different pairs.
							HashSet<String> minterms = new HashSet<String>();
							SatDetectorImpl satDetector = new SatDetectorImpl(minterms, cor);
							boolean isSat = satDetector.isSatisfiable(conditionA, conditionB);
							LOG.debug("{} and {} is SAT: {}", conditionA, conditionB, isSat);
							if(isSat) {
								isSatisfiable = true;
								// Both halves keep their feature prefix so
								// checkUnresolvedInteraction can split on "%%" and then on the
								// first '.'.
								String conAsKey = conditionAWithPrefix + "%%" + conditionBWithPrefix;
								SatisfiableQualifierMap existCon = this.featureSatCon.get(currentEvent);
								// Create the event and qualifier maps on first use so a pair can
								// be stored at any depth.
								if(existCon == null) {
									SatisfiableQualifierMap eventSatCon 
										= new SatisfiableQualifierMap();
									SatisfiableConditionMap qualifierSatCon
										= new SatisfiableConditionMap();
									qualifierSatCon.put(conAsKey, minterms);
									eventSatCon.put(currentQualifier, qualifierSatCon);
									this.featureSatCon.put(currentEvent, eventSatCon);
								} else {
									SatisfiableConditionMap exsitingQuSatCon = existCon.get(currentQualifier);
									if(exsitingQuSatCon == null) {
										SatisfiableConditionMap qualifierSatCon 
											= new SatisfiableConditionMap();
										qualifierSatCon.put(conAsKey, minterms);
										existCon.put(currentQualifier, qualifierSatCon);
									} else {
										// The same pair found again replaces the earlier minterm
										// set for that key.
										exsitingQuSatCon.put(conAsKey, minterms);
									}
								}
															
							}
						}
					}
				} else {
					LOG.debug("existingConditionSet is empty");
				}
			}
		}
		LOG.trace("return from isStatisfiable() with {}", isSatisfiable);
		return isSatisfiable;	
	}
	
	/**
	 * Print all sat con from featureSatCon, each condition be explored with all satisfiable 
	 * minterms
	 * 
	 * @param featureName the name of the feature whose FI Table have sat cons and are printable
	 */
	public void printSatCon(String featureName) {
		LOG.debug("/********************** {}  sat conditions *********************", featureName);
		
		// print satisfiable minterms for every condition
		for(String curEvent: this.featureSatCon.keySet()) {
			LOG.debug(" *eventName: {}", curEvent);
			SatisfiableQualifierMap curEventSatCon = this.featureSatCon.get(curEvent);
			for(Map.Entry<String, SatisfiableConditionMap> entry: curEventSatCon.entrySet()) {
				LOG.debug(" *****Qaulifier: {}", entry.getKey());
				SatisfiableConditionMap curQuaSatCon = entry.getValue();
				for(Map.Entry<String, Set<String>> e: curQuaSatCon.entrySet()){
					LOG.debug(" *********condition: {}", e.getKey());
					Set<String> satMinterms = e.getValue();
					for(String curMinterm: satMinterms) {
						LOG.debug(" *************minterm: {}", curMinterm);
					}
				} 	
			}
		}
		LOG.debug(" *****************************************************************************/");
	}

}
