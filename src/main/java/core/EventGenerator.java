/*
 * Records one event definition: a visitor extracts the event's name from the compilation unit, and
 * the writer stores the whole unit under that name, generating no code.
 */
package core;

import core.compileresources.CompileObjectWriter;
import core.grammar.syntaxtree.CompilationUnit;
import core.table.EventsNameVisitor;

public class EventGenerator extends Generator {
	private final CompileObjectWriter coWriter;
	private final CompilationUnit currentCompilationUnit;


	public EventGenerator(CompilationUnit currentCompilationUnit, CompileObjectWriter coWriter) {
		this.currentCompilationUnit = currentCompilationUnit;
		this.coWriter = coWriter;
	}
	
	/**
	 * The visitor's return value for the unit is taken as the name.
	 */
	private String getEventName() {
		EventsNameVisitor eventNameChecker = new EventsNameVisitor();
		return currentCompilationUnit.accept(eventNameChecker, null);
	}
	@Override
	void process() {
		String eventIdentifier = this.getEventName();
		recordEventName(eventIdentifier);
	}

	private void recordEventName(String eventIdentifier) {
		this.coWriter.recordEventDefinition2File(eventIdentifier, currentCompilationUnit);
	}


}
