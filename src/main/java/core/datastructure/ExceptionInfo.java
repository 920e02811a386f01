/*
 * Top level of the exception record used by PuExceptionsImpl. It maps a program unit name to a
 * FeatureExceptionInfoImpl, which in turn maps cause method names to exception sets.
 */
package core.datastructure;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExceptionInfo implements Serializable {

	private final Map<String, FeatureExceptionInfoImpl>	map	= new HashMap<String, FeatureExceptionInfoImpl>();

	private static final long serialVersionUID = 1L;

	public boolean containsKey(final String programUnitName) {
		return map.containsKey(programUnitName);
	}

	public FeatureExceptionInfoImpl get(final String programUnitName) {
		return map.get(programUnitName);
	}

	/**
	 * Units on both sides are merged down through FeatureExceptionInfoImpl. Units only in rhs are
	 * added by reference, so later changes to them show in both objects.
	 */
	public void merge(final ExceptionInfo rhs) {
		for (final Map.Entry<String, FeatureExceptionInfoImpl> entry : rhs.map.entrySet()) {
			if (map.containsKey(entry.getKey())) {
				final FeatureExceptionInfoImpl info	= map.get(entry.getKey());
				info.merge(entry.getValue());
			} else {
				map.put(entry.getKey(), entry.getValue());
			}
		}

	}

	public void put(final String programUnitName, final FeatureExceptionInfoImpl methodSet) {
		map.put(programUnitName, methodSet);
	}

	@Override
	public String toString() {
		return "ExceptionInfo [exceptionInfo=" + map + "]";
	}

}
