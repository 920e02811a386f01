/*
 * Declares a table of exception feature interactions. addEntry files a PrecedenceRelation under
 * domain, target PU, exception name, target, event, qualifier and condition. getSubentries looks
 * entries up by event, qualifier and condition. merge folds in another table, taking a
 * hierarchical flag and an ExceptionHierarchyDb.
 */
package core.compileresources;

import java.util.Set;

public interface ExceptionFeatureInteractionTable {

	public void addEntry(String domain, String targetPu, String exceptionName,
			String target, String fi_event, String fi_qualifier, String fi_condition,
			PrecedenceRelation prerelation);

	public Set<String> getDomains();

	public String getExceptionFeatureName();

	public Set<String> getExceptionSet(String event);

	public FitSubentryTree getSubentries(String fi_event, String fi_qualifier,
			String fi_condition);

	public Set<String> getTargetPuSet();

	public boolean isFeatureNameSet();

	public void merge(ExceptionFeatureInteractionTable exceptionFiTable,
			boolean isHierarchical, ExceptionHierarchyDb exceptionHierarchyDb);

	public void setDomains(Set<String> domains);

	public void setFeatureName(String featureName);

}
