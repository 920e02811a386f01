package core.dnfparser;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a textual condition into an infix token list in which every predicate is the placeholder
 * "false". It also records the predicate names in order of appearance and their distinct set.
 */
public class ConditionParser {

  private static final String AND = "&&";
  private static final String OR = "||";
  private final Vector<String> infixExpression = new Vector<String>();
  private final Vector<String> predicateRelativePosition = new Vector<String>();
  private final Vector<String> predicateSetKey = new Vector<String>();
  private final Hashtable<String, Vector<Integer>> predicateSet = new Hashtable<String, Vector<Integer>>();
  private final Hashtable<Object, Object> table = new Hashtable<Object, Object>();
  private static final Logger LOG = LoggerFactory.getLogger(ConditionParser.class);

  /**
   * The order is fixed. Recording predicates needs the tokenized table, replacing needs the
   * recorded positions, and the infix list reads the replaced records.
   */
  public ConditionParser(String condition) {
    createParseTable(condition);
    recordPredicateInfo();
    replaceByBoolean();
    generateInfixExpression();
  }
  
  /**
   * create parse table based on dnf_parser conditions goes into table hashtable
   * goes though by index use this index get each condition with table.get()
   *
   */
  public void createParseTable(String condition) {

    StringTokenizer fillToTable = new StringTokenizer(condition, " ");
    StringBuilder withoutSpace = new StringBuilder();
    int withoutSpaceTokenNum = fillToTable.countTokens();
    // strip all spaces from the condition
    for (int i = 0; i < withoutSpaceTokenNum; i++) {
      if (fillToTable.hasMoreTokens()) {
        withoutSpace.append(fillToTable.nextToken());
      }
    }
    //using & or | as delimiter separate string again.
    fillToTable = new StringTokenizer(withoutSpace.toString(), "&&||", true);
    int tokenNum = fillToTable.countTokens();

    // Keys are Integer 0..tokenNum-1 in order; later loops read them back with an int index that
    // autoboxes to the same key.
    for (int i = 0; i < tokenNum; i++) {
      if (fillToTable.hasMoreTokens()) {
        table.put(i, fillToTable.nextToken());
      }
    }
    /*
      now all the sub-conditions are completely separated,
      we need use a tokenizer to tokenize (),! and keep them.
      when tokenize like this, if contains something like
      're2.R.age.greaterThan(re1.R.age)) && re1.R.age.greaterThan(re2.R.age))'
      which contains too many "().", infixExp record will be screwed up
     */
    for (int j = 0; j < table.size(); j++) {
      // An operand such as "!(a.b(c))" becomes "!", "(", "a.b", "(", "c", ")", ")", with the
      // delimiters kept.
      StringTokenizer predicateToken = new StringTokenizer((String) table.get(j), "()!", true);
      Vector<String> tokenedPredicate = new Vector<String>();
      while (predicateToken.hasMoreTokens()) {
        tokenedPredicate.add(predicateToken.nextToken());
      }
      table.put(j, tokenedPredicate);
    }

  }

  /**
   * since parse table has stored predicate and operators
   * also stored parenthesis and use "!" as well.
   * this func uses flag to determine next to process
   */
  private void generateInfixExpression() {
    for (int i = 0; i < table.size(); ) {
      Vector<String> tableRecord = (Vector<String>) table.get(i);
      /*
        due to "replaceByBoolean" has been executed ahead this func in constructor
        right now original stored predicates have been replaced by booleans
        but we still need this check.
        it also detect whether generate current string or skip current string
       */
      boolean noOrAnd = !tableRecord.contains("|") && !tableRecord.contains("&");

      if (noOrAnd) {
        infixExpression.addAll(tableRecord);
        i++;
      } else {
        if (tableRecord.contains("|")) {
          infixExpression.add(OR);//logic "or" operator, stored as two "|" records
          // Moves past both one-character records of the operator.
          i += 2;
        } else {
          if (tableRecord.contains("&")) {
            infixExpression.add(AND);//logic "and" operator, stored as two "&" records
            i += 2;
          }
        }
      }
    }
  }

  public Vector<String> getInfixExpression() {
    return infixExpression;
  }

  public Vector<String> getPredicateSetKey() {
    return predicateSetKey;
  }
  
  /**
   * predicates of the condition in appearance sequence, one entry per occurrence
   */
  public Vector<String> getPRelativePosition() {
    return predicateRelativePosition;
  }

  public void printInfixExpression() {
    for (int p = 0; p < infixExpression.size(); p++) {
      LOG.debug(infixExpression.elementAt(p));
    }
  }

  public void printPredicateSetAndKey() {
    LOG.debug("predicateSetKey:");
    for (int i = 0; i < predicateSetKey.size(); i++) {
      LOG.debug(predicateSetKey.elementAt(i));
    }
  }
  
  /**
   * records each different predicate in the condition matrix,
   * this step use tokenizer to find predicates and both predicateSetKey and predicateSet be set
   * predicateSet<ipc1Key,<1,3>>#predicateSetKey<ipc1Key,...>
   */
  private void recordPredicateInfo() {
    for (int j = 0; j < table.size(); j++) {
      String predicate = "", toTokenizer = "";
      Vector<String> output = (Vector) table.get(j);
      Vector<Integer> predicatePosition = new Vector<Integer>();
      // Operator records hold no predicate and get no position.
      if (output.contains("|") || output.contains("&")) continue;
      for (int x = 0; x < output.size(); x++) {
        if (!output.elementAt(x).equals("!")) {
          // "!" is dropped so that negated and plain uses of a predicate share one key.
          toTokenizer = toTokenizer.concat(output.elementAt(x));
        }
      }
      // With a dot, the predicate runs from the first non-parenthesis character to the first ")"
      // after the dot. For "(a.b(c))" the dot is at 2, the start at 1 and the ")" at 6, giving
      // "a.b(c)".
      if (toTokenizer.contains(".")) {
        int index = toTokenizer.indexOf('.');
        int startIndex = 0;
        for (int p = 0; p < toTokenizer.length(); p++) {
          if ((toTokenizer.charAt(p) == '!') || (toTokenizer.charAt(p) == '(') || (toTokenizer.charAt(p) == ')')) {
            continue;
          } else {
            startIndex = p;
            break;
          }
        }
        predicate = toTokenizer.substring(startIndex);//no ")" after the dot: a plain field access
        for (int k = index; k < toTokenizer.length(); k++) {
          if (toTokenizer.charAt(k) == ')') {
            predicate = toTokenizer.substring(startIndex, k + 1);//start from the first letter of the field, end in the ")"
            break;
          }
        }
      } else {
        // Without a dot all parentheses are removed, so "((x))" gives "x".
        StringTokenizer comparePredicate = new StringTokenizer(toTokenizer, "()");
        while (comparePredicate.hasMoreTokens()) {
          String predicatePart = comparePredicate.nextToken();
          predicate = predicate.concat(predicatePart);
        }
      }
      // One entry per operand record, left to right. ToPostfix matches its operands against this
      // list in the same order.
      predicateRelativePosition.add(predicate);
      if (predicateSet.containsKey(predicate)) {
        predicatePosition = predicateSet.get(predicate);
        predicatePosition.add(j);
      } else {
        predicatePosition.add(j);
        // predicateSet maps each distinct predicate to the table indices where it occurs.
        // predicateSetKey keeps first-appearance order, which fixes the truth table column order.
        predicateSet.put(predicate, predicatePosition);//put same predicate together in a vector
        predicateSetKey.add(predicate);//add predicate when it occur, as the number of predicates
      }
    }
  }
  
  /**
   * detect each predicate in the condition, just replace them by false in parse table
   */
  private void replaceByBoolean() {
    for (int i = 0; i < predicateSetKey.size(); i++) {
      Vector<Integer> index = predicateSet.get(predicateSetKey.elementAt(i));//get a list of original occurrence
      for (int j = 0; j < index.size(); j++) {
        Vector<String> tableRecord = (Vector<String>) table.get(index.elementAt(j));
        Vector<String> newRecord = new Vector<String>();
        for (int x = 0; x < tableRecord.size(); ) {
          if (tableRecord.elementAt(x).equals("(") || tableRecord.elementAt(x).equals(")") || tableRecord.elementAt(x).equals("!")) {
            newRecord.add(tableRecord.elementAt(x));
            x++;
          } else {
            //replace predicate string by false
            newRecord.add("false");
            if (x + 1 >= tableRecord.size()) break;
            // For "a.b(c)" the tokens are "a.b", "(", "c", ")", so skipping four moves past the
            // whole call.
            if (tableRecord.elementAt(x + 1).equals("(")) x += (x + 2 < tableRecord.size() && tableRecord.elementAt(x + 2).equals(")")) ? 3 : 4;//skip the method call together with its parenthesised argument
            else x++;
          }
        }
        table.put(index.elementAt(j), newRecord);
      }
    }
  }
}
