/*
 * Walks a parse tree depth first and collects one FlxEvent for each Event node, in visit order.
 * For an EventList it visits f0 before f1, so f0's events come first in the list.
 */
package core.compileresources;

import core.grammar.syntaxtree.Event;
import core.grammar.syntaxtree.EventList;
import core.grammar.visitor.DepthFirstVisitor;
import core.table.FlxEvent;

import java.util.ArrayList;
import java.util.List;

public class EventListExtractor extends DepthFirstVisitor {
	List<FlxEvent> list;

	public EventListExtractor() {
		list = new ArrayList<FlxEvent>();
	}

	public List<FlxEvent> getEventList() {
		return list;
	}

	@Override
	public void visit(Event n) {
		list.add(new FlxEvent(n));
	}

	@Override
	public void visit(EventList n) {
		n.f0.accept(this);
		n.f1.accept(this);
	}

}
