package main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * Runs target/flxc.jar in its own JVM, as the README does, from a given working directory; with the
 * helpers the tests share around it.
 */
final class FlxcRun {

    static final File JAR = new File("target/flxc.jar").getAbsoluteFile();

    final int status;
    final String output;

    private FlxcRun(int status, String output) {
        this.status = status;
        this.output = output;
    }

    static FlxcRun run(Path workDir, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList("java", "-jar", JAR.getPath()));
        command.addAll(Arrays.asList(args));
        Path log = Files.createTempFile("flxc", ".log");
        Process process = new ProcessBuilder(command).directory(workDir.toFile())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        int status = process.waitFor();
        String output = Files.readString(log);
        Files.delete(log);
        return new FlxcRun(status, output);
    }

    /** The compiler's own jar and a project's bin, as one class loader like a user's class path. */
    static URLClassLoader loader(Path bin) throws IOException {
        return new URLClassLoader(new URL[] {JAR.toURI().toURL(), bin.toUri().toURL()},
                ClassLoader.getPlatformClassLoader());
    }

    /** Waits up to five seconds for the text that the generated code writes to become expected. */
    static void awaitText(CharSequence text, String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !text.toString().equals(expected); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, text.toString());
    }

    /** Copies a project tree, with or without the Java that earlier compiles generated into it. */
    static void copyTree(Path from, Path to, boolean withGeneratedJava) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path source : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(source).toString());
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else if (withGeneratedJava || !source.toString().endsWith(".java")) {
                    Files.copy(source, target);
                }
            }
        }
    }
}
