/*
 * Declares read access to stored compile results: CF method tables, domain type trees, feature and
 * exception interaction tables, domain resources, variables, types, events, constants and feature
 * lists. Some lookups are global, while others take a domain, feature or PU name. Several return
 * types match what CompileObjectWriter accepts, such as CombFuncMethodTable maps and
 * FeatureInteractionTable maps.
 */
package core.compileresources;

import core.grammar.syntaxtree.CompilationUnit;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CompileObjectReader {

	public Map<String, CombFuncMethodTable> getCfMethodTableList();

	public Collection<? extends String> getConstantsList();

	public DomainExceptions getDomainExceptions();

	public List<CompilationUnit> getDomainList();

	public Map<String, String> getDomainResourceDeclaration();

	/**
	 * These take a domain name and return that domain's data, while getDomainResourceDeclaration
	 * and getDomainVariableTable take no argument.
	 */
	public Map<String, String> getDomainResources(String domainName);

	public Map<? extends String, ? extends String> getDomainTypes();

	public Map<String, String> getDomainVariableTable();

	public Map<? extends String, ? extends String> getDomainVariableTable4Domain(
			String domainName);

	public Map<String, DomainTypeTree> getDtTreeTableList();

	public Map<String, CompilationUnit> getEventDefinitionList();

	public Map<String, CompilationUnit> getExceptionDefinitionList();

	public Map<String, ExceptionFeatureInteractionTable> getExceptionFiTableList();

	public Map<String, String> getFeatureNameTable();

	public Map<String, String> getFeaturePackageNameTable();

	public Map<String, FeatureInteractionTable> getFiTableList();

	public FeatureExceptionInfo getLocalExceptionTables(String featureName);

	public Map<String, FeatureInteractionTable> getLocalFiTableList();

	public NewExceptionFeatureInteractionTable getNewExceptionFeatureInteractionTable();

	public PuExceptions getPuPuExceptions(String puName);

	public List<String> getResourcesOrderFromDomain(String domainName);

	public Set<ResumeHandlerInfo> getResumeHandlerInfo(String featureName);

	public List<String> readDomainEvents(String domainName);

	public List<String> readFeatureList(String fileName);

	public FeatureInteractionTable readFit(String featureName);

	/**
	 * The second overload adds a package name to the file name.
	 */
	public List<String> readObj(String fileName);

	public List<String> readObj(String packagename, String fileName);

}
