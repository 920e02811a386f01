/*
 * Returns the name of an event declared in a parsed compilation unit. The walk descends from the
 * unit's type declarations through lists, sequences and optional nodes to an event declaration,
 * which delegates to its f1; an UnmodifiedEventDeclaration returns its own f1 as text. Each list
 * or sequence returns its last element's result and tokens yield null, so with several
 * declarations the result comes from the last one, even when that is null.
 */
package core.table;

import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.EventDeclaration;
import core.grammar.syntaxtree.Node;
import core.grammar.syntaxtree.NodeList;
import core.grammar.syntaxtree.NodeListOptional;
import core.grammar.syntaxtree.NodeOptional;
import core.grammar.syntaxtree.NodeSequence;
import core.grammar.syntaxtree.NodeToken;
import core.grammar.syntaxtree.TypeDeclaration;
import core.grammar.syntaxtree.UnmodifiedEventDeclaration;
import core.grammar.visitor.GJDepthFirst;

import java.util.Enumeration;

public class EventsNameVisitor extends GJDepthFirst<String, Object> {

	public String visit(CompilationUnit n, Object argu) {
		String _ret = null;

		_ret = n.f2.accept(this, argu);

		return _ret;
	}

	public String visit(EventDeclaration n, Object argu) {

		// The declaration adds nothing itself; the name comes from whatever node f1 holds.
		return n.f1.accept(this, argu);

	}

	public String visit(NodeList n, Object argu) {
		String _ret = null;
		for (Enumeration<Node> e = n.elements(); e.hasMoreElements();) {
			_ret = e.nextElement().accept(this, argu);
		}
		return _ret;
	}

	public String visit(NodeListOptional n, Object argu) {
		if (n.present()) {
			String _ret = null;
			for (Enumeration<Node> e = n.elements(); e.hasMoreElements();) {
				_ret = e.nextElement().accept(this, argu);
			}
			return _ret;
		} else {
			return null;
		}
	}

	public String visit(NodeOptional n, Object argu) {
		if (n.present()) {
			return n.node.accept(this, argu);
		} else {
			return null;
		}
	}

	public String visit(NodeSequence n, Object argu) {
		String _ret = null;

		for (Enumeration<Node> e = n.elements(); e.hasMoreElements();) {
			_ret = e.nextElement().accept(this, argu);
		}
		return _ret;
	}

	public String visit(NodeToken n, Object argu) {
		return null;
	}

	public String visit(TypeDeclaration n, Object argu) {
		String _ret = null;

		_ret = n.f0.accept(this, argu);

		return _ret;
	}


	public String visit(UnmodifiedEventDeclaration n, Object argu) {
		// f1 is not visited; its toString is returned directly.
		return n.f1.toString();
	}
}
