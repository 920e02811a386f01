/*
 * Copies each of three bundled SQLite database files from the classpath root into a project
 * directory, skipping any that already exist there. copyIfNotExists makes sure the directory ends
 * with a separator and returns it, so callers can append a file name to it directly.
 */
package core.database;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * copies the bundled database files into a project directory when they are missing there.
 * 
 *
 */
public class DbFile {
  static final String[] dbNames = {
      "flx_project.db",
      "flx_exceptionHierarchy.db",
      "flx_JavaLib.db"};
  private static final Logger LOG = LoggerFactory.getLogger(DbFile.class);

  private void copyfile(InputStream in, OutputStream out) {
    // Try-with-resources closes both streams even when copying fails. IO errors are logged, not
    // thrown.
    try (InputStream input = in; OutputStream output = out) {
      // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
      in.close();
      out.close();
      LOG.debug("File copied.");
    } catch (FileNotFoundException ex) {
      LOG.error("file not found in the specified directory.", ex);
    } catch (IOException ex) {
      LOG.error("IO exception", ex);
    }
  }

  /**
   * @param projectLocation the destination directory
   * @return the destination directory, ending with a separator
   */
  public String copyIfNotExists(String projectLocation) {

    String correctProjectLocation = projectLocation;
    if (!correctProjectLocation.endsWith(File.separator)) {
      correctProjectLocation = correctProjectLocation + File.separator;
    }
    for (String dbName : dbNames) {
      String dbFilePath = correctProjectLocation + dbName;
      File file = new File(dbFilePath);
      // Existing files are left untouched, so a database already in the project is never
      // overwritten.
      if (!file.exists()) {
        try {
          copyfile(this.getClass().getResourceAsStream("/" + dbName), new FileOutputStream(dbFilePath));
        } catch (FileNotFoundException ex) {
          LOG.error("File not found", ex);
        }
      }
    }
    return correctProjectLocation;
  }

}
