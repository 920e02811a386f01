package core.codegenerator;

import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.NamingHelper;
import core.compileresources.PathUtility;
import core.compileresources.ResumeHandlerInfo;
import core.grammar.syntaxtree.AnchorFeatureDeclaration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates <Name>Feature.java for an anchor feature: a class extending <Domain>Domain with
 * constructors, accessors, handlers and an event consumer thread.
 */
public class AnchorFeatureVisitor extends FeatureVisitor {

	// vector to save the domain resources
	private List<String> resourcesOrderVec = new ArrayList<>();
	private static final Logger LOG = LoggerFactory.getLogger(AnchorFeatureVisitor.class);

	/**
	 * Class constructor
	 * 
	 * @param cor
	 * @param cow
	 */
	public AnchorFeatureVisitor(CompileObjectReader cor, CompileObjectWriter cow) {
		super(cor, cow);
	}

	/**
	 * Returns the clone() method source written into the generated feature class.
	 * 
	 * @return source of the clone method
	 */
	public String cloneMethod() {
		// Object.clone makes a shallow copy. The generated class implements Cloneable, so the
		// declared exception is not thrown in practice.
		return " public Object clone() throws CloneNotSupportedException { return super.clone(); }";
	}

	/**
	 * table is inherited. visit() refuses to generate anything when it is null.
	 */
	protected boolean isFeatureInteractionTableSet() {
		return table != null;
	}

	/**
	 * The visitor to the anchor feature
	 */
	@Override
	public void visit(AnchorFeatureDeclaration node) {

		// store the current feature
		myFeatureName = node.f1.toString();
		// domain used by the current feature
		domainUsed = node.f3.f2.toString();
		// write the current feature name to the anchor feature list
		compileObjectWriter.writeAnchorFeatureToList(myFeatureName);

		// if feature-interaction-table is not set
		if (!isFeatureInteractionTableSet()) {
			// print error message
			LOG.error("{}'s Feature Interaction Table wasn't set, code generation aborted.", myFeatureName);
			// Thrown before the feature file is opened, so no partial file is left. The name has
			// already been added to the anchor and feature lists by then.
			LOG.error("Please make sure this class's setFeatureInteractionTable method was called");
			// abort code generation
			throw new IllegalStateException("FIT is not set");
		}

		// Get feature file name
		String fileName = NamingHelper.getFeatureFileNameWithExtension(myFeatureName);
		// define an output stream
		Writer fw = null;
		// write current feature name into feature list file
		compileObjectWriter.writeFeatureNames(myFeatureName);
		// Cleared so that, if opening the file fails, the finally block does not close a writer
		// left over from an earlier visit.
		printWriter = null;
		try {
			// create feature file
			File file = new File(filePath + File.separator + fileName);
			// The fileOutputStream is responsible for writing character
			// streams to a file
			fw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			// set the printWriter to print current feature definition
			setUpPrintWriter(fw);
			// Traversing the syntax tree
			dumper = new TreeDumper(fw);

			// collects the used resume handler methods
			Set<ResumeHandlerInfo> resumeHandlerNames = new HashSet<>();
			// set the resume handler methods
			dumper.setResumeHandlerNames(resumeHandlerNames);

			// feature generator (FeatureGenerator)
			fg.setPrintWriter(printWriter);

			// Package and imports must come before the class declaration in the generated file.
			if (packageDeclaration != null) {
				packageDeclaration.accept(this);
			}

			// check if import declaration exists
			if (importDecl.size() != 0) {
				for (int i = 0; i < importDecl.size(); i++) {
					visit(importDecl.get(i));
				}
			}

			// import the used libs
			printWriter.println("import java.rmi.*;");
			printWriter.println("import java.io.Serializable;");
			printWriter.println("import java.util.HashMap;");
			printWriter.println("import java.util.Map;");
			printWriter.println("import java.util.List;");
			printWriter.println("import java.util.LinkedList;");
			printWriter.println("import rmi.RMIService;");
			printWriter.println("import java.util.concurrent.Executors;");
			printWriter.println("import java.util.concurrent.ExecutorService;");
			printWriter.println();

			// write anchor feature java file
			printWriter.print("public class ");
			// With feature X and domain D this prints "public class XFeature extends DDomain
			// implements Serializable, Cloneable", then node.f2.
			node.f1.accept(dumper);
			printWriter.print("Feature extends ");
			node.f3.accept(this);
			printWriter.print("Domain implements Serializable, Cloneable ");
			node.f2.accept(dumper);
			printWriter.println();
			printWriter.println();

			// variable to check whether the current feature instance is
			// activated or not
			printWriter.println("private boolean activated = true;");

			// write the upcoming event
			printWriter.println("public FL_EVENT_STEM when_event_variable;");

			writeCurrentStateQueue();

			// write the event buffer object
			printWriter.println("public EventBuffer<FL_EVENT_STEM> sharedBuffer;");

			// getter for the sharedBuffer
			printWriter.println("public EventBuffer<FL_EVENT_STEM> getSharedBuffer(){");
			printWriter.println("return this.sharedBuffer;");
			printWriter.println("}");

			// clone method
			printWriter.println(cloneMethod());

			// activate method
			printWriter.println("public void activate() { }");

			// deactivate method
			printWriter.println("public void deactivate() { }");

			// isActivated method
			printWriter.println("public boolean isActivated() { return activated; }");
			// get the used resources from domain class as a table of resource
			// name
			Map<String, String> resourceTable = compileObjectReader.getDomainResources(domainUsed);
			// get the resource declared orders within the class
			resourcesOrderVec = compileObjectReader.getResourcesOrderFromDomain(domainUsed);

			// No-argument constructor; it only calls super() and initialises the current state.
			// With no resource parameters the constructor below is the no-argument one.
			if (!resourcesOrderVec.isEmpty()) {
				printWriter.println();
				printWriter.print("public ");
				node.f1.accept(dumper);
				printWriter.print("Feature");
				printWriter.println("()");

				// throw exception to feature constructor method
				if (domainUsed.contains("RMI")) {
					// Added only when the domain name contains "RMI". The same rule applies to the
					// second constructor.
					printWriter.print("throws RemoteException");
				}
				printWriter.println("{");
				printWriter.println("super();");

				writeCurrentStatusIntialization();
				printWriter.println("}");
			}

			// generate the current feature class constructor
			printWriter.print("public ");
			node.f1.accept(dumper);
			printWriter.print("Feature(");

			// check if the current resource is the first resource in the domain
			boolean isFirstResource = true;
			// Parameters follow the domain's declaration order, with " , " only between entries.
			// For resources [a, b] of types int and String this gives "(int a , String b)"; with
			// no resources it gives "()".
			for (int i = 0; i < resourcesOrderVec.size(); i++) {
				// getting the current resource
				String currentResourceIdentifier = resourcesOrderVec.get(i);

				// if it is first resource in the domain
				if (isFirstResource) {
					// add it as parameter to the current feature
					printWriter.print(resourceTable.get(currentResourceIdentifier) + " " + currentResourceIdentifier);
					isFirstResource = false;
				} else {
					// add it as parameter to the current feature
					printWriter
							.print(" , " + resourceTable.get(currentResourceIdentifier) + " " + currentResourceIdentifier);
				}
			}
			// closing the feature constructor signature
			printWriter.print(")");
			// throw exception from the constructor
			if (domainUsed.contains("RMI")) {
				printWriter.print("throws RemoteException");
			}
			printWriter.println();
			printWriter.println("{");
			printWriter.println("super();");

			// create an instance of IntermediateInfoBase64
			IntermediateInfoHandler iih = new IntermediateInfoBase64();
			// create an instance of PathUtility
			PathUtility pu = new PathUtility();
			// get the domain path
			String domainPath = pu.getDomainFilePath(domainUsed);
			// define and get a table for domain initialization statements
			@SuppressWarnings("unchecked")
			Hashtable<String, String> domainInitiationStatement = (Hashtable<String, String>) iih
					.infoRead(domainPath, "domainInitiationStatement");

			// check if the domain initialization table exists
			if (domainInitiationStatement != null) {
				// get all the keys of the table
				Set<String> keys = domainInitiationStatement.keySet();
				// Hashtable order is unspecified, so these statements come out in no fixed order.
				// Key and value are joined with nothing between them and end with ";".
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String domainAndVariables = it.next();
					String statement = domainInitiationStatement.get(domainAndVariables);
					printWriter.println(domainAndVariables + statement + ";");
				}
			}

			// resources initialization
			for (String currentResourceIdentifier : resourceTable.keySet()) {

				// Copies each constructor parameter into the domain's field of the same name, e.g.
				// "DDomain.a = a;".
				printWriter.println(domainUsed + "Domain." + currentResourceIdentifier + " = " + currentResourceIdentifier
						+ ";");
			}

			writeCurrentStatusIntialization();

			// The buffer must exist before the consumer is created, because Consumer keeps the
			// reference it is given.
			printWriter.println("sharedBuffer = new EventBuffer<FL_EVENT_STEM>();");
			printWriter.println("ExecutorService threadExecuter = Executors.newCachedThreadPool();");
			// Consumer is written inside the constructor body, so it becomes a local class of the
			// generated constructor.
			writeConsumerClass();
			printWriter.println("Consumer consumer = new Consumer(sharedBuffer);");
			printWriter.println("threadExecuter.execute(consumer);");
			printWriter.println("}");

			if (node.f5.present()) // data members
			{
				// A fresh table for each feature keeps members of earlier features out of this
				// feature's accessors. node.f5.accept fills it.
				dataMemberTable = new Hashtable<>();

				// get data members
				node.f5.accept(this);

				if (dataMemberTable.size() > 0) {

					printWriter.println();
					printWriter.println();

					// get and set methods for the data.
					Enumeration<String> dataMembersEnum = dataMemberTable.keys();

					// For member count of type int this writes get_count() and set_count(int
					// count). Enumeration order is unspecified.
					while (dataMembersEnum.hasMoreElements()) {

						String memberName = dataMembersEnum.nextElement();

						String dataType = dataMemberTable.get(memberName);

						// getter

						printWriter.print("public " + dataType + " get_" + memberName + " () {");
						printWriter.println();
						printWriter.print("\treturn this." + memberName + ";");
						printWriter.println();
						printWriter.println("}");
						printWriter.println();
						printWriter.println();

						// setter

						printWriter.print("public void set_" + memberName + " (" + dataType + " " + memberName + ") {");
						printWriter.println();
						printWriter.print("\tthis." + memberName + " = " + memberName + ";");
						printWriter.println();
						printWriter.println("}");
						printWriter.println();
					}
				}
				printWriter.println();
			}

			// composition rules
			if (node.f6.present()) {
				node.f6.accept(this);
			}
			// handle-event refines
			if (node.f7.present()) {
				node.f7.accept(this);
			}

			// add the resume handler
			declareResumeHandlerUsed(dumper.getResumeHandlerNames());
			// write the exceptions if any
			writeExceptionInfo();
			printWriter.println();

			// write the sendEvent method definition
			writeSendEvent(null, null);

			// generate finally part
			fg.generateFinalizer("this.");
			finallyGenerator.resourcesToBeReleased.put(node.f1.toString() + "Feature",
					new Hashtable<>(finallyGenerator.cleanupMethods));
			finallyGenerator.cleanupMethods.clear();

			// generate the method handlers
			writeHanderDefine();

			// closing braces
			node.f8.accept(dumper);

		} catch (IOException ioe) {
			LOG.error("IO exception", ioe);
			// Wrapped in Error so an I/O failure stops code generation instead of continuing with
			// a partial file.
			throw new Error(ioe);
		} finally {
			// The dumper is reset and dropped so the next visit starts a new one. A failed close
			// of fw is only logged.
			if (dumper != null) {
				dumper.closeWriter();
				dumper.resetPosition();
				dumper = null;
			}
			if (printWriter != null) {
				printWriter.close();
			}
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException ex) {
				LOG.error("IO exception", ex);
			}
		}
	}

	/**
	 * Creating consumer thread class that continuously consumes the events in
	 * the Event Buffer.
	 */
	@Override
	void writeConsumerClass() {
		// The generated run() loops forever, passing each event removed from the buffer to the
		// enclosing feature's XEvent. Exceptions are printed and the loop continues, so one
		// failing event does not stop consumption.
		printWriter.println("class Consumer implements Runnable{");
		printWriter.println("private EventBuffer<FL_EVENT_STEM> buffer;");
		printWriter.println("public Consumer(EventBuffer<FL_EVENT_STEM> buffer){");
		printWriter.println("this.buffer = buffer;");
		printWriter.println("}");
		printWriter.println("public void run() {");
		printWriter.println("while(true){");
		printWriter.println("try{");
		printWriter.println(myFeatureName + "Feature.this.XEvent(buffer.remove());");
		printWriter.println("}catch(Exception ex){");
		printWriter.println("ex.printStackTrace();");
		printWriter.println("}//end of catch");
		printWriter.println("}//end of while");
		printWriter.println("}//end of run");
		printWriter.println("}//end of Consumer Class");
	}
}
