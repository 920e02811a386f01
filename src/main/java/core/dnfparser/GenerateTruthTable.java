package core.dnfparser;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds one column per distinct predicate covering all 2^n combinations, plus an empty "result"
 * column that ToDnf fills in.
 */
public class GenerateTruthTable {

  private final Hashtable<Integer, Vector<String>> truthTableOfPosition = new Hashtable<Integer, Vector<String>>();
  private final Hashtable<String, Vector<String>> truthTableOfPredicate = new Hashtable<String, Vector<String>>();
  private final Map<String, Vector<Integer>> positionInPostfix;//record the position of each variable in postfix expression
  private final Vector<String> predicateSetKey;//record the distinct variables in infix expression
  private static final Logger LOG = LoggerFactory.getLogger(GenerateTruthTable.class);
  private GenerateTruthTable() {
    positionInPostfix = new Hashtable<String, Vector<Integer>>(); 
    predicateSetKey = new Vector<String>(); 
  }
  
  public GenerateTruthTable(Vector<String> predicateSetKeys, Hashtable<String, Vector<Integer>> positionInPostfixTable) {
    predicateSetKey = predicateSetKeys;
    // Only the outer map is read-only; the position lists inside are the ones ToPostfix holds.
    positionInPostfix = Collections.unmodifiableMap(positionInPostfixTable);
    constructTable();
    generateBooleans();
  }

  /**
   * construct truth table based on predicate variable
   */
  private void constructTable() {

    for (int i = 0; i < predicateSetKey.size(); i++) {
      Vector<String> value = new Vector<String>();
      truthTableOfPredicate.put(predicateSetKey.elementAt(i), value);
    }

    Vector<String> valueOfResult = new Vector<String>();
    truthTableOfPredicate.put("result", valueOfResult);
    //construct truth table based on position in postfix expression
    for (int i = 0; i < predicateSetKey.size(); i++) {
      // Every predicate key needs an entry in the postfix position map, otherwise position is null
      // here.
      Vector<Integer> position = positionInPostfix.get(predicateSetKey.elementAt(i));
      for (int j = 0; j < position.size(); j++) {
        Vector<String> value = new Vector<String>();
        truthTableOfPosition.put(position.elementAt(j), value);
      }
    }

  }

  /**
   * generate all the possible boolean results of a given infix expression
   */
  private void generateBooleans() {
    // Row i is the binary number i, with the first key as the most significant bit. For two keys,
    // row 1 (binary 01) gives key0 FALSE and key1 TRUE. Storage grows as n times 2^n strings.
    double power = predicateSetKey.size();
    double result = Math.pow(2, power);
    // Each row appends exactly one value to every column, so index i in any column belongs to row
    // i.
    for (int i = 0; i < (int) result; i++) {
      Integer num = i;
      int generate = num.intValue();
      //check every bit in the binary number of generate
      for (int j = 0; j < (int) power; j++) {
        //upside down
        String predicateKey = predicateSetKey.elementAt((int) power - j - 1);
        //check whether the bit is true
        int checkPosition = (int) Math.pow(2, j);
        //the bit is true if the result is equal to checkPosition
        boolean isSetTrue = (generate & checkPosition) == checkPosition;
        //generate results based on variable truth table
        Vector<String> value = truthTableOfPredicate.get(predicateKey);
        if (isSetTrue) {
          // Values are uppercase "TRUE"/"FALSE"; readers compare them case-insensitively.
          value.add("TRUE");
        } else {
          value.add("FALSE");
        }
        truthTableOfPredicate.put(predicateKey, value);
        //generate results based on truth table based on position in postfix expression
        Vector<Integer> positionInPostfix2 = positionInPostfix.get(predicateKey);
        //when a variable appears more than one time in the infix expression,
        //writes each result of the variable in a row
        for (int k = 0; k < positionInPostfix2.size(); k++) {
          //pick out existing row in the results
          Vector<String> positionValue = truthTableOfPosition.get(positionInPostfix2.elementAt(k));
          if (isSetTrue) {
            positionValue.add("TRUE");
          } else {
            positionValue.add("FALSE");
          }
          truthTableOfPosition.put(positionInPostfix2.elementAt(k), positionValue);
        }
      }
    }
  }

  public Hashtable<String, Vector<String>> getTruthTableOfPredicate() {
    return truthTableOfPredicate;
  }
  
  public void printTable() {
    for (int j = 0; j < predicateSetKey.size(); j++) {
      String predicateKey = predicateSetKey.elementAt(j);
      Vector<String> value = truthTableOfPredicate.get(predicateKey);
      LOG.debug(predicateKey);
      for (int k = 0; k < value.size(); k++) {
        LOG.debug(value.elementAt(k));
      }
    }
  }
}
