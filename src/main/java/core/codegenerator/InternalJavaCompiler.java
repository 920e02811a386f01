package core.codegenerator;

import java.io.File;

public interface InternalJavaCompiler {
	
	/**
	 * Takes one source file per call and reports its outcome as a boolean.
	 */
	boolean compileToClass(File srcFile);
	
	/**
	 * Sets the class path.
	 * @param classPath the class path
	 */
	void setClassPath(String classPath);

}
