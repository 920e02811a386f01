/*
 * Holds one program unit as a graph node: feature name, PU name, guard condition, optional when
 * condition and a list of successor nodes. Further feature, event, prefixed-condition and
 * precedence-relation values are set only through setters. Node identity is the text featureName +
 * pUName, used by both equals and hashCode, so no other field affects equality.
 */
package core.codegenerator.plg;

import core.compileresources.PrecedenceRelation;

import java.util.List;

public class ProgramUnitNode
{

	private String featureName;
	/**
	 * No constructor sets it, so it stays 0 until setProgramUnitID runs.
	 */
	private int programUnitID;
	private String pUName;
	
	
	private String actualFeatureName;
	
	private String actualEvent;

	private String condition;
	private String conditionwithprefix;

	private String whenCondition;

	private List<ProgramUnitNode> nextPUList;

	/**
	 * Stays -1 unless the six-argument constructor or the setter assigns it.
	 */
	private int containwhenelse  = -1;
	
	private PrecedenceRelation precedenceRelation;

	public ProgramUnitNode()
	{
	}

	/**
	 * Keeps the given next list by reference and leaves containwhenelse at -1.
	 */
	public ProgramUnitNode(String featureName, String pUName, String condition, List<ProgramUnitNode> nextPUList, String whenCondition)
	{
		this.setFeatureName(featureName);
		this.pUName = pUName;
		this.condition = condition;
		this.nextPUList = nextPUList;
		this.whenCondition = whenCondition;
	}
	
	public ProgramUnitNode(String featureName, String pUName, String condition, List<ProgramUnitNode> nextPUList, String whenCondition, int containwhenelse)
	{
		this.setFeatureName(featureName);
		this.pUName = pUName;
		this.condition = condition;
		this.nextPUList = nextPUList;
		this.whenCondition = whenCondition;
		this.containwhenelse = containwhenelse;
	}

	public String getPUName()
	{
		return pUName;
	}

	public void setPUName(String pUName)
	{
		this.pUName = pUName;
	}

	
	
	public String getActualEvent() {
		return actualEvent;
	}

	public void setActualEvent(String partsEvent) {
		this.actualEvent = partsEvent;
	}

	public String getActualFeatureName() {
		return actualFeatureName;
	}

	public void setActualFeatureName(String orginFeatureName) {
		this.actualFeatureName = orginFeatureName;
	}

	public String getConditionwithprefix() {
		return conditionwithprefix;
	}

	public void setConditionwithprefix(String conditionwithprefix) {
		this.conditionwithprefix = conditionwithprefix;
	}

	public String getCondition()
	{
		return condition;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	public List<ProgramUnitNode> getNextPUList()
	{
		return nextPUList;
	}

	public void setNextPUList(List<ProgramUnitNode> nextPUList)
	{
		this.nextPUList = nextPUList;
	}

	public String getFeatureName()
	{
		return featureName;
	}

	public void setFeatureName(String featureName)
	{
		this.featureName = featureName;
		
	}

	public int getProgramUnitID()
	{
		return programUnitID;
	}

	public void setProgramUnitID(int programUnitID)
	{
		this.programUnitID = programUnitID;
	}

	public String getWhenCondition()
	{
		return whenCondition;
	}

	public void setWhenCondition(String whenCondition)
	{
		this.whenCondition = whenCondition;
	}

	public int getContainwhenelse() {
		return containwhenelse;
	}

	public void setContainwhenelse(int containwhenelse) {
		this.containwhenelse = containwhenelse;
	}


	public PrecedenceRelation getPrecedenceRelation()
	{
		return precedenceRelation;
	}

	public void setPrecedenceRelation(PrecedenceRelation precedenceRelation)
	{
		this.precedenceRelation = precedenceRelation;
	}

	/**
	 * Leaves out nextPUList, actualFeatureName, actualEvent and conditionwithprefix.
	 */
	@Override
	public String toString()
	{
		return "ProgramUnitNode [featureName=" + featureName + ", programUnitID=" + programUnitID + ", pUName=" + pUName + ", condition=" + condition + ", whenCondition=" + whenCondition + ", containwhenelse="
				+ containwhenelse + ", precedenceRelation=" + precedenceRelation + "]";
	}
	
	


	/**
	 * Hashes the same concatenated text that equals compares, which keeps the two consistent; a
	 * null part becomes the text "null".
	 */
	@Override
	public int hashCode()
	{
		return (featureName + pUName).hashCode();
	}
	
	

	/**
	 * Compares only featureName + pUName as one string, so feature "ab" with PU "c" equals feature
	 * "a" with PU "bc", and conditions are ignored. The argument is cast without a check: another
	 * type throws ClassCastException and null throws NullPointerException.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return (this.featureName + this.pUName).equals(((ProgramUnitNode) obj).featureName + ((ProgramUnitNode) obj).pUName);
	}
	
	
}
