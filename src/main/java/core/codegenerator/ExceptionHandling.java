/*
 * Builds Java source text that wraps one program-unit invocation in generated try/catch code for
 * retry, resume, termination and default handling. getTryCatchOpen must run first. It resets the
 * per-invocation flags, sorts each handled exception into the retry, resume or termination list,
 * opens any needed try and retry loop, and fills defaultHandledEx. getTryCatchStatements then
 * emits the resume assignments and the guarded call, closes the try, and appends catch blocks from
 * getExceptionHandler and getDefaultExHandler. The flags and lists are instance state carried
 * between these calls, and getExceptionHandler empties the retry and termination lists once their
 * catches are written.
 */
package core.codegenerator;

import core.compileresources.CompileObjectReader;
import core.compileresources.ExceptionFeatureInteractionTable;
import core.compileresources.FeatureExceptionInfo;
import core.compileresources.FeatureListExtractor;
import core.compileresources.FitSubentry;
import core.compileresources.FitSubentryTree;
import core.compileresources.Globals;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.NamingHelper;
import core.compileresources.PathUtility;
import core.compileresources.PuExceptionInfo;
import core.compileresources.PuExceptions;
import core.compileresources.ResumeHandlerInfo;
import core.datastructure.ProceedToHandlerInfo;
import core.datastructure.PuExceptionInfoImpl;
import core.datastructure.ResumeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionHandling {

	private static final Logger LOG = LoggerFactory.getLogger(ExceptionHandling.class);
	
	/**
	 * Condition value meaning no condition: insertIfStatement turns it into true, and it is also
	 * the filter passed to getSubentries.
	 */
	private static final String ALL = "all";
	private static final String ASSIGNMENT = " = ";
	/**
	 * Regex for a literal dot, for use with split.
	 */
	private static final String ESCAPED_DOT = "\\.";
	private static final String ENTER = "enter";
	private static final String FEATURE_DOT = "feature.";
	private static final String FEATURE = "feature";
	private static final String LEAVE = "leave";
	private static final String SEMICOLON_NEWLINE = ";\n";
	private static final String THIS_DOT = "this.";

	private final CompileObjectReader compileObjectReader;
	/**
	 * Filled by getTryCatchOpen with each thrown or resume-covered exception that neither the
	 * termination set nor the retry set names; an entry may still hold several names joined by
	 * ';', which getDefaultExHandler splits.
	 */
	final Set<String> defaultHandledEx = new HashSet<String>();//exceptions need to call default handler
	final ExceptionFeatureInteractionTable exceptionFiTable;
	private final FeatureListExtractor fe;
	final IntermediateInfoHandler handler;
	/**
	 * Replaced in getTryCatchOpen by the table's target set, whose entries have the form
	 * feature.pu.
	 */
	Set<String> handlerPuNameSet = new HashSet<String>();
	/**
	 * Set by getTryCatchOpen when feature.pu is a handler target; getTryCatchStatements uses it to
	 * decide whether to close the try and emit handler catches.
	 */
	boolean isExceptionHandlerAvailable = false;
	boolean isFeaturePackage;
	/**
	 * True while retry entries wait to be emitted; getTryCatchStatements must read it before
	 * getExceptionHandler resets it to false.
	 */
	private boolean isGeneratingRetry;
	boolean isTryOpened; // is try block for exception handler that is opened
	private FeatureExceptionInfo localExceptions;
	
	//3 data structure contained enabled handlers of this feature
	//1. User feature not handles, can resume
	private final String myFeatureName;
	/**
	 * True when termination catches are needed but no retry loop was opened, so getTryCatchOpen
	 * opened a plain try instead.
	 */
	boolean noretry;
	PuExceptions puexceptions;
	/**
	 * Holds feature:pu:pu.Exception keys grouped by event and condition; it is the same object the
	 * caller passed in, not a copy.
	 */
	private final ResumeList resumeList;
	//2.retry REX1,REX2,REX3
	protected List<String> retryList;
	//3.termination REX1,REX2,REX3
	private final List<String> terminationList;
	/**
	 * Read from the exception feature's intermediate info and keyed by pu.Exception. Any value
	 * containing retry, such as retry3, means retry, with the rest of the text as the limit; any
	 * other non-null value means resume.
	 */
	Map<String, String> terminationModel;


	
	
	/**
	 * 
	 * @param retryList treated as a set, but list to fix the order
	 * @param terminationList treated as a set, but list to be sorted by topological order
	 */
	public ExceptionHandling(CompileObjectReader compileObjectReader,
			ExceptionFeatureInteractionTable exceptionFiTable,
			FeatureListExtractor fe, IntermediateInfoHandler handler,
			Boolean isFeaturePackage, boolean isGeneratingRetry,
			FeatureExceptionInfo localExceptions, String myFeatureName,
			PuExceptions puExceptions, ResumeList resumeList,
			List<String> retryList, List<String> terminationList) {

		this.compileObjectReader = compileObjectReader;
		this.exceptionFiTable = exceptionFiTable;
		this.fe = fe;
		this.handler = handler;
		this.isFeaturePackage = isFeaturePackage;
		this.isGeneratingRetry = isGeneratingRetry;
		this.localExceptions = localExceptions;
		this.myFeatureName = myFeatureName;
		this.puexceptions = puExceptions;
		this.resumeList = resumeList;
		// The retry and termination lists are copied, so the adds and clears below never touch the
		// caller's lists.
		this.retryList = new ArrayList<String>(retryList);
		this.terminationList = new ArrayList<String>(terminationList);
	}

	/**
	 * Returns the first resume key, in the set's iteration order, whose exception part equals
	 * rhi's exception name ignoring case, rendered as a call expression. When nothing matches it
	 * returns the string null, which ends up in the generated source.
	 */
	private String findResumeHandler(final ResumeHandlerInfo rhi,
			final Set<String> resumeList) {

		LOG.trace("enter findResumeHandler(rhi={}, resumeList={})", rhi, resumeList);

		for(final String s : resumeList){
			final String[] ss = s.split(":");
			final String featureName = ss[0];
			final String puName = ss[1];
			// Keys have the form feature:pu:pu.Exception; Logger:onError:onError.IOException gives
			// featureName Logger, puName onError and exceptionName IOException, everything after
			// the first dot.
			final String exceptionName = ss[2].substring(ss[2].indexOf('.') + 1);

			LOG.debug("{}.equals({})", exceptionName.toLowerCase(Locale.US), rhi.getExceptionName().toLowerCase(Locale.US));
			if(exceptionName.toLowerCase(Locale.US).equals(rhi.getExceptionName().toLowerCase(Locale.US))){
				// For featureName Logger the receiver is _loggerfeature., followed by the method
				// name Utilities derives from the PU and exception.
				final String handler = "_" + featureName.toLowerCase(Locale.US) + FEATURE_DOT
						+ Utilities.getMethodName(puName, exceptionName) + "()";
				LOG.trace("return from findResumeHandler() with handler: {}", handler);
				return handler;
			}
		} 
		
		LOG.trace("return from findResumeHandler() with handler: {}", "null");
		return "null";
	}

	/**
	 * Emits one catch block per exception name, splitting every entry on ';'. Each block builds a
	 * DefaultExceptionHandler, fills in the package, feature, PU, event and exception names, and
	 * calls printException; an empty set yields an empty string.
	 */
	private String getDefaultExHandler(final Set<String> defaultHandledEx, final String featurePackageName,
			final String featureName, final String puName, final String event) {

		LOG.trace("enter getDefaultExHandler(defaultHandledEx={}, featurePackageName={}, featureName={}, puName={}, event={})", 
				defaultHandledEx, featurePackageName, featureName, puName, event);

		final StringBuilder sb = new StringBuilder(394);
		for(final String ex : defaultHandledEx) {
			for(final String ex2 : ex.split(";")){
				sb.append("catch(")
						.append(ex2)
						.append(" exception)\n" +
							"{\n" +
							"DefaultExceptionHandler defaultExceptionHandler=new DefaultExceptionHandler();\n" +
							"defaultExceptionHandler.setFeaturePackageName(\"").append(featurePackageName)
						.append("\");\ndefaultExceptionHandler.setFeatureName(\"")
						.append(featureName).append("\");\ndefaultExceptionHandler.setProgramUnitName(\"")
						.append(puName).append("\");\ndefaultExceptionHandler.setEventName(\"").append(event)
						.append("\");\ndefaultExceptionHandler.setExceptionName(\"").append(ex2)
						.append("\");\ndefaultExceptionHandler.printException();\n}\n");
			}	
		}

		LOG.trace("return from getDefaultExHandler() with sp: {}", sb);
		return sb.toString();
	}

	/**
	 * Writes the catch blocks that follow the guarded call. Retry catches come first and also
	 * close the retry loop and outer try opened by getTryCatchOpen; termination catches for the
	 * outer try follow. Both lists are emptied afterwards, so a second call without another
	 * getTryCatchOpen returns an empty string.
	 */
	String getExceptionHandler(final String targetPuName) {

		LOG.trace("enter getExceptionHandler(targetPuName={})", targetPuName);

		final StringBuilder catchBlocks = new StringBuilder();

		if (!retryList.isEmpty()) {
			for (final String str : retryList) {
				// vars[3] is "pu.ExceptionType", so exceptionType[1] is the exception name that
				// gets caught, qualified or not.
				final String[] vars = str.split(":");//count_maxCount:featureName:puName:ExName
				final String[] exceptionType = vars[3].split(ESCAPED_DOT, 2);
				// For 3:Logger:onError:onError.IOException this writes catch (IOException ex),
				// which calls _loggerfeature.onError(ex) and increments count_Logger_onError. It
				// breaks once that count exceeds count_limit_Logger_onError (3), so the fourth
				// caught exception ends the loop; otherwise the while loop runs the call again.
				catchBlocks.append("\t\t\t")
						.append("catch (").append(exceptionType[1]).append(" ex){\n\t\t\t\t_")
						.append(vars[1].toLowerCase(Locale.US)).append(FEATURE_DOT).append(vars[2]).append("(ex);\n\t\t\t\t")
						.append("count_").append(vars[1]).append('_').append(vars[2]).append("++;\n\t\t\t\t")
						.append("if (")
						.append("count_").append(vars[1]).append('_').append(vars[2])
						.append(" > ")
						.append("count_limit_").append(vars[1]).append('_').append(vars[2])
						.append(") {\n\t\t\t\t\t")
						.append("break;\n\t\t\t\t")
						.append("}\n\t\t\t}\n");
			}
			// add the remaining part of while/try, which is opened in function "getTryCatchOpen"
			catchBlocks.append("\t\t}\n").append("\t}\n");
			// clean up the retry list
			isGeneratingRetry = false;
			// Resume entries are dropped here only when retry entries existed; otherwise they stay
			// in resumeList.
			retryList.clear();
			resumeList.clear();
		}

		if(!terminationList.isEmpty()) {
			// Catches are written in the order TopologicalOrder.sort returns. Java requires a
			// catch for a subclass to precede one for its superclass, so this order decides
			// whether the generated code compiles.
			final TopologicalOrder order = new TopologicalOrder(terminationList);
			for(final String str : order.sort()) {
				catchBlocks.append("catch (").append(str).append(" ex){\n");
				// The subentry tree is fetched with the all filter, and every node holding a value
				// becomes one handler call inside this catch.
				final FitSubentryTree subentryList = exceptionFiTable.getSubentries(targetPuName, str, ALL);
				final StringBuffer handlers = new StringBuffer(31);
				generateHandlers(catchBlocks, subentryList, handlers);
				catchBlocks.append("}\n");
			}

			terminationList.clear();
			LOG.trace("terminationList cleared");
		}
		LOG.trace("return from getExceptionHandler() with catchBlocks {}", catchBlocks.toString());		
		return catchBlocks.toString();
	}

	/**
	 * Walks the tree depth-first, each parent before its children, appending one call per node
	 * that has a value. For feature Logger and PU onError the call is _loggerfeature.onError ( ex
	 * ) ; and handlers is a scratch buffer reset at each node.
	 */
	private void generateHandlers(final StringBuilder catchBlocks, final FitSubentryTree tree, final StringBuffer handlers) {
		if (tree.val() != null) {
			final FitSubentry subentry = tree.val();
			handlers.setLength(0);
			handlers.append("\t\t\t\t_")
					.append(subentry.getFeatureName().toLowerCase(Locale.US))
					.append(FEATURE_DOT).append(subentry.getProgramUnitName()).append(" ( ex ) ; \n");
			catchBlocks.append(handlers);
		}

		for (final FitSubentryTree child : tree.getChildren()) {
			generateHandlers(catchBlocks, child, handlers);
		}
	}

	/**
	 * Builds one guarded statement from the if prefix from insertIfStatement, the lowercased
	 * instance prefix, the PU name or its entry in the feature name table, and an argument list.
	 * For enter and leave events, matched ignoring case, the argument is e; for any other event it
	 * is e cast to the last dotted part of the event, so Domain.Order gives ((Order) e);
	 */
	String getPuInvocation(final String event, final String condition,
		final String puCondition, final String prefix, final String puName) {
		
		LOG.trace("enter getPuInvocation(event={}, condition={}, puCondition={}, prefix={}, puName={})", 
				event, condition, puCondition, prefix, puName);
		
		final StringBuilder retString = new StringBuilder();
		retString.append(insertIfStatement(event, puCondition)).append(prefix.toLowerCase(Locale.US)).append('.');
		final String name;
		final Map<String, String> nameTable;
		nameTable = compileObjectReader.getFeatureNameTable();
		if (nameTable.containsKey(puName)) {
			name = nameTable.get(puName);
			retString.append(name);
		} else {
			retString.append(puName);
		}			

		if (!ENTER.equalsIgnoreCase(event) && !LEAVE.equalsIgnoreCase(event)){
			String eventName = event;
			if(eventName.indexOf('.') != -1){
				//{domainType.returnType} get the returnType
				final String[] nameParts = eventName.split(ESCAPED_DOT);
				if(nameParts.length > 0) {
					eventName = nameParts[nameParts.length - 1];
				}
				
			}
			retString.append("((").append(eventName).append(") e);\n");
		} else {
			retString.append("(e);\n");
		}
		
		LOG.trace("return getPuInvocation() with retString: {}", retString);
		
		return retString.toString();
	}

	/**
	 * For each resume handler of featureName registered on this PU, emits an assignment of the
	 * name createInstanceName gives to a handler call. The call is chosen from the resume keys
	 * stored for this event and PU condition, or is null when none match. Those keys come from
	 * getTryCatchOpen, so that method must run first.
	 */
	String getResumeHandlers(final String event, final String condition,
			final String puCondition, final String puName, final String featureName,
			final String instanceName) {

		LOG.trace( "enter getResumeHandlers(event={}, condition={}, puCondition={}, puName={}, instanceName={})", 
				event, condition, puCondition, puName, instanceName);
		
		final StringBuilder retString = new StringBuilder();
		final Set<ResumeHandlerInfo> set;
		set = compileObjectReader.getResumeHandlerInfo(featureName);

		for(final ResumeHandlerInfo rhi : set) {
			if(rhi.getPuName().equals(puName)) {
				retString.append(instanceName.toLowerCase(Locale.US)).append('.')
						.append(rhi.createInstanceName()).append(ASSIGNMENT)
						.append(findResumeHandler(rhi, resumeList.getResumeKeys(event, puCondition))).append(';');
			}
		}
		
		LOG.trace("return from getResumeHandlers() with retString: {}", retString.toString());
		
		return retString.toString();
	}

	/**
	 * Prepares one invocation. It resets the flags, and when feature.pu is a handler target it
	 * sorts each of its exceptions into retry, resume or termination and opens the matching try.
	 * It then computes defaultHandledEx. The returned text is only the opening part;
	 * getTryCatchStatements supplies the body and closing braces.
	 */
	String getTryCatchOpen(final String event, final String condition,
			final String puCondition, final Map<ProceedToHandlerInfo, List<ProceedToHandlerInfo>> proceedToHandlers, 
			final String featureName, final String puName, final PuExceptions puExceptions) {

		LOG.trace( "enter getTryCatchOpen(event={}, condition={}, puCondition={}, proceedToHandler={}, featureName={}, puName={}, pue={})", 
				event, condition, puCondition, proceedToHandlers, featureName, puName, puExceptions);
		
		final StringBuilder retString = new StringBuilder();
		isExceptionHandlerAvailable = false;
		isTryOpened = false;
		noretry = false;
		final Set<String> resumeExceptionSet = new HashSet<String>();
		if (exceptionFiTable != null) {
			handlerPuNameSet = exceptionFiTable.getTargetPuSet();
			LOG.debug("handlerPuNameSet: {}", handlerPuNameSet);
			LOG.debug("Looking {}.{}", featureName, puName);
			//feature.pu is in the handler set
			if(handlerPuNameSet.contains(featureName + "." + puName)){
				LOG.debug("puName: {}.{}", featureName, puName);
				LOG.debug("Dana : Matching handler found !! adding try block ");
			 	isExceptionHandlerAvailable = true;
				final String exceptionFeatureName = exceptionFiTable.getExceptionFeatureName();
				final PathUtility pu = new PathUtility();
				// The termination model is read from the exception feature's own info file, not
				// the current feature's.
				terminationModel = (Hashtable) handler.infoRead(pu.getFeatureFilePath(exceptionFeatureName), "terminationModel");
				final Set<String> exceptionSet = exceptionFiTable.getExceptionSet(featureName + "." + puName); 
				LOG.debug("exceptionSet: {}", exceptionSet);
				for (final String currentExceptionType : exceptionSet) {
					final Set<FitSubentry> subentryList = exceptionFiTable.getSubentries(
							featureName + "." + puName, currentExceptionType, ALL).flatten();
					LOG.debug("subentryList: {}", subentryList);
					for (final FitSubentry subentry2 : subentryList) {
						// Model keys combine the handler's PU with the exception, for example
						// onError.IOException.
						final String key = subentry2.getProgramUnitName() + "." + currentExceptionType;
						LOG.debug("terminationModel: {}", terminationModel);
						final String model = terminationModel.get(key);
						if(model != null) {
							if(model.contains("retry")) {
								isGeneratingRetry = true;
								// A model of retry3 yields the entry
								// 3:Logger:onError:onError.IOException, in the
								// count:feature:pu:key form that the counter and catch generation
								// split on colons.
								retryList.add(model.replaceFirst("retry", "") + ":"//total retry number
										+ subentry2.getFeatureName() + ":"//feature name
										+ subentry2.getProgramUnitName() + ":"//pu name
										+ key);//exception full name + data role
							} else{
								// Resume keys are stored per event and per handler program
								// condition, in the form feature:pu:key.
								resumeList.add(event, subentry2.getProgramCondition(), 
										subentry2.getFeatureName() + ":" + subentry2.getProgramUnitName() + ":" + key); 
							}
						} else {
							LOG.trace("model is null");
						}
					}
					LOG.debug("resumeList: {}", resumeList);
				}
				// Every exception starts as a termination case and is removed below if a retry or
				// resume entry covers it; matching uses contains, so it is a substring test on the
				// key.
				terminationList.addAll(exceptionSet);
				LOG.debug("terminationList: {}", terminationList);
				//if exception be covered by resume or retry, should be remove from termination list
				for (final String currentExceptionType : exceptionSet) {
					for (final String str : retryList){
						final String[] vars = str.split(":");
						if(vars[3].contains(currentExceptionType)) {
							terminationList.remove(currentExceptionType);
						}
					}
					// resumeExceptionSet gains the exception whenever any resume key exists for
					// this event and condition, even one naming a different exception, so it
					// becomes a default-handling candidate below.
					for (final String str : resumeList.getResumeKeys(event, puCondition)){
						final String[] vars = str.split(":");
						if(vars[2].contains(currentExceptionType)) {
							terminationList.remove(currentExceptionType);
						}
						// add the exception to set
						resumeExceptionSet.add(currentExceptionType);
					}
				}
			
				if(isGeneratingRetry) {
					isTryOpened = true;
					// Opens an outer try, declares a counter and a limit per retry entry, and
					// opens a while loop with an inner try. getTryCatchStatements closes the inner
					// try after setting isRetrySuccessful, and getExceptionHandler closes the loop
					// and the outer try.
					retString.append("try { // for retry\nboolean isRetrySuccessful = false;\n");
					for (final String str : retryList) {
						final String[] vars = str.split(":");
						retString.append("int count_").append(vars[1]).append('_').append(vars[2]).append(" = 0;\n")
							.append("int count_limit_").append(vars[1]).append('_').append(vars[2]).append(" = ").append(vars[0]).append(";\n");
					}
					retString.append("while (!isRetrySuccessful) {\ntry { //after while\n\t\t\t");
				}

				LOG.debug("terminationList: {}", terminationList);
				// A plain try is needed only for termination catches; when a retry loop is open,
				// its outer try already carries them.
				noretry = !terminationList.isEmpty() && !isGeneratingRetry;
				if(noretry) {
					retString.append("try {// for non-retry\n\t\t\t");
					isTryOpened = true;
				}
			}
			else {
				LOG.debug("no maching handler found");
			}
		}
		
		
		// The PU's exceptions come from the argument first, then from the stored puexceptions, and
		// finally from an empty set, so actualExSet is non-null from here on.
		PuExceptionInfo actualExSet = puExceptions.getAllExceptionOf(puName);

		if(actualExSet == null) {
			LOG.trace("actualExSet is null");
			actualExSet = puexceptions.getAllExceptionOf(puName);
		}
		
		if(actualExSet == null) {
			LOG.trace("actualExSet is still null");
			actualExSet = new PuExceptionInfoImpl();
		}

		// Exceptions recorded in the local tables for this PU are merged in, so they also become
		// default-handling candidates.
		if (localExceptions.containsKey(puName) 
				&& !localExceptions.get(puName).isEmpty() 
				&& actualExSet != null) {
			actualExSet.merge(localExceptions.get(puName));
		}

		if (isFeaturePackage) {
			// This reads the feature package's local tables without replacing the field.
			final FeatureExceptionInfo featureLocalExceptions = compileObjectReader.getLocalExceptionTables(featureName);

			// merge in the local exceptions
			if (featureLocalExceptions != null && featureLocalExceptions.get(puName) != null) {
				actualExSet.merge(featureLocalExceptions.get(puName));
			}
		}
		
		// Candidates for default handling are the resume-covered exceptions plus every thrown
		// exception, with spaces removed and ';'-joined names split apart.
		final Set<String> actualExSet2 = new HashSet<String>( resumeExceptionSet);
		
		for(final String actualEx: actualExSet.getExceptions()){
			for(final String s : actualEx.split(";")){
				final String actualEx2 = Globals.removeSpaces(s);
				actualExSet2.add((actualEx2.endsWith(";"))? actualEx2.substring(0, actualEx2.length() - 1): actualEx2);
			}
		}
		
		final Set<String> terminationExSet = new HashSet<String>();
		for(final String ex: this.terminationList){
			final String ex2 = Globals.removeSpaces(ex);
			terminationExSet.add(ex2);
		}
		
		// A retry entry is count:feature:pu:pu.Exception; the set keeps its exception.
		final Set<String> retryExSet = new HashSet<String>();
		for(final String ex: this.retryList){
			final String ex2 = Globals.removeSpaces(ex);
			// For 3:Logger:onError:onError.IOException this keeps IOException, the part after the
			// first dot of the fourth field.
			retryExSet.add(ex2.split(":")[3].split(ESCAPED_DOT, 2)[1]);
		}

		// An exception gets a default catch only if no termination or retry catch already names
		// it, which keeps two catch clauses from naming the same type.
		for(final String ex: actualExSet2) {
			if(!terminationExSet.contains(ex) && !retryExSet.contains(ex)) {
				defaultHandledEx.add(ex);
			}
		}

		
		LOG.debug("actualExSet: {}", actualExSet);
		LOG.debug("actualExSet2: {}", actualExSet2);
		LOG.debug("terminationExSet: {}", terminationExSet);
		LOG.debug("retryExSet: {}", retryExSet);
		LOG.debug("defaultHandledEx: {}", defaultHandledEx);
		
		LOG.trace("return from getTryCatchOpen() with retString: {}", retString);
		
		return retString.toString();
	}

	
	/**
	 * Emits the guarded body and everything after it, relying on the flags and lists set by the
	 * preceding getTryCatchOpen. When no try is open yet, it opens one for default handling or for
	 * the handler catches, so every generated catch has a try to attach to.
	 */
	String getTryCatchStatements(final String event, final String condition,
			String featureName, final String puName, final String puCondition) {
		
		LOG.trace( "enter getTryCatchStatements(event={}, condition={}, featureName={}, puName={}, puCondition={})", 
				event, condition, featureName, puName, puCondition);
		
		final StringBuilder retString = new StringBuilder();
		LOG.debug("isTryOpened:{} defaultHandledEx: {}", isTryOpened, defaultHandledEx);
		final boolean defaulttry=!isTryOpened && !defaultHandledEx.isEmpty(); 
		if (defaulttry) {
			retString.append("try {// for default\n\t\t\t");
		} else if (!isTryOpened && isExceptionHandlerAvailable) {
			retString.append("try {// for exception handler\n");
		}

		// The receiver is this when the invoked feature is the one being generated, compared
		// against the feature package class name when myFeatureName is a feature package.
		// Otherwise it is the feature name table entry with a leading underscore, or the name from
		// NamingHelper.
		String packageName = myFeatureName;
		if (fe.isFeaturePackage(packageName)) {
			packageName = NamingHelper.getFpClassName(packageName);
		}
		LOG.debug("packageName: {}", packageName);
		LOG.debug("featureName: {}", featureName);
		String instanceName;
		if (packageName.equals(featureName)) {
			instanceName = "this";
		} else {
			String name; 
			final Map<String, String> nameTable;
			nameTable = compileObjectReader.getFeatureNameTable();
			if (nameTable.containsKey(featureName)) {
				name = nameTable.get(featureName);
				instanceName = '_' + name;
			} else {
				instanceName = NamingHelper.getInstanceName(featureName);
			}			
		}

		retString.append(getResumeHandlers(event, condition, puCondition, puName, featureName, instanceName));
		retString.append(getPuInvocation(event, condition, puCondition, instanceName, puName));

		if (isExceptionHandlerAvailable) {
			// isGeneratingRetry must be read here, before getExceptionHandler resets it; the
			// assignment ends the retry loop after a call that threw nothing.
			if(isGeneratingRetry) {
				retString.append("isRetrySuccessful = true;\n");
			}
			retString.append("\t\t\t}//for exception handler\n");
		}
		else if(!defaultHandledEx.isEmpty()) {
			retString.append("\t\t\t}//for default hander\n");
		}

		LOG.debug("isExceptionHandlerAvarilable: {}", isExceptionHandlerAvailable);
		if(isExceptionHandlerAvailable) {
			// This call also clears the retry and termination lists, so the checks below see them
			// empty.
			retString.append(getExceptionHandler(featureName + "." + puName));
		}
		
		// add default exception handler---this method has {} inside
		LOG.debug("defaultHandledEx: {}", defaultHandledEx);
		if (!defaultHandledEx.isEmpty()) {
			LOG.debug("myFeatrueName: {}", myFeatureName);
			retString.append(this.getDefaultExHandler(defaultHandledEx, myFeatureName, featureName, puName,event));
		}
				
		LOG.debug("terminationList: {}", terminationList);
		// Because getExceptionHandler has already emptied terminationList, this test reduces to
		// whether a handler was available.
		if (isExceptionHandlerAvailable && terminationList.isEmpty()) {
			if(noretry && defaulttry) {// whether it's opened for non retry
				retString.append('}');
			}
			retString.append("\tfinally{}//complete outer\n");
		}

		LOG.trace("return from getTryCatchStatements() with retString: {}", retString.toString());
		return retString.toString();
	}

	/**
	 * Wraps the condition in if(...). The all condition becomes true, and for a leave event,
	 * compared case-sensitively, the condition is negated. For example, (leave, x > 0) gives
	 * if(!(x > 0)) and (enter, all) gives if((true)), each with a leading and trailing space.
	 */
	private String insertIfStatement(final String event, final String condition) {

		LOG.trace("enter insertIfStatement(event={}, condition={})", event, condition);

		final StringBuilder retString = new StringBuilder();
		retString.append(" if(");

		if((LEAVE).equals(event) && !(ALL).equals(condition)) {
			retString.append('!');
		}

		retString.append('(');
		if ((ALL).equals(condition)) {
			retString.append("true");
		} else {
			retString.append(condition);
		}

		retString.append(')');
		retString.append(')')
				.append(' ');

		LOG.trace("return from insertIfStatement() with retString: {}", retString);
		return retString.toString();
	}
}
