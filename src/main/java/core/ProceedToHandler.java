package core;

/**
 * A handler that a generated feature runs instead of a program unit call ("proceed to"). The
 * generated code creates it as an anonymous class and, where it is set, calls it in place of the
 * call: "if (h == null) { call; } else { h.handle(); }".
 */
public interface ProceedToHandler {

	/**
	 * Runs the handler in place of the program unit call.
	 */
	void handle();

}
