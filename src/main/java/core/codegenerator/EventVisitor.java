package core.codegenerator;

import core.compileresources.NamingHelper;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.ConstructorDeclaration;
import core.grammar.syntaxtree.EventBodyDeclaration;
import core.grammar.syntaxtree.EventDeclaration;
import core.grammar.syntaxtree.EventVariableDeclaration;
import core.grammar.syntaxtree.ImportDeclaration;
import core.grammar.syntaxtree.MethodDeclaration;
import core.grammar.syntaxtree.Name;
import core.grammar.syntaxtree.NonQualifyingEventVariableDeclaration;
import core.grammar.syntaxtree.PackageDeclaration;
import core.grammar.syntaxtree.QualifyingEventVariableDeclaration;
import core.grammar.syntaxtree.UnmodifiedEventDeclaration;
import core.grammar.visitor.DepthFirstVisitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * visitor class for event specifications.
 */
public class EventVisitor extends DepthFirstVisitor {
	
	private final String baseEventName;
	private TreeDumper dumper;
	private EventDeclaration ed;
	/**directory where the generated file is written*/
	private String filePath = "";
	/**This is the compiler used to compile the event on the fly*/
	private final InternalJavaCompiler icompiler;
	private Vector<ImportDeclaration> importDecl;
	private PackageDeclaration pd;
	private PrintWriter pw;
	private static final Logger LOG = LoggerFactory.getLogger(EventVisitor.class);

	/**
	 * Construct the event visitor with the base class, including base fields and methods.
	 * @param baseEventName the name of the base event class including the package if needed
	 * @param internalJavaCompiler the compiler that will be used to compile the event classes
	 */
	public EventVisitor(final String baseEventName, final InternalJavaCompiler internalJavaCompiler) {
		super();
		this.baseEventName=baseEventName;
		this.icompiler=internalJavaCompiler;
	}

	/** 
	 * @return the filePath the path were the file will be generated
	 */
	public String getFilePath() {
		return filePath;
	}

	/** 
	 * directory where the generated file will be written
	 * @param filePath the filePath to set
	 */
	public void setFilePath(final String filePath) {
		this.filePath = filePath;
	}

	/**
	 * visitor for <code>CompilationUnit</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final CompilationUnit n) {
		// Clears the state left by the previous compilation unit. While the dumper is null,
		// package and import nodes are stored until the event file is opened.
		dumper = null;
		pd = null;
		importDecl = new Vector<>();
		ed = null;
		n.f0.accept(this);
		n.f1.accept(this);
		n.f2.accept(this);
		n.f3.accept(this);
	}

	/**
	 * visitor for <code>ConstructorDeclaration</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final ConstructorDeclaration n) {
		pw.println();
		n.f0.accept(dumper);
		n.f1.accept(dumper);
		n.f2.accept(dumper);
		n.f3.accept(dumper);
		n.f4.accept(dumper);
		n.f5.accept(dumper);
		n.f6.accept(dumper);
		n.f7.accept(dumper);
		pw.println();
		n.f8.accept(dumper);
	}

	/**
	 * visitor for <code>EventBodyDeclaration</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final EventBodyDeclaration n) {
		n.f0.accept(this);
	}

	/**
	 * visitor for <code>EventDeclaration</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final EventDeclaration n) {
		// The declaration is kept so the unmodified-declaration visit can print its modifiers from
		// ed.f0. It is set before f1 is visited.
		ed = n;
		n.f1.accept(this);
	}

	/**
	 * visitor for <code>EventVariableDeclaration</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final EventVariableDeclaration n) {
		n.f0.accept(this);
	}

	/**
	 * visitor for <code>ImportDeclaration</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final ImportDeclaration n) {
		if (null == dumper) {
			this.importDecl.add(n);
		} else {
			n.f0.accept(dumper);
			n.f1.accept(dumper);
			n.f2.accept(dumper);
			n.f3.accept(dumper);
			n.f4.accept(dumper);
		}
	}

	/**
	 * visitor for <code>MethodDeclaration</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final MethodDeclaration n) {
		n.f0.accept(dumper);
		n.f1.accept(dumper);
	}

	/**
	 * visitor for <code>Name</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final Name n) {
		if (dumper != null) {
			n.f0.accept(dumper);
			n.f1.accept(dumper);

		}
	}

	/**
	 * visitor for <code>NonQualifyingEventVariableDeclaration</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final NonQualifyingEventVariableDeclaration n) {
		n.f0.accept(dumper);
		n.f1.accept(dumper);
		n.f2.accept(dumper);
		n.f3.accept(dumper);
	}

	/**
	 * visitor for <code>PackageDeclaration</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final PackageDeclaration n) {

		if (null == dumper) {
			pd = n;
		} else {
			n.f0.accept(dumper);
			n.f1.accept(dumper);
			n.f2.accept(dumper);
		}

	}

	/**
	 * visitor for <code>QualifyingEventVariableDeclaration</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final QualifyingEventVariableDeclaration n) {
		// Qualifying variables are always written as public. The node's own f0 is not printed.
		pw.print("public");
		n.f1.accept(dumper);
		n.f2.accept(dumper);
		n.f3.accept(dumper);
	}

	/**
	 * visitor for <code>UnmodifiedEventDeclaration</code> node
	 * @param  n  the node to be visited
	 */
	@Override
	public void visit(final UnmodifiedEventDeclaration n) {
		String fileName= filePath + File.separator + n.f1.toString().trim() + NamingHelper.getExtention();
		try {
			final File file=new File(fileName);
			final Writer fw = new OutputStreamWriter (new FileOutputStream(file), StandardCharsets.UTF_8);
			pw = new PrintWriter(fw);

			dumper = new TreeDumper(fw);

			// The stored package and imports are written first, because the file only opens here.
			if (pd != null) {
				visit(pd);
			}

			if (!importDecl.isEmpty()) {
				for (int i = 0; i < importDecl.size(); i++) {
					visit(importDecl.get(i));
				}
			}
			// This import is always added after the user's imports, because every generated event
			// implements Serializable.
			pw.println("import java.io.Serializable;");
			ed.f0.accept(dumper);
			pw.print(" class");
			n.f1.accept(dumper);
			// Each event class extends the base event given to the constructor.
			pw.print(" extends "+this.baseEventName+" implements Serializable");
			n.f2.accept(dumper);
			pw.println();
			// When f3 is absent, a public no-argument constructor is written in its place.
			if (n.f3.present()) {
				n.f3.accept(this);
			} else {
				pw.println("public " + n.f1.toString() + "() {}");
			}
			n.f4.accept(dumper);
			
			// pw is closed before fw so that its buffered output reaches the file.
			pw.close();
			fw.close();
		} catch (IOException ioe) {
			LOG.error("IO exception",ioe);
			throw new Error(ioe);
		} finally {
			// The dumper is reset to null so later visits store or skip their nodes rather than
			// writing to a closed stream.
			if (dumper != null) {
				dumper.closeWriter();
				dumper.resetPosition();
				dumper = null;
			}
		}
		
		//compile the event file
		final File srcFile = new File(fileName);
		// Compilation happens only after a complete write. On failure an Error is thrown above, so
		// this line is never reached.
		icompiler.compileToClass(srcFile);

	}

}
