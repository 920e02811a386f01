/*
 * Collects, for one feature, which exceptions each program unit can raise and through which cause
 * method. The data has three levels: ExceptionInfo maps unit names to FeatureExceptionInfoImpl,
 * which maps cause method names to PuExceptionInfoImpl sets. addException builds the levels as
 * needed. The getters walk the levels and return null when one is missing, and merge combines
 * another instance's record into this one.
 */
package core.datastructure;

import core.compileresources.FeatureExceptionInfo;
import core.compileresources.PuExceptionInfo;
import core.compileresources.PuExceptions;

import java.io.Serializable;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PuExceptionsImpl implements Serializable, PuExceptions {

	ExceptionInfo	exceptionInfo	= new ExceptionInfo();
	/**
	 * Set only through setFeatureName and null until then; it takes part in equals and hashCode.
	 */
	private String	featureName		= null;

	private static final Logger LOG = LoggerFactory
			.getLogger(PuExceptionsImpl.class);

	private static final long serialVersionUID = 168077034244567221L;

	/**
	 * Missing levels are created along the way. Adding IOException twice for unit "save" via
	 * "write" leaves one entry. Adding it via "flush" then creates a second method entry under the
	 * same unit.
	 */
	@Override
	public void addException(final String programUnitName, final String exceptionName,
			final String causeMethodName) {
		if (exceptionInfo.containsKey(programUnitName)) {
			final FeatureExceptionInfo methodSet = exceptionInfo.get(programUnitName);
			if (methodSet.containsKey(causeMethodName)) {
				methodSet.get(causeMethodName).add(exceptionName);
			} else {
				final PuExceptionInfo set = new PuExceptionInfoImpl();
				set.add(exceptionName);
				methodSet.put(causeMethodName, set);
			}
		} else {
			final FeatureExceptionInfoImpl methodSet = new FeatureExceptionInfoImpl();
			final PuExceptionInfoImpl set         = new PuExceptionInfoImpl();
			set.add(exceptionName);
			methodSet.put(causeMethodName, set);
			exceptionInfo.put(programUnitName, methodSet);
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PuExceptionsImpl other = (PuExceptionsImpl) obj;
		if (exceptionInfo == null) {
			if (other.exceptionInfo != null)
				return false;
		} else if (!exceptionInfo.equals(other.exceptionInfo))
			return false;
		if (featureName == null) {
			if (other.featureName != null)
				return false;
		} else if (!featureName.equals(other.featureName))
			return false;
		return true;
	}

	/**
	 * Returns null for an unknown unit. Otherwise it returns a new set holding the union of the
	 * exceptions of all the unit's cause methods, so changing it does not touch the stored data.
	 */
	@Override
	public PuExceptionInfoImpl getAllExceptionOf(final String puName) {
		LOG.trace("enter getAllExceptionOf(puName={})", puName);
		LOG.debug("exceptionInfo: {}", exceptionInfo);
		if (!exceptionInfo.containsKey(puName)) {
			LOG.trace("return getAllExceptionOf() with null");
			return null;
		}
		final FeatureExceptionInfoImpl set = exceptionInfo.get(puName);
		final PuExceptionInfoImpl      res = new PuExceptionInfoImpl();
		for (final PuExceptionInfo e : set.values())
			res.merge(e);

		LOG.trace("return getAllExceptionOf() with res: {}", res);
		return res;
	}

	/**
	 * Null for an unknown unit; otherwise the live key set of its cause methods.
	 */
	@Override
	public Set<String> getAllMethodName(final String programUnitName) {
		if (!exceptionInfo.containsKey(programUnitName))
			return null;
		return exceptionInfo.get(programUnitName).keySet();
	}

	/**
	 * Null when either the unit or the method is unknown.
	 */
	@Override
	public PuExceptionInfo getExceptions(final String programUnitName, final String methodName) {
		if (!exceptionInfo.containsKey(programUnitName))
			return null;
		if (!exceptionInfo.get(programUnitName).containsKey(methodName))
			return null;
		return exceptionInfo.get(programUnitName).get(methodName);
	}

	@Override
	public String getFeatureName() {
		return featureName;
	}

	@Override
	public int hashCode() {
		final int prime  = 31;
		int       result = 1;
		result = prime * result
				+ ((exceptionInfo == null) ? 0 : exceptionInfo.hashCode());
		result = prime * result
				+ ((featureName == null) ? 0 : featureName.hashCode());
		return result;
	}

	@Override
	public void merge(final PuExceptions rhs) {
		if (rhs instanceof PuExceptionsImpl)
			merge((PuExceptionsImpl) rhs);
	}

	/**
	 * Only the exception record is merged; rhs's featureName is not copied. Units and methods that
	 * only rhs has are stored as rhs's own objects.
	 */
	public void merge(final PuExceptionsImpl rhs) {
		LOG.trace("enter merge(pue={})", rhs);
		exceptionInfo.merge(rhs.exceptionInfo);
		LOG.trace("return from merge()");
	}

	public void setFeatureName(final String featureName) {
		this.featureName = featureName;
	}

	@Override
	public String toString() {
		return "PuExceptions [exceptionInfo=" + exceptionInfo + ", featureName="
				+ featureName + "]";
	}

}
