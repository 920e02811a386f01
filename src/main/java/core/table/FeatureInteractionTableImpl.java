/*
 * Stores a feature interaction table as a three-level map from event to qualifier to condition,
 * where each leaf is a FitSubentryTree of program-unit subentries; the table also holds the
 * declared domains, a feature name and a default precedence relation. addEntry creates the missing
 * levels and rejects any second entry under an existing event, qualifier and condition. The lookup
 * methods walk the same three levels, and an event named "any" is handed to the event map.
 * addPrefixToCondition and removePrefixToCondition build new tables with rewritten condition keys.
 * simplyMerge folds another table into this one after replaceInheritedEvents has matched
 * unprefixed events to prefixed ones.
 */
package core.table;

import core.compileresources.ConditionNodeMap;
import core.compileresources.ConditionNodeMapImpl;
import core.compileresources.EventNodeMap;
import core.compileresources.EventNodeMapImpl;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.FitPuSubentryImpl;
import core.compileresources.FitSubentry;
import core.compileresources.FitSubentryTree;
import core.compileresources.PrecedenceRelation;
import core.compileresources.QualifierNodeMap;
import core.compileresources.QualifierNodeMapImpl;
import core.lang.ConditionExpression;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureInteractionTableImpl implements Serializable, FeatureInteractionTable {

	/**
	 * domains is a set of domains declared in this feature
	 */
	private Set<String> domains = new LinkedHashSet<String>();

	/**
	 * eventNodes is the top level map
	 */
	private final EventNodeMapImpl eventNodes;

	/**
	 * feature name
	 */
	private String featureName;

	/**
	 * whether the feature name has been set
	 */
	private boolean isFeatureNameSet;

	/**
	 * default precedence relation
	 */
	private PrecedenceRelation defaultPreRelation;

	/**
	 * A null or empty qualifier passed to addEntry is stored under this key.
	 * removePrefixToCondition rewrites a condition part equal to this text as TRUE.
	 */
	private static final String ALL = "all";

	/**
	 * Logger for this class
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(FeatureInteractionTableImpl.class);
	/**
	 * Logged before a caught NullPointerException is rethrown, wrapped as an Error or an
	 * IllegalStateException.
	 */
	private static final String NULL_POINTER_EXCEPTION = "Null pointer exception";

	private static final long serialVersionUID = -6604822518266704666L;

	/**
	 * Text that stands for an "all" condition once removePrefixToCondition has stripped the
	 * prefixes.
	 */
	private static final String TRUE = "true";

	/**
	 * Builds an empty table with an empty feature name and the flag cleared; the domains set
	 * starts empty and the default precedence relation starts null.
	 */
	public FeatureInteractionTableImpl() {
		this.eventNodes = new EventNodeMapImpl();
		this.featureName = "";
		this.setFeatureNameSet(false);
	}

	/**
	 * Copies another table: the domains go into a new set, the event map is rebuilt through the
	 * EventNodeMapImpl constructor, and the same PrecedenceRelation object is shared, not copied.
	 */
	public FeatureInteractionTableImpl(FeatureInteractionTable fitable) {
		this.domains = new LinkedHashSet<String>(fitable.getDomains());
		this.eventNodes = new EventNodeMapImpl(fitable.getEventNode());
		this.featureName = fitable.getFeatureName();
		this.isFeatureNameSet = fitable.isFeatureNameSet();
		this.defaultPreRelation = fitable.getDefaultPrecedenceRelation();
	}

	/**
	 * Wraps the single subentry in a new tree and delegates, so the duplicate and interaction
	 * checks of the tree overload apply to it as well.
	 */
	@Override
	public void addEntry(String feature, String pu, String event, String qualifier, String condition,
			FitSubentry subentry) {

		FitSubentryTree list = new FitSubentryTree();
		list.add(subentry);
		addEntry(feature, pu, event, qualifier, condition, list);
	}

	/**
	 * Inserts subentries along the event → qualifier → condition path and creates whichever levels
	 * are missing. The event key is stored exactly as given. An existing condition under the same
	 * event and qualifier is always rejected with IllegalStateException, and the table is left
	 * unchanged.
	 */
	@Override
	public void addEntry(String feature, String pu, String event, String qualifier, String condition,
			FitSubentryTree subentries) {

		LOG.trace(
				"enter addEntry(feature={}, pu={}, event={}, qualifier={}, condition={}, subentry={})",
				feature, pu, event, qualifier, condition, subentries);
		// An empty qualifier is normalised, so addEntry(..., qualifier = "", ...) and qualifier =
		// null both land under the key "all". The lookup methods do not apply this mapping.
		String newQualifier = qualifier;
		if (newQualifier == null || "".equals(newQualifier)) {
			newQualifier = FeatureInteractionTableImpl.ALL;

		}

		// A NullPointerException at any step, for example from a subentry with a null feature or
		// program-unit name, is logged and rethrown as an Error.
		try {

			// Event existence
			if (this.eventNodes.containsKey(event)) { // not first event

				// Qualifier existence
				QualifierNodeMap qualifierNodes = this.eventNodes.get(event);
				if (qualifierNodes.containsKey(newQualifier)) { // not the first
																// qualifier

					ConditionNodeMap conditionNodes = qualifierNodes
							.get(newQualifier);

					// Condition existence: Two cases
					if (conditionNodes.containsKey(condition)) {

						// When the condition already exists, the entry is never added. The loop
						// below only chooses which error is reported.
						FitSubentryTree conditionNodeChildren = conditionNodes
								.get(condition);
						boolean sameFeatureAndProgramUnitNameError = false;

						// If any existing subentry has the same feature and program unit, two
						// bodies exist for one unit. For example, old F.p with new F.p gives
						// "Duplicated PU found", while old F.p with new G.q gives "PUs interact".
						Set<FitSubentry> set = conditionNodeChildren.flatten();

						for (FitSubentry oldSubentry : set) {
							String oldFeatureName = oldSubentry.getFeatureName();
							String oldProgramUnitName = oldSubentry
									.getProgramUnitName();

							if (oldProgramUnitName.equals(pu) && oldFeatureName.equals(feature)) {

								sameFeatureAndProgramUnitNameError = true;
							}

						}

						if (sameFeatureAndProgramUnitNameError) {
							LOG.error(
									"Error: multiple program body definitions for {}.{}",
									feature, pu);
							throw new IllegalStateException("Duplicated PU found");
						} else {
							LOG.error(
									"There are two pus for event {} under the same condition: {} and they interact!",
									event, condition);
							throw new IllegalStateException("PUs interact");
						}
					} else { // new condition
						// A new condition under a known qualifier gets a fresh tree, and the
						// passed tree is added to it.
						FitSubentryTree conditionNodeChildren = new FitSubentryTree();
						conditionNodeChildren.add(subentries);
						conditionNodes.put(condition, conditionNodeChildren);
					}

				} else { // the first qualifier

					// A known event with a new qualifier gets a new condition map that holds just
					// this condition.
					ConditionNodeMap conditionNodes = new ConditionNodeMapImpl();
					FitSubentryTree conditionNodeChildren = new FitSubentryTree();
					conditionNodeChildren.add(subentries);
					conditionNodes.put(condition, conditionNodeChildren);
					qualifierNodes.put(newQualifier, conditionNodes);
				}

			} else { // the first event

				// The first entry for an event builds all three levels before the event key is
				// inserted, so no partly built path is left in eventNodes.
				QualifierNodeMap qualifierNodes = new QualifierNodeMapImpl();
				ConditionNodeMap conditionNodes = new ConditionNodeMapImpl();
				FitSubentryTree conditionNodeChildren = new FitSubentryTree();
				conditionNodeChildren.add(subentries);
				conditionNodes.put(condition, conditionNodeChildren);
				qualifierNodes.put(newQualifier, conditionNodes);
				this.eventNodes.put(event, qualifierNodes);
			}
		} catch (NullPointerException npe) {
			LOG.error(FeatureInteractionTableImpl.NULL_POINTER_EXCEPTION, npe);
			throw new Error(npe);
		}

		LOG.debug("eventNodes:{}", this.eventNodes);
		LOG.trace("return from addEntry()");
	}

	/**
	 * Returns a new table with the same events and qualifiers, where every condition key is
	 * prefixed with featureName and a dot. For example, "F" and "x>1" give "F.x>1". The leaf trees
	 * are the same objects as in this table. The new table does not receive this table's feature
	 * name, domains or default precedence.
	 */
	@Override
	public FeatureInteractionTable addPrefixToCondition(String featureName) {

		LOG.trace("enter addPrefixToCondition(featureName={})", featureName);

		FeatureInteractionTableImpl tableWithPrefix = new FeatureInteractionTableImpl();

		Set<String> eventSet = getEventSet();
		for (String currentEvent : eventSet) {

			QualifierNodeMapImpl newQualifierNodes = new QualifierNodeMapImpl();
			Set<String> qualiferSet = getQualifierSet(currentEvent);
			for (String currentQualifier : qualiferSet) {

				ConditionNodeMapImpl newConditionNodes = new ConditionNodeMapImpl();
				Set<String> conditionSet = getConditionSet(currentEvent,
						currentQualifier);
				for (String currentCondition : conditionSet) {

					// getSubentryList returns null for an empty leaf, so an empty leaf becomes a
					// null value in the prefixed table.
					FitSubentryTree subentryList = getSubentryList(
							currentEvent, currentQualifier, currentCondition);
					newConditionNodes.put(featureName + "." + currentCondition,
							subentryList);
				}
				newQualifierNodes.put(currentQualifier, newConditionNodes);
			}
			tableWithPrefix.eventNodes.put(currentEvent, newQualifierNodes);
		}

		LOG.trace(
				"return from addPrefixToCondition() with tableWithPrefix={}",
				tableWithPrefix);
		return tableWithPrefix;
	}

	/**
	 * Inserts a condition at a given position in an existing qualifier's condition map. An unknown
	 * event causes a NullPointerException inside getQualifierNode. An unknown qualifier yields
	 * null, and the put then fails.
	 */
	@Override
	public void addTo(String currentEvent, String currentQualifier,
			String newCondition, FitSubentryTree newSubentryList,
			int conditionIndex) {

		LOG.trace(
				"enter addTo(currentEvent={}, currentQualifier={}, newCondition={}, newSubenteryList={}, conditionIndex={})",
				currentEvent, currentQualifier, newCondition, newSubentryList,
				conditionIndex);
		ConditionNodeMap existingQualifierNode = this.getQualifierNode(
				currentEvent, currentQualifier);
		existingQualifierNode.put(conditionIndex, newCondition, newSubentryList);

		LOG.trace("return from addTo()");
	}

	/**
	 * Returns the ordered condition keys for an event and qualifier, or null when either is
	 * missing. The event "any" (case ignored) is answered by the event map across all events.
	 * Other events have their spaces removed, so "on Start" is looked up as "onStart". The
	 * qualifier is used as given.
	 */
	@Override
	public List<String> getConditionList(String event, String qualifier) {

		LOG.trace("enter getConditionList(event={}, qualifier={})", event,
				qualifier);

		LOG.debug("eventNodes: {}", this.eventNodes.keySet());
		if ("any".equalsIgnoreCase(event)) {
			List<String> list = this.eventNodes.getConditionsWithAny(qualifier);
			LOG.trace("return from getConditionList() with list: {}", list);
			return list;
		}
		List<String> list = null;
		String eventWithoutSpaces = event.replace(" ", "");

		try {

			if (this.eventNodes.containsKey(eventWithoutSpaces)) {

				LOG.debug("{} found", eventWithoutSpaces);
				QualifierNodeMap qualifierNodes = this.eventNodes
						.get(eventWithoutSpaces);
				if (qualifierNodes.containsKey(qualifier)) {

					LOG.debug("{} found", qualifier);
					ConditionNodeMap conditionNodes = qualifierNodes
							.get(qualifier);
					list = conditionNodes.keyList();
				} else {
					LOG.debug("cound not find qualifier {} in qualifierNodes {}",
							qualifier, qualifierNodes.keySet());
				}
			} else {
				LOG.debug("could not find event {} in eventNodes {}",
						eventWithoutSpaces, this.eventNodes.keySet());
			}
		} catch (NullPointerException npe) {
			LOG.error(FeatureInteractionTableImpl.NULL_POINTER_EXCEPTION, npe);
			throw new Error(npe);
		}

		LOG.trace("return from getConditionList() with list: {}", list);
		return list;
	}

	/**
	 * Unlike getConditionList, this method removes no spaces and gives "any" no special handling.
	 * It returns the keys as a set, or null when the event or qualifier is absent.
	 */
	@Override
	public Set<String> getConditionSet(String event, String qualifier) {

		LOG.trace("enter getConditionSet(event={}, qualifier={})", event,
				qualifier);

		Set<String> conditionSet = null;

		try {

			if (this.eventNodes.containsKey(event)) {

				QualifierNodeMap qualifierNodes = this.eventNodes.get(event);
				if (qualifierNodes.containsKey(qualifier)) {

					ConditionNodeMap conditionNodes = qualifierNodes
							.get(qualifier);
					conditionSet = conditionNodes.keySet();
				}
			}

			if (conditionSet == null) {
				LOG.debug(
						"Null pointer in getConditions event, qualifier {} {}",
						event, qualifier);
			}
		} catch (NullPointerException npe) {
			LOG.error("Null point exception", npe);
			throw new Error(npe);
		}

		LOG.trace("return from getConditionSet() with conditionSet: {}",
				conditionSet);
		return conditionSet;
	}

	@Override
	public Set<String> getDomains() {
		return this.domains;
	}

	@Override
	public EventNodeMap getEventNode() {
		return this.eventNodes;
	}

	@Override
	public QualifierNodeMap getEventNode(String event) {

		// Plain lookup with no space removal and no "any" handling. getQualifierNode relies on it.
		LOG.trace("enter getEventNode(event={})", event);

		LOG.debug("eventNodes: {}", this.eventNodes);

		LOG.trace("return from getEventNode() with {}", this.eventNodes.get(event));
		return this.eventNodes.get(event);

	}

	@Override
	public Set<String> getEventSet() {
		return this.eventNodes.keySet();
	}

	@Override
	public String getFeatureName() {
		return this.featureName;
	}

	/**
	 * Has no null check, so an event absent from the table throws a NullPointerException. An
	 * absent qualifier is returned as null.
	 */
	@Override
	public ConditionNodeMap getQualifierNode(String event, String qualifier) {

		LOG.trace("enter getQualifierNode(event={}, qualifier={})", event,
				qualifier);

		QualifierNodeMap currentEventNode = getEventNode(event);
		ConditionNodeMap currentQualifierNode = currentEventNode
				.get(qualifier);

		LOG.trace("return from getQualifierNode() with {}", currentQualifierNode);
		return currentQualifierNode;
	}

	@Override
	public Set<String> getQualifierSet(String event) {

		// Null means the event is absent. Callers that iterate over the result pass only events
		// taken from getEventSet.
		Set<String> qualifierSet = null;
		try {

			if (this.eventNodes.containsKey(event)) {

				QualifierNodeMap qualifierNodes = this.eventNodes.get(event);
				qualifierSet = qualifierNodes.keySet();
			}
			return qualifierSet;

		} catch (NullPointerException npe) {
			LOG.error(FeatureInteractionTableImpl.NULL_POINTER_EXCEPTION, npe);
			throw new Error(npe);
		}
	}

	/**
	 * Finds the leaf tree for event, qualifier and condition, and returns null rather than an
	 * empty tree when any level is missing or the leaf is empty. Callers therefore test for null.
	 * Events are matched with spaces removed, and "any" is delegated to the event map.
	 */
	@Override
	public FitSubentryTree getSubentryList(String event, String qualifier,
			String condition) {

		LOG.trace(
				"enter getSubentryList(event={}, qualifier={}, condition={}",
				event, qualifier, condition);
		
		LOG.debug("eventNodes={}",this.eventNodes);
		if ("any".equalsIgnoreCase(event)) {
			FitSubentryTree list = this.eventNodes.getSubentryListWithAny(
					qualifier, condition);
			LOG.trace("return from getSubenryList() with list: {}", list);
			return list;
		}
		FitSubentryTree ll = new FitSubentryTree();
		String eventWithoutSpaces = event.replace(" ", "");

		try {

			if (this.eventNodes.containsKey(eventWithoutSpaces)) {
				LOG.debug("eventNodes contains key: {}", eventWithoutSpaces);
				QualifierNodeMap qualifierNodes = this.eventNodes
						.get(eventWithoutSpaces);
				LOG.debug("qualifierNodes: {}",qualifierNodes);

				if (qualifierNodes.containsKey(qualifier)) {

					LOG.debug("qualifierNodes contains key: {}", qualifier);
					ConditionNodeMap conditionNodes = qualifierNodes
							.get(qualifier);
					LOG.debug("conditionNodes: {}",conditionNodes);
					if (conditionNodes.containsKey(condition)) {

						ll = conditionNodes.get(condition);
					}
				} else {
					LOG.debug("qualifierNodes does not contain key: {}",qualifier);
				}
			} else {

				LOG.debug("eventNodes does not contain key: {}",eventWithoutSpaces);
			}

			// A missing path leaves ll as the fresh empty tree, so this single test turns both
			// "not found" and "found but empty" into null.
			if (ll.isEmpty()) {
				LOG.debug(
						"could not find getSubentries for Event: {}, Qualifier: {},  Condition: {}",
						eventWithoutSpaces, qualifier, condition);
				LOG.debug(this.toString());
				ll = null;
			}
		} catch (NullPointerException npe) {
			LOG.error(FeatureInteractionTableImpl.NULL_POINTER_EXCEPTION, npe);
			// This lookup wraps a NullPointerException in IllegalStateException, whereas the other
			// lookups throw Error.
			throw new IllegalStateException(npe);
		}

		LOG.trace("return getSubentryList() with ll: {}", ll);
		return ll;
	}

	@Override
	public boolean isFeatureNameSet() {
		return this.isFeatureNameSet;
	}

	/**
	 * Reverses prefixing into a new table that keeps this feature name. Each condition is split on
	 * "&&", the text up to the first dot is dropped from each part, and the parts are rejoined.
	 * For example, "F.x>1&&G.all" becomes "x>1&&true". A part without a dot is kept whole, because
	 * indexOf gives -1 and the substring then starts at 0.
	 */
	@Override
	public FeatureInteractionTable removePrefixToCondition() {

		LOG.trace("enter removePrefixToCondition()");

		FeatureInteractionTableImpl tableWithOutPrefix = new FeatureInteractionTableImpl();
		tableWithOutPrefix.setFeatureName(this.featureName);

		Set<String> eventSet = getEventSet();
		for (String currentEvent : eventSet) {

			QualifierNodeMapImpl newQualifierNodes = new QualifierNodeMapImpl();
			Set<String> qualiferSet = getQualifierSet(currentEvent);
			for (String currentQualifier : qualiferSet) {

				ConditionNodeMap newConditionNodes = new ConditionNodeMapImpl();
				ConditionNodeMap conditionNodes = getQualifierNode(currentEvent,
						currentQualifier);

				// allPresent records that some part of some condition under this qualifier was
				// "all". twoAllPresent records that "all" parts came from at least two feature
				// names, compared without case.
				boolean allPresent = false;
				boolean twoAllPresent = false;
				String currentFeatureName = "";
				for (String currentCondition : conditionNodes.keyList()) {

					FitSubentryTree subentryList = getSubentryList(currentEvent,
							currentQualifier, currentCondition);

					String[] split = currentCondition.split("&&");
					String newCondition = "";
					for (String s : split) {

						int index = s.indexOf('.');
						String conditionWithOutPrefix = s.substring(
								index + 1, s.length());

						// used to see whether "all" occurs
						if (ALL.equals(conditionWithOutPrefix)) {
							conditionWithOutPrefix = TRUE;
							allPresent = true;
							String partFeatureName = index < 0 ? "" : s.substring(0, index);

							// initiate featurename
							if ("".equals(currentFeatureName)) {
								currentFeatureName = partFeatureName;
							} else if (!currentFeatureName
									.equalsIgnoreCase(partFeatureName)) {
								// if another feature name then check twoAllpresent
								LOG.debug("nother feature {}", partFeatureName);
								twoAllPresent = true;
								LOG.debug("twoAllPresent = true,currentEvent: {} featureName:{}",
										currentEvent, currentFeatureName);
							}

						}

						if (!"".equals(newCondition)) {
							newCondition = newCondition.concat("&&");
						}
						newCondition = newCondition
								.concat(conditionWithOutPrefix);

					}

					LOG.debug("putting newCondition: {}", newCondition);
					newConditionNodes.put(newCondition, subentryList);
				}
				// an "all" condition is represented with true
				if (allPresent) {

					LOG.debug("all present");

					// Only conditions without "&&" are handled here. Each one's stripped key is
					// removed, and "true" is put back only for an "all" condition when a single
					// feature supplied "all". For example, "F.x" and "F.all" leave only "true",
					// while "F.all" and "G.all" leave neither. Compound keys are kept.
					for (int j = 0; j < conditionNodes.size(); j++) {

						// get(int) returns the condition key at position j in the original map's
						// order.
						String curCon = conditionNodes.get(j);
						if (curCon.indexOf("&&") == -1) {

							FitSubentryTree subentryList = getSubentryList(
									currentEvent, currentQualifier, curCon);
							int index = curCon.indexOf('.');
							String curConWithOutPrefix = curCon.substring(
									index + 1, curCon.length());
							if (ALL.equalsIgnoreCase(curConWithOutPrefix)) {
								curConWithOutPrefix = TRUE;
							}
							newConditionNodes.remove(curConWithOutPrefix);

							if (!twoAllPresent
									&& TRUE.equalsIgnoreCase(curConWithOutPrefix)) {
								newConditionNodes.put(TRUE, subentryList);
							}
						}
					}
				}
				LOG.debug("putting currentQualifier: {}", currentQualifier);
				newQualifierNodes.put(currentQualifier, newConditionNodes);
			}
			tableWithOutPrefix.eventNodes.put(currentEvent, newQualifierNodes);
		}

		LOG.trace("return from removePrefixToCondition()");
		return tableWithOutPrefix;
	}

	@Override
	public void setDomains(Set<String> domains) {
		this.domains = domains;
	}

	/**
	 * Setting a name always marks it as set, even when the name is empty.
	 */
	@Override
	public void setFeatureName(String featureName) {
		this.featureName = featureName;
		setFeatureNameSet(true);
	}

	@Override
	public void setFeatureNameSet(boolean isFeatureNameSet) {
		this.isFeatureNameSet = isFeatureNameSet;
	}

	/**
	 * Merges another table into this one. It first takes the other table's default precedence,
	 * even if that is null, and adds its domains. replaceInheritedEvents then renames matching
	 * events in both tables. An event new to this table takes the other table's qualifier map
	 * object. A new qualifier takes the other table's condition map object. A shared event and
	 * qualifier get each incoming condition put into the existing map.
	 */
	@Override
	public void simplyMerge(FeatureInteractionTable ftableWithPrefix) {

		LOG.trace("enter simplyMerge(ftableWithPrefix={})",
				ftableWithPrefix);
		LOG.debug("this: {}, others: {}", hashCode(), ftableWithPrefix.hashCode());

		this.defaultPreRelation = ftableWithPrefix
				.getDefaultPrecedenceRelation();
		getDomains().addAll(ftableWithPrefix.getDomains());
		Set<String> theirEventSet = ftableWithPrefix.getEventSet();

		LOG.debug("eventSet: {}",theirEventSet);

		LOG.debug("this.eventSet: {}",getEventSet());
		// Runs before the key comparison, so that a plain "start" here and "Base.start" there are
		// treated as one event in the loop below. It can rename keys in the other table as well.
		replaceInheritedEvents(ftableWithPrefix);
		for (String currentEvent : theirEventSet) {
			LOG.debug("currentEvent: {}",currentEvent);
			if (getEventSet().contains(currentEvent)) {
				LOG.debug("existing currentEvent: {}",currentEvent);
				for (String currentQualifier : ftableWithPrefix
						.getQualifierSet(currentEvent)) {
					if (getQualifierSet(currentEvent).contains(currentQualifier)) {
						ConditionNodeMap existingQualifierNode = getQualifierNode(
								currentEvent, currentQualifier);

						for (String newCondition : ftableWithPrefix
								.getConditionSet(currentEvent, currentQualifier)) {
							LOG.debug("newCondition: {}",newCondition);
							// This value can be null when the incoming leaf is empty, because
							// getSubentryList maps empty leaves to null.
							FitSubentryTree newSubentryList = ftableWithPrefix
									.getSubentryList(currentEvent,
											currentQualifier, newCondition);
							LOG.debug("newSubentryList: {}",newSubentryList);
							existingQualifierNode.put(newCondition,
									newSubentryList);
						}
					} else {
						LOG.debug("new qualifier branch");
						QualifierNodeMap existingEventNode = getEventNode(currentEvent);
						ConditionNodeMap newQualifierNode = ftableWithPrefix
								.getQualifierNode(currentEvent, currentQualifier);
						existingEventNode.put(currentQualifier, newQualifierNode);
					}
				}
			} else {
				LOG.debug("new event: {}",currentEvent);
				QualifierNodeMap newEventNode = ftableWithPrefix
						.getEventNode(currentEvent);
				this.eventNodes.put(currentEvent, newEventNode);
			}
		}

		LOG.trace("return from simplyMerge()");
	}

	/**
	 * Runs two passes. The first pass renames this table's unprefixed events, and the second
	 * renames the other table's, using this table's keys as they are after the first pass. Each
	 * pass iterates over a copy of the key set, because renaming changes the set while the loop
	 * runs.
	 */
	private void replaceInheritedEvents(FeatureInteractionTable ftableWithPrefix) {
		LOG.trace("enter replaceInheritedEvents()");

		// find events of this table without prefixes
		for (String event : new HashSet<String>(getEventSet())) {
			LOG.debug("event : {}", event);
			// An event counts as prefixed only if a dot appears after its first character, so ".x"
			// is still treated as unprefixed.
			if (event.indexOf('.') > 0) {
				LOG.debug("event {} is already prefixed",event);
				continue;
			}
			Set<String> candidate = new HashSet<String>();
			String lastMatched = "";
			for (String event2 : ftableWithPrefix.getEventSet()) {
				LOG.debug("event2 : {}",event2);
				if (event2.indexOf('.') < 0) {
					continue;
				}
				// Compares against the text after the last dot, so "A.B.start" is a candidate for
				// "start".
				String postfix = event2.substring(event2.lastIndexOf('.') + 1);

				if (event.equals(postfix)) {
					candidate.add(event2);
					lastMatched = event2;
				}
			}
			if (candidate.isEmpty()) {
				continue;
			}
			// A single match renames the key, for example "start" to "Base.start". Two or more
			// matches, such as "A.start" and "B.start", only print warnings, and the key is left
			// unchanged.
			if (candidate.size() == 1) {
				// replace event
				System.out
						.println("warning: possible inherited event! {" + event + "} will be replaced with {"
								+ lastMatched + "}");
				System.out
						.println("\t if this is not desirable, add another prefix to event {" + event + "} in the event statement");
				replaceEventNodesKeyWith(event, lastMatched);
			} else {
				System.out.println("warning: possible inherited event! ");
				System.out
						.println("\t the compiler finds that there are more than one prefixed events");
				System.out.println("\t you may want add a prefix to event {" + event + "} in the event statement");
				for (String cand : candidate) {
					System.out.println(" - " + cand);
				}
			}
		}

		// find events of the other table without prefixes
		for (String event : new HashSet<String>(ftableWithPrefix
				.getEventSet())) {
			LOG.debug("event : {}", event);
			// The second pass mirrors the first, with the two tables swapped, and renames keys in
			// ftableWithPrefix.
			if (event.indexOf('.') > 0) {
				LOG.debug("event {} is already prefixed",event);
				continue;
			}
			Set<String> candidate = new HashSet<String>();
			String lastMatched = "";
			for (String event2 : getEventSet()) {
				LOG.debug("event2 : {}",event2);
				if (event2.indexOf('.') < 0) {
					continue;
				}
				String postfix = event2.substring(event2.lastIndexOf('.') + 1);

				if (event.equals(postfix)) {
					candidate.add(event2);
					lastMatched = event2;
				}
			}
			if (candidate.isEmpty()) {
				continue;
			}
			if (candidate.size() == 1) {
				// replace event
				System.out.println("warning: possible inherited event! {" + event + "} will be replaced with {"
						+ lastMatched + "}");
				System.out
						.println("\t if this is not desirable, add another prefix to event {" + event + "} in the event statement");
				ftableWithPrefix.replaceEventNodesKeyWith(event, lastMatched);
			} else {
				System.out.println("warning: possible inherited event! ");
				System.out
						.println("\t the compiler finds that there are more than one prefixed events");
				System.out.println("\t you may want add a prefix to event {" + event + "} in the event statement");
				for (String cand : candidate) {
					System.out.println(" - " + cand);
				}
			}
		}

		LOG.trace("return from replaceInheritedEvents");
	}

	/**
	 * Shows only the event map; the domains, feature name and precedence are left out.
	 */
	@Override
	public String toString() {
		return this.eventNodes.toString();
	}

	/**
	 * Returns null when the leaf is missing or empty. When the leaf tree has exactly one child,
	 * that child's own relation is returned. Otherwise the tree's default precedence is returned.
	 */
	@Override
	public PrecedenceRelation getPrecedenceRelation(String event,
			String qualifier, String condition) {

		LOG.trace(
				"enter getPrecedenceRelation(event={}, qualifier={}, condition={})",
				event, qualifier, condition);

		FitSubentryTree list = getSubentryList(event, qualifier, condition);
		LOG.debug("list: {}",list);

		if (list == null || list.isEmpty()) {
			LOG.trace("return from getPrecedenceRelaton() with null");
			return null;
		}
		PrecedenceRelation precedence = list.getDefaultPrecedence();
		LOG.debug("precedence: {}",precedence);
		// only a single child supplies its own precedence relation
		if (list.getChildren().size() == 1) {
			precedence = list.getChildren().get(0).val()
					.getPrecedenceRelation();
		} else {
			LOG.debug("list has {} children",list.getChildren().size());
		}

		LOG.trace("return from getPrecedenceRelaton() with {}",precedence);
		return precedence;
	}

	@Override
	public PrecedenceRelation getDefaultPrecedenceRelation() {
		LOG.trace("enter getDefaultPrecedenceRelation()");
		LOG.debug("this: {}", hashCode());
		LOG.trace("return from getDeaultPrecedenceRelation() with {}", defaultPreRelation);
		return this.defaultPreRelation;
	}

	@Override
	public void setDefaultPrecedenceRelation(PrecedenceRelation precedenceRelation) {
		LOG.trace("enter setDefaultPrecedenceRelation(precedenceRelation={})", precedenceRelation);
		LOG.debug("this: {}", hashCode());
		this.defaultPreRelation = precedenceRelation;
		LOG.trace("return from setDefaultPrecedenceRelation()");
	}

	/**
	 * Returns null when the leaf is missing or empty, and Collections.emptyMap(), which cannot be
	 * modified, when the tree has several children. A single child is cast to FitPuSubentryImpl,
	 * so a child of any other FitSubentry type throws ClassCastException.
	 */
	@Override
	public Map<ConditionExpression, PrecedenceRelation> getPrecedenceRelations(
			String curEvent, String curQualifier, String cond) {

		FitSubentryTree list = getSubentryList(curEvent, curQualifier, cond);
		LOG.debug("list: {}",list);

		if (list == null || list.isEmpty()) {
			return null;
		}


		Map<ConditionExpression, PrecedenceRelation> precedences = Collections.emptyMap();

		// only a single child supplies its own precedence relations
		if (list.getChildren().size() == 1) {

			FitPuSubentryImpl fitPuSubentryImpl = (FitPuSubentryImpl) list.getChildren().get(0).val();
			precedences = fitPuSubentryImpl.getPrecedenceRelations();

		}
		return precedences;
	}

	/**
	 * Renames a top-level event key by delegating to the event map. replaceInheritedEvents calls
	 * it on both tables.
	 */
	@Override
	public void replaceEventNodesKeyWith(String event, String lastMatched) {
		this.eventNodes.replaceKeyWith(event, lastMatched);

	}

}
