/*
 * Empty FeatureExceptionInfo that ignores put and merge and holds no program units.
 */
package core.compileresources;

/**
 * <p>NullFeatureExceptionInfo class.</p>
 *
 */
public class NullFeatureExceptionInfo implements FeatureExceptionInfo {

	/** {@inheritDoc} */
	@Override
	public boolean containsKey(String puName) {
		// Matches get, which returns null for every name, so a caller that checks containsKey
		// first never reaches get.
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public PuExceptionInfo get(String puName) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void merge(FeatureExceptionInfo localExceptionTables) {
	}

	/** {@inheritDoc} */
	@Override
	public void put(String puName, PuExceptionInfo allExceptionOf) {
	}

}
