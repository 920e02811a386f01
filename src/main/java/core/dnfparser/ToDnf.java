package core.dnfparser;

import java.util.Hashtable;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Produces one conjunction for each row of the condition's truth table that evaluates to true.
 */
public class ToDnf {
  
  Vector<String> infixExpression;
  private Vector<String> predicateSetKey = new Vector<String>();
  private Vector<String> postfixExpressions = new Vector<String>();
  private Hashtable<String, Vector<Integer>> predicatePositionInPostfix = new Hashtable<String, Vector<Integer>>();
  private Hashtable<String, Vector<String>> truthTable = new Hashtable<String, Vector<String>>();
  ToPostfix postfixExpression;
  GenerateTruthTable generateTruthTable;
  private final PostfixCalculation calculation = new PostfixCalculation();
  private final Hashtable<Integer, Vector<String>> dnfTable = new Hashtable<Integer, Vector<String>>();
  ConditionParser parser;
  private static final Logger LOG = LoggerFactory.getLogger(ToDnf.class);
  private static final String RESULT = "result";
  
  /**
   * get dnf table of a given condition
   */
  public ToDnf(String condition) {
    parser = new ConditionParser(condition);
    infixExpression = parser.getInfixExpression();
    // ToPostfix appends ")" to this vector, which is the parser's own infix list.
    postfixExpression = new ToPostfix(infixExpression);
    // Positions must be recorded before the truth table is built, since the table reads them.
    postfixExpression.recordBooleanInPostfix(parser.getPRelativePosition());
    generateTruthTable = new GenerateTruthTable(parser.getPredicateSetKey(), postfixExpression.getPPositionInPostfix());
    set();
    calculateTruthTable();
    generateDnf();
  }
  
  /**
   * calculate truth table of the infix expression
   */
  private void calculateTruthTable() {
    double conditionNum = Math.pow(2, predicateSetKey.size());//the number of combination
    for (int j = 0; j < (int) conditionNum; j++) {
      for (int i = 0; i < predicateSetKey.size(); i++) {
        String predicate = predicateSetKey.elementAt(i);//pick out a variable
        Vector<String> booleans = truthTable.get(predicate);//put all the row of the variable in it
        //truth table values are stored as strings,
        //need do convert to do real condition check(truth evaluation)
        boolean value = (Boolean.valueOf(booleans.elementAt(j))).booleanValue();//pick out one
        //a variable may appear more than one time, need to do evaluation on all the related values in postfix expression
        Vector<Integer> predicatePositionSet = predicatePositionInPostfix.get(predicate);//postfix expression save positions of the variables related to the variable
        //write boolean value in a proper position of the new postfix expression
        for (int k = 0; k < predicatePositionSet.size(); k++) {
          String predicatePosition = predicatePositionSet.elementAt(k).toString();//each variable
          // Overwrites placeholders in the shared postfix list in place. Every operand position
          // belongs to some predicate, so each row rewrites all of them.
          postfixExpressions.set(Integer.parseInt(predicatePosition), String.valueOf(value));
        }
      }
      //calculate the j-th row boolean result
      calculation.calculation(postfixExpressions);
      //get logic result of the current row
      Vector<String> result = truthTable.get(RESULT);
      // Appended in row order, so index j of "result" lines up with index j of every predicate
      // column.
      result.add(String.valueOf(calculation.getResult()));
      //put the name of logic result as key and the result of current row as value into truth table
      truthTable.put(RESULT, result);
    }
  }
  
  /**
   * combine negative and positive truth variables to generate disjunctive normal form
   */
  private void generateDnf() {
    double conditionNum = Math.pow(2, predicateSetKey.size());//the number of combination
    for (int j = 0, dnfIndex = 0; j < (int) conditionNum; j++) {
      Vector<String> result = truthTable.get(RESULT);
      //which row has true value is what we want
      if (result.elementAt(j).equals(String.valueOf(true))) {
        Vector<String> record = new Vector<String>();
        for (int i = 0; i < predicateSetKey.size(); i++) {
          String predicate = predicateSetKey.elementAt(i);//pick out a variable
          Vector<String> booleans = truthTable.get(predicate);//put all the row of the variable in it
          //put each result of the current variable in a row, so the variable has to connected by and operator which means a single variable with a set of values and should keep like this
          //if the variable is true , write the variable name and its value otherwise write the name and its negative value
          if (booleans.elementAt(j).equalsIgnoreCase(String.valueOf(true))) {
            record.add(predicate);
          } else {
            record.add("!" + predicate);
          }
        }
        //put this integer as index here for easy to identify each row
        dnfTable.put(dnfIndex, record);
        dnfIndex++;
      }
    }
  }
  
  public void printDnf() {
    for (int i = 0; i < dnfTable.size(); i++) {
      Vector<String> record = dnfTable.get(i);
      for (int j = 0; j < record.size(); j++) {
        LOG.debug(record.elementAt(j));
      }
    }
  }
  
  /**
   * print truth table of dnf
   */
  public void printTruthTable() {
    double conditionNum = Math.pow(2, predicateSetKey.size());//the number of combination
    for (int j = 0; j < (int) conditionNum; j++) {
      Vector<String> result = truthTable.get(RESULT);
      //which row has true value is what we want
      if (result.elementAt(j).equals(String.valueOf(true))) {
        for (int i = 0; i < predicateSetKey.size(); i++) {
          String predicate = predicateSetKey.elementAt(i);//pick out a variable
          Vector<String> booleans = truthTable.get(predicate);//put all the row of the variable in it
          LOG.debug("{}{}",predicate,booleans.elementAt(j));
        }
      }
    }
  }
  
  private void set(){
    predicateSetKey=parser.getPredicateSetKey();//distinct predicates from the parser
    predicatePositionInPostfix=postfixExpression.getPPositionInPostfix();
    postfixExpressions=postfixExpression.getPostfixExpression();
    truthTable=generateTruthTable.getTruthTableOfPredicate();//predicate name or "result" mapped to its column
  }
}
