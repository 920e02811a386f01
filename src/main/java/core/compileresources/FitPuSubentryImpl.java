/*
 * A subentry that also keeps a map from conditions to precedence relations. The base class's
 * single relation is the map's entry under ConditionExpression("NONE"), or a new
 * PrecedenceRelationImpl when that entry is absent.
 */
package core.compileresources;

import core.codegenerator.PrecedenceRelationImpl;
import core.lang.ConditionExpression;

import java.util.Map;

public class FitPuSubentryImpl extends FitSubentryImpl {
	private static final long serialVersionUID = -3897263790170434662L;
	/**
	 * Stays null when the single-relation constructor is used, so getPrecedenceRelations then
	 * returns null.
	 */
	Map<ConditionExpression, PrecedenceRelation> map;

	public FitPuSubentryImpl(String pb, String pu, String feature,
			String condition, PrecedenceRelation pr, ConditionExpression wc) {
		super(pb, pu, feature, condition, pr, wc);
	}

	public FitPuSubentryImpl(String pb, String pu, String feature,
			String condition, Map<ConditionExpression, PrecedenceRelation> pr,
			ConditionExpression wc) {
		// The default PrecedenceRelationImpl is built even when the key exists, because arguments
		// are evaluated first. A null map throws NullPointerException.
		super(pb, pu, feature, condition, pr.getOrDefault(
				new ConditionExpression("NONE"), new PrecedenceRelationImpl()),
				wc);
		// The caller's map itself is kept, so later changes to it show in getPrecedenceRelations.
		// The base relation stays as chosen here.
		map = pr;
	}

	public Map<ConditionExpression, PrecedenceRelation> getPrecedenceRelations() {
		return map;

	}
}
