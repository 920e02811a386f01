package core.codegenerator;

import core.compileresources.CombFuncMethodTable;
import core.compileresources.DomainTypeTree;
import core.compileresources.NamingHelper;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.ConstructorDeclaration;
import core.grammar.syntaxtree.DomainDataTypeBody;
import core.grammar.syntaxtree.DomainDataTypeDeclaration;
import core.grammar.syntaxtree.DomainDataTypeExtends;
import core.grammar.syntaxtree.DomainDataTypeUses;
import core.grammar.syntaxtree.DomainDataTypeVariableDeclaration;
import core.grammar.syntaxtree.ImportDeclaration;
import core.grammar.syntaxtree.MethodDeclaration;
import core.grammar.syntaxtree.Name;
import core.grammar.syntaxtree.PackageDeclaration;
import core.grammar.syntaxtree.TypeParameter;
import core.grammar.syntaxtree.TypeParameters;
import core.grammar.syntaxtree.VariableDeclarator;
import core.grammar.syntaxtree.VariableDeclaratorId;
import core.grammar.visitor.DepthFirstVisitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * visitor class to generate java code for domain data type declarations,
 * including the methods of the used combination function.
 */
public class DomainDataTypeVisitor extends DepthFirstVisitor {

	private Map<String, CombFuncMethodTable> cfMethodList;
	private String cfName;
	private String ddtName;
	private Map<String, DomainTypeTree> dtTreeList;
	/**This is used to store node in domain type tree*/
	DomainTypeTree dtTreeNode;
	private TreeDumper dumper;
	/**file path for output*/
	private String filePath = "";
	protected Writer fw;
	/**This is the compiler used to compile the generated file on the fly*/
	private final InternalJavaCompiler icompiler;
	private Vector<ImportDeclaration> importDecl;
	private LinkedList<String> methodNameList;
	private PackageDeclaration pd;
	/**the target PrintWriter*/
	protected PrintWriter pw;
	private String stype;
	private String varible;
	private String varType;
	
	private static final String CLOSING = " x){";
	private static final String COMPARE_TO_X = ".compareTo(x)";
	private static final Logger LOG = LoggerFactory
			.getLogger(DomainDataTypeVisitor.class);
	private static final String PUBLIC_BOOLEAN = "public boolean ";
	private static final String RETURN_STATEMENT = "        return ";
	private static final String RETURN_THIS = "        return this.";

	/**
	 * constructor with the internal compiler that will be used to compile the
	 * generated code
	 * 
	 * @param icompiler
	 *            the compiler that will be used to compile the code once it is generated
	 */
	public DomainDataTypeVisitor(InternalJavaCompiler icompiler) {
		super();
		this.icompiler = icompiler;
	}

	/**
	 * generate java code for each method in the method name list
	 */
	public void genCode4Method() {
		// Needs cfName, stype, varible and varType set by the current declaration's visit, and
		// methodNameList filled by genMethodNameList. Each name writes one public boolean method
		// into pw.
		Iterator<String> iterator = methodNameList.iterator();
		while (iterator.hasNext()) {
			String methodName = iterator.next();
			pw.println();
			// Match by substring and case-sensitive, unlike the method-name checks below, so any
			// combination-function name containing "PartialOrder" takes this branch.
			if (cfName.contains("PartialOrder")) {
				// for partial order combination functions
				if ("DEum".equalsIgnoreCase(ddtName)) {
					pw.println(PUBLIC_BOOLEAN + methodName + "(" + varType
							+ CLOSING);
				} else {
					pw.println(PUBLIC_BOOLEAN + methodName + "(" + stype
							+ CLOSING);
				}

				// The numeric body compares the field against x.value, so the parameter type must
				// expose a value field.
				if ("Dinteger".equalsIgnoreCase(stype) || "DTenum".equalsIgnoreCase(ddtName)) {
					// generate numerical methods
					if ("lessThan".equalsIgnoreCase(methodName)) {
						pw.println(RETURN_THIS + varible + "<x.value; }");
					} else if ("largerThan".equalsIgnoreCase(methodName)) {
						pw.println(RETURN_THIS + varible + ">x.value; }");
					} else if ("equalsTo".equalsIgnoreCase(methodName)) {
						pw.println(RETURN_THIS + varible + "==x.value; }");
					} else if ("largerThanOrEqualsTo".equalsIgnoreCase(methodName)) {
						pw.println(RETURN_THIS + varible + ">=x.value; }");
					} else if ("lessThanOrEqualsTo".equalsIgnoreCase(methodName)) {
						pw.println(RETURN_THIS + varible + "<=x.value; }");
					}
				} else if ("String".equalsIgnoreCase(stype)) {
					// generate string methods
					if ("lessThan".equalsIgnoreCase(methodName)) {
						// String order comes from compareTo, where only the sign of the result
						// counts: negative is less, zero is equal, positive is larger.
						pw.println(RETURN_STATEMENT + varible + COMPARE_TO_X + "<0; }");
					} else if ("largerThan".equalsIgnoreCase(methodName)) {
						pw.println(RETURN_STATEMENT + varible + COMPARE_TO_X + ">0; }");
					} else if ("equalsTo".equalsIgnoreCase(methodName)) {
						pw.println(RETURN_STATEMENT + varible + COMPARE_TO_X + "==0; }");
					} else if ("largerThanOrEqualsTo".equalsIgnoreCase(methodName)) {
						// Greater-or-equal is written as two compareTo calls joined by ||, so the
						// generated code compares twice.
						pw.println("        return (" + varible + COMPARE_TO_X + ">0||" + varible + COMPARE_TO_X
								+ "==0); }");
					} else if ("lessThanOrEqualsTo".equalsIgnoreCase(methodName)) {
						pw.println("        return (" + varible + COMPARE_TO_X + "<0||" + varible + COMPARE_TO_X
								+ "==0); }");
					}
				}
			} else if (cfName.contains("Content")) {
				// for content combination functions
				if ("contentIsEmpty".equalsIgnoreCase(methodName)) {
					pw.println(PUBLIC_BOOLEAN + methodName + "( ){");
				} else if ("contentEquals".equalsIgnoreCase(methodName)) {
					pw.println(PUBLIC_BOOLEAN + methodName + "(" + varType
							+ CLOSING);
				} else {
					pw.println(PUBLIC_BOOLEAN + methodName + "(" + stype
							+ CLOSING);
				}

				// These are list-style calls on the variable, so for content functions the field's
				// type must offer contains, isEmpty, indexOf, size and equals.
				if ("contentContains".equalsIgnoreCase(methodName)) {
					pw.println(" return " + varible + ".contains(x); }");
				} else if ("contentIsEmpty".equalsIgnoreCase(methodName)) {
					pw.println(" return " + varible + ".isEmpty(); }");
				} else if ("contentIsHead".equalsIgnoreCase(methodName)) {
					pw.println(" return " + varible + ".indexOf(x)==0; }");
				} else if ("contentIsTail".equalsIgnoreCase(methodName)) {
					// lastIndexOf finds the last match, and an empty list has no tail element.
					pw.println(" return (!" + varible + ".isEmpty() && " + varible + ".lastIndexOf(x)==("
							+ varible + ".size() - 1)); }");
				} else if ("contentEquals".equalsIgnoreCase(methodName)
						|| "equals".equalsIgnoreCase(methodName)) {
					pw.println(" return (" + varible + ".equals(x)); }");
				}
			}
		}
	}

	/**
	 * generate method list from the combination function table
	 * 
	 * @param cfMethodTable
	 *            the table from combination function to method
	 */
	public void genMethodNameList(CombFuncMethodTable cfMethodTable) {
		// Adds this table's methods and then walks each extended table depth first. A name already
		// in the list is kept where it was first seen, so a method inherited by two paths is
		// generated once.
		List<String> methodList = cfMethodTable.getMethodSubEntry();
		for (int i = 0; i < methodList.size(); i++) {
			if (!methodNameList.contains(methodList.get(i))) {
				methodNameList.add(methodList.get(i));
			}
		}

		Set<CombFuncMethodTable> extendsList = cfMethodTable
				.getExtendsSubEntry();
		Iterator<CombFuncMethodTable> iterator = extendsList.iterator();
		while (iterator.hasNext()) {
			CombFuncMethodTable cfNodeTmp = iterator.next();
			genMethodNameList(cfNodeTmp);
		}
	}

	/**
	 * get the file path
	 * 
	 * @return the file path for output
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Sets the map that will be used between combination function and method
	 * 
	 * @param cfMethodTables
	 *            the map that will be used between combination function and
	 *            method
	 */
	public void setCfMethodList(Map<String, CombFuncMethodTable> cfMethodTables) {
		// The visitor reads the maps through read-only views. The caller's maps are not copied, so
		// later changes to them are still seen.
		this.cfMethodList = Collections.unmodifiableMap(cfMethodTables);
		// This is the only place methodNameList is created, so this setter must run before the
		// first declaration is visited.
		methodNameList = new LinkedList<>();
	}

	/**
	 * set the domain type tree list to be used for code generation
	 * 
	 * @param dtTrees
	 *            the dtTree list
	 */
	public void setDtTreeList(Map<String, DomainTypeTree> dtTrees) {
		this.dtTreeList = Collections.unmodifiableMap(dtTrees);
	}

	/**
	 * set the node in domain type tree to be used for code generation
	 * 
	 * @param dtTreeNode
	 *            the dtTree node
	 */
	public void setDtTreeNode(DomainTypeTree dtTreeNode) {
		this.dtTreeNode = dtTreeNode;
	}

	/**
	 * Set the file path
	 * 
	 * @param filePath
	 *            the file path
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * visitor for <code>CompilationUnit</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(CompilationUnit n) {
		// The dumper stays null until a declaration opens its output file. While it is null, the
		// package and import visits store their nodes instead of printing them.
		dumper = null;
		pd = null;
		importDecl = new Vector<>();
		n.f0.accept(this);
		n.f1.accept(this);
		n.f2.accept(this);
		n.f3.accept(this);
	}

	/**
	 * visitor for <code>ConstructorDeclaration</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(ConstructorDeclaration n) {
		pw.println();
		n.f0.accept(dumper);
		n.f1.accept(dumper);
		n.f2.accept(dumper);
		n.f3.accept(dumper);
		n.f4.accept(dumper);
		n.f5.accept(dumper);
		n.f6.accept(dumper);
		n.f7.accept(dumper);
		n.f8.accept(dumper);
	}

	/**
	 * visitor for <code>DomainDataTypeBody</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(DomainDataTypeBody n) {
		n.f0.accept(this);
	}

	/**
	 * visitor for <code>DomainDataTypeDeclaration</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(DomainDataTypeDeclaration n) {
		// The output file is named after the trimmed declared name plus the generator extension,
		// inside filePath.
		String fileName = filePath + File.separator + n.f1.toString().trim()
				+ NamingHelper.getExtention();
		try {
			File file = new File(fileName);
			fw = new OutputStreamWriter(new FileOutputStream(file),
					StandardCharsets.UTF_8);
			pw = new PrintWriter(fw);
			dumper = new TreeDumper(fw);
			// The buffered package and imports are replayed now that the writer exists, so they
			// come before the class header.
			if (pd != null) {
				visit(pd);
			}
			if (!importDecl.isEmpty()) {
				for (int i = 0; i < importDecl.size(); i++) {
					visit(importDecl.get(i));
				}
			}
			pw.println();
			pw.print("public class ");
			ddtName = n.f1.toString();
			n.f1.accept(dumper);

			if (n.f2.present()) {
				n.f2.accept(this);
			}

			pw.println();
			pw.print(" implements ");

			// A uses clause sets cfName and, through its type parameters, stype. Without one, both
			// come from the domain type tree, which must hold an entry for ddtName.
			if (n.f3.present()) {
				n.f3.accept(this);
			} else {
				DomainTypeTree dtNode = dtTreeList.get(ddtName);
				cfName = dtNode.getCfUsed();
				stype = dtNode.getCfType();
			}
			// For example, a function named PartialOrder with type Dinteger gives "implements
			// PartialOrder<Dinteger>".
			pw.print(cfName + "<" + stype + ">");

			n.f4.accept(dumper);

			// The body visit records varible and varType, so it must run before genCode4Method.
			n.f5.accept(this);

			// cfMethodList must hold an entry for cfName, since the result is read unchecked
			// below.
			CombFuncMethodTable cfMethodTable = cfMethodList.get(cfName);
			methodNameList.clear();
			genMethodNameList(cfMethodTable);

			genCode4Method();

			pw.println();
			pw.println(cfMethodTable.getCombFDecSubEntry());
			pw.print(cfMethodTable.getCombFBodySubEntry());

			n.f6.accept(dumper);

			// pw wraps fw, so closing pw first flushes its buffer before the stream is closed.
			pw.close();
			fw.close();
		} catch (IOException ioe) {
			LOG.error("IO exception", ioe);
			// An IOException becomes an Error, so the file is never compiled after a failed write.
			throw new Error(ioe);
		} finally {
			// Setting dumper to null again makes later package, import and Name visits buffer or
			// skip instead of writing to a closed writer.
			if (dumper != null) {
				dumper.closeWriter();
				dumper.resetPosition();
				dumper = null;
			}
		}
		
		//compile the ddt file
		File srcFile = new File(fileName);
		// Compilation runs only after the writers are closed, so the source file is complete on
		// disk.
		icompiler.compileToClass(srcFile);
	}

	/**
	 * visitor for <code>DomainDataTypeExtends</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(DomainDataTypeExtends n) {
		n.f0.accept(dumper);
		n.f1.accept(dumper);
	}

	/**
	 * visitor for <code>DomainDataTypeUses</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(DomainDataTypeUses n) {
		cfName = n.f1.toString();
		n.f2.accept(this);
	}

	/**
	 * visitor for <code>DomainDataTypeVariableDeclaration</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(DomainDataTypeVariableDeclaration n) {
		n.f0.accept(dumper);
		// The variable's type is recorded for the "DEum" and contentEquals parameter types.
		varType = n.f1.toString();
		n.f1.accept(dumper);
		n.f2.accept(this);
		n.f3.accept(dumper);
	}

	/**
	 * visitor for <code>ImportDeclaration</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(ImportDeclaration n) {
		// Imports seen before a declaration opens its file are kept for replay there.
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
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(MethodDeclaration n) {
		n.f0.accept(dumper);
		n.f1.accept(dumper);
	}

	/**
	 * visitor for <code>Name</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(Name n) {
		// A name is printed only while a declaration's file is open.
		if (dumper != null) {

			n.f0.accept(dumper);
			n.f1.accept(dumper);

		}
	}

	/**
	 * visitor for <code>PackageDeclaration</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(PackageDeclaration n) {

		if (null == dumper) {
			pd = n;
		} else {
			n.f0.accept(dumper);
			n.f1.accept(dumper);
			n.f2.accept(dumper);
		}

	}

	/**
	 * visitor for <code>TypeParameter</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(TypeParameter n) {
		// The last type parameter visited sets stype.
		stype = n.f0.toString();
	}

	/**
	 * visitor for <code>TypeParameters</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(TypeParameters n) {
		n.f1.accept(this);
	}

	/**
	 * visitor for <code>VariableDeclarator</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(VariableDeclarator n) {
		n.f0.accept(this);
		n.f1.accept(dumper);
	}

	/**
	 * visitor for <code>VariableDeclaratorId</code> node
	 * 
	 * @param n
	 *            the node to be visited
	 */
	@Override
	public void visit(VariableDeclaratorId n) {
		n.f0.accept(dumper);
		n.f1.accept(dumper);
		// The field name is recorded for the generated method bodies.
		varible = n.f0.toString();
	}

}
