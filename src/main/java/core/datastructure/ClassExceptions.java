/*
 * Maps a class name to the MethodExceptions recorded for it; adding a class again replaces its
 * earlier entry.
 */
package core.datastructure;

import java.util.HashMap;

public class ClassExceptions extends HashMap<String, MethodExceptions> {

	private static final long serialVersionUID = 3168909858856794821L;

	public void addMethodException(String className, MethodExceptions methodEx) {
		put(className, methodEx);
	}

}
