/*
 * Flattens each when / else-when / else chain in a block into a list of When records, each holding
 * a branch body, its condition and its precedence relation, in source order. visit(FlxBlock)
 * descends into the block body. visit(WhenStatement) records the main branch and then dispatches
 * to the else-when part, which appends one record per branch and adds its condition to the shared
 * set. An else branch, if present, is recorded last, with the negations of all collected
 * conditions joined by "and". The set is cleared per when statement, while whenBody keeps growing
 * across every visit this instance makes.
 */
package core.codegenerator;

import core.compileresources.Globals;
import core.compileresources.PrecedenceRelation;
import core.grammar.syntaxtree.Block;
import core.grammar.syntaxtree.ElseOnlyStatement;
import core.grammar.syntaxtree.ElseWhenStatement;
import core.grammar.syntaxtree.FlxBlock;
import core.grammar.syntaxtree.WhenStatement;
import core.grammar.visitor.DepthFirstVisitor;
import core.grammar.wrapper.ElseOnlyStatementWrapper;
import core.grammar.wrapper.ElseWhenStatementWrapper;
import core.grammar.wrapper.FlxBlockWrapper;
import core.grammar.wrapper.WhenStatementWrapper;
import core.lang.ConditionExpression;
import core.table.PrecedenceListExtractor;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WhenStatementVisitor extends DepthFirstVisitor {

	private static final Logger LOG = LoggerFactory
			.getLogger(WhenStatementVisitor.class);

	/**
	 * One branch of a chain: its body, its guard condition with spaces removed, and the relation
	 * taken from its precedence clause.
	 */
	public class When {
		private Block body;
		private ConditionExpression condition;
		private PrecedenceRelation preRelation;

		@Override
		public String toString() {
			return "When [body=" + body + ", condition=" + condition
			+ ", preRelation=" + preRelation + "]";
		}

		/**
		 * Stays -1 for when and else-when branches; visit(ElseOnlyStatement) sets it to 1 to mark
		 * the record whose condition was derived from the others rather than written.
		 */
		private int containwhenelse=-1;
		public When(Block body, ConditionExpression condition,
				PrecedenceRelation precedenceRelation) {
			this.body = body;
			this.condition = condition;
			this.preRelation = precedenceRelation;
		}

		public Block getBody() {
			return body;
		}

		public ConditionExpression getCondition() {
			return condition;
		}

		public PrecedenceRelation getPreRelation() {
			return preRelation;
		}

		public int getContainwhenelse() {
			return containwhenelse;
		}

		public void setContainwhenelse(int containwhenelse) {
			this.containwhenelse = containwhenelse;
		}
	}

	/**
	 * Records in visit order: main branch, then else-whens, then else; never cleared, so reusing
	 * one visitor over several blocks accumulates all their branches.
	 */
	List<When> whenBody = new LinkedList<When>();

	public List<When> getWhenBodies() {
		return whenBody;
	}

	@Override
	public void visit(FlxBlock node) {
		// Only the wrapped body is visited, so when statements inside it reach the overrides
		// below.
		FlxBlockWrapper fbw = new FlxBlockWrapper(node);
		fbw.getBody().accept(this);
	}

	/**
	 * sv turns condition nodes into text; set is shared by the three visit methods below,
	 * collecting the conditions of the current chain for the else branch.
	 */
	StringDumpVisitor sv = new StringDumpVisitor();
	Set<ConditionExpression> set = new HashSet<ConditionExpression>();
	@Override
	public void visit(WhenStatement node) {
		LOG.trace("enter visit(WhenStatement)");	
		// Clearing first scopes the else negation to this chain; without it conditions from an
		// earlier when statement would be negated into this chain's else.
		set.clear();		
		WhenStatementWrapper wrapper = new WhenStatementWrapper(
				node);

		ConditionExpression exp = new ConditionExpression(Globals.removeSpaces(wrapper
				.getCondition().accept(sv,null)));
		set.add(exp);
		PrecedenceListExtractor ext = new PrecedenceListExtractor();
		// A fresh extractor per branch keeps each branch's precedence relation separate.
		wrapper.getPrecedence().accept(ext);
		When when = new When(wrapper.getBody(), exp,
				ext.getPreRelation());
		// Added before the else-when part is visited, so the main branch is always first for its
		// chain.
		whenBody.add(when);
		
		// Must run before the else branch, so that its conditions are already in set when the
		// negation is built.
		wrapper.getElseWhenStatement().accept(this);
		
		/* negate all collected conditions and combine them with "and" */
		ConditionExpression elseExp = new ConditionExpression();
		set.forEach(s->elseExp.and(ConditionExpression.neg(s)));

		// The else is optional; without it the chain has no record with containwhenelse set to 1.
		if(wrapper.getElseStatement().present()) {
			wrapper.getElseStatement().accept(this);
		}
		LOG.debug("whenBody: {}", whenBody);
		LOG.trace("return from visit(WhenStatement)");	
	}

	@Override
	public void visit(ElseWhenStatement node) {
		ElseWhenStatementWrapper wrapper = new ElseWhenStatementWrapper(node);
		// Same steps as the main branch: condition text, set entry, precedence relation, record
		// appended after earlier branches.
		ConditionExpression exp = new ConditionExpression(Globals.removeSpaces(wrapper
				.getCondition().accept(sv,null)));
		set.add(exp);
		PrecedenceListExtractor ext = new PrecedenceListExtractor();
		wrapper.getPrecedence().accept(ext);
		When when = new When(wrapper.getBody(), exp,
				ext.getPreRelation());
		whenBody.add(when);
	}

	@Override
	public void visit(ElseOnlyStatement n) {
		ElseOnlyStatementWrapper wrapper = new ElseOnlyStatementWrapper(n);
		PrecedenceListExtractor ext = new PrecedenceListExtractor();
		wrapper.getPrecedence().accept(ext);
		// the else branch holds when none of the collected conditions hold
		ConditionExpression elseExp = new ConditionExpression();
		set.forEach(s->elseExp.and(ConditionExpression.neg(s)));
		When ww=new When(wrapper.getBody(),elseExp , ext.getPreRelation());
		ww.setContainwhenelse(1);
		whenBody.add(ww);
	}

	/**
	 * return if the flxBlock has any when statements
	 */
	public boolean hasWhenStatement() {
		// True once any branch from any visited block has been recorded, since whenBody is never
		// reset.
		return !whenBody.isEmpty();
	}
}
