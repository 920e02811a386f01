/*
 * Records which method names were seen for each class name, as a map of class name to a set of
 * method names, and can log that map at debug level.
 */
package core.datastructure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MethodCalls extends HashMap<String, HashSet<String>>{

	private static final Logger LOG = LoggerFactory.getLogger(MethodCalls.class);

	private static final long serialVersionUID = 1972456437226186636L;

	/**
	 * The set for a class is created with its first method, so every stored set holds at least one
	 * name. Duplicate method names are ignored.
	 */
	public void addMethod(String className, String methodName){
		if(containsKey(className)){
			HashSet<String> methodSet = get(className);
			methodSet.add(methodName);
		}else{
			HashSet<String> methodSet = new HashSet<>();
			methodSet.add(methodName);
			put(className, methodSet);
		}
	}

	/**
	 * Logs each class and then each of its methods, one debug line per entry.
	 */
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
