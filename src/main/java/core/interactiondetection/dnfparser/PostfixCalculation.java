/*
 * Evaluates a postfix list of "true"/"false" strings and the operators "!", "&&" and "||" on a
 * string stack. calculation leaves the value on the stack and getResult pops it, so getResult must
 * follow calculation.
 */
package core.interactiondetection.dnfparser;

import java.util.Stack;
import java.util.Vector;

/* 
 *  Calculate result of the postfix expression for one row of the truth table
 */

public class PostfixCalculation {
	private final Stack<String> stack = new Stack<>();

	public void calculation(Vector<String> postfixExpression) {
		// Cleared so that a previous row's leftovers cannot affect this one.
		stack.clear();
		for (int i = 0; i < postfixExpression.size(); i++) {
			String input = postfixExpression.elementAt(i);
			if ("!".equals(input)) {
				String operand = stack.pop();
				boolean operator = Boolean.valueOf(operand);
				boolean result = !operator;
				stack.push(String.valueOf(result));
			} else if (ConditionParser.AND.equals(input)) {
					// Both operands are popped before they are combined, so Java's short-circuit
					// cannot skip a pop.
					String op1 = stack.pop();
				String op2 = stack.pop();
				boolean operator1 = Boolean.valueOf(op1);
				boolean operator2 = Boolean.valueOf(op2);
				boolean result = operator1 && operator2;
				stack.push(String.valueOf(result));
			} else if (ConditionParser.OR.equals(input)) {
					String op1 = stack.pop();
				String op2 = stack.pop();
				boolean operator1 = Boolean.valueOf(op1);
				boolean operator2 = Boolean.valueOf(op2);
				boolean result = operator1 || operator2;
				stack.push(String.valueOf(result));
			} else {
				// Boolean.valueOf later reads an operand as true only if it is "true", ignoring
				// case.
				stack.push(input);
			}
		}
	}

	public boolean getResult() {
		return Boolean.valueOf(stack.pop());
	}

}
