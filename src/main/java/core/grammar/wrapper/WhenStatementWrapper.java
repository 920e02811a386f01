/*
 * Wraps a when statement node, exposing its condition, optional precedence and block plus the list
 * of else-when statements and the optional else statement; getters return the held children
 * unchanged.
 */
package core.grammar.wrapper;

import core.grammar.syntaxtree.Block;
import core.grammar.syntaxtree.Expression;
import core.grammar.syntaxtree.NodeListOptional;
import core.grammar.syntaxtree.NodeOptional;
import core.grammar.syntaxtree.WhenStatement;

public class WhenStatementWrapper {
	
	private WhenStatement node;
	
	public WhenStatementWrapper(WhenStatement node) {
		this.node=node;
	}
	
	public Block getBody() {
		return node.f5;
	}
	
	public Expression getCondition() {
		return node.f2;
	}
	
	public NodeListOptional getElseWhenStatement() {
		return node.f6;
	}
	
	public NodeOptional getElseStatement() {
		return node.f7;
	}
	
	public NodeOptional getPrecedence() {
		return node.f4;
	}

}
