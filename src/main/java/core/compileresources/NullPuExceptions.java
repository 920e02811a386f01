/*
 * PuExceptions that records nothing: addException and merge discard their input, and every query
 * returns null.
 */
package core.compileresources;

import java.util.Set;

/**
 * <p>NullPuExceptions class.</p>
 *
 */
public class NullPuExceptions implements PuExceptions {

	/** {@inheritDoc} */
	@Override
	public void addException(String programUnitName, String exceptionName, String methodName) {
	}

	/** {@inheritDoc} */
	@Override
	public PuExceptionInfo getAllExceptionOf(String puName) {
		// Null even for a unit just passed to addException, and getFeatureName has no name to give
		// either.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Set<String> getAllMethodName(String programUnitName) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public PuExceptionInfo getExceptions(String programUnitName, String methodName) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void merge(PuExceptions puexceptions) {
		//we return but not throw
	}

	@Override
	public String getFeatureName() {
		return null;
	}


}
