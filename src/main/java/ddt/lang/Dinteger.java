/*
 * Holds a mutable int with plain integer ordering, and a static check of whether a conjunction of
 * literals over such integers can be satisfied. combinationFunc reads each literal's variables,
 * predicate and negation, adds a matching constraint to a CompositePOP, and returns its
 * isSatisfiable result. Unlike DTenum, it knows no constant predicates.
 */
package ddt.lang;

import cf.lang.BoundPartialOrderWithEquality;

import commoncode.LiteralScanner;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import briroVel.CompositePOP;

public class Dinteger implements BoundPartialOrderWithEquality<Dinteger> {

  int value;

  public Dinteger() {
    value = 0;
  }

  public Dinteger(int x) {
    value = x;
  }

  public int intValue() {
    return value;
  }

  /**
   * Mutates this object and returns it, so calls chain: new Dinteger(5).add(3).minus(1) holds 7;
   * sums past the int range wrap as Java int arithmetic does.
   */
  public Dinteger add(int value) {
    this.value += value;
    return this;
  }

  public Dinteger minus(int value) {
    this.value -= value;
    return this;
  }

  @Override
  public boolean largerThanOrEqualsTo(Dinteger x) {
    return value >= x.value;
  }

  @Override
  public boolean lessThan(Dinteger x) {
    return value < x.value;
  }

  @Override
  public boolean largerThan(Dinteger x) {
    return value > x.value;
  }

  @Override
  public boolean lessThanOrEqualsTo(Dinteger x) {
    return value <= x.value;
  }

  @Override
  public boolean equalsTo(Dinteger x) {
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
    while (literalIterator.hasNext()) {
      currentLiteral = literalIterator.next();
      scanner = new LiteralScanner(currentLiteral);
      primeVar = scanner.getPrimeVariable();
      subVar = scanner.getSubVariable();
      predicateMethod = scanner.getPredicateMethod();
      isNegative = scanner.isNegative();

      // parse the expression
      if (predicateMethod.equals("largerThan")) {
        if (isNegative) {
          tester.add(subVar, primeVar, true);
        } else {
          // Positive largerThan records prime above sub with false, as equality is excluded;
          // largerThanOrEqualsTo below passes true.
          tester.add(primeVar, subVar, false);
        }
      } else if (predicateMethod.equals("largerThanOrEqualsTo")) {
        if (isNegative) {
          tester.add(subVar, primeVar, false);
        } else {
          tester.add(primeVar, subVar, true);
        }
      } else if (predicateMethod.equals("lessThan")) {
        // Negating lessThan gives p >= s, so prime goes first with true; for p = 4 and s = 4 the
        // negated literal is satisfiable.
        if (isNegative) {
          tester.add(primeVar, subVar, true);
        } else {
          tester.add(subVar, primeVar, false);
        }
      } else if (predicateMethod.equals("lessThanOrEqualsTo")) {
        if (isNegative) {
          tester.add(primeVar, subVar, false);
        } else {
          tester.add(subVar, primeVar, true);
        }
      } else if (predicateMethod.equals("equalsTo")) {
        // Negation swaps makeEqual and makeNotEqual, so a negated notEqualsTo is the same
        // constraint as equalsTo.
        if (isNegative) {
          tester.makeNotEqual(primeVar, subVar);
        } else {
          tester.makeEqual(primeVar, subVar);
        }
      } else if (predicateMethod.equals("notEqualsTo")) {
        if (isNegative) {
          tester.makeEqual(primeVar, subVar);
        } else {
          tester.makeNotEqual(primeVar, subVar);
        }
      } else {
        // Names such as equalsToConstant are not recognized here and end the process with status
        // 1.
        System.err.println("unrecognized predicate method name : " + predicateMethod);
        System.exit(1);
      }

    }
    // The result comes only from the solver after all literals are added; an unrecognized literal
    // never yields false, it exits instead.
    return tester.isSatisfiable();
  }
}
