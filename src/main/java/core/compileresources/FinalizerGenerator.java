/*
 * Writes Java source for a finalize() method to an IPrintWriter. The method gets one nested
 * try/catch/finally per name in resourceList, the cleanup text comes from resourceCleanupMethods,
 * and super.finalize() is called in the innermost finally. Callers fill both public collections
 * and set the writer, through the constructor or setPrintWriter, before calling generateFinalizer.
 * insertResourcePrefix and removeSpace are separate string helpers.
 */
package core.compileresources;

import java.util.Hashtable;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FinalizerGenerator {
	private IPrintWriter pw;
	/**
	 * The value is a cleanup statement printed as written right after the resource's null test. A
	 * missing key prints nothing there.
	 */
	public Hashtable<String, String> resourceCleanupMethods = new Hashtable<>();
	/**
	 * List order sets the nesting: the first resource is outermost.
	 */
	public LinkedList<String> resourceList = new LinkedList<>();
	private static final Logger LOG = LoggerFactory.getLogger(FinalizerGenerator.class);


	/**
	 * Leaves pw null, so setPrintWriter must run before generateFinalizer.
	 */
	public FinalizerGenerator() {
	}


	public FinalizerGenerator(IPrintWriter pw) {
		this.pw = pw;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		FinalizerGenerator other = (FinalizerGenerator) obj;

		if (this.pw == null) {
			if (other.pw != null)
				return false;
		} else if (!this.pw.equals(other.pw))
			return false;

		if (this.resourceCleanupMethods == null) {
			if (other.resourceCleanupMethods != null)
				return false;
		} else if (!this.resourceCleanupMethods.equals(other.resourceCleanupMethods))
			return false;

		if (this.resourceList == null) {
			if (other.resourceList != null)
				return false;
		} else if (!this.resourceList.equals(other.resourceList))
			return false;

		return true;
	}


	public void generateFinalizer(String resourceLocation) {

		pw.println();

		pw.println("protected void finalize() {");

		generateTryCatchFinally(resourceLocation, resourceList, 0);

		pw.println("}");

	}



	/**
	 * Example: for resourceList [a] with cleanup "a.close()", the output is "try {", "if (a !=
	 * null)", "a.close()", ";} catch (Exception e) {", "// do nothing", "} finally {", then the
	 * super.finalize try/catch, and then the closing "}".
	 */
	private void generateTryCatchFinally(String prefix,
			LinkedList<String> resourceList, int index)

	{

		// With no resources, only the guarded super.finalize() call is written.
		if (resourceList.isEmpty())

		{

			pw.println("try {");

			pw.println("super.finalize();");

			pw.println("} catch(Throwable e) {");

			pw.println("// do nothing");

			pw.println("}");

			return;

		}

		int newIndex = index;

		String resourceName = null;



		resourceName = resourceList.get(newIndex);



		pw.println("try {");





		pw.print("if (");

		pw.print(resourceName);

		pw.println(" != null)");

		if (resourceCleanupMethods.get(resourceName) != null)
			pw.println(resourceCleanupMethods.get(resourceName));



		// The leading ";" ends a cleanup statement that lacks one. When no cleanup exists, it
		// becomes the empty body of the if.
		pw.println(";} catch (Exception e) {");

		pw.println("// do nothing");

		pw.println("} finally {");



		// Each later resource's block is written inside this block's finally. The nesting depth
		// therefore equals the list size, and super.finalize() is written only at the deepest
		// level.
		if (newIndex < resourceList.size() - 1)

		{

			generateTryCatchFinally(prefix, resourceList,

					newIndex + 1);

		}

		else

		{

			pw.println("try {");

			pw.println("super.finalize();");

			pw.println("} catch(Throwable e) {");

			pw.println("// do nothing");

			pw.println("}");

		}

		pw.println("}");



	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.pw == null) ? 0 : this.pw.hashCode());
		result = prime * result + ((this.resourceCleanupMethods == null) ? 0 : this.resourceCleanupMethods.hashCode());
		result = prime * result + ((this.resourceList == null) ? 0 : this.resourceList.hashCode());
		return result;
	}



	/**
	 * Only occurrences right after '{' or ';' and followed by '.' are qualified. "this." is used
	 * when the location contains "Feature", which is checked before "Domain". For example, "conn"
	 * in "{conn.close();" with location "MyFeature" gives "{this.conn.close();". A match at
	 * position 0 is qualified too; a match at the very end makes charAt go out of range.
	 */
	public String insertResourcePrefix(String resourceName,

			String cleanUpMethod, String resourceLocation)

	{

		StringBuffer strBuf = new StringBuffer(cleanUpMethod);

		int index = strBuf.indexOf(resourceName, 0);

		LOG.debug("> index: {}", index);



		while (index != -1)

		{

		        LOG.debug("> {}", index);
		        int align=index-1;
		        if (index > 0)
			LOG.debug(">> {}", strBuf.charAt(align));
			if (!(index == 0 || strBuf.charAt(index - 1) == '{'

					|| strBuf.charAt(index - 1) == ';'))

			{

				index = strBuf.indexOf(resourceName, index + 1);

				continue;

			}



			if (strBuf.charAt(index + resourceName.length()) == '.')

			{

				if (resourceLocation.contains("Feature"))

				{

					strBuf.insert(index, "this.");

					// Inserting "this." moves the name to index+5, so searching from index+6
					// passes over this occurrence.
					index = strBuf.indexOf(resourceName, index + 6);

					continue;

				}

				else if (resourceLocation.contains("Domain"))

				{

					strBuf.insert(index, resourceLocation + ".");

					// The search restarts exactly at the shifted occurrence. With "MyDomain",
					// "{conn.close();" becomes "{MyDomain.conn.close();" and conn is found again
					// at 10. It is then skipped because it is now preceded by '.'.
					index = strBuf.indexOf(resourceName, index

							+ resourceLocation.length() + 1);

					continue;

				}

			}



			// Reached when the match is not followed by '.' or the location contains neither word;
			// the text stays unchanged.
			index = strBuf.indexOf(resourceName, index + 1);

		}



		return strBuf.toString();

	}



	/**
	 * Removes only ' ' characters; tabs and newlines stay. For example "a. close ()" gives
	 * "a.close()".
	 */
	public String removeSpace(String target) {
		StringBuilder str = new StringBuilder();

		for (int i = 0; i < target.length(); ++i)
			if (target.charAt(i) != ' ')
				str.append(target.charAt(i));

		return str.toString();
	}



	public void setPrintWriter(IPrintWriter pw)

	{

		this.pw = pw;

	}

}
