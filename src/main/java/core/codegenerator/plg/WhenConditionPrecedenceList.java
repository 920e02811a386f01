/*
 * Holds the precedence data for one event, condition and when condition: feature names, the splist
 * and pplist pair arrays, and an optional id, precedence relation and further feature name.
 * getWhenLevelPLG uses the when condition to choose which nodes go into a graph, and passes the
 * two arrays to constructFeaturePLG. Identity rests on event, condition and when condition only.
 */
package core.codegenerator.plg;

import core.compileresources.PrecedenceRelation;

import java.util.Arrays;
import java.util.List;

public class WhenConditionPrecedenceList
{

	int id;
	String featureName;
	String event;
	String condition;
	String whenCondition;
	List<String> featureList;

	String[][] splist;
	String[][] pplist;
	PrecedenceRelation  precedenceRelation;
	
	
	String originalfeatureName;
	


	public WhenConditionPrecedenceList()
	{

	}

	/**
	 * Leaves id at 0 and precedenceRelation and originalfeatureName null; the list and arrays are
	 * kept by reference.
	 */
	public WhenConditionPrecedenceList(String featureName, String event, String condition, String whenCondition, List<String> featureList, String[][] splist, String[][] pplist)
	{
		super();
		this.featureName = featureName;
		this.event = event;
		this.condition = condition;
		this.featureList = featureList;
		this.splist = splist;
		this.pplist = pplist;
		this.whenCondition = whenCondition;

	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getFeatureName()
	{
		return featureName;
	}

	public void setFeatureName(String featureName)
	{
		this.featureName = featureName;
	}

	public String getEvent()
	{
		return event;
	}

	public void setEvent(String event)
	{
		this.event = event;
	}

	public String getCondition()
	{
		return condition;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	public List<String> getFeatureList()
	{
		return featureList;
	}

	public void setFeatureList(List<String> featureList)
	{
		this.featureList = featureList;
	}

	public String[][] getSplist()
	{
		return splist;
	}

	public void setSplist(String[][] splist)
	{
		this.splist = splist;
	}

	public String[][] getPplist()
	{
		return pplist;
	}

	public void setPplist(String[][] pplist)
	{
		this.pplist = pplist;
	}

	public String getWhenCondition()
	{
		return whenCondition;
	}

	public void setWhenCondition(String whenCondition)
	{
		this.whenCondition = whenCondition;
	}

	
	public PrecedenceRelation getPrecedenceRelation()
	{
		return precedenceRelation;
	}

	public void setPrecedenceRelation(PrecedenceRelation precedenceRelation)
	{
		this.precedenceRelation = precedenceRelation;
	}

	
	public String getOriginalfeatureName() {
		return originalfeatureName;
	}

	public void setOriginalfeatureName(String originalfeatureName) {
		this.originalfeatureName = originalfeatureName;
	}

	/**
	 * Hashes the same concatenated text that equals compares.
	 */
	@Override
	public int hashCode()
	{
		return (event + condition + whenCondition).hashCode();
	}

	/**
	 * Entries for different features with the same event, condition and when condition compare
	 * equal, since featureName, id and the arrays are ignored. Null fields join as the text
	 * "null", and an argument of another type throws ClassCastException.
	 */
	@Override
	public boolean equals(Object obj)
	{
		WhenConditionPrecedenceList target = (WhenConditionPrecedenceList) obj;
		return (this.event + this.condition + this.whenCondition).equals(target.getEvent() + target.getCondition() + target.getWhenCondition());
	}

	/**
	 * Iterates both pair arrays, so on an instance built with the no-argument constructor it
	 * throws NullPointerException until both arrays are set.
	 */
	@Override
	public String toString()
	{
		String resultString = "WhenConditionPrecedenceList [ featureName = " + featureName + "event = " + event + ", conditon = " + this.condition + ", whenCondition = " + this.whenCondition
				+ ", featureList = " + featureList + ", splist = ";
		for (String[] string : this.splist)
		{

			resultString += Arrays.toString(string);
			resultString += ", ";
		}
		resultString += ", pplist = ";
		for (String[] string : this.pplist)
		{

			resultString += Arrays.toString(string);
			resultString += ", ";
		}
		resultString = resultString += "]";
		return resultString;
	}

	
	
	
}
