/*
 * Turns a textual boolean condition into a token list in which every predicate is replaced by
 * "false", and records which predicate each placeholder stands for. The constructor runs four
 * passes over shared tables. First it splits the spaceless text into segments at '&' and '|', and
 * then splits each segment at parentheses and '!'. Next it pulls a predicate name from each
 * operand segment, swaps predicate tokens for "false", and finally flattens the segments into one
 * infix list.
 */
package core.interactiondetection.dnfparser;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* Parse the condition to convert String condition to a String Vector, which keeps
 * the modified condition without space        
 */

public class ConditionParser {

	/**
	 * recordPredicateInfo must read the original tokens before replaceByBoolean overwrites them,
	 * and generateInfixExpression needs the replaced records.
	 */
	public ConditionParser(String condition) {
		createParseTable(condition);
		recordPredicateInfo();
		replaceByBoolean();
		generateInfixExpression();
	}

	/**
	 * Holds only "false", "(", ")", "!", "&&" and "||"; the getter returns this vector itself, so
	 * a caller that appends to it changes it here.
	 */
	private final Vector<String> infixExpression = new Vector<>();

	/**
	 * One entry per operand segment in left-to-right order, duplicates kept; ToPostfix pairs these
	 * with its operand slots by position.
	 */
	private final Vector<String> predicateRelativePosition = new Vector<>();

	/**
	 * Predicate to the indices in tables of every segment where it occurs.
	 */
	private final Hashtable<String, Vector<Integer>> predicates = new Hashtable<>();

	/**
	 * Distinct predicates in first-seen order, which fixes the truth table's column order.
	 */
	private final Vector<String> predicateSetKey = new Vector<>();

	/**
	 * Segment index to its tokens, split at '(', ')' and '!'; replaceByBoolean rewrites the
	 * operand entries.
	 */
	private final Hashtable<Integer, Vector<String>> tables = new Hashtable<>();

	private final Hashtable<Integer, String> tableS = new Hashtable<>();

	final static String AND = "&&";

	final static String OR = "||";

	private static final Logger LOG = LoggerFactory.getLogger(ConditionParser.class);

	public void createParseTable(String condition) {
		LOG.trace("enter createParseTable(str={})", condition);
		StringTokenizer fillToTable = new StringTokenizer(condition, " ");
		// Remove space in the condition
		StringBuilder withoutSpace = new StringBuilder();
		int withoutSpaceTokenNum = fillToTable.countTokens();
		for (int i = 0; i < withoutSpaceTokenNum; i++) {
			if (fillToTable.hasMoreTokens()) {
				withoutSpace.append(fillToTable.nextToken());
			}
		}
		// split the sub boolean expressions
		fillToTable = new StringTokenizer(withoutSpace.toString(), "&&||", true);
		// The delimiter string acts as a set of single characters, so "&&" yields two "&" tokens:
		// "a&&!b" gives a, &, &, !b.
		int tokenNum = fillToTable.countTokens();
		for (int i = 0; i < tokenNum; i++) {
			if (fillToTable.hasMoreTokens()) {
				tableS.put(i, fillToTable.nextToken());
			}

		}

		// split the predicates
		for (int j = 0; j < tableS.size(); j++) {
			// Delimiters are kept, so "(!a.b())" becomes (, !, a.b, (, ), ).
			StringTokenizer predicateToken = new StringTokenizer(tableS.get(j), "()!", true);
			Vector<String> tokenedPredicate = new Vector<>();
			while (predicateToken.hasMoreTokens()) {
				tokenedPredicate.add(predicateToken.nextToken());
			}
			tables.put(j, tokenedPredicate);
		}
		LOG.trace("return from createParseTable() with tables: {}", tables);
	}

	private void generateInfixExpression() {
		LOG.trace("enter generateInfixExpression()");
		int i = 0;
		while (i < tables.size()) {
			Vector<String> tableRecord = tables.get(i);
			LOG.debug("tables[{}]: {}",i,tableRecord);
			// An operator segment is a lone "&" or "|"; any other segment is an operand and is
			// copied token by token.
			boolean flag = !tableRecord.contains("|") && !tableRecord.contains("&");
			if (flag) { // no disjunction and conjunction
				infixExpression.addAll(tableRecord);
				i++;
				continue;
			} else if (tableRecord.contains("|")) {
				infixExpression.add("||"); // disjunction
				// Skips the second character of the pair, so segments false, |, |, false yield
				// false, ||, false.
				i = i + 2;
			} else if (tableRecord.contains("&")) {
				infixExpression.add("&&"); // conjunction
				i = i + 2;
			}
		}
		LOG.trace("return from generateInfixExpression()");
	}

	public Vector<String> getInfixExpression() {
		return infixExpression;
	}

	public Vector<String> getPredicateSetKey() {
		return predicateSetKey;
	}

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


	private void recordPredicateInfo() {
		LOG.trace("enter recordPredicateInfo()");
		for (int j = 0; j < tables.size(); j++) {
			String predicate = "";
			Vector<String> output = tables.get(j);
			if (output.contains("|") || output.contains("&")) {
				continue;
			} else {
				String toTokenizer = "";
				for (int x = 0; x < output.size(); x++) {
					// Dropping '!' makes "a" and "!a" the same predicate.
					if (!output.elementAt(x).equals("!")) {
						toTokenizer = toTokenizer.concat(output.elementAt(x));
					}
				}
				// A dotted name runs from the first non-parenthesis character through the first
				// ')' after the dot: "(a.b())" gives start 1, dot 2, ')' at 5, so "a.b()". With no
				// ')' after the dot, the rest of the text is taken.
				if (toTokenizer.contains(".")) {
					int index = toTokenizer.indexOf('.');
					int startIndex = 0;
					for (int p = 0; p < toTokenizer.length(); p++) {
						if (toTokenizer.charAt(p) != '!' && toTokenizer.charAt(p) != '(' && toTokenizer.charAt(p) != ')') {
							startIndex = p;
							break;
						}
					}
					int k;
					for (k = index; k < toTokenizer.length(); k++) {
						if (toTokenizer.charAt(k) == ')') {
							predicate = toTokenizer.substring(startIndex, k+1);
							break;
						}
					}
					if (k == toTokenizer.length()) {
						predicate = toTokenizer.substring(startIndex);
					}
				} else {
					// Without a dot the parentheses are simply stripped, so "(x)" gives "x".
					StringTokenizer comparePredicate = new StringTokenizer(toTokenizer, "()");
					while (comparePredicate.hasMoreTokens()) {
						String predicatePart = comparePredicate.nextToken();
						predicate = predicate.concat(predicatePart);
					}
				}
				Vector<Integer> predicatePosition = new Vector<>();
				// Added for every occurrence, so its size equals the number of operand segments.
				predicateRelativePosition.add(predicate);
				if (predicates.containsKey(predicate)) {
					predicatePosition = predicates.get(predicate);
					predicatePosition.add(j);
				} else {
					predicatePosition.add(j);
					predicates.put(predicate, predicatePosition);
					predicateSetKey.add(predicate);
				}
			}

		}
		LOG.trace("return from recordPredicateInfo() with predicates: {}",predicates);
	}

	private void replaceByBoolean() {
		LOG.trace("enter replcateByBoolean()");
		for (int i = 0; i < predicateSetKey.size(); i++) {
			Vector<Integer> index = predicates.get(predicateSetKey.elementAt(i));
			for (int j = 0; j < index.size(); j++) {
				Vector<String> tableRecord = tables.get(index.elementAt(j));
				Vector<String> newRecord = new Vector<>();
				int x = 0;
				// A name becomes "false" and its call tokens are skipped with it, three for name (
				// ) and four for name ( arg ); e.g. !, a.b, (, ) becomes !, false.
				while (x < tableRecord.size()) {
					if (tableRecord.elementAt(x).equals("(") || tableRecord.elementAt(x).equals(")") 
							|| tableRecord.elementAt(x).equals("!")) {
						newRecord.add(tableRecord.elementAt(x));
						x++;
					} else { // add initial boolean value
						newRecord.add(String.valueOf(false));
						// A name that is the last token has nothing after it to skip.
						if (x + 1 >= tableRecord.size()) {
							break;
						}
						if (tableRecord.elementAt(x + 1).equals("(")) {
							if (x + 2 < tableRecord.size() && tableRecord.elementAt(x + 2).equals(")")) {
								x = x + 3;
							} else {
								x = x + 4;
							}
						} else {
							x++;
						}
					}
				}
				tables.put(index.elementAt(j), newRecord);
			}

		}
		LOG.trace("return from replcateByBoolean() with tables: {}",tables);
	}

}
