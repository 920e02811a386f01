/*
 * Turns each combination function declaration in a parsed compilation unit into a Java interface
 * source file under filePath, then compiles that file with the supplied compiler.
 * visit(CompilationUnit) resets the state and walks the tree. While dumper is null, package and
 * import nodes are only recorded. The declaration visit then opens a writer, sets dumper and
 * replays the recorded nodes so they are printed. Inside a declaration, the extends clause and the
 * method signatures go through the shared TreeDumper, and variable declarations are dropped.
 */
package core.codegenerator;

import core.compileresources.CombFuncMethodTable;
import core.compileresources.NamingHelper;
import core.grammar.syntaxtree.CombinationFunctionBody;
import core.grammar.syntaxtree.CombinationFunctionDeclaration;
import core.grammar.syntaxtree.CombinationFunctionExtend;
import core.grammar.syntaxtree.CombinationFunctionMethod;
import core.grammar.syntaxtree.CombinationFunctionVariableDeclaration;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.ImportDeclaration;
import core.grammar.syntaxtree.Name;
import core.grammar.syntaxtree.PackageDeclaration;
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
 * - CodeGenX3: Combination Function Visitor
 *
 * Generates a java interface for each combination function declaration and
 * compiles it.
 */
public class CombinationFunctionVisitor extends DepthFirstVisitor {

	// methods table
	private CombFuncMethodTable combFuncNode;
	// node to dump data
	private TreeDumper dumper;
	// path for combination functions files
	private String filePath = "";
	// output stream writer
	protected Writer fw;
	// java interactive compiler
	private final InternalJavaCompiler icompiler;
	// imports declarations vector
	private Vector<ImportDeclaration> importDecl;
	// package declaration
	private PackageDeclaration pd;
	// print writer
	protected PrintWriter pw;

	private static final Logger LOG = LoggerFactory.getLogger(CombinationFunctionVisitor.class);

	public CombinationFunctionVisitor(InternalJavaCompiler icompiler) {
		this.icompiler = icompiler;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Link the Combination Functions Table to this visitor.
	 * 
	 * @param combFuncNode
	 *            Combination Functions Method Table
	 */
	public void setCombFuncNode(CombFuncMethodTable combFuncNode) {
		this.combFuncNode = combFuncNode;
	}

	/**
	 * set the path where files will be generated.
	 * 
	 * @param filePath
	 *            where to save generated code.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void visit(CombinationFunctionBody node) {
		node.f0.accept(this);
	}

	@Override
	public void visit(CombinationFunctionDeclaration node) {
		// The name is the trimmed identifier plus the NamingHelper extension. With filePath "out"
		// and identifier " Comb " it is "out", the separator, "Comb" and the extension; with the
		// default empty filePath it starts with the separator.
		String fileName = filePath + File.separator + node.f1.toString().trim() + NamingHelper
				.getExtention();
		try {
			File file = new File(fileName);
			// The fileOutputStream is responsible for writing character streams
			// to a file
			fw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			pw = new PrintWriter(fw);
			dumper = new TreeDumper(fw);

			// dumper is now set, so the package and import visits print their nodes instead of
			// recording them.
			if (pd != null) {
				visit(pd);
			}
			// importDecl is created only in visit(CompilationUnit), so a declaration must be
			// reached through that visit.
			if (!importDecl.isEmpty()) {
				for (int i = 0; i < importDecl.size(); i++) {
					visit(importDecl.get(i));
				}
			}
			pw.println();
			pw.print("public interface ");
			node.f1.accept(dumper); // identifier
			node.f2.accept(dumper);
			// Visited by this visitor rather than the dumper, so visit(CombinationFunctionExtend)
			// prints the clause.
			node.f3.accept(this); // Ext
			node.f4.accept(dumper);
			pw.println();

			// An interface with no body members gets only a blank line.
			if (node.f5.present()) {
				node.f5.accept(this);
			} else {
				pw.println();
			}
			node.f6.accept(dumper);
			pw.close();
			fw.close();
		} catch (IOException ioe) {
			LOG.error("IO exception", ioe);
			throw new Error(ioe);
		} finally {
			// Resetting dumper to null puts package, import and Name visits back into their
			// non-printing mode for the next declaration.
			if (dumper != null) {
				dumper.closeWriter();
				dumper.resetPosition();
				dumper = null;
			}
		}
		// Compilation runs only after the writers are closed, so the file on disk is complete.
		File srcFile = new File(fileName);
		icompiler.compileToClass(srcFile);
	}

	@Override
	public void visit(CombinationFunctionExtend node) {
		node.f0.accept(dumper);
		node.f1.accept(dumper);
		node.f2.accept(dumper);
		node.f3.accept(dumper);
	}

	@Override
	public void visit(CombinationFunctionMethod node) {
		// Only the first alternative of f3 is printed as a signature ending in a semicolon; any
		// other choice writes nothing into the interface.
		if (node.f3.which == 0) {
			node.f2.accept(dumper);
			node.f3.accept(dumper);
			node.f4.accept(dumper);
			pw.print(";");
		}
	}

	@Override
	public void visit(CombinationFunctionVariableDeclaration node) {
		// ignore it
	}

	@Override
	public void visit(CompilationUnit node) {
		// Clears the state left by a previous compilation unit, so its package and imports are not
		// reused.
		dumper = null;
		pd = null;
		importDecl = new Vector<ImportDeclaration>();
		node.f0.accept(this);
		node.f1.accept(this);
		node.f2.accept(this);
		node.f3.accept(this);
	}

	@Override
	public void visit(ImportDeclaration node) {
		// Outside a declaration the import is queued for replay; inside one it is printed.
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
		// Names met outside a declaration have no writer and are skipped.
		if (dumper != null) {
			node.f0.accept(dumper);
			node.f1.accept(dumper);
		}
	}

	@Override
	public void visit(PackageDeclaration node) {
		if (dumper == null) {
			pd = node;
		} else {
			node.f0.accept(dumper);
			node.f1.accept(dumper);
			node.f2.accept(dumper);
		}
	}

}
