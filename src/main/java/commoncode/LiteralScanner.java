package commoncode;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * LiteralScanner is intented to extract information from a literal.
 * It extracts PrimeVariable, SubVariable, predicateMethod
 * and polarity(whether the literal has "!"), and store them.
 * 
 */
public class LiteralScanner {


	/** The current literal without leading "!". */
	private final String currentLiteral;

	/** this is used to store whether the literal contains "!". */
	private boolean isNegative; 

	/** Method of the literal. */
	private String predicateMethod; 

	/** Primary variable of the literal. */
	private String primeVar = new String(); 

	/** substitutive Variable of the literal. */
	private String subVar = new String(); 

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the args
	 */
	public static void main(String[] args) {

		String literal = new String("!BasicTelephony.idle.largerThan(BasicTelephony.b)");
		LiteralScanner scanner = new LiteralScanner(literal);
		System.out.println("Prime var = " + scanner.getPrimeVariable());
		System.out.println("sub var = " + scanner.getSubVariable());
		System.out.println("predicateMethod = " + scanner.getPredicateMethod());
		System.out.println("isNegative = " + scanner.isNegative());
	}

	/**
	 * Constructs a new LiteralScanner object.
	 * 
	 * @param literal
	 *            the literal
	 */
	public LiteralScanner(String literal) {
		this.predicateMethod = new String();
		// Reset before cleanLiteral runs, because cleanLiteral flips this flag once per leading
		// "!"; resetting afterwards would lose the negation.
		this.isNegative = false;

		currentLiteral = cleanLiteral(literal);

		// Needs currentLiteral already stripped of "!", so it must follow cleanLiteral.
		literalAnalyzer();

	}

	/**
	 * clean literal for parsing, i.e. remove "!".
	 * 
	 * @param literal
	 *            the literal extracted
	 * @return the string
	 */
	private String cleanLiteral(String literal) {
		String cleanedLiteral = new String();
		// Each leading "!" flips isNegative, so "!!a.b(c)" counts as positive. An empty literal,
		// or one made only of "!", runs charAt past the end and throws.
		int indexOfPrimeVar;
		// remove "!"
		for (indexOfPrimeVar = 0; literal.charAt(indexOfPrimeVar) == '!'; indexOfPrimeVar++)
			isNegative = !isNegative;

		cleanedLiteral = literal.substring(indexOfPrimeVar, literal.length());

		return cleanedLiteral;
	}

	/**
	 * Gets the predicate method.
	 * 
	 * @return the predicate method
	 */
	public String getPredicateMethod() {
		// Trimmed on read because space tokens from the literal stay in the stored value.
		return predicateMethod.trim();
	}

	/**
	 * Gets the prime variable.
	 * 
	 * @return the prime variable
	 */
	public String getPrimeVariable() {
		return primeVar.trim();
	}

	/**
	 * Gets the sub variable.
	 * 
	 * @return the sub variable
	 */
	public String getSubVariable() {
		return subVar.trim();
	}

	/**
	 * Returns whether the given literal has "!".
	 * 
	 * @return true, if is isNegative
	 */
	public boolean isNegative() {
		return isNegative;
	}

	/**
	 * Analyze the given literal, i.e. extracts PrimeVariable, SubVariable
	 * and predicateMethod.
	 */
	private void literalAnalyzer() {
		// Literal is sliced with delimiters " " "." "(" ")"
		StringTokenizer st = new StringTokenizer(currentLiteral, " .()",
				true);
		// Delimiters are kept as tokens (third tokenizer argument true), so "." and spaces are
		// copied back into the pieces built below.
		Vector<String> tokens = new Vector<String>();

		while (st.hasMoreTokens() == true) {
			String token = st.nextToken();
			tokens.add(token);
		}
		// tokens are extracted into
		// PrimeVariable, predicateMethod and SubVariable
		int indexOfLeftParentheses = tokens.indexOf("(");
		// The last "." before the first "(" splits variable from method. For
		// "BasicTelephony.idle.largerThan(BasicTelephony.b)" the tokens are BasicTelephony . idle
		// . largerThan ( BasicTelephony . b ), so "(" is at 5 and this "." at 3. That gives
		// primeVar "BasicTelephony.idle", predicateMethod "largerThan" and subVar
		// "BasicTelephony.b". With no "." before "(", this is -1 and primeVar stays empty. With no
		// "(" at all, there is no ")" to search for either.
		int indexOfVariableEnd = tokens.lastIndexOf(".",
				indexOfLeftParentheses);

		// Obtaining PrimeVariable
		for (int i = 0; i < indexOfVariableEnd; i++) {
			primeVar = primeVar.concat(tokens.get(i));
		}
		// Obtaining predicateMethod
		for (int i = indexOfVariableEnd + 1; i < indexOfLeftParentheses; i++) {
			predicateMethod = predicateMethod + tokens.get(i);
		}
		// Obtaining SubVariable
		int indexOfRightParentheses = indexOfLeftParentheses < 0 ? -1 : tokens.indexOf(")",
				indexOfLeftParentheses);
		// Stops at the first ")" after "("; with none, the bound is -1 and subVar stays empty.
		for (int j = indexOfLeftParentheses + 1; j < indexOfRightParentheses; j++) {
			subVar = subVar.concat(tokens.get(j));
		}
	}

}
