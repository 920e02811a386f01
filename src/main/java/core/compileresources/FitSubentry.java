package core.compileresources;

import core.lang.ConditionExpression;

/**
 * Read-only contract for one subentry; FitSubentryTree stores values through it and matches them
 * by program unit name and when condition.
 */
public interface FitSubentry {
	public String getFeatureName();
	public String getProgramBody();
	public String getProgramCondition();
	public String getProgramUnitName();

	public PrecedenceRelation getPrecedenceRelation();

	public ConditionExpression getWhenCondition();

	public boolean isDummy();

	public int getContainWhenElse();
}
