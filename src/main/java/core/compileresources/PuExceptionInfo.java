/*
 * Declares a mergeable collection of exception names, read back as a Set.
 */
package core.compileresources;

import java.util.Set;

public interface PuExceptionInfo {

  void add(String exception);

  Set<String> getExceptions();

  boolean isEmpty();

  void merge(PuExceptionInfo excepInfo);

}
