/*
 * Generates the Java source for one regular feature declaration and writes it to a file under
 * filePath. The file name comes from the reader's feature-name table. visit first records the
 * feature through the compile-object writer. It then emits, in order: package and import
 * declarations; a class extending the domain class; fixed activation and event members;
 * local-domain fields and their constructor initialisation; getter/setter pairs; resources; the
 * body; resume handlers; send-local-event code; and a finaliser. The TreeDumper and the inherited
 * print writer both write onto the same file writer, and the finally block closes both.
 */
package core.codegenerator;

import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.ResumeHandlerInfo;
import core.grammar.syntaxtree.RegularFeatureDeclaration;
import core.grammar.wrapper.RegularFeatureDeclarationWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The code generator that writes the Java class of a regular feature declaration.
 */
public class NonExeFeatureVisitor extends FeatureVisitor {

    private static final Logger LOG = LoggerFactory.getLogger(NonExeFeatureVisitor.class);

    public NonExeFeatureVisitor(CompileObjectReader cor, CompileObjectWriter cow) {
        super(cor, cow);
    }

    @Override
    public void visit(final RegularFeatureDeclaration node) {

        RegularFeatureDeclarationWrapper featureDeclaration = new RegularFeatureDeclarationWrapper(node);

        // The name is stored before anything is written because the exception record, the feature
        // lists and the resume-handler info written later are all keyed on it.
        myFeatureName = featureDeclaration.getFeatureName().toString();
        puexceptions.setFeatureName(myFeatureName);

        compileObjectWriter.writeFeatureNames(myFeatureName);

        // The output file is named after the table's entry for this feature, not the raw feature
        // name, with .java appended.
        String fileName = compileObjectReader.getFeatureNameTable().get(myFeatureName) + ".java";

        compileObjectWriter.writeFeatureToList(myFeatureName);
        compileObjectWriter.writeFeatureList(featureList, myFeatureName);
        // a list of fully qualified class name -- for generating send local event
        currentLocalfiTable = localTableList.get(myFeatureName);

        Writer fw = null;
        // Cleared so that, if opening the file fails, the finally block does not close a print
        // writer left over from an earlier feature.
        this.printWriter = null;
        try {
            File file = new File(filePath + File.separator + fileName);

            // UTF-8 is set explicitly, so the generated source does not depend on the platform
            // default encoding.
            fw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            this.setUpPrintWriter(fw);
            dumper = new TreeDumper(fw);
            // A fresh set for each feature. The dumper adds resume handler names to it while
            // printing, and it is read back after the body to declare the handlers and record them
            // for this feature.
            final Set<ResumeHandlerInfo> resumeHandlerNames = new HashSet<>();
            dumper.setResumeHandlerNames(resumeHandlerNames);
            // fg prints through the same print writer, so the finaliser it generates at the end
            // lands in this class file.
            fg.setPrintWriter(this.printWriter);

            if (this.packageDeclaration != null) {
                this.packageDeclaration.accept(this);
            }
            // Stored import declarations are replayed in list order, ahead of the fixed java.rmi
            // and java.io.Serializable imports.
            if (this.importDecl.size() != 0) {
                for (int i = 0; i < this.importDecl.size(); i++) {
                    this.visit(this.importDecl.get(i));
                }
            }

            printWriter.println("import java.rmi.*;");
            printWriter.println("import java.io.Serializable;");
            printWriter.println();

            printWriter.print("public class ");
            featureDeclaration.getFeatureName().accept(dumper);

            // after accepting the identifier, should append the
            // 'Feature'
            printWriter.println("Feature");

            // print the superclass used
            printWriter.print(" extends ");
            // For a feature Foo on domain Bar, with the domain node printing as Bar, the header
            // reads public class FooFeature extends BarDomain implements Serializable {.
            featureDeclaration.getDomainUsed().accept(this);
            printWriter.print("Domain implements Serializable ");
            featureDeclaration.getFirstCurlyBracket().accept(dumper);

            printWriter.println();

            // These members are written verbatim into every generated feature class. activated
            // starts true and is changed only by the generated activate and deactivate methods.
            printWriter.println("private boolean activated = true;");
            printWriter.println("public EventBuffer<FL_EVENT_STEM> sharedBuffer;");
            printWriter.println("public FL_EVENT_STEM when_event_variable;");
            printWriter.println("public void activate() { activated = true; }");
            printWriter.println("public void deactivate() { activated = false; }");
            printWriter.println("public boolean isActivated() { return activated; }");
            printWriter.println();

            // declare the local domain variables as class members
            if (featureDeclaration.getLocalDomainDeclaration().present()) {

                // While this flag is set, the local domain is visited as member declarations. The
                // variables found are gathered in declaredDomainVariableTable and recorded through
                // the writer.
                declaringLocalDomain = true;
                LOG.debug("local domain declaration detected");
                featureDeclaration.getLocalDomainDeclaration().accept(this);
                LOG.debug("local domain varibles : {}", this.declaredDomainVariableTable);
                this.compileObjectWriter.recordDomainVariable2File(this.declaredDomainVariableTable);
                printWriter.println();
            }
            // Cleared even when there is no local domain, so the second visit below produces the
            // initialisation inside the constructor rather than member declarations.
            declaringLocalDomain = false;

            // code generation for the class constructor
            printWriter.print("public ");

            featureDeclaration.getFeatureName().accept(dumper);

            printWriter.print("Feature()");
            LOG.debug("[fido] NonExeFeatureVisitor.visit(final RegularFeatureDeclaration node) isRmiRequired? "
                    + isRmiRequired());
            // When RMI is required the constructor header gets a throws RemoteException clause,
            // which relies on the java.rmi.* import written above.
            if (isRmiRequired()) {
                printWriter.print("throws RemoteException");
            }

            printWriter.println(" {");
            // provide the invocation for the superclass's constructor
            printWriter.println("super();");

            // the local domain is visited again to write its initialization inside the constructor
            if (featureDeclaration.getLocalDomainDeclaration().present()) {
                featureDeclaration.getLocalDomainDeclaration().accept(this);
            }

            printWriter.println("}");

            // code generation for the getter and setter methods
            if (featureDeclaration.getUpdatableBlock().present()) {
                // A new table for each feature, so accessors are produced only for members found
                // in this feature's updatable block.
                this.dataMemberTable = new Hashtable<>();

                featureDeclaration.getUpdatableBlock().accept(this);

                if (this.dataMemberTable.size() > 0) {
                    printWriter.println();
                    printWriter.println();
                    // Hashtable key order is unspecified, so the order of the accessor pairs can
                    // vary. For a member count of type int, the loop writes get_count () returning
                    // this.count and set_count (int count) assigning it.
                    Enumeration<String> dataMembersEnum = this.dataMemberTable.keys();
                    while (dataMembersEnum.hasMoreElements()) {

                        String memberName = dataMembersEnum.nextElement();
                        String dataType = this.dataMemberTable.get(memberName);

                        // a getter method
                        printWriter.print("public " + dataType + " get_" + memberName + " () {");
                        printWriter.println();

                        printWriter.print("\treturn this." + memberName + ";");
                        printWriter.println();
                        printWriter.println("}");
                        printWriter.println();
                        printWriter.println();

                        // a setter method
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

            if (featureDeclaration.getResources().present()) {
                featureDeclaration.getResources().accept(this);
            }

            // combine the feature's resource cleanup methods with those of the domain
            this.finallyGenerator.cleanupMethods = this.fg.resourceCleanupMethods;
            Map<String, String> tmp = this.compileObjectReader.getDomainResources(domainUsed);
            for (String resource : tmp.keySet()) {
                String cleanUpMethod = tmp.get(resource);
                finallyGenerator.cleanupMethods.put(resource, cleanUpMethod);
            }

            if (featureDeclaration.getFeatureBodyOrMethodDeclaration().present()) {
                featureDeclaration.getFeatureBodyOrMethodDeclaration().accept(this);
            }

            // Resume handlers can only be declared after the body, because the dumper collects
            // their names while printing it.
            this.declareResumeHandlerUsed(dumper.getResumeHandlerNames());
            this.compileObjectWriter.writeResumeHandlerInfo(this.myFeatureName, dumper.getResumeHandlerNames());

            // generate code for send local event
            if (currentLocalfiTable != null) {
                // Send-local-event code is emitted only when localTableList held an entry for this
                // feature.
                this.writeSendLocalEvent();
            }
            // Written after the body and before the closing brace so that the finaliser sits
            // inside the generated class.
            fg.generateFinalizer("this.");
            featureDeclaration.getLastCurlyBraket().accept(dumper);
            this.compileObjectWriter.writePuException(puexceptions);
        } catch (IOException ioe) {
            LOG.error("IO exception", ioe);
            // The IOException is rethrown as an Error, so callers get an unchecked failure, while
            // the finally block still closes what was opened.
            throw new Error(ioe);
        } finally {
            // dumper is a field, so it is closed, reset and nulled here to carry no state into the
            // next feature visited.
            if (dumper != null) {
                dumper.closeWriter();
                dumper.resetPosition();
                dumper = null;
            }
            if (printWriter != null) {
                printWriter.close();
            }
            // fw is closed in its own try, so a failure to close it is only logged and does not
            // replace an exception thrown from the main block.
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException ex) {
                LOG.error("IO exception", ex);
            }
        }
    }
}
