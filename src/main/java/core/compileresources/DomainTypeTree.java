/*
 * Declares a node in a tree of domain types. Each node has a parent, a set of children with a
 * count that can be reduced, a visited flag and a Java-type marker.
 */
package core.compileresources;

import java.util.HashSet;

public interface DomainTypeTree {

	public void addChildNode(DomainTypeTree childnode);

	public String getCfType();

	public String getCfUsed();

	public HashSet<DomainTypeTree> getChildren();

	public boolean getIsJavaType();

	public String getName();

	public int getNumOfChild();

	public DomainTypeTree getParentNode();

	public boolean getWasVisited();

	public void reduceNumofChild();

	public void setJavaType();

}
