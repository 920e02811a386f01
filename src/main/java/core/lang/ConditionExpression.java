/*
 * Builds a textual boolean condition as linked nodes, each holding a text atom, an optional nested
 * child and a next node, with every part joined by "&&" in toString. and() extends a chain in
 * place, neg() wraps an expression in a new negated node, and or() is built from those two by De
 * Morgan's law, so "||" never appears in the output. equals and hashCode recurse through child and
 * next, comparing whole structures.
 */
package core.lang;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConditionExpression implements Serializable {

	private static final Logger LOG = LoggerFactory
			.getLogger(ConditionExpression.class);

	private static final long serialVersionUID = -8607819131657562988L;

	String str;

	ConditionExpression child, next;

	private boolean negative = false;

	{
		str = "";
		child = null;
		next = null;
	}

	public ConditionExpression(String text) {
		this.str = text;
	}

	public ConditionExpression() {

	}

	/**
	 * Mutates and returns this. An empty receiver takes over exp's fields and shares exp's child
	 * and next. Otherwise exp becomes the next of the last node, so a.and(b).and(c) renders as
	 * "(a)&&(b)&&(c)".
	 */
	public ConditionExpression and(ConditionExpression exp) {
		if (isEmpty()) {
			str = exp.str;
			child = exp.child;
			next = exp.next;
			negative = exp.negative;
			return this;
		}
		ConditionExpression last = this;
		while (last.next != null) {
			last = last.next;
		}
		last.next = exp;
		return this;
	}

	public ConditionExpression and(String text) {
		return and(new ConditionExpression(text));
	}

	/**
	 * The negative flag is not checked, so a node with no text, child or next counts as empty
	 * either way.
	 */
	private boolean isEmpty() {
		return str.isEmpty() && child == null && next == null;
	}

	@Override
	public String toString() {
		if (isEmpty()) {
			LOG.warn("this expression is empty");
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (negative) {
			sb.append("!(");
		}
		if (!str.isEmpty()) {
			sb.append("(");
			sb.append(str);
			sb.append(")");
		}
		if (child != null) {
			if (!str.isEmpty()) {
				sb.append("&&");
			}
			sb.append(child);
		}
		// The negation bracket closes before next is appended, so only this node's text and child
		// are negated, not the chain after it.
		if (negative) {
			sb.append(")");
		}
		if (next != null) {
			if (!str.isEmpty() || child != null) {
				sb.append("&&");
			}
			sb.append(next);
		}
		return sb.toString();
	}

	public static ConditionExpression neg(ConditionExpression exp) {
		ConditionExpression ret = new ConditionExpression();
		ret.child = exp;
		ret.negative = true;
		return ret;
	}

	public ConditionExpression or(String text) {
		return or(new ConditionExpression(text));
	}

	/**
	 * Example: "a".or("b") becomes neg(neg(a).and(neg(b))) and renders as "!(!((a))&&!((b)))".
	 * Neither operand is modified, because the chain is built on a new wrapper node.
	 */
	public ConditionExpression or(ConditionExpression exp) {
		// De Morgan's
		return neg(neg(this).and(neg(exp)));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((child == null) ? 0 : child.hashCode());
		result = prime * result + (negative ? 1231 : 1237);
		result = prime * result + ((next == null) ? 0 : next.hashCode());
		result = prime * result + ((str == null) ? 0 : str.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConditionExpression other = (ConditionExpression) obj;
		if (child == null) {
			if (other.child != null)
				return false;
		} else if (!child.equals(other.child))
			return false;
		if (negative != other.negative)
			return false;
		if (next == null) {
			if (other.next != null)
				return false;
		} else if (!next.equals(other.next))
			return false;
		if (str == null) {
			if (other.str != null)
				return false;
		} else if (!str.equals(other.str))
			return false;
		return true;
	}

}
