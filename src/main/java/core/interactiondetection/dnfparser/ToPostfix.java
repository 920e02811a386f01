/*
 * Converts the parser's infix tokens to postfix with an operator stack, then records which postfix
 * indices hold operands and which predicate each belongs to. "&&" binds tighter than "||", and a
 * waiting '!' is emitted before the next binary operator or right after the group it precedes
 * closes. recordBooleanInPostfix must be called after the constructor, since it walks the finished
 * postfix list.
 */
package core.interactiondetection.dnfparser;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*  
 *  Transfer the parsed condition into postfix expression 
 */

public class ToPostfix {
	/**
	 * Reverse lookup: postfix index to predicate.
	 */
	Hashtable<Integer, String> positionAsKeyOfPredicate = new Hashtable<>();
	private final Vector<String> postfixExpressions = new Vector<>();
	/**
	 * Predicate to its postfix indices, stored as decimal strings.
	 */
	Hashtable<String, Vector<String>> predicatePositionInPostfix = new Hashtable<>();
	private final Stack<String> stack = new Stack<>();
	private static final Logger LOG = LoggerFactory.getLogger(ToPostfix.class);
	
	public ToPostfix(Vector<String> infixExpression) {
		readInfixExpression(infixExpression);
	}

	public Vector<String> getPostfixExpression() {
		return postfixExpressions;
	}

	public Hashtable<String, Vector<String>> getPPositionInPostfix() {
		return predicatePositionInPostfix;
	}

	public void printBooleanPosition(Vector<String> predicateSetKey) {
		for (int i = 0; i < predicateSetKey.size(); i++) {
			Vector<String> temp = predicatePositionInPostfix.get(predicateSetKey.elementAt(i));
			for (int j = 0; j < temp.size(); j++) {
				LOG.debug("{} {}", predicateSetKey.elementAt(i),temp.elementAt(j));
			}
		}
	}

	public void printPostfixExpression() {
		for (int i = 0; i < postfixExpressions.size(); i++) {
			LOG.debug(postfixExpressions.elementAt(i));
		}
	}
	
	public void readInfixExpression(Vector<String> infixExpression) {
		LOG.trace("enter readInfixExpression(infixExpression={})",infixExpression);
		// This outer "(" and the ")" appended to the input bracket the whole expression, so the
		// final ")" flushes every remaining operator; the append also changes the caller's vector.
		stack.push("("); 
		infixExpression.add(")");
		for (int i = 0; i < infixExpression.size(); i++) {
			if (infixExpression.elementAt(i).equals("(")) {
				stack.push("(");
			} else if (infixExpression.elementAt(i).equals(String.valueOf(Boolean.FALSE))) { 
				postfixExpressions.add(String.valueOf(false));
			} else if (infixExpression.elementAt(i).equals(")")) {
				// E.g. false && ! false reaches the final ")" with stack (, &&, ! and gives false
				// false ! &&.
				while (!stack.peek().equals("(")) {
					String pop = stack.pop();
					postfixExpressions.add(pop);
				}
				stack.pop();
				// A '!' just before a group is emitted once that group closes, negating the whole
				// group.
				if (!stack.isEmpty() && stack.peek().equals("!")) {
					postfixExpressions.add(stack.pop());
				}
			} else if (infixExpression.elementAt(i).equals(ConditionParser.AND)) { 
				// Operators of equal or higher precedence leave first, so a chain like a&&b&&c
				// evaluates left to right.
				while (stack.peek().equals(ConditionParser.AND) || stack.peek().equals("!")) {
					postfixExpressions.add(stack.pop());
				}
				stack.push(ConditionParser.AND);
			} else if (infixExpression.elementAt(i).equals(ConditionParser.OR)) {
				while (stack.peek().equals(ConditionParser.AND) || stack.peek().equals(ConditionParser.OR)
						|| stack.peek().equals("!")) {
					String pop = stack.pop();
					postfixExpressions.add(pop);
				}
				stack.push(ConditionParser.OR);
			} 
			// "!" matches none of the branches above, so it is simply pushed.
			if(infixExpression.elementAt(i).equals("!")) {
				stack.push("!");
			}
		}
		LOG.trace("return from readInfixExpression() with postfixExpressions: {}",postfixExpressions);
	}

	public void recordBooleanInPostfix(Vector<String> predicateRelativePosition) {
		LOG.trace("enter recordBooleanInPostfix(arg1={})",predicateRelativePosition);
		int vectorIndex = 0;
		// Operands keep their left-to-right order in postfix, so the k-th operand slot pairs with
		// the k-th relative-position entry. For "a&&!b", false false ! && maps slot 0 to a and
		// slot 1 to b.
		for (int i = 0; i < postfixExpressions.size(); i++) {
			if (postfixExpressions.elementAt(i).equals(ConditionParser.AND)
					|| postfixExpressions.elementAt(i).equals(ConditionParser.OR)
					|| postfixExpressions.elementAt(i).equals("!")) {
				continue;
			} else {
				String predicateAsKey = predicateRelativePosition.elementAt(vectorIndex);
				vectorIndex++;
				if (predicatePositionInPostfix.containsKey(predicateAsKey)) {
					Vector<String> record = predicatePositionInPostfix.get(predicateAsKey);
					record.add(String.valueOf(i));
					predicatePositionInPostfix.put(predicateAsKey, record);
					positionAsKeyOfPredicate.put(i, predicateAsKey);
				} else {
					Vector<String> record = new Vector<>();
					record.add(String.valueOf(i));
					predicatePositionInPostfix.put(predicateAsKey, record);
					positionAsKeyOfPredicate.put(i, predicateAsKey);
				}
			}
		}
		LOG.trace("return from recordBooleanInPostfix() with predicatePositionInPostfix: {}",predicatePositionInPostfix);
	}
}
