/*
 * Declares exception names recorded per puName and method, read per method or combined per puName,
 * and mergeable with another store.
 */
package core.compileresources;

import java.util.Set;

public interface PuExceptions {

  void addException(String puName, String method, String exception);

  PuExceptionInfo getAllExceptionOf(String puName);

  Set<String> getAllMethodName(String puName);

  PuExceptionInfo getExceptions(String puName, String methodName);

  String getFeatureName();

  void merge(PuExceptions exceptions);

}
