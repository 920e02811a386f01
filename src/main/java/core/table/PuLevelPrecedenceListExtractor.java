package core.table;

import core.codegenerator.StringDumpVisitor;
import core.compileresources.EventListExtractor;
import core.compileresources.Globals;
import core.compileresources.PrecedenceRelation;
import core.grammar.syntaxtree.EventList;
import core.grammar.syntaxtree.NodeChoice;
import core.grammar.syntaxtree.ProgramUnit;
import core.grammar.visitor.DepthFirstVisitor;
import core.grammar.wrapper.ProgramUnitWrapper;
import core.lang.ConditionExpression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PuLevelPrecedenceListExtractor extends DepthFirstVisitor
{
	private static final Logger LOG = LoggerFactory.getLogger(PuLevelPrecedenceListExtractor.class);
	final PrecedenceRelation defaultPreRelation;
	Map<String, Map<ConditionExpression, PrecedenceRelation>> precedenceRelations;
	public PuLevelPrecedenceListExtractor(String featureName, PrecedenceRelation defaultPreRelation)
	{
		//init with the content of feature level or feature-package level's
		this.defaultPreRelation = defaultPreRelation;
		precedenceRelations = new HashMap<>();
	}
	@Override
	public void visit(ProgramUnit node)
	{//extracts the flx block precedence of this program unit and registers it for each of its events
		LOG.trace("enter visit(ProgramUnit)");
		ProgramUnitWrapper puw = new ProgramUnitWrapper(node);
		StringDumpVisitor visitor = new StringDumpVisitor();
		//1. get condition of the program unit
		NodeChoice conditions = puw.getCondition();
		String condition = conditions.accept(visitor,null);
		condition = Globals.removeSpaces(condition);
		// A new extractor per program unit keeps labels and stacks from carrying over between
		// units.
		PrecedenceListExtractor ext = new PrecedenceListExtractor();//the extractor, for extract FlxBlocks, under this ProgramUnit
		puw.getPUPrecedence().accept(ext);
		Map<ConditionExpression, PrecedenceRelation> preRelation = ext.getPreRelations();
		EventList eventlist = puw.getEventList();
		List<FlxEvent> events = getEventList(eventlist);
		//a precedence set map corresponding to event. FlxBlocks(for each event)
		for (FlxEvent e: events)
		{
			// Every event of the unit maps to the same label map object. A later unit listing the
			// same event replaces the earlier entry.
			precedenceRelations.put(Globals.removeSpaces(e.eventName), preRelation);
		}
		//TODO: render this logic to outside (set a hierarchy for the preRelation set
		LOG.trace("return from visit(ProgramUnit)");
	}

	private List<FlxEvent> getEventList(EventList eventlist)
	{
		EventListExtractor ext = new EventListExtractor();
		eventlist.accept(ext);
		return ext.getEventList();
	}

	public Map<String, Map<ConditionExpression, PrecedenceRelation>> getPreRelations()
	{
		//for The local scope Program Units
		LOG.debug("precedenceRelations: {}", precedenceRelations);
		// This is the live map, keyed by event name without spaces, then by condition label.
		return precedenceRelations;//our locally(Program-Unit-Level)-defined private instance of flxBlocks.
	}

	public PrecedenceRelation getDefaultPreRelation()
	{
		//get the default preceding relation from above
		return defaultPreRelation;
	}
}
