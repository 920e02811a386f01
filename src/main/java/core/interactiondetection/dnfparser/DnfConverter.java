/*
 * Builds the disjunctive normal form of a condition by brute force. The condition is parsed and
 * turned into postfix, and each predicate is mapped to its postfix slots. Every one of the 2^n
 * assignments of the n distinct predicates is then evaluated. Each true row becomes a conjunction
 * listing all n predicates in first-seen order, with a leading '!' on those that are false. All
 * the work happens in the constructor, and the getters only read the results.
 */
package core.interactiondetection.dnfparser;

import java.util.Hashtable;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* calls all the methods and generates DNF table */

public class DnfConverter {
	ConditionParser parser;
	GenerateTruthTable generateTruthTable;
	ToPostfix postfixExpression;
	Vector<String> infixExpression;
	private Vector<String> postfixExpressions = new Vector<>();
	private Hashtable<String, Vector<String>> predicatePositionInPostfix = new Hashtable<>();
	private Vector<String> predicateSetKey = new Vector<>();
	private Hashtable<String, Vector<String>> truthTable = new Hashtable<>();
	private final PostfixCalculation calculation = new PostfixCalculation();
	private final Vector<Vector<String>> dnfTable = new Vector<>();
	private static final Logger LOG = LoggerFactory.getLogger(DnfConverter.class);
	private static final String RESULT = "result";
	
	public DnfConverter(String condition) {
		LOG.debug("Trying to convert String : {} ...",condition);
		parser = new ConditionParser(condition);
		infixExpression = parser.getInfixExpression();
		postfixExpression = new ToPostfix(infixExpression);
		// Must follow the ToPostfix constructor, since operand slots are located in the finished
		// postfix list.
		postfixExpression.recordBooleanInPostfix(parser.getPRelativePosition());
		// Uses the slot positions recorded on the previous line.
		generateTruthTable = new GenerateTruthTable(parser.getPredicateSetKey(),
				postfixExpression.getPPositionInPostfix());
		set();
		// Relies on set() having bound the fields to the helpers' structures.
		calculateTruthTable();
		generateDnf();
	}
	
	
	/**
	 * For row j, writes each predicate's value into every postfix slot it holds, overwriting the
	 * same vector each row. It then evaluates the vector and appends the outcome to "result", so
	 * result index j matches row j of the predicate columns.
	 */
	private void calculateTruthTable() {
		double conditionNum = Math.pow(2, predicateSetKey.size());
		for (int j = 0; j < (int) conditionNum; j++) {
			for (int i = 0; i < predicateSetKey.size(); i++) {
				String predicate = predicateSetKey.elementAt(i);
				Vector<String> booleans = truthTable.get(predicate);
				boolean value = Boolean.valueOf(booleans.elementAt(j));
				Vector<String> predicatePositionSet = predicatePositionInPostfix.get(predicate);
				for (int k = 0; k < predicatePositionSet.size(); k++) {
					String predicatePosition = predicatePositionSet.elementAt(k);
					postfixExpressions.set(Integer.parseInt(predicatePosition), String.valueOf(value));
				}
			}
			calculation.calculation(postfixExpressions);
			Vector<String> result = truthTable.get(RESULT);
			result.add(String.valueOf(calculation.getResult()));
			truthTable.put(RESULT, result);
		}

	}


	/**
	 * Keeps only the rows whose result is true. For "a&&!b" with predicates a and b, only row 2 (a
	 * true, b false) qualifies, giving [a, !b].
	 */
	private void generateDnf() {
		LOG.trace("enter generateDnf()");
		double conditionNum = Math.pow(2, predicateSetKey.size());
		for (int j = 0; j < (int) conditionNum; j++) {
			Vector<String> result = truthTable.get(RESULT);
			LOG.debug("result: {}",result);
			if (result.elementAt(j).equals(String.valueOf(true))) {
				LOG.debug("result[{}] is true",j);
				Vector<String> record = new Vector<>();
				for (int i = 0; i < predicateSetKey.size(); i++) {
					String predicate = predicateSetKey.elementAt(i);
					LOG.debug("predicate[{}]: {}",i,predicate);
					Vector<String> booleans = truthTable.get(predicate);
					LOG.debug("booleans: {}",booleans);
					if (booleans.elementAt(j).equals(String.valueOf(true))) {
						record.add(predicate);
					} else {
						record.add("!" + predicate);
					}
				}
				LOG.debug("record: {}",record);
				dnfTable.add(record);
			} else {
				LOG.debug("result[{}] is false",j);
			}
		}
		// An empty table means the condition is false under every assignment.
		if (dnfTable.isEmpty()) {
			LOG.debug("DNF table empty. Formula can't be true!!!");
		}
		LOG.trace("return from generateDnf()");
	}

	public Vector<Vector<String>> getDnfTable() {
		return dnfTable;
	}

	public void printDnfTable() {
		for (int i = 0; i < dnfTable.size(); i++) {
			Vector<String> conjunction = dnfTable.get(i);
			LOG.debug("conjunction ( {} ) : {}", i,conjunction);
		}
	}

	public void printTruthTable() {
		double conditionNum = Math.pow(2, predicateSetKey.size());
		for (int j = 0; j < (int) conditionNum; j++) {
			Vector<String> result = truthTable.get(RESULT);
			if (result.elementAt(j).equals(String.valueOf(true))) {
				for (int i = 0; i < predicateSetKey.size(); i++) {
					String predicate = predicateSetKey.elementAt(i);
					Vector<String> booleans = truthTable.get(predicate);
					LOG.debug("{} {}", predicate,booleans.elementAt(j)); 
				}
			}
		}
	}

	/**
	 * Binds the helpers' own structures rather than copies, so calculateTruthTable writes into
	 * ToPostfix's postfix vector and GenerateTruthTable's result column.
	 */
	private void set() {
		predicateSetKey = parser.getPredicateSetKey();
		predicatePositionInPostfix = postfixExpression.getPPositionInPostfix();
		postfixExpressions = postfixExpression.getPostfixExpression();
		truthTable = generateTruthTable.getTruthTableOfPredicate();
	}
}
