/*
 * Holds one CF entry in a graph of such entries, built up through the add and set methods before
 * it is queried. isChildOf walks the extends links upward from this entry. Children are
 * deduplicated by CF name and counted, while extends entries go into a hash set with no name
 * check. The sets and the method list are returned as they are, so callers that modify them change
 * this entry.
 */
package core.compileresources;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CombFuncMethodTableImpl implements Serializable,
		CombFuncMethodTable {

	// Table layout : tablename | childset | extendsset
	private static final long serialVersionUID = -6880672197906794339L;
	/**
	 * Stays null until setCfName. addChildSubEntry and isChildOf call getCfName().equals on linked
	 * entries, so every linked entry needs its name set first.
	 */
	private String cfName = null;
	private final Set<CombFuncMethodTable> childList;
	/**
	 * Counts only children accepted by addChildSubEntry, so it can differ from childList's size if
	 * that set is changed through getChildSubEntry.
	 */
	private int childNum;
	private String combFBody;
	private String combFDeclare;
	private final Set<CombFuncMethodTable> extendsList;
	private boolean hasExtends = false;
	private boolean isCfNameSet = false;
	private final List<String> methodList = new LinkedList<String>();

	private static final Logger LOG = LoggerFactory
			.getLogger(CombFuncMethodTableImpl.class);

	public CombFuncMethodTableImpl() {
		extendsList = new HashSet<>();
		childList = new HashSet<>();
		combFDeclare = null;
		combFBody = null;
		childNum = 0;
	}

	public void addChildSubEntry(
			CombFuncMethodTableImpl cfMethodNode) {
		// Linear scan by name. For example, adding a second entry named "A" while one named "A" is
		// present leaves both the set and childNum unchanged.
		for (CombFuncMethodTable currentSuccNode : childList) {
			if (currentSuccNode.getCfName().equals(
					cfMethodNode.getCfName())) {
				LOG.debug("already added this child");
				return;
			}

		}
		childList.add(cfMethodNode);
		childNum++;
	}

	public void addExtendsSubEntry(CombFuncMethodTable extendNodeMapEntryTmp) {
		extendsList.add(extendNodeMapEntryTmp);

	}

	public void addMethodSubEntry(String methodNumber) {
		methodList.add(methodNumber);

	}

	public String getCfName() {
		return cfName;
	}

	public int getChildNum() {
		return childNum;
	}

	public Set<CombFuncMethodTable> getChildSubEntry() {
		return childList;
	}

	public String getCombFBodySubEntry() {
		return combFBody;
	}

	public String getCombFDecSubEntry() {
		return combFDeclare;
	}

	public boolean getExtends() {
		return hasExtends;
	}

	public Set<CombFuncMethodTable> getExtendsSubEntry() {
		return extendsList;

	}

	public List<String> getMethodSubEntry() {

		return methodList;
	}

	/**
	 * @return the isCfNameSet
	 */
	public boolean isCfNameSet() {
		return isCfNameSet;
	}

	/**
	 * recursive check whether it's the child(could be multi level) of another
	 * CF
	 * 
	 * @param name
	 * @return
	 */
	public boolean isChildOf(String name) {
		boolean isChild = false;
		LOG.debug("cfName is {}",name);
		// Depth first: each extended entry is matched by name, then searched through its own
		// extends set, so a match two levels up also returns true. The extends links must not form
		// a cycle, since nothing tracks entries already visited.
		for (CombFuncMethodTable currentNode : extendsList) {
			LOG.debug("currentNode.getCFName() is {}", currentNode.getCfName());
			if (currentNode.getCfName().equals(name)) {
				LOG.debug("they equal");
				isChild = true;
				return isChild;
			}
			if (currentNode.isChildOf(name)) {
				return true;
			}

		}

		LOG.debug("isChild {}", isChild);
		return isChild;
	}

	/**
	 * @param cfName
	 *            the cfName to set
	 */
	public void setCfName(String cfName) {
		this.cfName = cfName;
		// The flag goes true on any call, even when the name passed is null.
		isCfNameSet = true;
	}

	public void setCombFBodySubEntry(String cfBody) {
		combFBody = cfBody;

	}

	public void setCombFDecSubEntry(String cfDec) {
		combFDeclare = cfDec;

	}

	public void setExtends() {
		// Only raises the flag. It is independent of extendsList, and addExtendsSubEntry does not
		// set it.
		hasExtends = true;

	}

}
