/*
 * Holds one shared SQLite connection to flx_JavaLib.db, created once by initDb and returned by
 * getDb, which throws until initialization has succeeded. Queries and updates run on a single
 * shared Statement. Errors are logged and turn into a null result or no effect.
 */
package core.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JavaLibDb {

  private Connection conn;
  private static final String dbName = "flx_JavaLib.db";
  private Statement stat;
  private static final Logger LOG = LoggerFactory.getLogger(JavaLibDb.class);
  /**
   * Declared volatile so the unsynchronized checks in initDb and getDb see a fully built instance.
   */
  private static volatile JavaLibDb mydb;

  public static JavaLibDb getDb() {
    if (mydb == null) {
      throw new RuntimeException("db not init");
    }
    return mydb;
  }

  /**
   * double-checked locking to initialize database once at beginning
   * 
   * @param dbFilePath the directory holding the database file
   */
  public static void initDb(String dbFilePath) {
    // Only the first successful call's path counts; later paths are ignored.
    if (mydb == null) {
      synchronized (JavaLibDb.class) {
        if (mydb == null) {
          JavaLibDb db = new JavaLibDb();
          db.constructMyDb(dbFilePath);
          // The instance is published only when a statement was created, so a failed connect
          // leaves mydb null and a later initDb call can retry.
          if (db.stat != null) {
            mydb = db;
          }
        }
      }
    }
  }

  private JavaLibDb() {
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
      // dbFilePath is joined directly to the file name, so it must end with a separator, as the
      // path returned by DbFile.copyIfNotExists does.
      String url = "jdbc:sqlite:" + dbFilePath + dbName;
      conn = DriverManager.getConnection(url);
      stat = conn.createStatement();
    } catch (Exception ex) {
      LOG.error("Exception", ex);
    }
  }

  public void executeUpdate(String sql) {
    try {
      LOG.debug(sql);
      stat.executeUpdate(sql);
    } catch (Exception ex) {
      LOG.error("Exception", ex);
    }
  }

  /**
   * Per JDBC, running another query or update on the shared Statement closes any ResultSet
   * returned earlier.
   */
  public ResultSet query(String sql) {
    try {
      if (stat == null) {
        return null;
      }
      return stat.executeQuery(sql);
    } catch (SQLException ex) {
      LOG.error("SQL exception", ex);
      return null;
    }
  }
}
