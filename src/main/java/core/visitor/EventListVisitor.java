/*
 * Collects, in visiting order, the dumped text of each Event's f1 child into one list, which
 * visit(EventList) returns. The list grows across calls, so use a fresh visitor for each event
 * list.
 */
package core.visitor;

import core.codegenerator.StringDumpVisitor;
import core.grammar.syntaxtree.Event;
import core.grammar.syntaxtree.EventList;
import core.grammar.visitor.GJNoArguDepthFirst;

import java.util.LinkedList;
import java.util.List;

public class EventListVisitor extends GJNoArguDepthFirst<List<String>> {
	List<String> events = new LinkedList<String>();

	@Override
	public List<String> visit(EventList n) {
		super.visit(n);
		return events;
	}

	@Override
	public List<String> visit(Event n) {
		StringDumpVisitor sdv = new StringDumpVisitor();
		events.add(n.f1.accept(sdv, null));
		return super.visit(n);
	}
}
