/*
 * DomainExceptions that does nothing: writes are dropped and lookups find nothing.
 */
package core.compileresources;

/**
 * <p>NullDomainExceptions class.</p>
 *
 */
public class NullDomainExceptions implements DomainExceptions {

	/** {@inheritDoc} */
	@Override
	public ExceptionSet get(String domain) {
		// Returned for every domain, including ones already passed to put.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void merge(DomainExceptions alreadyStored) {
	}

	/** {@inheritDoc} */
	@Override
	public void put(String domain, ExceptionSet allExceptionOf) {

	}

}
