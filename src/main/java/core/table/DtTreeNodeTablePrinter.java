/*
 * Prints a text dump of one domain type tree node: its name, whether it is a Java type or uses a
 * cfUsed name with a cfType, its parent's name, the visited flag and its children. Output goes
 * either to a given writer wrapped with auto-flush or to standard output in UTF-8.
 */
package core.table;

import core.compileresources.DomainTypeTree;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;

public class DtTreeNodeTablePrinter {

	private final DomainTypeTree currentTable;
	protected PrintWriter out;

	public DtTreeNodeTablePrinter(DTTreeNode dtTreeNodeTable, PrintWriter out) {
		this.out = new PrintWriter(out, true);
		currentTable = dtTreeNodeTable;
	}

	public DtTreeNodeTablePrinter(DomainTypeTree idtTreeNode) {
		out = new PrintWriter (new OutputStreamWriter(System.out, StandardCharsets.UTF_8),true);
		currentTable = idtTreeNode;
	}

	public void printTable() {

		String dtName = currentTable.getName();
		out.println();
		out.println("/***************DTTreeNode Structure for " + dtName
				+ " *************************/");

		// Java types print only their name. Other nodes print "cfUsed<cfType>", which shows "null"
		// for either value if it was never set.
		if (currentTable.getIsJavaType()) {
			out.println("/ * Java Type : " + dtName);
		} else {
			String cfName = currentTable.getCfUsed();
			String type = currentTable.getCfType();
			out.println("/* DDT : " + dtName);
			out.println(" * uses : " + cfName + "<" + type + ">");
		}

		if (null == currentTable.getParentNode()) {
			out.println(" * parentNode: null");
		} else {
			out.println(" * parentNode: "
					+ currentTable.getParentNode().getName());
		}

		out.println(" * wasVisited: " + currentTable.getWasVisited());

		// The count comes from getNumOfChild(), which need not match the names listed from the
		// set. Null children are skipped, and the " * object:" text follows the names on the same
		// line.
		out.print(" * has " + currentTable.getNumOfChild() + " childNode:");
		HashSet<DomainTypeTree> childNode = currentTable.getChildren();
		Iterator<DomainTypeTree> itei = childNode.iterator();
		DomainTypeTree nodeTmp;
		while (itei.hasNext()) {
			nodeTmp = itei.next();
			if (nodeTmp != null) {
				out.print(nodeTmp.getName() + ", ");
			}

		}

		out.println(" * object: " + currentTable);
		out
				.println("\r\n **********************************************************************/\r\n");
	}

}
