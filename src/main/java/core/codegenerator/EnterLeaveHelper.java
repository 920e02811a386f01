package core.codegenerator;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * helper class to create the enter and leave.
 */

public final class EnterLeaveHelper {

	/**the logger for the common logging facade*/
	private static final Logger LOG = LoggerFactory.getLogger(EnterLeaveHelper.class);
	/**
	 * Removes duplicate conditions; the result is sorted and has no spaces.
	 *
	 * @param condition the conditions containing duplications
	 * @return conditions in which duplications are removed
	 */
	public static String removeDuplicate(final String condition)
	{
		LOG.trace("enter removeDuplicate(condition={})",condition);
		final Set<String> set = new TreeSet<String>();

		// Spaces are stripped before the TreeSet sorts and removes duplicates, so "a&&a " becomes
		// "a". For "b&&a&&b" the result is "a&&b".
		set.addAll(Arrays.asList(condition.replace(" ", "").split("&&")));
		final StringJoiner sj = new StringJoiner("&&");
		for (final String string : set) {
			sj.add(string.replace(" ", ""));
		}
		LOG.trace("return from removeDuplicate() with sb: {}",sj.toString());
		return sj.toString();
	}

	/**
	 * get the expression to retrieve the state condition
	 * @param condition the condition used as key of the retrieved expression
	 * @param prefix prefix of the expression
	 * @return the string with the expression
	 */
	public static String retrieveCurrentStateCondition(final String condition, final String prefix)
	{
		// Locale.US keeps the lowercase key the same whatever the default locale is.
		return prefix + ".get(\"" + removeDuplicate(condition).toLowerCase(Locale.US).trim() + "\")";
	}
	/**
	 * get the expression to set the state condition to the new current state
	 * @param condition the condition to be stored though the expression
	 * @param prefix prefix of the expression
	 * @return the string with the expression
	 */
	public static String setCurrentStateToNewCondition(final String condition, final String prefix)
	{
		// The map key is lowercased, but the stored value keeps the condition's original case, so
		// it still works as an expression.
		return prefix + ".put(\"" + removeDuplicate(condition).toLowerCase(Locale.US).trim() + "\"," + removeDuplicate(condition) + ")";
	}
	/**
	 * hidden default constructor not to be used outside a static way.
	 */
	private EnterLeaveHelper()
	{

	}
	/**
	 * test method
	 * @param args not used
	 */
	public static void main(final String[] args)
	{
		// This condition contains a duplicate-free list with a trailing "true" part, which sorts
		// first in the output.
		final String condition = "dtwophasecoordinatordomain.state.equalstoconstant(state.abort)&&dtwophasecoordinatordomain.coordinatorafactivation.equalsto(dtwophasecoordinatordomain.coordinatoractivated)&&true";

		final String resultString = retrieveCurrentStateCondition(condition, "previousState");

		System.out.println(resultString);
	}
}
