/*
 * Identifies a resume handler by feature, program unit, method and exception name. It builds a
 * lowercase instance name from these, which also drives hashCode.
 */
package core.datastructure;

import core.compileresources.ResumeHandlerInfo;

import java.io.Serializable;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResumeHandlerInfoImpl implements Serializable, ResumeHandlerInfo {

	final String	exceptionName;
	final String	featureName;
	final String	methodName;
	final String	puName;

	private static final Logger LOG = LoggerFactory.getLogger(ResumeHandlerInfoImpl.class);
	private static final long serialVersionUID = 4692490149538754240L;

	public ResumeHandlerInfoImpl(final String featureName, final String puName, final String methodName,
			final String exceptionName) {

		this.featureName		= featureName;
		this.puName			= puName;
		this.methodName		= methodName;
		this.exceptionName	= exceptionName;
	}

	/**
	 * Joins the parts with underscores. The exception name loses its spaces and has its dots
	 * turned into underscores. For example "Log", "Save", "write" and "java.io.IOException" give
	 * "_log_save_write_java_io_ioexception".
	 */
	@Override
	public String createInstanceName() {
		LOG.trace("enter createInstanceName()");
		final StringBuffer
		handlerName	= new StringBuffer();
		handlerName	.append('_')
					.append(featureName.toLowerCase(Locale.US)).append('_')
					.append(getPuName().toLowerCase(Locale.US)).append('_')
					.append(methodName.toLowerCase(Locale.US)).append('_')
					.append(getExceptionName().replace(".", "_").toLowerCase(Locale.US));
		LOG.trace("return from createInstanceName() with handlerName: {}", handlerName.toString());
		return handlerName.toString();
	}

	/**
	 * Compares all four raw fields, including the exception name as it was given.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (obj.getClass() != getClass())
			return false;
		final ResumeHandlerInfoImpl ri = (ResumeHandlerInfoImpl) obj;
		return exceptionName.equals(ri.exceptionName) && featureName.equals(ri.featureName)
				&& methodName.equals(ri.methodName) && puName.equals(ri.puName);
	}

	/**
	 * Removes spaces, e.g. "java.io. IOException" becomes "java.io.IOException".
	 */
	@Override
	public String getExceptionName() {
		return exceptionName.replace(" ", "");
	}

	@Override
	public String getPuName() {
		return puName;
	}

	@Override
	public int hashCode() {
		return createInstanceName().hashCode();
	}

	/**
	 * Shows the raw fields, keeping any spaces in the exception name.
	 */
	@Override
	public String toString() {
		return "ResumeHandlerInfo [exceptionName=" + exceptionName + ", featureName=" + featureName + ", methodName="
				+ methodName + ", puName=" + puName + "]";
	}

}
