package core.codegenerator;

/**
 * The main interface of the compiler.
 */
public interface FleCompiler extends AutoCloseable {
	
	/**
	 * Extends AutoCloseable, so instances can be used in try-with-resources.
	 */
	void addClassPath(String classPath);

	void compile(String libFileName);
	
	String getTemplateDirectory();
	
	void setProjectLocation(String projectLocation);
}
