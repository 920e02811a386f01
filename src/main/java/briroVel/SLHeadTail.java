package briroVel;

import java.util.HashSet;

/**
 * A storage class that wraps the head and tail of a slicing lemma
 *
 */
public class SLHeadTail {
    
    /**
	 * The head
	 */
    private HashSet<String> head;
    
    /**
	 * The tail
	 */
    private HashSet<String> tail;
    
    /**
     * Default constructor
     */
    public SLHeadTail (){
    	head = new HashSet<String>();
    	tail = new HashSet<String>();
    }
    
    /**
     * Adds a head to the head set
     * @param headTmp the head
     */
    public void addHead(String headTmp) {
    	// Adding a value already present leaves the set unchanged, so a head is never held twice.
    	head.add(headTmp);
    }
    
    /**
     * Adds a tail to the tail set
     * @param tailTmp the tail
     */
    public void addTail(String tailTmp) {
    	tail.add(tailTmp);
    }
    
    /**
     * Gets the head
     * @return the head
     */
    public HashSet<String> getHead() {
        // Returns the live set, so changes made by callers alter this object's head, and getTail
        // behaves the same.
        return head; 
    }
    
    /**
     * Gets the tail
     * @return the tail
     */
    public HashSet<String> getTail() {
        return tail; 
    }

}
