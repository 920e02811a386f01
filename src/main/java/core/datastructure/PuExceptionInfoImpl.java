/*
 * Holds the set of exception names for one cause method and can be merged with another instance.
 */
package core.datastructure;

import core.compileresources.PuExceptionInfo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class PuExceptionInfoImpl implements Serializable, PuExceptionInfo {

	private final Set<String> set = new HashSet<String>();

	private static final long serialVersionUID = 1L;

	@Override
	public void add(final String exceptionName) {
		set.add(exceptionName);
	}

	/**
	 * Returns the backing set, so callers can change the stored exceptions through it.
	 */
	@Override
	public Set<String> getExceptions() {
		return set;
	}

	@Override
	public boolean isEmpty() {
		return set.isEmpty();
	}

	/**
	 * Merges only when rhs is a PuExceptionInfoImpl; NullPuExceptionInfo and other implementations
	 * add nothing.
	 */
	@Override
	public void merge(final PuExceptionInfo rhs) {
		if (rhs instanceof PuExceptionInfoImpl)
			merge((PuExceptionInfoImpl) rhs);
	}

	public void merge(final PuExceptionInfoImpl rhs) {
		set.addAll(rhs.set);
	}

	@Override
	public String toString() {
		return "PuExceptionInfo [set=" + set + "]";
	}

}
