/*
 * Runs the flxc jar on input without any of the language's files: too few arguments, and a plain
 * Java class. The class must compile without generating anything, while the run fills three SQLite
 * database files in the project root, one of them a class-path index.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlainJavaIT {

    @Test
    void fewerThanThreeArgumentsExitWithOne(@TempDir Path root) throws Exception {
        // With only two arguments, the jar exits with status 1.
        assertEquals(1, FlxcRun.run(root, "only", "two").status);
    }

    @Test
    void plainJavaFileCompilesToNothingAndIndexesTheClassPath(@TempDir Path root) throws Exception {
        Path source = Files.createDirectories(root.resolve("src/demo")).resolve("Util.java");
        Files.writeString(source, "package demo;\npublic class Util { int twice(int x) { return 2 * x; } }\n");

        // Run from the root, with the root as an absolute path, then the source folder and the
        // file name.
        FlxcRun first = FlxcRun.run(root, root.toString(), "src/demo", "Util.java");
        assertEquals(0, first.status, first.output);
        // A second run over the existing databases must also succeed.
        assertEquals(0, FlxcRun.run(root, root.toString(), "src/demo", "Util.java").status);

        for (String db : new String[] {"flx_project.db", "flx_exceptionHierarchy.db", "flx_JavaLib.db"}) {
            assertTrue(Files.size(root.resolve(db)) > 0, db);
        }
        // The class-path index maps the compiler's own main class to the jar it ran from.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + root.resolve("flx_project.db"));
                ResultSet rs = c.createStatement().executeQuery(
                        "select jarPath from UserDefineClassPath where className = 'main.Flxc'")) {
            assertTrue(rs.next());
            assertEquals(FlxcRun.JAR.getPath(), rs.getString(1));
        }
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + root.resolve("flx_project.db"));
                ResultSet rs = c.createStatement().executeQuery("select count(*) from UserDefineClassPath")) {
            // More than 1000 rows shows that far more than the project's one class was indexed.
            assertTrue(rs.getInt(1) > 1000);
        }
        // Only Util.java remains in src/demo.
        assertTrue(Files.list(root.resolve("src/demo")).count() == 1, "nothing generated");
    }
}
