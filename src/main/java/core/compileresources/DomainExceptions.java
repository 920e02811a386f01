/*
 * Maps string keys to ExceptionSet values and can merge another such map into itself.
 */
package core.compileresources;

public interface DomainExceptions {

	public ExceptionSet get(String key);

	void merge(DomainExceptions domainExceptions);

	public void put(String key, ExceptionSet exceptionSet);

}
