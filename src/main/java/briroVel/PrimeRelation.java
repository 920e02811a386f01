/*
 * Stores one relation between two named variables and prints it as text, with an integer index
 * choosing the operator; the index is checked once in the constructor and is then only read.
 */
package briroVel;

/**
 * A prime relation class
 *
 */
class PrimeRelation {
    /**
	 * The LHO variable
	 */
    private String firstVar;
    
    /**
	 * The RHO variable
	 */
    private String secondVar;
    
    /**
	 * The relation
	 */
    private int relationIndex;
    
    /* String   int
     * x > y    0 *
     * x == y   1
     * x != y   2
     * x == 6   3 *
     * x != 8   4 * */

    public PrimeRelation (String firstVar, String secondVar, int relationIndex) {
    	// Indices 0 through 5 are accepted; any other value throws an Error, which is unchecked
    	// and not an Exception.
    	if(relationIndex > 5 || relationIndex < 0)
    		throw new Error("Invalid relationIndex for Prime Relation");
        this.firstVar = firstVar;
        this.secondVar = secondVar;
        this.relationIndex = relationIndex;
    }
    
    public String getFirstVar() {
    	return firstVar;
    }
    
    public String getSecondVar() {
    	return secondVar;
    }
    
    public int getRelation() {
    	return relationIndex;
    }
    
    @Override
    public String toString() {
    	StringBuffer ret= new StringBuffer();
    	
        switch(relationIndex) {
        case 0: ret.append(firstVar + " > " + secondVar); break;
        case 1: ret.append(firstVar + " == " + secondVar); break;
        case 2: ret.append(firstVar + " != " + secondVar); break;
        // For indices 3 and 4 the second variable is printed as a constant, so "x", "6" and index
        // 3 give "x == constant(6)".
        case 3: ret.append(firstVar + " == constant(" + secondVar +")"); break;
        case 4: ret.append(firstVar + " != constant(" + secondVar +")"); break;
        default: break;
        }
        
        return ret.toString();
    }
}
