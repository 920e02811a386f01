package core.codegenerator;

import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.ExceptionFeatureInteractionTable;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.FeatureListExtractor;
import core.compileresources.Globals;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.NamingHelper;
import core.compileresources.PathUtility;
import core.compileresources.PuExceptionInfo;
import core.compileresources.PuExceptions;
import core.compileresources.ResumeHandlerInfo;
import core.datastructure.DomainExceptionStore;
import core.datastructure.PuExceptionInfoImpl;
import core.grammar.syntaxtree.ArgumentList;
import core.grammar.syntaxtree.Block;
import core.grammar.syntaxtree.Event;
import core.grammar.syntaxtree.FeaturePackageDeclaration;
import core.grammar.syntaxtree.FlxBlock;
import core.grammar.syntaxtree.ImportDeclaration;
import core.grammar.syntaxtree.ProgramUnit;
import core.grammar.wrapper.FeaturePackageDeclarationWrapper;
import core.grammar.wrapper.ProgramUnitWrapper;
import core.lang.ConditionExpression;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Visits the syntax tree of the feature package and produces the
 * corresponding implementation, setting up the integration logic
 * according to the feature interaction table.
 */
public class FeaturePackageVisitor extends FeatureVisitor {

    /**
     * Internal List for domains. Set from the FeatureInteractionTable.
     */
    private final Vector<String> domainsList;

    /**
     * StringVisitor used to get the string of the current syntax tree element.
     */
    private StringDumpVisitor stringVisitor;

    private static final Logger LOG = LoggerFactory.getLogger(FeaturePackageVisitor.class);

    /**
     * Simple constructor for a feature package visitor.
     *
     * @param cor CompileObjectReader
     * @param cow CompileObjectWriter
     */
    public FeaturePackageVisitor(final CompileObjectReader cor, final CompileObjectWriter cow) {
        // domainsList stays empty until setFeatureInteractionTable is called, so every
        // domain-based step finds no domains before then.
        super(cor, cow);
        distinctGeneralFeatureSet = new HashSet<String>();
        stringVisitor = new StringDumpVisitor();
        currentLdvList = new HashSet<String>();
        domainsList = new Vector<String>();
        fe = new FeatureListExtractor();
    }

    /**
     * It builds a map containing the assigned pure order names as key and the
     * class name of the corresponding domain as value. If a pure order name appears
     * more than once, an empty string as value is stored for that map entry.
     *
     * @return the new map.
     */
    private HashMap<String, String> buildReplaceMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        IntermediateInfoHandler iih = new IntermediateInfoBase64();
        PathUtility pu = new PathUtility();

        for (String domain : domainsList) {
            for (String res : (Vector<String>) iih.infoRead(pu.getDomainFilePath(domain), "pureOrders")) {
                // A pure order name seen in a second domain gets the empty string as its value. It
                // keeps that value for any later domain, because every repeat writes "" again.
                if (map.containsKey(res)) {
                    // mark the pure order as arbitrary
                    map.put(res, "");
                } else {
                    // add the pure order with its assigned domain
                    map.put(res, NamingHelper.getDomainClassName(domain));
                }
            }
        }
        return map;
    }

    /**
     * Gets the anchor name out of the distinct feature list.
     *
     * @param distinctFeatureList Vector of String
     * @return List of String containing the anchor name
     */
    private List<String> getAnchorName(final Vector<String> distinctFeatureList) {
        FeatureListExtractor fle = new FeatureListExtractor();
        List<String> anchorname = new ArrayList<>();
        for (String fieldVariable : distinctFeatureList) {
            Map<String, String> nameTable = compileObjectReader.getFeatureNameTable();

            if (nameTable.containsKey(fieldVariable)) {
                String name = fieldVariable;
                // Only anchor features are kept. A name-table entry is preferred over the derived
                // class name.
                if (fle.isAnchorFeature(name)) {
                    anchorname.add(nameTable.get(fieldVariable));
                }
            } else {
                String name = fieldVariable;
                if (fle.isAnchorFeature(name)) {
                    anchorname.add(NamingHelper.getFeatureClassName(fieldVariable));
                }
            }
        }
        return anchorname;
    }

    /**
     * Returns all exceptions from all known domains.
     *
     * @param des The DomainExceptionStore containing the needed informations.
     * @return Returns a Set with all exceptions from all known domains.
     */
    @Override
    Set<String> getDomainExceptionSet(final DomainExceptionStore des) {
        Set<String> domainExceptionSet = new HashSet<String>();
        // The result is the union of the exceptions of every domain in domainsList.
        for (String string : domainsList) {
            domainExceptionSet.addAll(des.getExceptionByDomain(string));
        }
        return domainExceptionSet;
    }

    /**
     * Gets the path to the file where the given feature is saved.
     *
     * @param featureName Name of the feature
     * @return Path to the file
     */
    private String getFilePath(final String featureName) {
        PathUtility pu = new PathUtility();
        FeatureListExtractor fe = new FeatureListExtractor();
        if (fe.isFeaturePackage(featureName)) {
            return pu.getFeaturePackageFilePath(featureName);
        } else {
            return pu.getFeatureFilePath(featureName);
        }
    }

    /**
     * Handles features from the feature list.
     *
     * @param node The ArgumentList to be visited and interpreted
     */
    void handleFeatureList(final ArgumentList node) {
        LOG.trace("enter handleFeatureList(node={})", node);
        /**
         * ArgumentList = : Argument() : ( Argument() )* ;
         * argument = :Identifier() ( : ThisToken() )? ( : DotToken() )? ;
         */
        StringBuilder args = new StringBuilder();
        args.append(node.f0.accept(stringVisitor, null));
        if (node.f1.present()) { // more arguments
            args.append(node.f1.accept(stringVisitor, null));
        }
        // The dumped argument text is split on commas and each name is trimmed, so "A, B" gives A
        // and B. StringTokenizer skips empty tokens between adjacent commas.
        StringTokenizer st = new StringTokenizer(args.toString(), ",");
        while (st.hasMoreTokens()) {
            String identifier = st.nextToken().trim();
            // Names are appended and featureList is not cleared here, so a second call adds them
            // again.
            featureList.add(identifier.trim());
        }
        LOG.debug("featureList: {}", featureList);

        fe.addFeatureList(myFeatureName, featureList);

        for (String feature : featureList) {
            PuExceptions pue = this.compileObjectReader.getPuPuExceptions(feature);
            // The exceptions of every listed feature are merged into puexceptions, which is then
            // labelled with this package's name.
            puexceptions.merge(pue);
        }
        puexceptions.setFeatureName(this.myFeatureName);
        LOG.debug("puexceptions: {}", puexceptions);
        LOG.trace("return from handleFeatureList()");
    }

    /**
     * Returns true if the feature interaction table has been set.
     * It needs to be set before code generation.
     */
    private boolean isFeatureInteractionTableSet() {
        return (table != null);
    }

    /**
     * Checks if any of the used domains needs RMI.
     *
     * @return true if RMI is needed
     */
    @Override
    boolean isRmiRequired() {
        for (String domain : domainsList) {
            // This is a case-sensitive substring test. Any domain whose name contains "RMI" makes
            // the internal constructor declare RemoteException.
            if (domain.contains("RMI")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Helper method that returns the same String with the first character in
     * lower case.
     *
     * @param domainName The String to be changed to lower case
     * @return the changed String
     */
    private String makeFirstCharLower(final String domainName) {
        // The whole name is lowered and only its first character kept, so "ABC" gives "aBC".
        // Locale.US keeps the result independent of the default locale. An empty name throws
        // StringIndexOutOfBoundsException.
        Character head = domainName.toLowerCase(Locale.US).charAt(0);
        return head + domainName.substring(1);
    }

    /**
     * Writes the method with the correct event type according to the declared
     * type found in the program unit declaration.
     *
     * @param puw              The ProgramUnitWrapper containing the method's informations.
     * @param puName           The program unit's name.
     * @param eventType        The event type of the method.
     * @param eventIdentifier  The event identifier (if specified).
     * @param qualifier        The feature-package prefix (if specified).
     * @param condition        The "when-" condition.
     * @param exceptionSet     The set of exceptions that can be thrown in the program
     *                         unit's body.
     * @param body             The body of the program unit.
     */
    private void writeMethodByEventType(final ProgramUnitWrapper puw, final String puName, final String eventType,
                                        final String eventIdentifier, final String qualifier, final String condition,
                                        final PuExceptionInfo exceptionSet, final String body) {
        // enter and leave are matched ignoring case here, but with exact case in
        // programUnitWithMultipleDomain.
        if ("enter".equalsIgnoreCase(eventType) || "leave".equalsIgnoreCase(eventType)) {
            /* Entered or left the scope of the feature-package. */
            writeMethod(" FL_EVENT_STEM ", eventIdentifier, exceptionSet, puName, qualifier, condition,
                        body, eventType);
        } else if ("any".equalsIgnoreCase(eventType)) {
            // Here "any" expands to the events of every domain in domainsList. After those, one
            // more method is written for the catch-all event stem.
            for (String domainName : domainsList) {
            List<String> existingDomainEventList = compileObjectReader.readDomainEvents(domainName);
            for (int i = 0; i < existingDomainEventList.size(); i++) {
                String curEvent = existingDomainEventList.get(i);
                // As in programUnitWithMultipleDomain, only events whose full name starts with
                // the domain name are taken, so an event of a super domain is written once.
                if (!curEvent.toLowerCase(Locale.US).startsWith(domainName.toLowerCase(Locale.US))) {
                    continue;
                }
                // extract the short event name without domain.
                if (curEvent.indexOf('.') != -1) {
                    final String[] nameParts = curEvent.split("\\.");
                    // Splitting a string made only of dots yields an empty array, and the guard
                    // then keeps the full name. Otherwise the part after the last dot is kept, so
                    // "phone.Ring" gives "Ring".
                    if (nameParts.length > 0) {
                        curEvent = nameParts[nameParts.length - 1];
                    }
                }
                // This writeMethod overload takes the event name first and the exception info
                // third. The overload used in programUnitWithMultipleDomain takes the same values
                // in another order.
                writeMethod(curEvent, eventIdentifier, exceptionSet, puName, qualifier, condition, body, null);
            }
            }
            // also add any event
            writeMethod(" FL_EVENT_STEM ", eventIdentifier, exceptionSet, puName, qualifier, condition,
                        body, eventType);
        } else {
            /* Normal event handling. */
            writeMethod(eventType, eventIdentifier, exceptionSet, puName, qualifier, condition, body, null);
        }
        /* reset the dumper. */
        dumper.clearBuffer();
    }

    /**
     * Visits a program unit and its body.
     *
     * @param puw         The singular program unit to be handled.
     * @param programUnitName     The program unit's name.
     * @param eventType        The declared event type expected to be visited in the
     *                    program unit. (if specified)
     * @param eventIdentifier       The declared event identifier. (if specified)
     * @param qualifier      The declared qualifier of the program unit. (if specified)
     * @param condition      The declared when statement's condition. (if specified)
     * @param castingDetail  The Map containing casting details of the current
     *                    program unit's body.
     * @throws Error If an event found in the Event List is not found in
     *               any of the domains.
     */
    void programUnitWithMultipleDomain(final ProgramUnitWrapper puw, final String programUnitName, final String eventType,
                                       final String eventIdentifier, final String qualifier, final String condition,
                                       final Map<String, String> castingDetail) throws Error {
        LOG.trace("enter programUnitWithMultipleDomain(node={}, programUnitName={}, eventType={}, eventIdentifier={}, qualifier={}, condition={}, castingDetail={})", puw, programUnitName, eventType, eventIdentifier, qualifier, condition, castingDetail);
        // Empty the variable, In case we need to re-initialize.
        this.domainUsed = null;
        // The exception visitor shares puexceptions, so it runs before the exceptions of puName
        // are read below.
        puw.getPUBody().accept(exceptionHandlingVisitor);

        // Get when bodies from when statement inside program unit.
        WhenStatementVisitor wv = new WhenStatementVisitor();
        puw.getPUBody().accept(wv);

        dumper.setProgramUnitName(programUnitName);

        dumper.setExceptions(puexceptions);
        dumper.setIsParsingProgramUnit(true);
        dumper.setCastingDetail(castingDetail);
        puw.getPUBody().accept(dumper);
        dumper.setIsParsingProgramUnit(false);
        String body = dumper.getProgramUnit();
        String puName = puw.getPUName().accept(stringVisitor, null);
        PuExceptionInfo exceptionSet = this.puexceptions.getAllExceptionOf(puName);
        // A unit with no recorded exceptions gets an empty info object instead of null.
        if (exceptionSet == null) {
            LOG.debug("exceptionSet is null");
            exceptionSet = new PuExceptionInfoImpl();
        }

        if (wv.hasWhenStatement()) {
            LOG.debug("when statement found");

            // Write modified program unit.
            int counter = 0;
            // counter starts at 0 and grows once per when body. A unit "pu" with two when
            // statements yields methods for "pu_0" and "pu_1", with condition methods
            // get_pu_0_condition and get_pu_1_condition.
            for (Iterator<WhenStatementVisitor.When> it = wv.getWhenBodies().iterator(); it.hasNext(); counter++) {
                WhenStatementVisitor.When when = it.next();

                // We write the body of the currently visited when statement.
                dumper.setIsParsingProgramUnit(true);
                when.getBody().accept(dumper);
                dumper.setIsParsingProgramUnit(false);
                body = dumper.getProgramUnit();

                // An empty when body is written as ";" so that the generated method still has a
                // statement.
                if (body.isEmpty()) {
                    body = ";";
                }

                // We construct a new program unit's name.
                puName = programUnitName + "_" + counter;

                // Write a new method that will test if the when condition
                // holds.
                writeWhenConditionMethod(puName, when.getCondition(), eventType, eventIdentifier);
                writeMethodByEventType(puw, puName, eventType, eventIdentifier, qualifier, condition, exceptionSet, body);
            }
        } else {
            LOG.debug("no when statement");
            LOG.debug("eventType: {}", eventType);
            // Without when statements the unit becomes one method per matching event. Each branch
            // below picks the events differently.
            if ("enter".equals(eventType) || "leave".equals(eventType)) {
                /* Entered or left the scope of the feature-package. */
                writeMethod(eventIdentifier, qualifier, condition, body, puName, eventType, " FL_EVENT_STEM ", exceptionSet);
            } else if ("any".equals(eventType)) {
                // Iterate over all domains
                LOG.debug("domainsList: {}", this.domainsList);
                for (int i = 0; i < this.domainsList.size(); i++) {
                    String domainName = this.domainsList.elementAt(i);
                    LOG.debug("domainName: {}", domainName);
                    List<String> existingDomainEventList = this.compileObjectReader.readDomainEvents(domainName);
                    LOG.debug("existingDomainEventList: {}", existingDomainEventList);
                    for (String expandedEvent : existingDomainEventList) {
                        LOG.debug("expandEvent: {}", expandedEvent);
                        // In this path "any" covers every domain, but only events whose full name
                        // starts with the domain name, compared ignoring case. Domain "Phone"
                        // accepts "phone.Ring".
                        if (expandedEvent.toLowerCase(Locale.US).startsWith(domainName.toLowerCase(Locale.US))) {
                            // extract the short event name without domain.
                            if (expandedEvent.indexOf('.') != -1) {
                                final String[] nameParts = expandedEvent.split("\\.");
                                if (nameParts.length > 0) {
                                    expandedEvent = nameParts[nameParts.length - 1];
                                }
                            }
                            writeMethod(eventIdentifier, qualifier, condition, body, puName, expandedEvent, expandedEvent, exceptionSet);
                        } else {
                            LOG.debug("{} does not match with {}", expandedEvent, domainName.toLowerCase(Locale.US));
                        }
                    }
                }

                // also add any event
                writeMethod(eventIdentifier, qualifier, condition, body, puName, eventType, " FL_EVENT_STEM ", exceptionSet);

            } else if (eventType.contains(".")) {
                /* Qualified name event handling */
                String[] split = eventType.split("\\.");
                // The domain is the text before the first dot. The domain's event list must
                // contain the full qualified name exactly, or an Error stops generation.
                String domainName = split[0];
                List<String> existingDomainEventList = this.compileObjectReader.readDomainEvents(domainName);

                if (existingDomainEventList.contains(eventType)) {
                    // split[1], the part right after the first dot, is passed as the short event
                    // name.
                    writeMethod(eventIdentifier, qualifier, condition, body, puName, eventType, split[1], exceptionSet);
                } else {
                    throw new Error("Event " + eventType + "  never found in " + domainName);
                }
            } else {
                /* Normal event handling. */
                boolean eventAlreadyFound = false;
                for (String domainName : this.domainsList) {
                    List<String> existingDomainEventList = this.compileObjectReader.readDomainEvents(domainName);
                    LOG.debug("events for {}", domainName);
                    LOG.debug(existingDomainEventList.toString());
                    final String qualifiedEventType = eventType;
                    LOG.debug("Qualified event type is {}", qualifiedEventType);
                    // The lookup key is the domain name with its first character lowered, then a
                    // dot, then the event. Domain "Phone" with event "Ring" gives "phone.Ring".
                    final String expandedEventType = makeFirstCharLower(domainName) + "." + qualifiedEventType;
                    boolean flag = existingDomainEventList.contains(expandedEventType);

                    if (flag) {
                        // An unqualified event must match in exactly one domain. When the second
                        // match throws, the method for the first match has already been written.
                        if (eventAlreadyFound) {
                            throw new Error("Event " + eventType + "  found more than once. Ambiguity detected.");
                        }
                        eventAlreadyFound = true;
                        writeMethod(eventIdentifier, qualifier, condition, body, puName, expandedEventType, qualifiedEventType, exceptionSet);
                    }
                }
                // An unqualified event found in no domain is an error, and the message lists every
                // domain searched.
                if (!eventAlreadyFound) {
                    throw new Error("Event " + eventType + "  never found in " + this.domainsList);
                }
            }
        }
        LOG.trace("return from programUnitWithMultipleDomain()");
    }

    /**
     * Writes a method that checks if a casted event fulfills the "when-condition".
     *
     * @param puName        The program unit's name.
     * @param condition     The "when-" condition expected to hold at the event casting
     *                      point;
     * @param eventType     The event's type as declared in the program unit.
     * @param eventIdentifier   The declared event identifier. (if specified)
     */
    private void writeWhenConditionMethod(final String puName, final ConditionExpression condition, final String eventType, final String eventIdentifier) {
        // The event class for the cast is the last dot-separated part: "phone.Ring" gives "Ring".
        // The "any" event uses the common event stem class.
        final String eventString = "any".equalsIgnoreCase(eventType) ? "FL_EVENT_STEM"
                : eventType.split("\\.")[eventType.split("\\.").length - 1];
        printWriter.print("public boolean ");
        printWriter.println("get_" + puName + "_condition(){");
        // enter and leave carry no event object, so no typed variable is declared for them.
        if (!eventString.equals("enter") && !eventString.equals("leave")) {
            // The event is read from when_event_variable, cast to its class and named by the event
            // identifier, so that the condition text can refer to it.
            printWriter.println(eventString + " " + eventIdentifier + " = ( " + eventString + " )when_event_variable;");
        }
        // The condition is inserted in its toString form as the returned expression.
        printWriter.println("return " + condition + ";");
        printWriter.println("}");
    }

    /**
     * Sets the Feature Interactions Table that is needed for the code
     * generation. The domain list is also used for the
     * program unit generation.
     *
     * @param table The FeatureInteractionTable containing the necessary informations.
     */
    @Override
    public void setFeatureInteractionTable(final FeatureInteractionTable table) {
        super.setFeatureInteractionTable(table);
        // Domains are appended and never replaced. Calling this twice lists every domain twice,
        // and the repeat makes every unqualified event of that domain ambiguous.
        domainsList.addAll(table.getDomains());
    }

    /**
     * Returns the set of exceptions that are handled by the exception features used in this FP.
     *
     * @return the needed exceptions
     */
    @Override
    protected Set<String> getExceptionsHandled() {
        Set<String> exceptionHandledInExceptionFeatures = new HashSet<>();
        for (String feature : this.getAllFeatures(this.myFeatureName)) {
            if (fe.isExceptionFeature(feature)) {
                /* Only the exception features. */
                LOG.debug("feature: {} is exception feature", feature);
                // Every exception feature needs an entry in exceptionFiTableList. A missing entry
                // returns null, and the next line then throws NullPointerException.
                ExceptionFeatureInteractionTable tempExceptionFit = this.exceptionFiTableList.get(feature);
                for (String puName : tempExceptionFit.getTargetPuSet()) {
                    Set<String> set = tempExceptionFit.getExceptionSet(puName);
                    exceptionHandledInExceptionFeatures.addAll(set);
                }
            } else {
                LOG.debug("feature: {} is not exception feature", feature);
            }
        }
        return  exceptionHandledInExceptionFeatures;
    }

    /**
     * Helper method for getExceptionsHandled()
     * @param fpName The name of the current Feature Package
     * @return The {@code Set} with all features.
     */
    private Set<String> getAllFeatures(final String fpName) {
        LOG.trace("enter getAllFeatures(fpName={})", fpName);
        List<String> list = this.compileObjectReader.readFeatureList(NamingHelper.getFpClassName(fpName));
        LOG.debug("list: {}", list);
        Set<String> ret = new TreeSet<>();
        ret.addAll(list);
        for (String fp : list) {
            // A package that lists itself is skipped so the recursion does not loop on it. Nested
            // packages are expanded into the result, and the TreeSet keeps the names sorted and
            // without duplicates.
            if (!fe.isFeaturePackage(fp) || fp.equals(fpName)) {
                continue;
            }
            ret.addAll(this.getAllFeatures(fp));
        }
        LOG.trace("return from getAllFeatures() with ret: {}", ret);
        return ret;
    }

    /**
     * visitor for Node Argument List.
     *
     * @param node Argument List to be visited.
     */
    @Override
    public void visit(final ArgumentList node) {
        // The feature list is handled only while a package is being generated.
        // visit(FeaturePackageDeclaration) sets dumper before visiting the list and sets it back
        // to null at the end.
        if (dumper == null) {
            return;
        }

        handleFeatureList(node);
    }

    /**
     * Visitor for FeaturePackageDeclaration containing it's FeaturePackageDeclarationWrapper.
     * Used for starting the code generation and start all
     * other visitors.
     *
     * @param node Node to be visited.
     */
    @Override
    public void visit(final FeaturePackageDeclaration node) {
        FeaturePackageDeclarationWrapper wrapper = new FeaturePackageDeclarationWrapper(node);
        isFeaturePackage = true;
        stringVisitor = new StringDumpVisitor();
        myFeatureName = wrapper.getFeatureName().toString();
        compileObjectWriter.writeFeaturePackageToList(myFeatureName);
        // Without a table there are no domains, so generation stops here. The package name has
        // already been written to the list by then.
        if (!isFeatureInteractionTableSet()) {
            // No Feature interaction table provided. Cant't generate code.
            LOG.error("{}'s Feature Interaction Table wasn't set, code generation aborted.", myFeatureName);
            LOG.error("Please make sure this class's setFeatureInteractionTable method was called");
            throw new IllegalStateException("FIT is not set");
        }

        // Getting the local feature-package interaction table
        currentLocalfiTable = localTableList.get(myFeatureName);
        compileObjectWriter.writeFeaturePackageNames(myFeatureName);
        Writer fw = null;
        printWriter = null;

        try {
            String fileName = NamingHelper.getFpFileNameWithExtension(myFeatureName);
            File file = new File(filePath + File.separator + fileName);
            fw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            setUpPrintWriter(fw);

            // The dumper writes to the same stream as printWriter, so their output interleaves in
            // call order.
            dumper = new TreeDumper(fw);
            // The replace map is built from domainsList, which the table check above guarantees
            // has been set.
            dumper.setReplaceMap(buildReplaceMap());
            Set<ResumeHandlerInfo> resumeHandlerNames = new HashSet<ResumeHandlerInfo>();
            dumper.setResumeHandlerNames(resumeHandlerNames);

            fg.setPrintWriter(printWriter);

            // Visiting the feature list fills featureList, the extractor's list for this package
            // and puexceptions. The exception check and writeClassBody below rely on all three.
            wrapper.getFeatureList().accept(this);
            checkDomainExceptionsHandled();
            writePackageDeclaration();
            writeImportDeclaration();
            writeClassBody(wrapper);
            compileObjectWriter.writeResumeHandlerInfo(myFeatureName, dumper.getResumeHandlerNames());
            compileObjectWriter.writePuException(puexceptions);
        } catch (IOException ioe) {
            LOG.error("IO exception", ioe);
            // IO failures are rethrown as an Error wrapping the IOException.
            throw new Error(ioe);
        } finally {
            // Setting dumper back to null makes later ArgumentList and ProgramUnit visits skip
            // code generation.
            if (dumper != null) {
                dumper.closeWriter();
                dumper.resetPosition();
                dumper = null;
            }
            if (printWriter != null) {
                printWriter.close();
            }
            // fw is closed last. A failure there is logged and not rethrown.
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException ex) {
                LOG.error("IO exception", ex);
            }
        }
    }

    /**
     * Visitor for ProgramUnit containing it's ProgramUnitWrapper. Used for code
     * generation.
     *
     * @param node The ProgramUnit node to be visited.
     */
    @Override
    public void visit(final ProgramUnit node) {
        LOG.trace("enter visit(ProgramUnit)");
        ProgramUnitWrapper puw = new ProgramUnitWrapper(node);
        this.puexceptions.setFeatureName(this.myFeatureName);
        // Each unit gets a new exception visitor, but all of them share puexceptions.
        this.exceptionHandlingVisitor = new ExceptionExtractionVisitor(this.puexceptions,
                this.compileObjectReader, this.compileObjectWriter);

        final String programUnitName = puw.getPUName().toString();
        this.exceptionHandlingVisitor.setProgramUnitName(programUnitName);
        exceptionHandlingVisitor.addTypeMap(localTypeMap);
        puw.getEventList().accept(this);

        // Units visited outside a package's generation are scanned, but no method is written for
        // them.
        if (dumper == null) {
            // The compilation unit was parsed but dumper is not set.
            // Do not dump.
            LOG.debug("dumper is null");
            LOG.trace("return from visit(ProgramUnit)");
            return;
        }
        LOG.debug("eventlist: {}", eventList);
        for (Iterator<Event> it = eventList.iterator(); it.hasNext();) {
            final Event newEvent = it.next();
            String eventType = newEvent.f1.accept(stringVisitor, null);
            eventType = Globals.removeSpaces(eventType);
            if (domainUsed != null) {
                eventType = QualifierFixer.modifyEventPrefix(eventType, domainUsed, compileObjectReader);
            }

            final String eventIdentifier = getEventIdentifier(newEvent);
            final String qualifier = getQualifier(newEvent);
            final String condition = puw.getCondition().accept(stringVisitor, null);
            // Each declared event runs the whole unit generation again, so the body is dumped once
            // per event.
            programUnitWithMultipleDomain(puw, programUnitName, eventType, eventIdentifier, qualifier, condition,
                                          castingDetail);
        }
        LOG.trace("return from visit(ProgramUnit)");
    }

    /**
     * Visitor for Block .
     *
     * @param node Node to be visited.
     */
    @Override
    public void visit(final Block node) {
        LOG.trace("enter visit(Block)");

        node.f1.accept(this);

        LOG.trace("return from visit(Block)");
    }

    /**
     * Visitor for FLX Block.
     *
     * @param node Node to be visited.
     */
    @Override
    public void visit(final FlxBlock node) {
        LOG.trace("enter visit(FLXBlock)");

        node.f2.accept(this);

        LOG.trace("return from visit(FLXBlock)");
    }

    /**
     * Writes the instantiation for the anchor features used by other features.
     *
     * @param anchorname The list with names of the anchor features that are used
     *                   by other features.
     */
    void writeAnchorInstantiation(final List<String> anchorname) {
        for (String name : anchorname) {
            writeFieldInstantiation(name);
        }
    }

    /**
     * Generates the code for the class.
     *
     * @param wrapper The FeaturePackageDeclarationWrapper that is needed
     *                for the code generation of the features.
     */
    void writeClassBody(final FeaturePackageDeclarationWrapper wrapper) {
        printWriter.print("public class ");
        printWriter.println(NamingHelper.getFpClassName(myFeatureName));
        printWriter.print(" extends FeaturePackage implements Serializable ");
        printWriter.println();
        printWriter.println("{");
        printWriter.println();
        // Index 0 holds the features and index 1 the feature packages.
        List<List<String>> compositeVec = fe.getFullFeatureList(myFeatureName);
        List<String> completeFeatureList = compositeVec.get(0);
        List<String> completeFpList = compositeVec.get(1);

        Vector<String> distinctFeatureList = fe.getDistinctFeatures(completeFeatureList);

        Vector<String> distinctFpList = fe.getDistinctFeatures(completeFpList);
        distinctGeneralFeatureSet.addAll(distinctFeatureList);
        distinctGeneralFeatureSet.addAll(distinctFpList);

        writeFeatureVariables();
        initExceptionTable();
        writePackageVariables();

        // write the local domain variables
        writeLocalDomain(wrapper.getLocalDomainDeclaration());
        castingDetail.clear();
        // The casting block is visited after castingDetail is cleared and before the external
        // constructor, which takes resource types from castingDetail.
        wrapper.getCasting().accept(this);

        // External Constructor for the Feature
        writeExternalConstructor(wrapper, completeFpList, distinctFeatureList, distinctFpList, castingDetail);

        // Internal Constructor for the Feature
        writeInternalConstructor(wrapper, completeFpList);

        // Updatable block
        writeUpdatableBlock(wrapper.getUpdatableBlock());

        // Resource Block
        writeResourceBlock(wrapper.getResouces());

        // Feature Body
        writeFeatureBody(wrapper.getFeatureBodyOrMethodDeclaration());

        // write sendEvent method
        writeSendEvent(distinctFeatureList, distinctFpList);
        // Writes nothing when neither the package nor an included feature has a local table.
        writeSendLocalEvent();

        // write resumePU declaration
        declareResumeHandlerUsed(dumper.getResumeHandlerNames());

        fg.generateFinalizer("this.");
        finallyGenerator.resourcesToBeReleased.put(wrapper.getFeatureName().tokenImage, fg.resourceCleanupMethods);
        writeHanderDefine();
        printWriter.println("}");
    }

    /**
     * Writes the consumer body, which passes the next event taken from the
     * buffer to XEvent() of the feature package.
     */
    @Override
    void writeConsumerBody() {
        // ClassName.this is only valid inside an inner class of the generated class. It reaches
        // the package instance from the consumer.
        printWriter.println(NamingHelper.getFpClassName(myFeatureName)
            + ".this.XEvent((FL_EVENT_STEM)buffer.remove());");
    }

    /**
     * Writes the external constructor for the feature package including the
     * instantiation.
     *
     * @param wrapper                    The feature package, whose local domain is initialized.
     * @param completeFpList             The complete list of feature packages.
     * @param distinctFeatureList        The distinct list of normal features.
     * @param distinctFeaturePackageList The distinct list feature packages.
     * @param castingDetail              The map containing informations about the casted resources.
     */
    void writeExternalConstructor(final FeaturePackageDeclarationWrapper wrapper, final List<String> completeFpList,
                                  final Vector<String> distinctFeatureList, final Vector<String> distinctFeaturePackageList,
                                  final Map<String, String> castingDetail) {
        LOG.trace("enter writeExternalConstructor(completeFpList={}, distinctFeatureList={}, distinctFeaturePackageList={}, castingDetail={})", completeFpList, distinctFeatureList, distinctFeaturePackageList, castingDetail);
        //Write the constructor method definition
        printWriter.print("public " + NamingHelper.getFpClassName(myFeatureName) + "(");

        writeResourceInitialization(castingDetail);
        // the local domain is visited again to write its initialization inside the constructor
        wrapper.getLocalDomainDeclaration().accept(this);
        writeCurrentStatusIntialization();
        writeFeatureInstantiation(completeFpList, distinctFeatureList, distinctFeaturePackageList);
        writeConsumerClass();
        LOG.trace("return from writeExternalConstructor()");
    }

    /**
     * Writes the instantiation body for all features and feature packages of the feature package.
     *
     * @param completeFpList             The complete list of feature packages.
     * @param distinctFeatureList        The distinct list of normal features.
     * @param distinctFeaturePackageList The distinct list feature packages.
     */
    void writeFeatureInstantiation(final List<String> completeFpList, final Vector<String> distinctFeatureList,
                                   final Vector<String> distinctFeaturePackageList) {
        LOG.trace("writeFeatureInstantiation(completeFpList={}, distinctFeatureList={}, distinctFeaturePackageList={})", completeFpList, distinctFeatureList, distinctFeaturePackageList);
        // The buffer is created first because every instantiation below assigns it to the new
        // instance's sharedBuffer.
        printWriter.println("sharedBuffer = new EventBuffer<FL_EVENT_STEM>();");

        List<String> anchorname = getAnchorName(distinctFeatureList);
        // Anchors are created before the other features so that executable features can receive
        // this._<anchor> in their constructor.
        writeAnchorInstantiation(anchorname);

        for (String fieldVariable : distinctFeatureList) { // Start writing instantiation for all features.
            Map<String, String> nameTable = compileObjectReader.getFeatureNameTable();

            FeatureListExtractor fle = new FeatureListExtractor();

            // The class name comes from the feature name table when it has an entry, and is
            // derived from the feature name otherwise. The field is "_" plus the lowercased class
            // name.
            if (nameTable.containsKey(fieldVariable)) { // class name taken from the feature name table
                // Exception features are created without anchor handling and without the
                // anchor-list check.
                if (fle.isExceptionFeature(fieldVariable)) {
                    // Exception features are instantiated without anchor handling.
                    String name = nameTable.get(fieldVariable);
                    writeFieldInstantiation(name);
                    printWriter.println("this._" + name.toLowerCase(Locale.US) + ".sharedBuffer = sharedBuffer;");
                    continue;
                }
                String name = nameTable.get(fieldVariable);
                writeFieldInstantiation(name, anchorname, fle.isExecutableFeature(fieldVariable));
                printWriter.println("this._" + name.toLowerCase(Locale.US) + ".sharedBuffer = sharedBuffer;");
            } else { // class name derived from the feature name
                if (fle.isExceptionFeature(fieldVariable)) {
                    // Exception features are instantiated without anchor handling.
                    String name = NamingHelper.getFeatureClassName(fieldVariable);
                    writeFieldInstantiation(name);
                    printWriter.println("this._" + name.toLowerCase(Locale.US) + ".sharedBuffer = sharedBuffer;");
                    continue;
                }
                String name = NamingHelper.getFeatureClassName(fieldVariable);
                writeFieldInstantiation(name, anchorname, fle.isExecutableFeature(fieldVariable));
                printWriter.println("this._" + name.toLowerCase(Locale.US) + ".sharedBuffer = sharedBuffer;");
            }
        }

        for (String fieldVariable : distinctFeaturePackageList) {
            Map<String, String> nameTable = compileObjectReader.getFeaturePackageNameTable();
            String fpname = "";
            if (nameTable.containsKey(fieldVariable)) {
                String name = nameTable.get(fieldVariable);
                fpname = name;
                printWriter.println("this._" + name.toLowerCase(Locale.US) + " = new " + name);
            } else {
                String name = NamingHelper.getFpClassName(fieldVariable);
                fpname = name;
                printWriter.println("this._" + name.toLowerCase(Locale.US) + " = new " + name);
            }

            printWriter.print("(");

            // Constructor arguments follow the order stored in the nested package's feature list
            // file.
            List<String> tempVec = compileObjectReader.readObj(
                NamingHelper.getFpClassName(fieldVariable),
                "_featureList.cof");
            int index;
            // The loop stops one short so that the last name is printed without a trailing comma.
            // The list must hold at least one name, because get(0) on an empty list throws.
            for (index = 0; index < tempVec.size() - 1; index++) {
                String name = tempVec.get(index);
                LOG.debug("name={}", name);
                // Membership in completeFpList decides whether a name maps to a package class or a
                // feature class.
                if (completeFpList.contains(name)) {
                    name = NamingHelper.getFpClassName(name);
                    printWriter.print("_" + name.toLowerCase(Locale.US) + ", ");
                } else {
                    name = NamingHelper.getFeatureClassName(name);
                    printWriter.print("_" + name.toLowerCase(Locale.US) + ", ");
                }
            }

            String name = tempVec.get(index);
            if (completeFpList.contains(name)) {
                name = NamingHelper.getFpClassName(name);
                printWriter.print("_" + name.toLowerCase(Locale.US));
            } else {
                name = NamingHelper.getFeatureClassName(name);
                printWriter.print("_" + name.toLowerCase(Locale.US));
            }
            printWriter.println(");");
            printWriter.println("this._" + fpname.toLowerCase(Locale.US) + ".sharedBuffer = sharedBuffer;");
        }
        LOG.trace("return from writeFeatureInstantiation()");
    }

    /**
     * Writes the instantiation of the given feature.
     *
     * @param name
     *            The features name.
     * @param anchornames
     *            The anchor name.
     * @param isExecutableFeature
     *            Boolean flag stating if the feature is an executable feature.
     */
    void writeFieldInstantiation(final String name, final List<String> anchornames,
                                 final Boolean isExecutableFeature) {
        // isExecutableFeature is unboxed, so it must not be null.
        LOG.trace("enter writeFieldInstantiation(name={}, anchornames={}, isExecutableFeature={})", name, anchornames, isExecutableFeature);
        IntermediateInfoBase64 iih = new IntermediateInfoBase64();
        PathUtility pu = new PathUtility();

        /*
         * Executable features get their anchor feature passed on
         * instantiation.
         */
        if (isExecutableFeature) {
            // Names in the anchor list were already instantiated by writeAnchorInstantiation, so
            // they are skipped here.
            if (!anchornames.contains(name)) {
                // The class name minus a trailing "Feature" locates the feature file:
                // "AlarmFeature" becomes "Alarm".
                String filename = pu.getFeatureFilePath(name.replaceFirst("Feature$", ""));
                String anchorname = (String) iih.infoRead(filename, "anchorFeature");
                // The anchor feature name read from the file becomes its class name, which gives
                // the field reference this._<lowercased class>.
                anchorname = NamingHelper.getFeatureClassName(anchorname);
                printWriter.println("this._" + name.toLowerCase(Locale.US) + " = new " + name + "( this._"
                                + anchorname.toLowerCase(Locale.US) + " );");
            }
        } else {
            if (!anchornames.contains(name)) {
                printWriter.println("this._" + name.toLowerCase(Locale.US) + " = new " + name + "();");
            }
        }
        LOG.trace("return from writeFieldInstantiation()");
    }

    /**
     * Generates the import declarations: the collected import declarations
     * followed by the fixed imports of the generated class.
     */
    void writeImportDeclaration() {
        // The collected imports come first, followed by the fixed ones the generated class uses.
        for (ImportDeclaration id : importDecl) {
            visit(id);
        }

        printWriter.println();
        printWriter.println("import java.rmi.*;");
        printWriter.println("import java.io.Serializable;");
        printWriter.println("import java.util.HashMap;");
        printWriter.println("import java.util.Map;");
        printWriter.println("import java.util.List;");
        printWriter.println("import java.util.LinkedList;");
        printWriter.println("import java.util.concurrent.Executors;");
        printWriter.println("import java.util.concurrent.ExecutorService;");
        printWriter.println();
    }

    /**
     * Writes the internal constructor of the feature package, which takes
     * the included features as parameters and sets them as instances.
     *
     * @param wrapper        The feature package, whose local domain is initialized.
     * @param completeFpList List of full feature package feature names.
     */
    void writeInternalConstructor(final FeaturePackageDeclarationWrapper wrapper, final List<String> completeFpList) {
        LOG.trace("enter writeInternalConstructor(completeFpList={})", completeFpList);
        printWriter.print("public ");
        printWriter.print(NamingHelper.getFpClassName(myFeatureName));
        printWriter.print("(");
        //get all features
        Set<String> tempVec = fe.getFeatureList(myFeatureName);
        LOG.debug("tempVec={}", tempVec);
        // index counts the parameters written so far, so a comma goes between parameters and not
        // after the last one.
        int index = 0;
        //Write constructor method parameters
        for (String tmp : tempVec) {
            Map<String, String> nameTable = compileObjectReader.getFeatureNameTable();
            String name;
            // Names resolve from the name table first, then to a package class when listed in
            // completeFpList, then to a feature class. The body loop uses the same order, so each
            // parameter matches its assignment.
            if (nameTable.containsKey(tmp)) {
                name = nameTable.get(tmp);
            } else {
                if (completeFpList.contains(tmp)) {
                    name = (NamingHelper.getFpClassName(tmp));
                } else {
                    name = (NamingHelper.getFeatureClassName(tmp));
                }
            }

            writeFieldDeclaration(name);
            index++;

            if (index != tempVec.size()) {
                printWriter.print(", ");
            }
        }

        printWriter.println(")");

        //write exception
        if (isRmiRequired()) {
            printWriter.println("throws RemoteException");
        }

        printWriter.println(" {");
        // Internal constructor body
        printWriter.println("super();");
        // write the constructor body
        for (String feature : tempVec) {
            Map<String, String> nameTable = compileObjectReader.getFeatureNameTable();
            if (nameTable.containsKey(feature)) {
                String name = nameTable.get(feature);
                writeFieldInstanceSet(name);
            } else {
                if (completeFpList.contains(feature)) {
                    String name = (NamingHelper.getFpClassName(feature));
                    writeFieldInstanceSet(name);
                } else {
                    String name = (NamingHelper.getFeatureClassName(feature));
                    writeFieldInstanceSet(name);
                }
            }
        }
        wrapper.getLocalDomainDeclaration().accept(this);

        printWriter.println("}");
        LOG.trace("return from writeInternalConstructor()");
    }

    /**
     * Writes the initialization of the domains.
     *
     * @param castingDetail Map which contains a key-value pair for each resource that is casted.
     */
    @Override
    void writeResourceInitialization(final Map<String, String> castingDetail) {
        LOG.trace("enter writeResourceInitialization(castringDetail={})", castingDetail);
        Vector<String> resourcesOrderVec = new Vector<String>();
        Hashtable<String, String> resourceAssignmentTable = new Hashtable<String, String>();
        // stores the resource name and the data type
        Hashtable<String, String> resourceArgumentTable = new Hashtable<String, String>();
        Vector<String> resourceName = new Vector<String>(1, 1);

        IntermediateInfoHandler iih = new IntermediateInfoBase64();
        PathUtility pu = new PathUtility();

        for (String domainName : this.domainsList) {
            String path = pu.getDomainFilePath(domainName);
            // READ the resources defined from the intermediate file
            Hashtable<String, String> resourcesDefined =
                (Hashtable<String, String>) iih.infoRead(path, "pureResources");
            //READ the resource variable order
            Vector<String> resourceOrder = (Vector<String>) iih.infoRead(path, "pureOrders");
            LOG.debug("resourceDefined={}", resourcesDefined);
            LOG.debug("resourceOrder={}", resourceOrder);

            for (Map.Entry<String, String> entry : resourcesDefined.entrySet()) {
                if (resourceName.contains(entry.getKey())) {
                    resourceOrder.remove(entry.getKey());
                }
                //construct argument and assignment list for the new domain-specific resource class variables
                String name = entry.getKey();
                String type = "";
                // A cast declared in the feature package overrides the resource type read from the
                // domain file.
                if (castingDetail.containsKey(name)) {
                    type = castingDetail.get(name);
                } else {
                    type = entry.getValue();
                }
                // Resource names get their domain appended so that equal names from two domains
                // stay apart: resource "x" in domain "D" becomes "x_D".
                name = name + "_" + domainName;

                //find resource variable in order of appearance
                int index = resourceOrder.indexOf(entry.getKey());
                // A resource with no entry in the order list gets no constructor argument and no
                // assignment.
                if (index == -1) {
                    continue;
                }
                // The key is replaced at its own index, so the suffixed name keeps the domain's
                // declared order. With order [a, b] and key b in domain D, the list becomes [a,
                // b_D].
                resourceOrder.remove(index);
                resourceOrder.add(index, name);
                resourceAssignmentTable.put(NamingHelper.getDomainClassName(domainName) + "."
                        + entry.getKey(), name);
                resourceArgumentTable.put(name, type);
                // variable added to list of resources found
                resourceName.add(name);
            }
            // finally add to the global pure resource order list
            for (String resource : resourceOrder) {
                // Order entries that were never replaced keep their plain name. An entry already
                // placed by an earlier domain is not added again, so the first domain in
                // domainsList decides its position.
                if (!resourcesOrderVec.contains(resource)) {
                    resourcesOrderVec.addElement(resource);
                }
            }
            resourceOrder.clear();
        }
        writeResourceArgumentAndAssignment(resourcesOrderVec, resourceAssignmentTable, resourceArgumentTable,
                                           castingDetail, this.domainsList);
        LOG.trace("return from writeResourceInitialization()");
    }

    /**
     * Writes the sendEvent(Object, FL_EVENT_STEM) method that dispatches local
     * events to the current feature package and the included features with a
     * local interaction table.
     */
    @Override
    protected void writeSendLocalEvent() {
        // The package's own name is added only when it has a local table. It is removed again
        // after its block is written, so the included-feature branches never repeat it.
        if (currentLocalfiTable != null) {
            this.featuresWithLocalTableSet.add(this.myFeatureName);
        }
        // No method is generated when no local table exists at all.
        if (!featuresWithLocalTableSet.isEmpty()) {
            printWriter.println("public void sendEvent(Object d, FL_EVENT_STEM e)");
            printWriter.println("{");
            printWriter.println("\nif(activated) {");

            // control if local feaure-package interaction table is set
            boolean startElseBlocks = false;
            if (currentLocalfiTable != null) {
                writeSendLocalEventBodyForCurrentFeaturePackage();
                // remove current FP name. Will not be used in the else-if-clauses
                featuresWithLocalTableSet.remove(this.myFeatureName);
                // The branches that follow start with "else if", so only one destination handles a
                // given d.
                startElseBlocks = true;
            }

            if (!featuresWithLocalTableSet.isEmpty()) {
                writeSendLocalEventBodyForFeaturesIncluded(startElseBlocks);
                startElseBlocks = true;
            }
            printWriter.println("}\n");
            printWriter.println("}");
        }
    }

    /**
     * Generates the sendEvent body for the local feature-package interaction table.
     */
    private void writeSendLocalEventBodyForCurrentFeaturePackage() {
        printWriter.println("if ( d instanceof " + NamingHelper.getFpClassName(this.myFeatureName) + ") {");
        Set<String> eventSet = this.currentLocalfiTable.getEventSet();
        boolean startElseBlocks = false;
        for (String event : eventSet) {
            // The first event opens an if and later ones an else if, so at most one branch runs
            // per event. The set's iteration order decides which instanceof test comes first.
            if (startElseBlocks) {
                printWriter.println("else if ( e instanceof " + event + ") {");
            } else {
                printWriter.println("if ( e instanceof " + event + ") {");
            }
            writeLocalEventBlock(event);
            startElseBlocks = true;
            printWriter.println("}");
        }
        printWriter.println("}");
    }

    /**
     * Generates the sendEvent body that allows the current feature package and
     * its sub feature packages to interact.
     *
     * @param startElseBlocks If true, it generates elseif blocks.
     */
    private void writeSendLocalEventBodyForFeaturesIncluded(final boolean startElseBlocks) {
        // startElseBlocks is the same for every destination in this loop.
        for (String destination : this.featuresWithLocalTableSet) {
            String name = getClassName(destination);
            if (startElseBlocks) {
                printWriter.println("else if ( d instanceof " + name + ") ");
            } else {
                printWriter.println("if ( d instanceof " + name + ") ");
            }
            // Forwards to the destination's field, named as writeFieldDeclaration names it, passing
            // that field as the destination argument.
            printWriter.println(" _" + name.toLowerCase(Locale.US) + ".sendEvent( _"
                    + name.toLowerCase(Locale.US) + ", e );");
        }
    }

}
