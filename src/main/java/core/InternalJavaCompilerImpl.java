/*
 * Compiles one generated Java source with the Eclipse batch compiler. Output goes to a bin
 * directory beside the nearest enclosing src directory. The class path used is that bin directory
 * followed by the JVM class path. setClassPath prepends new entries to the java.class.path system
 * property, so they apply to every later compile in the same JVM. A set keeps the same entry from
 * being prepended twice.
 */
package core;

import core.codegenerator.InternalJavaCompiler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.core.compiler.batch.BatchCompiler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class is used to internally compile all java files generated.
 * 
 */
public class InternalJavaCompilerImpl implements InternalJavaCompiler {

	/**
	 * Seeded on the first setClassPath call with the entries already in java.class.path, then
	 * extended with each added entry.
	 */
	private final Set<String> set = new HashSet<>();
	private static final String CLASSPATH = "java.class.path";

	private static final Logger LOG = LoggerFactory.getLogger(InternalJavaCompilerImpl.class);

	/**
	 * Compile java file to class
	 * 
	 * @param javaFile
	 *            the java file location (the .java file)
	 */
	@Override
	public boolean compileToClass(File javaFile) {

		boolean successfullyCompiled = false;
		LOG.debug("Trying to compile : {} to binary...", javaFile);
		LOG.debug("current class path is : {}",
				System.getProperty(CLASSPATH));
		// Walk up to the enclosing "src" directory; classes go to its sibling "bin"
		File srcFile = javaFile.getParentFile();
		// Example: ".../proj/src/pkg/Foo.java" stops at ".../proj/src" and gives ".../proj/bin".
		// If the parent is not an existing directory, the loop stops at once and bin goes beside
		// that parent.
		while (srcFile.isDirectory() && !srcFile.getName().equals("src")) {
			srcFile = srcFile.getParentFile();
			LOG.debug(srcFile.getName());
		}
		String parentPath = srcFile.getParentFile().getAbsolutePath();
		parentPath = parentPath + File.separator + "bin";
		LOG.debug("parent path : {}", parentPath);
		PrintWriter outWriter = null;
		PrintWriter errWriter = null;
		try {
			// Compiler output and errors go to fixed files in the working directory, overwritten
			// on each compile.
			File outFile = new File("javacOut.tmp");
			outWriter = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(outFile), StandardCharsets.UTF_8));
			File errFile = new File("javacErr.tmp");
			errWriter = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(errFile), StandardCharsets.UTF_8));

		} catch (FileNotFoundException ex) {
			LOG.error("File not found exception", ex);
		}
		try {

			// Source level 1.5 with warnings off. BatchCompiler.compile returns true only when
			// compilation succeeds.
			successfullyCompiled = BatchCompiler
					.compile(" -cp \"" + parentPath + File.pathSeparator
							+ System.getProperty(CLASSPATH) + "\""
							+ " -d " + parentPath + " -1.5 " + "-nowarn " 
							+ javaFile, outWriter, errWriter, null);
			if (successfullyCompiled) {
				LOG.debug("File {} is succefully compiled to binary",
						javaFile);
			} else {
				LOG.error("Cannot compile file {} from java to binary", javaFile);
				// On failure the same command is run again with both streams on standard output,
				// to show the diagnostics. Its result is ignored, and false is still returned.
				PrintWriter writer = new PrintWriter(System.out);
				BatchCompiler.compile(" -cp \""+ parentPath + File.pathSeparator
						+ System.getProperty(CLASSPATH) + "\""
						+ " -d " + parentPath + " -1.5 " + "-nowarn " 
						+ javaFile, writer, writer, null);
			}
		} catch (Exception ex) {
			LOG.error("Cannot compile file {} from java to binary",
					javaFile, ex);
		} finally {
			if (outWriter != null) {
				outWriter.close();
			}
			if (errWriter != null) {
				errWriter.close();
			}
		}

		return successfullyCompiled;
	}

	@Override
	public void setClassPath(String classPath) {
		// Seeding happens only while the set is empty, so existing entries are recognised before
		// the first addition.
		if (set.isEmpty()) {
			for (String s : System.getProperty(CLASSPATH)
					.split(File.pathSeparator)) {
				set.add(s);
			}
		}
		if (set.contains(classPath)) {
			return;
		}
		set.add(classPath);
		// Prepending puts the new entry first in lookup order. Example: class path "a.jar" plus
		// "b" becomes "b:a.jar" where the separator is ':'.
		System.setProperty(CLASSPATH,
				classPath + File.pathSeparator + System.getProperty(CLASSPATH));
		LOG.debug("Current class path is : {}", System.getProperty(CLASSPATH));
	}

}
