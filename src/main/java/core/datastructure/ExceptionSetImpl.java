/*
 * Wraps a set of exception names, in which duplicates collapse.
 */
package core.datastructure;

import core.compileresources.ExceptionSet;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ExceptionSetImpl implements Serializable, ExceptionSet {

	final Set<String>	set	= new HashSet<String>();

	private static final long serialVersionUID = 1L;

	@Override
	public void add(final String exception) {
		set.add(exception);
	}

	@Override
	public void addAll(final ExceptionSet rhs) {
		set.addAll(rhs.getSet());
	}

	/**
	 * Returns the backing set itself, which addAll reads from another instance.
	 */
	@Override
	public Collection<? extends String> getSet() {
		return set;
	}

	/**
	 * Read-only view of the same set: callers see later additions but cannot change the set
	 * through it.
	 */
	@Override
	public Set<String> values() {
		return Collections.unmodifiableSet(set);
	}

}
