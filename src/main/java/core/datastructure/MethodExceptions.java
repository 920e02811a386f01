/*
 * Maps a method name to its set of exception names and can log the whole map at debug level.
 */
package core.datastructure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MethodExceptions extends HashMap<String, HashSet<String>> {

	private static final Logger LOG = LoggerFactory.getLogger(MethodExceptions.class);

	private static final long serialVersionUID = -2150422781605025061L;

	/**
	 * Stores the given set object itself. It replaces any earlier set for the same method rather
	 * than merging with it.
	 */
	public void addExceptions(String methodName, HashSet<String> exceptions){
		put(methodName, exceptions);
	}

	public void print(){
		Set<Map.Entry<String, HashSet<String>>> entries = this.entrySet();
		for(Map.Entry<String, HashSet<String>> entry : entries){
			LOG.debug("{}-->",entry.getKey());
			HashSet<String> methodSet = entry.getValue();
			for(String s : methodSet){
				LOG.debug("$ {}",s);
			}
		}
	}

}
