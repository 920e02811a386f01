/*
 * Chooses the generator for a parsed unit by asking FileTypeCheckerVisitor for its declared kind.
 * It gives each generator a fresh reader and writer, and all but the event generator also get a
 * Java compiler preloaded with the extra class paths. Kinds that match none of the listed names
 * get a NullGenerator, whose process does nothing.
 */
package core;

import core.codegenerator.FleCompiler;
import core.codegenerator.InternalJavaCompiler;
import core.compileresources.CompileObjectReaderImpl;
import core.compileresources.CompileObjectWriterImpl;
import core.grammar.syntaxtree.CompilationUnit;
import core.table.FileTypeCheckerVisitor;

import java.util.List;

/**
 * parent class for all type of generator like event generator, feature
 * generator, feature package generator, etc. The separates the parsing from
 * generator.
 * 
 *
 */
public abstract class Generator {

	/**
	 * Runs the whole generation for the unit the generator was built with.
	 */
	abstract void process();
	
	static Generator createAppropriateGenerator(String filePath,
			CompilationUnit currentCompilationUnit, List<String> classPaths,
			boolean debugmode, FleCompiler compiler) {
		FileTypeCheckerVisitor fileTypeChecker = new FileTypeCheckerVisitor();
		String fileType = currentCompilationUnit.accept(fileTypeChecker, null);
		// The compiler is created and given the class paths even for kinds that do not use it.
		// setClassPath changes the JVM-wide java.class.path property.
		InternalJavaCompiler icompiler = new InternalJavaCompilerImpl();
		for (String classPath : classPaths) {
			icompiler.setClassPath(classPath);
		}
		// Matching ignores case only, so multi-word kinds such as "Anchor Feature" need the single
		// space as written.
		if ("Event".equalsIgnoreCase(fileType)) {
			return new EventGenerator(currentCompilationUnit, getCoWriter());
		} else if ("DomainDataType".equalsIgnoreCase(fileType)) {

			return new DomainDataTypeGenerator(currentCompilationUnit,
					getCoWriter(), getCoReader(), filePath, icompiler);
		} else if ("CF".equalsIgnoreCase(fileType)) {

			return new CombinationFuncitonGenerator(currentCompilationUnit, getCoReader(),
						getCoWriter(), filePath, icompiler);
		} else if ("Domain".equalsIgnoreCase(fileType)) {

			return new DomainGenerator(getCoReader(), currentCompilationUnit, getCoWriter(),
					filePath, icompiler, compiler);
		} else if ("Anchor Feature".equalsIgnoreCase(fileType)) {
			return new AnchorFeatureGenerator(currentCompilationUnit,
					getCoWriter(), getCoReader(), filePath, icompiler, debugmode);
		} else if ("Feature".equalsIgnoreCase(fileType)) {
			return new FeatureGenerator(currentCompilationUnit, getCoWriter(),
					getCoReader(), filePath, icompiler, debugmode);
		} else if ("Feature Package".equalsIgnoreCase(fileType)) {
			return new FeaturePackageGenerator(currentCompilationUnit, getCoWriter(),
					getCoReader(), filePath, icompiler, debugmode);
		} else if ("exceptionFeature".equalsIgnoreCase(fileType)) {
			return new ExceptionFeatureGenerator(currentCompilationUnit,
					getCoWriter(), getCoReader(), filePath, icompiler, debugmode);
		} else {
			return new NullGenerator();
		}
	}

	/**
	 * Each call returns a new instance; nothing is cached or shared between generators.
	 */
	static CompileObjectReaderImpl getCoReader() {
		return new CompileObjectReaderImpl();
	}

	static CompileObjectWriterImpl getCoWriter() {
		return new CompileObjectWriterImpl();
	}
}
