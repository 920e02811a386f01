/*
 * Command-line entry point: checks for at least three arguments, adds an optional fourth as class
 * path, sets the project root, and compiles the root, package directory and file joined into one
 * path. Failures are logged and exit with status 1.
 */
package main;

import core.FleCompilerImpl;
import core.codegenerator.FleCompiler;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Flxc {

  private static final Logger LOG = LoggerFactory.getLogger(Flxc.class);

  /**
   * Lets the plain concatenation in main form a valid path, so src and pkg become src/pkg/ on a
   * slash-separated system.
   */
  private static String addSeparatorIfNot(final String str) {
    String ret = str;
    if (!ret.endsWith(File.separator)) {
      ret += File.separator;
    }
    return ret;
  }

  /**
   * Main method of the compiler.
   * Arguments: root directory, package directory, file name and an optional class path.
   */
  public static void main(final String... args) {

    System.out.println("******** FLXC - 3.071  ********");

    if (args.length < 3) {
      LOG.warn("bad");
      System.exit(1);
    }

    System.out.println("Processing " + args[2] + "\n");

    // try-with-resources closes the compiler on every path.
    try (FleCompiler compiler = new FleCompilerImpl(true)) {

      final String rootDir = addSeparatorIfNot(args[0]);
      final String packageDir = addSeparatorIfNot(args[1]);
      final String file = args[2];

      if (args.length > 3) {
        final String cp = args[3];
        compiler.addClassPath(cp);
      }
      compiler.setProjectLocation(rootDir);
      compiler.compile(rootDir + packageDir + file);
    } catch (final Exception ex) {
      LOG.error("Exception", ex);
      System.exit(1);
    }
  }

  private Flxc() {
  }

}
