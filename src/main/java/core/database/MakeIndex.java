/*
 * Indexes compiled classes under a directory tree into the project database so each class's
 * declared method exceptions can be looked up by class name. make fetches the shared ProjectDb and
 * recursively walks the path: .jar files are extracted to the temp folder with unzip and their
 * .class files parsed with BCEL, while loose .class files are parsed in place. Each class gets a
 * UserDefineClassPath row (full name, file path, jar path, jar flag) and one classExceptionTable
 * row per method that declares exceptions. Modification times stored in JarInfo and classInfo let
 * a rerun skip unchanged files and delete the stale rows of changed ones. ProjectDb.initDb must
 * have run before make.
 */
package core.database;

import core.datastructure.MethodExceptions;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.ExceptionTable;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * given a path, go through the path to find all jars/classes
 * and store them to db
 */
public class MakeIndex {

	/**
	 * Set only by make and used by every other method, so they work only inside a make call.
	 */
	private ProjectDb mydb;

	private static final String ESCAPED_DOUBLE_QUOTE_COMMA = "\", \"";
	private static final String ESCAPED_DOUBLE_QUOTE_SPACE = "\" ";
	private static final String EXCEPTION = "Exception";
	/**
	 * Inlined into the SQL as the last UserDefineClassPath column: FALSE_STR marks a loose class
	 * file, TRUE_STR a class taken from a jar.
	 */
	public  static final String FALSE_STR = "0";
	private static final Logger LOG = LoggerFactory.getLogger(MakeIndex.class);
	private static final String SQL_EXCEPTION = "SQL exception";
	public  static final String TRUE_STR = "1";

	/**
	 * Removes the JarInfo row of a jar, the UserDefineClassPath rows of its classes and the
	 * exception rows of those classes.
	 */
	private void cleanDb(String jarPath) {
		ResultSet rs = null;
		try {
			// JarInfo
			String sql = "delete from JarInfo where jarPath = ?";
			mydb.executeUpdate(sql, jarPath);

			// UserDefineClassPath
			sql = "select className from UserDefineClassPath where jarPath = ?";
			// The class names are read before their rows are deleted, because afterwards nothing
			// links the classes to this jar.
			rs = mydb.query(sql, jarPath);
			List<String> classNames = new ArrayList<>();
			while (rs.next()) {
				String className = rs.getString(1);
				classNames.add(className);
			}

			sql = "delete from UserDefineClassPath where jarPath = ?";
			mydb.executeUpdate(sql, jarPath);

			// classExceptionTable
			for (String className : classNames) {
				sql = "delete from classExceptionTable where className = ?";
				mydb.executeUpdate(sql, className);
			}
		} catch (Exception ex) {
			LOG.error(MakeIndex.EXCEPTION, ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
					LOG.error(MakeIndex.SQL_EXCEPTION, ex);
				}
			}
		}
	}

	/**
	 * File.lastModified gives milliseconds, or 0 when the file is missing or unreadable; the value
	 * is stored as a decimal string and compared as a long.
	 */
	private long getTimeStamp(String filePath) {
		File file = new File(filePath);
		return file.lastModified();
	}

	/**
	 * @param filepath
	 *            full path of class file
	 */
	private void handleClass(String filepath) {
		LOG.trace("enter handleClass(filepath={})", filepath);

		// True means the stored timestamp is current; when it differs, the call has already
		// deleted the stale rows of this file.
		if (hasUpdatedClass_clean(filepath)) {
			LOG.trace("return from handleClass()");
			return;
		}

		try {
			ClassParser classParser = new ClassParser(filepath);
			JavaClass javaclass = classParser.parse();

			String packageName = javaclass.getPackageName();

			// The simple name is the text between the last separator and the last dot, and the
			// package comes from the parsed class, so /out/x/Foo.class declaring package a.b gives
			// a.b.Foo whatever the folder layout.
			String className = filepath.substring(
					filepath.lastIndexOf(File.separator) + 1,
					filepath.lastIndexOf('.'));
			String fullpackagepath = packageName + "." + className;

			MethodExceptions methodExceptions = null;

			Method[] methods = javaclass.getMethods();
			// The exception map is created only once some method has an exception table, so a null
			// map means no method declares any.
			for (Method m : methods) {
				String methodName = m.getName();
				ExceptionTable exceptionTable = m.getExceptionTable();
				if (exceptionTable != null) {
					if (methodExceptions == null) {
						methodExceptions = new MethodExceptions();
					}
					String[] names = exceptionTable.getExceptionNames();
					HashSet<String> exceptions = new HashSet<>();
					for (String name : names) {
						exceptions.add(name);
					}
					methodExceptions.addExceptions(methodName, exceptions);
				}
			}

			// Insert or replace lets a rerun overwrite the row; the jar path is an empty string
			// because the class is not from a jar.
			String sql = "insert or replace into UserDefineClassPath values("
					+ "?, ?, ?, " + FALSE_STR
					+ ");";

			mydb.executeUpdate(sql, fullpackagepath, filepath, "");

			long timestamp = getTimeStamp(filepath);
			sql = "insert or replace into classInfo values(?, ?);";

			// This timestamp is what hasUpdatedClass_clean compares on the next run.
			mydb.executeUpdate(sql, filepath, String.valueOf(timestamp));

			if (methodExceptions == null) {
				// With no declared exceptions, any earlier rows for this class name are removed so
				// none linger.
				String sql3 = "delete from classExceptionTable where className=?;";
				mydb.executeUpdate(sql3, fullpackagepath);
			} else {
				Set<Map.Entry<String, HashSet<String>>> entries = methodExceptions
						.entrySet();
				for (Map.Entry<String,HashSet<String>> entry : entries) {
					HashSet<String> exceptionSet = entry.getValue();
					// Exception names are joined with a trailing semicolon, e.g. IOException and
					// SQLException give "java.io.IOException;java.sql.SQLException;", in HashSet
					// iteration order, which is not fixed.
					StringBuilder exceptionStrings = new StringBuilder();
					for (String exceptionName : exceptionSet) {
						exceptionStrings.append(exceptionName);
						exceptionStrings.append(';');
					}
					String sql2 = "insert or replace into classExceptionTable values(?, ?, ?)";
					mydb.executeUpdate(sql2, fullpackagepath, entry.getKey(),
							exceptionStrings.toString());
				}
			}
		} catch (IOException ex) {
			LOG.error("IO exception", ex);
		}
		LOG.trace("return from handleClass()");
	}

	private void handleJar(String jarPath) {
		LOG.trace("enter handleJar(jarPaht={})", jarPath);

		// if already parsed this jar
		if (hasParsedJar(jarPath)) {
			LOG.debug("jar has been parsed");
			// True means the stored timestamp equals the jar's current one, so the jar is skipped;
			// otherwise its old rows go before it is indexed again.
			if (hasJarUpdated(jarPath)) {
				LOG.debug("jar has not been updated");
				LOG.trace("return from handleJar()");
				return;
			} else {
				LOG.debug("jar has been updated");
				cleanDb(jarPath);
			}
		}

		LOG.debug("jar: " + " " + jarPath);

		// Base name without extension, e.g. /libs/foo-1.2.jar gives the folder tmpdir/foo-1.2;
		// jars with the same base name in different folders share it.
		String fileName = FilenameUtils.getBaseName(jarPath);

		// get system temp folder path
		String tempFolder = System.getProperty("java.io.tmpdir");
		String extractFolder = new File(tempFolder, fileName).getPath();
		// Emptied first, so no class of an earlier jar of the same name is indexed under this one.
		FileUtils.deleteQuietly(new File(extractFolder));
		String command = "unzip " + jarPath + " -d " + extractFolder;
		LOG.debug(command);

		try {
			// The array form passes each path as one argument, so spaces in paths are not split.
			// The string built above is only logged.
			// The folder is walked right after, so the extraction must be finished; quiet and
			// overwriting, so unzip neither fills its output pipe nor asks before replacing.
			int exitCode = Runtime.getRuntime().exec(
					new String[] { "unzip", "-qq", "-o", jarPath, "-d", extractFolder }).waitFor();
			// unzip uses exit code 1 for warnings with files still extracted, so only higher codes
			// stop indexing.
			if (exitCode > 1) {
				LOG.error("unzip exited with code {}", exitCode);
				LOG.trace("return from handleJar()");
				return;
			}
		} catch (IOException | InterruptedException ex) {
			LOG.error("IO exception", ex);
			if (ex instanceof InterruptedException) {
				// Restores the interrupt flag that waitFor cleared, so callers can still see the
				// interruption.
				Thread.currentThread().interrupt();
			}
			LOG.trace("return from handleJar()");
			return;
		}
		// unzip done

		long timeStamp = getTimeStamp(jarPath);

		// A plain insert works because cleanDb removed any earlier row; the row is written before
		// the classes are walked, so a jar whose walk fails partway still counts as parsed while
		// its timestamp is unchanged.
		String sql = "insert into JarInfo values(?, ?)";
		LOG.debug("sql: {}", sql);
		mydb.executeUpdate(sql, jarPath, String.valueOf(timeStamp));
		// insert into JarInfo done

		// parse through all files in extract folder
		traverse_jarFolder(extractFolder, jarPath);

		LOG.trace("return from handleJar()");
	}

	// stores a class extracted from a jar, unless a class with the same
	// name is already indexed
	private void handleJarClass(String path, String jarPath) {
		LOG.trace("enter handleJarClass(path={}, jarPaht={})", path, jarPath);

		try {
			File file = new File(path);
			// Empty files are skipped before parsing, since they hold no class.
			if (file.length() == 0) {
				LOG.debug("0 byte");
				return;
			}

			ClassParser classParser = new ClassParser(path);
			JavaClass javaclass = classParser.parse();

			String packageName = javaclass.getPackageName();

			String className = path.substring(
					path.lastIndexOf(File.separator) + 1,
					path.lastIndexOf('.'));
			String fullpackagepath = packageName + "." + className;

			MethodExceptions methodExceptions = null;

			Method[] methods = javaclass.getMethods();
			for (Method m : methods) {
				String methodName = m.getName();
				ExceptionTable exceptionTable = m.getExceptionTable();
				if (exceptionTable != null) {
					if (methodExceptions == null) {
						methodExceptions = new MethodExceptions();
					}
					String[] names = exceptionTable.getExceptionNames();
					HashSet<String> exceptions = new HashSet<>();
					for (String name : names) {
						exceptions.add(name);
					}
					methodExceptions.addExceptions(methodName, exceptions);
				}
			}

			String sql0 = "select * from UserDefineClassPath where className = ?";
			LOG.debug("sql0: {}", sql0);
			// First indexed wins: when a class name is already present, as with the same class in
			// two jars, neither the class row nor its exception rows are written for this copy.
			ResultSet rs = mydb.query(sql0, fullpackagepath);

			if (!rs.next()) {

				String sql = "insert into UserDefineClassPath values("
						+ "?, ?, ?, "
						+ TRUE_STR + ");";
				LOG.debug("sql: {}", sql);
				// The stored file path is the extracted copy under the temp folder, not a path
				// inside the jar.
				mydb.executeUpdate(sql, fullpackagepath, path, jarPath);

				if (methodExceptions != null) {

					Set<Map.Entry<String, HashSet<String>>> allMethods = methodExceptions
							.entrySet();
					for (Map.Entry<String,HashSet<String>> entry : allMethods) {
						Set<String> exceptionSet = entry.getValue();
						StringBuilder exceptionStrings = new StringBuilder();
						for (String exceptionName : exceptionSet) {
							exceptionStrings.append(exceptionName);
							exceptionStrings.append(';');
						}
						String sql2 = "insert into classExceptionTable values(?, ?, ?)";

						LOG.debug("sql2: {}", sql2);
						mydb.executeUpdate(sql2, fullpackagepath,
								entry.getKey(), exceptionStrings.toString());
					}
				}
			}
			rs.close();
		} catch (IOException ex) {
			LOG.error("handleJarClass(path={}, jarPaht={})", path, jarPath);
			LOG.error("IO exception", ex);
		} catch (SQLException ex) {
			LOG.error("SQLException", ex);
		}
		LOG.trace("return from handleJarClass()");
	}

	// true when the stored timestamp matches the jar's current one
	private boolean hasJarUpdated(String jarPath) {
		// Stays false when no row exists or the timestamps differ.
		Boolean jarUpdated = false;
		ResultSet rs = mydb
				.query("select timestamp from JarInfo where jarPath = ?",
						jarPath);
		try {
			if (rs.next()) {
				String timeStampStr = rs.getString(1);
				// A stored value that is not a number throws here and is caught below, giving
				// false.
				long timeStampDb = Long.parseLong(timeStampStr);

				long timeStampActual = getTimeStamp(jarPath);

				if (timeStampActual == timeStampDb) {
					jarUpdated = true;
				}
			}
		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
		} finally {
			// When query returned null, both the read above and this close throw
			// NullPointerException, which are logged, and the result stays false.
			try {
				rs.close();
			} catch (Exception ex) {
				LOG.error(EXCEPTION, ex);
			}
		}
		return jarUpdated;
	}

	/**
	 * @param jarPath
	 *            full path of jar file
	 */
	private boolean hasParsedJar(String jarPath) {

		LOG.trace("enter hasParsedJar(jarPath={})", jarPath);

		// True for any JarInfo row of the path, whatever its timestamp.
		Boolean jarParsed = false;
		ResultSet rs = mydb
				.query("select timestamp from JarInfo where jarPath = ?",
						jarPath);
		try {
			if (rs.next()) {
				jarParsed = true;
			}
		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
		} finally {
			try {
				rs.close();
			} catch (Exception ex) {
				LOG.error(EXCEPTION, ex);
			}
		}
		LOG.trace("return from hasParsedJar() with jarParsed: {}", jarParsed);
		return jarParsed;
	}

	/*
	 * true when the class file is indexed with its current timestamp; when the
	 * stored timestamp differs, the stale entries of the class are removed
	 */
	private boolean hasUpdatedClass_clean(String filePath) {

		LOG.trace("enter hasUpdatedClass_clean(filePath={})", filePath);

		// updated and needClean are both false when the file has no classInfo row, so the caller
		// indexes it with nothing to clean.
		Boolean updated = false;
		Boolean needClean = false;

		String stmt = "select timestamp from classInfo where classPath = ?";
		ResultSet rs2 = mydb.query(stmt, filePath);
		try {
			if (rs2.next()) {
				String timeStampStr = rs2.getString(1);
				long timeStampDb = Long.parseLong(timeStampStr);

				long timeStampActual = getTimeStamp(filePath);

				// E.g. a stored 1000 against an actual 2000 sets needClean and returns false, so
				// the caller re-parses the file.
				if (timeStampActual == timeStampDb) {
					updated = true;
				} else {
					needClean = true;
				}
			}
		} catch (SQLException ex) {
			LOG.error(SQL_EXCEPTION, ex);
		} finally {
			try {
				rs2.close();
			} catch (SQLException ex) {
				LOG.error(SQL_EXCEPTION, ex);
			}
		}

		// The class name must be read before its UserDefineClassPath row is deleted, since the
		// exception rows are keyed by class name; only the first matching row's exceptions are
		// removed.
		if (needClean) {
			ResultSet rs = null;

			try {
				String stmt2 = "select className from UserDefineClassPath where filePath = ?";
				rs = mydb.query(stmt2, filePath);

				if (rs.next()) {
					String className = rs.getString(1);

					String stmt3 = "delete from classExceptionTable where className = ?";
					mydb.executeUpdate(stmt3, className);
				}
				rs.close();
			} catch (SQLException ex) {
				LOG.error(SQL_EXCEPTION, ex);
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException ex) {
						LOG.error(SQL_EXCEPTION, ex);
					}
				}
			}

			String stmt4 = "delete from UserDefineClassPath where filePath = ?";
			mydb.executeUpdate(stmt4, filePath);

			String stmt5 = "delete from classInfo where classPath = ?";
			mydb.executeUpdate(stmt5, filePath);
		}
		LOG.trace("return from hasUpdatedClass_clean() with updated: {}",
				updated);
		return updated;
	}

	public void make(String path) {
		LOG.trace("enter make(path={})", path);
		// Throws RuntimeException when ProjectDb.initDb has not run.
		mydb = ProjectDb.getDb();

		File root = new File(path);
		traverse(path);

		LOG.trace("return from make()");
	}

	/**
	 * Depth-first walk that builds child paths by string concatenation; case-sensitive suffixes
	 * send .jar files to handleJar and .class files to handleClass, and every other file is
	 * ignored.
	 */
	private void traverse(String path) {
		LOG.trace("enter traverse(path={})", path);

		File file = new File(path);
		if (file.isDirectory()) {
			String[] thefilelist = file.list();
			for (String subDir : thefilelist) {
				String newPath = path + File.separator + subDir;
				traverse(newPath);
			}
		} else if (file.isFile()) {
			if (path.endsWith(".jar")) {
				handleJar(path);
			} else if (path.endsWith(".class")) {
				handleClass(path);
			}
		}
		LOG.trace("return from traverse()");
	}

	/**
	 * Same walk over an extracted jar, but only .class files are handled, each tagged with the jar
	 * it came from.
	 */
	private void traverse_jarFolder(String extractFolder, String jarPath) {
		LOG.trace("enter traverse_jarFolder(extractFolder={}, jarPath={})",
				extractFolder, jarPath);

		File file = new File(extractFolder);
		if (file.isDirectory()) {
			String[] thefilelist = file.list();
			for (String subDir : thefilelist) {
				String newPath = extractFolder + File.separator + subDir;
				traverse_jarFolder(newPath, jarPath);
			}
		} else if (file.isFile()) {
			if (extractFolder.endsWith(".class")) {
				handleJarClass(extractFolder, jarPath);
			}
		}
		LOG.trace("return from traverse_jarFolder");
	}
}
