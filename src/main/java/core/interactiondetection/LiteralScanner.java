package core.interactiondetection;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * This scanner is used to scan a literal and extract from it four information:
 * <ol>
 * <li> The definition negative or positive
 * <li> The prime variable. If the function call does not have any, the prime variable is empty
 * <li> The predicate method
 * <li> Subject of the predicate method   
 * </ol>
 * The notation restriction for a literal:
 * <ol>
 * <li> The predicate method comes right after the prime variable, not counting the space. Note also the prime variable may contain space, which will be removed
 * <li> The predicate method takes at most one subject variable
 * </ol> 
 *
 */
public class LiteralScanner {
	
	/**
	 * The definition of the
	 * current literal is negative
	 */
	private boolean isNegative;
	private final String currentLiteral;
	private String primeVar="";
	private String subVar="";
	private String predicateMethod="";
	/**
	 * Constructor
	 * @param literal the current literal 
	 */
	public LiteralScanner(final String literal) {
		// cleanLiteral flips this once per leading '!', so it has to start false.
		isNegative=false;
		this.currentLiteral=cleanLiteral(literal);
		this.literalAnalyzer();
	}
	
	/**
	 * Return the cleaned version of the input literal.
	 * Cleaning rule is 
	 * <p>
	 * The leading '!' characters are removed.
	 * <p>
	 * Every time we see a '!' character, we make a flip of the Negative/Positive boolean denoting the sign of the current literal.
	 * 
	 * @param literal the current literal
	 * @return the cleaned version of the input literal 
	 */
	private String cleanLiteral(final String literal){
		String cleanedLiteral; 
		
		int indexOfPrimeVar;
		// An odd count of leading '!' gives a negative literal, while "!!x" stays positive. The
		// literal needs a character after the '!' run, or charAt throws.
		for(indexOfPrimeVar=0;literal.charAt(indexOfPrimeVar)=='!';indexOfPrimeVar++){
			isNegative=!isNegative;
		}
		//The starting characters of the the predicateOperation string will be the first character of the variable name 
		cleanedLiteral=literal.substring(indexOfPrimeVar,literal.length());
		return cleanedLiteral;
	}
	
	public String getPredicateMethod(){
		return predicateMethod.trim();
	}

    public String getPrimeVariable(){
    	return primeVar.trim();
    }
    
    public String getSubVariable(){
    	return subVar.trim();
    }
    
    
	
	/**
	 * Return if the definition of the current literal is negative or not
	 * @return <b>TRUE</b> if the definition of the current literal is negative else return <b>FALSE</b> 
	 */
    public boolean isNegative(){
    	return isNegative;
    }
    
    
    /**
     * Analyzer the current literal in order to extract the function call and subject
     */
    private void literalAnalyzer(){
    	// Delimiters are kept as tokens, so "a.b.isOn(c)" becomes a . b . isOn ( c ).
    	StringTokenizer st = new StringTokenizer(currentLiteral," .()",true);
		Vector<String> tokens=new Vector<>();
    	while(st.hasMoreTokens()){
    		String token=st.nextToken();
    		tokens.add(token);
    	}
    	
    	int indexOfLeftParentheses=tokens.indexOf("(");
    	// With "(" at 5 and the last "." before it at 3, the prime variable is "a.b" and the
    	// predicate "isOn". With no "." before "(", this is -1, the prime variable stays empty and
    	// the predicate starts at token 0.
    	int indexOfVariableEnd=tokens.lastIndexOf(".",indexOfLeftParentheses);
    	
    	//Store prime variable name    	
    	for(int i=0;i<indexOfVariableEnd;i++){
    		primeVar=primeVar.concat(tokens.get(i));
    	}
    	
    	//Store predicate operation name
    	for(int i=indexOfVariableEnd+1;i<indexOfLeftParentheses;i++){
    		predicateMethod+=tokens.get(i);
    	}
    	
    	//Store the name parameter
    	int indexOfRightParentheses=indexOfLeftParentheses<0?-1:tokens.indexOf(")",indexOfLeftParentheses);
    	// Only tokens between "(" and the first ")" after it form the subject, e.g. "c".
    	for(int j=indexOfLeftParentheses+1;j<indexOfRightParentheses;j++){
    		subVar=subVar.concat(tokens.get(j));
    	}
    	

    		
    }

}
