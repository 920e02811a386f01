/*
 * Maps a cause method name to the PuExceptionInfo holding the exceptions raised through it, and
 * merges another such map key by key. It is the middle level between ExceptionInfo and
 * PuExceptionInfo.
 */
package core.datastructure;

import core.compileresources.FeatureExceptionInfo;
import core.compileresources.PuExceptionInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class FeatureExceptionInfoImpl implements Serializable, FeatureExceptionInfo {

	private final Map<String, PuExceptionInfo>	map	= new Hashtable<String, PuExceptionInfo>();

	private static final long serialVersionUID = 1L;

	@Override
	public boolean containsKey(final String causeMethodName) {
		return map.containsKey(causeMethodName);
	}

	@Override
	public PuExceptionInfo get(final String causeMethodName) {
		return map.get(causeMethodName);
	}

	/**
	 * Live key view of the backing table, which PuExceptionsImpl returns as the cause method names
	 * of a program unit.
	 */
	public Set<String> keySet() {
		return map.keySet();
	}

	/**
	 * Merges only when rhs is a FeatureExceptionInfoImpl; other implementations are ignored.
	 */
	@Override
	public void merge(final FeatureExceptionInfo rhs) {
		if (rhs instanceof FeatureExceptionInfoImpl)
			merge((FeatureExceptionInfoImpl) rhs);
	}

	/**
	 * Method names on both sides merge their exception sets. For names only in rhs, rhs's object
	 * is stored as it is.
	 */
	public void merge(final FeatureExceptionInfoImpl rhs) {
		for (final Map.Entry<String, PuExceptionInfo> entry : rhs.map.entrySet()) {
			if (map.containsKey(entry.getKey())) {
				final PuExceptionInfo info	= map.get(entry.getKey());
				info.merge(entry.getValue());
			} else {
				map.put(entry.getKey(), entry.getValue());
			}
		}

	}

	@Override
	public void put(final String causeMethodName, final PuExceptionInfo set) {
		map.put(causeMethodName, set);
	}

	@Override
	public String toString() {
		return "FeatureExceptionInfo [map=" + map + "]";
	}

	/**
	 * Live view over the per-method exception info, which PuExceptionsImpl.getAllExceptionOf
	 * unions.
	 */
	public Collection<PuExceptionInfo> values() {
		return map.values();
	}

}
