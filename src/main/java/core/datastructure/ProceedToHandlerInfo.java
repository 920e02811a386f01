/*
 * Describes one handler that proceeds from a program unit of one feature, for a given event and
 * condition, to another feature, and builds the text names used for it. The constructor derives
 * the instance names of both features once. createInstanceName combines the lowercased parts into
 * the handler name, which also serves as hashCode and toString. createMyFeatureNameandPu and
 * createProceedToFeaturePu build call expressions on the derived instances.
 */
package core.datastructure;

import core.compileresources.FeatureListExtractor;

import java.io.Serializable;
import java.util.Locale;

public class ProceedToHandlerInfo implements Serializable {

	final String		condition;
	final String		eventIdentifier;
	final String		eventType;
	/**
	 * Set in the constructor to an underscore, the lowercased feature name and a suffix, e.g.
	 * "_logfeature" for a plain feature "Log".
	 */
	final String		featureInstance;
	final String		featureName;
	final String		proceedTo;
	final String		proceedToInstance;
	final String		puName;
	final String		puToAdd;
	private static final String	OPEN		= " ( ";

	static final String	regexDot			= "\\.";
	static final String	regexPrephLeft	= "\\(";
	static final String	regexPrephRight	= "\\)";
	static final String	regexSpace		= "\\ ";

	private static final long serialVersionUID = -916171114184847180L;

	public ProceedToHandlerInfo(final String featureName, final String puName, final String condition,
			final String eventType, final String eventIdentifier, final String proceedTo, final String puToAdd) {
		this.featureName	= featureName;
		final FeatureListExtractor fle	= new FeatureListExtractor();
		// FeatureListExtractor decides the suffix: "featurepackage" for a feature package,
		// "feature" otherwise.
		if (fle.isFeaturePackage(featureName)) {
			featureInstance	= "_" + featureName.toLowerCase(Locale.US) + "featurepackage";
		} else {
			featureInstance	= "_" + featureName.toLowerCase(Locale.US) + "feature";
		}
		this.puName			= puName;
		this.eventType		= eventType;
		this.condition		= condition;
		this.eventIdentifier	= eventIdentifier;
		this.puToAdd			= puToAdd;
		this.proceedTo		= proceedTo;
		// proceedTo may be null. Then proceedToInstance stays null, and createProceedToFeaturePu
		// cannot be used on this object.
		if (this.proceedTo == null) {
			proceedToInstance	= null;
		} else {
			if (fle.isFeaturePackage(proceedTo)) {
				proceedToInstance	= "_" + proceedTo.toLowerCase(Locale.US) + "featurepackage";
			} else {
				proceedToInstance	= "_" + proceedTo.toLowerCase(Locale.US) + "feature";
			}
		}
	}

	/**
	 * The replacements run in order: dots and parentheses become underscores, spaces are dropped,
	 * "&&" and "||" become "and" and "or", and the result is lowercased. For example "a.b && (c)"
	 * becomes "a_band_c_".
	 */
	public String changeToUnderline(final String str) {
		return str.replaceAll(regexDot, "_").replaceAll(regexPrephLeft, "_").replaceAll(regexPrephRight, "_")
				.replaceAll(regexSpace, "").replaceAll("&&", "and").replaceAll("\\|\\|", "or").toLowerCase(Locale.US);
	}

	/**
	 * The condition and the event type are joined without a separator. For feature "Log", unit
	 * "Save", condition "x>0", event "enter" and no proceedTo, this yields
	 * "_log_save_x>0enter_null_soft_binding_handler".
	 */
	public String createInstanceName() {
		final StringBuilder builder	= new StringBuilder(25);
		builder.append('_').append(featureName.toLowerCase(Locale.US)).append('_')
		.append(puName.toLowerCase(Locale.US)).append('_')
		.append(changeToUnderline(condition))
		.append(changeToUnderline(eventType))
		.append('_')
		.append(getProceedToInside().toLowerCase(Locale.US))
		.append("_soft_binding_handler");
		return builder.toString();
	}

	/**
	 * Events "enter" and "leave" give "_logfeature.Save ( id )". Any other event is inserted as a
	 * cast-like prefix, e.g. "_logfeature.Save ( (exception)id )". The unit name keeps its case.
	 */
	public String createMyFeatureNameandPu(final String event) {
		final StringBuilder builder	= new StringBuilder();
		if ("enter".equals(event) || "leave".equals(event)) {
			builder.append(featureInstance.toLowerCase(Locale.US)).append('.').append(puName).append(OPEN)
			.append(eventIdentifier).append(" )");
		} else {
			builder.append(featureInstance.toLowerCase(Locale.US)).append('.').append(puName).append(OPEN).append('(')
			.append(event).append(')').append(eventIdentifier).append(" )");
		}
		return builder.toString();
	}

	/**
	 * Uses the same pattern on the proceed-to instance and puToAdd, so it requires a non-null
	 * proceedTo.
	 */
	public String createProceedToFeaturePu(final String event) {
		final StringBuilder builder	= new StringBuilder();
		if ("enter".equals(event) || "leave".equals(event)) {
			builder.append(proceedToInstance.toLowerCase(Locale.US)).append('.').append(puToAdd).append(OPEN)
			.append(eventIdentifier).append(" )");
		} else {
			builder.append(proceedToInstance.toLowerCase(Locale.US)).append('.').append(puToAdd).append(OPEN)
			.append('(').append(event).append(')').append(eventIdentifier).append(" )");
		}
		return builder.toString();
	}

	/**
	 * Equality looks only at the feature name and the program unit name.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (obj.getClass() != getClass())
			return false;

		final ProceedToHandlerInfo pthi	= (ProceedToHandlerInfo) obj;
		return (featureName.equals(pthi.featureName) && puName.equals(pthi.puName));
	}

	public String getCondition() {
		return condition;
	}

	public String getEventType() {
		return eventType;
	}

	public String getFeatureInstance() {
		return featureInstance;
	}

	public String getFeatureName() {
		return featureName;
	}

	public String getProceedTo() {
		return proceedTo;
	}

	/**
	 * Gives the string "null" when there is no proceed-to feature, so createInstanceName can
	 * append it.
	 */
	public String getProceedToInside() {
		if (proceedTo == null)
			return "null";
		return proceedTo;
	}

	public String getPuName() {
		return puName;
	}

	public String getPuToAdd() {
		return puToAdd;
	}


	/**
	 * Derived from the full instance name built by createInstanceName.
	 */
	@Override
	public int hashCode() {

		return createInstanceName().hashCode();
	}

	@Override
	public String toString() {
		return createInstanceName();
	}
}
