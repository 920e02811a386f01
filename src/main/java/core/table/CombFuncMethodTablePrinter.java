/*
 * Writes a text summary of one CombFuncMethodTable to a PrintWriter and echoes each line to the
 * debug log: its method names, the tables it extends and its children. The constructor picks the
 * destination, either standard output encoded as UTF-8 or a given writer, and wraps it with
 * auto-flush. printTable reads the table on every call, so it shows the table's current contents.
 */
package core.table;

import core.compileresources.CombFuncMethodTable;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CombFuncMethodTablePrinter {

	private final CombFuncMethodTable currentTable;

	protected PrintWriter out;

	private static final Logger LOG = LoggerFactory
			.getLogger(CombFuncMethodTablePrinter.class);

	public CombFuncMethodTablePrinter(CombFuncMethodTable cfMethodTable) {
		out = new PrintWriter (new OutputStreamWriter(System.out, StandardCharsets.UTF_8),true);
		currentTable = cfMethodTable;
	}

	public CombFuncMethodTablePrinter(CombFuncMethodTable cfMethodTable,
			PrintWriter out) {
		this.out = new PrintWriter(out, true);
		currentTable = cfMethodTable;
	}

	public void printTable() {
		out.println();
		out.println("/***************cfMethodTable Structure for "
				+ currentTable.getCfName() + " ************************");
		LOG.debug(
				"/***************cfMethodTable Structure for {}  ************************",
				currentTable.getCfName());

		List<String> methodNameList = currentTable.getMethodSubEntry();
		Set<CombFuncMethodTable> extendsList = currentTable.getExtendsSubEntry();
		Set<CombFuncMethodTable> childList = currentTable.getChildSubEntry();

		for (String s : methodNameList) {
			out.println("* Method : " + s);
			LOG.debug("* Method : {}", s);
		}

		// The branch depends on the getExtends() flag, not on whether the extends set is empty.
		if (currentTable.getExtends()) {

			Iterator<CombFuncMethodTable> itei = extendsList.iterator();
			while (itei.hasNext()) {
				CombFuncMethodTable cfNodeTmp = itei.next();
				out.println("* Extends : " + cfNodeTmp.getCfName());
				LOG.debug("* Extends : {}", cfNodeTmp.getCfName());
			}
		} else {
			out.println("* no extends");
			LOG.debug("* no extends");
		}

		// This branch is chosen by the getChildNum() count rather than by the contents of the
		// child set.
		if (0 == currentTable.getChildNum()) {
			out.println("* no child");
			LOG.debug("* no child");
		} else {
			out.print("* Children :");
			LOG.debug("* Children :");

			// Children go on one line, each followed by ", ", and the closing banner is printed
			// straight after them on that same line.
			Iterator<CombFuncMethodTable> itei = childList.iterator();
			while (itei.hasNext()) {
				CombFuncMethodTable cfNodeTmp = itei.next();
				out.print(cfNodeTmp.getCfName() + ", ");
				LOG.debug("{}, ", cfNodeTmp.getCfName());
			}
		}

		out.println("***************************************************************************/\r\n");
		LOG.debug("***************************************************************************/\r\n");
	}

}
