/*
 * Declares the four visitor entry points that every syntax-tree node supports: a plain visitor, a
 * visitor that takes an argument and returns a result, one that only returns a result, and one
 * that only takes an argument.
 */
package core.grammar.syntaxtree;

import core.grammar.visitor.GJNoArguVisitor;
import core.grammar.visitor.GJVisitor;
import core.grammar.visitor.GJVoidVisitor;
import core.grammar.visitor.Visitor;

import java.io.Serializable;

public interface Node extends Serializable {
   public void accept(Visitor v);
   public <R, A> R accept(GJVisitor<R,A> v, A argu);
   public <R> R accept(GJNoArguVisitor<R> v);
   public <A> void accept(GJVoidVisitor<A> v, A argu);
}
