/*
 * Pairs two jagged string arrays, splist and pplist, and renders both as text.
 */
package core.codegenerator.plg;

public class FeatureConditionPrecedenceList {
	String[][] splist;
	String[][] pplist;

	public FeatureConditionPrecedenceList() {
	}

	public FeatureConditionPrecedenceList(String[][] splist, String[][] pplist) {
		super();
		this.splist = splist;
		this.pplist = pplist;
	}

	public String[][] getSplist() {
		return splist;
	}

	public void setSplist(String[][] splist) {
		this.splist = splist;
	}

	public String[][] getPplist() {
		return pplist;
	}

	public void setPplist(String[][] pplist) {
		this.pplist = pplist;
	}

	@Override
	public String toString() {
		// Each row prints in braces with every element followed by ", ", so splist {{"a","b"}}
		// gives "SP List : {a, b, }, ". Both arrays must be set first; after the no-arg
		// constructor they are null and this throws NullPointerException.
		StringBuffer stringBuffer = new StringBuffer();

                stringBuffer.append("SP List : ");
		for (int i = 0; i < splist.length; i++) {
			stringBuffer.append("{");
			for (int j = 0; j < splist[i].length; j++) {
				stringBuffer.append(splist[i][j] + ", ");
			}
			stringBuffer.append("}, ");
		}
                
                stringBuffer.append("\nPP List : ");
                 for (int i = 0; i < pplist.length; i++) {
			stringBuffer.append("{");
			for (int j = 0; j < pplist[i].length; j++) {
				stringBuffer.append(pplist[i][j] + ", ");
			}
			stringBuffer.append("}, ");
		}
                 
		return stringBuffer.toString();
	}
}
