/*
 * Compiles the park project in stages with the flxc jar, and tests each language feature by
 * editing a source in a fresh copy of a stage. Each test recompiles what the edit touches and, in
 * most tests, runs the generated package or feature through reflection. compileStages builds the
 * two stages once in static temporary folders. Every test copies one of them into its own folder,
 * so the stages themselves are never changed. edit fails when its target text is missing, which
 * keeps the edits tied to the actual sources. Runs write to a StringBuilder journal, which
 * awaitText compares with the exact expected sequence.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The park project (src/test/resources/park: events Arrive and Depart, the domain Park, the anchor
 * Gate, the features Barrier and Counter, the exception feature Alarm and the package Lot), compiled
 * file by file from its bin folder as the README does. Each test starts from a copy of a compiled
 * stage and changes one file.
 */
class ParkIT {

    /** Events, combination function and domain data type compiled. */
    @TempDir
    static Path beforeDomain;

    /** Also the domain, the anchor and both features compiled. */
    @TempDir
    static Path beforeAlarm;

    /**
     * beforeAlarm is a copy of all of beforeDomain, bin and root database files included, with
     * more compiled on top. Alarm.ef and Lot.fp are left for the tests to compile after their
     * edits.
     */
    @BeforeAll
    static void compileStages() throws Exception {
        // Passing true keeps any Java sources that ship with the resources.
        FlxcRun.copyTree(Path.of("src/test/resources/park"), beforeDomain.resolve("src"), true);
        Files.createDirectories(beforeDomain.resolve("bin"));
        // Each file is a separate compiler run, in the order listed.
        compileOk(beforeDomain, "park/Arrive.e", "park/Depart.e", "park/SpotPartialOrder.cf", "ddt/lang/Spots.ddt");
        FlxcRun.copyTree(beforeDomain, beforeAlarm, true);
        compileOk(beforeAlarm, "park/Park.d", "park/Gate.af", "park/Barrier.f", "park/Counter.f");
    }

    @Test
    void anchorOnADomainWhoseResourcesAllHaveInitialisersCompiles(@TempDir Path project) throws Exception {
        // Starts before the domain, so Park.d can be edited and then recompiled along with its
        // dependants.
        FlxcRun.copyTree(beforeDomain, project, true);
        // Gives the journal resource an initialiser; the anchor and the feature are expected to
        // compile once it has one.
        edit(project, "park/Park.d", "static StringBuilder journal releaseBy",
                "static StringBuilder journal = new StringBuilder() releaseBy");
        compileOk(project, "park/Park.d", "park/Gate.af", "park/Barrier.f");
        assertTrue(Files.exists(project.resolve("bin/park/GateFeature.class")));
        assertTrue(Files.exists(project.resolve("bin/park/BarrierFeature.class")));
    }

    @Test
    void programUnitResourceIsReleasedWhenItsUnitEnds(@TempDir Path project) throws Exception {
        FlxcRun.copyTree(beforeAlarm, project, true);
        // Adds a resources block to the Gate anchor itself, placed before its arrive unit.
        edit(project, "park/Gate.af", "  arrive :", "  resources {\n"
                + "    java.io.StringWriter tally = new java.io.StringWriter() releaseBy { tally.flush(); };\n  }\n  arrive :");
        // Declares a resource inside the depart unit; its releaseBy block writes "released " into
        // the journal.
        edit(project, "park/Gate.af", "journal.append(\"gate-depart \");",
                "java.io.StringWriter w = new java.io.StringWriter() releaseBy { w.close(); journal.append(\"released \"); };\n"
                        + "    w.write(\"x\");\n    journal.append(\"gate-depart \");");
        // Only the anchor is recompiled; the rest of beforeAlarm stays as built.
        compileOk(project, "park/Gate.af");
        try (URLClassLoader loader = FlxcRun.loader(project.resolve("bin"))) {
            StringBuilder journal = new StringBuilder();
            // GateFeature is built and sent the event directly, without a package.
            Object gate = loader.loadClass("park.GateFeature").getConstructor(StringBuilder.class).newInstance(journal);
            send(loader, gate, "park.Depart", 1);
            // "released " following "gate-depart " shows that the release runs after the unit
            // body.
            FlxcRun.awaitText(journal, "gate-depart released ");
        }
    }

    @Test
    void exceptionFeatureOnANamedUnitResumesIt(@TempDir Path project) throws Exception {
        // Barrier's arrive unit is named directly in Alarm's throw clause.
        runAlarmOnAFullLot(project, "throw when (when (spots.equalsTo(full)) do (Arrive))", "throw when (Barrier.arrive)",
                "barrier-down alarm count-depart ");
    }

    @Test
    void exceptionFeatureOnAllUnitsResumesTheOneThatThrows(@TempDir Path project) throws Exception {
        // The same run, with the throw clause widened to all units.
        runAlarmOnAFullLot(project, "throw when (when (spots.equalsTo(full)) do (Arrive))", "throw when (all)",
                "barrier-down alarm count-depart ");
    }

    @Test
    void retryOfAQualifiedExceptionRunsTheUnitAgain(@TempDir Path project) throws Exception {
        // Turns Alarm's resume into two retries. The original run plus two retries gives three
        // barrier-down alarm pairs before the Depart's count-depart.
        runAlarmOnAFullLot(project, "@resume", "@retry 2",
                "barrier-down alarm barrier-down alarm barrier-down alarm count-depart ");
    }

    /** Counter's arrive carries a qualifier; here every unit on Depart carries one too. */
    @Test
    void qualifiedUnitRunsOnlyForEventsThatMeetItsQualifier(@TempDir Path project) throws Exception {
        // Starts from beforeDomain, so the domain and both edited files are compiled again
        // together with Alarm and Lot.
        FlxcRun.copyTree(beforeDomain, project, true);
        // The Depart units of both the anchor and Counter get the qualifier gate > 0.
        edit(project, "park/Gate.af", "do (Depart l)", "do (Depart(gate > 0) l)");
        edit(project, "park/Counter.f", "do (Depart l)", "do (Depart(gate > 0) l)");
        compileOk(project, "park/Park.d", "park/Gate.af", "park/Barrier.f", "park/Counter.f", "park/Alarm.ef",
                "park/Lot.fp");
        try (URLClassLoader loader = FlxcRun.loader(project.resolve("bin"))) {
            StringBuilder journal = new StringBuilder();
            Object lot = newLot(loader, journal);
            // Two Arrives, then two Departs, each built from its int arguments. Under the gate > 0
            // qualifier, the journal expects a single count-depart for the two Departs.
            send(loader, lot, "park.Arrive", 1, 2);
            send(loader, lot, "park.Arrive", 2, 0);
            send(loader, lot, "park.Depart", 0);
            send(loader, lot, "park.Depart", 1);
            FlxcRun.awaitText(journal, "gate-open:1 count:2 gate-open:2 count-depart ");
        }
    }

    /** A feature with no precedence list is not executable; the package builds it and runs its unit. */
    @Test
    void featureWithoutPrecedenceListRunsInThePackage(@TempDir Path project) throws Exception {
        FlxcRun.copyTree(beforeDomain, project, true);
        // Tick carries one int qualifier, n, which its constructor sets.
        Files.writeString(project.resolve("src/park/Tick.e"), "package park;\nimport core.*;\n"
                + "public event Tick {\n  qualifier int n;\n  public Tick(int n) { this.n = n; }\n}\n");
        // Clock has no precedence list. Its tick unit counts each Tick and logs its n.
        Files.writeString(project.resolve("src/park/Clock.f"), "package park;\nimport core.*;\nimport ddt.lang.*;\n"
                + "feature Clock {\n  uses : Park;\n  anchor : Gate;\n  updatable {\n    int ticks = 0;\n  }\n"
                + "  tick : when (all) do (Tick t) {\n    ticks++;\n    journal.append(\"tick:\" + t.n + \" \");\n  }\n}\n");
        // Registers Tick in the domain and Clock in the package. Tick.e is then compiled before
        // Park.d, and every dependant after it.
        edit(project, "park/Park.d", "event Depart;", "event Depart;\n  event Tick;");
        edit(project, "park/Lot.fp", "Counter, Alarm;", "Counter, Clock, Alarm;");
        compileOk(project, "park/Tick.e", "park/Park.d", "park/Gate.af", "park/Barrier.f", "park/Counter.f",
                "park/Clock.f", "park/Alarm.ef", "park/Lot.fp");
        try (URLClassLoader loader = FlxcRun.loader(project.resolve("bin"))) {
            StringBuilder journal = new StringBuilder();
            // The journal shows that Clock's unit ran inside the package with n = 7.
            send(loader, newLot(loader, journal), "park.Tick", 7);
            FlxcRun.awaitText(journal, "tick:7 ");
        }
    }

    /**
     * Local events reach the local units of the package and of Counter, whose qualifier holds for gate 1
     * alone; a plain event reaches neither.
     */
    @Test
    void localEventRunsTheLocalUnitsOfItsDestination(@TempDir Path project) throws Exception {
        FlxcRun.copyTree(beforeAlarm, project, true);
        // Counter gets its own domain block, with tally starting at 5, that declares Depart.
        edit(project, "park/Counter.f", "  anchor : Gate;", "  anchor : Gate;\n  domain { int tally = 5; event Depart; }");
        // Adds a unit for local Depart events with the qualifier gate == 1.
        edit(project, "park/Counter.f", "count-depart \");\n  }", "count-depart \");\n  }\n"
                + "  recount : when (all) do (local event Depart(gate == 1) l) {\n    tally++;\n"
                + "    journal.append(\"local-depart:\" + tally + \" \");\n  }");
        // The package gets rounds, starting at 5, and its own local Depart unit.
        edit(project, "park/Lot.fp", "Counter);", "Counter);\n  domain { int rounds = 5; event Depart; }\n"
                + "  tour : when (all) do (local event Depart d) {\n    rounds++;\n"
                + "    journal.append(\"lot-local:\" + rounds + \" \");\n  }");
        compileOk(project, "park/Counter.f", "park/Alarm.ef", "park/Lot.fp");
        try (URLClassLoader loader = FlxcRun.loader(project.resolve("bin"))) {
            StringBuilder journal = new StringBuilder();
            Object lot = newLot(loader, journal);
            // A separate Counter instance serves as a destination for the two-argument sendEvent.
            Object counter = loader.loadClass("park.CounterFeature").getConstructor(StringBuilder.class).newInstance(journal);
            Class<?> stem = loader.loadClass("core.FL_EVENT_STEM");
            // This overload takes the destination first, then the event.
            Method local = lot.getClass().getMethod("sendEvent", Object.class, stem);
            // Sent to the package itself: rounds goes from 5 to 6, giving "lot-local:6".
            local.invoke(lot, lot, loader.loadClass("park.Depart").getConstructor(int.class).newInstance(1));
            // Sent to Counter with 1: the qualifier holds and tally goes from 5 to 6, giving
            // "local-depart:6".
            local.invoke(lot, counter, loader.loadClass("park.Depart").getConstructor(int.class).newInstance(1));
            // With 2, the gate == 1 qualifier fails, so nothing is logged.
            local.invoke(lot, counter, loader.loadClass("park.Depart").getConstructor(int.class).newInstance(2));
            // The plain send reaches neither local unit and adds only count-depart.
            send(loader, lot, "park.Depart", 1);
            FlxcRun.awaitText(journal, "lot-local:6 local-depart:6 count-depart ");
        }
    }

    /** Neither file declares imports of its own. */
    @Test
    void subdomainAndCombinationFunctionWithoutImportsOrMembersCompile(@TempDir Path project) throws Exception {
        FlxcRun.copyTree(beforeAlarm, project, true);
        // Hall extends Park and declares neither imports nor methods.
        Files.writeString(project.resolve("src/park/Hall.d"), "package park;\ndomain Hall extends Park {\n"
                + "  public static int n = 0;\n}\n");
        Files.writeString(project.resolve("src/park/NoOrder.cf"), "package park;\ncombinationFunction NoOrder<E> {\n}\n");
        compileOk(project, "park/Hall.d", "park/NoOrder.cf");
        // The subdomain's class takes the Domain suffix, while the combination function keeps its
        // bare name.
        assertTrue(Files.exists(project.resolve("bin/park/HallDomain.class")));
        assertTrue(Files.exists(project.resolve("bin/park/NoOrder.class")));
    }

    /** The package's own unit on any event, with a when statement, runs for every event. */
    @Test
    void packageUnitOnAnyEventWithAWhenStatementRuns(@TempDir Path project) throws Exception {
        FlxcRun.copyTree(beforeAlarm, project, true);
        // Puts the package itself first in both precedence lists, and adds a unit on any event
        // whose body branches with a when statement.
        edit(project, "park/Lot.fp", "straightPrecedence(Barrier, Counter);", "straightPrecedence(Lot, Barrier, Counter);\n"
                + "  straightPrecedence(Lot, Gate);\n  watch : when (all) do (any e) {\n"
                + "    when (ParkDomain.served > 100) {\n      journal.append(\"busy \");\n    } else {\n"
                + "      journal.append(\"watch \");\n    }\n  }");
        compileOk(project, "park/Alarm.ef", "park/Lot.fp");
        try (URLClassLoader loader = FlxcRun.loader(project.resolve("bin"))) {
            StringBuilder journal = new StringBuilder();
            send(loader, newLot(loader, journal), "park.Depart", 1);
            // "watch" means the else branch ran: ParkDomain.served is not above 100 in this fresh
            // run.
            FlxcRun.awaitText(journal, "watch count-depart ");
        }
    }

    /** Barrier throws an exception whose argument allocates a class that is no exception. */
    @Test
    void throwWhoseArgumentAllocatesAnotherClassCompiles(@TempDir Path project) throws Exception {
        FlxcRun.copyTree(beforeDomain, project, true);
        // The exception's argument now builds a StringBuilder and converts it to a String; only
        // compilation is checked.
        edit(project, "park/Barrier.f", "TimeoutException(\"full\")", "TimeoutException(new StringBuilder(\"full\").toString())");
        compileOk(project, "park/Park.d", "park/Gate.af", "park/Barrier.f");
    }

    /**
     * Compiles Alarm.ef, with one change, and Lot.fp in a copy of the stage before Alarm, then sends
     * an Arrive, which Barrier answers by throwing when no spot is free, and a Depart.
     */
    static void runAlarmOnAFullLot(Path project, String from, String to, String expected) throws Exception {
        // Each call copies beforeAlarm afresh, so its single Alarm.ef edit never reaches other
        // tests.
        FlxcRun.copyTree(beforeAlarm, project, true);
        edit(project, "park/Alarm.ef", from, to);
        compileOk(project, "park/Alarm.ef", "park/Lot.fp");
        try (URLClassLoader loader = FlxcRun.loader(project.resolve("bin"))) {
            StringBuilder journal = new StringBuilder();
            Object lot = newLot(loader, journal);
            // Zero free spots, set on the static ParkDomain.spots before any event, so the
            // following Arrive makes Barrier throw.
            Object none = loader.loadClass("ddt.lang.Spots").getConstructor(int.class).newInstance(0);
            loader.loadClass("park.ParkDomain").getField("spots").set(null, none);
            // Arrive takes two ints. The expected text ends with the count-depart of the Depart
            // sent after it.
            send(loader, lot, "park.Arrive", 3, 1);
            send(loader, lot, "park.Depart", 1);
            FlxcRun.awaitText(journal, expected);
        }
    }

    /**
     * Each call builds a new package instance that writes to the given journal.
     */
    static Object newLot(ClassLoader loader, StringBuilder journal) throws Exception {
        return loader.loadClass("park.LotFeaturePackage").getConstructor(StringBuilder.class).newInstance(journal);
    }

    /**
     * Splits a path such as "park/Arrive.e" into the folder "src/park" and the file name
     * "Arrive.e", then runs the compiler from the project's bin.
     */
    static void compileOk(Path project, String... files) throws Exception {
        for (String file : files) {
            Path path = Path.of(file);
            FlxcRun run = FlxcRun.run(project.resolve("bin"), "..", "src/" + path.getParent(),
                    path.getFileName().toString(), "../src");
            assertEquals(0, run.status, run.output);
            assertFalse(run.output.contains("Cannot compile file"), run.output);
        }
    }

    static void edit(Path project, String file, String from, String to) throws IOException {
        Path path = project.resolve("src").resolve(file);
        String text = Files.readString(path);
        // A missing from text fails the test instead of leaving the file unchanged. replace swaps
        // every occurrence, not only the first.
        assertTrue(text.contains(from), from);
        Files.writeString(path, text.replace(from, to));
    }

    /** Sends a new event, built from int arguments, through the instance's sendEvent. */
    static void send(ClassLoader loader, Object target, String event, Object... args) throws Exception {
        // Every argument is taken as an int, so the constructor looked up has that many int
        // parameters, e.g. two for Arrive(3, 1). newInstance unboxes the boxed Integers.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, int.class);
        Object e = loader.loadClass(event).getConstructor(types).newInstance(args);
        // The parameter type comes from the same loader as the target, because the test's own
        // class path is not a parent of that loader.
        Method send = target.getClass().getMethod("sendEvent", loader.loadClass("core.FL_EVENT_STEM"));
        send.invoke(target, e);
    }
}
