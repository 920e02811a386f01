/*
 * Writes a Java finally block to an IPrintWriter that releases each name in
 * resourceToBeReleasedList. Each resource gets its own nested try/catch, with the statement taken
 * from cleanupMethods. The order follows HashSet iteration, not insertion order. After a non-empty
 * block is written the set is cleared, so each block uses only the names added since the previous
 * call. Unlike FinalizerGenerator, no super.finalize() call is written.
 */
package core.compileresources;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class FinallyGenerator
{
	public Hashtable<String, String> cleanupMethods = new Hashtable<>();
	public Set<String> localResourceToBeReleasedList = new HashSet<>();
	private IPrintWriter pw;
	public Hashtable<String, Hashtable<String, String>> resourcesToBeReleased = new Hashtable<>();
	public Set<String> resourceToBeReleasedList = new HashSet<>();

	public FinallyGenerator()
	{
	}

	public FinallyGenerator(IPrintWriter pw)
	{
		this.pw = pw;
	}

	public void generateFinally()
	{
		// An empty set gives "finally {}" and returns before the clear, which is harmless because
		// nothing is left to remove.
		if(resourceToBeReleasedList.isEmpty())
		{
			pw.println("finally {}");
			return;
		} else {
			pw.println("finally {");
			// this cannot return a null value
			Iterator<String> resourceName = resourceToBeReleasedList.iterator();
			generateTryCatchFinally(resourceToBeReleasedList, resourceName);
			pw.println("}");
		}
		// Clearing here means callers must refill the set before the next generateFinally.
		resourceToBeReleasedList.clear();
	}

	// emits one nested try/catch per resource left in the iterator
	private void generateTryCatchFinally(Set<String> resourceList,
			Iterator<String> resourceName)
	{
		pw.println("try {");
		pw.print("if (");

		String tmp = resourceName.next();
		pw.print(tmp);
		pw.println(" != null)");
		String method = cleanupMethods.get(tmp);
		if(method!=null)
			pw.println(method);

		// The ";" ends the cleanup text, or is the empty if-body when no cleanup is mapped.
		pw.println(";} catch (Exception exc) {");
		pw.println("// do nothing");

		if(resourceName.hasNext())
		{
			pw.println("} finally {");
			generateTryCatchFinally(resourceList, resourceName);
			pw.println("}");
		} else {
			pw.println("}");
		}
	}

	/**
	 * A match at position 0 or after '{' or ';' and followed by '.' gets "this." when the location
	 * contains "Feature", or the location plus "." when it contains "Domain". A match at the very
	 * end of the text makes charAt throw StringIndexOutOfBoundsException.
	 */
	public String insertResourcePrefix(String resourceName,
			String cleanUpMethod, String resourceLocation)
	{
		StringBuffer strBuf = new StringBuffer(cleanUpMethod);
		int index = strBuf.indexOf(resourceName, 0);

		while (index != -1)
		{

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
					// The name now starts at index+5, so the search from index+6 skips it.
					index = strBuf.indexOf(resourceName, index + 6);
					continue;
				}
				else if (resourceLocation.contains("Domain"))
				{
					strBuf.insert(index, resourceLocation + ".");
					// The search lands on the same occurrence, which is then skipped because '.'
					// now precedes it.
					index = strBuf.indexOf(resourceName, index
							+ resourceLocation.length() + 1);
					continue;
				}
			}

			index = strBuf.indexOf(resourceName, index + 1);
		}

		return strBuf.toString();
	}

	/**
	 * Removes only space characters, not other whitespace.
	 */
	public String removeSpace(String target)
	{
		StringBuilder str = new StringBuilder();

		for (int i = 0; i < target.length(); ++i)
			if (target.charAt(i) != ' ')
				str.append(target.charAt(i));

		return str.toString();
	}

}
