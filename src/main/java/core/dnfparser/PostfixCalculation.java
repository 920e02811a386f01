/*
 * Evaluates a postfix boolean expression whose operands are the strings "true" or "false" and
 * whose operators are "!", "&&" and "||", using a stack of strings; calculation must run before
 * getResult, which pops the final value.
 */
package core.dnfparser;

import java.util.Stack;
import java.util.Vector;

public class PostfixCalculation {

  private final Stack<String> stack = new Stack<String>();

  public PostfixCalculation() {
  }

  /**
   * calculate postfix expression and deal with boolean variables
   */
  public void calculation(Vector<String> postfixExpression) {
    // Drops anything left from an earlier expression, such as a result that getResult never
    // popped.
    stack.clear();
    for (int i = 0; i < postfixExpression.size(); i++) {

      String input = postfixExpression.elementAt(i);
      //"!" is unary and negates the top operand
      if ("!".equals(input)) {
        String op = stack.pop();
        // Boolean.valueOf yields true only for "true" in any letter case; every other string reads
        // as false.
        boolean operator = (Boolean.valueOf(op)).booleanValue();
        boolean result = !operator;
        stack.push(String.valueOf(result));
      } else if ("&&".equals(input)) {
        String op1 = stack.pop();
        // Operand order does not matter here, since both && and || are commutative.
        String op2 = stack.pop();
        boolean operator1 = (Boolean.valueOf(op1)).booleanValue();
        boolean operator2 = (Boolean.valueOf(op2)).booleanValue();
        boolean result = operator1 && operator2;
        stack.push(String.valueOf(result));
      } else if ("||".equals(input)) {
        String op1 = stack.pop();
        String op2 = stack.pop();
        boolean operator1 = (Boolean.valueOf(op1)).booleanValue();
        boolean operator2 = (Boolean.valueOf(op2)).booleanValue();
        boolean result = operator1 || operator2;
        stack.push(String.valueOf(result));
      } else {
        stack.push(input);
      }
    }
  }

  public boolean getResult() {
    // Popping means a second call without a new calculation throws EmptyStackException on an empty
    // stack.
    return (Boolean.valueOf(stack.pop())).booleanValue();
  }
}
