package core.codegenerator;

import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.FinalizerGenerator;
import core.compileresources.IPrintWriter;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.NamingHelper;
import core.compileresources.PathUtility;
import core.datastructure.DomainExceptionStore;
import core.datastructure.DomainResDeclarationStore;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.DTenumBody;
import core.grammar.syntaxtree.DTenumConstant;
import core.grammar.syntaxtree.DTenumDeclaration;
import core.grammar.syntaxtree.DomainDeclaration;
import core.grammar.syntaxtree.DomainEventDeclaration;
import core.grammar.syntaxtree.DomainExceptionDeclaration;
import core.grammar.syntaxtree.DomainResourceDeclaration;
import core.grammar.syntaxtree.DomainVariableDeclaration;
import core.grammar.syntaxtree.ImportDeclaration;
import core.grammar.syntaxtree.Name;
import core.grammar.syntaxtree.NormalVariableDeclaration;
import core.grammar.syntaxtree.PackageDeclaration;
import core.grammar.syntaxtree.ResourceAllocation;
import core.grammar.syntaxtree.ResourceCleanupMethod;
import core.grammar.syntaxtree.UnmodifiedDTenumDeclaration;
import core.grammar.syntaxtree.VariableDeclarator;
import core.grammar.syntaxtree.VariableDeclaratorId;
import core.grammar.visitor.DepthFirstVisitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Walks a parsed domain compilation unit and writes the generated Java source: one <name>Domain
 * class, one file per DTenum, and the base event and event classes. It also records domain names,
 * types, variables, events, resources and exceptions through the compile object writer and the
 * info handler, then compiles the domain file.
 */
public class DomainVisitor extends DepthFirstVisitor {
    private final CompileObjectReader compileObjectReader;
    private final CompileObjectWriter compileObjectWriter;
    private String currentDomainVariableType;
    private String currentResource = null;
    DTenumDeclaration dd;
    private Hashtable<String, String> declaredDomainVariableTable;
    private boolean declareVariable;
    public Hashtable<String, String> domainInitiationStatement = new Hashtable<String, String>();
    private String domainName = null;
    private final DomainResDeclarationStore drds;
    private TreeDumper dumper;
    private final Map<String, CompilationUnit> eventsParsed;
    private LinkedList<String> eventsUsedList;
    private LinkedList<String> exceptionsUsedList;
    private FinalizerGenerator fg;
    private String filePath = "";
    private final FleCompiler fleCompiler;
    private String fullFilePath;
    private Writer fw;
    private final IntermediateInfoHandler handler;
    private final InternalJavaCompiler icompiler;
    private Vector<ImportDeclaration> importDecl;
    private String inPackage;
    private boolean isResource = false;
    private boolean isSuperDomain = false;
    private String myIdentifierName;
    private PackageDeclaration pd;
    private Hashtable<String, String> purelyDeclaredDomainVariableTable;
    private IPrintWriter pw;
    private Vector<String> resourcesOrderVec;
    // TBD use LinkedHashMap?
    private Hashtable<String, String> resourceTable;
    private boolean setResourceVec = false;
    private final StringDumpVisitor stringVisitor;
    private String superDomainName = "";
    UnmodifiedDTenumDeclaration ud;

    private static final String IO_EXCEPTION = "IO exception";
    private static final Logger LOG = LoggerFactory.getLogger(DomainVisitor.class);




    public DomainVisitor(Map<String,CompilationUnit> eventList,
                         final Map<String,CompilationUnit> exceptionList,
                         CompileObjectReader compileObjectReader,
                         CompileObjectWriter compileObjectWriter,
                         final InternalJavaCompiler icompiler,
                         final FleCompiler fleCompiler) {
        eventsParsed = Collections.unmodifiableMap(eventList);
        this.icompiler = icompiler;
        stringVisitor = new StringDumpVisitor();
        handler = new IntermediateInfoBase64();
        this.compileObjectWriter = compileObjectWriter;
        this.compileObjectReader = compileObjectReader;
        this.fleCompiler = fleCompiler;
        drds = new DomainResDeclarationStore(this.compileObjectReader, this.compileObjectWriter);
    }

    public String cloneMethod() {
        return " public Object clone() throws CloneNotSupportedException { return super.clone(); }";
    }

    /**
     * This method generates code based on a template of the same type.
     *
     * @param templateLocation e.g. /Server.javaTp
     * @param targetLocation   e.g. /<projectLocation>/xyz/abc/Server.java
     * @throws IOException
     */
    public void generate(String templateLocation, String targetLocation,
                         String replaceOld, String replaceNew) throws IOException {
        LOG.trace("enter generate(templateLocation={}, targertLocation={}, replaceOld={}, replaceNew={})",
                templateLocation, targetLocation, replaceOld, replaceNew);
        StringBuffer content = new StringBuffer();
        //TODO Check those hard coded constant
        String str;
        // Templates are looked up on the classpath relative to this class. A missing one gives
        // null here, and the reader constructor then throws.
        InputStream fis = this.getClass().getResourceAsStream(templateLocation);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));

        str = br.readLine();

        while (str != null) {
            if (replaceOld != null && replaceNew != null) {
                // replaceAll treats replaceOld as a regular expression and replaceNew as a
                // replacement pattern. A '.' in the old package line matches any character, and
                // '$' or '\' in the new one are special. If either is null, the template is copied
                // unchanged.
                str = str.replaceAll(replaceOld, replaceNew);
            }
            // Every line ends with '\n' in the output whatever the template used, and the last
            // line also gets one.
            content.append(str).append('\n');
            str = br.readLine();
        }

        if (br != null)  br.close();

        if (fis != null) fis.close();


        File file = new File(targetLocation);
        // Parent directories are created only when the target is absent; an existing target is
        // overwritten.
        if(!file.exists()) {
            Boolean res = file.getParentFile().mkdirs();
            if (res) {
                LOG.debug("successfully created");
            } else {
                LOG.debug("otherwise");
            }
        }

        FileOutputStream fos = new FileOutputStream(new File(targetLocation));

        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));

        bw.write(content.toString());



        if (bw != null) bw.close();

        if (fos != null) fos.close();


        LOG.trace("return from generate()");

    }

    public void generateAll() {
        generateInter();
        generateImp();
        generateMain();
        generateRegister();

    }

    private void generateImp() {
        String templateLocation = "/ServerImp.javaTp";

        try {

            String packageNameOld = "package remote.namingServer.template;";
            String packageNameNew = "package " + inPackage + ".remote.namingServer.template;";

            generate(templateLocation, getFilePath() + "/remote/namingServer/template/ServerImp.java", packageNameOld, packageNameNew);
        } catch (IOException ex) {
            LOG.error(IO_EXCEPTION, ex);
        }

    }

    private String  generateInter() {
         String templateLocation="/ServerInter.javaTp";

         try{


            String packageNameOld = "package remote.namingServer.template;";
            String packageNameNew = "package "+inPackage+ ".remote.namingServer.template;";

            generate(templateLocation,getFilePath()+"/remote/namingServer/template/ServerInter.java",packageNameOld,packageNameNew);
        }
        catch(IOException ex){
         LOG.error("IO excetpion",ex);
         }

        return null;
   }

    private void generateMain() {
        String templateLocation = "/ServerMain.javaTp";

        try {

            String packageNameOld = "package remote.namingServer.template;";
            String packageNameNew = "package " + inPackage + ".remote.namingServer.template;";

            generate(templateLocation, getFilePath() + "/remote/namingServer/template/ServerMain.java", packageNameOld, packageNameNew);
        } catch (IOException ex) {
            LOG.error(IO_EXCEPTION, ex);
        }

    }

    private void  generateRegister() {
        String templateLocation = "/register_start_main.bat";

        try {


            // The same batch template is copied unchanged to all three file names.
            generate(templateLocation, getFilePath() + "/remote/namingServer/template/register_start_main.bat", null, null);
            generate(templateLocation, getFilePath() + "/remote/namingServer/template/rmic.bat", null, null);
            generate(templateLocation, getFilePath() + "/remote/namingServer/template/start_naming_server.bat", null, null);
        } catch (IOException ex) {
            LOG.error(IO_EXCEPTION, ex);
        }

    }

    public String getFilePath() {
        return filePath;
    }
    public String getFullFilePath() {return fullFilePath;}
    public InternalJavaCompiler getIcompiler() {
        return icompiler;
    }
    public Vector<ImportDeclaration> getImports() {
        return importDecl;
    }

    /**
     * Subclasses can override this to send generated code to another print writer.
     */
    protected IPrintWriter getPrintWriter(Writer fw) {
        return new ProductionPrintWriter(fw);
    }
    /**
     * Returns a copy, so callers cannot change the table. It is null until a domain declaration
     * has been visited, and the copy constructor then throws.
     */
    public Hashtable<String, String> getPurelyDeclaredDomainVariableTable() {
        return new Hashtable<String, String>(purelyDeclaredDomainVariableTable);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Generates the code for a compilation unit, including its events and exceptions.
     *
     * @param node
     */
    @Override
    public void visit(CompilationUnit node) {
        // TBD there are other file extensions with different content such as TYPE?
        // TBD there are other rules that have Domain and Resource declarations!
        dumper = null;
        // Per-unit state is reset so one visitor can process several units. A null dumper makes
        // the package and import visits collect instead of write.
        pd = null;
        importDecl = new Vector<ImportDeclaration>();
        declareVariable = true;
        eventsUsedList = new LinkedList<String>();
        exceptionsUsedList = new LinkedList<String>();

        //I personally like to put the node visits in the same order as they appear in the grammar so that it looks like a post order traversal
        myIdentifierName = "";
        node.f0.accept(this);
        node.f1.accept(this);
        node.f2.accept(this);
        node.f3.accept(this);

        //write out the base event first (do not need to create the file again for every single event)
        if (!eventsUsedList.isEmpty()) {
            BaseEventClassGenerator becg =
                    new BaseEventClassGenerator(inPackage, myIdentifierName, eventsUsedList, this);
            becg.write();
            // Base event class name, e.g. "ShopEvent" for domain "Shop", passed to every event
            // generator.
            String baseEventName = myIdentifierName + "Event";
            //Flesh out the template for the naming Server if this is a RMI compiler run.
            if (myIdentifierName.indexOf("RMI") == 0) {
                this.generateAll();
            }
            //For each transitions, write up the events in different event packages.  event packages should look like eventPackage.event
            for (int i = 0; i < eventsUsedList.size(); i++) {
                String eventWithPrefix = eventsUsedList.get(i);
                // Every entry holds a '.' as built in visit(DomainEventDeclaration). The prefix is
                // compared ignoring case because the stored prefix starts lowercase while
                // myIdentifierName keeps its original case.
                String eventPrefix = eventWithPrefix.substring(0, eventWithPrefix.indexOf('.'));
                if (eventPrefix.equalsIgnoreCase(myIdentifierName)) {
                    String eventIdentifier = eventWithPrefix.substring(
                            eventWithPrefix.indexOf('.') + 1, eventWithPrefix.length());
                    // Only events whose parsed unit was supplied in the constructor map are
                    // generated; others are logged and skipped.
                    if (eventsParsed.containsKey(eventIdentifier)) {  // TBD can this be removed??? why we need to write the event from the individual eventfile and can't just take the event information from the saved up CompilationUnit?
                        LOG.debug("writing events");
                        EventVisitor codeGenerator = new EventVisitor(baseEventName, getIcompiler());
                        codeGenerator.setFilePath(this.filePath);
                        core.grammar.syntaxtree.Node cu = eventsParsed.get(eventIdentifier);
                        // TBD optimize
                        cu.accept(codeGenerator);
                    } else {
                        LOG.warn("Event {} has not been compiled yet. (possible typo?)", eventIdentifier);
                    }
                }
            }
        }

        // write out exception list to .domEx
        if (!exceptionsUsedList.isEmpty()) {
            final DomainExceptionStore des = new DomainExceptionStore(compileObjectReader, compileObjectWriter);
            // Exceptions are stored under domainName, which only visit(DomainDeclaration) sets.
            for (final String ex : exceptionsUsedList) {
                des.addExceptionForDomain(this.domainName, ex);
            }
            des.saveToFile();
        }
    }

    @Override
    public void visit(DomainDeclaration node) {
        myIdentifierName = node.f1.toString(); //temporary
        domainName = node.f1.toString();
        compileObjectWriter.writeDomainNames(myIdentifierName); //This writes out the current domain name to a file.

        String fileName = NamingHelper.getDomainNameWithExtension(myIdentifierName);
        String superDomain = null;

        try {
            // TBD prevent for injection of file path!
            fullFilePath = this.filePath + File.separator + fileName;
            File file = new File(fullFilePath);
            fw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            pw = getPrintWriter(fw);
            dumper = new TreeDumper(fw);
            fg = new FinalizerGenerator(pw);

            if (pd == null) {
                inPackage = "";
            } else {
                // Package and imports were stored rather than written while dumper was null. They
                // can be emitted only now that the output file exists, and they must come before
                // the class header.
                visit(pd);
            }
            // the .java file generated is from domain file therefore
            // all the code is assumed to be formated well.

            if (!importDecl.isEmpty()) {
                for (int i = 0; i < importDecl.size(); i++) {
                    visit(importDecl.get(i));
                }
            }
                //some stuff that I think we need to incorporate into the class generated.
                //note: I belive we shouldn't need the interfaces anymore, but we will keep them here for the time being
                pw.write("import java.io.IOException;" +
                        "import java.io.ObjectInputStream;" +
                        "import java.io.ObjectOutputStream;" +
                        "import java.io.Serializable;");
                // Domains whose name starts with "RMI" also import RemoteException, which their
                // constructor declares. These extra imports are written even when the domain file
                // has no imports of its own.
                if (myIdentifierName.indexOf("RMI") == 0) {   // note: might need to set a path for the user to write this manually
                    pw.write("import java.rmi.RemoteException;");
                }
            pw.println();

            //generate the header of the class with the name of the class etc..
            // this is now always public class
            pw.print("public class");
            node.f1.accept(dumper);
            pw.print("Domain");

            Hashtable<String, String> domainTypes = new Hashtable<String, String>();
            domainTypes.putAll(compileObjectReader.getDomainTypes());

            //setup the super domain, if it exists.
            if (node.f2.present()) {
                isSuperDomain = true;
                pw.print(" extends ");
                // Must stay before superDomainName is read, since this visit sets it.
                node.f2.accept(this);  //visit will set the name of superDomain variable to the current super domain
                pw.print("Domain");
                superDomain = this.superDomainName;   //setting the superDomain to the specified superdomain
                isSuperDomain = false;
                domainTypes.put(myIdentifierName, "true");   //the true flag indicates that myIdentifierName has a super domain.
            } else {
                pw.print(" extends FeaturePackage");  //we are only extending FeaturePackage
                domainTypes.put(myIdentifierName, "false"); //the false flag indicates that there is no superdomain for myIdentifierName.
            }

            compileObjectWriter.recordDomainTypes(domainTypes);
            node.f3.accept(dumper);
            pw.println();
            //lastly node.f4 (domainVariables) and the rest are added into the file
            //this indicates that we are declaring the variables now
            this.declaredDomainVariableTable = new Hashtable<String, String>();
            this.purelyDeclaredDomainVariableTable = new Hashtable<String, String>();

            if (node.f4.present()) {
                // The variable section is visited twice. This first pass (declareVariable true)
                // writes the field declarations and fills both variable tables. The second pass,
                // inside the constructor, writes only the initializations. Flipping the flag or
                // the order puts declarations into the constructor body.
                this.declareVariable = true;
                node.f4.accept(this);  // these are the domain variables, each declared variable is put into the declaredDomainVariableTable
                //so if the superDomain is present we want to add an entry into the table that corresponds to the current super's variables and types
                if (superDomain != null) {
                    // grab all variable names and and their types from the superdomain file.  Hopefully these match up to what is declared by the subdomain.
                    declaredDomainVariableTable.putAll(
                            // TBD assumes that the variable is exactly the same as in the super domain (throw error if changed?)
                            compileObjectReader.getDomainVariableTable4Domain(superDomain)
                    );
                }

                compileObjectWriter.recordDomainVariable2File(this.declaredDomainVariableTable);
            } else {
                if (superDomain != null) {
                    // grab all variable names and and their types from the superdomain file.
                    // TBD assumes that the variable is exactly the same as in the super domain (throw error if changed?)
                    declaredDomainVariableTable.putAll(compileObjectReader.getDomainVariableTable4Domain(superDomain));
                }
            }
            //for subdomains with variables this table is written twice.. once in the if statement above and then again here

            compileObjectWriter.writeDomainVariables(declaredDomainVariableTable, myIdentifierName);  //this write out the modified or not table to the output file.


            //Domain constructor
            pw.println("public " + node.f1.toString() + "Domain()");
            if (myIdentifierName.indexOf("RMI") == 0) {
                pw.write(" throws RemoteException \n");
            }
            pw.println("{");

            //this indicates that we are initializing the variables now
            if (node.f4.present()) {
                // Second pass over the same variables. Non-final fields get their initializers
                // written as assignments in the constructor. Final ones are skipped because the
                // first pass already wrote them whole.
                this.declareVariable = false;
                node.f4.accept(this);
            }

            pw.println("}");
            pw.println(this.cloneMethod());
            // These are the domain events
            if (node.f5.present()) {
                node.f5.accept(this);
                compileObjectWriter.writeDomainEvents(myIdentifierName, eventsUsedList);
            }
            //This is the domain exception...
            //TODO: Add the update of .domEx file here if we can create one for the domain?

            if (superDomain != null) {
                compileObjectWriter.writeDomainEvents(myIdentifierName, eventsUsedList, superDomain);
            }

            pw.println();
            if (node.f6.present()) {
                node.f6.accept(this);
            }

            pw.println();
            this.resourceTable = new Hashtable<String, String>();
            this.resourcesOrderVec = new Vector<String>(1, 1);
            if (node.f7.present()) {
                setResourceVec = true;
                isResource = true;
                node.f7.accept(this);
                isResource = false;
                setResourceVec = false;
            }

            LOG.debug("resources is {}", resourceTable);

            //we need to write up the read and write objects now for the serialize.
            String serializedString = writeReadAndWriteForSerialize();
            LOG.debug("serialized={}", serializedString);
            pw.println(serializedString);

            //! We now want to generate the inner finalizer for the domain
            fg.generateFinalizer(this.domainName + "Domain.");

            node.f8.accept(dumper);
            //now we have a list of all of the resources for this specific domain.
            // Therefore, we now need to pass this along to the next class so there is a place to eventually write this to a file
            Hashtable<String, String> pureResources = new Hashtable<String, String>(resourceTable);  //copy
            Vector<String> pureOrders = new Vector<String>(resourcesOrderVec); //copy
            if (node.f2.present()) {
                //just set the table
                compileObjectWriter.writeResource(resourceTable, myIdentifierName, superDomain);
                compileObjectWriter.writeResourceDeclOrder(resourcesOrderVec, myIdentifierName, superDomain);
                //grab the cleanup methods of the super domain and merge them into this domain's finalizer generator
                //TBD this should come from compile object reader
                PathUtility pu = new PathUtility();
                // The super domain's stored cleanup methods are merged into this domain's table,
                // so the info written below also covers inherited resources. This runs after
                // generateFinalizer, so it changes only the stored info, not the finalizer already
                // written.
                String fpath = pu.getDomainFilePath(superDomainName);
                Hashtable<String, String> tmp = (Hashtable<String, String>) this.handler.infoRead(fpath, superDomainName + "Resource");
                Enumeration<String> resources = tmp.keys();
                while (resources.hasMoreElements()) {
                    String resource = resources.nextElement();
                    String cleanUpMethod = tmp.get(resource);
                    fg.resourceCleanupMethods.put(resource, cleanUpMethod);
                }
                //write the information here because we have no place else to write it
                String filename = this.filePath + File.separator + this.domainName + "Domain.java";
                // The key domainName + "Resource" is the one read back at the super domain lookup
                // above when a subdomain is compiled, so both names must stay in step.
                handler.infoWrite(filename, domainName + "Resource", fg.resourceCleanupMethods);
                handler.infoWrite(filename, "pureResources", pureResources);
                handler.infoWrite(filename, "pureOrders", pureOrders);
            } else {
                //this has no super.
                compileObjectWriter.writeResource(resourceTable, myIdentifierName);
                compileObjectWriter.writeResourceDeclOrder(resourcesOrderVec, myIdentifierName);
                //write the information here because we have no place else to write it
                String filename = this.filePath + File.separator + this.domainName + "Domain.java";
                handler.infoWrite(filename, domainName + "Resource", fg.resourceCleanupMethods);
                handler.infoWrite(filename, domainName + "Path", "filePath");
                handler.infoWrite(filename, "pureResources", pureResources);
                handler.infoWrite(filename, "pureOrders", pureOrders);
            }

        } catch (IOException ioe) {
            LOG.error(IO_EXCEPTION, ioe);
            throw new Error(ioe); //TODO allow Checked Exceptions instead
        }
         finally {
            // tempUtil.cof is resolved against the working directory and is deleted only when the
            // JVM exits.
            File file = new File("tempUtil.cof");

            if (file.exists())
                file.deleteOnExit();

                // close resources
                if (dumper != null) {
                dumper.closeWriter();
                dumper.resetPosition();
                dumper = null;
            }
        }


        // turn into class
        File srcFile = new File(filePath + File.separator + fileName);
        icompiler.compileToClass(srcFile);

    }

    @Override
    public void visit(DomainEventDeclaration node) {
        // Lowercases only the first letter of the domain name, using Locale.US so the result does
        // not depend on the default locale. Domain "Shop" and event "Paid" give "shop.Paid".
        String initial = myIdentifierName.substring(0, 1).toLowerCase(Locale.US);
        String desiredPrefix = initial + myIdentifierName.substring(1, myIdentifierName.length());
        //append eventName to LinkedList
        eventsUsedList.add(desiredPrefix + "." + node.f0.toString());
    }

    @Override
    public void visit(DomainExceptionDeclaration node) {
        StringDumpVisitor vistor = new StringDumpVisitor();
        exceptionsUsedList.add(node.accept(vistor, null));
    }

    @Override
    public void visit(DomainResourceDeclaration node) {
        /** FLine is either a (final) java variable declaration, so we just pass this off to the dumper;
         * OR it is a resource declaration, so we do:
         * 1) Inner Class Declaration
         * 2) Peek Operator Declaration
         * 3) Push Operator Declaration
         * 4) ResourceDeclaration
         * 5) Resource Allocation
         * 6) Done Method
         * 7) Resource Cleanup Method
         */

        node.f0.accept(dumper);
        node.f1.accept(dumper);
        node.f2.accept(dumper);
        node.f3.accept(dumper);

        if (node.f4.present()) {
            node.f4.accept(this);
        }
        if (node.f5.present()) {

            // currentResource must be set before visiting f5, because the cleanup method visit
            // reads it to build its table key.
            this.currentResource = node.f3.toString();
            fg.resourceList.add(this.domainName + "Domain." + node.f3.toString());
            node.f5.accept(this);
        }
        node.f6.accept(dumper);

        //we are doing this.resourceTable.put("resourceName".resourceType)
        if (setResourceVec) {
            resourceTable.put(node.f3.toString(), node.f2.accept(stringVisitor, null));
            // Every resource enters resourceTable, but only those declared without an allocation
            // enter resourcesOrderVec. setResourceVec is true only while the resource section f7
            // is visited.
            if (!node.f4.present()) {
                resourcesOrderVec.addElement(node.f3.toString());
            }
        }


        String identify = node.f3.toString().trim();   //the name of the resource
        String typeStr = node.f2.accept(stringVisitor, null).trim();  //the type of that resource



        drds.add(identify, typeStr);


    }

    @Override
    public void visit(DomainVariableDeclaration node) {
        node.f0.accept(this);
    }

    final String enumName = "RawEnum";

    @Override
    public void visit(DTenumBody node) {
        // TBD could turn into todo list
        // TODO we need some way of cloning unknown types in the future.

        pw.println("{");

        // private enum
        // TBD optimize, use an integer as default (we can also use short, byte)
        pw.print("private enum RawEnum ");
        // The whole body, constants included, is dumped as the private RawEnum. node.f1 is then
        // visited again to turn each constant into a public static field of the wrapper class.
        node.accept(dumper);
        // value
        pw.println("private final RawEnum value;");
        pw.println("public String name(){return value.name();}");

        pw.println("private ");
        pw.print(ud.f1.toString());
        // The generated constructor passes the ordinal to DTenum and keeps the RawEnum value. For
        // constants RED, GREEN of type Color, RED becomes "public final static Color RED = new
        // Color(RawEnum.RED);" with ordinal 0.
        pw.print("(final RawEnum value){super(value.ordinal());this.value = value;}");
        // field values
        node.f1.accept(this);

        pw.println("}");

    }

    @Override
    public void visit(DTenumConstant node) {
        // ud must be the UnmodifiedDTenumDeclaration being written; its name is both the field
        // type and the constructor called.
        pw.println("public final static " + ud.f1.toString() + " " +
                node.f0.toString() + " = new " + ud.f1.toString() + "(" + enumName + "." + node.f0.toString() + ");");

    }

    @Override
    public void visit(DTenumDeclaration node) {
        if (declareVariable) {
            // Enums are handled only in the declaration pass; the initialization pass would
            // otherwise write each enum file a second time.
            dd = node;
            node.f1.accept(this);
        }
    }

    @Override
    public void visit(ImportDeclaration node) {
        // With no dumper yet, before the domain file is opened, imports are only collected;
        // afterwards this same method writes them. visit(CompilationUnit) resets dumper to null to
        // get the collecting behaviour.
        if (dumper == null) {
            importDecl.add(node);
        } else {
            node.f0.accept(dumper);
            node.f1.accept(dumper);
            node.f2.accept(dumper);
            node.f3.accept(dumper);
            node.f4.accept(dumper);
        }
    }

    @Override
    public void visit(Name node) {
        //this picks up the super domain name while the class header is written

        if (dumper != null) {
            node.f0.accept(dumper);
            node.f1.accept(dumper);
            // Records the super domain name while the class header is being written. isSuperDomain
            // is true only around the visit of node.f2.
            if (isSuperDomain) {       // e.g. myDomain extends [SuperDomainName]
                superDomainName = node.accept(stringVisitor, null);
            } else if (isResource) {
                LOG.debug(node.accept(stringVisitor, null));
                throw new Error("shouldn't get here!!");
            }
        }

    }


    @Override
    public void visit(NormalVariableDeclaration node) {
        if (declareVariable) {
            //check if there are modifiers
            if (node.f0.present()) {
                StringDumpVisitor helper = new StringDumpVisitor();
                String modifiers = node.f0.accept(helper, null);
                StringTokenizer st = new StringTokenizer(modifiers);
                while (st.hasMoreTokens()) {
                    String modifier = st.nextToken();
                    // A final field is written whole, initializer included, in this pass and is
                    // not put into the variable tables.
                    if ("final".equals(modifier)) {
                        //Let's just write out everything then return...
                        LOG.debug("write out Contants to file directly");
                        node.f0.accept(dumper);
                        node.f1.accept(dumper);
                        node.f2.accept(dumper);
                        node.f3.accept(dumper);
                        return;
                    }
                }
            }

            //currentDomainVariableType gets set to the type of the declared domain variable
            currentDomainVariableType = node.f1.accept(stringVisitor, null);
            node.f0.accept(dumper);     //visitor that writes toString of a node
            node.f1.accept(dumper);
            //only need the variable name
            node.f2.accept(this);
            node.f3.accept(dumper);
        }else {
            // field initializations
            // check if there are modifiers, skip "final" ones
            StringDumpVisitor helper = new StringDumpVisitor();
            String modifiers = node.f0.accept(helper, null);
            StringTokenizer st = new StringTokenizer(modifiers);
            while (st.hasMoreTokens()) {
                String modifier = st.nextToken();
                if ("final".equals(modifier)) {
                    return;
                }
            }

            node.f2.accept(this);
            node.f3.accept(dumper);
        }
    }
    @Override
    public void visit(PackageDeclaration node) {
        // inPackage is set on both the collecting and the writing visit, so it is already known
        // when the naming server templates are generated.
        inPackage = node.f1.accept(stringVisitor, null);
        if (dumper == null) {
            pd = node;
        } else {
            node.f0.accept(dumper);
            node.f1.accept(dumper);
            node.f2.accept(dumper);
        }
    }

    @Override
    public void visit(ResourceAllocation node) {
        node.f0.accept(dumper);
        node.f1.accept(dumper);
        node.f2.accept(dumper);

        if (node.f3.present()) {
            node.f3.accept(dumper);
        }

        node.f4.accept(dumper);
    }

    @Override
    public void visit(ResourceCleanupMethod node) {
        String domainFileName = NamingHelper.getDomainClassName(domainName);
        String tmp = node.f1.accept(stringVisitor, null);

        tmp = fg.removeSpace(tmp);
        tmp = fg.insertResourcePrefix(this.currentResource, tmp, domainFileName);
        // The key is the domain class name, a dot and the resource name. The value is the cleanup
        // body with spaces removed and the resource prefix inserted.
        fg.resourceCleanupMethods.put(domainFileName + "." + this.currentResource, tmp);

    }

    // writes each DTenum into its own .java file
    @Override
    public void visit(UnmodifiedDTenumDeclaration node) {
        ud = node;
        String fileName = this.filePath + File.separator + node.f1.toString().trim()+  NamingHelper.getExtention();

        // The enum goes to its own file, so the domain's dumper and print writer are set aside
        // here and restored after the finally block. The domain class then continues where it
        // stopped.
        TreeDumper old = dumper;
        IPrintWriter oldW = pw;

        try {
            File file = new File(fileName);
            fw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            pw = getPrintWriter(fw);
            dumper = new TreeDumper(fw);

            // the .java file generated is from domain file therefore
            // all the code is assumed to be formated well.

            if (pd != null) {
                visit(pd);
            }

            if (!importDecl.isEmpty()) {
                for (int i = 0; i < importDecl.size(); i++) {
                    visit(importDecl.get(i));
                }
            }
            //TBD we assume that we want to make everything Serializable, or do pass the tag name (SingelLineJavadoc)
            pw.println("import java.io.Serializable;");
            // dd is the enclosing DTenumDeclaration, set just before this visit; its modifiers are
            // written before the class header.
            dd.f0.accept(dumper);
            //generate the header of the class with the name of the class etc..
            //TBD visibility modifier not removed if necessary
            pw.print("public class" );
            node.f1.accept(dumper);

            pw.print(" extends DTenum implements Serializable" );

            node.f2.accept(dumper);
            pw.println();

            node.f3.accept(this);

            pw.close();
            fw.close();

        } catch (IOException ioe) {
            LOG.error(IO_EXCEPTION, ioe);
            throw new Error(ioe); //TODO
        } finally {
            // close resources
            if (dumper != null) {
                dumper.closeWriter();
                dumper.resetPosition();
                dumper = null;
            }
        }
        dumper = old;
        pw = oldW;
    }

    @Override
    public void visit(VariableDeclarator node) {
        //this if statement happens if declareVariable is true
        String currentDomainVariableName;
        if (declareVariable) {
            currentDomainVariableName = node.f0.accept(stringVisitor, null);
            currentDomainVariableName = this.myIdentifierName + "Domain." + currentDomainVariableName;
            LOG.debug("putting {} to table", currentDomainVariableName);
            // Keys are qualified as "<name>Domain.<variable>", e.g. "ShopDomain.total".
            // declaredDomainVariableTable later also receives the super domain's variables, while
            // purelyDeclaredDomainVariableTable keeps only this domain's own.
            declaredDomainVariableTable.put(currentDomainVariableName, this.currentDomainVariableType);
            purelyDeclaredDomainVariableTable.put(currentDomainVariableName, this.currentDomainVariableType);
            node.f0.accept(this);
            String currentDomainInitiation = node.f1.accept(stringVisitor, null);
            domainInitiationStatement.put(currentDomainVariableName, currentDomainInitiation);
        } else {
            node.f0.accept(this);
            if (node.f1.present()) {
                node.f1.accept(dumper);
            }
        }
    }

    @Override
    public void visit(VariableDeclaratorId node) {
        node.f0.accept(dumper);
        if (node.f1.present()) {
            node.f1.accept(dumper);
        }
    }

    /**
     * Builds the writeObject and readObject methods added to the domain class. Each resource in
     * resourceTable is written and read after the default fields.
     */
    public String writeReadAndWriteForSerialize() {
        //todo: need to mark those arrays are primitive types

        Hashtable<String, String> ht = this.resourceTable;
        StringBuilder buf = new StringBuilder();
        StringBuilder buf_read = new StringBuilder();
        for (String s : ht.keySet()) {
            buf.append("out.writeObject( " + s + ");\n");
        }

        // Both loops walk keySet of the same unmodified table, so reads come back in the same
        // order the writes go out. Keep them on one table and leave it unchanged between the
        // loops. For a resource "count" of type "int" the read line is "this.count = (Integer)
        // in.readObject();". An empty table yields only the default write and read calls.
        for (String s : ht.keySet()) {
            buf_read.append("this." + s + " = (" + convertPrimitives(ht.get(s)) + ") in.readObject(); \n");
        }

        String content = "\n" +
                " private void writeObject(ObjectOutputStream out) throws IOException {  \n try {\n" +
                "   out.defaultWriteObject();\n" + buf + " } catch (IOException e) {\n" +
                "   throw e;\n }\n}\n" +
                "private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException { \n" +
                "     in.defaultReadObject();\n" + buf_read + "}";

        return content;
    }


    /**
     * Maps a primitive type name to its wrapper so the readObject cast compiles, e.g. "double" to
     * "Double". Only exact names match; "int[]" and every other type are returned unchanged.
     */
    private String convertPrimitives(String string) {
        if (string.equals("boolean")) {
            return "Boolean";
        } else if (string.equals("char")) {
            return "Character";
        } else if (string.equals("byte")) {
            return "Byte";
        } else if (string.equals("short")) {
            return "Short";
        } else if (string.equals("int")) {
            return "Integer";
        } else if (string.equals("long")) {
            return "Long";
        } else if (string.equals("float")) {
            return "Float";
        } else if (string.equals("double")) {
            return "Double";
        }

        return string;
    }
}
