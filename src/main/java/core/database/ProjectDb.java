/*
 * Holds one SQLite connection for the process, created once by initDb and handed out by getDb. The
 * parameterized executeUpdate and query bind values by position into prepared statements, while
 * the single-argument forms run raw SQL on a shared Statement. Errors are logged rather than
 * thrown, and both query methods return null on failure or when no connection exists.
 */
package core.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProjectDb {

	private Connection conn;
	private Statement stat;
	/**
	 * Appended directly to dbFilePath, so the directory must end with a separator: "/tmp/" gives
	 * jdbc:sqlite:/tmp/flx_project.db.
	 */
	private static final String dbName = "flx_project.db";

	private static final Logger LOG = LoggerFactory
			.getLogger(ProjectDb.class);
	/**
	 * volatile makes the double-checked locking in initDb publish a fully built instance to other
	 * threads.
	 */
	private static volatile ProjectDb mydb = null;

	public static ProjectDb getDb() {
		if (mydb == null) {
			throw new RuntimeException("db not init");
		}
		return mydb;
	}

	public static void initDb(String dbFilePath) {
		if (mydb == null) {
			synchronized (ProjectDb.class) {
				if (mydb == null) {
					// Built in a local and assigned only after constructMyDb, so getDb never
					// returns a half-initialized object.
					final ProjectDb db = new ProjectDb();
					db.constructMyDb(dbFilePath);
					mydb = db;
				}
			}
		}
	}

	private ProjectDb() {
	}

	public void close() {
		try {
			stat.close();
			conn.close();
		} catch (Exception ex) {
			LOG.error("Exception", ex);
		}
	}

	private void constructMyDb(String dbFilePath) {
		try {
			Class.forName("org.sqlite.JDBC");
			final String url = "jdbc:sqlite:" + dbFilePath + dbName;
			conn = DriverManager.getConnection(url);
			stat = conn.createStatement();
		} catch (Exception ex) {
			LOG.error("Exception", ex);
		}
	}

	public void executeUpdate(final String query) {
		LOG.trace("enter executeUpdate(query={})", query);

		try {
			LOG.debug(query);
			stat.executeUpdate(query);
		} catch (final Exception ex) {
			LOG.error("Exception", ex);
		}
		LOG.trace("return from executeUpdate()");
	}

	public void executeUpdate(final String query, final Object... params) {
		LOG.trace("enter executeUpdate(query={})", query);

		// Try-with-resources closes the statement after each update.
		try (PreparedStatement ps = conn.prepareStatement(query)) {
			LOG.debug(query);
			bindParams(ps, params);
			ps.executeUpdate();
		} catch (final Exception ex) {
			LOG.error("Exception", ex);
		}
		LOG.trace("return from executeUpdate()");
	}

	public ResultSet query(final String query, final Object... params) {
		LOG.trace("enter query(query={})", query);

		try {
			if (conn != null) {
				PreparedStatement ps = conn.prepareStatement(query);
				try {
					bindParams(ps, params);
					// The statement closes when the caller closes the ResultSet, so callers must
					// close every result they receive.
					ps.closeOnCompletion();
					ResultSet result = ps.executeQuery();

					LOG.trace("return from query");
					return result;
				} catch (final SQLException ex) {
					// The statement is closed here because no ResultSet exists to close it.
					ps.close();
					throw ex;
				}
			}
		} catch (final SQLException ex) {
			LOG.error("SQL exception", ex);
		}
		LOG.trace("return from query with null");
		return null;
	}

	private static void bindParams(final PreparedStatement ps,
			final Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			// JDBC parameter indexes start at 1, so params[0] fills the first "?".
			ps.setObject(i + 1, params[i]);
		}
	}

	public ResultSet query(final String query) {
		LOG.trace("enter query(query={})", query);

		ResultSet result;
		try {
			if (stat != null) {
				// All raw queries share one Statement, and running another query on it closes the
				// previous ResultSet.
				result = stat.executeQuery(query);

				LOG.trace("return from query");
				return result;
			}
		} catch (final SQLException ex) {
			LOG.error("SQL exception", ex);
		}
		LOG.trace("return from query with null");
		return null;
	}
}
