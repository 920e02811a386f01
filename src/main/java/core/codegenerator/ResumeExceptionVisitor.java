package core.codegenerator;

import core.grammar.syntaxtree.ClassBody;
import core.grammar.syntaxtree.DoStatement;
import core.grammar.syntaxtree.ForStatement;
import core.grammar.syntaxtree.IfStatement;
import core.grammar.syntaxtree.NodeChoice;
import core.grammar.syntaxtree.NodeSequence;
import core.grammar.syntaxtree.NodeToken;
import core.grammar.syntaxtree.Statement;
import core.grammar.syntaxtree.SwitchStatement;
import core.grammar.syntaxtree.WhileStatement;
import core.grammar.visitor.DepthFirstVisitor;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects the names of the given methods that are referenced in the visited
 * statements.
 */
public class ResumeExceptionVisitor extends DepthFirstVisitor {

    /**
     * State moves from NONE to IF on the first if statement. Nothing in this class sets it back.
     */
    enum State {
        IF, NONE
    }

    /**
     * Accumulates across all visits and is never cleared; the getter returns this same set.
     */
    Set<String> exceptionMethod;
    boolean exceptionThrown;

    private Set<String> methodName;

    State state;

    public ResumeExceptionVisitor() {
        this.state = State.NONE;
        this.exceptionMethod = new HashSet<>();
        this.exceptionThrown = false;
    }

    public Set<String> getExceptionMethodNames() {
        return this.exceptionMethod;
    }

    public Set<String> getMethodName() {
        return methodName;
    }

    public boolean hasExceptions() {
        return this.exceptionThrown;
    }

    public void setMethodName(Set<String> methodName) {
        this.methodName = methodName;
    }

    /**
     * Class bodies are not traversed, so tokens inside them are never recorded.
     */
    public void visit(ClassBody node) {
    }

    /**
     * Only f4 is visited; tokens in the other children are not recorded.
     */
    public void visit(DoStatement node) {
        // only f4 of the do statement is visited
        node.f4.accept(this);
    }

    /**
     * Only f2, f4 and f6 of the for statement are visited.
     */
    public void visit(ForStatement node) {
        node.f2.accept(this);
        node.f4.accept(this);
        node.f6.accept(this);
    }

    /**
     * Visits the condition of the if statement and, when the else branch is
     * itself an IfStatement, that nested statement.
     */
    public void visit(IfStatement node) {
        if (this.state == State.NONE) {
            this.state = State.IF;
        }
        /**
         * only continue while we are still in IF.
         */
        if (this.state != State.IF) {
            return;
        }
        // Only the condition is scanned; the then-branch is never visited.
        node.f2.accept(this); // expression, will not change status.
        // get into the else branch
        if (node.f5.present()) {
            // Element 1 of the else sequence is cast to Statement.
            NodeSequence ns = (NodeSequence) node.f5.node;
            Statement st = (Statement) ns.elementAt(1);
            // st may contain IfStatement
            NodeChoice nc = st.f0;
            // Choice 6 is an IfStatement, so a whole else-if chain has its conditions scanned. A
            // plain else body is skipped.
            if (nc.which == 6) {// IfStatement
                nc.accept(this); // may continue to change the state
            }
        }
    }

    /**
     * Method names appear as NodeTokens.
     */
    public void visit(NodeToken node) {
        // Token images are matched exactly, case-sensitive. With no method names set, nothing is
        // recorded.
        if (this.getMethodName() != null) {
            if (this.getMethodName().contains(node.tokenImage)) {
                this.exceptionThrown = true;
                this.exceptionMethod.add(node.tokenImage);
            }
        }
    }

    public void visit(SwitchStatement node) {
        node.f2.accept(this);
    }

    public void visit(WhileStatement node) {
        node.f2.accept(this);
    }

}
