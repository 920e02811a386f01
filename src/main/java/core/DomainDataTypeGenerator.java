package core;

import core.codegenerator.DomainDataTypeVisitor;
import core.codegenerator.InternalJavaCompiler;
import core.compileresources.CombFuncMethodTable;
import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.DomainTypeTree;
import core.grammar.syntaxtree.CompilationUnit;
import core.table.DtTreeNodeTablePrinter;
import core.table.TableFillerVisitor;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The DomainDataTypeGenerator class records the domain data type tree nodes
 * and generates the java code for a domain data type.
 * 
 */
public class DomainDataTypeGenerator extends Generator {

	/**
	 * Field 'coWriter' is a writer of intermediate file. Field 'coReader' is a
	 * reader of intermediate file.
	 */
	private final CompileObjectReader coReader;
	private final CompileObjectWriter coWriter;

	/**
	 * Field 'currentCompilationUnit' is an input program of CoreFg, for
	 * example, HardwareScreen.src. 'filePath' is a path directory of the
	 * directory which stores the intermediate file. 'icompiler' is used to
	 * compile a generated .java file.
	 */

	private final CompilationUnit currentCompilationUnit;
	private final String filePath;
	private final InternalJavaCompiler icompiler;

	/**
	 * The logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(DomainDataTypeGenerator.class);


	/**
	 * Constructor of DomainDataTypeGenerator. This initializes a currentCompilationUnit, 
	 * coWriter, coReader, filePath, icompiler.
	 */
	public DomainDataTypeGenerator(CompilationUnit currentCompilationUnit,
			CompileObjectWriter coWriter,
			CompileObjectReader coReader,
			String filePath,
			InternalJavaCompiler icompiler) {

		this.currentCompilationUnit = currentCompilationUnit;
		this.coWriter = coWriter;
		this.coReader = coReader;
		this.filePath = filePath;
		this.icompiler = icompiler;

	}


	/**
	 * Generate java source code
	 */
	private void generateJavaCode(TableFillerVisitor tableFiller) {

		DomainDataTypeVisitor codeGenerator = new DomainDataTypeVisitor(icompiler);
		codeGenerator.setFilePath(filePath);
		// Both lists are read back through coReader after process has written this type's node and
		// any parent node.
		Map<String, DomainTypeTree> dtTreeList = readDdtcfTable();
		Map<String, CombFuncMethodTable> cfMethodList = readCfMethodTable();
		codeGenerator.setDtTreeList(dtTreeList);
		codeGenerator.setCfMethodList(cfMethodList);
		codeGenerator.setDtTreeNode(tableFiller.getDtNode());
		
		currentCompilationUnit.accept(codeGenerator);
	}

	/**
	 * Generate table filler for symbol table 
	 */
	private TableFillerVisitor generateTable() {

		// Debug mode is fixed to false here.
		TableFillerVisitor tableFiller = new TableFillerVisitor(false, coReader, coWriter);
		currentCompilationUnit.accept(tableFiller);
		return tableFiller;
	}
	
	/**
	 * Prints the table.
	 * 
	 */
	private void printTableForTest(DomainTypeTree idtTreeNode) {

		DtTreeNodeTablePrinter printer = new DtTreeNodeTablePrinter(idtTreeNode);
		printer.printTable();

	}

	/**
	 * It first obtains symbol information from CompilationUnit by calling generateTable method.
	 * It then records the domain type tree nodes and generates the .java file for the domain data type.
	 * 
	 * @throws Error 
	 */
	@Override
	void process() throws Error {
			
		TableFillerVisitor tableFiller = generateTable();
	
		// Throws IllegalStateException when the source yields no tree node, which stops processing
		// before any code is generated.
		writeDtNode(tableFiller);
		
		// Optional step: it writes the parent node only when the table filler found one.
		writeDtpNode(tableFiller);
		
		generateJavaCode(tableFiller);

	}
	private Map<String, CombFuncMethodTable> readCfMethodTable() {
		
		Map<String, CombFuncMethodTable> cfMethodList = new Hashtable<String,CombFuncMethodTable>();
		// The path is relative to the working directory and independent of filePath. A missing
		// file gives an empty map and the reader is not called.
		File cfTable = new File("CompileResourceFolder/CFMethodList.cof");
		if (cfTable.exists()){
			cfMethodList = coReader.getCfMethodTableList();
		}
		return cfMethodList ;
	}
	
	private Map<String,DomainTypeTree> readDdtcfTable() {
		
		Map<String, DomainTypeTree> dtTreeList = new Hashtable<String,DomainTypeTree>();
		// Same rule as readCfMethodTable: without DTTreeList.cof the result is an empty map.
		File ddtTable = new File("CompileResourceFolder/DTTreeList.cof");
		if (ddtTable.exists()){
			dtTreeList = coReader.getDtTreeTableList();
		}
		return dtTreeList;
	}
	private void writeDtNode(TableFillerVisitor tableFiller) {

		if(tableFiller.getDtNode() == null ){
			throw new IllegalStateException("DtNode is null");
		}
		// Writing the table info to .cof file to read by other classes
		LOG.debug("Writing the table into files for {}",	tableFiller.getDtNode().getName());

		coWriter.writeDtTreeTable(tableFiller.getDtNode());
		printTableForTest(tableFiller.getDtNode());
		
	}	
	private void writeDtpNode(TableFillerVisitor tableFiller) {

		// Writing the table info to .cof file to read by other classes
		if(tableFiller.getDtParentNode() == null ){
			// A missing parent node is not an error; nothing is written or printed.
			return;
		}
		LOG.debug("Writing/Modifying the table into files for parentNode {}",	tableFiller.getDtParentNode().getName());

		// The parent entry may already exist; this writes it again.
		coWriter.writeDtTreeTable(tableFiller.getDtParentNode());
		printTableForTest(tableFiller.getDtParentNode());
		
	}	
}
