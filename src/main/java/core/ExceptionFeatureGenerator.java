/*
 * Compiles an exception feature unit. process() first stores the unit under its class name. It
 * then fills both interaction tables in one TableFillerVisitor walk, writes them and their
 * name-list entries, generates code, writes intermediate info into the feature file and compiles
 * that file. The order is required: generateTable fills the table fields that the later steps
 * read, and fileName is only set in writeTableInfo, so compilation must come last.
 */
package core;

import core.codegenerator.ExceptionFeatureVisitor;
import core.codegenerator.InternalJavaCompiler;
import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.ExceptionFeatureInteractionTable;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.NamingHelper;
import core.grammar.syntaxtree.CompilationUnit;
import core.interactiondetection.SatDetectorImpl;
import core.table.JavaClassNameVisitor;
import core.table.TableFillerVisitor;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionFeatureGenerator extends Generator {

	private static final Logger LOG = LoggerFactory.getLogger(ExceptionFeatureGenerator.class);

	private final CompileObjectReader coReader;
	private final CompileObjectWriter coWriter;
	private final CompilationUnit currentCompilationUnit;
	private final boolean debugmode;
	/**
	 * Both tables stay null until generateTable runs; recordFeatureInfo and writeTableInfo
	 * dereference them.
	 */
	ExceptionFeatureInteractionTable exceptionFeatureTable;
	FeatureInteractionTable featureTable;

	/**
	 * Assigned in writeTableInfo from filePath, the platform separator and the feature file name;
	 * process compiles this path afterwards.
	 */
	String fileName;
	private final String filePath;
	private final InternalJavaCompiler icompiler;

	public ExceptionFeatureGenerator(CompilationUnit currentCompilationUnit,
			CompileObjectWriter coWriter, 
			CompileObjectReader coReader,
			String filePath,
			InternalJavaCompiler icompiler,
			boolean debugmode
	) {
		this.currentCompilationUnit = currentCompilationUnit;
		this.coWriter = coWriter;
		this.coReader = coReader;
		this.filePath = filePath;
		this.icompiler = icompiler;
		this.debugmode = debugmode;
	}

	private void generateJavaCode(){
		ExceptionFeatureVisitor codeGenerator = new ExceptionFeatureVisitor(coReader, coWriter);
		codeGenerator.setFilePath(filePath);
		currentCompilationUnit.accept(codeGenerator);
	}
	
	/**
	 * One walk yields both the exception table and the plain feature table, using a SAT-based
	 * detector built on the same reader.
	 */
	private void generateTable(){
		TableFillerVisitor tableFiller = new TableFillerVisitor(this.debugmode, this.coReader, this.coWriter);
		tableFiller.setSatDetector(new SatDetectorImpl(coReader));
		currentCompilationUnit.accept(tableFiller);
		this.exceptionFeatureTable = tableFiller.getExceptionTable();	
		this.featureTable = tableFiller.getTable();	
	}
	
	@Override
	void process() {
		this.recordExceptionDefinition2File();
		this.generateTable();
		this.recordFeatureInfo();
		this.generateJavaCode();
		this.writeTableInfo();
		// fileName holds the value writeTableInfo just assigned.
		File srcFile = new File(fileName);
		this.icompiler.compileToClass(srcFile);

	}

	/**
	 * The identifier returned by the class name visitor becomes the key under which the whole unit
	 * is stored.
	 */
	private void recordExceptionDefinition2File(){
		JavaClassNameVisitor exceptionClassNameChecker = new JavaClassNameVisitor();
		String exceptionIdentifier = currentCompilationUnit.accept(exceptionClassNameChecker, null);
		this.coWriter.recordExceptionDefinition2File(exceptionIdentifier, currentCompilationUnit);
	}
	
	/**
	 * Each table is written under its own name and also added to its name list.
	 */
	private void recordFeatureInfo(){
		LOG.debug("Writing the table into files for {}", this.exceptionFeatureTable.getExceptionFeatureName());
		this.coWriter.writeExceptionFeatureTable(this.exceptionFeatureTable, this.exceptionFeatureTable.getExceptionFeatureName());
		this.coWriter.recordTable2ExceptionFiTableNameList(this.exceptionFeatureTable);		
		this.coWriter.recordTable2FiTableNameList(this.featureTable);		
		this.coWriter.writeFeatureTable(this.featureTable, this.featureTable.getFeatureName());
		LOG.debug("featureTable: {}", this.featureTable);

	}

	private void writeTableInfo(){
		IntermediateInfoHandler iih = new IntermediateInfoBase64();
		String name = this.exceptionFeatureTable.getExceptionFeatureName();
		// The intermediate file is named after the exception feature, not the plain feature table.
		this.fileName = this.filePath + File.separator + NamingHelper.getFeatureFileNameWithExtension(name);
		iih.infoWrite(this.fileName, "FeatureInteractionTable", this.featureTable);
		LOG.debug("featureTable: {}", this.featureTable);

		iih.infoWrite(this.fileName, "domains", this.exceptionFeatureTable.getDomains());
		// An exception feature stores an empty proceedToPuhandler list, while FeatureGenerator
		// stores the one its visitor collected.
		iih.infoWrite(this.fileName, "proceedToPuhandler", new ArrayList<>());
	}

}
