/*
 * Drives the flxc jar through the home example in one shared temporary project. Each ordered test
 * compiles more of its files from the bin folder, then checks class files, generated Java,
 * serialized .cof resources or runtime behaviour that later tests rely on. Because @Order fixes
 * the sequence and the project is static, a test's inputs are the outputs of every lower-numbered
 * test. One test builds a feature model of the example with FMGeneration and checks two selections
 * with FMStaticChecking. The tests numbered 20 and up feed the compiler sources it must reject,
 * and check its message and that no class appears.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import core.fm.FM;
import core.fm.Feature;
import core.fm.generation.FMGeneration;
import core.fm.staticchecking.FMStaticChecking;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Compiles the README's example, file by file in the README's order, each run in its own JVM from
 * the project's bin folder; the harmless mistakes come last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExampleIT {

    /**
     * This is static so that JUnit creates one directory for the whole class, and every ordered
     * test sees the files the earlier ones produced.
     */
    @TempDir
    static Path project;

    /**
     * This is the compiler's working directory; generated classes and the CompileResourceFolder
     * land here.
     */
    static Path bin;
    /**
     * The home package's source folder, where the compiler writes generated .java files next to
     * the example sources.
     */
    static Path home;

    @BeforeAll
    static void copyExample() throws IOException {
        // Passing false skips any .java files in the example tree, so every generated source
        // checked below comes from this run.
        FlxcRun.copyTree(Path.of("examples/home/src"), project.resolve("src"), false);
        bin = Files.createDirectories(project.resolve("bin"));
        home = project.resolve("src/home");
    }

    /**
     * With workDir as the current directory, ".." is the project root and "../src" its source
     * folder. packageDir and file pick the one source to compile, e.g. "src/home" and "Press.e".
     */
    static FlxcRun compile(Path workDir, String packageDir, String file) throws Exception {
        return FlxcRun.run(workDir, "..", "src/" + packageDir, file, "../src");
    }

    /**
     * Files are compiled one run at a time, in the order given. A zero exit is not enough: the
     * output must also lack "Cannot compile file".
     */
    static void compileOk(String packageDir, String... files) throws Exception {
        for (String file : files) {
            FlxcRun run = compile(bin, packageDir, file);
            assertEquals(0, run.status, run.output);
            assertFalse(run.output.contains("Cannot compile file"), run.output);
        }
    }

    /**
     * Maps a dotted class name to its file under bin, e.g. "home.Press" to bin/home/Press.class.
     */
    static void assertClasses(String... classes) {
        for (String name : classes) {
            assertTrue(Files.exists(bin.resolve(name.replace('.', '/') + ".class")), name);
        }
    }

    /**
     * The .cof resources are Java-serialized objects. They are read back with ObjectInputStream
     * into whatever type was written.
     */
    static Object readCof(String name) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(
                new FileInputStream(bin.resolve("CompileResourceFolder").resolve(name).toFile()))) {
            return in.readObject();
        }
    }

    @Test
    @Order(1)
    void eventIsRecorded() throws Exception {
        compileOk("home", "Press.e");
        // The event definition list deserializes to a map keyed by event name.
        assertTrue(((Map<?, ?>) readCof("GlobalEventDefinitionList.cof")).containsKey("Press"));
    }

    @Test
    @Order(2)
    void combinationFunctionsBecomeInterfaces() throws Exception {
        compileOk("home", "BasePartialOrder.cf", "LevelPartialOrder.cf");
        assertClasses("home.BasePartialOrder", "home.LevelPartialOrder");
        // Whitespace is stripped so that the check on the generated interface header does not
        // depend on the generator's formatting.
        String child = Files.readString(home.resolve("LevelPartialOrder.java")).replaceAll("\\s", "");
        assertTrue(child.contains("interfaceLevelPartialOrder<E>extendsBasePartialOrder<E>"), child);
    }

    @Test
    @Order(3)
    void domainDataTypeImplementsItsCombinationFunction() throws Exception {
        // Relies on the two combination functions from the test before. Test 20 reproduces the
        // error when only BasePartialOrder is present.
        compileOk("ddt/lang", "Level.ddt");
        assertClasses("ddt.lang.Level");
        // The loader joins the jar and bin over the platform loader. Generated classes then
        // resolve core types from the jar and are reachable here only by reflection.
        try (URLClassLoader loader = FlxcRun.loader(bin)) {
            Class<?> level = loader.loadClass("ddt.lang.Level");
            Class<?> dinteger = loader.loadClass("ddt.lang.Dinteger");
            Object one = level.getConstructor(int.class).newInstance(1);
            Object two = dinteger.getConstructor(int.class).newInstance(2);
            // Level(1).lessThan(Dinteger(2)) must be true and largerThan false, so a Level
            // compares against a plain Dinteger.
            assertEquals(true, level.getMethod("lessThan", dinteger).invoke(one, two));
            assertEquals(false, level.getMethod("largerThan", dinteger).invoke(one, two));
        }
    }

    @Test
    @Order(4)
    void domainWritesItsClassesEventsAndEnum() throws Exception {
        // The domain compile must write four Java files into the home folder and compile each of
        // them.
        compileOk("home", "Home.d");
        for (String file : new String[] {"HomeDomain", "HomeEvent", "Press", "Mode"}) {
            assertTrue(Files.exists(home.resolve(file + ".java")), file);
        }
        assertClasses("home.HomeDomain", "home.HomeEvent", "home.Press", "home.Mode");
        assertTrue(Files.readString(home.resolve("Press.java")).contains("class Press extends HomeEvent"));
    }

    @Test
    @Order(5)
    void rmiDomainWritesTheNamingServer() throws Exception {
        compileOk("home", "Ring.e", "RMIHall.d");
        Path template = home.resolve("remote/namingServer/template");
        for (String file : new String[] {"ServerImp.java", "ServerInter.java", "ServerMain.java", "register_start_main.bat"}) {
            assertTrue(Files.exists(template.resolve(file)), file);
        }
        // The naming-server template must be written under home/remote/namingServer/template, and
        // its ServerMain must declare the package matching that path.
        assertTrue(Files.readString(template.resolve("ServerMain.java"))
                .startsWith("package home.remote.namingServer.template;"));
        assertClasses("home.RMIHallDomain", "home.Ring");
    }

    @Test
    @Order(6)
    void anchorFeatureCompiles() throws Exception {
        compileOk("home", "Lamp.af");
        assertClasses("home.LampFeature");
        // The anchor's generated Java carries its feature interaction table marker, and a
        // Lamp_FIT.cof is written. Test 21 depends on such a file being missing for its anchor.
        assertTrue(Files.readString(home.resolve("LampFeature.java")).contains("IntermediateInfo:FeatureInteractionTable"));
        assertTrue(Files.exists(bin.resolve("CompileResourceFolder/Lamp_FIT.cof")));
    }

    @Test
    @Order(7)
    void featuresCompile() throws Exception {
        compileOk("home", "Dimmer.f", "Saver.f");
        assertClasses("home.DimmerFeature", "home.SaverFeature");
        String saver = Files.readString(home.resolve("SaverFeature.java"));
        // Saver's generated Java must mark its anchor and keep the ! of its condition, with the
        // condition in parentheses.
        assertTrue(saver.contains("IntermediateInfo:anchorFeature"));
        assertTrue(saver.contains("(!HomeDomain.level.lessThan(HomeDomain.limit))"), "negated condition kept");
    }

    @Test
    @Order(8)
    void exceptionFeatureCompiles() throws Exception {
        compileOk("home", "Guard.ef");
        assertClasses("home.GuardFeature");
    }

    @Test
    @Order(9)
    void featurePackageCompiles() throws Exception {
        compileOk("home", "Room.fp");
        assertClasses("home.RoomFeaturePackage");
    }

    @Test
    @Order(10)
    void featurePackageRunsItsFeaturesInPrecedenceOrder() throws Exception {
        // Runs the package compiled in test 9 inside this JVM; its constructor takes the
        // StringBuffer that the features log to.
        try (URLClassLoader loader = FlxcRun.loader(bin)) {
            StringBuffer log = new StringBuffer();
            Object room = loader.loadClass("home.RoomFeaturePackage").getConstructor(StringBuffer.class).newInstance(log);
            // sendEvent is looked up by the FL_EVENT_STEM class from the same loader, because the
            // loader's parent is the platform loader and does not see the test's class path.
            Method send = room.getClass().getMethod("sendEvent", loader.loadClass("core.FL_EVENT_STEM"));
            Object press = loader.loadClass("home.Press").getConstructor(int.class).newInstance(1);
            send.invoke(room, press);
            // With HomeDomain.level untouched, one Press gives only Lamp's entry. awaitText polls
            // until the whole log equals the expected text or time runs out.
            FlxcRun.awaitText(log, "Lamp:dim ");
            // above the limit: Dimmer overrides Lamp, throws, Guard resumes, then Saver
            Object three = loader.loadClass("ddt.lang.Level").getConstructor(int.class).newInstance(3);
            // level is a static field, so set takes null as the instance. The second Press appends
            // to the same log, hence the cumulative expected text.
            loader.loadClass("home.HomeDomain").getField("level").set(null, three);
            send.invoke(room, press);
            FlxcRun.awaitText(log, "Lamp:dim Dimmer Guard Saver ");
        }
    }

    @Test
    @Order(11)
    void featureModelOfTheExampleChecksSelections() {
        // The source root with a trailing slash, then the package name.
        String[] args = {project.resolve("src") + "/", "home"};
        String xml = project.resolve("home-fm.xml").toString();
        // Each call adds one feature, by name and source extension, to the same XML file, which
        // FM.load then reads.
        FMGeneration.generateFM("Lamp", "af", xml, args);
        FMGeneration.generateFM("Dimmer", "f", xml, args);
        FMGeneration.generateFM("Saver", "f", xml, args);
        FMGeneration.generateFM("Room", "fp", xml, args);
        FM fm = FM.load(xml);
        assertEquals(Set.of("Lamp", "Dimmer", "Saver", "Room"),
                fm.getFeatureSet().stream().map(Feature::getName).collect(Collectors.toSet()));
        // Room, Lamp and Dimmer selected together must pass the check.
        FMStaticChecking.setSelectedFeature(fm, new String[] {"Room", "Lamp", "Dimmer"});
        assertTrue(FMStaticChecking.checking(fm));
        FMStaticChecking.setSelectedFeature(fm, new String[] {"Room", "Saver"});
        assertFalse(FMStaticChecking.checking(fm), "Saver without its anchor Lamp");
    }

    @Test
    @Order(20)
    void domainDataTypeBeforeItsCombinationFunctionIsReported(@TempDir Path other) throws Exception {
        // A fresh directory apart from the shared project, so this failing compile leaves the
        // outputs of tests 1 to 11 alone.
        Path otherBin = Files.createDirectories(other.resolve("bin"));
        // Copies sources only, without generated Java. The three database files from the shared
        // project's root are copied alongside.
        FlxcRun.copyTree(project.resolve("src"), other.resolve("src"), false);
        for (String db : new String[] {"flx_project.db", "flx_JavaLib.db", "flx_exceptionHierarchy.db"}) {
            Files.copy(project.resolve(db), other.resolve(db));
        }
        // Only BasePartialOrder is compiled here, so LevelPartialOrder is absent when Level.ddt is
        // compiled.
        assertEquals(0, compile(otherBin, "home", "BasePartialOrder.cf").status);
        FlxcRun run = compile(otherBin, "ddt/lang", "Level.ddt");
        assertNotEquals(0, run.status);
        assertTrue(run.output.contains("the combination function does not exist, please compile it first!"), run.output);
    }

    @Test
    @Order(21)
    void featureWhoseAnchorIsNotCompiledIsReported() throws Exception {
        // Orphan names an anchor, Nobody, that was never compiled.
        Files.writeString(home.resolve("Orphan.f"), "package home;\nimport core.*;\nimport ddt.lang.*;\n"
                + "feature Orphan {\n  uses : Home;\n  anchor : Nobody;\n"
                + "  press : when (all) do (Press p) { log.append(\"Orphan \"); }\n}\n");
        FlxcRun run = compile(bin, "home", "Orphan.f");
        assertNotEquals(0, run.status);
        // The compiler reports the missing Nobody_FIT.cof, and no Orphan class is written.
        assertTrue(run.output.contains("Target file : Nobody_FIT.cof"), run.output);
        assertFalse(Files.exists(bin.resolve("home/OrphanFeature.class")));
    }

    @Test
    @Order(22)
    void unresolvedInteractionInAPackageIsReported() throws Exception {
        // Blinker compiles on its own. The failure only appears when the package Duo puts it
        // together with Lamp, Dimmer and Guard.
        Files.writeString(home.resolve("Blinker.f"), "package home;\nimport core.*;\nimport ddt.lang.*;\n"
                + "feature Blinker {\n  uses : Home;\n  anchor : Lamp;\n  priorityPrecedence(Blinker, Lamp);\n"
                + "  press : when (level.largerThan(limit)) do (Press p) { log.append(\"Blinker \"); }\n}\n");
        compileOk("home", "Blinker.f");
        Files.writeString(home.resolve("Duo.fp"), "package home;\nimport core.*;\nimport ddt.lang.*;\n"
                + "feature package Duo {\n  features : Lamp, Dimmer, Blinker, Guard;\n}\n");
        FlxcRun run = compile(bin, "home", "Duo.fp");
        assertNotEquals(0, run.status);
        assertTrue(run.output.contains("Unresolved feature level interaction between"), run.output);
        assertFalse(Files.exists(bin.resolve("home/DuoFeaturePackage.class")));
    }

    @Test
    @Order(23)
    void packageListingAnUncompiledFeatureIsReported() throws Exception {
        // Ghost has no source and no generated Java anywhere in the project.
        Files.writeString(home.resolve("Ghostly.fp"), "package home;\nimport core.*;\n"
                + "feature package Ghostly {\n  features : Lamp, Ghost;\n}\n");
        FlxcRun run = compile(bin, "home", "Ghostly.fp");
        assertNotEquals(0, run.status);
        // The package compile looks for each listed feature's generated Java under the name plus
        // "Feature", here GhostFeature.java.
        assertTrue(run.output.contains("cannot find GhostFeature.java"), run.output);
    }
}
