/*
 * Wraps an else-only statement node so callers read its block and optional precedence by name
 * instead of by child position.
 */
package core.grammar.wrapper;

import core.grammar.syntaxtree.Block;
import core.grammar.syntaxtree.ElseOnlyStatement;
import core.grammar.syntaxtree.NodeOptional;

public class ElseOnlyStatementWrapper {

	ElseOnlyStatement node;
	
	public ElseOnlyStatementWrapper(ElseOnlyStatement node) {
		this.node=node;
	}
	
	public Block getBody(){
		return node.f2;
	}
	
	public NodeOptional getPrecedence(){
		return node.f1;
	}

}
