/*
 * Compiles Fle source files one at a time. Each compile call prepares the project, Java library
 * and exception hierarchy databases from a DB file obtained through DbFile for the project
 * location. It then adds missing library exception rows and, once per instance, indexes every
 * class path entry. The file is parsed with the static FLParser, and the tree is handed to the
 * generator that Generator picks for the file's kind. setProjectLocation should precede compile,
 * since its value is passed to DbFile. close releases whichever databases were opened.
 */
package core;

import core.codegenerator.FleCompiler;
import core.database.DbFile;
import core.database.ExceptionHierarchyDbImpl;
import core.database.JavaLibDb;
import core.database.MakeIndex;
import core.database.ProjectDb;
import core.grammar.FLParser;
import core.grammar.ParseException;
import core.grammar.syntaxtree.CompilationUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main compile executor of the Fle language
 * 
 * 
 */
public class FleCompilerImpl implements AutoCloseable, FleCompiler {

	/**
	 * Extra entries from addClassPath. They are indexed in traverseClassPath and passed to every
	 * generator's Java compiler.
	 */
	private final List<String> classpaths = new ArrayList<>();
	/**
	 * Reset to null before each parse, so null after feedToParser means the file could not be read
	 * or parsed.
	 */
	private CompilationUnit currentCompilationUnit;
	boolean debugmode = false;
	private ExceptionHierarchyDbImpl exceptionHierarchyDb;
	private JavaLibDb javalibDb;
	private ProjectDb projectDb;
	private String projectLocation;
	/**
	 * Makes class path indexing run on the first compile only. Later compiles skip it, so entries
	 * added afterwards are not indexed.
	 */
	private boolean traversedAlready = false;

	private static final Logger LOG = LoggerFactory.getLogger(FleCompilerImpl.class);

	/**
	 * Read once when the class loads, so later changes to java.class.path by setClassPath are not
	 * seen here.
	 */
	private static String remote_template_dir = System
			.getProperty("java.class.path");

	/**
	 * Creates a compiler with debug mode off
	 * 
	 */
	public FleCompilerImpl() {
		this(false);
	}

	/**
	 * Creates a compiler
	 * 
	 * @param debugmode
	 *            whether to print complex print-outs on the terminal
	 */
	public FleCompilerImpl(boolean debugmode) {
		this.debugmode = debugmode;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addClassPath(String classPath) {
		classpaths.add(classPath);
	}

	/**
	 * Closes all DB connections
	 */
	@Override
	public void close() throws Exception {
		// Each database is closed only if compile opened it. Before any compile all three are null
		// and close does nothing.
		if (projectDb != null) {
			projectDb.close();
		}
		if (javalibDb != null) {
			javalibDb.close();
		}
		if (exceptionHierarchyDb != null) {
			exceptionHierarchyDb.close();
		}
	}

	/**
	 * Runs after javalibDb is assigned in compile, since it queries that database.
	 */
	private void setUpDb() {
				// The TreeSet drops duplicates by their toString form and visits tuples in string
				// order.
				TreeSet<ClassMethodException> set = new TreeSet<>();
				set.add(new ClassMethodException("java.nio.channels.AsynchronousServerSocketChannel", "open",
						"java.io.IOException"));
				set.add(new ClassMethodException("java.nio.channels.AsynchronousServerSocketChannel", "bind",
						"java.io.IOException"));
				set.add(new ClassMethodException("java.nio.channels.AsynchronousServerSocketChannel", "accept",
						"java.nio.channels.AcceptPendingException;java.nio.channels.ShutdownChannelGroupException;java.nio.channels.NotYetBoundException;"));
				set.add(new ClassMethodException("java.nio.channels.AsynchronousSocketChannel", "open",
						"java.io.IOException"));

				// Insert each tuple that is not in the table yet
				for (ClassMethodException c : set) {
					// Each tuple is inserted only when the select finds no row. A SQLException is
					// printed and the loop moves on to the next tuple.
					ResultSet rs = javalibDb.query(c.selectStatement());
					try {
						if (!rs.next()) {
							javalibDb.executeUpdate(c.insertStatement());
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
	}

	/**
	 * One row of classExceptionTable. The exception column may hold several names joined by
	 * semicolons, as the accept entry shows.
	 */
	class ClassMethodException implements Comparable<ClassMethodException> {
		private String className;
		private String methodName;
		private String exception;

		public ClassMethodException(String c, String m, String e) {
			this.className = c;
			this.methodName = m;
			this.exception = e;
		}

		public String selectStatement() {
			return "select * from classExceptionTable where className=\""
					+ className + "\" AND methodName=\"" + methodName
					+ "\" AND exceptions=\"" + exception + "\";";
		}

		public String insertStatement() {
			return "insert into classExceptionTable values (\"" + className
					+ "\",\"" + methodName + "\",\"" + exception + "\");";
		}

		@Override
		public String toString() {
			return className + "." + methodName + "." + exception;
		}

		@Override
		public int compareTo(ClassMethodException o) {
			return toString().compareTo(o.toString());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void compile(String file) {

		LOG.trace("enter compile(file={})", file);
		
		DbFile dbfile = new DbFile();
		// The same dbFilePath initialises all three databases before getDb is called on any of
		// them.
		String dbFilePath = dbfile.copyIfNotExists(projectLocation);
		LOG.debug("projectLocation: {}", projectLocation);
		ProjectDb.initDb(dbFilePath);
		JavaLibDb.initDb(dbFilePath);
		ExceptionHierarchyDbImpl.initDb(dbFilePath);
		
		projectDb = ProjectDb.getDb();
		javalibDb = JavaLibDb.getDb();
		
		//Add the missing java library exception entries
		setUpDb();
		exceptionHierarchyDb = ExceptionHierarchyDbImpl.getDb();
		// Indexing is written to the database at dbFilePath, so it must follow initDb.
		if (!traversedAlready) {
			traverseClassPath(dbFilePath);
			traversedAlready = true;
		}
		feedToParser(file);
		// Outside debug mode a missing or unparsable file ends here quietly, without a generator.
		if (currentCompilationUnit == null) {
			LOG.trace("return from compile() without generating code");
			return;
		}
		compileFilebyType(file);
		
		LOG.trace("return from compile()");
	}

	private void compileFilebyType(String fleFile) {
		// The parent directory is the output location for generators. getParent returns null when
		// the path has no directory part.
		String filePath = new File(fleFile).getParent();
		Generator generator = Generator.createAppropriateGenerator(filePath, currentCompilationUnit,
				classpaths, debugmode, this);
		generator.process();
	}

	boolean reuse = false;

	/**
	 * FLParser is used through static methods, so it is constructed once and reinitialised for
	 * each later file. Outside debug mode a missing or unparsable file is only logged and
	 * currentCompilationUnit is left null.
	 */
	private void feedToParser(String fleFile) {
		currentCompilationUnit = null;
		FileInputStream files = null;
		try {
			LOG.debug("FLParser:  Reading from file {} . . .", (fleFile));
			files = new FileInputStream(fleFile);
			if (reuse) {
				FLParser.ReInit(files, "UTF-8");
			} else {
				new FLParser(files);
				reuse = true;
			}
			currentCompilationUnit = FLParser.CompilationUnit();
			LOG.debug("Read and Parsed");
		} catch (FileNotFoundException ex) {
			LOG.error("file not found!", ex);
			if (debugmode) {
				throw new Error("File '" + fleFile + "' not found.", ex);
			}
		} catch (ParseException ex) {
			LOG.error("cannot parse", ex);
			if (debugmode) {
				throw new Error("Error parsing " + (fleFile), ex);
			}
		} finally {
			try {
				if (files != null) {
					files.close();
				}
			} catch (IOException ex) {
				LOG.error("IO exception", ex);
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTemplateDirectory() {
		// Finds the class path entry for the compiler's library jar, in either separator style,
		// and strips that suffix. Example: "/x/FLE-compiler/lib/flxlib.jar" yields "/x/". With no
		// match, the whole class path string is returned.
		if (remote_template_dir != null) {
			// Go through the remote_template_dir and find the path in there to FFE
			// instance.
			String[] dirs = remote_template_dir.split(File.pathSeparator);
			for (String dir : dirs) {
				if (dir.indexOf("FLE-compiler/lib/flxlib.jar") >= 0
						|| dir.indexOf("FLE-compiler\\lib\\flxlib.jar") >= 0) {
					String tempLoc = null;
					tempLoc = dir.replaceAll("FLE-compiler/lib/flxlib.jar", "");
					tempLoc = tempLoc.replaceAll("FLE-compiler\\\\lib\\\\flxlib.jar", "");
					return tempLoc;
				}
			}
		}
		return remote_template_dir;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProjectLocation(String projectLocation) {

		this.projectLocation = projectLocation;

	}

	private void traverseClassPath(String dbFilePath) {

		LOG.trace("enter traverseClassPath(dbFilePath={})", dbFilePath);
		
		String theClassPath = System.getProperty("java.class.path");
		LOG.debug("classPath={}", theClassPath);
		String[] classPathList = theClassPath.split(File.pathSeparator);
		for (String classPath : classPathList) {
			MakeIndex makeindex = new MakeIndex();
			makeindex.make(classPath);
		}
		
		// Entries from addClassPath are indexed separately, since they reach java.class.path only
		// when createAppropriateGenerator calls setClassPath later.
		for (String classPath : this.classpaths) {
			MakeIndex makeindex = new MakeIndex();
			makeindex.make(classPath);
		}
		
		LOG.trace("return from traverseClassPath()");
	}
}
