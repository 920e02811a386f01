/*
 * Runs the compile pipeline for one parsed feature package. Constants and local domain variables
 * are recorded through the writer. A TableFillerVisitor then builds the feature, merged and local
 * interaction tables, and these are persisted. PU interactions are checked inside the package and
 * pairwise on the merged table. Java code is generated with a FeaturePackageVisitor, the tables,
 * domains and handler data are recorded against the generated file name, and that file is
 * compiled. Every step works on the one compilation unit given at construction and shares the same
 * reader, writer and Java compiler.
 */
package core;

import core.codegenerator.FeaturePackageVisitor;
import core.codegenerator.InternalJavaCompiler;
import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.ExceptionFeatureInteractionTable;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.PrecedenceRelation;
import core.grammar.syntaxtree.CompilationUnit;
import core.interactiondetection.PuSatDetector;
import core.interactiondetection.SatDetectorImpl;
import core.table.ConstantsRecorderVisitor;
import core.table.FiTablePrinter;
import core.table.FitForCodeGenerator;
import core.table.LocalDomianVariableRecorderVisitor;
import core.table.SatisfiableEventMap;
import core.table.TableFillerVisitor;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Feature Package generator which is to detect Pu interaction in feature package
 *
 */
public class FeaturePackageGenerator extends Generator {
	
	/**
	 * Reader and writer for the compile-resource data. Generator hands each generator fresh
	 * instances, and every visitor and detector created here reuses them.
	 */
	private final CompileObjectReader coReader;
	private final CompileObjectWriter coWriter;
	private CompilationUnit currentCompilationUnit;
	/**
	 * When true, a satisfiable PU interaction inside the package stops processing with an
	 * IllegalStateException. It is also passed on to TableFillerVisitor.
	 */
	private final boolean debugmode;
	/**
	 * Directory of the source file. It is given to the code generator and is the folder part of
	 * the name built by getFileName.
	 */
	private final String filePath;
	private final InternalJavaCompiler icompiler;
	private static final Logger LOG = LoggerFactory.getLogger(FeaturePackageGenerator.class);
	
	public FeaturePackageGenerator(CompilationUnit currentCompilationUnit,
			CompileObjectWriter coWriter, CompileObjectReader coReader, String filePath, InternalJavaCompiler icompiler, boolean debugmode) {
		this.currentCompilationUnit = currentCompilationUnit;
		this.coWriter = coWriter;
		this.coReader = coReader;
		this.filePath = filePath;
		this.icompiler = icompiler;
		this.debugmode = debugmode;
	}
	
	/**
	 * Runs the within-package check first, which may throw in debug mode, then the among-features
	 * check on the merged table. Only the merged result map is returned.
	 */
	private SatisfiableEventMap detectPUinteraction(FeatureInteractionTable featureTable, FeatureInteractionTable mergedTable) throws Error{
		
		detectPuInteractionWithinFp(featureTable);
		
		String featureName = featureTable.getFeatureName();
				
		SatisfiableEventMap featureSatConForMerged = detectPuInteractionAmongFeatures(mergedTable, featureName);
		
		return featureSatConForMerged;
	}

	/**
	 * The new map is handed to the detector and returned whether or not isSatisfiable(true)
	 * succeeds. The conditions are printed and checkUnresolvedInteraction is called only on
	 * success.
	 */
	private SatisfiableEventMap detectPuInteractionAmongFeatures(
			FeatureInteractionTable mergedTable, String featureName) {
		
		SatisfiableEventMap featureSatConForMerged = new SatisfiableEventMap();
		PuSatDetector puSatDetectorForMerged = new PuSatDetector(featureSatConForMerged, mergedTable, coReader);
		if(puSatDetectorForMerged.isSatisfiable(true)){
			LOG.debug("PUs among features in this feature package interact !!! ");
			
			puSatDetectorForMerged.printSatCon(featureName);
			puSatDetectorForMerged.checkUnresolvedInteraction();
		}
		return featureSatConForMerged;
	}

	/**
	 * An unsatisfiable result means no interaction, so the method returns at once. Otherwise the
	 * satisfying conditions are printed under the feature name, and outside debug mode processing
	 * simply continues.
	 */
	private void detectPuInteractionWithinFp(FeatureInteractionTable featureTable) throws Error{
		SatisfiableEventMap featureSatCon = new SatisfiableEventMap();
		PuSatDetector puSatDetector = new PuSatDetector(featureSatCon, featureTable, coReader);
		if(!puSatDetector.isSatisfiable(false)){
			return;
		}
		LOG.error("PUs in feature interact !!! check out.log file for interactions and resolve them!!");
		String featureName = featureTable.getFeatureName();
		puSatDetector.printSatCon(featureName);
		if (debugmode) {
			throw new IllegalStateException("Stopped due to debug mode");
		}
	}

	private void generateFit(FeatureInteractionTable mergedTable,
			SatisfiableEventMap featureSatConForMerged) {
		
		LOG.trace("enter generateFit(mergedTable={}, featureSatConForMerged={})", mergedTable,
				featureSatConForMerged);
		
		// Builds the table used for code generation from the merged table plus the satisfying
		// conditions found for it.
		FitForCodeGenerator fitForCode = new FitForCodeGenerator(featureSatConForMerged, mergedTable);
		fitForCode.generateFit();
		
		LOG.trace("return from generateFit()");
	}

	private FeaturePackageVisitor generateJavaCode(
			FeatureInteractionTable mergedTable) {
		// Both lists must be set on the visitor before accept walks the unit.
		Map<String, FeatureInteractionTable> localFiTables = readFiLocalTableList();
		Map<String, ExceptionFeatureInteractionTable> exFiTables = readExceptionFiTableList();
		FeaturePackageVisitor codeGenerator = new FeaturePackageVisitor(coReader, coWriter);
		codeGenerator.setFilePath(filePath);
		codeGenerator.setFeatureInteractionTable(mergedTable);
		codeGenerator.setLocalFeatureInteractionTable(localFiTables);
		codeGenerator.setExceptionFeatureInteractionTable(exFiTables);
		currentCompilationUnit.accept(codeGenerator);
		return codeGenerator;
	}

	private TableFillerVisitor generateTable() {
		// The visitor builds the tables and, through SatDetectorImpl, checks satisfiability while
		// walking. It is returned filled, so process can read the feature, merged and local tables
		// and the precedence relation from it.
		TableFillerVisitor tableFiller = new TableFillerVisitor(debugmode, coReader, coWriter);
		tableFiller.setSatDetector(new SatDetectorImpl(coReader));
		currentCompilationUnit.accept(tableFiller);
		return tableFiller;
	}

	private String getFileName(FeatureInteractionTable featureTable) {
         // Example: filePath "gen" and feature name " Pkg " give "gen/Pkg.java" where the
         // separator is '/'. Trimming keeps surrounding spaces out of the path.
         String fileName = filePath + File.separator	+
				featureTable.getFeatureName().trim() + ".java";
		return fileName;
	}
	
	private void printTableForTest(FeatureInteractionTable mergedTable){
		FiTablePrinter printer = new FiTablePrinter(mergedTable);
		printer.printTable();
	}
	
	@Override
	void process() throws Error{
		// Constants and local domain variables are recorded before the table filler walks the
		// unit. The tables are persisted before detection and code generation run.
		recordConstant();
		recordLocalDomainVariables();
		TableFillerVisitor tableFiller = generateTable();
		writeTableToCof(tableFiller);
		FeatureInteractionTable mergedTable = tableFiller.getMergedTable();
		LOG.debug("mergedTable: {}", mergedTable);
		FeatureInteractionTable featureTable = tableFiller.getTable();
		
		//Read the table
		FiTablePrinter printer = new FiTablePrinter(featureTable);
		LOG.debug("*******************feature table*******************");
		printer.printTable();
		FiTablePrinter printer2 = new FiTablePrinter(mergedTable);
		LOG.debug("*******************mergedTable*******************");
		printer2.printTable();
		//Table is read out

		//Detect pu interaction
		SatisfiableEventMap featureSatConForMerged = new SatisfiableEventMap();
		// In debug mode a satisfiable interaction throws here, so nothing below runs and no code
		// is generated or compiled.
		detectPuInteractionWithinFp(featureTable);
		
		// The merged-table detector gets a fresh map. The result of pairwiseInteractionDetection
		// is passed straight to checkPairwiseInteractionResolution together with the merged table.
		PuSatDetector puSatDetectorForMerged = new PuSatDetector(
				featureSatConForMerged, mergedTable,coReader);
		puSatDetectorForMerged.checkPairwiseInteractionResolution(puSatDetectorForMerged.pairwiseInteractionDetection(),mergedTable);
		
		printTableForTest(mergedTable);
		
		//Generate code
		FeaturePackageVisitor codeGenerator = generateJavaCode(mergedTable);
		
		
		//To file
		String fileName = getFileName(featureTable);
		// Four entries are recorded under fixed keys for the generated file name, and the file is
		// compiled only after all of them.
		IntermediateInfoHandler iih = new IntermediateInfoBase64();
		iih.infoWrite(fileName, "FeatureInteractionTable", featureTable);
		iih.infoWrite(fileName, "MergedFeatureInteractionTable", mergedTable);
		iih.infoWrite(fileName, "domains",
				mergedTable.getDomains());
		iih.infoWrite(fileName, "proceedToPuhandler",
				codeGenerator.getProceedToHandlers());
		File srcFile = new File(fileName);
		// compileToClass writes the class to the bin directory beside the nearest enclosing src
		// folder of this file.
		icompiler.compileToClass(srcFile);
		
	}
	
	/**
	 * The path is relative, so the list file is looked up in the working directory, not in
	 * filePath. When the file is absent, an empty Hashtable is returned without calling the
	 * reader.
	 */
	private Map<String, ExceptionFeatureInteractionTable> readExceptionFiTableList() {
		Map<String, ExceptionFeatureInteractionTable> exceptionFiTableList = new Hashtable<>();
		File exceptionFiTable = new File(
				"CompileResourceFolder/GlobalExceptionFITableList.cof");

		if (exceptionFiTable.exists()) {

			exceptionFiTableList = coReader.getExceptionFiTableList();
		}
		return exceptionFiTableList;
	}
	
	/**
	 * Same pattern as the exception list: an empty map is returned when the working-directory file
	 * is missing.
	 */
	private Map<String, FeatureInteractionTable> readFiLocalTableList() {
		Map<String, FeatureInteractionTable> localFiTableList = new Hashtable<>();
		File localFiTable = new File(
				"CompileResourceFolder/GlobalLocalFITableList.cof");

		if (localFiTable.exists()) {

			localFiTableList = coReader.getLocalFiTableList();
		}
		return localFiTableList;
	}

	/**
	 * A single visitor pass collects the constants of the whole unit, and they are written in one
	 * call.
	 */
	private void recordConstant() {
		LOG.debug("Recording constants");
		ConstantsRecorderVisitor recorder = new ConstantsRecorderVisitor();
		currentCompilationUnit.accept(recorder);
		coWriter.writeConstants(recorder.getConstantsList());
		
		LOG.debug("End of Recording constants");
	}

	private void recordLocalDomainVariables() {
		LOG.debug("Recording local domain variables");
		LocalDomianVariableRecorderVisitor recorder = new LocalDomianVariableRecorderVisitor();
		currentCompilationUnit.accept(recorder);
		coWriter.recordDomainVariable2File(recorder
				.getLocalDomainVariableTable());

		LOG.debug("End of Recording local domain variables");
	}
	
	/**
	 * Writes the precedence relation keyed by the trimmed feature name, then the feature table,
	 * then the local table only when the filler produced one. Finally it records the feature table
	 * in the table name list.
	 */
	private void writeTableToCof(TableFillerVisitor tableFiller) {
		FeatureInteractionTable featureTable = tableFiller.getTable();
		PrecedenceRelation preRelation = tableFiller.getPreRelation();
		coWriter.writePreRelation(featureTable.getFeatureName().trim(),
				preRelation);
		String featurePackageName = featureTable.getFeatureName();
		LOG.debug("Writing the table into files for {}", featurePackageName);
		coWriter.writeFeatureTable(featureTable, featureTable.getFeatureName());
		LOG.debug("Writing the table into java file for {}",
				featureTable.getFeatureName());
		FeatureInteractionTable localfeatureTable = tableFiller.getLocalTable();
		if (localfeatureTable != null) {
			coWriter.recordLocalFiTable2File(
					localfeatureTable.getFeatureName(), localfeatureTable);

		}
		coWriter.recordTable2FiTableNameList(featureTable);
	}

}
