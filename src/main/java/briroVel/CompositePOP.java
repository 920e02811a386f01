/*
 * Tracks ordering constraints as a disjunction of alternatives, each a Vector of PrimeRelation
 * entries tagged with a relation code. Plain constraints are appended to every alternative. An add
 * that allows equality splits each alternative into a strict-order version and an equal version,
 * doubling the list. isSatisfiable replays each alternative into a fresh POPwithTransitiveEquality
 * and succeeds as soon as one of them is satisfiable.
 */
package briroVel;

import java.util.Vector;

public class CompositePOP {

    /**
     * Each inner Vector is one alternative. The outer list is never empty, because the constructor
     * seeds it.
     */
    private Vector<Vector<PrimeRelation>> possibleInputList;

    public CompositePOP() {
        possibleInputList = new Vector<Vector<PrimeRelation>>();
        // The empty starting alternative gives later calls something to append to; without it,
        // every per-alternative loop would run zero times.
        Vector<PrimeRelation> dummyInput = new Vector<PrimeRelation>();
        possibleInputList.add(dummyInput);
    }

    public void add(String startLabel, String endLabel, boolean isEqualPossible) {
        if (!isEqualPossible) {
            for (int i = 0; i < possibleInputList.size(); i++) {
                Vector<PrimeRelation> inputList = possibleInputList.get(i);
                PrimeRelation input = new PrimeRelation(startLabel, endLabel,
                        0);
                inputList.add(input);
            }
        } else {
            // The copy is taken before the strict relation is appended, so the copies receive only
            // the equality and the originals only the order. Starting from the single empty
            // alternative, add(a, b, true) gives [{a<b}, {a=b}], and a further add(b, c, true)
            // gives four alternatives with the originals first.
            Vector<Vector<PrimeRelation>> listCopy = deepCopyPossibleInputList();
            makeEqual(startLabel, endLabel, listCopy);
            add(startLabel, endLabel, false);
            possibleInputList.addAll(listCopy);
        }
    }

    /**
     * Builds new Vectors and new PrimeRelation objects, so later appends to the copies cannot
     * reach the originals.
     */
    private Vector<Vector<PrimeRelation>> deepCopyPossibleInputList() {
        Vector<Vector<PrimeRelation>> copyList = new Vector<>();
        for (int i = 0; i < possibleInputList.size(); i++) {
            Vector<PrimeRelation> copyOfInputList = new Vector<>();
            Vector<PrimeRelation> inputList = possibleInputList.get(i);
            for (int j = 0; j < inputList.size(); j++) {
                PrimeRelation input = inputList.get(j);
                PrimeRelation copyOfInput = new PrimeRelation(input
                        .getFirstVar(), input.getSecondVar(), input
                        .getRelation());
                copyOfInputList.add(copyOfInput);
            }
            copyList.add(copyOfInputList);
        }
        return copyList;
    }

    /**
     * Appends an equality (code 1) to each alternative of the given list rather than of
     * possibleInputList; add uses it on its fresh copy.
     */
    private void makeEqual(String labelA, String labelB,
                           Vector<Vector<PrimeRelation>> list) {
        for (int i = 0; i < list.size(); i++) {
            Vector<PrimeRelation> inputList = list.get(i);
            PrimeRelation input = new PrimeRelation(labelA, labelB,
                    1);
            inputList.add(input);
        }
    }

    public void makeEqual(String labelA, String labelB) {
        for (int i = 0; i < possibleInputList.size(); i++) {
            Vector<PrimeRelation> inputList = possibleInputList.get(i);
            PrimeRelation input = new PrimeRelation(labelA, labelB,
                    1);
            inputList.add(input);
        }
    }

    /**
     * Adds a code 2 relation to every existing alternative; alternatives created by later splits
     * inherit it through the deep copy.
     */
    public void makeNotEqual(String labelA, String labelB) {
        for (int i = 0; i < possibleInputList.size(); i++) {
            Vector<PrimeRelation> inputList = possibleInputList.get(i);
            PrimeRelation input = new PrimeRelation(labelA, labelB,
                    2);
            inputList.add(input);
        }
    }

    public boolean isSatisfiable() {
        for (int i = 0; i < possibleInputList.size(); i++) {
            // A new detector per alternative keeps one alternative's relations out of another's
            // check.
            POPwithEquality detector = new POPwithTransitiveEquality();
            Vector<PrimeRelation> inputList = possibleInputList.get(i);
            for (int j = 0; j < inputList.size(); j++) {
                PrimeRelation input = inputList.get(j);
                // 0: smaller than, 1: equal, 2: not equal,
                // 3: equal to constant, 4: not equal to constant
                switch (input.getRelation()) {
                    case 0:
                        detector.add(input.getFirstVar(), input.getSecondVar());
                        break;
                    case 1:
                        detector
                                .makeEqual(input.getFirstVar(), input.getSecondVar());
                        break;
                    case 2:
                        detector.makeNotEqual(input.getFirstVar(), input
                                .getSecondVar());
                        break;
                    case 3:
                        detector.makeEqualToConstant(input.getFirstVar(), input
                                .getSecondVar());
                        break;
                    case 4:
                        detector.makeNotEqualToConstant(input.getFirstVar(), input
                                .getSecondVar());
                        break;
                    default:
                        break;
                }
            }
            if (detector.isSatisfiable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Three equality-permitting adds yield 2 x 2 x 2 = 8 alternatives, and the first one checked
     * is a<b, b<c, c<a.
     */
    public static void main(String[] args) {
        System.out.println("Start");
        CompositePOP tester = new CompositePOP();
        tester.add("a", "b", true);
        tester.add("b", "c", true);
        tester.add("c", "a", true);
        System.out.println("Final Result (Is SAT ?) : "
                + tester.isSatisfiable());
    }

    public void makeNotEqualToConstant(String labelA, String labelB) {
        for (int i = 0; i < possibleInputList.size(); i++) {
            Vector<PrimeRelation> inputList = possibleInputList.get(i);
            PrimeRelation input = new PrimeRelation(labelA, labelB,
                    4);
            inputList.add(input);
        }

    }

    public void makeEqualToConstant(String labelA, String labelB) {
        for (int i = 0; i < possibleInputList.size(); i++) {
            Vector<PrimeRelation> inputList = possibleInputList.get(i);
            PrimeRelation input = new PrimeRelation(labelA, labelB,
                    3);
            inputList.add(input);
        }

    }
}
