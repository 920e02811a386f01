/*
 * Walks a parsed feature declaration depth first and fills its compile-time tables. The feature
 * interaction table gets entries for each program unit event, keyed by feature, event, qualifier
 * and condition, each holding the unit body and a precedence relation. A merged table adds
 * prefixed copies of related features' tables. Precedence lists are unwound through a token stack
 * into one shared precedence relation, and combination function and domain data type declarations
 * fill a method table and a type tree node. For exception features, context declarations collect
 * matching units from all compiled features, and exception context units then write entries for
 * those units.
 */
package core.table;

import core.codegenerator.PrecedenceRelationImpl;
import core.codegenerator.PuDumpVisitor;
import core.codegenerator.QualifierFixer;
import core.codegenerator.StringDumpVisitor;
import core.codegenerator.TreeDumper;
import core.codegenerator.WhenStatementVisitor;
import core.compileresources.CombFuncMethodTable;
import core.compileresources.CombFuncMethodTableImpl;
import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.DomainTypeTree;
import core.compileresources.ExceptionFeatureInteractionTable;
import core.compileresources.ExceptionFeatureInteractionTableImpl;
import core.compileresources.ExceptionHierarchyDb;
import core.compileresources.ExceptionModel;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.FeatureListExtractor;
import core.compileresources.FitPuSubentryImpl;
import core.compileresources.FitSubentry;
import core.compileresources.FitSubentryImpl;
import core.compileresources.FitSubentryTree;
import core.compileresources.Globals;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.NamingHelper;
import core.compileresources.NewExceptionFeatureInteractionTable;
import core.compileresources.PathUtility;
import core.compileresources.PrecedenceRelation;
import core.compileresources.PuExceptionInfo;
import core.compileresources.PuExceptions;
import core.database.ExceptionHierarchyDbImpl;
import core.grammar.syntaxtree.AnchorFeatureDeclaration;
import core.grammar.syntaxtree.ArgumentList;
import core.grammar.syntaxtree.Block;
import core.grammar.syntaxtree.BlockStatement;
import core.grammar.syntaxtree.CombinationFunctionBody;
import core.grammar.syntaxtree.CombinationFunctionDeclaration;
import core.grammar.syntaxtree.CombinationFunctionExtend;
import core.grammar.syntaxtree.CombinationFunctionMethod;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.ContextBody;
import core.grammar.syntaxtree.DomainDataTypeDeclaration;
import core.grammar.syntaxtree.DomainDataTypeExtends;
import core.grammar.syntaxtree.DomainDataTypeUses;
import core.grammar.syntaxtree.DomainUsed;
import core.grammar.syntaxtree.DomainVariableDeclaration;
import core.grammar.syntaxtree.ElseOnlyStatement;
import core.grammar.syntaxtree.ElseWhenStatement;
import core.grammar.syntaxtree.Event;
import core.grammar.syntaxtree.EventList;
import core.grammar.syntaxtree.ExceptionConditionProgramUnit;
import core.grammar.syntaxtree.ExceptionContextProgramUnit;
import core.grammar.syntaxtree.ExceptionFeatureBodyDeclaration;
import core.grammar.syntaxtree.ExceptionFeatureDeclaration;
import core.grammar.syntaxtree.ExceptionProgramUnit;
import core.grammar.syntaxtree.Expression;
import core.grammar.syntaxtree.FeatureBodyDeclaration;
import core.grammar.syntaxtree.FeatureDeclaration;
import core.grammar.syntaxtree.FeaturePackageDeclaration;
import core.grammar.syntaxtree.FlxBlock;
import core.grammar.syntaxtree.GeneralContextDeclaration;
import core.grammar.syntaxtree.LocalDomainDeclaration;
import core.grammar.syntaxtree.MultiplePrecedenceLists;
import core.grammar.syntaxtree.NextEvent;
import core.grammar.syntaxtree.NextPrecedenceList;
import core.grammar.syntaxtree.NextPrecedenceListArgument;
import core.grammar.syntaxtree.NodeListOptional;
import core.grammar.syntaxtree.NodeOptional;
import core.grammar.syntaxtree.NonAnchorFeatureDeclaration;
import core.grammar.syntaxtree.NormalVariableDeclaration;
import core.grammar.syntaxtree.PrecedenceList;
import core.grammar.syntaxtree.PrecedenceListArgumentList;
import core.grammar.syntaxtree.ProgramUnit;
import core.grammar.syntaxtree.QualifyingStatement;
import core.grammar.syntaxtree.RegularFeatureDeclaration;
import core.grammar.syntaxtree.SpecificContextDeclaration;
import core.grammar.syntaxtree.Statement;
import core.grammar.syntaxtree.TerminationModel;
import core.grammar.syntaxtree.WhenStatement;
import core.grammar.visitor.DepthFirstVisitor;
import core.grammar.wrapper.ElseOnlyStatementWrapper;
import core.grammar.wrapper.ElseWhenStatementWrapper;
import core.grammar.wrapper.FeaturePackageDeclarationWrapper;
import core.grammar.wrapper.ProgramUnitWrapper;
import core.grammar.wrapper.RegularFeatureDeclarationWrapper;
import core.grammar.wrapper.WhenStatementWrapper;
import core.lang.ConditionExpression;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds mutable per-traversal state, and the table getters are meant to be read after accept
 * returns. setSatDetector has to be called before any general context declaration is visited,
 * because findMatchingPu asks it whether conditions cover each other. Many visits only read state
 * that an earlier sibling visit stored, such as the domain set by a DomainUsed visit or the events
 * gathered by an EventList visit.
 */
public class TableFillerVisitor extends DepthFirstVisitor {
    /**
     * Created anew by each combination function declaration and filled by the extend and method
     * visits beneath it; null until the first such declaration.
     */
    private CombFuncMethodTable cfMethodTable;

    private String cfName;

    private final CompileObjectReader compileObjectReader;

    private final CompileObjectWriter compileObjectWriter;

    /**
     * Condition of the current exception context. A general context declaration sets it to the
     * domain-adjusted condition and a specific one sets it to "all"; it is then written into every
     * exception entry that follows.
     */
    String currentCondition;

    /**
     * Domain of the current feature, set by a DomainUsed visit or, while still null, picked as the
     * first domain whose events match a unit's event. Null means no single domain is known;
     * isSingleDomain reports this, and it makes an "any" event expand over all collected domains.
     */
    private String currentDomain;

    private String currentExceptionType;

    private String currentFeatureName;

    /**
     * Qualifier of the event being processed, or "all" when the event or context carries none.
     * addEntry reads it from here rather than taking it as an argument, so it must be set before
     * each call.
     */
    private String currentQualifier;

    private final boolean debugmode;

    /**
     * Insertion-ordered domain names gathered from DomainUsed visits and from the stored domains
     * of each feature named in a package's feature list. They are set on every table handed out
     * through confirmTableHasName and getExceptionTable.
     */
    private final Set<String> domains = new LinkedHashSet<String>();

    private DTTreeNode dtNode;

    /**
     * Replaced by a fresh list at every EventList visit and then read by visit(ProgramUnit) to
     * process each event of the unit.
     */
    private ArrayList<Event> eventList;

    private ExceptionFeatureInteractionTable exceptionFiTable;

    String expression = "";

    /**
     * Names of the features listed by a feature package, appended by ArgumentList visits and later
     * written out and merged by simpleMerge.
     */
    private final Vector<String> featureList = new Vector<String>(1, 1);

    private String fieldPrecedenceList = "";

    /**
     * Table for program units whose event is local; created on the first local event and returned
     * by getLocalTable, otherwise null.
     */
    private FeatureInteractionTable fiLocalTable;

    /**
     * Table of the feature currently declared; created by each feature declaration visit and set
     * to null at the start of every compilation unit.
     */
    private FeatureInteractionTable fiTable;

    /**
     * Becomes true once any precedence list has been visited.
     */
    boolean isExecutable = false;

    /**
     * True only while a feature package's feature list is visited, so ArgumentList visits
     * elsewhere leave featureList and domains untouched.
     */
    private boolean isFeatureList;

    /**
     * Set by a feature package visit; while true, addEntry stores entries under the feature name
     * with the FeaturePackage suffix.
     */
    private boolean isFeaturePackage;

    /**
     * Whether the current domain's type entry reads "true"; refreshed by setDomainType and passed
     * to QualifierFixer whenever conditions are prefixed.
     */
    private boolean isInheritedDomain = false;

    /**
     * Targets of the current exception context, each written as "Feature.unitName"; cleared by
     * every context declaration visit and read afterwards by visit(ExceptionContextProgramUnit).
     */
    private final Set<String> matchingPuNameSet = new HashSet<String>();

    /**
     * Table holding this feature's entries plus prefixed copies of its anchor chain's or package
     * members' tables; getMergedTable returns it.
     */
    private FeatureInteractionTable mergedTable;

    /**
     * Exception table shared across compiled features. It is read from compileObjectReader when an
     * exception feature starts, extended by every exception context unit and written back after
     * each one.
     */
    private NewExceptionFeatureInteractionTable newExceptionFiT;

    /**
     * Parent in the domain type tree, set by a DomainDataTypeExtends visit; a declaration without
     * its own combination function copies the parent's.
     */
    private DomainTypeTree parentNode;

    /**
     * Tokens of the precedence lists being read: for each list its type, the opening token, the
     * feature names and the closing token. record2PrecedenceRelation pops one list off the top
     * and, for a nested list, pushes back its names joined by commas.
     */
    private final Stack<String> precedenceListStack;

    /**
     * Precedence relation accumulated over all precedence lists of the feature; checked for cycles
     * and installed as the default relation of the returned tables.
     */
    private PrecedenceRelation precedenceRelation = new PrecedenceRelationImpl();

    /**
     * Feature names in the order their expressions were visited since the last flush; precedence
     * list visits pass them to addPreOrder and clear the list.
     */
    private final ArrayList<String> preOrder;

    int puCount = 0;

    /**
     * Decides whether a context condition covers a table condition; must be set before
     * findMatchingPu runs.
     */
    private SatDetector satDetector;

    /**
     * Shared dumper that turns subtrees into their source text.
     */
    private final StringDumpVisitor stringVisitor;

    /**
     * Gate for BlockStatement visits: true only while a program unit body is being visited, so
     * statements elsewhere are not descended into.
     */
    boolean traverseF10 = false;

    private boolean visitCurrentPuLocalPrecedence = false;

    private static final String ALL = "all";

    /**
     * Suffix that turns a package name into the name its tables and files are stored under, e.g.
     * "Home" becomes "HomeFeaturePackage" and its table is read from "HomeFeaturePackage_FIT.cof".
     */
    private static final String FEATURE_PACKAGE = "FeaturePackage";

    private final static Logger LOG = LoggerFactory.getLogger(TableFillerVisitor.class);

    public TableFillerVisitor(final boolean debugmode, final CompileObjectReader compileObjectReader,
            final CompileObjectWriter compileObjectWriter) {
        // Only the final collections and collaborators are set here; the tables stay null until a
        // feature declaration is visited.
        precedenceListStack = new Stack<String>();
        stringVisitor = new StringDumpVisitor();
        preOrder = new ArrayList<String>();
        isFeaturePackage = false;
        this.debugmode = debugmode;
        this.compileObjectReader = compileObjectReader;
        this.compileObjectWriter = compileObjectWriter;
    }

    /**
     * Writes the program unit into the feature interaction table, one subentry per
     * when-body if the unit contains when statements.
     */
    void addEntry(final String feature, final ProgramUnitWrapper puw, final String event,
                          final String currentConditionString, final Map<ConditionExpression, PrecedenceRelation> preRelations) {
        LOG.trace("enter addEntry(puNode={}, event={}, currentConditionString={}, preRelation={})", puw, event, currentConditionString, preRelations);
        PuDumpVisitor helper = new PuDumpVisitor();

        // A WhenStatementVisitor run over the body decides between one subentry per when branch
        // and a single subentry for the whole body.
        WhenStatementVisitor wv = new WhenStatementVisitor();
        puw.getPUBody().accept(wv);
        if (wv.hasWhenStatement()) {
            // Branches share the relation stored under the condition "NONE", or an empty relation
            // when there is none; each branch's own relation is then layered over it with
            // override.
            PrecedenceRelation preRelation = preRelations.getOrDefault(new ConditionExpression("NONE"), new PrecedenceRelationImpl());
            FitSubentryTree subentries = new FitSubentryTree();
            subentries.setDefaultPrecedence(preRelation);
            int counter = 0;
            for(WhenStatementVisitor.When when : wv.getWhenBodies()) {
                // Branch subentries are named after the unit with a zero-based counter, e.g. a
                // unit "p" with three when bodies yields "p_0", "p_1" and "p_2", while the table
                // entry itself keeps the plain name "p".
                String puName = puw.getPUName().toString() + "_" + counter;
                FitSubentry subentry = new FitSubentryImpl(when.getBody().accept(helper, null), puName,
                        feature, currentConditionString, when.getPreRelation().override(preRelation), when.getCondition(), when.getContainwhenelse());
                subentries.addChild(subentry);
                counter++;
            }

            fiTable.addEntry(feature, puw.getPUName().toString(), event, currentQualifier, currentConditionString, subentries);
        } else {
            // Without when statements the whole body becomes one subentry that keeps the full
            // condition-to-relation map and the condition "true".
            FitSubentry subentry = new FitPuSubentryImpl(puw.getPUBody().accept(helper, null), puw.getPUName().toString(),
                    feature, currentConditionString, preRelations, new ConditionExpression("true"));
            // index: 1.featureName 2.event 3.condition
            // add related attributes including PU name PU body and predecede relation
            fiTable.addEntry(feature, puw.getPUName().toString(), event, currentQualifier, currentConditionString, subentry);
        }
        LOG.trace("return from addEntry()");
    }

    void buildFeatureInteractionTableWithoutLocalDomain(final ProgramUnitWrapper puw, final Event newEvent,
            final Map<String, Map<ConditionExpression, PrecedenceRelation>> preRelations) {
        LOG.trace("enter buildFeatureInteractionTableWithoutLocalDomain(puNode={}, newEvent={}, preRelations={})",
                puw, newEvent, preRelations);
        // Registers a non-local event of a unit. It finds the domain, prefixes the event and each
        // condition operand through QualifierFixer, then adds one entry, or one entry per known
        // event when the event is "any".
        StringDumpVisitor helper = new StringDumpVisitor();
        String currentEvent = Globals.removeSpaces(newEvent.f1.accept(helper, null));
        // Relations are looked up by the space-free event text, before the event is rewritten with
        // its domain prefix.
        Map<ConditionExpression, PrecedenceRelation> preRelation = preRelations.get(currentEvent);
        LOG.debug("currentEvent: {}", currentEvent);
        // without a used domain, pick the first domain that declares this event
        if (currentDomain == null) {
            LOG.debug("currentDomain is null");
            
            // Domains are tried in insertion order. A domain matches when one of its stored events
            // starts with the domain name with a lowercase first letter and ends with the unit's
            // event, e.g. domain "Door" with stored event "doorOpen" matches event "Open". The
            // break only leaves the event loop, so the outer check ends the domain search and
            // refreshes isInheritedDomain.
            for(String domain : domains) {
                List<String> currentDomainEventList = compileObjectReader.readDomainEvents(domain);
                for (String event : currentDomainEventList) {
                    LOG.debug("currentEvent: {}", currentEvent);
                    String prefix = makeFirstCharLower(domain);
                    LOG.debug("prefix: {}", prefix);
                    LOG.debug("event: {}", event);
                    if (event.startsWith(prefix) && event.endsWith(currentEvent)) {
                        currentDomain = domain;
                        LOG.debug("currentDomain: {}", currentDomain);
                        break;
                    }
                    LOG.debug("unmatch");
                }
                if(currentDomain != null) {
                    setDomainType();
                    break;
                }
            }
        }

        LOG.debug("currentDomain: {}", currentDomain);
        // Only with a known domain is the event rewritten to its domain-prefixed form.
        if (currentDomain != null)
            currentEvent = QualifierFixer.modifyEventPrefix(currentEvent, currentDomain,
                    compileObjectReader);

        String currentConditionStr = puw.getCondition().accept(helper, null).trim();
        LOG.debug("Before prefixer condition is : {}", currentConditionStr);
        StringBuilder currentCondition = new StringBuilder();
        
        
        // The condition is split with the operators kept as tokens, so each operand is adjusted
        // alone and the operators are copied back, e.g. "a>1&&b<2" yields "a>1", "&", "&", "b<2".
        // The collected domains are passed so an operand can be matched against any of them.
        StringTokenizer st = new StringTokenizer(currentConditionStr, "&|", true);
        while(st.hasMoreTokens()) {
            String token = st.nextToken();
            if(!"&".equals(token) && !"|".equals(token)) {
                currentCondition.append(QualifierFixer.modifyConditionExpression(token, currentDomain, domains,isInheritedDomain, compileObjectReader));
            } else {
                currentCondition.append(token);
            }
        }

        
        LOG.debug("Alex & sam : currentCondition in filler : {}", currentCondition);
        // dealing with "any" in filler
        if ("any".equals(currentEvent)) {
            // "any" stands for every event: enter and leave, then the current domain's events, or
            // those of all collected domains when no single domain is known. The linked set drops
            // repeats while keeping that order, and one entry is added for each event.
            LOG.debug("currentEvent is any");
            Set<String> existingDomainEventList = new LinkedHashSet<String>();// event names within one single domain
            existingDomainEventList.add("enter");
            existingDomainEventList.add("leave");
            if(isSingleDomain()) {
                List<String> domainEvents = compileObjectReader.readDomainEvents(currentDomain);
                existingDomainEventList.addAll(domainEvents);
            } else {
                for(String domain : domains) {
                    List<String> domainEvents = compileObjectReader.readDomainEvents(domain);
                    existingDomainEventList.addAll(domainEvents);
                }
            }
            for (String event : existingDomainEventList) {
                // The already adjusted condition goes through modifyConditionExpression once more,
                // this time without the domain set, for every expanded event.
                String currentConditionString = QualifierFixer.modifyConditionExpression(currentCondition.toString(), currentDomain, null,
                        isInheritedDomain, compileObjectReader);
                if (isFeaturePackage) {
                    addEntry(currentFeatureName + FEATURE_PACKAGE, puw, event, currentConditionString, preRelation);
                } else {
                    addEntry(currentFeatureName, puw, event, currentConditionString, preRelation);
                }
            }
        } else {// case none-any event enter,exit,and others
            // Other events get exactly one entry; a feature package's entries are stored under its
            // suffixed name.
            if (isFeaturePackage) {
                addEntry(currentFeatureName + FEATURE_PACKAGE, puw, currentEvent, currentCondition.toString(), preRelation);
            } else {
                addEntry(currentFeatureName, puw, currentEvent, currentCondition.toString(), preRelation);
            }
        }
        LOG.trace("return from buildFeatureInteractionTableWithoutLocalDomain()");
    }

    /**
     * This method helps to confirm that the FIT or merge table has its owner's name.
     *
     * @param table
     * @param tablename
     * @return the table with its feature name and domains set
     * @throws Error if the table is null
     */
    FeatureInteractionTable confirmTableHasName(final FeatureInteractionTable table, final String tablename) throws Error {
        // An existing feature name is kept, but the domains are replaced on every call, so the
        // table carries the domains collected up to that point.
        if (table != null) {
            if (!table.isFeatureNameSet()) {
                table.setFeatureName(currentFeatureName);
            }
            table.setDomains(domains);
            return table;
        } else {
            throw new Error(tablename + " of " + currentFeatureName + " is null!!!");
        }
    }

    /**
     * This method checks whether there is local event within the PU
     *
     * @param newEvent
     * @return true if the event is local
     */
    boolean eventIsLocal(final Event newEvent) {
        // An event counts as local when its first optional child is present.
        return newEvent.f0.present();
    }

    /*
     * find matching of exception context, that is, where local
     * exception is thrown, according to pre-compiled information
     */
    private void findMatchingPu(final String currentEvent, final String currentQualifier, final String currentCondition) {
        // Gathers into matchingPuNameSet the program units of compiled features that meet two
        // tests. Each unit must handle the given event and qualifier under a condition covered by
        // the context condition, and it must throw the context's exception type or one related to
        // it. The set is not cleared here; the calling visit clears it first.
        LOG.trace("enter findMachingPu(currentEvent={}, currentQualifier={}, currentCondition={})", currentEvent, currentQualifier, currentCondition);
        // read Feature list
        List<String> featureList = new ArrayList<String>();
        List<String> featurePackageList = new ArrayList<String>();
        List<String> anchorFeatureList = new ArrayList<String>();
        // Each global list is read only when its file exists, so a missing file counts as an empty
        // list; packages enter the set under their suffixed names.
        File featureListFile = new File("CompileResourceFolder/GlobalFeatureList.cof");
        if (featureListFile.exists()) {
            featureList = compileObjectReader.readObj("CompileResourceFolder/GlobalFeatureList.cof");
        }
        File featurePackageListFile = new File("CompileResourceFolder/GlobalFeaturePackageList.cof");
        if (featurePackageListFile.exists()) {
            featurePackageList = compileObjectReader
                    .readObj("CompileResourceFolder/GlobalFeaturePackageList.cof");
        }
        File anchorFeatureListFile = new File("CompileResourceFolder/GlobalAnchorFeatureList.cof");
        if (anchorFeatureListFile.exists()) {
            anchorFeatureList = compileObjectReader
                    .readObj("CompileResourceFolder/GlobalAnchorFeatureList.cof");
        }
        Set<String> generalFeaturesSet = new HashSet<String>();
        generalFeaturesSet.addAll(featureList);
        generalFeaturesSet.addAll(anchorFeatureList);
        for (int i = 0; i < featurePackageList.size(); i++) {
            generalFeaturesSet.add(featurePackageList.get(i) + FEATURE_PACKAGE);
        }
        // With no compiled features nothing can match, and only an error is logged.
        if (generalFeaturesSet.isEmpty()) {
            LOG.error(" General feauture Set is empty !!! ");
        } else {
            // for every general feature name, find all the relative PU satisfy the exception context
            LOG.debug("generalFeatureSet: {}", generalFeaturesSet);
            for (String currentGeneralFeature : generalFeaturesSet) {
                LOG.debug("currentGeneralFeature: {}", currentGeneralFeature);
                FeatureInteractionTable currentFiTable = compileObjectReader
                        .readFit(currentGeneralFeature + "_FIT.cof");
                LOG.debug("currentFiTable: {}", currentFiTable);
                List<String> conditionSet;
                {
                    // A null condition list means this feature has no entry for the event and
                    // qualifier, so it is skipped.
                    conditionSet = currentFiTable.getConditionList(currentEvent, currentQualifier);
                    if(conditionSet == null) {
                        LOG.debug("conditionSet is null");
                        continue;
                    }
                }
                LOG.debug("conditionSet: {}", conditionSet);
                LinkedList<String> coveredCondSet = new LinkedList<String>();
                for(String con: conditionSet) {
                    // A table condition is kept when satDetector.isCover holds with the context
                    // condition as first argument and that table condition as second.
                    if(satDetector.isCover(currentCondition, con)) {
                        coveredCondSet.add(con);
                    }
                }
                LOG.debug("coveredCondSet: {}", coveredCondSet);
                for (String coveredCond : coveredCondSet) {
                    FitSubentryTree subentries = currentFiTable.getSubentryList(currentEvent, currentQualifier,
                            coveredCond);
                    if(subentries == null) {
                        LOG.debug("subentries is null");
                        continue;
                    }
                    // The subentry tree is flattened, and each subentry's unit name is looked up
                    // in the feature's exception records; names without records are skipped.
                    Set<FitSubentry> set = subentries.flatten();
                    LOG.debug("set: {}", set);
                    for(FitSubentry subentry : set) {
                        PuExceptions puEx = compileObjectReader.getPuPuExceptions(currentGeneralFeature);
                        PuExceptionInfo exceptions = puEx.getAllExceptionOf(subentry.getProgramUnitName());
                        if (exceptions == null) {
                            LOG.debug("exceptions is null");
                            continue;
                        }
                        LOG.debug("exceptions: {}", exceptions);
                        if (throwsContextException(exceptions)) {
                            // Matches are recorded as feature and unit name joined by a dot, e.g.
                            // "Logger.onOpen", the same form a specific context lists explicitly.
                            matchingPuNameSet.add(subentry.getFeatureName().trim() + "."
                                    + subentry.getProgramUnitName().trim());
                        } // extract matching PU
                    }
                }
            }
            // An empty result is only logged, unless debugmode is on, in which case compilation
            // stops with an Error.
            if (matchingPuNameSet.isEmpty()) {
                LOG.error("Warning !!");
                LOG.error("no matching found for exception context :");
                LOG.error("\tevent : {}", currentEvent);
                LOG.error("\tqualifier : {}", currentQualifier);
                LOG.error("\tcondition : {}", currentCondition);
                LOG.error("\texception : {}", currentExceptionType);
                LOG.error("Make sure that some PU in features has this context");
                if(debugmode)
                    throw new Error("stopped due to debug mode");
            } else {
                LOG.debug("Matching PU found for exception context :");
                LOG.debug("\tevent : {}", currentEvent);
                LOG.debug("\tqualifier : {}", currentQualifier);
                LOG.debug("\tcondition : {}", currentCondition);
                LOG.debug("\texception : {}", currentExceptionType);
                LOG.debug("\tmatchingPUNameSet = {}", matchingPuNameSet);
            }
            LOG.trace("return from findMatchingPu()");
        }
    }

    /**
     * Whether one of the unit's exceptions is the context's exception type or a subtype of it.
     */
    private boolean throwsContextException(final PuExceptionInfo exceptions) {
        // Only simple names are compared: "java.io.IOException" becomes "IOException". The
        // unit's exception names are shortened the same way below.
        String exceptionType = currentExceptionType;
        if(exceptionType.contains("."))
            exceptionType = exceptionType.substring(exceptionType.lastIndexOf('.')+1);
        // Each stored string may hold several exception names separated by ';', e.g.
        // "java.io.IOException;TimeoutException" is checked as "IOException" and then
        // "TimeoutException". The first match returns true; if there are no names at all the
        // result is false.
        for (String curPuEx : exceptions.getExceptions()) {
            for (String exceptionName : curPuEx.split(";")) {
                LOG.debug("exceptionName: {}", exceptionName);
                ExceptionHierarchyDb exDb = ExceptionHierarchyDbImpl.getDb();
                if(exceptionName.contains("."))
                    exceptionName = exceptionName.substring(exceptionName.lastIndexOf('.')+1);
                // A PU matches when its exception name equals the context's type, ignoring case,
                // or when exDb.isPreceding holds for the pair.
                if (exceptionType.trim().equalsIgnoreCase(exceptionName.trim())
                        || exDb.isPreceding(exceptionType, exceptionName.trim())) {
                    return true;
                }
            } // handle compound condition with ";"
        }
        return false;
    }

    public CombFuncMethodTable getCfMethodTable() {
        // Null until a combination function declaration has been visited.
        CombFuncMethodTable ret = null;
        if (cfMethodTable != null) {
            ret = cfMethodTable;
        }
        return ret;
    }

    public DTTreeNode getDtNode() {
        // Node of the last domain data type declaration visited, or null.
        DTTreeNode ret = null;
        if (dtNode != null) {
            ret = dtNode;
        }
        return ret;
    }

    public DomainTypeTree getDtParentNode() {
        // Parent set by the last DomainDataTypeExtends visit, or null.
        DTTreeNode ret = null;
        if (parentNode != null) {
            return parentNode;
        }
        return ret;
    }

    public ExceptionFeatureInteractionTable getExceptionTable() {
        ExceptionFeatureInteractionTable ret = null;
        // The collected domains are set on the exception table each time it is fetched.
        if (exceptionFiTable != null) {
            exceptionFiTable.setDomains(domains);
            ret = exceptionFiTable;
        }
        return ret;
    }

    private String getFilePath(final String featureName) {
        PathUtility pu = new PathUtility();
        FeatureListExtractor fe = new FeatureListExtractor();
        // Package members and plain features are stored under different paths, chosen by
        // FeatureListExtractor.
        if (fe.isFeaturePackage(featureName)) {
            return pu.getFeaturePackageFilePath(featureName);
        } else {
            return pu.getFeatureFilePath(featureName);
        }
    }

    public String getIdentifier() {
        return currentFeatureName;
    }

    public FeatureInteractionTable getLocalTable() {
        // Null unless some unit with a local event has been processed.
        FeatureInteractionTableImpl ret = null;
        if (fiLocalTable != null) {
            return fiLocalTable;
        }
        return ret;
    }

    public FeatureInteractionTable getMergedTable() {
        // Called after a feature declaration visit, which creates the merged table. The
        // accumulated precedence relation is installed before the name and domains are confirmed.
        mergedTable.setDefaultPrecedenceRelation(precedenceRelation); // set precedence relation override
        return confirmTableHasName(mergedTable, "Merged FeatureInteractionTable");
    }

    public PrecedenceRelation getPreRelation() {
        return precedenceRelation;
    }

    // =======================================================
    // This method returns the fiTable field, which holds the
    // PU information collected upon visiting
    // =======================================================
    public FeatureInteractionTable getTable() {
        // Counterpart of getMergedTable for the feature's own table, also called after the feature
        // declaration has been visited.
        fiTable.setDefaultPrecedenceRelation(precedenceRelation); // set precedence relation override
        return confirmTableHasName(fiTable, "FeatureInteractionTable");
    }

    /**
     * True when the feature declared at least one precedence list.
     */
    public boolean isExecutable() {
        return isExecutable;
    }

    /**
     *
     * @return true if a current domain is set, false otherwise
     */
    boolean isSingleDomain() {
        return currentDomain != null;
    }

    private String makeFirstCharLower(final String domainName) {
        // Lowercases the whole name but keeps only its first character, e.g. "DoorLock" becomes
        // "doorLock".
        Character head = domainName.toLowerCase(Locale.US).charAt(0);
        return head + domainName.substring(1);
    }

    /**
     * @param list
     *            all the features whose tables need to be merged
     */
    private void mergeFeaturesFromList(final List<String> list) {
        LOG.trace("enter mergeFeatresFromList(list={})", list);
        // For each listed name the stored table is read first, then the method recurses into that
        // feature's own feature list, and only afterwards is the table merged. Members of a nested
        // list therefore reach mergedTable before the feature that lists them. Packages use their
        // suffixed name for the list lookup.
        for (int i = 0; i < list.size(); i++) {
            String newFeatureName = list.get(i);// get the name of feature
            LOG.debug("featureName: {}", newFeatureName);
            FeatureListExtractor fe = new FeatureListExtractor();
            IntermediateInfoHandler iih = new IntermediateInfoBase64();
            PathUtility pu = new PathUtility();
            FeatureInteractionTable ftable;
            if (fe.isFeaturePackage(newFeatureName)) {
                ftable = (FeatureInteractionTable) iih.infoRead(pu.getFeaturePackageFilePath(newFeatureName),
                        "FeatureInteractionTable");
                mergeFeaturesFromList(compileObjectReader.readFeatureList(newFeatureName + FEATURE_PACKAGE));
            } else {
                ftable = (FeatureInteractionTable) iih.infoRead(pu.getFeatureFilePath(newFeatureName),
                        "FeatureInteractionTable");
                LOG.debug("ftable: {}", ftable);
                mergeFeaturesFromList(compileObjectReader.readFeatureList(newFeatureName));
            }
            // The member's conditions are prefixed with its own name before merging, as with every
            // table merged into mergedTable.
            FeatureInteractionTable ftableWithPrefix = ftable.addPrefixToCondition(newFeatureName); // add prefix to the condition
            mergedTable.simplyMerge(ftableWithPrefix);
            FiTablePrinter fitp = new FiTablePrinter(mergedTable);
            LOG.debug("********************table after simply merge***********************");
            fitp.printTable();
        }
        FiTablePrinter fitp = new FiTablePrinter(mergedTable);
        LOG.debug("********************table after for loop***********************");
        fitp.printTable();
        LOG.trace("return from mergeFeatureFromList()");
    }

    void processEvent(final ProgramUnitWrapper puw, final Event newEvent, final Map<String, Map<ConditionExpression, PrecedenceRelation>> preRelations) {
        LOG.trace("enter processEvent(puNode={}, newEvent={}, preRelations={})", puw, newEvent, preRelations);
        // isInheritedDomain is refreshed from the current domain, or cleared when there is none,
        // before conditions are prefixed; the table gets the feature name afterwards if it has
        // none yet.
        if (isSingleDomain()) {
            setDomainType();
        } else {
            isInheritedDomain = false;
        }
        buildFeatureInteractionTableWithoutLocalDomain(puw, newEvent, preRelations);

        if (!fiTable.isFeatureNameSet()) {
            fiTable.setFeatureName(currentFeatureName);
        }
        LOG.trace("return from processEvent()");
    }

    /**
     * @param node
     *            visited only if present
     */
    void processFeatureBodyOrMethodDeclaration(final NodeListOptional node) {
        if(node.present()) {
            node.accept(this);
        }
    }

    /**
     * @param node
     *            visited only if present
     */
    void processLocalDomainDeclaration(final NodeOptional node) {
        if (node.present()) {
            node.accept(this);
        } // end of processing local domain declaration
    }

    void processLocalEvent(final ProgramUnitWrapper puw, final Event newEvent, final Map<String, Map<ConditionExpression, PrecedenceRelation>> preRelations) {
        LOG.trace("enter processLocalEvent(puNode={}, newEvent={}, preRelations={})", puw, newEvent, preRelations);
        StringDumpVisitor helper = new StringDumpVisitor();
        LOG.debug("PU with local Event in {} Detected!!!!", currentFeatureName);
        // Local events go to a separate table created on first use, with condition and body kept
        // as written and no domain prefixing.
        if (fiLocalTable == null) {
            fiLocalTable = new FeatureInteractionTableImpl();
        }
        // index: 1.featureName 2.event 3.condition add related attributes
        // including PU name program unit body and predecede relation
        Map<ConditionExpression, PrecedenceRelation> preRelation = preRelations.get(newEvent.f1.accept(helper, null));
        String featureName = currentFeatureName;
        // A package's local entries use the class name from NamingHelper.getFpClassName, while the
        // table's own name is set from currentFeatureName below.
        if (isFeaturePackage) {
            featureName = NamingHelper.getFpClassName(featureName);
        }

        // The relation map here is keyed by the raw event text, while the table entry uses that
        // text with spaces removed. The subentry takes the relation stored under the condition
        // "NONE", or an empty relation.
        FitSubentry subentry = new FitSubentryImpl(puw.getPUBody().accept(helper, null), puw.getPUName().toString(), featureName,
                puw.getCondition().accept(helper, null),
                preRelation.getOrDefault(new ConditionExpression("NONE"), new PrecedenceRelationImpl()),
                new ConditionExpression("true"));
        fiLocalTable.addEntry(featureName, puw.getPUName().toString(), Globals.removeSpaces(newEvent.f1.accept(helper, null)),
                currentQualifier, puw.getCondition().accept(helper, null), subentry);
        // write PU info into fiLocalTable
        if (!fiLocalTable.isFeatureNameSet()) {
            fiLocalTable.setFeatureName(currentFeatureName);
        }
        LOG.trace("return from processLocalEvent()");
    }

    /**
     * @param node
     *            visited only if present
     */
    void processPrecedenceList(final NodeOptional node) {
        if(node.present()) {
            node.accept(this);
        }
    }

    // ==================================================
    // record the relations among features in precedenceList
    // ==================================================
    private void record2PrecedenceRelation() {
        LOG.trace("enter record2PrecedenceRelation()");
        // Unwinds the list on top of the stack. Source "(A, B, C)" leaves the type, "(", "A", "B",
        // "C", ")" on top. The first pop removes ")", and the loop collects "C", "B", "A" and
        // finally "(", which is then removed. After that the type is popped.
        String item = precedenceListStack.pop();
        ArrayList<String> features = new ArrayList<String>();
        int index = 0; // index equals the number of elements in features
        // ArrayList

        // search until "(" is popped.
        while (!"(".equalsIgnoreCase(item)) {
            item = precedenceListStack.pop();
            features.add(index, item);
            index++;
        }
        // remove the "(" element
        features.remove(index - 1);
        // pop the precedence type
        String preType = precedenceListStack.pop();
        // join all features into one record for an enclosing precedence list

        StringBuilder featuresNameBuilder = new StringBuilder();
        // A non-empty stack means this list sits inside an enclosing one. Its names are pushed
        // back as one record, e.g. "C,B,A", and become a single element of the outer list.
        if (!precedenceListStack.empty()) {
            for (int i = 0; i < features.size(); i++) {
                featuresNameBuilder.append(features.get(i));
                featuresNameBuilder.append(',');
            }
            String featuresName = featuresNameBuilder.toString();
            featuresName = trimLastSemicolon(featuresName);
            // remove the last ','

            precedenceListStack.push(featuresName);
        }
        // add relation into the PrecedenceRelation Table
        for (int i = 0; i < features.size() - 1; i++) {
            // Each element is related to every element after it in the collected order, which is
            // reverse source order. For "(A, B, C)" the calls are add(B, C), add(A, C) and add(A,
            // B) with the list's type, so the name written earlier is passed first. Joined records
            // are split at commas, so every name pairs with every name.
            String featureSucc = features.get(i);// the successor in the
            // relation
            LOG.debug("fSucc: {}", featureSucc);
            StringTokenizer st1 = new StringTokenizer(featureSucc, ",");
            // If the features be merged into one record then separate them.
            Set<String> ss = new HashSet<String>(Arrays.asList(featureSucc.split(",")));
            while (st1.hasMoreTokens()) {
                String featureSucc2 = st1.nextToken().trim();
                for (int j = i + 1; j < features.size(); j++) {
                    String feature = features.get(j);// the predecessor in the
                    // relation
                    StringTokenizer st2 = new StringTokenizer(feature, ",");
                    // If the features be merged into one record(String) then
                    // separate them.
                    Set<String> ss2 = new HashSet<String>(Arrays.asList(feature.split(",")));
                    // ss is narrowed on each pass to the names that also occur in every later
                    // record compared so far; a name in that intersection is skipped rather than
                    // related to itself.
                    ss.retainAll(ss2);
                    if (ss.contains(featureSucc2)) // If the features > 1 and at
                    // least two of them are same
                    {
                        LOG.error("{} is skipped", featureSucc2);
                    } else {
                        while (st2.hasMoreTokens()) {
                            String f2 = st2.nextToken().trim();
                            if (ss.contains(f2)) {
                                LOG.error("{} is skipped", f2);
                                continue;
                            }
                            LOG.debug("***********add {} {} {} **********", f2, featureSucc2, preType);
                            precedenceRelation.add(f2, featureSucc2, preType);
                        }
                    }
                }
            }
        }
        LOG.trace("return from record2PrecedenceRelation()");
    }

    /**
     *
     * @param node
     *            visited if present, otherwise the qualifier is "all"
     */
    void setCurrentQualifier(final NodeOptional node) {
        if (node.present()) {
            node.accept(this);
        } else {
            currentQualifier = ALL;
        }
    }

    private void setDomainType() {
        // For example, a type entry "TRUE" or "true" for the current domain sets the flag; a
        // missing entry or any other text clears it.
        final Map<? extends String, ? extends String> domainTypes = compileObjectReader.getDomainTypes();
        final String type = domainTypes.get(currentDomain);
        if (type != null && type.equalsIgnoreCase("true")) {
            isInheritedDomain = true;
        } else {
            isInheritedDomain = false;
        }
    }

    public void setSatDetector(SatDetector satDetector) {
        this.satDetector = satDetector;
    }

    void simpleMerge() {
        // Package counterpart of the merge in visit(RegularFeatureDeclaration). The package table
        // is renamed to its class name, prefixed and merged first, and the member list is written
        // under that name. Each member's stored table is then merged via mergeFeaturesFromList.
        LOG.trace("enter simpleMerge()");
        LOG.debug("***********************starting simply merging tables*************************");
        LOG.debug("currentFeatureName is : {}", currentFeatureName);
        LOG.debug("table before simply merging is : ");
        FiTablePrinter fitpTmp2 = new FiTablePrinter(fiTable);
        fitpTmp2.printTable();

        fiTable.setFeatureName(NamingHelper.getFpClassName(currentFeatureName));
        FeatureInteractionTable tableWithPrefix = fiTable.addPrefixToCondition(fiTable.getFeatureName()); // add prefix to
        // the condition
        mergedTable.simplyMerge(tableWithPrefix);
        FiTablePrinter fitpTmp = new FiTablePrinter(mergedTable);

        fitpTmp.printTable();

        compileObjectWriter.writeFeatureList(featureList, fiTable.getFeatureName());
        mergeFeaturesFromList(featureList);
        LOG.trace("return from simpleMerge()");
    }

    @Override
    public void visit(final AnchorFeatureDeclaration node) {
        // Children f3 and f7 are visited in that order. The merged table is only a prefixed copy
        // of this feature's own table, with no other feature's table added here.
        currentFeatureName = node.f1.toString();
        // create a new table for the current feature
        fiTable = new FeatureInteractionTableImpl();
        node.f3.accept(this);
        node.f7.accept(this);
        // merged table: prefix to condition
        mergedTable = fiTable.addPrefixToCondition(fiTable.getFeatureName());

        compileObjectWriter.writeFeatureList(featureList, fiTable.getFeatureName());
    }

    @Override
    public void visit(final ArgumentList node) {
        // Only a package's feature list is read here; other argument lists are ignored.
        if (!isFeatureList) {
            return;
        }
        StringBuilder args = new StringBuilder();
        args.append(node.f0.accept(stringVisitor, null));
        if (node.f1.present()) {
            args.append(node.f1.accept(stringVisitor, null));
        }

        LOG.debug("!!!!!!!!!!!!!!! StringBuffer args contains . {} .!!!!!!!!!!!!!!!!", args.toString());
        // The list text is split at commas and trimmed, e.g. "A, B" adds "A" and "B". For each
        // name, the domains stored in that feature's compiled file are added to domains.
        StringTokenizer st = new StringTokenizer(args.toString(), ",");
        String identifier = "";
        while (st.hasMoreTokens()) {
            identifier = st.nextToken().trim();

            featureList.add(identifier.trim());
            IntermediateInfoHandler iih = new IntermediateInfoBase64();
            domains.addAll((LinkedHashSet<String>) iih.infoRead(getFilePath(identifier.trim()), "domains"));
        }
    }

    // ==================================================
    // visit Block
    // ==================================================
    @Override
    public void visit(final Block node) {
        node.f1.accept(this);
    }

    // ==================================================
    // visit BlockStatement
    // ==================================================
    @Override
    public void visit(final BlockStatement node) {
        // Statements are descended into only while traverseF10 is set, that is, during the body
        // visit in visit(ProgramUnit).
        if(traverseF10) {
            node.f0.accept(this);
        }
    }

    // ==================================
    // visit combinationFunctionBody
    // ==================================
    @Override
    public void visit(final CombinationFunctionBody node) {
        node.f0.accept(this);
    }

    // ==========================================================================
    // visit CombinationFunctionDeclaration
    // ==========================================================================
    @Override
    public void visit(final CombinationFunctionDeclaration node) {
        // Each declaration starts a fresh method table named after the function. When an extends
        // clause is present it marks the table and adds the parent tables before the body is
        // visited.
        cfMethodTable = new CombFuncMethodTableImpl();
        cfName = node.f1.toString();
        cfMethodTable.setCfName(cfName);
        if (node.f3.present()) {
            cfMethodTable.setExtends();
            node.f3.accept(this);
        }
        node.f5.accept(this);
    }

    // ==================================
    // visit CombinationFunctionExtend
    // ==================================
    @Override
    public void visit(final CombinationFunctionExtend node) {
        String cfExtendsName = null;
        CombFuncMethodTable cfNodeTmp = null;
        cfExtendsName = node.f1.toString();
        // Parents come from the compiled list of combination function tables. A missing list or an
        // unknown parent stops compilation with an Error, so parents must be compiled first.
        Map<String, CombFuncMethodTable> cfList = compileObjectReader.getCfMethodTableList();
        if (null == cfList) {
            throw new Error("CFMethodList.cof does not exist");
        }
        cfNodeTmp = cfList.get(cfExtendsName);
        if (null == cfNodeTmp) {
            throw new Error("the parent CF " + cfExtendsName + "does not exist!");
        } else {
            cfMethodTable.addExtendsSubEntry(cfNodeTmp);
        }
        StringDumpVisitor helper = new StringDumpVisitor();
        {
            // Further parents come from a comma list, each name cut at its first '<', e.g.
            // "Sum<Integer>, Max" yields "Sum" and "Max".
            String extendsNameList = node.f3.accept(helper, null).trim();
            StringTokenizer st = new StringTokenizer(extendsNameList, ",");
            while (st.hasMoreTokens()) {
                String token = st.nextToken().trim();
                String[] split = token.split("<");
                cfExtendsName = split[0].trim();
                cfNodeTmp = cfList.get(cfExtendsName);
                if (null == cfNodeTmp) {
                    throw new Error("the parent CF " + cfExtendsName + "does not exist!");
                } else {
                    cfMethodTable.addExtendsSubEntry(cfNodeTmp);
                }
            }
        }
    }

    // ==================================
    // visit CombinationFunctionMethod
    // ==================================
    @Override
    public void visit(final CombinationFunctionMethod node) {
        StringDumpVisitor helper = new StringDumpVisitor();
        String combinationFuncDec = "    ";
        String tmp = null;
        String methodName = node.f3.accept(helper, null);
        // A method not named combinationFunc, compared without case, is recorded by name only.
        if (!"combinationFunc".equalsIgnoreCase(methodName)) {
            cfMethodTable.addMethodSubEntry(methodName);
            return;
        }
        // The signature is rebuilt from the dumped parts joined by single spaces after four
        // leading spaces, with the name fixed to "combinationFunc".
        tmp = node.f1.accept(helper, null);
        // concatenate the node.f0, node.f1, node.f2 and "combinationFunc"
        // to get the combination function signature
        combinationFuncDec = combinationFuncDec.concat(node.f0.toString()).concat(" ").concat(tmp);
        combinationFuncDec = combinationFuncDec.concat(" ").concat(node.f2.toString()).concat(" ")
                .concat("combinationFunc");
        tmp = node.f4.accept(helper, null);
        combinationFuncDec = combinationFuncDec.concat(" ").concat(tmp);
        cfMethodTable.setCombFDecSubEntry(combinationFuncDec);

        StringWriter out = new StringWriter();

        // The body is dumped as source text through a TreeDumper, which is closed and reset
        // afterwards so no position carries over.
        TreeDumper dumper = new TreeDumper(out);
        dumper.startAtNextToken();
        node.f5.accept(dumper);
        String combinationFuncBody = out.toString();
        cfMethodTable.setCombFBodySubEntry(combinationFuncBody);
        dumper.closeWriter();
        dumper.resetPosition();
    }

    // ==================================
    // visit CompilationUnit
    // ==================================
    @Override
    public void visit(final CompilationUnit node) {
        // Only these fields are reset per unit; collections such as domains and featureList, and
        // the precedence relation, keep what earlier visits added.
        currentFeatureName = null;
        fiTable = null;
        cfName = null;
        node.f0.accept(this);
        node.f1.accept(this);
        node.f2.accept(this);
        node.f3.accept(this);
    }

    // ==================================
    // visit ContextBody
    // ==================================
    @Override
    public void visit(final ContextBody node) {
        node.f1.accept(this);
    }

    // ==========================================================================
    // visit DomainDataTypeDeclaration
    // ==========================================================================
    @Override
    public void visit(final DomainDataTypeDeclaration node) {
        String ddtName = node.f1.toString();
        // A new tree node is created for every declaration; the extends clause links it to a
        // parent and the uses clause gives it a combination function.
        dtNode = new DTTreeNode(ddtName);

        if (node.f2.present()) {
            node.f2.accept(this);
        }
        if (node.f3.present()) {
            node.f3.accept(this);
        } else {
            // without a CF, inherit the parent's CF
            if (parentNode == null) {
                LOG.error("wrong syntax! If no CF is specified the syntax must be: DDT2 extends DDT1");
                throw new IllegalStateException("wrong syntax");
            }
            // Copies both the function name and its type from the parent.
            dtNode.setCfUsed(parentNode.getCfUsed());
            dtNode.setCfType(parentNode.getCfType());
        }
    }

    // ==========================================================================
    // visit DomainDataTypeExtends
    // ==========================================================================
    @Override
    public void visit(final DomainDataTypeExtends node) {
        StringDumpVisitor helper = new StringDumpVisitor();
        // A name starting with "D" is looked up among compiled domain data types, e.g. "DDT1"; any
        // other name, e.g. "Integer", is taken as a Java type.
        String exType = node.f1.accept(helper, null);
        if (exType.startsWith("D")) {
            // every ddt name starts with "D", e.g. DDT
            Map<String, DomainTypeTree> dtList = compileObjectReader.getDtTreeTableList();
            if (dtList == null) {
                throw new Error("DTTreeList.cof does not exist");
            }
            parentNode = dtList.get(exType);
            if (null == parentNode) {
                throw new Error("parent domain data type does not exist");
            } else {
                dtNode.setParentNode(parentNode);
                parentNode.addChildNode(dtNode); // add current node as
                // child of the parentNode
                // node
            }
        } else {
            // parent is a Java type
            Map<String, DomainTypeTree> dtList = compileObjectReader.getDtTreeTableList();
            // For a Java type a new node is created when no tree list is stored or no parent is
            // set; otherwise the current parentNode is reused.
            if (dtList == null || parentNode == null) {
                parentNode = new DTTreeNode(exType);
                parentNode.setJavaType();
            }
            parentNode.addChildNode(dtNode);
            dtNode.setParentNode(parentNode);
        }
    }

    // ==========================================================================
    // visit DomainDataTypeUses
    // ==========================================================================
    @Override
    public void visit(final DomainDataTypeUses node) {
        String cfName = node.f1.toString();
        CombFuncMethodTable cfTable = null;
        StringDumpVisitor helper = new StringDumpVisitor();
        String type = node.f2.accept(helper, null);
        // The dumped type text loses its first and last characters, so for a text of length n the
        // characters at indices 1 to n-2 remain.
        type = type.substring(1, type.length() - 1);
        Map<String, CombFuncMethodTable> cfList = compileObjectReader.getCfMethodTableList();
        if (null == cfList) {
            throw new Error("CFMethodList.cof does not exist");
        } else {
            cfTable = cfList.get(cfName);
            if (cfTable == null) {
                throw new Error("the combination function does not exist, please compile it first!");
            } else {
                // Under a domain data type parent, the chosen function must extend the parent's
                // function, checked with isChildOf; a Java type parent or no parent imposes no
                // such rule.
                if (parentNode != null && !parentNode.getIsJavaType()) {
                    LOG.debug("the used CF {} ; the parentNode uses CF {}", cfName, parentNode.getCfUsed());
                    if (!(cfTable.isChildOf(parentNode.getCfUsed()))) {
                        throw new Error(" the used CF " + cfName
                                + " does not extends from its parent ddt's combination function! ");
                    }
                }
                dtNode.setCfUsed(cfName);
                dtNode.setCfType(type);
            }
        }
    }

    // ==================================
    // record the domain used by the feature
    // ==================================
    @Override
    public void visit(final DomainUsed node) {
        // Sets the domain that later event and condition prefixing uses, and adds it to the
        // collected domains.
        currentDomain = node.f2.toString();
        domains.add(currentDomain);
        LOG.debug("Alex : currentDomain {}", currentDomain);
    }

    // ===============================================================
    // only f0 of DomainVariableDeclaration is visited
    // ===============================================================
    @Override
    public void visit(final DomainVariableDeclaration node) {
        node.f0.accept(this);
    }

    // ==================================
    // visit Event and save it to the eventList
    // ==================================
    @Override
    public void visit(final Event node) {
        // Appends to the list created by the enclosing EventList visit.
        eventList.add(node);
    }

    // ==================================
    // visit EventList
    // ==================================
    @Override
    public void visit(final EventList node) {
        // A new list is started for every event list; the first event is visited, then each
        // following element in order.
        eventList = new ArrayList<Event>();
        node.f0.accept(this);
        int numOfEvent = node.f1.nodes.size();
        for (int i = 0; i < numOfEvent; i++) {
            node.f1.elementAt(i).accept(this);
        }
    }

    // -----------------------------------------------------------
    // visit ExceptionConditionProgramUnit
    // -----------------------------------------------------------
    @Override
    public void visit(final ExceptionConditionProgramUnit node) {
        // The qualifier comes from the optional qualifier child, or is "all".
        if (node.f12.present()) {
            node.f12.accept(this);
        } else {
            currentQualifier = ALL;
        }
        StringDumpVisitor helper = new StringDumpVisitor();
        // With a local event the entry goes to the local table with the condition as written.
        // Otherwise the event and each condition operand are domain-prefixed and the entry goes to
        // the feature table. Both paths use the feature-wide precedenceRelation.
        if (node.f9.present()) {
            LOG.debug("PU with local Event in {}  Detected!!!!", currentFeatureName);
            if (fiLocalTable == null) {
                fiLocalTable = new FeatureInteractionTableImpl();
            }
            FitSubentry subentry = new FitSubentryImpl(node.f14.accept(helper, null), node.f0.toString(), currentFeatureName,
                    node.f5.accept(helper, null), precedenceRelation, new ConditionExpression("true"));
            fiLocalTable.addEntry(currentFeatureName, node.f0.toString(), Globals.removeSpaces(node.f10.accept(helper, null)),
                    currentQualifier, node.f5.accept(helper, null), subentry);
            if (!fiLocalTable.isFeatureNameSet()) {
                fiLocalTable.setFeatureName(currentFeatureName);
            }
        } else {
            if (isSingleDomain())
                setDomainType();
            else {
                isInheritedDomain = false;
            }
            LOG.debug("LDV declared trying to add prefix...");
            // node.f5 - Condition Statement of the Event
            String currentCondition = node.f5.accept(helper, null);
            // The first pass rejoins every token, delimiters included, so the text comes out
            // unchanged. The second pass splits at '&' and '|' and prefixes each operand with no
            // domain set.
            StringTokenizer st = new StringTokenizer(currentCondition," .()",true);
            StringBuilder modifiedConditionExpression = new StringBuilder();
            while(st.hasMoreTokens()) {
                String token = st.nextToken();
                modifiedConditionExpression.append(token);
            }
            LOG.debug("condition statement is : {}",modifiedConditionExpression);
            LOG.debug("Trying to deal with multiple conditions for the condition ... ");
            StringTokenizer st4multi = new StringTokenizer(modifiedConditionExpression.toString(),"&|",true);
            modifiedConditionExpression = new StringBuilder();
            while(st4multi.hasMoreTokens()) {
                String token = st4multi.nextToken();
                if(!"&".equals(token) && !"|".equals(token)) {
                    modifiedConditionExpression.append(QualifierFixer.modifyConditionExpression(token, currentDomain, null, isInheritedDomain, compileObjectReader));
                } else {
                    modifiedConditionExpression.append(token);
                }
            }
            // node.f10 - Event (including "any" event)
            String currentEvent = QualifierFixer.modifyEventPrefix(Globals.removeSpaces(node.f10.accept(helper, null)), currentDomain,
                    compileObjectReader);
            FitSubentry subentry = new FitSubentryImpl(node.f14.accept(helper, null), node.f0.toString(), currentFeatureName,
                    modifiedConditionExpression.toString(), precedenceRelation, new ConditionExpression("true"));
            fiTable.addEntry(currentFeatureName, node.f0.toString(),currentEvent, currentQualifier,modifiedConditionExpression.toString(), subentry);
            if (!fiTable.isFeatureNameSet()) {
                fiTable.setFeatureName(currentFeatureName);
            }
        }
    }

    // ==================================
    // visit ExceptionContextProgramUnit
    // ==================================
    @Override
    public void visit(final ExceptionContextProgramUnit node) {
        // The exception type and domain flag are set before the context child is visited. That
        // visit fills matchingPuNameSet and currentCondition, which the entries below rely on.
        setCurrentQualifier(node.f10);
        StringDumpVisitor helper = new StringDumpVisitor();
        String exceptionPuBlock = node.f11.accept(helper, null);
        currentExceptionType = node.f9.accept(helper, null).replace(" ", "");
        // "any" becomes the type "Exception" and leaves isInheritedDomain as it was; any other
        // type refreshes the flag from the current domain.
        if ("any".equalsIgnoreCase(currentExceptionType)) {
            currentExceptionType = "Exception";
        } else if (isSingleDomain()) {
            setDomainType();
        } else {
            isInheritedDomain = false;
        }
        // context specification
        // the below visitor will get matching PU name
        node.f5.accept(this);
        // One exception entry is written per matched unit, so nothing is written when no unit
        // matched.
        for (String targetPuName : matchingPuNameSet) {
            exceptionFiTable.addEntry(currentFeatureName, node.f0.toString(), targetPuName, currentExceptionType,
                    currentQualifier, exceptionPuBlock, currentCondition, precedenceRelation);
        }
        if (!exceptionFiTable.isFeatureNameSet()) {
            exceptionFiTable.setFeatureName(currentFeatureName);
        }

        // choice 0 of the termination model is retry, choice 1 is resume
        ExceptionModel terminationModel = ExceptionModel.Terminal;
        if (node.f1.present()) {
            TerminationModel tm = (TerminationModel) node.f1.node;
            if (tm.f1.which == 0)
                terminationModel = ExceptionModel.Retry;
            else if (tm.f1.which == 1)
                terminationModel = ExceptionModel.Resume;
        }
        // build FeatureInteractionTables here--------------------------------------------------------------
        FeatureInteractionTableImpl fit = new FeatureInteractionTableImpl();
        fit.setFeatureName(currentFeatureName);

        // one entry for every affected PU
        for (String targetPuName : matchingPuNameSet) {
            // Compared with the other addEntry calls, this table stores the target unit's name
            // where an event goes and the exception type where a qualifier goes, with the current
            // qualifier in the condition position.
            FitSubentry subentry = new FitSubentryImpl(exceptionPuBlock, node.f0.toString(), currentFeatureName,
                    currentExceptionType, precedenceRelation, new ConditionExpression("true"));
            fit.addEntry(currentFeatureName, node.f0.toString(), targetPuName, currentExceptionType, currentQualifier,
                    subentry);
        }

        // The table is filed under its termination model and exception type. The whole shared
        // exception table is then written after every exception context unit.
        newExceptionFiT.add(terminationModel, currentExceptionType, fit);
        compileObjectWriter.writeExceptionFeatureInteractionTable(newExceptionFiT);
    }

    // ==================================
    // visit ExceptionFeatureBodyDeclaration
    // ==================================
    @Override
    public void visit(final ExceptionFeatureBodyDeclaration node) {
        node.f0.accept(this);
    }

    // ==================================
    // visit ExceptionFeatureDeclaration
    // ==================================
    @Override
    public void visit(final ExceptionFeatureDeclaration node) {
        // Both exception tables are set up before the program units in f9 are visited, since
        // exception context units write to them.
        currentFeatureName = node.f1.toString();
        fiTable = new FeatureInteractionTableImpl();
        node.f3.accept(this);
        exceptionFiTable = new ExceptionFeatureInteractionTableImpl();
        newExceptionFiT = compileObjectReader.getNewExceptionFeatureInteractionTable();
        node.f9.accept(this);
    }

    // ==================================
    // visit ExceptionProgramUnit
    // ==================================
    @Override
    public void visit(final ExceptionProgramUnit node) {
        node.f0.accept(this);
    }

    // ==================================
    // visit Expression, identifiers and precedence types are only stored in
    // precedenceListStack
    // the certain relations would be recognized in "record2PrecedenceRelation()"
    // ==================================
    @Override
    public void visit(final Expression node) {
        // Each name goes both onto the stack, for record2PrecedenceRelation, and into preOrder,
        // for addPreOrder.
        StringDumpVisitor helper = new StringDumpVisitor();
        String featureName = node.f0.accept(helper, null);
        LOG.debug(featureName);
        precedenceListStack.push(featureName);
        // add featureName and relations between it and its predecessors (pre
        // order)
        preOrder.add(featureName);
    }

    // ==================================
    // visit FeatureBodyDeclaration
    // ==================================
    @Override
    public void visit(final FeatureBodyDeclaration node) {
        node.f0.accept(this);
    }

    // ==================================
    // visit FeatureDeclaration
    // ==================================
    @Override
    public void visit(final FeatureDeclaration node) {
        node.f0.accept(this);
    }

    // ==================================================
    // collect the matching PU for context specification
    // ==================================================
    @Override
    public void visit(final GeneralContextDeclaration node) {
        // Clearing first keeps matches from an earlier context out of this one.
        matchingPuNameSet.clear();
        if (node.f8.present()) {
            node.f8.accept(this);
        } else {
            currentQualifier = ALL;
        }
        StringDumpVisitor helper = new StringDumpVisitor();
        // Condition and event are domain-prefixed the same way as for program units before the
        // search.
        currentCondition = node.f2.accept(helper, null);
        currentCondition = QualifierFixer.modifyConditionExpression(currentCondition, currentDomain, null, isInheritedDomain,
                compileObjectReader);
        String currentEvent = node.f7.accept(helper, null);
        currentEvent = QualifierFixer.modifyEventPrefix(currentEvent, currentDomain, compileObjectReader);
        findMatchingPu(currentEvent, currentQualifier, currentCondition);
    }

    @Override
    public void visit(final FeaturePackageDeclaration node) {
        // Members are collected before the precedence list, and the precedence relation is then
        // overridden with each member's stored default relation. Only after that are the package's
        // own units visited and all tables merged.
        LOG.trace("enter visit(FeaturePackageDeclaration)");
        FeaturePackageDeclarationWrapper fpd = new FeaturePackageDeclarationWrapper(node);// feature package declaration
        // the name for current feature package
        currentFeatureName = fpd.getFeatureName().toString();
        fiTable = new FeatureInteractionTableImpl();
        // merged table is also initialized
        mergedTable = new FeatureInteractionTableImpl();
        isFeatureList = true;
        isFeaturePackage = true;
        fpd.getFeatureList().accept(this);// FeatureList
        isFeatureList = false;
        // solve the constrains among features in precedenceList
        fpd.getPrecedenceList().accept(this);

        //record feature package level precedence relation
        IntermediateInfoBase64 iih = new IntermediateInfoBase64();
        // Each member's compiled table is read from its stored file, and its default precedence
        // relation is folded into the accumulated one through override, in feature list order.
        for (String featureName: featureList) {
            String filepath = getFilePath(featureName);
            FeatureInteractionTableImpl fit = (FeatureInteractionTableImpl) iih.infoRead(filepath, "FeatureInteractionTable");
            LOG.debug("precedenceRelation: {}", precedenceRelation);
            LOG.debug("fit.getDefaultPrecedenceRelation(): {}", fit.getDefaultPrecedenceRelation());
            precedenceRelation = precedenceRelation.override(fit.getDefaultPrecedenceRelation());
        }

        // record local domain declaration
        processLocalDomainDeclaration(fpd.getLocalDomainDeclaration());
        // to populate FIT by visiting PU declaration
        processFeatureBodyOrMethodDeclaration(fpd.getFeatureBodyOrMethodDeclaration());
        // simply merge the tables of features listed in featureList
        simpleMerge();
        LOG.trace("return from visit(FeaturePackageDeclaration)");
    }

    @Override
    public void visit(final LocalDomainDeclaration node) {
        if (node.f2.present()) {
            node.f2.accept(this);
        }
    }

    @Override
    public void visit(final MultiplePrecedenceLists node) {
        // reject cyclic precedence orders
        LOG.debug("------------------------------ PrecedenceLists--------------------");
        node.f0.accept(this);
        if (node.f2.present()) {
            LOG.debug("next precedenceList");
            node.f2.accept(this);
        }
        // A relation where, for instance, one list puts A before B and another puts B before A is
        // cyclic and stops compilation.
        if (precedenceRelation.isCyclic()) {
            LOG.error("order contradiction found!");
            throw new IllegalStateException("Order contradiciton");
        }
    }

    @Override
    public void visit(final NextEvent node) {
        // The event is added directly, without visiting it.
        eventList.add(node.f1);// 0-Event or 1-LocalEvent
    }

    @Override
    public void visit(final NextPrecedenceList node) {
        node.f0.accept(this);
        LOG.debug("preOrder {}", preOrder);
        // Whatever names remain in preOrder after the child list is visited are handed over and
        // cleared.
        precedenceRelation.addPreOrder(preOrder);
        preOrder.clear();

    }

    @Override
    public void visit(final NextPrecedenceListArgument node) {
        node.f1.accept(this);
    }

    @Override
    public void visit(final NonAnchorFeatureDeclaration node) {
        node.f1.accept(this);
    }

    /**
     * Skips final declarations; otherwise visits the declared variables.
     */
    @Override
    public void visit(final NormalVariableDeclaration node) {
        if(node.f0.present()) {
            StringDumpVisitor helper = new StringDumpVisitor();
            String modifiers = node.f0.accept(helper, null);
            // Modifiers are split at whitespace, e.g. "private static final" contains "final", so
            // that declaration is skipped; otherwise only the variables child is visited.
            StringTokenizer st = new StringTokenizer(modifiers);
            while(st.hasMoreTokens()) {
                String modifier = st.nextToken();
                if("final".equals(modifier)) {
                    LOG.debug("Contant won't be written to variable list.");
                    return;
                }
            }
        }
        node.f2.accept(this);
    }

    // ==================================
    // visit PrecedenceList
    // ==================================
    @Override
    public void visit(final PrecedenceList node) {
        LOG.trace("enter visit(PrecedenceList)");
        StringDumpVisitor helper = new StringDumpVisitor();
        isExecutable = true;
        // The type, opening token, names and closing token are pushed in source order, so
        // record2PrecedenceRelation can pop this list back off the top.
        String precedenceType = node.f0.accept(helper, null);
        LOG.debug(precedenceType);
        precedenceListStack.push(precedenceType);
        LOG.debug(node.f1.toString());
        precedenceListStack.push(node.f1.toString());
        // the "(" is pushed
        node.f2.accept(this);
        // if there are more expressions
        if (node.f3.present()) {
            node.f3.accept(this);
        }
        LOG.debug(node.f4.toString());
        precedenceListStack.push(node.f4.toString());
        // the ")" is pushed
        // record relation here ...
        LOG.debug("preOrder {}", preOrder);
        LOG.debug("preOrder ---------------------------------------------------------------------");
        // preOrder is flushed before the stack is unwound; a nested list visited inside this one
        // has already flushed its own names.
        precedenceRelation.addPreOrder(preOrder);
        preOrder.clear();
        record2PrecedenceRelation();
        LOG.trace("return from visit(PrecedenceList)");
    }

    @Override
    public void visit(final PrecedenceListArgumentList node) {
        node.f0.accept(this);
    }

    @Override
    public void visit(final FlxBlock node) {
        LOG.trace("enter visit(FlxBlock)");
        // Only child f2 of the block is visited.
        node.f2.accept(this);
        LOG.trace("return from visit(FlxBlock)");
    }

    @Override
    public void visit(final WhenStatement node) {
        LOG.trace("enter visit(WhenStatement)");
        // Bodies of the when, else-when and else parts are visited in that order; their conditions
        // are not read here.
        WhenStatementWrapper wrapper = new WhenStatementWrapper(node);

        // TODO: include condition into the table
        wrapper.getBody().accept(this);
        wrapper.getElseWhenStatement().accept(this);
        wrapper.getElseStatement().accept(this);
        LOG.trace("return from visit(WhenStatement)");
    }

    @Override
    public void visit(final ElseWhenStatement node) {
        LOG.trace("enter visit(ElseWhenStatement)");
        ElseWhenStatementWrapper wrapper = new ElseWhenStatementWrapper(node);

        // TODO: include condition into the table
        wrapper.getBody().accept(this);
        LOG.trace("return from visit(WhenStatement)");
    }

    @Override
    public void visit(final ElseOnlyStatement node) {
        LOG.trace("enter visit(ElseOnlyStatement)");
        ElseOnlyStatementWrapper wrapper = new ElseOnlyStatementWrapper(node);

        // TODO: include condition into the table
        wrapper.getBody().accept(this);
        LOG.trace("return from visit(ElseOnlyStatement");
    }

    // =======================================================
    // This is where much of the work is done -- upon
    // visiting a Program Unit, we obtain the following information:
    // 1) identifier of feature
    // 2) name of program unit
    // 3) condition including behavioural qualifiers
    // 4) relation to previous behaviours
    // 5) entire program unit body
    // =======================================================
    @Override
    public void visit(final ProgramUnit node) {
        LOG.trace("enter visit(ProgramUnit)");

        // Events are gathered first, since the per-event loop below reads eventList.
        final ProgramUnitWrapper puw = new ProgramUnitWrapper(node);

        // iterate the events in the list.
        puw.getEventList().accept(this);
        // The body is visited with traverseF10 set so its block statements are descended into, and
        // the flag is cleared again afterwards.
        traverseF10 = true;
        puw.getPUBody().accept(this);
        traverseF10 = false;
        // Unit-level precedence lists are extracted against the feature's relation into a map
        // keyed by event text and then by condition.
        PuLevelPrecedenceListExtractor ext = new PuLevelPrecedenceListExtractor(currentFeatureName, precedenceRelation);
        puw.accept(ext);
        for(Event newEvent : eventList) {// for each different event within current PU
            // Each event sets the qualifier before its entry is built, because addEntry and
            // processLocalEvent read currentQualifier.
            setCurrentQualifier(newEvent.f2);
            if (eventIsLocal(newEvent)) {
                processLocalEvent(puw, newEvent, ext.getPreRelations());
            } else {
                processEvent(puw, newEvent, ext.getPreRelations());
            }//end of else of eventIsLocal
        }//end of for loop of event list
        LOG.trace("return from visit(Program unit)");
    }

    @Override
    public void visit(final QualifyingStatement node) {
        StringDumpVisitor helper = new StringDumpVisitor();
        // Stores the qualifier text as written.
        currentQualifier = node.f1.accept(helper, null);
    }

    @Override
    public void visit(final RegularFeatureDeclaration node) {
        LOG.trace("enter visit(RegularFeatureDeclaration)");
        // DomainUsed is visited first so currentDomain is set before local domains, precedence
        // lists and units that depend on it. The feature's own table is merged before those of its
        // anchor chain.
        RegularFeatureDeclarationWrapper fd = new RegularFeatureDeclarationWrapper(node);
        // the name for current feature
        currentFeatureName = fd.getFeatureName().toString();
        fiTable = new FeatureInteractionTableImpl();
        // merged table is also initialized
        mergedTable = new FeatureInteractionTableImpl();

        // visit DomainUsed "uses DomainName" to use current domain in next visit
        fd.getDomainUsed().accept(this);

        // record local domain declaration
        processLocalDomainDeclaration(fd.getLocalDomainDeclaration());
        // solve the constraints among features in precedenceList
        processPrecedenceList(fd.getPrecedenceList());

        fieldPrecedenceList = fd.getPrecedenceList().accept(stringVisitor, null);
        fd.getResources().accept(this);
        // to populate FIT by visiting PU declaration
        processFeatureBodyOrMethodDeclaration(fd.getFeatureBodyOrMethodDeclaration());
        // simply merge the current feature table into the merged table
        {
            LOG.debug("***********************starting simply merging tables*************************");
            LOG.debug("currentFeatureName is : {}", currentFeatureName);
            LOG.debug("table before simply merging is : ");
            FiTablePrinter fitpTmp2 = new FiTablePrinter(fiTable);
            fitpTmp2.printTable();

            fiTable.setFeatureName(currentFeatureName);
            FeatureInteractionTable tableWithPrefix = fiTable.addPrefixToCondition(fiTable.getFeatureName()); // add prefix to the condition
            mergedTable.simplyMerge(tableWithPrefix);
            FiTablePrinter fitpTmp = new FiTablePrinter(mergedTable);

            fitpTmp.printTable();
        }
        // merge the tables of the anchor feature chain
        String newAnchoerFeatureName = fd.getAnchorFeatureName().toString();// anchor Feature Name
        FeatureListExtractor fe = new FeatureListExtractor();
        // Anchors that are exception features are not merged. Otherwise the chain is walked
        // upward: for a feature C anchored on B, which is anchored on the anchor feature A, the
        // tables of B and then A are merged after C's own. The walk stops at A.
        if(!(fe.isExceptionFeature(newAnchoerFeatureName))) {
            // Use IntermediateInfoHandler object to read object from the file
            IntermediateInfoHandler iih = new IntermediateInfoBase64();
            PathUtility pu = new PathUtility();
            do {// walk up the anchor features until an anchor feature is reached
                LOG.debug("newFeatureName: {}", newAnchoerFeatureName);
                FeatureInteractionTable ftable = compileObjectReader.readFit(newAnchoerFeatureName + "_FIT.cof");
                FeatureInteractionTable ftableWithPrefix = ftable.addPrefixToCondition(newAnchoerFeatureName); // add prefix to the condition
                mergedTable.simplyMerge(ftableWithPrefix);
                FiTablePrinter fitp = new FiTablePrinter(mergedTable);
                LOG.debug("table after simply merge");
                fitp.printTable();
                if (fe.isAnchorFeature(newAnchoerFeatureName))
                    break;// stop

                // The next anchor's name is read from the current one's compiled file.
                newAnchoerFeatureName = (String) iih.infoRead(pu.getFeatureFilePath(newAnchoerFeatureName), "anchorFeature");
            } while (true);
        }
        LOG.trace("return from visit(RegularFeatureDeclaration)");
    }

    @Override
    public void visit(final SpecificContextDeclaration node) {

        matchingPuNameSet.clear();
        // The named units are the whole context, so their entries hold under any condition.
        currentCondition = ALL;

        StringDumpVisitor helper = new StringDumpVisitor();
        String contextNameList = node.f0.accept(helper, null);

        // "all", in any case, targets every unit of every compiled feature whose exceptions match,
        // across all events, qualifiers and conditions, with no coverage test.
        if(ALL.equalsIgnoreCase(contextNameList)) {
            List<String> featureList = new ArrayList<String>();
            List<String> featurePackageList = new ArrayList<String>();
            List<String> anchorFeatureList = new ArrayList<String>();
            File featureListFile = new File("CompileResourceFolder/GlobalFeatureList.cof");
            if (featureListFile.exists()) {
                featureList = compileObjectReader.readObj("CompileResourceFolder/GlobalFeatureList.cof");
            }

            File featurePackageListFile = new File("CompileResourceFolder/GlobalFeaturePackageList.cof");
            if (featurePackageListFile.exists()) {
                featurePackageList = compileObjectReader
                        .readObj("CompileResourceFolder/GlobalFeaturePackageList.cof");
            }

            File anchorFeatureListFile = new File("CompileResourceFolder/GlobalAnchorFeatureList.cof");
            
            if (anchorFeatureListFile.exists()) {
                anchorFeatureList = compileObjectReader
                        .readObj("CompileResourceFolder/GlobalAnchorFeatureList.cof");
            }

            Set<String> generalFeaturesSet = new HashSet<String>();
            generalFeaturesSet.addAll(featureList);
            generalFeaturesSet.addAll(anchorFeatureList);
            for (int i = 0; i < featurePackageList.size(); i++) {
                generalFeaturesSet.add(featurePackageList.get(i) + FEATURE_PACKAGE);
            }

            if (generalFeaturesSet.isEmpty()) {
                LOG.error(" General feauture Set is empty !!! ");
            } else {
                for (String currentGeneralFeature : generalFeaturesSet) {
                    FeatureInteractionTable currentFiTable = compileObjectReader
                            .readFit(currentGeneralFeature + "_FIT.cof");

                    // These loop variables are locals that shadow the fields, so the fields
                    // currentQualifier and currentCondition keep their values, and
                    // currentCondition stays "all".
                    for (String currentEvent : currentFiTable.getEventSet()) {

                        for (String currentQualifier : currentFiTable.getQualifierSet(currentEvent)) {

                            for (String currentCondition : currentFiTable.getConditionSet(currentEvent,
                                    currentQualifier)) {

                                FitSubentryTree subentries = currentFiTable.getSubentryList(currentEvent, currentQualifier,
                                        currentCondition);
                                if(subentries == null) {
                                    continue;
                                }
                                Set<FitSubentry> set = subentries.flatten();
                                for(FitSubentry subentry : set) {
                                    PuExceptions puEx = compileObjectReader.getPuPuExceptions(currentGeneralFeature);
                                    PuExceptionInfo exceptions = puEx.getAllExceptionOf(subentry.getProgramUnitName());

                                    if (exceptions != null && throwsContextException(exceptions)) {
                                        matchingPuNameSet.add(subentry.getFeatureName().trim() + "."
                                                + subentry.getProgramUnitName().trim());
                                    } // extract matching PU
                                }
                            } // for all context in one eventType
                        } // for all qualifiers in one event Type
                    } // for all events in current fiTable
                } // for all general features
            }
        } else {
            // explicit list of target PU names, whitespace removed
            StringTokenizer tokenList = new StringTokenizer(contextNameList, ",");
            // Names are split at commas and their spaces removed, e.g. "Logger . onOpen,
            // Audit.onClose" yields "Logger.onOpen" and "Audit.onClose".
            while (tokenList.hasMoreTokens()) {
                String unformattedTargetPuName = tokenList.nextToken();
                StringTokenizer formattedTargetPuName = new StringTokenizer(unformattedTargetPuName, " ");
                StringBuilder targetPuName = new StringBuilder();
                while (formattedTargetPuName.hasMoreTokens()) {
                    targetPuName.append(formattedTargetPuName.nextToken());
                }
                matchingPuNameSet.add(targetPuName.toString());
            }
            LOG.debug("Alex & Sam: matchingPUNameSet = {}", matchingPuNameSet);
        }
    }

    // ==================================
    // get the context of statement and conduct a DFS over it
    // ==================================
    @Override
    public void visit(final Statement node) {
        node.f0.accept(stringVisitor, null);
        node.f0.accept(this);
    }

    // ==================================
    // remove the last character of the given String
    // ==================================
    private String trimLastSemicolon(final String precedenceList) {
        // Drops the last character whatever it is; here it removes the trailing comma, e.g.
        // "C,B,A," becomes "C,B,A".
        return precedenceList.substring(0, precedenceList.length() - 1);
    }
}
