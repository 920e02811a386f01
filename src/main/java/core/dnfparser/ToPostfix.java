package core.dnfparser;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts the placeholder infix list to postfix with an operator stack. It then maps each postfix
 * operand position back to its predicate.
 */
public class ToPostfix {

  private final Vector<String> postfixExpressions = new Vector<String>();
  Hashtable<String, Vector<Integer>> predicatePositionInPostfix = new Hashtable<String, Vector<Integer>>();
  Hashtable<Integer, String> positionAsKeyOfPredicate = new Hashtable<Integer, String>();
  private final Stack<String> stack = new Stack<String>();
  private static final Logger LOG = LoggerFactory.getLogger(ToPostfix.class);

  public ToPostfix(Vector<String> infixExpression) {
    readInfixExpression(infixExpression);
  }

  public Vector<String> getPostfixExpression() {
    return postfixExpressions;
  }

  public Hashtable<String, Vector<Integer>> getPPositionInPostfix() {
    return predicatePositionInPostfix;
  }

  public void printBooleanPosition(Vector<?> predicateSetKey) {
    for (int i = 0; i < predicateSetKey.size(); i++) {
      Vector<?> temp = predicatePositionInPostfix.get(predicateSetKey.elementAt(i));
      for (int j = 0; j < temp.size(); j++) {
        LOG.debug("{} {}", (String) predicateSetKey.elementAt(i), temp.elementAt(j));
      }
    }
  }

  public void printPostfixExpression() {
    for (int i = 0; i < postfixExpressions.size(); i++) {
      LOG.debug(postfixExpressions.elementAt(i));
    }
  }

  /**
   * convert infix expression to postfix expression using stack
   */
  public void readInfixExpression(Vector<String> infixExpression) {
    // The sentinel "(" and the appended ")" flush every remaining operator at the end. This also
    // changes the caller's vector.
    stack.push("(");//push a L.P stack
    infixExpression.add(")");//add a R.P at the infix expression end
    for (int i = 0; i < infixExpression.size(); i++) {
      if (infixExpression.elementAt(i).equals("(")) {
        stack.push("(");
      } else if (infixExpression.elementAt(i).equals("false")) {
        // "false" is the only operand form; tokens other than operators and parentheses are
        // dropped.
        postfixExpressions.add("false");
      } else if (infixExpression.elementAt(i).equals(")")) {
        //pop operators into the postfix expression until the matching L.P
        while (!stack.peek().equals("(")) {
          String pop = stack.pop();
          postfixExpressions.add(pop);
        }
        //pop the L.P out of the top of the stack
        stack.pop();
        //"!" has the highest priority, need to keep track out of the parenthesis
        if (!stack.isEmpty()) {
          if (stack.peek().equals("!")) {
            postfixExpressions.add(stack.pop());
          }
        }
      } else if (infixExpression.elementAt(i).equals("&&")) {
        /*
          while the top element of the stack is "&&" or "!",
          add it into postfix expression, then push "&&"
         */
        while (stack.peek().equals("&&") || stack.peek().equals("!")) {
          postfixExpressions.add(stack.pop());
        }
        stack.push("&&");
      } else if (infixExpression.elementAt(i).equals("||")) {
        /*
          while the top element of the stack is "&&" or "||" or "!",
          add it into postfix expression, then push "||"
         */
        while (stack.peek().equals("&&") || stack.peek().equals("||") || stack.peek().equals("!")) {
          String pop = stack.pop();
          postfixExpressions.add(pop);
        }
        stack.push("||");
      }
      //"!" is emitted when its closing ")" is reached, now push it in stack
      if (infixExpression.elementAt(i).equals("!")) {
        // "!" waits on the stack until a ")" closes its group or the next && or || pops it, so
        // "!(a||b)" negates the whole group.
        stack.push("!");
      }
    }
  }

  public void recordBooleanInPostfix(Vector<?> predicateRelativePosition) {
    /*
    check each element in postfix, disregard &&, || and !,
    every remaining operand is matched with the next predicate of predicateRelativePosition,
    predicatePositionInPostfix records predicate name as key and position(s) where it appears as value,
    "positionAsKeyOfPredicate" inverses the relationship between key and value
     */
    int index = 0;
    // The conversion keeps operand order, so the k-th operand here is the k-th entry of
    // predicateRelativePosition. The two counts must match or elementAt fails.
    for (int i = 0; i < postfixExpressions.size(); i++) {
      if (!(postfixExpressions.elementAt(i).equals("&&") || postfixExpressions.elementAt(i).equals("||") || postfixExpressions.elementAt(i).equals("!"))) {
        String predicateAsKey = (String) predicateRelativePosition.elementAt(index++);
        //a variable may appear more than one time, so a vector is needed to record every position
        if (predicatePositionInPostfix.containsKey(predicateAsKey)) {
          Vector<Integer> record = predicatePositionInPostfix.get(predicateAsKey);
          record.add(i);
          predicatePositionInPostfix.put(predicateAsKey, record);
          positionAsKeyOfPredicate.put(i, predicateAsKey);
        } else {
          Vector<Integer> record = new Vector<Integer>();
          record.add(i);
          predicatePositionInPostfix.put(predicateAsKey, record);
          positionAsKeyOfPredicate.put(i, predicateAsKey);
        }
      }
    }
  }
}
