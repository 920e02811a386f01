/*
 * Generates the Java source of an exception feature while walking its compilation unit. Package
 * and import declarations met while dumper is still null are held back, then replayed once
 * visit(ExceptionFeatureDeclaration) has opened the output file under filePath and created the
 * TreeDumper. That visit writes the class header and fixed members, then hands the body
 * declarations to this visitor, which turns each program unit into a handler method guarded by the
 * generated activated flag. Termination models are collected in terminationModel and handed to the
 * handler under the file's path. While dumper is null, most visits print nothing.
 */
package core.codegenerator;

import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.Globals;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.NamingHelper;
import core.grammar.syntaxtree.ClassDeclaration;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.DomainUsed;
import core.grammar.syntaxtree.ExceptionConditionProgramUnit;
import core.grammar.syntaxtree.ExceptionContextProgramUnit;
import core.grammar.syntaxtree.ExceptionFeatureBodyDeclaration;
import core.grammar.syntaxtree.ExceptionFeatureDeclaration;
import core.grammar.syntaxtree.ExceptionProgramUnit;
import core.grammar.syntaxtree.FormalParameter;
import core.grammar.syntaxtree.FormalParameters;
import core.grammar.syntaxtree.ImportDeclaration;
import core.grammar.syntaxtree.MethodDeclaration;
import core.grammar.syntaxtree.Name;
import core.grammar.syntaxtree.PackageDeclaration;
import core.grammar.syntaxtree.TerminationModel;
import core.grammar.visitor.DepthFirstVisitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Writes the Java source file of an Exception Feature.</p>
 *
 */
public class ExceptionFeatureVisitor extends DepthFirstVisitor {
	
    /**
     * Anchor name taken from f7 of the declaration; a used domain equal to it or to the feature
     * name is not added to outGoingObj.
     */
    private String anchorName;	
    private final CompileObjectReader compileObjectReader;
	private final CompileObjectWriter compileObjectWriter;
    /**
     * Program unit currently being written; together with exceptionType it forms the
     * terminationModel key.
     */
    private String currentPuName;
	/**
	 * Set by visit(DomainUsed); read when writing the constructor and when expanding "any" events.
	 */
	private String domainUsed;
    /**
     * Copies subtrees verbatim; it is non-null only while visit(ExceptionFeatureDeclaration) has
     * the output file open.
     */
    protected TreeDumper dumper;
	private String exceptionType;
    private final Vector<String> featureList = new Vector<>(1, 1);
	private String filePath = "";
    protected boolean formalParamFieldDecl;
    protected boolean formalParamInitialize;
	/**
	 * pw and dumper are both built on this writer, so header lines and copied subtrees go into the
	 * same file.
	 */
	protected Writer fw;
    private final IntermediateInfoHandler handler = new IntermediateInfoBase64();
    protected Vector<ImportDeclaration> importDecl;
    protected String myFeatureName;
	/**
	 * Domains the feature refers to: the anchor first, then each used domain that differs from
	 * both the feature and the anchor.
	 */
	protected ArrayList<String> outGoingObj = new ArrayList<>();
    protected PackageDeclaration pd;
	protected PrintWriter pw;
	private final StringDumpVisitor stringVisitor;
	/**
	 * Maps "<program unit>.<exception type>" to the rendered text of the chosen termination model.
	 */
	private final Hashtable<String, String> terminationModel = new Hashtable<>();

	/**
	 * Every generated handler body runs under this guard, so calling deactivate() on the generated
	 * class turns all its handlers into no-ops.
	 */
	private static final String IF_ACTIVATED = "if (activated)";
    private static final Logger LOG = LoggerFactory.getLogger(ExceptionFeatureVisitor.class);
    private static final String PUBLIC_VOID = "public void ";

    public ExceptionFeatureVisitor(final CompileObjectReader compileObjectReader,
            final CompileObjectWriter compileObjectWriter) {
		super();
		stringVisitor = new StringDumpVisitor();
		this.compileObjectReader = compileObjectReader;
		this.compileObjectWriter = compileObjectWriter;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(final String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Class declarations are skipped, and nothing of them reaches the output.
	 */
	@Override
	public void visit(final ClassDeclaration node){
	}

	@Override
	public void visit(final CompilationUnit node) {
        LOG.trace("enter visit(CompilationUnit)");
		dumper = null;
		pd = null;
		importDecl = new Vector<>();
		node.f0.accept(this);
		node.f1.accept(this);
		node.f2.accept(this);
		node.f3.accept(this);
        LOG.trace("return from visit(CompilationUnit)");
	}

	@Override
	public void visit(final DomainUsed node){
        LOG.trace("enter visit(DomainUsed)");
		domainUsed = node.f2.toString();
		if(dumper != null) {
			node.f2.accept(dumper);

			if (!domainUsed.equals(myFeatureName) && !domainUsed.equals(anchorName)) {
				outGoingObj.add(domainUsed);
			}

		}
        LOG.trace("return from visit(DomainUsed)");
	}

	@Override
	public void visit(final ExceptionConditionProgramUnit node) {
        LOG.trace("enter visit(ExceptionConditionProgramUnit)");
		if(dumper != null) {
			String eventType = node.f10.choice.toString();

			eventType = node.f10.choice.accept(stringVisitor, null);

            eventType = Globals.removeSpaces(eventType);
            LOG.debug("*** EventType is: {} ***",eventType);
            String eventIdentifier;

			if(node.f12.present()){
                eventIdentifier = node.f12.accept(stringVisitor, null);
			} else {
                eventIdentifier = "e";
			}

			if("enter".equals(eventType) || "leave".equals(eventType)){
				pw.println(PUBLIC_VOID + node.f0.toString() + "( FL_EVENT_STEM " + eventIdentifier + ")");
				pw.println("{");
				pw.println("try { ");
				pw.println(IF_ACTIVATED);
				node.f14.accept(dumper);
				pw.println("} catch (Exception ex) { ");
				pw.println("ex.printStackTrace(); } ");
				pw.println("}");
			}
			else if ("any".equals(eventType)){
				// one handler per event type of the used domain
                List<String> existingDomainEventList = compileObjectReader.readDomainEvents(domainUsed);

				// For "any", one overload is written for each event of the used domain, e.g.
				// events A and B give f0(A e) and f0(B e); an empty list writes no method.
				for ( int i =0; i<existingDomainEventList.size(); i++) {
					String expandedEvent = existingDomainEventList.get(i);
					pw.println(PUBLIC_VOID + node.f0.toString() + "(" + expandedEvent + " " + eventIdentifier + ")");
					pw.println("{");
					pw.println("try { ");
					pw.println(IF_ACTIVATED);
					node.f14.accept(dumper);
					pw.println("} catch (Exception ex) { ");
					pw.println("ex.printStackTrace(); } ");
					pw.println("}");
				}

			}
			else {
				// Any other event type is used as written as the parameter type.
				pw.println(PUBLIC_VOID + node.f0.toString() + "(" + eventType + " " + eventIdentifier + ")");
				pw.println("{");
				pw.println("try { ");
				pw.println(IF_ACTIVATED);
				node.f14.accept(dumper);
				pw.println("} catch (Exception ex) { ");
				pw.println("ex.printStackTrace(); } ");
				pw.println("}");
			}
		}
        LOG.trace("return visit(ExceptionConditionProgramUnit)");
	}		

	@Override
	public void visit(final ExceptionContextProgramUnit node) {
        LOG.trace("enter visit(ExceptionContextProgramUnit)");
		if(dumper != null) {
            currentPuName = node.f0.tokenImage;

			String exceptionType1 = "";
            String exceptionIdentifier = "";

			exceptionType = node.f9.accept(stringVisitor, null);

			if (node.f1.present()) {
				node.f1.accept(this);
			}

			// Rewriting "any" to Exception below changes only this local; the key already put in
			// terminationModel keeps "any".
			exceptionType1 = node.f9.accept(stringVisitor, null);

			if (node.f11.present()){
				exceptionIdentifier = node.f11.accept(stringVisitor, null);
			}
			else {
				exceptionIdentifier = "e";
			}

			if("enter".equals(exceptionType1) || "leave".equals(exceptionType1)){
				//enter or leave is handled by ExceptionCondPU
				LOG.error("enter in exceptionFeature");
				return;
			} else {
				if("any".equals(exceptionType1)){
					exceptionType1= "Exception";
				}
				pw.println(PUBLIC_VOID + node.f0.toString() + "(" + exceptionType1 + " " + exceptionIdentifier + ")");
			}
            pw.println("{");
            pw.println("try { ");
            pw.println(IF_ACTIVATED);
            node.f13.accept(dumper);
            pw.println("} catch (Exception ex) { ");
            pw.println("ex.printStackTrace(); } ");
            pw.println("}");

            // If the termination model's choice is index 1, a factory method is written as well.
            // Its name comes from the unit name and the type with dots made underscores and spaces
            // removed, e.g. "java.io.IOException" gives "java_io_IOException". The factory returns
            // an IResumeHandler that casts the exception and calls the handler.
            if (node.f1.present()){
                TerminationModel tm = (TerminationModel) node.f1.node;
                if (tm.f1.which == 1) {
                    pw.println("public IResumeHandler " + Utilities.getMethodName(node.f0.toString(),
                            exceptionType1.replace(".","_").replace(" ","")) + "(){");
                    pw.println("return new IResumeHandler(){ public void handle(Exception ex){");
                    pw.println(node.f0.toString()+ "(("+exceptionType1+")ex);");
                    pw.println("};};}");
                }
            }
		}
        LOG.trace("enter visit(ExceptionConditionProgramUnit)");
	}
	
	@Override
	public void visit(final ExceptionFeatureBodyDeclaration node) {
        LOG.trace("enter visit(ExceptionFeatureBodyDeclaration)");
		if(node.f0.which == 1){
			node.f0.accept(dumper);
			node.f0.accept(this);
		}
		else if(node.f0.which == 2){
			node.f0.accept(dumper);
		}
		else {
			node.f0.accept(this);
		}
		pw.println();
        LOG.trace("return from visit(ExceptionFeatureBodyDeclaration)");
	}	
		
	@Override
	public void visit(final ExceptionFeatureDeclaration node) {
        LOG.trace("enter visit(ExceptionFeatureDeclaration)");
		// The feature is registered with compileObjectWriter before the file is opened, so these
		// entries are written even if opening the file fails.
		myFeatureName = node.f1.toString();
		final String fileName = NamingHelper.getFeatureFileNameWithExtension(myFeatureName);
		anchorName = node.f7.toString( );
		outGoingObj.add(node.f7.toString( ));
		compileObjectWriter.writeExceptionFeatureToList(myFeatureName);
		compileObjectWriter.writeFeatureList(featureList, myFeatureName);
		try {
			// setFilePath must be called first; with the default empty string, the path starts
			// with the separator.
			File file = new File(filePath + File.separator + fileName);
			fw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			pw = new PrintWriter(fw);
			
			// dumper is created before the buffered package and imports are replayed, so those
			// visits print them instead of buffering them again.
			dumper = new TreeDumper(fw);
			if (pd != null) {
				visit(pd);
			}
			if (!importDecl.isEmpty()) {
				for (int i = 0; i < importDecl.size(); i++) {
					visit(importDecl.get(i));
				}
			}
			pw.println("import java.rmi.*;");
			pw.println();
			// Header of the form "public class <f1>Feature extends <f3>Domain <f2>", where f3 goes
			// through this visitor and is printed by its Name or DomainUsed visits.
			pw.print("public class ");
			node.f1.accept(dumper);
			pw.print("Feature");
			pw.print(" extends ");
			node.f3.accept(this);
			pw.print("Domain");
			pw.print(" ");
			node.f2.accept(dumper);
			pw.println();
			// Fixed members of every generated feature: the activated flag read by IF_ACTIVATED,
			// plus methods to set and query it.
			pw.println("private boolean activated = true;");
			pw.println("public EventBuffer<FL_EVENT_STEM> sharedBuffer;");
			pw.println("public FL_EVENT_STEM when_event_variable;");
			pw.println("public void activate() { activated = true; }");
			pw.println("public void deactivate() { activated = false; }");
			pw.println("public boolean isActivated() { return activated; }");
			pw.println();
			pw.print("public ");
			node.f1.accept(dumper);
			pw.print("Feature");
			pw.print("()");
			// domainUsed must be set by now, e.g. through the visit of f3 above, and a domain name
			// containing "RMI" makes the constructor declare RemoteException.
			if (domainUsed.contains("RMI")) {
				pw.print(" throws RemoteException");
			}
			pw.println(" {");
			pw.println("super();");
			pw.println("}");
			
			// Body declarations go through this visitor, which writes the handler methods; f10 is
			// then copied verbatim.
			if (node.f9.present()) {
				node.f9.accept(this);
			}
			node.f10.accept(dumper);
			// Written after the body, because visit(TerminationModel) fills the table while the
			// body is visited.
			handler.infoWrite(filePath+File.separator+fileName, "terminationModel", terminationModel);
		} catch (IOException ioe) {
            LOG.error("IO exception", ioe);
            // An IO failure is rethrown as an Error, which stops the whole visit; the finally
            // block still releases the dumper.
            throw new Error(ioe);
        } finally {
			// Setting dumper back to null returns the visitor to buffering, so later visits print
			// nothing until another file is opened.
			if (dumper != null) {
				dumper.closeWriter();
				dumper.resetPosition();
				dumper = null;
			}
		}
        LOG.trace("return from visit(ExceptionFeatureDeclaration)");
	}
	
	@Override
	public void visit(final ExceptionProgramUnit node) {
		node.f0.accept(this);
	}

	@Override
	public void visit(final FormalParameter node) {
		if(dumper != null) {
			if (formalParamFieldDecl) {
				node.f0.accept(dumper);
				node.f1.accept(dumper);
				node.f2.accept(dumper);
				pw.println(";");
			} else if (formalParamInitialize) {
				pw.print("this");
				pw.print(".");
				node.f2.accept(dumper);
				pw.print(" ");
				pw.print("=");
				pw.print(" ");
				node.f2.accept(dumper);
				pw.println(";");
			} else {
				node.f0.accept(this);
				node.f1.accept(this);
				node.f2.accept(this);
			}
		}
	}

	@Override
	public void visit(final FormalParameters node) {
		if (!formalParamFieldDecl && !formalParamInitialize) {
			node.f0.accept(this);
			node.f1.accept(this);
			node.f2.accept(this);
		}else{
			node.f1.accept(this);
		}
	}

	@Override
	public void visit(final ImportDeclaration node) {
		if(dumper==null){
			importDecl.add(node);
		}else{
			node.f0.accept(dumper); // "import" token
			node.f1.accept(dumper);
			node.f2.accept(dumper);
			node.f3.accept(dumper);
			node.f4.accept(dumper);
		}
	}	
	
	@Override
	public void visit(final MethodDeclaration node) {
			node.f0.accept(dumper);
			node.f1.accept(dumper);
	}	
	
	@Override
	public void visit(final Name node) {
		if(dumper!=null){
			node.f0.accept(dumper);
			node.f1.accept(dumper);
		}
	}	
		
	@Override
	public void visit(final PackageDeclaration node) {
		if(dumper==null){
			pd = node;
		}else{
			node.f0.accept(dumper); // "package" token
			node.f1.accept(dumper); // name of package
			node.f2.accept(dumper); // SEMICOLON
		}
	}

	@Override
	public void visit(final TerminationModel node) {
        LOG.trace("enter visit(TerminationModel)");
		final StringDumpVisitor stringDumper = new StringDumpVisitor();
        terminationModel.put(currentPuName.trim() + "." + exceptionType.replace(" ", ""), node.f1.accept(stringDumper, null));
        LOG.trace("return from visit(TerminationModel)");

	}
}
