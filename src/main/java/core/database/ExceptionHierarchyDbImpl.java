package core.database;

import core.compileresources.ExceptionHierarchyDb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the purpose of this class is to get the Java exception inheritance information. It connects to an
 * existing SQLite database: flx_exceptionHierarchy.db and provides interface to query: select exception,
 * baseException from ExceptionHierarchy where ... Exception names are matched by their simple name,
 * so we assume uniqueness of exception names.
 * 
 *
 */
public final class ExceptionHierarchyDbImpl implements ExceptionHierarchyDb {
  /**
   * the database connection
   */
  private Connection conn;
  /**
   * the database query statement
   */
  private Statement stat;
  /**
   * the database file name
   */
  private static final String dbName = "flx_exceptionHierarchy.db";
  private static final Logger LOG = LoggerFactory.getLogger(ExceptionHierarchyDbImpl.class);
  /**
   * The double-checked locking in initDb needs volatile to publish the reference across threads.
   */
  private static volatile ExceptionHierarchyDbImpl mydb;

  private static final String SQL_EXCEPTION = "SQL exception";

  /**
   * The pieces join as "... where exception like'%.<e>' and baseException like'%.<b>';". Names
   * therefore match the part after the last package dot, e.g. '%.IOException' matches
   * java.io.IOException.
   */
  private static final String sql1 =  "select exception, baseException from ExceptionHierarchy where exception like'%.";
  private static final String sql2 = "' and baseException like'%.";
  private static final String sql3 = "';";
  
  /**
   * Throws until initDb has been called.
   */
  public static ExceptionHierarchyDbImpl getDb() {
    if (mydb == null) {
      throw new RuntimeException("db not init");
    }
    return mydb;
  }

  /**
   * double-checked locking to initialize database once at beginning
   * 
   * @param dbFilePath the project location directory
   */
  public static void initDb(String dbFilePath) {
    // Only the first call's path counts; later calls with another path are ignored.
    if (mydb == null) {
      synchronized (ExceptionHierarchyDbImpl.class) {
        if (mydb == null) {
          ExceptionHierarchyDbImpl db = new ExceptionHierarchyDbImpl();
          db.constructMyDb(dbFilePath);
          mydb = db;
        }
      }
    }
  }

  private ExceptionHierarchyDbImpl() {

  }

  public void close() {
    try {
      /*
       * we end the connection and the statement
       */
      stat.close();
      conn.close();
    } catch (Exception ex) {
      LOG.error("Exception", ex);
    }
  }

  private void constructMyDb(String dbFilePath) {
    try {
      Class.forName("org.sqlite.JDBC");
      // The name is appended directly, so dbFilePath must end with a separator.
      String url = "jdbc:sqlite:" + dbFilePath + dbName;
      conn = DriverManager.getConnection(url);
      stat = conn.createStatement();
    } catch (Exception ex) {
      // Failures are only logged; stat stays null and query then returns null.
      LOG.error("Exception", ex);
    }
  }

  /*
   * doubles single quotes so a name cannot end the SQL string literal
   */
  private static String escape(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  @Override
  public boolean hasInheritance(String exception1, String exception2) {
    // True when a row links the two names in either direction.
    return isPreceding(exception1, exception2) || isSucceeding(exception1, exception2);
  }

  @Override
  public boolean isPreceding(String exception1, String exception2) {

    // isPreceding("IOException", "FileNotFoundException") searches for exception
    // '%.FileNotFoundException' with baseException '%.IOException'. It is true when exception1 is
    // recorded as a base of exception2.
    String stmt = sql1 + escape(exception2) + sql2 + escape(exception1) + sql3;
    LOG.debug(stmt);
    ResultSet resultSet = query(stmt);
    if (resultSet == null) {
      return false;
    }
    try {
      try {
        // Any matching row is enough.
        if (resultSet.next()) {
          return true;
        }
      } catch (SQLException ex) {
        LOG.error(SQL_EXCEPTION, ex);
      }
      // An SQL error while reading counts as false here, as in isSucceeding.
      return false;
    } finally {
      try {
        resultSet.close();
      } catch (SQLException ex) {
        LOG.error(SQL_EXCEPTION, ex);
      }
    }
  }

  public boolean isSucceeding(String exception1, String exception2) {
    // Arguments swapped relative to isPreceding: true when exception2 is recorded as a base of
    // exception1.
    ResultSet resultSet = query(sql1 + escape(exception1) + sql2 + escape(exception2) + sql3);
    if (resultSet == null) {
      return false;
    }
    try {
      try {
        if (resultSet.next()) {
          return true;
        }
      } catch (SQLException ex) {
        LOG.error(SQL_EXCEPTION, ex);
        return false;
      }
      return false;
    } finally {
      try {
        resultSet.close();
      } catch (SQLException ex) {
        LOG.error(SQL_EXCEPTION, ex);
      }
    }

  }

  private ResultSet query(String sql) {
    LOG.trace("enter query(sql={})", sql);
    try {
      if (stat != null) {
        // The single Statement is reused. Under JDBC, running the next query closes this
        // ResultSet, so read it fully before querying again.
        ResultSet rs = stat.executeQuery(sql);
        LOG.trace("return from query() with rs: {}", rs);
        return rs;
      }
    } catch (SQLException ex) {
      LOG.error(SQL_EXCEPTION, ex);
    }
    LOG.trace("return from query() with null");
    // Null means either no connection or a failed query.
    return null;
  }
}
