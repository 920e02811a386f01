/*
 * Declares the output side of compile results. The record methods take a name with an AST node, or
 * a table, or a map. The write methods store CF method tables, domain type trees, feature and
 * exception interaction tables, precedence relations, constants, feature and domain names,
 * resources and resume handler info. Some outputs are keyed by a file name passed in. Others, like
 * writeCombFuncMethodTable and writeDtTreeTable, take only the object to store.
 */
package core.compileresources;

import core.grammar.syntaxtree.CompilationUnit;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CompileObjectWriter {

	public void recordDomainTypes(Map<String, String> domainTypes);

	public void recordDomainVariable2File(Map<String, String> domainVariableMap);

	public void recordEventDefinition2File(String fileName,
			CompilationUnit astNode);

	public void recordExceptionDefinition2File(String fileName,
			CompilationUnit astNode);

	public void recordLocalFiTable2File(String exceptionHandlerName,
			FeatureInteractionTable resultFi);

	public void recordTable2ExceptionFiTableNameList(
			ExceptionFeatureInteractionTable exceptionFiTable);

	public void recordTable2FiTableNameList(FeatureInteractionTable fiTable);

	public void writeAnchorFeatureToList(String text);

	public void writeCombFuncMethodTable(CombFuncMethodTable cfTable);

	public void writeConstants(Set<String> constants);

	public void writeDomainEvents(String fileName, List<String> eventLists);

	/**
	 * Unlike the overload above, which takes one file name and a list of events, this one takes an
	 * output subdirectory, a list of file names and a string.
	 */
	public void writeDomainEvents(String outputSubDirectory, List<String> fileNames, String string);

	public void writeDomainExceptions(DomainExceptions domainExceptions);

	public void writeDomainNames(String text);

	public void writeDomainResourceDeclaration(Map<String, String> resourceMap);

	public void writeDomainVariables(Map<String, String> domainVariables,
			String domainName);

	public void writeDtTreeTable(DomainTypeTree root);

	public void writeExceptionFeatureInteractionTable(
			NewExceptionFeatureInteractionTable exceptionFiTable);

	public void writeExceptionFeatureTable(
			ExceptionFeatureInteractionTable exceptionFeatureTable,
			String fileName);

	public void writeExceptionFeatureToList(String text);

	public void writeFeatureList(List<String> fi, String fileName);

	public void writeFeatureNames(String text);

	public void writeFeaturePackageNames(String text);

	public void writeFeaturePackageToList(String text);

	public void writeFeatureTable(FeatureInteractionTable resultFi,
			String FileName);

	public void writeFeatureToList(String text);

	public void writeLocalExceptionTables(String fileName,
			FeatureExceptionInfo featureExceptionInfo);

	public void writePreRelation(String fileName, PrecedenceRelation preRel);

	public void writePuException(PuExceptions puExceptions);

	public void writeResource(Map<String, String> resource, String fileName);

	/**
	 * Same data as the two-argument form, plus an output subdirectory.
	 */
	public void writeResource(Map<String, String> resource,
			String outputSubDirectory, String fileName);

	public void writeResourceDeclOrder(List<String> resourcesOrder,
			String fileName);

	/**
	 * Same data as the two-argument form, plus an output subdirectory.
	 */
	public void writeResourceDeclOrder(List<String> resourcesOrder,
			String outputSubDirectory, String fileName);

	public void writeResumeHandlerInfo(String fileName,
			Set<ResumeHandlerInfo> resumeHandlerInfo);

}
