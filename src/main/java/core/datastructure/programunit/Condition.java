/*
 * Represents a boolean condition as a postfix token list. In that list, &&, || and ! are
 * operators, every other token is an operand, and true and false act as constants. The and, or and
 * negate methods build new conditions by concatenating token lists and appending an operator.
 * getInfixString renders the tokens as a fully parenthesised infix string. isSatisfiable decides
 * by trying truth assignments through the private evaluator. Apart from the cached infix string,
 * instances do not change.
 */
package core.datastructure.programunit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

public final class Condition implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Tokens are in postfix order, e.g. [a, b, &&, !] means !(a && b). The list is copied and made
   * unmodifiable on construction.
   */
  private final List<String> propositions;

  public Condition(List<String> propositions) {
    this.propositions = Collections.unmodifiableList(new LinkedList<String>(propositions));
  }

  @Override
  public String toString() {
    return "Condition [propositions=" + propositions + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (propositions == null ? 0 : propositions.hashCode());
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
    Condition other = (Condition) obj;
    if (propositions == null) {
      if (other.propositions != null)
        return false;
    } else if (!propositions.equals(other.propositions))
      return false;
    return true;
  }

  public final static Condition TRUE = new Condition(Arrays.asList("true"));
  public final static Condition FALSE = new Condition(Arrays.asList("false"));

  /**
   * Cache for getInfixString; an empty value means it has not been computed yet.
   */
  private String infix = "";

  /**
   * Each operator pops its operands and pushes a bracketed string, so [a, b, &&, !] gives
   * (!(a&&b)). An empty or malformed token list makes a pop throw EmptyStackException.
   */
  public String getInfixString() {
    if (!infix.isEmpty())
      return infix;
    Stack<String> stack = new Stack<>();
    for (String s : propositions) {
      if (s.equals("&&") || s.equals("||")) {
        String rhs = stack.pop();
        String lhs = stack.pop();
        stack.add("(" + lhs + s + rhs + ")");
      } else if (s.equals("!")) {
        String rhs = stack.pop();
        stack.add("(" + s + rhs + ")");
      } else {
        stack.push(s);
      }
    }
    infix = stack.pop();
    return infix;
  }

  /**
   * Operand order is kept: a.and(b) is the tokens of a, then the tokens of b, then &&. The methods
   * or and negate follow the same pattern.
   */
  public Condition and(Condition c2) {
    List<String> contents = new ArrayList<>(this.propositions);
    contents.addAll(c2.propositions);
    contents.add("&&");
    return new Condition(contents);
  }

  public Condition or(Condition c2) {
    List<String> contents = new ArrayList<>(this.propositions);
    contents.addAll(c2.propositions);
    contents.add("||");
    return new Condition(contents);
  }

  public Condition negate() {
    List<String> contents = new ArrayList<>(this.propositions);
    contents.add("!");
    return new Condition(contents);
  }

  public boolean isSatisfiable() {
    if (propositions.size() == 0)
      return false;
    // A lone token is satisfiable unless it is false, so [x] and [true] both return true without
    // evaluation.
    if (propositions.size() == 1) {
      if (propositions.get(0).equals("false"))
        return false;
      else
        return true;

    }
    Map<String, Integer> map = new TreeMap<>();
    // n counts operand occurrences, and a repeated operand keeps the bit index of its last
    // occurrence.
    int n = 0;
    for (String prop : propositions) {
      if (prop.equals("&&") || prop.equals("||") || prop.equals("!") || prop.equals("true") || prop.equals("false"))
        continue;
      map.put(prop,n);
      n++;
    }
    // With only constants there is just one case to evaluate.
    if (n==0) {
      Map<String, Boolean> map2 = new HashMap<>();
      map2.put("true", true);
      map2.put("false", false);
      String res = evaluate(map2);
      if (res.equals("true"))
        return true;
    }else {
      if (n > 64)
        throw new UnsupportedOperationException("cannot handle more than 64 propositions (2^64 overflow)");
      // try every truth assignment of the propositions
      for (long i = 0; i < 1L << n; i++) {
        // Bit k of i gives the value of the operand indexed k. For example, with a->0 and b->1,
        // i=2 makes a false and b true.
        Map<String, Boolean> map2 = new HashMap<>();
        // true and false must be keys because evaluate pushes intermediate results as those
        // strings and looks them up again.
        map2.put("true", true);
        map2.put("false", false);
        for (Map.Entry<String, Integer> e : map.entrySet()) {
          map2.put(e.getKey(), (i & (1L << e.getValue())) != 0);
        }

        String res = evaluate(map2);
        if (res.equals("true"))
          return true;
      }
    }
    return false;
  }

  /**
   * Runs the postfix tokens using map2 for each operand's value and pushes every result as the
   * string true or false. The final string is returned.
   */
  private String evaluate(Map<String, Boolean> map2) {
    Stack<String> stack = new Stack<>();
    for (String s : propositions) {
      if (s.equals("&&")) {
        String rhs = stack.pop();
        String lhs = stack.pop();
        // An operand missing from map2 yields null, and unboxing it throws NullPointerException.
        if (map2.get(rhs) && map2.get(lhs))
          stack.add("true");
        else
          stack.add("false");
      } else if (s.equals("||")) {
        String rhs = stack.pop();
        String lhs = stack.pop();
        if (!map2.get(rhs) && !map2.get(lhs))
          stack.add("false");
        else
          stack.add("true");
      } else if (s.equals("!")) {
        String rhs = stack.pop();
        if (!map2.get(rhs))
          stack.add("true");
        else
          stack.add("false");
      } else {
        stack.push(s);
      }
    }
    return stack.pop();
  }

}
