package main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs target/flxc.jar in its own JVM, as the README does, from a given working directory.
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
}
