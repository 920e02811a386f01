package core;

import core.codegenerator.CombinationFunctionVisitor;
import core.codegenerator.InternalJavaCompiler;
import core.compileresources.CombFuncMethodTable;
import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.grammar.syntaxtree.CompilationUnit;
import core.table.CombFuncMethodTablePrinter;
import core.table.TableFillerVisitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CombinationFuncitonGenerator class builds the method table of a
 * combination function, records it and generates the java code for it.
 * 
 */
public class CombinationFuncitonGenerator extends Generator {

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
	private static final Logger LOG = LoggerFactory.getLogger(CombinationFuncitonGenerator.class);


	/**
	 * Constructor of CombinationFuncitonGenerator. This initializes a currentCompilationUnit, 
	 * coReader, coWriter, filePath, icompiler.
	 */
	public CombinationFuncitonGenerator(CompilationUnit currentCompilationUnit,
			CompileObjectReader coReader,			CompileObjectWriter coWriter,			String filePath,
			InternalJavaCompiler icompiler) {

		this.currentCompilationUnit = currentCompilationUnit;
		this.coReader = coReader;
		this.coWriter = coWriter;
		this.filePath = filePath;
		this.icompiler = icompiler;

	}


	/**
	 * Generate java source code
	 */
	private void generateJavaCode(CombFuncMethodTable cfMethodTable) {

		// The compiler is handed to the visitor; process itself has no compile step, unlike the
		// anchor feature generator.
		CombinationFunctionVisitor codeGenerator = new CombinationFunctionVisitor(icompiler);

		codeGenerator.setFilePath(filePath);
		codeGenerator.setCombFuncNode(cfMethodTable);
		currentCompilationUnit.accept(codeGenerator);
	}

	/**
	 * Generate table filler for symbol table 
	 */
	private CombFuncMethodTable generateTable() {

		// Debug mode is fixed to false and no SAT detector is set, unlike the anchor feature path.
		TableFillerVisitor tableFiller = new TableFillerVisitor(false,
				coReader, coWriter);
		currentCompilationUnit.accept(tableFiller);
		return tableFiller.getCfMethodTable();
	}
	

	/**
	 * Prints the table.
	 * 
	 */
	private void printOutTableForTest(CombFuncMethodTable cfMethodTable) {

		CombFuncMethodTablePrinter printer = new CombFuncMethodTablePrinter(cfMethodTable);
		printer.printTable();

	}

	/**
	 * It first obtains symbol information from CompilationUnit by calling generateTable method.
	 * It then records the table and generates the .java file for the combination function.
	 */
	@Override
	void process() {
		LOG.debug("CombinationFunction TYPE!");
			
		// Steps run in order: build the table, write it to the intermediate file, print it, then
		// generate code from that same table.
		CombFuncMethodTable cfMethodTable = generateTable();
	
		writeTableInfo(cfMethodTable);
		
		printOutTableForTest(cfMethodTable);
		
		generateJavaCode(cfMethodTable);

	}

	private void writeTableInfo(CombFuncMethodTable cfMethodTable) {
		
		// The name only feeds the log line; the writer takes the whole table.
		String cfName = cfMethodTable.getCfName();
		
		// Writing the combination function method table to the intermediate file
		LOG.debug("Writing the table into files for {}",cfName);

		coWriter.writeCombFuncMethodTable(cfMethodTable);
	}

}
