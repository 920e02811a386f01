package ddt;

import java.util.HashSet;

/**
 * General methods of DDT.
 */
public interface Ddt {
	/**
	 * Builds a set of strings relating an upper and a lower instance.
	 */
	public HashSet<String> addRelations(Ddt upper, Ddt lower); 
}
