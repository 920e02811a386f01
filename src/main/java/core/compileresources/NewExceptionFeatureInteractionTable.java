/*
 * Holds feature interaction tables keyed by exception name, and add routes each one by exception
 * mode into the mode-keyed map.
 */
package core.compileresources;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NewExceptionFeatureInteractionTable implements Serializable{
	private final Map<ExceptionModel, Map<String,FeatureInteractionTable>> efit = new HashMap<>();
	private static final long serialVersionUID = -1161271866000975538L;
	public NewExceptionFeatureInteractionTable(){
		Map<String,FeatureInteractionTable> map = new HashMap<>();
		// here we let all modes share the same map
		this.efit.put(ExceptionModel.Retry, map);
		this.efit.put(ExceptionModel.Resume, map);
		this.efit.put(ExceptionModel.Terminal, map);
	}
	
	/**
	 * A null mode makes the switch throw NullPointerException; the default branch is reached only
	 * by a constant outside the three handled ones.
	 */
	public void add(ExceptionModel mode,String exceptionName, FeatureInteractionTable fit){
		switch(mode){
		case Resume:
			this.addResume(exceptionName,fit);
			return;
		case Retry:
			this.addRetry(exceptionName,fit);
			return;
		case Terminal:
			this.addTermination(exceptionName,fit);
			return;
		default: throw new Error("should not be here");
		}
	}

	private void addResume(String exceptionName, FeatureInteractionTable fit) {
		Map<String,FeatureInteractionTable> map = this.efit.get(ExceptionModel.Resume);
		// Since one map sits under every mode, adding a name again under any mode replaces its
		// earlier table. For example, add(Retry, "E", a) then add(Resume, "E", b) leaves b under
		// all three modes.
		map.put(exceptionName,fit);
		
	}

	private void addRetry(String exceptionName, FeatureInteractionTable fit) {
		Map<String,FeatureInteractionTable> map = this.efit.get(ExceptionModel.Retry);
		map.put(exceptionName, fit);
		
	}

	private void addTermination(String exceptionName, FeatureInteractionTable fit) {
		Map<String,FeatureInteractionTable> map = this.efit.get(ExceptionModel.Terminal);
		map.put(exceptionName, fit);
		
	}

}
