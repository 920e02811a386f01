/*
 * Looks up a file by exact name anywhere under the classpath entries and returns its path. The
 * public methods turn a domain, feature or feature-package name into a file name through
 * NamingHelper and hand it to a new FilePathFinder. The finder walks each classpath entry
 * depth-first and stores the first match in featurePath, which both loop levels check so they can
 * stop early.
 */
package core.compileresources;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * finds the path of a file by its name under the classpath entries.
 * 
 *
 */
public class PathUtility {
  private static class FilePathFinder {

    /**
     * An empty value means nothing has been found yet. It is reset at the start of each
     * getFilePath call, so a reused finder starts over.
     */
    String featurePath;
    private static final Logger LOG = LoggerFactory.getLogger(FilePathFinder.class);

    public String getFilePath(String featureName) {
      featurePath = "";
      String[] classPaths = System.getProperty("java.class.path").split(File.pathSeparator);
      for (int i = 0; i < classPaths.length; i++) {
        traverse(new File(classPaths[i]), featureName);
        // Stops at the first classpath entry that yields a match, so earlier entries win over
        // later ones.
        if (!featurePath.isEmpty()) {
          break;
        }
      }
      // The Error message lists the full classpath that was searched.
      if (featurePath.isEmpty()) {
        throw new Error("cannot find " + featureName + " under classpaths: "
            + System.getProperty("java.class.path"));
      }

      LOG.debug("find: {}", featurePath);
      return featurePath;
    }

    /*
     * traverse each directory and check files and sub-directories
     */
    private void traverse(File dir, String filename) {
      // Any entry whose own name equals the target matches, whether it is a file or a directory,
      // and this includes a classpath root itself.
      if (dir.getName().equals(filename)) {
        featurePath = dir.toString();
      } else if (dir.isDirectory()) {
        String children[] = dir.list();
        for (int i = 0; i < children.length; i++) {
          traverse(new File(dir, children[i]), filename);
          if (!featurePath.isEmpty()) {
            break;
          }
        }
      }
    }
  }

  public String getDomainFilePath(String domainName) {
    FilePathFinder dp = new FilePathFinder();
    return dp.getFilePath(NamingHelper.getDomainNameWithExtension(domainName));
  }

  public String getFeatureFilePath(String featureName) {
    FilePathFinder fp = new FilePathFinder();
    return fp.getFilePath(NamingHelper.getFeatureFileNameWithExtension(featureName));
  }

  public String getFeaturePackageFilePath(String featureName) {
    FilePathFinder fp = new FilePathFinder();
    return fp.getFilePath(NamingHelper.getFpFileNameWithExtension(featureName));
  }

}
