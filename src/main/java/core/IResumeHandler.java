package core;

/**
 * A handler that a generated feature calls instead of rethrowing an exception ("resume"). The
 * generated features hold fields of this type, which stay null until a handler is set. The
 * generated catch blocks then do "if (h != null) h.handle(ex); else throw ex;". Generated
 * exception features create the handlers as anonymous classes.
 */
public interface IResumeHandler {

	/**
	 * Handles an exception caught in a generated program unit.
	 *
	 * @param ex the exception that was caught
	 */
	void handle(Exception ex);

}
