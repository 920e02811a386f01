/*
 * A PuExceptionInfo that stores nothing: add and merge do nothing, getExceptions returns null and
 * isEmpty reports false.
 */
package core.datastructure;

import core.compileresources.PuExceptionInfo;

import java.util.Set;

public class NullPuExceptionInfo implements PuExceptionInfo {

	@Override
	public void add(final String exceptionName) {
		// no op
	}

	@Override
	public Set<String> getExceptions() {
		return null;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void merge(final PuExceptionInfo value) {
		// no op
	}

}
