/*
 * Maps domain names to ExceptionSet objects and merges another such map into this one, set by set.
 */
package core.datastructure;

import core.compileresources.DomainExceptions;
import core.compileresources.ExceptionSet;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class DomainExceptionsImpl implements Serializable, DomainExceptions {

	final Map<String, ExceptionSet>	map	= new Hashtable<String, ExceptionSet>();

	private static final long serialVersionUID = 1L;

	@Override
	public ExceptionSet get(final String domain) {
		return map.get(domain);
	}

	/**
	 * Merges only when rhs is a DomainExceptionsImpl; any other implementation is ignored.
	 */
	@Override
	public void merge(final DomainExceptions rhs) {
		if (rhs instanceof DomainExceptionsImpl)
			merge((DomainExceptionsImpl) rhs);
	}

	/**
	 * For a domain on both sides, the other side's exceptions are added to this side's set.
	 * Otherwise the other side's set object itself is stored, so both maps then share it.
	 */
	public void merge(final DomainExceptionsImpl rhs) {
		for (final Map.Entry<String, ExceptionSet> entry : rhs.map.entrySet()) {
			if (map.containsKey(entry.getKey())) {
				final ExceptionSet exceptions	= map.get(entry.getKey());
				exceptions.addAll(entry.getValue());
			} else {
				map.put(entry.getKey(), entry.getValue());
			}
		}

	}

	@Override
	public void put(final String domain, final ExceptionSet exceptions) {
		map.put(domain, exceptions);
	}

}
