package core.codegenerator;

import core.grammar.syntaxtree.ImportDeclaration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * --- CodeGenX3 ---
 *
 * Base Event Class Generator generates the base event class in java
 */
public class BaseEventClassGenerator {

	// define an output stream
	private Writer fw;
	// java interactive compiler instance
	private final InternalJavaCompiler icompiler;
	// domain name
	private final String identifier;
	// java file for base event class
	private String javaFileName;
	// definition of print writer
	private PrintWriter pw;

	private static final Logger LOG = LoggerFactory.getLogger(BaseEventClassGenerator.class);

    /**
     * Class constructor. Creates the base class for the events.
     *
     * @param inPackage - package info
     * @param identifier - name of the domain
     * @param eventList - list of the events
     * @param dv - domain visitor
     */
    public BaseEventClassGenerator(String inPackage, String identifier, LinkedList<String> eventList, DomainVisitor dv) {
		// The constructor opens <Domain>Event.java and writes only the package and imports.
		// write() must be called afterwards to finish the class, close the file and compile it.
		icompiler = dv.getIcompiler();
		try {
			// create file for the class java file
			javaFileName = dv.getFilePath() + File.separator + identifier + "Event.java";

			// For domain Foo the file is Foo + "Event.java", i.e. FooEvent.java, in the domain
			// visitor's file path.
			File file = new File(javaFileName);
			// The fileOutputStream is responsible for writing character
			// streams to a file
			fw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);

			// creates a PrintWriter object from given fileWriter instance
			pw = new PrintWriter(fw);
			// The package line goes through pw and the imports through the dumper. Both write to
			// fw.
			TreeDumper dumper = new TreeDumper(fw);
			pw.println("package " + inPackage + ";");

			//import used libs
			Vector<ImportDeclaration> imports = dv.getImports();
			if (!imports.isEmpty()) {
				for (int i = 0; i < imports.size(); i++) {
					ImportDeclaration entry = imports.get(i);

					entry.f0.accept(dumper);
					entry.f1.accept(dumper);
					entry.f2.accept(dumper);
					entry.f3.accept(dumper);
					entry.f4.accept(dumper);
				}
			}

		} catch (IOException ioe) {
			LOG.error("IO exception", ioe);
			throw new Error(ioe);
		}

		// Set only after the try; on an I/O error the constructor throws, so no object exists
		// without a file.
		this.identifier = identifier;
	}

    /**
     * Compiles the event class from java to class.
     */
    private void compileToClass() {
		File srcFile = new File(javaFileName);
		icompiler.compileToClass(srcFile);
	}

    /**
     * Writes the event class java file and compiles it to class.
     */
    public void write() {
		try {
			// writing class code
			pw.println("import java.io.Serializable;");
			// Empty subclass of FL_EVENT_STEM, so the domain's events share one base type.
			pw.println("public class " + identifier + "Event extends core.FL_EVENT_STEM implements Serializable{");
			pw.println("}");

			// close writer objects and discard any states
			pw.close();
			// Closed before compiling so the compiler reads the complete source.
			fw.close();
		} catch (IOException ioe) {
			LOG.error("IO exception", ioe);
			throw new Error(ioe);
		}

		//compile event class
		compileToClass();
	}
}
