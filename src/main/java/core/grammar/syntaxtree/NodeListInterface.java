/*
 * Extends Node for nodes that hold an ordered list of child nodes. It adds appending, access by
 * index, enumeration and size, and restates the four visitor accept methods.
 */
package core.grammar.syntaxtree;

import core.grammar.visitor.GJNoArguVisitor;
import core.grammar.visitor.GJVisitor;
import core.grammar.visitor.GJVoidVisitor;
import core.grammar.visitor.Visitor;

import java.util.Enumeration;

public interface NodeListInterface extends Node {
    public void addNode(Node n);
    /**
     * Gets the child at the given position, in the order in which addNode appended it.
     */
    public Node elementAt(int i);
    public Enumeration<Node> elements();
    public int size();
    public void accept(Visitor v);
    public <R,A> R accept(GJVisitor<R,A> v, A argu);
    public <R> R accept(GJNoArguVisitor<R> v);
    public <A> void accept(GJVoidVisitor<A> v, A argu);
 }
