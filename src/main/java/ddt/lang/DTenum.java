/*
 * Wraps an int whose comparisons are plain integer comparisons, and supplies a static
 * satisfiability check for a conjunction of literals over such values. combinationFunc parses each
 * literal string and turns its predicate and negation into an ordering, equality or constant
 * constraint on a CompositePOP. Once every literal is added, it returns that solver's verdict.
 */
package ddt.lang;

import cf.lang.BoundPartialOrderWithEquality;

import commoncode.LiteralScanner;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import briroVel.CompositePOP;

public class DTenum implements BoundPartialOrderWithEquality<DTenum> {

  protected int value;

  public DTenum() {
    value = 0;
  }

  public DTenum(int x) {
    value = x;
  }

  public int intValue() {
    return value;
  }

  @Override
  public boolean largerThanOrEqualsTo(DTenum x) {
    return value >= x.value;
  }

  @Override
  public boolean lessThan(DTenum x) {
    return value < x.value;
  }

  @Override
  public boolean largerThan(DTenum x) {
    return value > x.value;
  }

  @Override
  public boolean lessThanOrEqualsTo(DTenum x) {
    return value <= x.value;
  }

  @Override
  public boolean equalsTo(DTenum x) {
    return value == x.value;
  }

  /**
   * Same test as equalsTo; the predicate name equalsToConstant is what combinationFunc maps to
   * constraints against a constant instead of another variable.
   */
  public boolean equalsToConstant(DTenum x) {
    return value == x.value;
  }

  /**
   * Ddt combinator - constraint satisfiability check
   */
  public static boolean combinationFunc(HashSet<String> group, String groupType, String elementType, Hashtable<String, HashSet<String>> groupSatCon) {
		// note: parameter "groupSatCon" is not used here
		// declare the datastructure specialized for testing "composite constraint theory"
		CompositePOP tester = new CompositePOP();
		// for each literal in this conjunction
		String currentLiteral = null;
		String primeVar = null;
		String subVar = null;
		String predicateMethod = null;
		boolean isNegative = false;
		LiteralScanner scanner = null;
		Iterator<String> literalIterator = group.iterator();
		while(literalIterator.hasNext()) {
			currentLiteral = literalIterator.next();
			scanner = new LiteralScanner(currentLiteral);
			primeVar = scanner.getPrimeVariable();
			subVar = scanner.getSubVariable();
			predicateMethod = scanner.getPredicateMethod();
			isNegative = scanner.isNegative();
			
			// parse the expression
			if(predicateMethod.equals("largerThan")) {
				// A negated comparison is rewritten as its complement with the operands swapped:
				// not (p > s) becomes s >= p, so add gets (s, p, true); the last argument is true
				// exactly where the resulting relation allows equality.
				if(isNegative) {
					tester.add(subVar, primeVar, true);
				}
				else {
					tester.add(primeVar, subVar, false);
				}
			}
			else if(predicateMethod.equals("largerThanOrEqualsTo")) {
				if(isNegative) {
					tester.add(subVar, primeVar, false);
				}
				else {
					tester.add(primeVar, subVar, true);
				}
			}
			else if(predicateMethod.equals("lessThan")) {
				if(isNegative) {
					tester.add(primeVar, subVar, true);
				}
				else {
					tester.add(subVar, primeVar, false);
				}
			}
			else if(predicateMethod.equals("lessThanOrEqualsTo")) {
				if(isNegative) {
					tester.add(primeVar, subVar, false);
				}
				else {
					tester.add(subVar, primeVar, true);
				}
			}
			else if(predicateMethod.equals("equalsTo")) {
				// Equality literals use makeEqual or makeNotEqual instead of add, and negation
				// simply selects the opposite one.
				if(isNegative) {
					tester.makeNotEqual(primeVar, subVar);
				}
				else {
					tester.makeEqual(primeVar, subVar);
				}
			}
			else if(predicateMethod.equals("equalsToConstant")) {
				// Here the sub variable is passed as the constant that the prime variable must or
				// must not equal.
				if(isNegative) {
					tester.makeNotEqualToConstant(primeVar, subVar);
				}
				else {
					tester.makeEqualToConstant(primeVar, subVar);
				}
			}
			else if(predicateMethod.equals("notEqualsTo")) {
				if(isNegative) {
					tester.makeEqual(primeVar, subVar);
				}
				else {
					tester.makeNotEqual(primeVar, subVar);
				}
			}
			else if(predicateMethod.equals("notEqualsToConstant")) {
				if(isNegative) {
					tester.makeEqualToConstant(primeVar, subVar);
				}
				else {
					tester.makeNotEqualToConstant(primeVar, subVar);
				}
			}
			else {
				// Any other predicate name ends the whole process with status 1 rather than
				// returning false.
				System.err.println("unrecognized predicate method name : " + predicateMethod);
				System.exit(1);			
			}
			
		}
		// The verdict covers all literals of the group together, so one contradictory pair makes
		// the whole conjunction unsatisfiable.
		return tester.isSatisfiable();
  }
}
