/*
 * A serializable value object for one subentry; all fields are set by a constructor and have no
 * setters. Serializing it needs the stored relation and condition objects to be serializable too,
 * or Java serialization throws NotSerializableException.
 */
package core.compileresources;

import core.lang.ConditionExpression;

import java.io.Serializable;

public class FitSubentryImpl implements Serializable, FitSubentry {

	private static final long serialVersionUID = -1569169546576322073L;
	private String featureNameEntry;
	private String programBodyEntry;
	private String programCondition;
	private String programUnitNameEntry;
	private PrecedenceRelation preRelation;

	// contain when-else? -1 when not given
	private int containWhenElse = -1;
	private ConditionExpression whenCondition;

	/**
	 * This constructor leaves containWhenElse at -1.
	 */
	public FitSubentryImpl(String pb, String pu, String feature,
						   String condition, PrecedenceRelation pr, ConditionExpression wc) {
		programBodyEntry = pb;
		programUnitNameEntry = pu;
		featureNameEntry = feature;
		programCondition = condition;
		preRelation = pr;
		whenCondition = wc;
	}

	public FitSubentryImpl(String pb, String pu, String feature, String condition,
			PrecedenceRelation pr, ConditionExpression wc, int containWhenElse) {
		programBodyEntry = pb;
		programUnitNameEntry = pu;
		featureNameEntry = feature;
		programCondition = condition;
		preRelation = pr;
		whenCondition = wc;
		this.containWhenElse = containWhenElse;
	}

	public String getFeatureName() {
		return featureNameEntry;
	}

	public String getProgramBody() {
		return programBodyEntry;
	}

	public String getProgramCondition() {
		return programCondition;
	}

	public String getProgramUnitName() {
		return programUnitNameEntry;
	}

	/**
	 * For feature "F" and unit "run" this gives "[F.run preRelation: ...]", followed by the
	 * relation's own toString.
	 */
	public String toString() {
		return "[" + featureNameEntry + "." + programUnitNameEntry
				+ " preRelation: " + preRelation + "]";
	}

	public PrecedenceRelation getPrecedenceRelation() {
		return preRelation;
	}

	public ConditionExpression getWhenCondition() {
		return whenCondition;
	}

	@Override
	public boolean isDummy() {
		// A null program condition throws NullPointerException here instead of returning a result.
		return programCondition.isEmpty();
	}

	@Override
	public int getContainWhenElse() {
		return this.containWhenElse;
	}
}
