/*
 * Compiles a feature unit end to end. process() records constants and local domain variables, then
 * fills the feature, merged and local interaction tables in one TableFillerVisitor walk. It checks
 * PU interactions inside the feature and pairwise across the merged table, then writes the tables.
 * Code is generated with either an executable or non-executable visitor, and the intermediate info
 * is written to the feature file, which is then compiled. The intermediate info is written after
 * the visitor runs because proceedToPuhandler and anchorFeature come from it.
 */
package core;

import core.codegenerator.FeatureVisitor;
import core.codegenerator.InternalJavaCompiler;
import core.codegenerator.NonExeFeatureVisitor;
import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.NamingHelper;
import core.grammar.syntaxtree.CompilationUnit;
import core.interactiondetection.PuSatDetector;
import core.interactiondetection.SatDetectorImpl;
import core.table.ConstantsRecorderVisitor;
import core.table.LocalDomianVariableRecorderVisitor;
import core.table.SatisfiableEventMap;
import core.table.TableFillerVisitor;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureGenerator extends Generator {
	private final CompileObjectReader coReader;
	private final CompileObjectWriter coWriter;
	private final CompilationUnit currentCompilationUnit;

	private final boolean debugmode;
	private final String filePath;
	private final InternalJavaCompiler icompiler;

	private static final Logger LOG = LoggerFactory.getLogger(FeatureGenerator.class);

	public FeatureGenerator(CompilationUnit currentCompilationUnit,
			CompileObjectWriter coWriter, CompileObjectReader coReader, String filePath,
			InternalJavaCompiler icompiler, boolean debugmode) {
		this.currentCompilationUnit = currentCompilationUnit;
		this.coWriter = coWriter;
		this.coReader = coReader;
		this.filePath = filePath;
		this.icompiler = icompiler;
		this.debugmode = debugmode;
	}
	
	/**
	 * Checks only the feature's own table, with a fresh map. When it is satisfiable, it logs an
	 * error and prints the result under the feature name. Only in debug mode does it stop
	 * compilation with an IllegalStateException; otherwise processing continues.
	 */
	private void detectPuInteractionWithinFp(
			FeatureInteractionTable featureTable
	) throws Error {
		SatisfiableEventMap featureSatCon = new SatisfiableEventMap();
		PuSatDetector puSatDetector = new PuSatDetector(featureSatCon, featureTable, this.coReader);
		if(puSatDetector.isSatisfiable(false)) {
			LOG.error("PUs in feature interact !!! check out.log file for interactions and resolve them!!");
			String featureName = featureTable.getFeatureName();
			puSatDetector.printSatCon(featureName);
			
			if(this.debugmode) {
				throw new IllegalStateException("Stopped due to debug mode");
			}		
		}

	}

	@Override
	void process() throws Error {
		// Constants and local domain variables go to the writer before the table walk.
		this.recordConstants();
		this.recordLocalDomainVariables();
		TableFillerVisitor tableFiller = new TableFillerVisitor(this.debugmode, this.coReader, this.coWriter);
		tableFiller.setSatDetector(new SatDetectorImpl(coReader));
		currentCompilationUnit.accept(tableFiller);
		FeatureInteractionTable featureTable = tableFiller.getTable();
		
		LOG.debug("featureTable: {}", featureTable);

		// The merged table, not the feature's own table, is handed to the code generator and
		// supplies the stored domains.
		FeatureInteractionTable mergedTable = tableFiller.getMergedTable();
		LOG.debug("mergedTable: {}", mergedTable);

		String featureName = featureTable.getFeatureName();

		FeatureInteractionTable localfeatureTable = tableFiller.getLocalTable();
		// The local table may be null; only a non-null one is recorded.
		if(localfeatureTable != null) {
			this.coWriter.recordLocalFiTable2File(localfeatureTable.getFeatureName(), localfeatureTable);
		}
		
		LOG.debug("feature table");

		LOG.debug("mergedTable");
		
		SatisfiableEventMap featureSatConForMerged = new SatisfiableEventMap();
		// Built before the within-feature check but used only after it, so a debug-mode throw
		// there skips the pairwise check.
		PuSatDetector puSatDetectorForMerged = new PuSatDetector(featureSatConForMerged, mergedTable, this.coReader);
		LOG.debug("mergedTable2");
		this.detectPuInteractionWithinFp(featureTable);
		// The pairwise interactions found on the merged table are checked for resolution against
		// that same table.
		puSatDetectorForMerged.checkPairwiseInteractionResolution(puSatDetectorForMerged.pairwiseInteractionDetection(),mergedTable);
		LOG.debug("mergedTable3");
		
		this.coWriter.recordTable2FiTableNameList(featureTable);

		// The output path uses the trimmed feature name.
		String fileName = this.filePath + File.separator + 
				NamingHelper.getFeatureFileNameWithExtension(featureTable.getFeatureName().trim());

		LOG.debug("Writing the table into files for {}", featureTable.getFeatureName());
		this.coWriter.writeFeatureTable(featureTable, featureName);
		LOG.debug("[fido] codeGenerator = new FeatureVisitor");


		// A feature without a precedence list is not executable: it has no event thread of its own.
		FeatureVisitor codeGenerator = tableFiller.isExecutable() ? new FeatureVisitor(coReader, coWriter)
				: new NonExeFeatureVisitor(coReader, coWriter);
		codeGenerator.setFilePath(filePath);
		codeGenerator.setFeatureInteractionTable(mergedTable);

		Map<String, FeatureInteractionTable> localFiTableList = new Hashtable<String, FeatureInteractionTable>();
		// Without the list file the visitor gets an empty map rather than null.
		File file = new File("CompileResourceFolder/GlobalLocalFITableList.cof");

		if(file.exists()) {
			localFiTableList = this.coReader.getLocalFiTableList();
		}

		codeGenerator.setLocalFeatureInteractionTable(localFiTableList);
		currentCompilationUnit.accept(codeGenerator);
		
		IntermediateInfoHandler iih = new IntermediateInfoBase64();

		// All six entries are written to the same feature file before it is compiled.
		iih.infoWrite(fileName, "FeatureInteractionTable", featureTable);
		iih.infoWrite(fileName, "MergedFeatureInteractionTable", mergedTable);
		iih.infoWrite(fileName, "domains", mergedTable.getDomains());

		iih.infoWrite(fileName, "isExecutable", tableFiller.isExecutable());
		iih.infoWrite(fileName, "proceedToPuhandler", codeGenerator.getProceedToHandlers());
		iih.infoWrite(fileName, "anchorFeature", codeGenerator.getAnchorFeature());
		
		//for debug
		LOG.debug("FIT: {}", iih.infoRead(fileName, "FeatureInteractionTable"));
		

		// Compiles the same file the intermediate info was just written to.
		File srcFile = new File(fileName);
		this.icompiler.compileToClass(srcFile);

	}


	/**
	 * Collects the unit's local domain variables in one walk and writes the whole table through
	 * the writer.
	 */
	private void recordLocalDomainVariables() {
		LOG.debug("Recording local domain variables");

		LocalDomianVariableRecorderVisitor visitor = new LocalDomianVariableRecorderVisitor();
		this.currentCompilationUnit.accept(visitor);
		this.coWriter.recordDomainVariable2File(visitor.getLocalDomainVariableTable());
		
		LOG.debug("End of Recording local domain variables");

	}

	private void recordConstants() {
		LOG.debug("Recording constants");

		ConstantsRecorderVisitor constantRecorder = new ConstantsRecorderVisitor();
		this.currentCompilationUnit.accept(constantRecorder);
		this.coWriter.writeConstants(constantRecorder.getConstantsList());
		
		LOG.debug("End of Recording constants");

	}
	
}
