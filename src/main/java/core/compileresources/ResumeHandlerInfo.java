/*
 * Declares access to an exception name, a puName and a created instance name.
 */
package core.compileresources;

public interface ResumeHandlerInfo {
  String createInstanceName();

  String getExceptionName();

  String getPuName();
}
