/*
 * Declares one table entry per CF name, linking it to the entries it extends and its child
 * entries. It also holds a list of method numbers, declaration and body strings, and a flag set by
 * setExtends.
 */
package core.compileresources;

import java.util.List;
import java.util.Set;

public interface CombFuncMethodTable {

	public void addExtendsSubEntry(CombFuncMethodTable answer);

	public void addMethodSubEntry(String number);

	public String getCfName();

	public int getChildNum();

	public Set<CombFuncMethodTable> getChildSubEntry();

	public String getCombFBodySubEntry();

	public String getCombFDecSubEntry();

	public boolean getExtends();

	public Set<CombFuncMethodTable> getExtendsSubEntry();

	public List<String> getMethodSubEntry();

	/**
	 * Takes a CF name and reports whether this entry descends from the entry with that name.
	 */
	public boolean isChildOf(String cFName);

	public void setCfName(String cfName);

	public void setCombFBodySubEntry(String body);

	public void setCombFDecSubEntry(String dec);

	public void setExtends();

}
