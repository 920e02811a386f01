/*
 * Wraps a program unit node for named access to its name, condition, event list and body, and
 * forwards visitors to the node.
 */
package core.grammar.wrapper;

import core.grammar.syntaxtree.EventList;
import core.grammar.syntaxtree.FlxBlock;
import core.grammar.syntaxtree.Node;
import core.grammar.syntaxtree.NodeChoice;
import core.grammar.syntaxtree.NodeToken;
import core.grammar.syntaxtree.ProgramUnit;
import core.grammar.visitor.Visitor;

public class ProgramUnitWrapper {

	private ProgramUnit node;
	
	public ProgramUnitWrapper(ProgramUnit node) {
		this.node=node;
	}
	
	public EventList getEventList() {
		return node.f8;
	}
	
	public NodeToken getPUName() {
		return node.f0;
	}
	
	public NodeChoice getPUBody() {
		return node.f10;
	}
	
	public void accept(Visitor v) {
		node.accept(v);
	}
	
	public NodeChoice getCondition() {
		return node.f4;
	}
	
	/**
	 * When body choice 0 is selected it is cast to FlxBlock and that block's precedence is
	 * returned; for any other branch the whole body choice comes back instead.
	 */
	public Node getPUPrecedence() {
		if(node.f10.which==0) {

			FlxBlockWrapper wrapper=new FlxBlockWrapper((FlxBlock)node.f10.choice);
			return wrapper.getPrecedence();
		}
		else 
			return node.f10;
	}
	
}
