package core;

/**
 * Reports an exception that no exception feature handles. The generated catch blocks create one,
 * set where the exception was caught and which exception it was, and call
 * {@link #printException()}. The exception is not rethrown.
 */
public class DefaultExceptionHandler {

	private String featurePackageName;

	private String featureName;

	private String programUnitName;

	private String eventName;

	private String exceptionName;

	/**
	 * @param featurePackageName name of the generating feature or feature package
	 */
	public void setFeaturePackageName(String featurePackageName) {
		this.featurePackageName = featurePackageName;
	}

	/**
	 * @param featureName name of the feature whose program unit threw
	 */
	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	/**
	 * @param programUnitName name of the program unit that threw
	 */
	public void setProgramUnitName(String programUnitName) {
		this.programUnitName = programUnitName;
	}

	/**
	 * @param eventName name of the event being handled
	 */
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	/**
	 * @param exceptionName name of the exception type that was caught
	 */
	public void setExceptionName(String exceptionName) {
		this.exceptionName = exceptionName;
	}

	/**
	 * Prints one line to System.err with everything that was set. Values never set print as null.
	 */
	public void printException() {
		System.err.println("Unhandled exception " + exceptionName
				+ " in feature package " + featurePackageName
				+ ", feature " + featureName
				+ ", program unit " + programUnitName
				+ ", event " + eventName);
	}

}
