/*
 * Wraps an else-when statement node, exposing its condition expression, optional precedence and
 * block by name; each getter returns the held child node itself.
 */
package core.grammar.wrapper;

import core.grammar.syntaxtree.Block;
import core.grammar.syntaxtree.ElseWhenStatement;
import core.grammar.syntaxtree.Expression;
import core.grammar.syntaxtree.NodeOptional;

public class ElseWhenStatementWrapper {

	private ElseWhenStatement node;
	
	public ElseWhenStatementWrapper(ElseWhenStatement node) {
		this.node=node;
	}
	
	public Block getBody() {
		return node.f6;
	}
	
	public Expression getCondition() {
		return node.f3;
	}
	
	public NodeOptional getPrecedence() {
		return node.f5;
	}
}
