/*
 * Walks a feature declaration and gathers its program units by event. Each of the three
 * declaration visits first records the feature context (names, domain, domain set, default
 * precedence lists) and only then descends into the body. That order lets visit(ProgramUnit) build
 * its ConditionVisitor with the context of the enclosing declaration. Every program unit yields
 * one ProgramUnitInfo per event it lists, appended under that event in programUnitMap, and the
 * getters expose the results after the walk.
 */
package core.visitor;

import core.codegenerator.StringDumpVisitor;
import core.compileresources.CompileObjectReader;
import core.datastructure.programunit.Condition;
import core.datastructure.programunit.Event;
import core.datastructure.programunit.PairwisePrecedenceLists;
import core.datastructure.programunit.ProgramBody;
import core.datastructure.programunit.ProgramUnitInfo;
import core.grammar.syntaxtree.AnchorFeatureDeclaration;
import core.grammar.syntaxtree.FeaturePackageDeclaration;
import core.grammar.syntaxtree.ProgramUnit;
import core.grammar.syntaxtree.RegularFeatureDeclaration;
import core.grammar.visitor.DepthFirstVisitor;
import core.grammar.wrapper.AnchorFeatureDeclarationWrapper;
import core.grammar.wrapper.FeaturePackageDeclarationWrapper;
import core.grammar.wrapper.ProgramUnitWrapper;
import core.grammar.wrapper.RegularFeatureDeclarationWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExtractPUVisitor extends DepthFirstVisitor {

	private final CompileObjectReader compileObjectReader;
	
	public ExtractPUVisitor(CompileObjectReader reader) {
		this.compileObjectReader = reader;
	}

	Map<Event, List<ProgramUnitInfo>> programUnitMap = new HashMap<Event, List<ProgramUnitInfo>>();
	
	/**
	 * Once a regular declaration sets this to true, nothing in this visitor sets it back to false.
	 */
	Boolean isInherited = false;
	String domainName;
	Set<String> domains = null;
	
	
	String featureName;
	private String anchorFeatureName;

	PairwisePrecedenceLists defaultLists;
	/**
	 * Holds anchor names collected from regular declarations; a feature package declaration
	 * replaces the whole set with the package's feature list.
	 */
	Set<String> features = new HashSet<String>();

	@Override
	public void visit(AnchorFeatureDeclaration n) {
		AnchorFeatureDeclarationWrapper wrapper = new AnchorFeatureDeclarationWrapper(n);
		domainName=wrapper.getDomainName();
		featureName = wrapper.getFeatureName();//TODO feature List
		wrapper.getFeatureBodyOrMethodDeclaration().accept(this);
	}

	@Override
	public void visit(RegularFeatureDeclaration n) {
		RegularFeatureDeclarationWrapper wrapper = new RegularFeatureDeclarationWrapper(n);
		Map<? extends String, ? extends String> domainTypes =compileObjectReader.getDomainTypes();
		
		// domainName is whatever an earlier anchor declaration visit stored; the domain counts as
		// inherited only when its type string equals "true", ignoring case.
		String type = domainTypes.get(domainName);
		if(type!=null && type.equalsIgnoreCase("true")){
			this.isInherited = true;
		}
		
		featureName = wrapper.getFeatureName().toString();
		anchorFeatureName = wrapper.getAnchorFeatureName().toString();//TODO feature List
		features.add(anchorFeatureName);
		PrecedenceListVisitor plv = new PrecedenceListVisitor();
		defaultLists = wrapper.getPrecedenceList().accept(plv).complete();//TODO: fixed with flx blocks , use PrecedenceListFixer 
		wrapper.getFeatureBodyOrMethodDeclaration().accept(this);
	}

	@Override
	public void visit(FeaturePackageDeclaration n) {// TODO fixed for import
		FeaturePackageDeclarationWrapper wrapper = new FeaturePackageDeclarationWrapper(n);
		FeatureListVisitor v = new FeatureListVisitor();
		wrapper.getFeatureList().accept(v);
		features = v.getFeatures();
		domains = v.getDomains();
		featureName = wrapper.getFeatureName().toString();
		PrecedenceListVisitor plv = new PrecedenceListVisitor();
		// The default precedence lists come from the declaration's own precedence list and are
		// completed before the body is visited.
		defaultLists = wrapper.getPrecedenceList().accept(plv).complete();
		wrapper.getFeatureBodyOrMethodDeclaration().accept(this);
	}

	@Override
	public void visit(ProgramUnit n) { // TODO Need fix
		ProgramUnitWrapper puw = new ProgramUnitWrapper(n);
		StringDumpVisitor sdv = new StringDumpVisitor();
		ConditionVisitor cv = new ConditionVisitor(isInherited, domainName, domains, compileObjectReader);
		EventListVisitor ev = new EventListVisitor();
		ProgramBodyVisitor pbv = new ProgramBodyVisitor();
		PrecedenceListVisitor plv = new PrecedenceListVisitor();

		String name = puw.getPUName().accept(sdv, null);
		Condition c = puw.getCondition().accept(cv);
		List<String> events = puw.getEventList().accept(ev);
		List<ProgramBody> pbs = puw.getPUBody().accept(pbv);
		// The body is walked twice, once for program bodies and once for its precedence lists.
		// Every event of this unit shares the same Condition, body list and precedence lists.
		PairwisePrecedenceLists precedenceLists = puw.getPUBody().accept(plv).complete();
		for (String e : events) {
			Event event = new Event(e);
			// Units are grouped under equal Event keys, so two units that share an event name end
			// up in one list only as far as Event's equals and hashCode treat them as equal.
			if (!programUnitMap.containsKey(event))
				programUnitMap.put(event, new ArrayList<>());
			programUnitMap.get(event).add(
					new ProgramUnitInfo(name, c, new Event(e), pbs, precedenceLists));
		}
	}

	public String getFeatureName() {
		return this.featureName;
	}

	public Map<Event, List<ProgramUnitInfo>> getMap() {
		return programUnitMap;
	}

	public String getAnchorFeatureName() {
		return this.anchorFeatureName;
	}

	public PairwisePrecedenceLists getDefaultLists() {
		return this.defaultLists;
	}

	public Set<String> getFeatures() {
		return features;
	}

}
