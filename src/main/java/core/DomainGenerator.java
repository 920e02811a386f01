/*
 * Compiles one domain compilation unit. It loads any event and exception definitions already
 * stored in the compile resource folder and records the unit's constants through the shared
 * writer. It then walks the syntax tree with a DomainVisitor to generate code, and stores that
 * visitor's declared-variable table and initiation statement as Base64 intermediate info at the
 * visitor's output path. process() fixes this order, and the reader and writer passed in carry
 * state shared with the other generators.
 */
package core;

import core.codegenerator.DomainVisitor;
import core.codegenerator.FleCompiler;
import core.codegenerator.InternalJavaCompiler;
import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.grammar.syntaxtree.CompilationUnit;
import core.table.ConstantsRecorderVisitor;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainGenerator extends Generator {
	FleCompiler compiler;
	private final CompileObjectReader coReader;
	private final CompileObjectWriter coWriter;
	private final CompilationUnit currentCompilationUnit;
	private final String filePath;
	private final InternalJavaCompiler icompiler;
	
	private static final Logger LOG = LoggerFactory.getLogger(DomainGenerator.class);

	public DomainGenerator(CompileObjectReader coReader, CompilationUnit currentCompilationUnit,
			CompileObjectWriter coWriter, String filePath, InternalJavaCompiler icompiler, FleCompiler compiler) {
		this.coReader = coReader;
		this.currentCompilationUnit = currentCompilationUnit;
		this.coWriter = coWriter;
		this.filePath = filePath;
		this.icompiler = icompiler;
		this.compiler = compiler;
	}
	
	/**
	 * A fresh visitor is built per call and returned after the walk so the caller can read what it
	 * collected. The file path is set before accept so the visitor has it during generation.
	 */
	private DomainVisitor generateJavaCode(Map<String,CompilationUnit> eventList, Map<String,CompilationUnit> exceptionList) {		
		DomainVisitor codeGenerator = new DomainVisitor(eventList, exceptionList, this.coReader, this.coWriter, this.icompiler, compiler);
		codeGenerator.setFilePath(filePath);
		currentCompilationUnit.accept(codeGenerator);
		return codeGenerator;
	}
	
	@Override
	void process() {
		
		// Both lists are read before the walk because the visitor receives them in its
		// constructor.
		Map<String,CompilationUnit> eventList = readEventList();
		Map<String,CompilationUnit> exceptionList = readExceptionList();

		recordConstant();
		
		DomainVisitor codeGenerator = generateJavaCode(eventList,exceptionList);
		writeTableInfo(codeGenerator);
	}

	/**
	 * Falls back to an empty Hashtable when the list file does not exist, so the visitor always
	 * gets a non-null map; the path is relative to the working directory.
	 */
	private Map<String,CompilationUnit> readEventList() {
		Map<String,CompilationUnit> eventList = new Hashtable<String,CompilationUnit>();
		File eventListFile = new File("CompileResourceFolder/GlobalEventDefinitionList.cof");
		if(eventListFile.exists()) {
			eventList = this.coReader.getEventDefinitionList();
		}
		return eventList;
	}

	/**
	 * Same fallback as readEventList: an empty map unless the list file exists.
	 */
	private Map<String,CompilationUnit> readExceptionList(){
		Map<String,CompilationUnit> exceptionList = new Hashtable<String,CompilationUnit>();
		File exceptionListFile = new File("CompileResourceFolder/GlobalExcetptionDefinitionList.cof");

		if(exceptionListFile.exists()) {
			exceptionList = this.coReader.getExceptionDefinitionList();
		}		
		return exceptionList;
	}
	
	private void recordConstant() {
		LOG.debug("Recording constants");
		ConstantsRecorderVisitor constantsRecorder = new ConstantsRecorderVisitor();
		this.currentCompilationUnit.accept(constantsRecorder);
		this.coWriter.writeConstants(constantsRecorder.getConstantsList());
		LOG.debug("End of Recording constants");
	}

	/**
	 * Both entries are written under the path the visitor reports, so this must run after
	 * generateJavaCode has walked the unit.
	 */
	private void writeTableInfo(DomainVisitor codeGenerator) {
		IntermediateInfoHandler iih = new IntermediateInfoBase64();
		iih.infoWrite(codeGenerator.getFullFilePath(), "DefinedVariables", codeGenerator.getPurelyDeclaredDomainVariableTable());
		iih.infoWrite(codeGenerator.getFullFilePath(), "domainInitiationStatement", codeGenerator.domainInitiationStatement);
	}
	
}
