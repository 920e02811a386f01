/*
 * Groups a PU name, a condition, a when-statement string and a body string with a list of
 * ProgramUnitNode objects. There is no logic beyond accessors, so every field stays null until its
 * setter runs.
 */
package core.codegenerator.plg;

import java.util.List;

public class WhenStatementPL
{
	
   private String puname;
   
   private String condition;
   
   private String whenstatement;
   
   private String body;
   
   
   
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show through the
	 * getter.
	 */
	private List<ProgramUnitNode> featureNodes;
	
	
	public String getCondition()
	{
		return condition;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	public List<ProgramUnitNode> getFeatureNodes()
	{
		return featureNodes;
	}

	public void setFeatureNodes(List<ProgramUnitNode> featureNodes)
	{
		this.featureNodes = featureNodes;
	}

	public String getPuname() {
		return puname;
	}

	public void setPuname(String puname) {
		this.puname = puname;
	}

	public String getWhenstatement() {
		return whenstatement;
	}

	public void setWhenstatement(String whenstatement) {
		this.whenstatement = whenstatement;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	
	
}
