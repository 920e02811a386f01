/*
 * Holds one event's PU-level precedence data: a condition, a feature list and the splist and
 * pplist string-pair arrays. getPuLevelPLG builds one graph per instance from the two arrays and
 * tags it with the condition.
 */
package core.codegenerator.plg;

import java.util.List;

public class PuConditionPrecedenceList
{
	public PuConditionPrecedenceList() {}

	public PuConditionPrecedenceList(String event, String condition,
			List<String> featureList, String[][] splist, String[][] pplist) {
		super();
		this.event = event;
		this.condition = condition;
		this.featureList = featureList;
		this.splist = splist;
		this.pplist = pplist;
	}
	
	/**
	 * Package-private, so classes in this package can read and write these fields directly. The
	 * list and arrays are stored by reference.
	 */
	String event;
	String condition;
	List<String> featureList;
	
	String[][] splist;
	String[][] pplist;
	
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
}
