/*
 * Builds truth table columns for a list of predicates, one vector of "true"/"false" strings per
 * predicate with 2^n rows, plus an empty "result" column for the caller to fill. Row i gives the
 * binary digits of i to the predicates, with the first predicate as the most significant bit. The
 * same values are also copied into a column for each postfix slot of each predicate.
 */
package core.interactiondetection.dnfparser;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* Create Truth Table with given predicate set */ 

public class GenerateTruthTable {
	private final Vector<String> predicateSetKey;
	private final Map<String, Vector<String>> positionInPostfix;
	private final Hashtable<String, Vector<String>> truthTableOfPosition = new Hashtable<>();
	private final Hashtable<String, Vector<String>> truthTableOfPredicate = new Hashtable<>();
	private static final Logger LOG = LoggerFactory.getLogger(GenerateTruthTable.class);
	
	public GenerateTruthTable(Vector<String> predicateSetKeys, Hashtable<String,Vector<String>> positionsInPostfix) {
		predicateSetKey = predicateSetKeys;
		// Read-only view; the position vectors inside stay the caller's. Every predicate needs an
		// entry here, or the loops below hit a null vector.
		positionInPostfix = Collections.unmodifiableMap(positionsInPostfix);
		constructTable();
		generateBooleans();
	}
	
	private void constructTable() {
		for (int i = 0; i < predicateSetKey.size(); i++) {
			Vector<String> value = new Vector<>();
			truthTableOfPredicate.put(predicateSetKey.elementAt(i), value);
		}
		
		Vector<String> valueOfResult = new Vector<>();
		// DnfConverter reads and appends its results under this same key.
		truthTableOfPredicate.put("result", valueOfResult);
		// construct truth table of position;
		for (int i = 0; i < predicateSetKey.size(); i++) {
			Vector<String> position = positionInPostfix.get(predicateSetKey.elementAt(i));
			for (int j = 0; j < position.size(); j++) {
				Vector<String> value = new Vector<>();
				truthTableOfPosition.put(position.elementAt(j), value);
			}
		}
	}

	private void generateBooleans() {
		double power = predicateSetKey.size();
		// Computed in double and cast to int; with no predicates there is one row.
		double result = Math.pow(2, power); 
		for (int i = 0; i < (int) result; i++) {
			int bits = i;
			for (int j = 0; j < (int) power; j++) {
				
				// Bit j of i goes to the predicate j places from the end; with two predicates, i =
				// 2 (binary 10) sets the first true and the second false.
				String predicateKey = predicateSetKey.elementAt((int) power - j - 1);
				int checkPosition = (int)Math.pow(2, j);
				boolean isSetTrue = (bits & checkPosition) == checkPosition;
				Vector<String> value = truthTableOfPredicate.get(predicateKey);
				
				if (isSetTrue) {
					value.add(String.valueOf(Boolean.TRUE));
				} else {
					value.add(String.valueOf(Boolean.FALSE));
				}
				
				truthTableOfPredicate.put(predicateKey, value);
				Vector<String> predicatePosition = positionInPostfix.get(predicateKey);
				for (int k = 0; k < predicatePosition.size(); k++) {
					Vector<String> positionValue = truthTableOfPosition.get(predicatePosition.elementAt(k));
					if (isSetTrue) {
						positionValue.add(String.valueOf(Boolean.TRUE)); 
					} else {
						positionValue.add(String.valueOf(Boolean.FALSE));
					}
					truthTableOfPosition.put(predicatePosition.elementAt(k), positionValue); 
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
				LOG.debug( value.elementAt(k));
			}
		}
	}
}
