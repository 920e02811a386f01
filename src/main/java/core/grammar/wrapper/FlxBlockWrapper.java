/*
 * Wraps a flx block node, giving its optional precedence and its body, a choice node whose
 * selected branch callers must inspect.
 */
package core.grammar.wrapper;

import core.grammar.syntaxtree.FlxBlock;
import core.grammar.syntaxtree.NodeChoice;
import core.grammar.syntaxtree.NodeOptional;

public class FlxBlockWrapper {

	private FlxBlock node;
	
	public FlxBlockWrapper(FlxBlock node) {
		this.node=node;
	}
	
	public NodeChoice getBody() {
		return node.f2;
	}
	
	public NodeOptional getPrecedence() {
		return node.f1;
	}
}
