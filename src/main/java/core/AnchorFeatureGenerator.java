package core;

import core.codegenerator.AnchorFeatureVisitor;
import core.codegenerator.InternalJavaCompiler;
import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.NamingHelper;
import core.grammar.syntaxtree.CompilationUnit;
import core.interactiondetection.PuSatDetector;
import core.interactiondetection.SatDetectorImpl;
import core.table.FiTablePrinter;
import core.table.SatisfiableEventMap;
import core.table.TableFillerVisitor;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class builds the feature interaction table of an anchor feature,
 * checks its PUs for interaction, generates and compiles the java code
 * and records the table information.
 * 
 */
public class AnchorFeatureGenerator extends Generator {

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
	private final boolean debugmode;
	private final String filePath;
	private final InternalJavaCompiler icompiler;

	/**
	 * The logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(AnchorFeatureGenerator.class);
	/**
	 * 'featureTable' contains all the contents that are retrieved from the body script.  'mergedTable' is the merged table
	 * of featureTable and refined version table.
	 */
	FeatureInteractionTable featureTable;
	/**
	 * Both null until generateTable runs.
	 */
	FeatureInteractionTable mergedTable;

	/**
	 * Constructor of AnchorFeatureGenerator. This initializes a currentCompilationUnit, 
	 * coWriter, coReader, filePath, icompiler and debugmode.
	 */
	public AnchorFeatureGenerator(CompilationUnit currentCompilationUnit,
			CompileObjectWriter coWriter,
			CompileObjectReader coReader, String filePath,
			InternalJavaCompiler icompiler, boolean debugmode) {

		this.currentCompilationUnit = currentCompilationUnit;
		this.coWriter = coWriter;
		this.coReader = coReader;
		this.filePath = filePath;
		this.icompiler = icompiler;
		this.debugmode = debugmode;

	}

	/**
	 * Call java compiler to compile a java source code.
	 */
	private void compileFile(FeatureInteractionTable featureTable) {

		String fileName = getFilename(featureTable);

		File srcFile = new File(fileName);
		icompiler.compileToClass(srcFile);

	}

	/**
	 * Detect PU interaction
	 * @throws Error 
	 */
	private void detectPUinteraction(FeatureInteractionTable featureTable) throws Error {

		//check if pu of the feature interacts
		SatisfiableEventMap featureSatCon = new SatisfiableEventMap();
		// Satisfiable here means the PUs of this feature interact.
		PuSatDetector puSatDetector = new PuSatDetector(featureSatCon,
				featureTable, coReader);
		if (puSatDetector.isSatisfiable(false)) {
			LOG.error("PUs in anchor feature interact !!!");
			puSatDetector.printSatCon(featureTable.getFeatureName().trim());
			// Outside debug mode an interaction is only logged and printed, and processing
			// continues to code generation.
			if(debugmode){
				throw new IllegalStateException("Stopped due to debag mode");
			}
		} else {
			LOG.debug("PUs in anchor feature do not interact ");
		}
	}

	/**
	 * Generate java source code
	 */
	private AnchorFeatureVisitor generateJavaCode() {

		AnchorFeatureVisitor codeGenerator = new AnchorFeatureVisitor(coReader,
				coWriter);

		codeGenerator.setFilePath(filePath);
		// Code is generated from the merged table, while the compile, .cof and file-name steps use
		// featureTable.
		codeGenerator.setFeatureInteractionTable(mergedTable);

		currentCompilationUnit.accept(codeGenerator);
		return codeGenerator;
	}

	/**
	 * Generate table filler for symbol table 
	 */
	private void generateTable() {

		TableFillerVisitor tableFiller = new TableFillerVisitor(debugmode,
				coReader, coWriter);
		tableFiller.setSatDetector(new SatDetectorImpl(coReader));
		currentCompilationUnit.accept(tableFiller);
		featureTable = tableFiller.getTable();
		mergedTable = tableFiller.getMergedTable();

		printOutTableForTest(featureTable);
	}
	
	/**
	 * The feature name is trimmed here, so surrounding spaces do not end up in the path.
	 */
	private String getFilename(FeatureInteractionTable featureTable) {
		String fileName = filePath
				+ File.separator
				+ NamingHelper.getFeatureFileNameWithExtension(featureTable.getFeatureName().trim());
		return fileName;
	}

	/**
	 * Prints the table.
	 * 
	 * @param featureTable
	 *            the feature table
	 */
	private void printOutTableForTest(FeatureInteractionTable featureTable) {

		FiTablePrinter printer = new FiTablePrinter(featureTable);
		printer.printTable();

	}

	/**
	 * Consists of 6 phases. 
	 * 1. Table generation for symbol table
	 * 2. PU interaction detection 
	 * 3. Java source code generator
	 * 4. Java compiler
	 * 5. Write table information to cof
	 * 6. Write table information to java source code
	 * @throws Error 
	 */
	@Override
	void process() throws Error {

		// Must run first: it fills featureTable and mergedTable, which every later step reads.
		generateTable();
	
		detectPUinteraction(featureTable);

		AnchorFeatureVisitor codeGenerator = generateJavaCode();

		// Compiles the file at getFilename's path, so it comes after code generation.
		compileFile(featureTable);
		
		recordFeatureInfoToCof(featureTable);

		// Needs the visitor from code generation for its proceed-to-handler data, and writes into
		// the same file name that was compiled.
		writeTableInfoToJavaFile(featureTable, mergedTable, codeGenerator);

	}



	private void recordFeatureInfoToCof(FeatureInteractionTable featureTable) {
		// Passes the untrimmed feature name, unlike getFilename.
		coWriter.writeFeatureTable(featureTable,featureTable.getFeatureName());
		coWriter.recordTable2FiTableNameList(featureTable);
	}

	private void writeTableInfoToJavaFile(
			FeatureInteractionTable featureTable,
			FeatureInteractionTable mergedTable,
			AnchorFeatureVisitor codeGenerator) {
		
		String fileName = getFilename(featureTable);
		LOG.debug("featureTable: {}", featureTable);
		LOG.debug("mergedTable: {}", mergedTable);

		// Writing the table to .java file to record
		LOG.debug("Writing the table into files for {}",
				featureTable.getFeatureName());

		IntermediateInfoHandler iih = new IntermediateInfoBase64();
		
		// Each entry is stored under a string key; reading it back has to use the same key.
		iih.infoWrite(fileName, "FeatureInteractionTable",featureTable);
		iih.infoWrite(fileName, "MergedInteractionTable",mergedTable);
		iih.infoWrite(fileName, "domains",featureTable.getDomains());
		
		iih.infoWrite(fileName, "proceedToPuhandler",codeGenerator.getProceedToHandlers());
		
	}

}
