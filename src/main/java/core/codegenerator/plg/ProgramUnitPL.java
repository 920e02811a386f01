/*
 * Groups a PU name and a condition with a list of ProgramUnitNode objects. It has plain accessors
 * only and no checks, so every field is null until its setter runs.
 */
package core.codegenerator.plg;

import java.util.List;

public class ProgramUnitPL
{
   private String puname;
   
   private String condition;
   
   
   private List<ProgramUnitNode> programUnitNodes;


	public String getPuname() {
		return puname;
	}


	public void setPuname(String puname) {
		this.puname = puname;
	}


	public String getCondition()
	{
		return condition;
	}


	public void setCondition(String condition)
	{
		this.condition = condition;
	}


	public List<ProgramUnitNode> getProgramUnitNodes()
	{
		return programUnitNodes;
	}


	public void setProgramUnitNodes(List<ProgramUnitNode> programUnitNodes)
	{
		this.programUnitNodes = programUnitNodes;
	}
}
