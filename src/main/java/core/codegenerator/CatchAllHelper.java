package core.codegenerator;

/**
 * This class provides information about catch-all constructs used with FL&#039;s
 * event handling semantics.
 */
public class CatchAllHelper {

	/**
	 * Holds only static snippets; never instantiated.
	 */
	private CatchAllHelper() {
	}

	/**
	 * Return catch-all code snippet for conditions.
	 * @return string of catch-all code snippet
	 */
	public static String getNoConditionMatched() {
		// Each snippet begins with "else", so it must be emitted directly after the closing brace
		// of an if or else-if chain.
		return "else{/*no condition matched*/}";
	}
	
	/**
	 * Return catch-all code snippet for qualifiers.
	 * @return catch-all code snippet
	 */
	public static String getNoQualifierMatched() {
		return "else{/* no qualifier matched */}";
	}

	/**
	 * Return catch-all code snippet for XEvents.
	 * @return code snippet
	 */
	public static String getNoEventMatched() {
		return "else{/* no event matched*/}";
	}

}
