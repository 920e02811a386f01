/*
 * Collects set-style predicates about named variables and decides whether they can all hold
 * together. add matches each predicate name without regard to case and routes it into one of five
 * stores: values a variable contains, values it must not contain, variables declared empty,
 * variables declared non-empty, and per-variable head and tail candidates. IsHead and IsTail also
 * record the value as contained, and every contained value marks the variable non-empty, so the
 * checks also see these implied facts. isSatisfiable scans the stores for direct contradictions,
 * and getElementSatCon turns each fully fixed head and tail pair into an ordering string.
 */
package briroVel;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompositeContent {
    /**
     * Maps a variable to every value recorded as inside it, whether through Contains, IsHead or
     * IsTail.
     */
    private final Hashtable<String, HashSet<String>> containsList = new Hashtable<>();
    /**
     * Variables declared empty; a name that also appears in notEmptyList makes the whole set
     * unsatisfiable.
     */
    private final HashSet<String> emptyList;
    /**
     * Per-variable head and tail candidates; isSatisfiable treats more than one head or more than
     * one tail as a contradiction.
     */
    private final Hashtable<String, SLHeadTail> headTailList;
    /**
     * Maps a variable to the values it must not contain; isSatisfiable compares it value by value
     * against containsList for the same variable.
     */
    private final Hashtable<String, HashSet<String>> notContainsList = new Hashtable<>();
    /**
     * Filled both by NotEmpty and implicitly by every contained value.
     */
    private final HashSet<String> notEmptyList;

    private static final Logger LOG = LoggerFactory
            .getLogger(CompositeContent.class);

    /**
     * Here a is both IsEmpty and NotEmpty, so the first check rejects the set and false is printed
     * before the later rules are reached.
     */
    public static void main(String[] args) {
        CompositeContent comSL = new CompositeContent();
        comSL.add("Contains", "x", "y");
        comSL.add("NotContains", "x", "y");
        comSL.add("NotContains", "m", "z");
        comSL.add("IsEmpty", "a", null);
        comSL.add("NotEmpty", "b", null);
        comSL.add("NotEmpty", "a", null);
        comSL.add("IsEmpty", "c", null);
        comSL.add("contains", "c", "d");
        comSL.add("IsTail", "e", "f");
        comSL.add("NotContains", "e", "f");
        comSL.add("IsTail", "g", "h");
        comSL.add("IsHead", "g", "h");
        comSL.add("Contains", "g", "i");
        comSL.add("IsHead", "j", "k");
        comSL.add("IsHead", "j", "l");

        boolean result = comSL.isSatisfiable();

        System.out.println("the sat is " + result);
    }

    public CompositeContent() {
        emptyList = new HashSet<String>();
        notEmptyList = new HashSet<String>();
        headTailList = new Hashtable<String, SLHeadTail>();
    }

    // method to match the new predicate with new method name and reuse the
    // method.
    public void add(String predicate, String primeVar, String subVar) {
        // Because names compare case-insensitively, the lowercase contains call in main is stored
        // as Contains. subVar is ignored for IsEmpty and NotEmpty, which is why those calls pass
        // null.
        if (predicate.equalsIgnoreCase("Contains")) {
            addToContains(primeVar, subVar);
        } else if (predicate.equalsIgnoreCase("NotContains")) {
            // Appends to the variable's existing set if there is one, otherwise creates it;
            // repeated values collapse because the store is a set.
            if (notContainsList.containsKey(primeVar)) {
                HashSet<String> list = notContainsList.get(primeVar);
                list.add(subVar);
            } else {
                HashSet<String> list = new HashSet<>();
                list.add(subVar);
                notContainsList.put(primeVar, list);
            }
        } else if (predicate.equalsIgnoreCase("IsEmpty")) {
            emptyList.add(primeVar);
        } else if (predicate.equalsIgnoreCase("NotEmpty")) {
            addToNotEmpty(primeVar);
        } else if (predicate.equalsIgnoreCase("IsHead")) {
            // A variable's SLHeadTail is created on its first IsHead or IsTail and reused
            // afterward, so repeated heads accumulate for isSatisfiable to catch.
            if (headTailList.containsKey(primeVar)) {
                SLHeadTail list = headTailList.get(primeVar);
                list.addHead(subVar);
            } else {
                SLHeadTail list = new SLHeadTail();
                list.addHead(subVar);
                headTailList.put(primeVar, list);
            }
            // The head is also recorded as contained, which in turn marks the variable non-empty,
            // so IsEmpty on the same variable will conflict.
            addToContains(primeVar, subVar);
        } else if (predicate.equalsIgnoreCase("IsTail")) {
            if (headTailList.containsKey(primeVar)) {
                SLHeadTail list = headTailList.get(primeVar);
                list.addTail(subVar);
            } else {
                SLHeadTail list = new SLHeadTail();
                list.addTail(subVar);
                headTailList.put(primeVar, list);
            }
            addToContains(primeVar, subVar);
        } else {
            // Unknown predicate names are logged at debug level and otherwise dropped without
            // error.
            LOG.debug("unrecognized predicate method {}", predicate);
        }
    }

    // private method to add value to the contain
    private void addToContains(String primeVar, String subVar) {
        if (containsList.containsKey(primeVar)) {
            HashSet<String> list = containsList.get(primeVar);
            list.add(subVar);
        } else {
            HashSet<String> list = new HashSet<>();
            list.add(subVar);
            containsList.put(primeVar, list);
        }
        // A variable holding a value cannot be empty, so every contains entry implies NotEmpty.
        addToNotEmpty(primeVar);
    }

    // private method to add the value to the not empty
    private void addToNotEmpty(String primeVar) {
        notEmptyList.add(primeVar);
    }

    /**
     * Returns one head.lessThan(tail) string per variable whose single head and single tail are
     * both known. For example, IsHead g h plus IsTail g i gives h.lessThan(i). Variables with a
     * missing or repeated head or tail contribute nothing, and with no head or tail data the
     * result is empty.
     */
    public HashSet<String> getElementSatCon(String elementType) {
        HashSet<String> satcon = new HashSet<>();
        Enumeration<String> HeadTail = headTailList.keys();
        // first find all the head and tail pairs.
        while (HeadTail.hasMoreElements()) {
            String Tmp = HeadTail.nextElement();
            SLHeadTail headTailTmp = headTailList.get(Tmp);
            HashSet<String> head = headTailTmp.getHead();
            HashSet<String> tail = headTailTmp.getTail();
            // understand there is only one single element in the head and tail,
            // then add
            if (head.size() == 1 && tail.size() == 1) {
                Iterator<String> headIterator = head.iterator();
                String headTmp = headIterator.next();
                Iterator<String> tailIterator = tail.iterator();
                String tailTmp = tailIterator.next();
                satcon.add(headTmp + ".lessThan(" + tailTmp + ")");
            }
        }
        return satcon;
    }

    /**
     * The checks run in this order: empty versus non-empty, then contains versus not-contains,
     * then head and tail shape. The method returns false at the first contradiction, after logging
     * its reason, and returns true only when all three groups pass.
     */
    public boolean isSatisfiable() {
        // to get the duplicate value in emptyList and notEmptyList
        Iterator<String> emptyIterator = emptyList.iterator();
        // These nested scans amount to intersecting emptyList with notEmptyList; any shared name
        // fails.
        while (emptyIterator.hasNext()) {
            String empty = emptyIterator.next();
            Iterator<String> notEmptyIterator = notEmptyList.iterator();
            while (notEmptyIterator.hasNext()) {
                String notEmpty = notEmptyIterator.next();
                if (notEmpty.equals(empty)) {
                    LOG.debug("contradiction detected!");
                    LOG.debug("{} is both empty and notEmpty!", empty);
                    return false;
                }
            }
        }

        // duplicate value in the containsList and notContainsList
        Enumeration<String> containsEnum = containsList.keys();
        while (containsEnum.hasMoreElements()) {
            String containsTmp = containsEnum.nextElement();
            Enumeration<String> notContainsEnum = notContainsList.keys();
            while (notContainsEnum.hasMoreElements()) {
                String notContainsTmp = notContainsEnum.nextElement();
                // Only variables present in both maps are compared. For example, Contains x y
                // together with NotContains x y share value y for x and fail.
                if (notContainsTmp.equals(containsTmp)) {
                    HashSet<String> containsSet = containsList
                            .get(containsTmp);
                    HashSet<String> notContainsSet = notContainsList
                            .get(containsTmp);
                    Iterator<String> containsSetIterator = containsSet
                            .iterator();
                    while (containsSetIterator.hasNext()) {
                        String content = containsSetIterator.next();
                        Iterator<String> notContainsSetIterator = notContainsSet
                                .iterator();
                        while (notContainsSetIterator.hasNext()) {
                            String notContent = notContainsSetIterator.next();
                            if (notContent.equals(content)) {
                                LOG.debug("contradiction detected!");
                                LOG.debug("{} is both in containsSet and notContainsSet for the same variable!",
                                                content);
                                return false;
                            }
                        }
                    }
                }
            }
        }
        // more than one head within one variable in the headTailList, more
        // than one tail within one variable in the headTailList, head and
        // tail in one variable has the same value
        Enumeration<String> HeadTail = headTailList.keys();
        while (HeadTail.hasMoreElements()) {
            String Tmp = HeadTail.nextElement();
            SLHeadTail headTailTmp = headTailList.get(Tmp);
            HashSet<String> head = headTailTmp.getHead();
            // more than one head within one variable
            if (head.size() > 1) {
                LOG.debug("contradiction detected!");
                LOG.debug("{} has more than one head!", Tmp);
                return false;
            }
            HashSet<String> tail = headTailTmp.getTail();
            // more than one tail within one variable
            if (tail.size() > 1) {
                LOG.debug("contradiction detected!");
                LOG.debug("{} has more than one tail!", Tmp);
                return false;
            } else {
                // only one element in the head and tail
                if (head.size() == 1 && tail.size() == 1) {
                    Iterator<String> headIterator = head.iterator();
                    String headTmp = headIterator.next();
                    Iterator<String> tailIterator = tail.iterator();
                    String tailTmp = tailIterator.next();
                    if (tailTmp.equals(headTmp)) {
                        HashSet<String> containsSet = containsList.get(Tmp);
                        if (containsSet.size() > 1) {
                            LOG.debug("contradiction detected!");
                            LOG.debug("{}'s head and tail are the same, but in containsList it has more than one element!",
                                            Tmp);
                            return false;
                        }
                    }
                }
            }

        }
        return true;
    }

    /**
     * Logs only the keys of notContainsList, not their value sets.
     */
    public void printNotContains() {
        Enumeration<String> notContainsEnum = notContainsList.keys();
        while (notContainsEnum.hasMoreElements()) {
            String containsTmp = notContainsEnum.nextElement();
            LOG.debug("containsTmp is {}", containsTmp);
        }
    }
}
