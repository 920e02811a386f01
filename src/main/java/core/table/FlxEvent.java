/*
 * Holds an event reference taken from an Event syntax node as text: whether it is local, its name,
 * an optional qualifier and an identifier, each produced by StringDumpVisitor.
 */
package core.table;

import core.codegenerator.StringDumpVisitor;
import core.grammar.syntaxtree.Event;

/**
 *	Event Example:
	local event MyEvent
	local event MyEvent(myQualifier) myIdentifier 
 */
public class FlxEvent {
	boolean isLocal = false;
	String eventName = "";
	String qualifier = "";
	String identifier = "";
	
	public FlxEvent(Event node) {
		isLocal = node.f0.present();
		StringDumpVisitor visitor = new StringDumpVisitor();
		eventName = node.f1.accept(visitor, null);
		qualifier = node.f2.accept(visitor,null);
		identifier = node.f3.accept(visitor,null);
	}
	public String getEvent() {
		return eventName;
	}
	
	public String getQualifier() {
		// Callers see "ALL" for an event written without a qualifier, while toString then prints
		// no qualifier part at all.
		return qualifier.isEmpty() ? "ALL" : qualifier;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	@Override
	public String toString() {
		// For example, a local MyEvent with qualifier q and identifier x prints as "local
		// MyEvent(q) x".
		return (isLocal?"local ":"")+eventName+ ( qualifier.isEmpty() ? "":"("+qualifier+") ")+ identifier;
	}
}
