/*
 * Walks the syntax tree of one regular feature as a depth-first visitor and writes a Java class
 * for it into a file under filePath, through a printWriter and a TreeDumper that share one writer.
 * visit(RegularFeatureDeclaration) opens the file and writes, in order: the package, the imports,
 * the class body and the stored exception information. The class body holds fields, constructors,
 * one method per program unit, the XEvent dispatcher, a local sendEvent and a finalizer. Unit
 * bodies have their ProceedTo statements rewritten into calls on other feature instances or
 * proceedTo handlers. Dispatch order comes from the feature interaction table, its precedence-list
 * graphs and the merged exception tables, so setFeatureInteractionTable and
 * setLocalFeatureInteractionTable must be called before a feature is visited. Most working state
 * lives in fields changed as the walk goes on, so the order of the visit and write calls matters.
 */
package core.codegenerator;

import core.codegenerator.plg.PrecedenceListGraph;
import core.codegenerator.plg.PrecedenceListGraphForCurrentFile;
import core.codegenerator.plg.ProgramUnitNode;
import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectReaderImpl;
import core.compileresources.CompileObjectWriter;
import core.compileresources.ConditionNodeMap;
import core.compileresources.ExceptionFeatureInteractionTable;
import core.compileresources.FeatureExceptionInfo;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.FeatureListExtractor;
import core.compileresources.FinalizerGenerator;
import core.compileresources.FinallyGenerator;
import core.compileresources.FitSubentry;
import core.compileresources.FitSubentryTree;
import core.compileresources.Globals;
import core.compileresources.IPrintWriter;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.NamingHelper;
import core.compileresources.PathUtility;
import core.compileresources.PrecedenceRelation;
import core.compileresources.PuExceptionInfo;
import core.compileresources.PuExceptions;
import core.compileresources.ResumeHandlerInfo;
import core.database.ExceptionHierarchyDbImpl;
import core.datastructure.DomainExceptionStore;
import core.datastructure.FeatureExceptionInfoImpl;
import core.datastructure.ProceedToHandlerInfo;
import core.datastructure.PuExceptionInfoImpl;
import core.datastructure.PuExceptionsImpl;
import core.datastructure.ResumeList;
import core.grammar.syntaxtree.Block;
import core.grammar.syntaxtree.BlockStatement;
import core.grammar.syntaxtree.CastingList;
import core.grammar.syntaxtree.ClassDeclaration;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.DomainUsed;
import core.grammar.syntaxtree.DomainVariableDeclaration;
import core.grammar.syntaxtree.Event;
import core.grammar.syntaxtree.EventList;
import core.grammar.syntaxtree.FeatureBodyDeclaration;
import core.grammar.syntaxtree.FeatureResourceDeclaration;
import core.grammar.syntaxtree.FlxBlock;
import core.grammar.syntaxtree.FormalParameter;
import core.grammar.syntaxtree.FormalParameters;
import core.grammar.syntaxtree.ImportDeclaration;
import core.grammar.syntaxtree.LocalDomainDeclaration;
import core.grammar.syntaxtree.LocalVariableDeclaration;
import core.grammar.syntaxtree.MethodDeclaration;
import core.grammar.syntaxtree.Name;
import core.grammar.syntaxtree.NextEvent;
import core.grammar.syntaxtree.NodeListOptional;
import core.grammar.syntaxtree.NodeOptional;
import core.grammar.syntaxtree.NormalVariableDeclaration;
import core.grammar.syntaxtree.PackageDeclaration;
import core.grammar.syntaxtree.ProgramUnit;
import core.grammar.syntaxtree.QualifyingEventVariableDeclaration;
import core.grammar.syntaxtree.RegularFeatureDeclaration;
import core.grammar.syntaxtree.ResourceAllocation;
import core.grammar.syntaxtree.ResourceAllocation2;
import core.grammar.syntaxtree.ResourceCleanupMethod;
import core.grammar.syntaxtree.Statement;
import core.grammar.syntaxtree.UpdatableBlock;
import core.grammar.syntaxtree.UpdatableVariableDeclaration;
import core.grammar.syntaxtree.VariableDeclarator;
import core.grammar.syntaxtree.VariableDeclaratorId;
import core.grammar.visitor.DepthFirstVisitor;
import core.grammar.wrapper.ProgramUnitWrapper;
import core.grammar.wrapper.RegularFeatureDeclarationWrapper;
import core.interactiondetection.SatDetectorImpl;
import core.lang.ConditionExpression;
import core.table.SatDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only the overridden node types change the inherited depth-first walk. Many overrides pass child
 * nodes to dumper, which writes their text into the output file; walks by this visitor itself
 * mostly gather state such as names, types, exceptions and casting details.
 */
public class FeatureVisitor extends DepthFirstVisitor {
  /**
   * Qualifier or condition text meaning no restriction; getLocalConditionBlock and
   * writeLocalEventBlock emit it after every other entry, as the closing else branch.
   */
  private static final String ALL = "all";
  private static final String ASSIGNMENT = " = ";
  private static final String CLOSE_NEWLINE = ")\r\n";
  private static final String CLOSE_RIGHT_BRACKET = ") {";
  /**
   * Pseudo-events dispatched inside the repeat loop that writeXEvent generates after the ordinary
   * events; their generated tests compare conditions against the previousState and temp maps of
   * the generated class.
   */
  protected static final String ENTER = "enter";
  protected static final String ESCAPED_DOT = "\\.";
  private static final String ESCAPED_SPACE = "\\ ";
  private static final String FEATURE = "feature";
  private static final String FEATURE_DOT = "feature.";
  /**
   * the following pattern keep delimiters during splitting, i.e., A&&B => A, &&,
   * B
   */
  private static final String KEEP_DELEMITER = "((?<=%1$s)|(?=%1$s))";
  protected static final String LEAVE = "leave";
  private static final Logger LOG = LoggerFactory.getLogger(FeatureVisitor.class);
  private static final String SEMICOLON_NEWLINE = ";\n";
  private static final String TAB3_ELSE_IF = "\t\t\telse if (";
  private static final String TAB3_IF = "\t\t\tif (";
  private static final String TAB3_LEFT_BRACKET = "\t\t\t{";
  private static final String TAB3_RIGHT_BRACKET = "\t\t\t}";
  private static final String THIS_DOT = "this.";
  private static final String THIS_UNDERSCORE = "this._";
  /**
   * Same text as THIS_UNDERSCORE, but visible within the package.
   */
  static final String THIS = "this._";

  static final String EQUAL_NEW = " = new ";

  /**
   * Set from the declaration's anchor feature in visitDefaultFeatureAndAnchorFeature, and
   * overwritten by processPuIntegrationExceptions with the first feature name found inside a unit
   * body; writeFeatureInstantiation starts from it to find the root anchor.
   */
  private String anchorName = null;
  /**
   * True only while this visitor walks a feature body declaration of choice 1; together with the
   * two counters it drives isInnerClass and the local-variable capture in
   * visit(LocalVariableDeclaration).
   */
  private boolean beFeatureBodyDeclaration = false;
  /**
   * Depth of nested BlockStatement visits; above zero means the walk is inside some statement
   * block.
   */
  private int blockStatementCounter = 0;
  String bodySeparated = "";
  protected Map<String, String> castingDetail = new HashMap<>();
  /**
   * Depth of nested class declarations; above zero inside a block of a feature body means
   * isInnerClass is true.
   */
  private int classDeclarationCounter = 0;
  protected final CompileObjectReader compileObjectReader;
  protected final CompileObjectWriter compileObjectWriter;
  /**
   * Type text of the local domain declaration being walked, set by
   * visit(NormalVariableDeclaration) before it walks the declarators, so that
   * visit(VariableDeclarator) can store it against each name.
   */
  protected String currentDomainVariableType;

  /**
   * Plain names of the local domain variables; replaceFeature2Pu prefixes these tokens in a unit's
   * condition with the feature instance name.
   */
  protected Set<String> currentLdvList;
  /**
   * Local interaction table of the current feature from localTableList; it is null when the
   * feature has none, which writeSendLocalEvent checks.
   */
  protected FeatureInteractionTable currentLocalfiTable;
  /**
   * Name of the resource whose cleanup method is being walked; set by
   * visit(FeatureResourceDeclaration) just before f4 is visited and read by
   * visit(ResourceCleanupMethod).
   */
  private String currentResource;

  /**
   * Last declarator name seen while fromUpdatableBlock is true;
   * visit(UpdatableVariableDeclaration) reads it right after walking its declarators.
   */
  protected String dataMemberName = "";
  /**
   * Updatable data member name to type, rebuilt by writeUpdatableBlock; each entry later gets a
   * generated getter and setter.
   */
  protected Hashtable<String, String> dataMemberTable;
  /**
   * Maps "<feature>.<variable>" to the declared type of each local domain variable; it is written
   * to the compile objects by writeLocalDomain.
   */
  protected Hashtable<String, String> declaredDomainVariableTable;
  /**
   * True only during writeLocalDomain, which switches visit(NormalVariableDeclaration) and
   * visit(VariableDeclarator) into recording mode; the constructors' later walks of the same node
   * see false and write assignments instead.
   */
  protected boolean declaringLocalDomain;

  /**
   * Filled by initFeatureList with both features and feature packages; being a HashSet, its
   * iteration order decides the order of generated fields and which name
   * detectPuIntegrationWithAnchor finds first.
   */
  Set<String> distinctGeneralFeatureSet; // get the distinct features from Feature List
  /**
   * Domain name taken from the DomainUsed node during writeImportDeclaration; later steps read the
   * domain's resources, events, exceptions and initiation statements by this name.
   */
  protected String domainUsed;

  // this is to dump out everything
  protected TreeDumper dumper;
  /**
   * Events of the program unit being visited; a new list is made on each EventList visit, and
   * visit(Event) and visit(NextEvent) append to it.
   */
  protected List<Event> eventList;

  // add the exception Feature in order record to call the merge method in correct order
  List<String> exceptionFeaturesInOrder = new LinkedList<String>();

  ExceptionFeatureInteractionTable exceptionFiTable; // the fit for exception merged

  /**
   * Exception interaction tables keyed by feature name; initExceptionTable looks up names with the
   * "Feature" suffix removed, while getExceptionsHandled uses the featureList names as they stand.
   */
  Map<String, ExceptionFeatureInteractionTable> exceptionFiTableList = null;

  /**
   * Extractor recreated for each program unit; it records the unit's thrown exceptions into
   * puexceptions when the unit body is walked with it.
   */
  protected ExceptionExtractionVisitor exceptionHandlingVisitor;

  /**
   * Answers questions about feature names, such as whether a name is a feature, feature package,
   * anchor or exception feature, and keeps the feature lists registered with it.
   */
  protected FeatureListExtractor fe;

  /**
   * Names from the feature declaration's list; visitDefaultFeatureAndAnchorFeature appends the
   * anchor feature, and the list then feeds ProceedToList and the precedence pre-order in
   * replaceFeature2Pu.
   */
  protected List<String> featureList = new ArrayList<String>();
  /**
   * Features of the list that have a local interaction table, plus this feature when it has one; a
   * non-empty set makes writeSendLocalEvent generate the local sendEvent method.
   */
  protected final Set<String> featuresWithLocalTableSet;
  // fg: to generate Finalizer class
  protected FinalizerGenerator fg;

  /**
   * Output directory for the generated class file; it must be set through setFilePath before a
   * feature is visited.
   */
  protected String filePath = "";
  /**
   * Its resourcesToBeReleased map receives the feature's resource cleanup methods, keyed by the
   * text of the feature's first curly bracket token.
   */
  FinallyGenerator finallyGenerator = new FinallyGenerator();
  /**
   * True while an updatable variable's declarators are walked, so visit(VariableDeclaratorId)
   * records the name into dataMemberName.
   */
  protected boolean fromUpdatableBlock;
  /**
   * Reads intermediate information from compiled feature, package and domain files; passed to
   * every ExceptionHandling instance.
   */
  protected IntermediateInfoHandler handler;
  /**
   * Imports collected while dumper is null; writeImportDeclaration replays them once the output
   * file is open.
   */
  protected Vector<ImportDeclaration> importDecl;
  /**
   * Raised only inside writeClassBody around visitDefaultFeatureAndAnchorFeature, so the anchor is
   * appended to the feature list once per class body.
   */
  private boolean isFeatureList = false;

  /**
   * Not changed by the code here; it is passed to ExceptionHandling and ProceedToList, and while
   * false visit(ProgramUnit) writes the local exception tables after each unit.
   */
  protected Boolean isFeaturePackage = false;
  /**
   * Becomes true after the first unit is visited; later units first merge the already written
   * local exception tables so entries of earlier units are kept when the tables are rewritten.
   */
  protected Boolean isFirstPUvisited = false;
  boolean isGeneratingRetry = false;
  // it records the local exceptions of all PUs within a single feature
  private final FeatureExceptionInfo localExceptions = new FeatureExceptionInfoImpl();
  /**
   * Local interaction tables keyed by feature name, set through setLocalFeatureInteractionTable;
   * it must be set before a feature is visited because the lookup in
   * visit(RegularFeatureDeclaration) is not guarded.
   */
  protected Map<String, FeatureInteractionTable> localTableList = null;

  /**
   * Local variable name to declared type within program unit bodies, filled by
   * visit(LocalVariableDeclaration) and handed to each ExceptionExtractionVisitor.
   */
  protected Map<String, String> localTypeMap = new HashMap<>();
  /**
   * Name of the feature being generated, taken from the declaration; most naming, table lookups
   * and own-unit tests key on it.
   */
  protected String myFeatureName;

  /**
   * Package node stored during the collecting walk and replayed by writePackageDeclaration into
   * the output file.
   */
  protected core.grammar.syntaxtree.Node packageDeclaration;
  // collect all the new handlers in the proceedto to insert field variables
  protected List<ProceedToHandlerInfo> proceedToList = new ArrayList<ProceedToHandlerInfo>();

  int puCount = 0;

  // all exceptions declared to the method.
  protected PuExceptionsImpl puexceptions = new PuExceptionsImpl();
  /**
   * Recreated for every feature in visit(RegularFeatureDeclaration) over the same writer the
   * TreeDumper gets, so their output interleaves in call order.
   */
  protected IPrintWriter printWriter;
  /**
   * The resume, retry and termination lists are the same objects handed to every ExceptionHandling
   * and ProceedToList call for the feature.
   */
  protected ResumeList resumeList = new ResumeList();
  protected LinkedList<String> retryList = new LinkedList<String>();
  /**
   * Turns a node back into its source text; a new one is made at the start of each feature.
   */
  private StringDumpVisitor stringVisitor;

  /**
   * Feature interaction table of the feature being generated; its events, qualifiers, conditions,
   * subentries and precedence relations drive all dispatch code.
   */
  FeatureInteractionTable table;
  protected LinkedList<String> terminationList = new LinkedList<String>();
  /**
   * True while visit(ProgramUnit) walks a unit body with this visitor only to collect state;
   * visit(Name) and visit(VariableDeclaratorId) then write nothing.
   */
  boolean traverseF10 = false;

  /**
   * Reader and writer stay fixed for the visitor's lifetime; the interaction tables, file path and
   * proceedTo list are supplied later through setters.
   */
  public FeatureVisitor(CompileObjectReader coReader, CompileObjectWriter coWriter) {
    stringVisitor = new StringDumpVisitor();
    currentLdvList = new HashSet<String>();
    fg = new FinalizerGenerator();
    handler = new IntermediateInfoBase64();
    fe = new FeatureListExtractor();
    distinctGeneralFeatureSet = new HashSet<String>();
    compileObjectReader = coReader;
    compileObjectWriter = coWriter;
    featuresWithLocalTableSet = new HashSet<String>();
  }

  /**
   * Fills the delimiter regex into KEEP_DELEMITER twice, giving a lookbehind-or-lookahead split
   * that cuts on both sides of each delimiter without dropping it; for "&&" it gives
   * ((?<=&&)|(?=&&)), so "A&&B" splits into A, && and B.
   */
  private String andKeep(String delimiter) {
    return String.format(KEEP_DELEMITER, delimiter);
  }

  void checkDomainExceptionsHandled() {
    // Requires exceptionFiTableList and domainUsed to be set; throws IllegalStateException without
    // a message, after logging the offending names, unless the domain's exceptions and the handled
    // ones match exactly by simple name.
    LOG.trace("enter checkDomainExceptionHandled()");
    // get all the exceptions handled in the exception feature
    Set<String> exceptionHandledInExceptionFeatures = getExceptionsHandled();
    LOG.debug("exceptionHandledInExceptionFeatures: {}", exceptionHandledInExceptionFeatures);
    // get all the exceptions defined in the domain
    DomainExceptionStore des = new DomainExceptionStore(compileObjectReader, compileObjectWriter);
    // The store must load from file before getDomainExceptionSet can answer for the domain.
    des.getFromFile();
    Set<String> domainExceptionSet = getDomainExceptionSet(des);

    // convert the full name of exceptions to their simple names.
    Set<String> exceptionHandledInExceptionFeatures2 = new HashSet<>();

    // Only handled names are shortened; lastIndexOf gives -1 for a name without a dot, so the
    // whole name is kept, while "a.b.Timeout" becomes "Timeout".
    for (String ex : exceptionHandledInExceptionFeatures) {
      String newEx = ex.substring(ex.lastIndexOf('.') + 1);
      exceptionHandledInExceptionFeatures2.add(newEx.trim());
    }

    // check if all the exceptions in the domain are handled by the exception
    // feature
    Set<String> unhandledExceptionSet = new HashSet<>();

    // First direction: every exception declared in the domain must be handled by some exception
    // feature.
    for (String doaminEx : domainExceptionSet) {
      if (!exceptionHandledInExceptionFeatures2.contains(doaminEx)) {
        unhandledExceptionSet.add(doaminEx);
      }
    }

    if (!unhandledExceptionSet.isEmpty()) {
      String message = "\n\n" + unhandledExceptionSet.toString()
          + " Exception(s) Declared In Domain, But It Is Not Handled!!! \n";
      LOG.error(message);
      throw new IllegalStateException();
    }

    Set<String> moreHandledExceptionSet = new HashSet<>();

    // Second direction: nothing may be handled that the domain does not declare, so together both
    // checks require equal sets.
    for (String handledEx : exceptionHandledInExceptionFeatures2) {
      if (!domainExceptionSet.contains(handledEx)) {
        moreHandledExceptionSet.add(handledEx);
      }
    }

    if (!moreHandledExceptionSet.isEmpty()) {
      String message = "\n\n" + moreHandledExceptionSet.toString()
          + " Exception(s) Is Handled, But It Is Not Declared In Domain " + domainUsed + "\n";
      LOG.error(message);
      throw new IllegalStateException();
    }

    LOG.trace("return from checkDomainExceptionsHandled()");
  }

  /**
   * @return the exceptions handled by the exception features in the feature list
   */
  protected Set<String> getExceptionsHandled() {
    // Unions, for every exception feature in featureList, the exception sets of each target unit
    // in its table; every such feature must have a table under the same name in
    // exceptionFiTableList, and an empty list gives an empty set.
    Set<String> exceptionHandledInExceptionFeatures = new HashSet<String>();
    LOG.debug("featreList: {}", featureList);

    for (String feature : featureList) {
      if (fe.isExceptionFeature(feature)) {
        LOG.debug("feature: {} is exception feature", feature);
        ExceptionFeatureInteractionTable tempExceptionFit = exceptionFiTableList.get(feature);

        for (String puName : tempExceptionFit.getTargetPuSet()) {
          Set<String> set = tempExceptionFit.getExceptionSet(puName);

          exceptionHandledInExceptionFeatures.addAll(set);
        }
      } else {
        LOG.debug("feature: {} is not exception feature", feature);
      }
    }

    return exceptionHandledInExceptionFeatures;
  }

  protected void declareResumeHandlerUsed(Set<ResumeHandlerInfo> set) {
    // Emits one public IResumeHandler field per handler info, named by createInstanceName;
    // writeClassBody passes the set the dumper filled while unit bodies were written, so the
    // feature body must be written first.
    for (ResumeHandlerInfo rhi : set) {
      printWriter.print("public IResumeHandler ");
      printWriter.print(rhi.createInstanceName());
      LOG.debug(rhi.createInstanceName());
      printWriter.println(";");
    }
  }

  /**
   *
   * @param originalPuBody
   * @return an Object array with a boolean value representing if a specified
   *         featurename exists along with the first existing featurename.
   */
  private Object[] detectPuIntegrationWithAnchor(String originalPuBody) {
    // Slot 0 holds a Boolean and slot 1 the first matching name or null; a name only matches when
    // surrounded by single spaces, so " Brake " in the body matches but "ProceedTo(Brake);" does
    // not.
    Object[] res = { false, null };

    if (distinctGeneralFeatureSet != null) {
      for (String featureNameNeed2beReplaced : distinctGeneralFeatureSet) {
        if (originalPuBody != null && originalPuBody.contains(" " + featureNameNeed2beReplaced + " ")) {
          res[0] = true;
          res[1] = featureNameNeed2beReplaced;
          return res;
        }
      }
    }

    return res;
  }

  public String getAnchorFeature() {
    return anchorName;
  }

  /**
   * Features and names the extractor does not recognise both get the feature class name; only
   * feature packages get the package class name.
   */
  String getClassName(String featureName) {
    String name;

    if (fe.isFeature(featureName)) {
      name = NamingHelper.getFeatureClassName(featureName);
    } else if (fe.isFeaturePackage(featureName)) {
      name = NamingHelper.getFpClassName(featureName);
    } else {
      name = NamingHelper.getFeatureClassName(featureName);
    }
    return name;
  }

  /**
   * Return a string representation of the if/else if blocks for the conditions
   * of the given event and qualifier.
   *
   * @param event     The command being processed.
   * @param qualifier The qualifier being processed.
   */
  private String getConditionBlock(String event, String qualifier) {
    // Builds one if / else-if chain over the table's conditions for the event and qualifier,
    // skipping any condition already covered by an earlier, more specific branch; each branch
    // opens with the enter or leave test, calls the matching units and ends with the catch-all
    // text, and the finished text then has the feature's own instance prefix turned into this.
    LOG.trace("enter getConditionBlock(event={}, qualifier={})", event, qualifier);

    ConditionNodeMap conditionNodes = table.getQualifierNode(event, qualifier);
    LOG.debug("conditionNodes={}", conditionNodes);

    StringBuffer conditionBlocks = new StringBuffer(62);
    boolean startElseBlocks = false;
    // Keys carry their feature prefixes; the prefix is only removed when a condition is turned
    // into generated text.
    List<String> keyList = conditionNodes.keyList();
    // sort keyList by descending number of conjuncts, then by descending length
    Collections.sort(keyList, new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        int n1 = o1.split("&&").length;
        int n2 = o2.split("&&").length;

        // Example: "a&&b&&c" has 3 conjuncts and sorts before "a&&b", which has 2; on a tie the
        // longer text comes first, so more specific tests are emitted before general ones.
        if (n1 != n2) {
          return n2 - n1;
        } else {
          return o2.length() - o1.length();
        }
      }
    });

    // Conjunct sets of the conditions that already produced a branch.
    Set<Set<String>> processed = new HashSet<>();

    // for all conditions ...
    for (String conditionWithPrefix : keyList) {
      Set<String> conditions = new HashSet<>(Arrays.asList(conditionWithPrefix.split("&&")));
      LOG.debug("conditions: {}", conditions);

      // check if the current condition has been processed
      boolean alreadyProcessed = false;

      // Only the first processed set that contains every conjunct of the current condition is
      // judged; the break below ends the search after it.
      for (Set<String> cond : processed) {
        LOG.debug("cond: {}", cond);

        if (cond.containsAll(conditions)) {
          LOG.debug("cond contains all of conditions");

          StringJoiner sj = new StringJoiner("&&");

          Set<String> conditions2 = new HashSet<>();

          // Re-splitting is harmless here because conditions was already split on &&; the set
          // gathers the current conjuncts for the SAT formula.
          for (String conditionPart : conditions) {
            for (String ss : conditionPart.split("&&")) {
              conditions2.add(ss);
            }
          }

          for (String comb : conditions2) {
            // A conjunct naming .all becomes the bare word all in the formula; others lose their
            // prefix through Globals.removePrefixBeforeDomain.
            if (comb.contains(".all")) {
              sj.add(ALL);
            } else {
              sj.add(Globals.removePrefixBeforeDomain(comb));
            }
          }

          Set<String> s = new HashSet<>();

          for (String conditionPart : cond) {
            for (String ss : conditionPart.split("&&")) {
              s.add(ss);
            }
          }

          LOG.debug("s before: {}", s);
          LOG.debug("conditions2: {}", conditions2);

          // remove those not in conditions2 only if they are different by only prefix
          s.removeAll(conditions2);

          // Extra conjuncts of the earlier branch that differ from every current conjunct by more
          // than the prefix; if none are left, both conditions are the same and the current one is
          // skipped.
          Set<String> unmatched = new HashSet<>();

          for (String item : s) {
            boolean contains = false;

            for (String other : conditions2) {
              // Example: "p.a" and "q.a" both reduce to "a" when the prefix before the domain is
              // stripped, so they count as one conjunct.
              if (Globals.removePrefixBeforeDomain(item).equals(Globals.removePrefixBeforeDomain(other))) {
                contains = true;
                break;
              }
            }

            if (!contains) {
              unmatched.add(item);
            }
          }

          LOG.debug("s after: {}", unmatched);

          if (unmatched.isEmpty()) {
            alreadyProcessed = true;
          } else {
            // build the second sj2 from s
            StringJoiner sj2 = new StringJoiner("&&");

            // Each unmatched conjunct is negated, so sj2 reads like "!b&&!c" and the SAT call
            // tests whether the current condition can hold while the earlier branch does not.
            for (String comb : unmatched) {
              if (comb.contains(".all"))
                sj2.add("!" + ALL);
              else
                sj2.add("!" + Globals.removePrefixBeforeDomain(comb));
            }

            LOG.debug("sj: {}", sj.toString());
            LOG.debug("sj2: {}", sj2.toString());

            // if sj && sj2 is not sat, then the condition is already processed
            SatDetector sat = new SatDetectorImpl(new CompileObjectReaderImpl());
            // Example: earlier {a, b}, current {a}; if a && !b can be true the current condition
            // still needs its own else-if branch, otherwise every case it covers is already caught
            // above.
            alreadyProcessed = !sat.isSatisfiable(sj.toString(), sj2.toString());
          }

          break;
        } else {
          LOG.debug("cond does not contain all of conditions");
        }
      }

      // A skipped condition writes nothing and leaves startElseBlocks unchanged, so the next
      // written branch keeps its correct if or else-if opening.
      if (alreadyProcessed) {
        LOG.debug("already processed");
      } else {
        processed.add(conditions);
        LOG.debug("processed: {}", processed);

        String condition = Globals.removePrefixBeforeDomain(conditionWithPrefix);
        LOG.debug("condition={}", condition);
        // remove duplicated symbols in the predicate
        condition = EnterLeaveHelper.removeDuplicate(condition);

        // All the else and else ifs
        if (startElseBlocks) {
          // We need to look at enter/leave qualifiers
          if (LEAVE.equals(event)) {
            LOG.debug("event is leave");
            LOG.debug("condition: {}", condition);
            // Leave branch: the condition in the form EnterLeaveHelper gives for previousState
            // must hold while the current condition no longer holds.
            String previousCondition = EnterLeaveHelper.retrieveCurrentStateCondition(condition, "previousState");

            conditionBlocks.append(TAB3_ELSE_IF).append(previousCondition);
            conditionBlocks.append(" && !(");
            conditionBlocks.append(condition).append(CLOSE_NEWLINE);
          } else if (ENTER.equals(event)) {
            // Enter branch: the condition must not have held in previousState, must hold now, and
            // must hold in the temp map as well.
            String justEntered = EnterLeaveHelper.retrieveCurrentStateCondition(condition, "previousState");
            String tempEntered = EnterLeaveHelper.retrieveCurrentStateCondition(condition, "temp");
            conditionBlocks.append(TAB3_ELSE_IF).append("!").append(justEntered).append("&&").append(condition)
                .append("&&").append(tempEntered).append(CLOSE_NEWLINE);
          } else {
            // Ordinary events test the condition alone.
            conditionBlocks.append(TAB3_ELSE_IF).append(condition).append(CLOSE_NEWLINE);
          }
        } else {
          // This is the first block. generate an if
          // We need to look at enter/leave qualifiers
          if (LEAVE.equals(event)) {
            // First branch uses the same leave test as the else-if case, opened with if.
            String previousCondition = EnterLeaveHelper.retrieveCurrentStateCondition(condition, "previousState");
            conditionBlocks.append(TAB3_IF).append(previousCondition);
            conditionBlocks.append(" && !(");
            conditionBlocks.append(condition).append(CLOSE_NEWLINE);
          } else if (ENTER.equals(event)) {
            // First branch uses the same enter test as the else-if case, opened with if.
            String justEntered = EnterLeaveHelper.retrieveCurrentStateCondition(condition, "previousState");
            String tempEntered = EnterLeaveHelper.retrieveCurrentStateCondition(condition, "temp");
            conditionBlocks.append(TAB3_IF).append("!").append(justEntered).append("&&").append(condition)
                .append("&&").append(tempEntered).append(CLOSE_NEWLINE);
          } else {
            conditionBlocks.append(TAB3_IF).append(condition).append(CLOSE_NEWLINE);
          }
        }
        // generate the { ... } for this if/else
        conditionBlocks.append(TAB3_LEFT_BRACKET);

        // We need to look at enter/leave qualifiers
        if (LEAVE.equals(event)) {
          // Clearing this flag in the generated code makes XEvent's repeat loop run once more,
          // since it stops only when no leave and no enter branch fired.
          conditionBlocks.append("\t\t\t\tnoLeaveEvent = false;");
        } else if (ENTER.equals(event)) {
          conditionBlocks.append("\t\t\t\tnoEnterEvent = false;");
        }

        // Get the body
        conditionBlocks.append(getConditionBody(event, qualifier, conditionWithPrefix));

        // Not matched to any of the predicates condition
        conditionBlocks.append(CatchAllHelper.getNoQualifierMatched());

        // Insert the ending curly brace
        conditionBlocks.append(TAB3_RIGHT_BRACKET).append("\r\n");

        // flag that only else and else ifs after this point
        startElseBlocks = true;
      }
    }

    // Delimiters are returned as tokens, so the text is rebuilt unchanged except that a token
    // equal, ignoring case, to "_" plus the lower-case feature name becomes this; with feature
    // Cruise, "_cruise.speed" becomes "this.speed".
    StringTokenizer contionBolcksTokens = new StringTokenizer(conditionBlocks.toString(), " .()", true);
    StringBuilder modifiedConditionBlock = new StringBuilder();

    while (contionBolcksTokens.hasMoreTokens()) {
      String token = contionBolcksTokens.nextToken();
      String targetPrefix = "_" + myFeatureName.toLowerCase(Locale.US);

      if (token.equalsIgnoreCase(targetPrefix)) {
        token = "this";
      }

      modifiedConditionBlock.append(token);
    }

    LOG.trace("return from getConditionBlock() with modifiedConditionBlock={}", modifiedConditionBlock.toString());
    return modifiedConditionBlock.toString();
  }

  /**
   * The qualifier as a test on the dispatched event e: its names that are qualifier fields of the
   * event are read from e, so "cars > 0" on Arrive gives "((Arrive) e).cars > 0".
   */
  private String getQualifierTest(String eventName, String qualifier) {
    Set<String> fields = new HashSet<>();
    // Qualifier field names come from every qualifying-event variable declaration in the event's
    // definition; the event must be present in getEventDefinitionList.
    compileObjectReader.getEventDefinitionList().get(eventName).accept(new DepthFirstVisitor() {
      @Override
      public void visit(QualifyingEventVariableDeclaration n) {
        fields.add(n.f2.f0.f0.tokenImage);
      }
    });
    StringBuilder test = new StringBuilder();
    // Delimiters are returned as tokens so operators, brackets and spaces pass through unchanged.
    StringTokenizer tokens = new StringTokenizer(qualifier, " .()[]<>=!&|+-*/%?:,", true);
    String previous = "";
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();
      // A field name right after a dot is left alone, so in "x.cars > 0" the cars after x stays as
      // written.
      test.append(fields.contains(token) && !".".equals(previous) ? "((" + eventName + ") e)." + token : token);
      // Blank tokens do not update previous, so "x . cars" is treated like "x.cars".
      previous = token.isBlank() ? previous : token;
    }
    return test.toString();
  }

  /**
   * Return a string representation of the program unit calls for the given
   * event, qualifier and condition.
   *
   * @param event     The command being processed.
   * @param qualifier The qualifier being processed.
   * @param condition The predicates.
   */
  String getConditionBody(String event, String qualifier, String condition) {
    // Builds the tree of units for the event, qualifier and prefixed condition, combines the
    // condition's precedence relation with the table default through override, finds the matching
    // proceedTo handlers and lets generateConditionBody write the calls.
    LOG.trace("enter getConditionBody(event={}, qualifier={}, condition={}", event, qualifier, condition);
    StringBuffer retString = new StringBuffer(133);

    FitSubentryTree subentryBuffer = new FitSubentryTree();
    // The table's subentries may nest; the tree keeps that nesting so children become if / else-if
    // blocks under their parent's call.
    subentryBuffer.add(table.getSubentryList(event, qualifier, condition));

    LOG.debug("default precedence: {}", table.getDefaultPrecedenceRelation());
    PrecedenceRelation preRelation = table.getPrecedenceRelation(event, qualifier, condition);
    LOG.debug("overriding: {}", preRelation);
    preRelation = preRelation.override(table.getDefaultPrecedenceRelation());
    ProceedToList list = new ProceedToList(featureList, myFeatureName, preRelation, proceedToList);

    // The handler map is wrapped read-only, so the code that writes the units cannot change it.
    Map<ProceedToHandlerInfo, List<ProceedToHandlerInfo>> proceedToHandlers = Collections
        .unmodifiableMap(list.findMatchingProceedTo(event));
    LOG.debug("proceedToHandlers={}", proceedToHandlers);

    LOG.debug("subentryBuffer={}", subentryBuffer);

    generateConditionBody(event, condition, retString, subentryBuffer, list, proceedToHandlers);

    LOG.trace("return from getConditionBody() with retString: {}", retString.toString());
    return retString.toString();
  }

  /**
   * Appends the calls of the program units in the tree, nesting the children
   * in if/else if blocks on their when conditions.
   *
   * @param event     the real event
   * @param retString the returned string
   * @param tree      this instance includes all the PU information
   */
  private void generateConditionBody(String event, String condition, StringBuffer retString, FitSubentryTree tree,
      ProceedToList list, Map<ProceedToHandlerInfo, List<ProceedToHandlerInfo>> proceedToHandlers) {
    // Writes the node's own call first and then its children, giving depth-first order; with a
    // null or dummy value the node only groups its children.
    LOG.trace(
        "enter generateConditionBody(event={}, condition={}, retString={}, tree={}, list={}, proceedToHandlers={})",
        event, condition, retString, tree, list, proceedToHandlers);

    // handle the current node if it is valid and not dummy
    if (tree.val() != null && !tree.val().isDummy()) {
      // get corresponding features and their program units from FitSubentry instance
      FitSubentry subentry = tree.val();

      LOG.debug("subentry: {}", subentry);

      // The unit of another feature keeps that feature's recorded exceptions; only own units take
      // the exceptions found while compiling this file, as isOwnUnit explains.
      String featureName = subentry.getFeatureName();
      String puName = subentry.getProgramUnitName();
      String puCondition = subentry.getProgramCondition();

      // exception handling
      PuExceptions pue = compileObjectReader.getPuPuExceptions(featureName);
      boolean isOwnUnit = isOwnUnit(featureName);
      if (isOwnUnit) {
        pue.merge(puexceptions); // merge in the PU localExceptions found in current
                                 // program unit
      }
      ExceptionHandling handling = new ExceptionHandling(compileObjectReader, exceptionFiTable, fe, handler,
          isFeaturePackage, isGeneratingRetry, localExceptions, myFeatureName, pue, resumeList, retryList,
          terminationList);
      // Opens the try around the call; own units pass puexceptions because their exceptions are
      // keyed by unit name in the current file.
      String getTryCatchOpen = handling.getTryCatchOpen(event, condition, puCondition, proceedToHandlers, featureName,
          puName, isOwnUnit ? puexceptions : pue);
      retString.append(getTryCatchOpen);

      // add the handler statements
      if (fe.isFeaturePackage(myFeatureName)) {
        // Feature packages also emit their proceedTo handler statements between the try opening
        // and the call.
        retString.append(list.getProceedToHandlersString(event, puCondition, proceedToHandlers, compileObjectReader,
            exceptionFiTable, fe, handler, isFeaturePackage, isGeneratingRetry, localExceptions, myFeatureName, pue,
            resumeList, retryList, terminationList));
      }

      // add the method
      String getTryCatchStatements = handling.getTryCatchStatements(event, condition, featureName, puName, puCondition);
      // Adds the unit call itself with the closing catch blocks produced by ExceptionHandling.
      retString.append(getTryCatchStatements);
    }

    // Raised after the first child, so later children are joined into one if / else-if chain and
    // at most one child branch runs.
    boolean isElseNeeded = false;
    // continue the recursive process for the children
    for (FitSubentryTree child : tree.getChildren()) {
      LOG.debug("child: {}", child);
      // if this is not the first child, add an else
      if (isElseNeeded) {
        retString.append("else ");
      }

      retString.append("if(");

      // print condition expression
      if (child.val().getWhenCondition().equals(new ConditionExpression("true"))) {
        // A child whose when condition is the literal true is written as if(true).
        retString.append("true");
      } else {
        String featureName = myFeatureName;
        // Package names lose the FeaturePackage suffix before comparison; with feature Brake, a
        // child of BrakeFeaturePackage tests this.get_check_0_condition(), while a child of
        // another feature uses the instance name from NamingHelper.
        String targetName = child.val().getFeatureName().replace("FeaturePackage", "");
        String instanceName = (featureName.equals(targetName)) ? "this"
            : NamingHelper.getInstanceName(child.val().getFeatureName());
        // The called method is the one writeWhenConditionMethod generates for each when branch of
        // a unit.
        String whenConditionMethod = instanceName + ".get_" + child.val().getProgramUnitName() + "_condition()";
        retString.append(whenConditionMethod);
      }

      retString.append(")").append("{");

      // recursively print the child program unit bodies
      generateConditionBody(event, condition, retString, child, list, proceedToHandlers);

      retString.append("}");

      isElseNeeded = true;
    }

    LOG.trace("return from generateConditionBody() with retString: {}", retString.toString());
  }

  Set<String> getDomainExceptionSet(DomainExceptionStore des) {
    return des.getExceptionByDomain(domainUsed);
  }

  String getEventIdentifier(Event newEvent) {
    String eventIdentifier = null;

    // The event's optional identifier is used when present; otherwise "e", the parameter name the
    // generated dispatch methods use.
    if (newEvent.f3.present()) {
      eventIdentifier = newEvent.f3.accept(stringVisitor, null);
    } else {
      eventIdentifier = "e";
    }
    return eventIdentifier;
  }

  /**
   * @return the filePath
   */
  public String getFilePath() {
    return filePath;
  }

  /**
   * Return a string representation of the if/else if blocks for the conditions
   * of a local event and qualifier.
   *
   * @param event     The command being processed.
   * @param qualifier The qualifier being processed.
   */
  protected String getLocalConditionBlock(String event, String qualifier) {
    // Builds the if / else-if chain for the local table's conditions: non-all conditions in set
    // order, then the all entry as a final else or as a standalone block when it is the only one.
    // The any, enter and leave events get an empty set and so produce an empty string.
    Set<String> conditionSet;

    if ("any".equals(event) || ENTER.equals(event) || LEAVE.equals(event)) {
      conditionSet = new HashSet<>();
    } else {
      conditionSet = currentLocalfiTable.getConditionSet(event, qualifier);
    }

    StringBuffer conditionBlocks = new StringBuffer(22);
    boolean startElseBlocks = false;

    // The all entry is skipped here so it can close the chain after every other condition.
    for (String condition : conditionSet) {
      if (!ALL.equals(condition)) {
        if (startElseBlocks) {
          conditionBlocks.append("\t\t\telse if (").append(condition).append(CLOSE_NEWLINE);
        } else {
          // We need to look at enter/leave qualifiers
          if (LEAVE.equals(event)) {
            conditionBlocks.append("\t\t\tif (!" + condition + ")\r\n");
          } else {
            conditionBlocks.append("\t\t\tif (" + condition + ")\r\n");
          }
        }

        conditionBlocks.append("\t\t\t{");

        // Get the body
        conditionBlocks.append(getLocalConditionBody(event, qualifier, condition));

        conditionBlocks.append("\t\t\t}\r\n");

        // flag that only else and else ifs after this point
        startElseBlocks = true;
      }
    }

    if (conditionSet.contains(ALL)) {
      if (startElseBlocks) {
        // The else keyword is printed only when an earlier branch exists; otherwise the all body
        // stands alone in braces.
        conditionBlocks.append("\t\t\telse");
      }

      conditionBlocks.append("\t\t\t{");

      // Get the body
      conditionBlocks.append(getLocalConditionBody(event, qualifier, ALL));

      conditionBlocks.append("\t\t\t}\r\n");
    }

    return conditionBlocks.toString();
  }

  protected String getLocalConditionBody(String event, String qualifier, String condition) {
    StringBuffer retString = new StringBuffer();

    FitSubentryTree subentryBuffer = new FitSubentryTree();
    // Subentries for the local table's event, qualifier and condition become a tree whose calls
    // are written in depth-first order.
    subentryBuffer.add(currentLocalfiTable.getSubentryList(event, qualifier, condition));

    generateLocalConditionBody(event, retString, subentryBuffer);

    return retString.toString();
  }

  /**
   * Since there is no when here, it is just simply write this.xxx((any) e); there
   * is no need to write catchall and noEventMatchedException
   *
   * @param event     the real event
   * @param retString the returned string
   * @param tree      all the PU information
   */
  private void generateLocalConditionBody(String event, StringBuffer retString, FitSubentryTree tree) {

    // Writes each unit in the tree as a plain call in depth-first order; a node with a null value
    // only passes on to its children.
    if (tree.val() != null) {
      // get corresponding features and their program units from FitSubentry instance
      FitSubentry subentry = tree.val();

      String featureName = subentry.getFeatureName();

      if (isOwnUnit(featureName)) { // the PU is in the feature or feature package
        retString.append(THIS_DOT);
      } else {
        LOG.error("error here! feature local table contain something other than feature PU itself");
      }

      retString.append(subentry.getProgramUnitName());
      // Each call casts e to the event class: event Arrive and unit count give
      // "this.count((Arrive) e);".
      retString.append("((" + event + ") e);\r\n");
    }

    // continue the recursive process for the next round
    for (FitSubentryTree child : tree.getChildren()) {

      // recursively print the child program unit bodies
      generateLocalConditionBody(event, retString, child);
    }

  }

  public List<ProceedToHandlerInfo> getProceedToHandlers() {
    return proceedToList;
  }

  private String getPuNameUnderIntegrationPu(String featureNameNeed2beReplaced, String condition, String eventType,
      String qualifier) {

    // Reads the named feature's interaction table from "<name>_FIT.cof", picks the key that
    // contains the unit's condition once all whitespace is removed, and returns the first unit of
    // its subentries that has recorded exceptions, or null when none has any.
    FeatureInteractionTable individualTable = compileObjectReader.readFit(featureNameNeed2beReplaced + "_FIT.cof");
    ConditionNodeMap conditionNodes = individualTable.getQualifierNode(eventType, qualifier);
    boolean oneSat = true;
    String satCondition = null;
    // tackle the condition where the condition is a subset of the corresponding
    // condition list

    for (String currentCondition : conditionNodes.keyList()) {
      String str = condition.replaceAll("\\s+", "");
      String currentReplacedCondition = currentCondition.replaceAll("\\s+", "");

      // Every matching key overwrites satCondition, so the last matching key in keyList order
      // wins; "x>0" matches the key "x > 0 && y" after whitespace removal.
      if (currentReplacedCondition.contains(str)) {
        satCondition = currentCondition;
      }
    }

    Set<FitSubentry> subentryList = individualTable.getSubentryList(eventType, qualifier, satCondition).flatten();

    for (FitSubentry subentry : subentryList) {
      String anchorPuName = subentry.getProgramUnitName();

      PuExceptions pue = compileObjectReader.getPuPuExceptions(featureNameNeed2beReplaced);

      // A unit counts only when the feature's exception store has an entry for it, so units
      // without exceptions are passed over.
      if (pue.getAllExceptionOf(anchorPuName) != null) {
        return anchorPuName;
      }
    }

    return null;
  }

  // return the qualifier of the event, or "all" if none is given
  String getQualifier(Event newEvent) {
    // Returns the qualifier's source text, which may include spaces, or all when the event has
    // none.
    String qualifier = ALL;

    if (newEvent.f2.present()) {
      qualifier = newEvent.f2.accept(stringVisitor, null);
    }

    return qualifier;
  }

  // create method xx() {...} body for non-when program unit
  // create xxx_0() {...}, xxx_1() {...}, ... for when program unit
  void handleProgramUnit(ProgramUnitWrapper puw, String programUnitName, String eventType, String eventIdentifier,
      String qualifier, String condition, Map<String, String> castingDetail) {
    // A WhenStatementVisitor decides the shape: a body without when is dumped once as one method;
    // with when, each when body becomes unit "<name>_<n>", numbered from 0 in the visitor's order,
    // plus a get_<name>_<n>_condition method. The dumper receives the unit name, exceptions and
    // casting detail before any dumping.
    LOG.trace(
        "enter handleProgramUnit(node={}, programUnitName={}, eventType={}, eventIdentifer={}, qualifier={}, condition={}, castingDetail={})",
        puw, programUnitName, eventType, eventIdentifier, qualifier, condition, castingDetail);
    WhenStatementVisitor wv = new WhenStatementVisitor();
    puw.getPUBody().accept(wv);
    dumper.setProgramUnitName(programUnitName);
    dumper.setExceptions(puexceptions);
    dumper.setCastingDetail(castingDetail);

    if (!wv.hasWhenStatement()) {
      LOG.debug("no when statement found");
      // The dumper is switched into program-unit mode only around the walk, and its text is read
      // back afterwards with getProgramUnit.
      dumper.setIsParsingProgramUnit(true);
      puw.getPUBody().accept(dumper);
      dumper.setIsParsingProgramUnit(false);
      String body = dumper.getProgramUnit();

      // An empty body becomes ";" so the "if (activated)" that writeMethodBody prints before it
      // still guards a statement.
      if (body.isEmpty()) {
        body = ";";
      }

      PuExceptionInfo exceptionSet = puexceptions.getAllExceptionOf(programUnitName);

      // A unit with no recorded exceptions gets an empty info object, so writeMethod prints no
      // throws clause.
      if (exceptionSet == null) {
        exceptionSet = new PuExceptionInfoImpl();
      }

      writeMethodByEventType(puw, programUnitName, eventType, eventIdentifier, qualifier, condition, exceptionSet,
          body);
    } else {
      LOG.debug("when statement found");

      // when/otherwise
      int counter = 0;

      for (WhenStatementVisitor.When when : wv.getWhenBodies()) {
        dumper.setIsParsingProgramUnit(true);
        when.getBody().accept(dumper);
        dumper.setIsParsingProgramUnit(false);

        String body = dumper.getProgramUnit();

        if (body.isEmpty()) {
          body = ";";
        }

        // Example: unit check with two when branches gives methods check_0 and check_1, each
        // preceded by its condition method.
        String puName = programUnitName + "_" + counter;
        // create condition method for ConditionNode object
        writeWhenConditionMethod(puName, when.getCondition(), eventType, eventIdentifier);

        // return the exceptions thrown in this program unit
        PuExceptionInfo exceptionSet = puexceptions.getAllExceptionOf(puName);

        // if there is no exceptions associated with this pu name, create a new one
        if (exceptionSet == null) {
          exceptionSet = new PuExceptionInfoImpl();
        }

        writeMethodByEventType(puw, puName, eventType, eventIdentifier, qualifier, condition, exceptionSet, body);
        counter++;
      }
    }

    LOG.trace("return handleProgramUnit()");
  }

  private void writeWhenConditionMethod(String puName, core.lang.ConditionExpression condition, String eventType,
      String eventIdentifier) {
    // The "any" event uses the common event stem class.
    String eventString = "any".equalsIgnoreCase(eventType) ? "FL_EVENT_STEM"
        : eventType.split("\\.")[eventType.split("\\.").length - 1];

    printWriter.print("public boolean ");
    printWriter.println("get_" + puName + "_condition(){");

    // generate typecasting unless it is enter or leave
    if (!eventString.equals(ENTER) && !eventString.equals(LEAVE)) {
      // The generated method reads the event from when_event_variable, which the generated XEvent
      // assigns before it dispatches; enter and leave get no cast.
      printWriter.println(eventString + " " + eventIdentifier + " = ( " + eventString + " )when_event_variable;");
    }

    printWriter.println("return " + condition + ";");
    printWriter.println("}");
  }

  private void writeMethodByEventType(ProgramUnitWrapper puw, String puName, String eventType, String eventIdentifier,
      String qualifier, String condition, PuExceptionInfo exceptionSet, String body) {

    // Enter and leave units take the common event type and pass the event name along as
    // enterOrLeave, so the body is generated for the pseudo-event.
    if (ENTER.equalsIgnoreCase(eventType) || LEAVE.equalsIgnoreCase(eventType)) {
      writeMethod(" FL_EVENT_STEM ", eventIdentifier, exceptionSet, puName, qualifier, condition, body, eventType);
    } else if ("any".equalsIgnoreCase(eventType)) {
      // An any unit gets one overload per domain event plus one taking FL_EVENT_STEM; with domain
      // events Start and d.Stop it writes pu(Start e), pu(Stop e) and pu(FL_EVENT_STEM e).
      List<String> existingDomainEventList = compileObjectReader.readDomainEvents(domainUsed);
      for (int i = 0; i < existingDomainEventList.size(); i++) {
        String curEvent = existingDomainEventList.get(i);

        if (curEvent.indexOf('.') != -1) {
          String[] nameParts = curEvent.split(ESCAPED_DOT);
          if (nameParts.length > 0) {
            curEvent = nameParts[nameParts.length - 1];
          }
        }

        writeMethod(curEvent, eventIdentifier, exceptionSet, puName, qualifier, condition, body, null);
      }

      writeMethod(" FL_EVENT_STEM ", eventIdentifier, exceptionSet, puName, qualifier, condition, body, eventType);
    } else {
      writeMethod(eventType, eventIdentifier, exceptionSet, puName, qualifier, condition, body, null);
    }

    // Clearing the dumper buffer keeps this unit's text out of the next unit's method.
    dumper.clearBuffer();
  }

  void initExceptionTable() {
    LOG.trace("enter initExceptionTable()");

    // With no exception features, exceptionFiTable stays as it was and no merge takes place.
    if (exceptionFeaturesInOrder.isEmpty()) {
      LOG.trace("exceptionFeatureInOrder is empty");
      return;
    }

    for (String currentExceptionFeatureName : exceptionFeaturesInOrder) {
      // remove Feature suffix
      currentExceptionFeatureName = removeSuffix(currentExceptionFeatureName);

      // The first exception feature's table becomes the base, and each later one in list order is
      // merged into it by mergeFiTable.
      if (exceptionFiTable == null) {
        exceptionFiTable = exceptionFiTableList.get(currentExceptionFeatureName);

        LOG.debug("Yimeng : exception table added for current feature package for the first time.");
        LOG.debug("exceptionFiTable: {}", exceptionFiTable);
      } else {
        mergeFiTable(currentExceptionFeatureName);
      }
    }

    LOG.trace("return from initExceptionTable()");
  }

  Vector<Vector<String>> initFeatureList() {
    // The extractor returns the full list as two parts, features at index 0 and feature packages
    // at index 1; the local name shadows the featureList field.
    List<List<String>> compositeVec = fe.getFullFeatureList(myFeatureName);

    List<String> featureList = compositeVec.get(0);
    List<String> fpList = compositeVec.get(1);

    // Each part is reduced to its distinct names; both go into distinctGeneralFeatureSet and are
    // returned in the same order, features first.
    Vector<String> distinctFeatureList = fe.getDistinctFeatures(featureList);
    Vector<String> distinctFeaturePackageList = fe.getDistinctFeatures(fpList);

    // general and specific feature fp
    distinctGeneralFeatureSet.addAll(distinctFeatureList);
    distinctGeneralFeatureSet.addAll(distinctFeaturePackageList);

    Vector<Vector<String>> vector = new Vector<Vector<String>>();
    vector.add(distinctFeatureList);
    vector.add(distinctFeaturePackageList);

    return vector;
  }

  private boolean isFeatureInteractionTableSet() {
    return table != null;
  }

  private boolean isInnerClass() {
    LOG.trace("enter isInnerClass()");
    LOG.debug("block={}", blockStatementCounter);
    LOG.debug("featurebody={}", beFeatureBodyDeclaration);
    LOG.debug("class={}", classDeclarationCounter);

    // True only inside a block statement of a feature body declaration walked by this visitor and
    // inside a nested class declaration; visit(MethodDeclaration), visit(Name),
    // visit(VariableDeclarator) and visit(VariableDeclaratorId) then write nothing.
    boolean result = blockStatementCounter > 0 && beFeatureBodyDeclaration && classDeclarationCounter > 0;

    LOG.trace("return from isInnerClass() with {}", result);
    return result;
  }

  boolean isRmiRequired() {
    // A substring test on the domain name: any name containing RMI, such as CarRMI, adds "throws
    // RemoteException" to both generated constructors; domainUsed must already be set.
    return domainUsed.contains("RMI");
  }

  void mergeFiTable(String currentExceptionFeatureName) {
    LOG.debug("Yimeng : new exception table found");
    LOG.debug("Yimeng : original exception table is = {}", exceptionFiTable);
    ExceptionFeatureInteractionTable newExceptionFiTable = exceptionFiTableList.get(currentExceptionFeatureName);

    LOG.debug("Yimeng : new exception table is = {}", newExceptionFiTable);
    // Merges the next exception feature's table into the accumulated table, with the exception
    // hierarchy from ExceptionHierarchyDbImpl.
    exceptionFiTable.merge(newExceptionFiTable, true, ExceptionHierarchyDbImpl.getDb());
    LOG.debug("Yimeng : new exception table merged");
  }

  protected String proceedToTransformer(String stringPu, String handlerName) {
    StringBuilder proceedToTransformer = new StringBuilder(48);

    // The generated code calls the target only when no handler is set; with stringPu
    // "_brakefeature.stop(e)" and handler h it writes "if ( h == null ) {", then the call, then "}
    // else {" with "h.handle();".
    proceedToTransformer.append("if ( ").append(handlerName).append(" == null ) {\n").append(stringPu)
        .append(";\n}\nelse {\n").append(handlerName).append(".handle();\n}\n");
    return proceedToTransformer.toString();
  }

  private void processPuIntegrationExceptions(String body, PuExceptionInfo exceptionSet, String puName,
      String eventType, String condition, String qualifier, String enterOrLeave) {
    LOG.trace(
        "enter processPuIntergrationExceptions(body={}, exceptionSet={}, puName={}, eventType={}, condition={}, qualifier={}, enterOrLeave={})",
        body, exceptionSet, puName, eventType, condition, qualifier, enterOrLeave);
    // get possible anchor, use the first one found.

    Object[] flag = detectPuIntegrationWithAnchor(body);

    // When the body names some known feature between spaces, that feature becomes anchorName and
    // its matching unit's exceptions are inherited by this unit.
    if (Boolean.parseBoolean(flag[0].toString())) {
      // for anchor program unit inside the program unit, inherit the inside
      // program unit's exceptions to the outside program unit.
      if (exceptionSet != null) {
        anchorName = flag[1].toString();
        String anchorPuName = null;

        // Methods for enter, leave and any are written with the common event type, so the real
        // event name for the table lookup comes from enterOrLeave.
        if ("FL_EVENT_STEM".equals(eventType.trim())) {
          anchorPuName = getPuNameUnderIntegrationPu(anchorName, condition, enterOrLeave, qualifier);
        } else {
          anchorPuName = getPuNameUnderIntegrationPu(anchorName, condition, eventType, qualifier);
        }

        PuExceptions pue = compileObjectReader.getPuPuExceptions(anchorName);

        // The inherited exceptions are recorded under this unit in localExceptions and merged into
        // exceptionSet before writeMethod prints the throws clause from it.
        if (pue != null && pue.getAllExceptionOf(anchorPuName) != null) {
          localExceptions.put(puName, pue.getAllExceptionOf(anchorPuName));

          exceptionSet.merge(pue.getAllExceptionOf(anchorPuName));
        }
      }
    }

    LOG.trace("return from processPuIntegrationException()");
  }

  private String removeSuffix(String currentExceptionFeatureName) {
    // Removes the last "Feature" only when the name ends with it: "TimeoutFeature" gives
    // "Timeout", "FeatureXFeature" gives "FeatureX", and names without the suffix are returned
    // unchanged.
    String ret = currentExceptionFeatureName;

    if (currentExceptionFeatureName.endsWith("Feature")) {
      ret = currentExceptionFeatureName.substring(0, currentExceptionFeatureName.lastIndexOf("Feature"));
    }

    return ret;
  }

  protected String replaceFeature2Pu(String puName, String originalPuBody, String eventType, String qualifier,
      String eventIdentifier, String conditionString) {
    LOG.trace(
        "enter replaceFeature2Pu(puName={}, originalPuBody={}, eventType={}, qualifier={}, eventIdentifier={}, conditionString={})",
        puName, originalPuBody, eventType, qualifier, eventIdentifier, conditionString);

    StringBuilder condition = new StringBuilder();
    String puBody = originalPuBody;
    String delimiters = "[\\s\\.\\(\\)]";

    // Splits on whitespace, dots and brackets while keeping them, drops single-space tokens and
    // prefixes local domain variables; with class name X, "speed > 0" becomes "_x.speed>0".
    for (String token : conditionString.split(andKeep("[\\s\\.\\(\\)]"))) {
      if (!" ".equals(token)) {
        if (currentLdvList.contains(token)) {
          token = "_" + getClassName(myFeatureName).toLowerCase(Locale.US) + "." + token;
        }

        condition.append(token);
      }
    }

    LOG.debug("!!!!!!!condition after modifying for current PU is : {}", condition);
    LOG.debug("Yimeng : distinctFeaturesList = {}", distinctGeneralFeatureSet);

    boolean isFeatureNameNeed2beReplacedFind = false;
    boolean isFeatureNameNeed2beReplacedFindUsedInIf = false;
    // Each known feature is tested on its own; the UsedInIf flag is cleared after use, so only
    // features with a ProceedTo statement in this body get their targets processed.
    for (String featureNameNeed2beReplaced : distinctGeneralFeatureSet) {
      PuExceptions pue = compileObjectReader.getPuPuExceptions(featureNameNeed2beReplaced);

      String[] lines = puBody.split("\n");
      // Matches the whole statement with optional whitespace, such as "ProceedTo( Brake ) ;", and
      // is used again for the replacements below.
      String regex = "ProceedTo\\s*\\(\\s*" + featureNameNeed2beReplaced + "\\s*\\)\\s*;";
      Pattern pattern = Pattern.compile(regex);

      for (String element : lines) {
        Matcher matcher = pattern.matcher(element);

        if (matcher.find()) {
          LOG.debug("Go into {}", featureNameNeed2beReplaced);
          isFeatureNameNeed2beReplacedFind = true;
          isFeatureNameNeed2beReplacedFindUsedInIf = true;
          break;
        }
      }

      // if there is a proceedTo of that feature name, get the target's program
      // units and the exceptions of the corresponding program unit.
      if (isFeatureNameNeed2beReplacedFindUsedInIf) {
        isFeatureNameNeed2beReplacedFindUsedInIf = false;

        FeatureListExtractor fle = new FeatureListExtractor();
        FeatureInteractionTable individualTable;

        // Feature package tables come from the package's intermediate file; feature tables from
        // "<name>_FIT.cof".
        if (fle.isFeaturePackage(featureNameNeed2beReplaced)) {
          IntermediateInfoHandler iih = new IntermediateInfoBase64();
          PathUtility path = new PathUtility();
          individualTable = (FeatureInteractionTable) iih
              .infoRead(path.getFeaturePackageFilePath(featureNameNeed2beReplaced), "FeatureInteractionTable");
        } else {
          individualTable = compileObjectReader.readFit(featureNameNeed2beReplaced + "_FIT.cof");
        }

        FitSubentryTree subentryList = new FitSubentryTree();
        ConditionNodeMap conditionNodes = individualTable.getQualifierNode(eventType, qualifier);

        boolean oneSat = true;
        String satCondition = null;
        // tackle the condition where the condition is a subset of the corresponding
        // condition list

        for (String currentCondition : conditionNodes.keyList()) {
          String conditionWithoutSpace = conditionString.replaceAll("\\s", "");
          String currentConditionWithoutSpace = currentCondition.replaceAll("\\s", "");

          if (currentConditionWithoutSpace.contains(conditionWithoutSpace)) {
            satCondition = currentCondition;
          }
        }

        subentryList.add(individualTable.getSubentryList(eventType, qualifier, satCondition));

        Set<FitSubentry> set = subentryList.flatten();

        for (FitSubentry subentry : set) {
          String targetPu = subentry.getProgramUnitName();

          // When the exception table lists "<target>.<unit>", the statement is first wrapped as
          // "try { ProceedTo(X); }" followed by the handler; $0 keeps the matched statement inside
          // the try, so the replacement further down still finds it there.
          if ((exceptionFiTable != null || pue != null)) {
            if ((exceptionFiTable != null) && exceptionFiTable.getTargetPuSet().contains(
                featureNameNeed2beReplaced + "."
                    + targetPu)) {
              LOG.debug("Yimeng : exception handler inside PU found!!");
              LOG.debug("Yimeng : featureNameNeed2beReplaced {}", featureNameNeed2beReplaced);

              ExceptionHandling handling = new ExceptionHandling(compileObjectReader, exceptionFiTable, fe, handler,
                  isFeaturePackage, isGeneratingRetry, localExceptions, myFeatureName, puexceptions, resumeList,
                  retryList, terminationList);

              // Only the ProceedTo call of this feature is wrapped in a try with its handler.
              puBody = puBody.replaceAll(regex, "try { $0 } "
                  + Matcher.quoteReplacement(handling.getExceptionHandler(featureNameNeed2beReplaced + "." + targetPu)));

              LOG.debug("Yimeng : body : {}", puBody);
            }
          }

          // create the real call statement
          String puNameToAdd = subentry.getProgramUnitName() + "(" + eventIdentifier + ")";

          // only for features and feature packages
          FeatureListExtractor featureListExtractor = new FeatureListExtractor();

          // ProceedTo rewriting happens only while compiling a feature or a feature package.
          if (featureListExtractor.isFeature(myFeatureName) || featureListExtractor.isFeaturePackage(myFeatureName)) {
            Set<String> featuresList = new HashSet<String>();

            for (String feature : featureList) {
              featuresList.add(feature);
            }

            // conditionString lacks prefixes, so the condition with prefix is needed.
            String conditionWithPrefix = Globals.addPrefix(conditionString, myFeatureName);

            // make a copy rather than modify the original one
            PrecedenceRelation preRelation = table.getPrecedenceRelation(eventType, qualifier, conditionWithPrefix)
                .override(table.getDefaultPrecedenceRelation());
            // Orders the list by the condition's precedence relation combined with the default;
            // the first element is taken as the anchor the feature must not straightly precede.
            List<String> featuresListInOrder = preRelation.getPreOrder(featuresList);

            if (featureListExtractor.isFeature(myFeatureName)) {
              // no proceedTo for anchor
              String af = featuresListInOrder.get(0);
              String precedenceType = preRelation.getListType(myFeatureName, af);

              // A straight precedence between this feature and the first one ends compilation with
              // IllegalStateException.
              if ("straightPrecedence".equals(precedenceType)) {
                LOG.debug("{} and {} is {} which cannot have proceedTo()\n", myFeatureName, af, precedenceType);

                throw new IllegalStateException("proceedTo is not allowed");
              }

              // Add the target pu name.
              ProceedToHandlerInfo pthi = new ProceedToHandlerInfo(myFeatureName, puName, conditionString, eventType,
                  eventIdentifier, featureNameNeed2beReplaced, subentry.getProgramUnitName());

              // form an instance name
              String handlerName = pthi.createInstanceName();

              // Every rewrite records a ProceedToHandlerInfo; its instance name is the handler
              // variable that the generated null test checks.
              proceedToList.add(pthi);

              // make the replacement
              String modifiedProceedTo = null;

              // Field names follow "_" plus the lower-case target name plus "featurepackage" or
              // "feature"; target Brake, unit stop and identifier e give "_brakefeature.stop(e)".
              if (featureListExtractor.isFeaturePackage(featureNameNeed2beReplaced)) {
                modifiedProceedTo = proceedToTransformer(
                    "_" + featureNameNeed2beReplaced.toLowerCase(Locale.US) + "featurepackage." + puNameToAdd,
                    handlerName);
              } else {
                modifiedProceedTo = proceedToTransformer(
                    "_" + featureNameNeed2beReplaced.toLowerCase(Locale.US) + "feature." + puNameToAdd, handlerName);
              }

              // After this replacement the statement no longer contains ProceedTo, so a later
              // target unit in the same loop leaves the body as it is but still adds its handler
              // info.
              puBody = puBody.replaceAll(regex, modifiedProceedTo);

              LOG.debug(puBody);
            } else if (featureListExtractor.isFeaturePackage(myFeatureName)) {
              // Add the target pu name.
              ProceedToHandlerInfo pthi = new ProceedToHandlerInfo(myFeatureName, puName, conditionString, eventType,
                  eventIdentifier, featureNameNeed2beReplaced, subentry.getProgramUnitName());

              // form an instance name
              String handlerName = pthi.createInstanceName();

              proceedToList.add(pthi);

              // make the replacement
              String modifiedProceedTo = proceedToTransformer(
                  "_" + featureNameNeed2beReplaced.toLowerCase(Locale.US)
                      + (featureListExtractor.isFeaturePackage(featureNameNeed2beReplaced) ? "featurepackage" : "feature")
                      + "." + puNameToAdd, handlerName);

              puBody = puBody.replaceAll(regex, modifiedProceedTo);
              LOG.debug(puBody);
            }
          }
        }
      }
    }

    // even if no proceedTo target found, create a handler info for it
    if (!isFeatureNameNeed2beReplacedFind) {
      // A body with no ProceedTo for any feature still records one handler info whose target
      // feature and unit are null.
      ProceedToHandlerInfo pthi = new ProceedToHandlerInfo(myFeatureName, puName, conditionString, eventType,
          eventIdentifier, null, null);

      proceedToList.add(pthi);
    }

    LOG.trace("return from replaceFeature2Pu() with puBody: {}", puBody);

    return puBody;
  }

  public void setExceptionFeatureInteractionTable(Map<String, ExceptionFeatureInteractionTable> exFiTables) {
    // Stores a read-only view; later changes to the caller's map still show through it.
    exceptionFiTableList = Collections.unmodifiableMap(exFiTables);
  }

  /**
   * @param table the table to set
   */
  public void setFeatureInteractionTable(FeatureInteractionTable table) {
    // Must be called before visiting a feature; visit(RegularFeatureDeclaration) throws
    // IllegalStateException while it is null.
    this.table = table;
  }

  /**
   * @param filePath the filePath to set
   */
  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setLocalFeatureInteractionTable(Map<String, FeatureInteractionTable> localFiTableList) {
    // Read-only view of the caller's map; the feature's own entry becomes currentLocalfiTable.
    localTableList = Collections.unmodifiableMap(localFiTableList);
  }

  public void setProceedToHandlers(ArrayList<ProceedToHandlerInfo> proceedToHandlers) {
    // Shares the caller's list, so handler infos added by replaceFeature2Pu also appear in it.
    proceedToList = proceedToHandlers;
  }

  protected void setUpPrintWriter(Writer fw) {
    // Called per feature once the file writer is open; the TreeDumper created next writes to the
    // same writer.
    printWriter = new ProductionPrintWriter(fw);
  }

  /**
   * Walks only f1, so the block's other parts are not visited here.
   */
  @Override
  public void visit(Block node) {
    LOG.trace("enter visit(Block)");
    node.f1.accept(this);
    LOG.trace("return from visit(Block)");
  }

  /**
   * Walks only f2 of the block.
   */
  @Override
  public void visit(FlxBlock node) {
    LOG.trace("enter visit(FlxBlock)");
    node.f2.accept(this);
    LOG.trace("return from visit(FlxBlock)");
  }

  /**
   * The counter rises before the statement is walked and falls after, so it measures nesting depth
   * for isInnerClass and local variable capture.
   */
  @Override
  public void visit(BlockStatement node) {
    LOG.trace("enter visit(BlockStatement)");
    // Added to detect inner class
    blockStatementCounter++;
    node.f0.accept(this);
    blockStatementCounter--;
    LOG.trace("return from visit(BlockStatement)");
  }

  /**
   * Records casting-list entries as identifier (f3) to type (f1), then walks f4;
   * writeResourceArgumentAndAssignment prefers these types over the domain's.
   */
  @Override
  public void visit(CastingList node) {
    castingDetail.put(node.f3.toString(), node.f1.toString());
    node.f4.accept(this);
  }

  /**
   * Counts nested class declarations around the default walk, for isInnerClass.
   */
  @Override
  public void visit(ClassDeclaration node) {
    classDeclarationCounter++;
    super.visit(node);
    classDeclarationCounter--;
  }

  @Override
  public void visit(CompilationUnit node) {

    // The collecting pass starts with no dumper and no package or imports, so their visits store
    // nodes for writePackageDeclaration and writeImportDeclaration to replay once the feature file
    // is open.
    dumper = null;
    packageDeclaration = null;
    importDecl = new Vector<ImportDeclaration>();

    node.f0.accept(this);
    node.f1.accept(this);
    node.f2.accept(this);
    node.f3.accept(this);
  }

  @Override
  public void visit(DomainUsed node) {
    // Records the domain name; during writeImportDeclaration a dumper exists, so the name is also
    // printed, inside the comment that method opens, and the dumper's domain becomes e.g.
    // CarDomain.
    domainUsed = node.f2.toString();

    if (dumper != null) {
      node.f2.accept(dumper);
      dumper.currentDomain = domainUsed + "Domain";
    }
  }

  @Override
  public void visit(DomainVariableDeclaration node) {
    node.f0.accept(this);
  }

  @Override
  public void visit(Event node) {
    // Appends to the list made by the enclosing visit(EventList).
    eventList.add(node);
  }

  @Override
  public void visit(EventList node) {
    LOG.trace("enter visit(EventList)");
    // A fresh list per event list, so each unit sees only its own events.
    eventList = new ArrayList<Event>();

    node.f0.accept(this);

    for (core.grammar.syntaxtree.Node n1 : node.f1.nodes) {
      n1.accept(this);
    }

    LOG.trace("return from visit(EventList)");
  }

  @Override
  public void visit(FeatureBodyDeclaration node) {
    // Choice 1 is dumped in full and then walked again by this visitor with
    // beFeatureBodyDeclaration set, which records local variables and detects inner classes;
    // choice 2 is only dumped, and every other choice goes through this visitor's overrides.
    if (node.f0.which == 1) {
      node.f0.accept(dumper);
      beFeatureBodyDeclaration = true;
      node.f0.accept(this);
      beFeatureBodyDeclaration = false;
    } else if (node.f0.which == 2) {
      node.f0.accept(dumper);
    } else {
      node.f0.accept(this);
    }
    printWriter.println();
  }

  @Override
  public void visit(FeatureResourceDeclaration node) {
    // The declaration's own text is dumped around the optional parts, which this visitor walks.
    node.f0.accept(dumper);
    node.f1.accept(dumper);
    node.f2.accept(dumper);

    if (node.f3.present()) {
      node.f3.accept(this);
    }

    if (node.f4.present()) {
      // The resource name is set before f4 is walked because visit(ResourceCleanupMethod) keys the
      // cleanup under "this.<name>", matching the entry added to the finalizer's resource list
      // here.
      currentResource = node.f2.toString();
      fg.resourceList.add(THIS_DOT + node.f2.toString());
      node.f4.accept(this);
    }

    node.f5.accept(dumper);
  }

  @Override
  public void visit(FormalParameter node) {

    // Parameters are walked only when a dumper exists, that is while the feature file is being
    // written.
    if (dumper != null) {
      node.f0.accept(this);
      node.f1.accept(this);
      node.f2.accept(this);
      node.f3.accept(this);
    }
  }

  @Override
  public void visit(FormalParameters node) {
    node.f0.accept(this);
    node.f1.accept(this);
    node.f2.accept(this);
  }

  @Override
  public void visit(ImportDeclaration node) {

    // Same pattern as the package: stored while collecting, dumped while writing.
    if (dumper == null) {
      importDecl.add(node);
    } else {
      node.f0.accept(dumper);
      node.f1.accept(dumper);
      node.f2.accept(dumper);
      node.f3.accept(dumper);
      node.f4.accept(dumper);
    }
  }

  @Override
  public void visit(LocalDomainDeclaration node) {
    if (node.f2.present()) {
      LOG.debug("local domain Variable declaration detected!");
      // A new table is made on every walk of the local domain; writeLocalDomain saves the one
      // built during its own walk.
      declaredDomainVariableTable = new Hashtable<String, String>();
      node.f2.accept(this);
    }

    if (node.f3.present()) {
      LOG.debug("local domain Event declaration detected!");
    }
  }

  @Override
  public void visit(LocalVariableDeclaration node) {
    // Added to detect local variables in program units
    if (blockStatementCounter > 0 && beFeatureBodyDeclaration) {
      // Only the first declarator is recorded, as name to type, for the exception extraction
      // visitor of each unit.
      String typeStr = node.f1.accept(stringVisitor, null).trim();
      String identifyStr = node.f2.f0.f0.tokenImage;
      localTypeMap.put(identifyStr, typeStr);
    }
  }

  @Override
  public void visit(MethodDeclaration node) {
    LOG.trace("enter visit(MethodDeclaration)");

    // Methods of inner classes are not dumped here.
    if (isInnerClass() == false)
    {
      node.f0.accept(dumper);
      node.f1.accept(dumper);
    }

    LOG.trace("return from visit(MethodDeclaration)");
  }

  @Override
  public void visit(Name node) {
    // it is used to print package and import statements

    if (isInnerClass() == false) {
      // Names are dumped only while writing and never while a unit body is walked for collection.
      if ((dumper != null) && (!traverseF10)) {
        node.f0.accept(dumper);
        node.f1.accept(dumper);
      }
    }
  }

  @Override
  public void visit(NextEvent node) {
    // f1 of a following event is the event node itself.
    eventList.add(node.f1);
  }

  /**
   * In a local domain, final declarations are dumped as they stand and not recorded as domain
   * variables. Non-final ones record their type and then walk their declarators. Outside a local
   * domain (the constructors' second visit), a non-final variable with an initial value is assigned
   * it; nothing else is written.
   */
  @Override
  public void visit(NormalVariableDeclaration node) {

    // Recording mode: a final declaration is dumped as it stands and no domain variable is
    // recorded for it.
    if (declaringLocalDomain) {
      String modifiers = node.f0.accept(stringVisitor, null);
      StringTokenizer st = new StringTokenizer(modifiers);

      while (st.hasMoreTokens()) {
        String modifier = st.nextToken();

        if ("final".equals(modifier)) {
          node.f0.accept(dumper);
          node.f1.accept(dumper);
          node.f2.accept(dumper);
          node.f3.accept(dumper);
          return;
        }
      }

      // Set before the declarators are walked so visit(VariableDeclarator) can store each name
      // with this type.
      currentDomainVariableType = node.f1.accept(stringVisitor, null);

      node.f0.accept(dumper);
      node.f1.accept(dumper);
      node.f2.accept(this);
      node.f3.accept(dumper);
    } else {
      // Assignment mode, used by the constructors' walks: final declarations write nothing.
      String modifiers = node.f0.accept(stringVisitor, null);
      StringTokenizer st = new StringTokenizer(modifiers);

      while (st.hasMoreTokens()) {
        String modifier = st.nextToken();

        if ("final".equals(modifier)) {
          return;
        }
      }
      // only a variable with an initial value is initialized in the constructor
      if (!node.f2.f1.present()) {
        return;
      }

      // Walking f2 writes the variable name and its initial value through
      // visit(VariableDeclarator).
      node.f2.accept(this);
      node.f3.accept(dumper);
    }
  }

  @Override
  public void visit(PackageDeclaration node) {
    // Same pattern as imports: stored while collecting, dumped while writing.
    if (dumper == null) {
      packageDeclaration = node;
    } else { // it is used to print package statement
      node.f0.accept(dumper);
      node.f1.accept(dumper);
      node.f2.accept(dumper);
    }
  }

  @Override
  public void visit(ProgramUnit node) {
    LOG.trace("enter visit(ProgramUnit)");

    ProgramUnitWrapper puw = new ProgramUnitWrapper(node);

    // exception extraction part
    puexceptions.setFeatureName(myFeatureName);
    // A new extraction visitor per unit, sharing puexceptions, bound to this unit's name and to
    // the local variable types gathered so far.
    exceptionHandlingVisitor = new ExceptionExtractionVisitor(puexceptions, compileObjectReader, compileObjectWriter);

    String programUnitName = puw.getPUName().toString();

    exceptionHandlingVisitor.setProgramUnitName(programUnitName);
    exceptionHandlingVisitor.addTypeMap(localTypeMap);

    puw.getEventList().accept(this);

    // The body is walked with traverseF10 set so names and declarators are gathered without being
    // written.
    traverseF10 = true;
    puw.getPUBody().accept(this);
    traverseF10 = false;

    // In the collecting pass only the event list and local state are needed.
    if (dumper == null) {
      LOG.trace("return from visit(ProgramUnit)");
      return; // only the event list and the body are needed here
    }

    // use the event list again to extract the name of each event and its
    // qualifier
    for (Event newEvent : eventList) {
      // The event type loses its spaces and has its prefix adjusted for the domain by
      // QualifierFixer.
      String eventType = newEvent.f1.choice.accept(stringVisitor, null);
      eventType = Globals.removeSpaces(eventType);
      eventType = QualifierFixer.modifyEventPrefix(eventType, domainUsed, compileObjectReader);
      String eventIdentifier = getEventIdentifier(newEvent);
      String qualifier = getQualifier(newEvent);
      // The unit's condition is also adjusted for the domain; isInherited reports whether the
      // domain type is flagged as inherited.
      String condition = puw.getCondition().choice.accept(stringVisitor, null);
      condition = QualifierFixer.modifyConditionExpression(condition, domainUsed, null, isInherited(domainUsed),
          compileObjectReader);

      // collect the exceptions of the program unit; they are written in writeMethod
      puw.getPUBody().accept(exceptionHandlingVisitor);

      // The body is walked by the exception visitor once per event, so exceptions are recorded
      // before handleProgramUnit writes methods whose throws clauses come from puexceptions.
      handleProgramUnit(puw, programUnitName, eventType, eventIdentifier, qualifier, condition, castingDetail);
    }

    // Features, not feature packages, write their local exceptions after each unit; from the
    // second unit on, the tables already written are merged in first so earlier units keep their
    // entries.
    if (isFeaturePackage == false) {
      if (isFirstPUvisited) {
        localExceptions.merge(compileObjectReader.getLocalExceptionTables(myFeatureName));
      }

      compileObjectWriter.writeLocalExceptionTables(myFeatureName, localExceptions);
    }

    isFirstPUvisited = true;
    LOG.trace("return from visit(ProgramUnit)");
  }

  @Override
  public void visit(RegularFeatureDeclaration node) {
    RegularFeatureDeclarationWrapper featureDeclaration = new RegularFeatureDeclarationWrapper(node);

    // Each feature gets a fresh string visitor; the feature name is also recorded in the compile
    // objects.
    stringVisitor = new StringDumpVisitor();
    myFeatureName = featureDeclaration.getFeatureName().toString();
    compileObjectWriter.writeFeatureToList(myFeatureName);

    // Generation cannot start without the interaction table.
    if (isFeatureInteractionTableSet() == false) {
      LOG.error("{}'s Feature Interaction Table wasn't set, code generation aborted.", myFeatureName);
      LOG.error("Please make sure this class's setFeatureInteractionTable method was called");
      throw new IllegalStateException("FIT is not set");
    }

    // localTableList must be set; the result may be null for a feature without a local table.
    currentLocalfiTable = localTableList.get(myFeatureName);
    compileObjectWriter.writeFeatureNames(myFeatureName);

    Writer fw = null;
    printWriter = null;

    try {
      String fileName = NamingHelper.getFeatureFileNameWithExtension(myFeatureName);
      File file = new File(filePath + File.separator + fileName);

      // The class is written as UTF-8 to the file NamingHelper names under filePath.
      fw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);

      setUpPrintWriter(fw);
      dumper = new TreeDumper(fw);
      Set<ResumeHandlerInfo> resumeHandlerNames = new HashSet<ResumeHandlerInfo>();

      // The dumper fills this set while dumping unit bodies; writeClassBody declares the fields
      // and writeExceptionInfo stores the set.
      dumper.setResumeHandlerNames(resumeHandlerNames);
      fg.setPrintWriter(printWriter);

      writePackageDeclaration();
      // Must precede writeClassBody because walking the DomainUsed node here sets domainUsed,
      // which the class body needs.
      writeImportDeclaration(featureDeclaration);
      writeClassBody(featureDeclaration);
      writeExceptionInfo();
    } catch (IOException ioe) {
      LOG.error("IO exception", ioe);
      // An I/O failure is rethrown as an Error, ending generation.
      throw new Error(ioe);
    } finally {
      // The dumper is closed and set back to null, so later package and import visits return to
      // collecting mode; the print writer and file writer are closed afterwards.
      if (dumper != null) {
        dumper.closeWriter();
        dumper.resetPosition();
        dumper = null;
      }

      if (printWriter != null) {
        printWriter.close();
      }

      try {
        if (fw != null) {
          fw.close();
        }
      } catch (IOException ex) {
        LOG.error("IO exception", ex);
      }
    }
  }

  @Override
  public void visit(ResourceAllocation node) {
    // The whole allocation is dumped as it stands; f3 is optional.
    node.f0.accept(dumper);
    node.f1.accept(dumper);
    node.f2.accept(dumper);

    if (node.f3.present()) {
      node.f3.accept(dumper);
    }

    node.f4.accept(dumper);
  }

  /**
   * A resource declared in a program unit's body is released in the unit's finally block, from the
   * cleanup the dumper collects (writeMethodBody), not by the feature's finalizer.
   */
  @Override
  public void visit(ResourceAllocation2 node) {
    // Only f0 is walked.
    node.f0.accept(this);
  }

  @Override
  public void visit(ResourceCleanupMethod node) {
    // The cleanup text has its spaces removed and is prefixed with the current resource by the
    // finalizer generator, then stored under "this.<resource>".
    String tmp = node.f1.accept(stringVisitor, null);
    tmp = fg.removeSpace(tmp);
    tmp = fg.insertResourcePrefix(currentResource, tmp, "Feature");
    fg.resourceCleanupMethods.put(THIS_DOT + currentResource, tmp);
  }

  @Override
  public void visit(Statement node) {
    node.f0.accept(this);
  }

  @Override
  public void visit(UpdatableBlock node) {
    node.f2.accept(this);
  }

  @Override
  public void visit(UpdatableVariableDeclaration node) {
    // Prints the type between the dumped modifiers and the declarators; the declarators record
    // their name through fromUpdatableBlock.
    node.f0.accept(dumper);

    String dataType = node.f1.accept(stringVisitor, null);
    dataType = Globals.removeSpaces(dataType);
    printWriter.print(" " + dataType + " ");
    fromUpdatableBlock = true;
    node.f2.accept(this);
    fromUpdatableBlock = false;
    // With several declarators only the last name read into dataMemberName is mapped to the type.
    dataMemberTable.put(dataMemberName, dataType);
    node.f3.accept(dumper);
  }

  @Override
  public void visit(VariableDeclarator node) {
    // Declarators inside inner classes write and record nothing.
    if (isInnerClass())
      return;

    if (declaringLocalDomain) {
      // Recording mode: with feature Cruise, variable speed of type int is stored as
      // "Cruise.speed" to "int", and speed itself goes into currentLdvList.
      String currentDomainVariableName = node.f0.accept(stringVisitor, null);
      currentDomainVariableName = myFeatureName + "." + currentDomainVariableName;

      LOG.debug("Putting Local domain variable to table : <{}><{}>", currentDomainVariableName,
          currentDomainVariableType);
      declaredDomainVariableTable.put(currentDomainVariableName, currentDomainVariableType);
      currentLdvList.add(node.f0.accept(stringVisitor, null));
      node.f0.accept(this);
    } else {
      // Assignment mode: the name is written, followed by the initial value when one is present.
      node.f0.accept(this);

      if (node.f1.present()) {
        node.f1.accept(dumper);
      }
    }
  }

  @Override
  public void visit(VariableDeclaratorId node) {
    LOG.trace("enter visit(VariableDeclaratorID)");

    // Skipped during the collecting walk of a unit body and inside inner classes.
    if (traverseF10) {
      LOG.trace("return from visit(VariableDeclaratorID)");
      return;
    }

    if (isInnerClass()) {
      LOG.trace("return from visit(VariableDeclaratorID)");
      return;
    }

    // Writes the name and, when present, f1 after it.
    node.f0.accept(dumper);

    if (node.f1.present())
      node.f1.accept(dumper);

    // Inside an updatable block the plain name is also kept for the getter and setter.
    if (fromUpdatableBlock)
      dataMemberName = node.f0.accept(stringVisitor, null);

    LOG.trace("return from visit(VariableDeclaratorID)");
  }

  void visitDefaultFeatureAndAnchorFeature(RegularFeatureDeclarationWrapper featureDeclaration) {
    // Acts only while writing a class body with isFeatureList raised; the anchor is appended to
    // featureList, kept as anchorName, registered with the extractor and written to the compile
    // objects.
    if (dumper != null) {
      if (isFeatureList) {
        // write anchor feature
        featureList.add(featureDeclaration.getAnchorFeatureName().toString());
        // get anchor name from declaration
        anchorName = featureDeclaration.getAnchorFeatureName().toString();
        fe.addFeatureList(myFeatureName, featureList);
        compileObjectWriter.writeFeatureList(featureList, myFeatureName);
      }
    }
  }

  void writeCatchAll(String eventType, String eventIdentifier, String qualifier, String condition, String body,
      String puName) {
    // The generated method catches every Exception and prints its stack trace, so no exception
    // leaves it; the body is rewritten by replaceFeature2Pu like other units.
    printWriter.println("try { ");
    printWriter.println("if (activated)");
    printWriter.println(replaceFeature2Pu(puName, body, eventType, qualifier, eventIdentifier, condition));
    printWriter.println("} catch (Exception ex) { ");
    printWriter.println("ex.printStackTrace(); } ");
  }

  /**
   * writeClassBody is being called by public void visit( RegularFeatureDeclaration
   * node )
   *
   * @param featureDeclaration the feature declaration being processed
   */
  void writeClassBody(RegularFeatureDeclarationWrapper featureDeclaration) {
    // The class header names the domain class as superclass; the steps below must keep their order
    // because each later step reads state set by an earlier one.
    printWriter.print("public class ");
    printWriter.println(NamingHelper.getFeatureClassName(myFeatureName));

    printWriter.print(" extends ");
    printWriter.print(NamingHelper.getDomainClassName(domainUsed));
    printWriter.print(" implements Serializable ");
    printWriter.println();

    // start class definition
    printWriter.println("{");
    printWriter.println();

    // set flags
    isFeatureList = true;

    // write feature list if declared, and so which are the anchor features
    visitDefaultFeatureAndAnchorFeature(featureDeclaration);

    // The flag is lowered right after the anchor is appended, so later calls to
    // visitDefaultFeatureAndAnchorFeature do nothing.
    isFeatureList = false;

    // The domain's exceptions are checked against the exception features where those are
    // listed, in the feature package (FeaturePackageVisitor); a regular feature lists none.

    // Two separate lists for features and feature packages will be initialized
    Vector<Vector<String>> distinctFeatureLists = initFeatureList();

    // write out feature instances
    writeFeatureVariables();

    // merge the exception tables of the exception features
    initExceptionTable();

    // Writing the feature fields before this fills exceptionFeaturesInOrder, which
    // initExceptionTable has already used to combine the exception tables.
    writePackageVariables();

    // Processing LocalDomain
    writeLocalDomain(featureDeclaration.getLocalDomainDeclaration());

    // collect the casting detail before writeExternalConstructor
    castingDetail.clear();
    // The casting detail must be collected before the external constructor, whose parameter types
    // take it into account; the local domain written just before has set currentLdvList.
    featureDeclaration.getCastingList().accept(this);

    // write out external constructor
    writeExternalConstructor(featureDeclaration, distinctFeatureLists.elementAt(0), distinctFeatureLists.elementAt(1),
        castingDetail);

    // write out internal constructor
    writeInternalConstructor(featureDeclaration);

    // write updatable data member;
    writeUpdatableBlock(featureDeclaration.getUpdatableBlock());

    // Resources are walked after the updatable block; their cleanup methods feed the finalizer
    // generated below.
    writeResourceBlock(featureDeclaration.getResources());

    printWriter.println("/***********************************/");

    // Writing the unit methods fills proceedToList and the dumper's resume handler names, which
    // XEvent and declareResumeHandlerUsed use afterwards.
    writeFeatureBody(featureDeclaration.getFeatureBodyOrMethodDeclaration());

    // features and feature package sendEvent methods
    writeSendEvent(distinctFeatureLists.elementAt(0), distinctFeatureLists.elementAt(1));

    writeSendLocalEvent();

    writeClone();

    // Declares the resume handler fields collected while the unit bodies were dumped.
    declareResumeHandlerUsed(dumper.getResumeHandlerNames());

    // The finalizer releases each recorded resource through its "this." field.
    fg.generateFinalizer("this.");

    // store the generated FinalizerGenerator values by feature so Finallies
    // blocks can be generated correctly
    finallyGenerator.resourcesToBeReleased.put(featureDeclaration.getFirstCurlyBracket().tokenImage,
        fg.resourceCleanupMethods);

    // No statements are written by this call.
    writeHanderDefine();

    // The source's closing brace ends the generated class.
    featureDeclaration.getLastCurlyBraket().accept(dumper);
  } // end of writeClassBody( RegularFeatureDeclarationWrapper node )

  void writeClone() {
    printWriter.println();
    printWriter.println("public Object clone() throws CloneNotSupportedException {");
    printWriter.println("return super.clone();");
    printWriter.println("}");
    printWriter.println();
  }

  void writeConsumerBody() {
    // Each pass of the consumer loop removes one event from the shared buffer and hands it to the
    // outer instance's XEvent.
    printWriter.println(
        NamingHelper.getFeatureClassName(myFeatureName) + ".this.XEvent((FL_EVENT_STEM)buffer.remove());");
  }

  // Consumer class
  void writeConsumerClass() {
    // The first lines finish the external constructor: a cached thread pool runs the consumer, and
    // the closing brace ends the constructor; the inner Consumer class follows, its loop catching
    // each exception so it keeps running.
    printWriter.println("ExecutorService threadExecuter = Executors.newCachedThreadPool();");
    printWriter.println("Consumer consumer = new Consumer(sharedBuffer);");
    printWriter.println("threadExecuter.execute(consumer);");
    printWriter.println("}");
    printWriter.println("class Consumer implements Runnable{");
    printWriter.println("private EventBuffer<FL_EVENT_STEM> buffer;");
    printWriter.println("public Consumer(EventBuffer<FL_EVENT_STEM> buffer){");
    printWriter.println("this.buffer = buffer;");
    printWriter.println("}");
    printWriter.println("public void run() {");

    printWriter.println("while(true){");
    printWriter.println("try{");
    writeConsumerBody();
    printWriter.println("}catch(Exception ex){");

    printWriter.println("ex.printStackTrace();");
    printWriter.println("}//end of catch");
    printWriter.println("}//end of while");
    printWriter.println("}//end of run");

    printWriter.println("}//end of Consumer Class");
  }

  void writeDomainInitiationStatements(String domain) {
    IntermediateInfoHandler iih = new IntermediateInfoBase64();
    PathUtility pu = new PathUtility();
    String domainPath = pu.getDomainFilePath(domain);
    @SuppressWarnings("unchecked")
    Hashtable<String, String> domainInitiationStatement = (Hashtable<String, String>) iih.infoRead(domainPath,
        "domainInitiationStatement");

    if (domainInitiationStatement != null) {
      for (Map.Entry<String, String> entry : domainInitiationStatement.entrySet()) {
        StringBuilder builder = new StringBuilder();
        // Key and value are joined with no separator, so key "x = " and value "5" give "x = 5;";
        // Hashtable order decides the statement order.
        builder.append(entry.getKey()).append(entry.getValue()).append(';');

        printWriter.println(builder.toString());
      }
    }
  }

  private void writeEventBlock(String event) {
    // When-level graphs become an if / else-if chain testing the graph's condition with its when
    // condition; the feature-level graph fills the final else, or stands alone when there are no
    // when-level graphs. Here startElseBlocks starts true and marks the first branch.
    PrecedenceListGraphForCurrentFile precedenceListGraph = new PrecedenceListGraphForCurrentFile(table);
    List<PrecedenceListGraph> whenPrecedenceListGraphs = precedenceListGraph.getWhenLevelPLG(event);
    PrecedenceListGraph featurePrecedenceListGraph = precedenceListGraph.getFeatureLevelPLG(event);

    if (whenPrecedenceListGraphs.size() > 0) {
      boolean startElseBlocks = true;

      for (PrecedenceListGraph whenPGraph : whenPrecedenceListGraphs) {
        if (event.equals(ENTER)) {
          if (startElseBlocks) {
            // Enter branch: the condition holds now, did not hold in previousState, holds in temp,
            // and the when condition holds.
            String tempEntered = EnterLeaveHelper.retrieveCurrentStateCondition(whenPGraph.getCondition().toLowerCase(),
                "temp");
            printWriter.println("if ((" + whenPGraph.getCondition() + ")" + "&& !" + EnterLeaveHelper
                .retrieveCurrentStateCondition(whenPGraph.getCondition().toLowerCase(), "previousState") + "&& "
                + tempEntered + " && (" + whenPGraph.getWhenCondition() + ")) {");
            writeWhenOnePLGBlock(event, whenPGraph);
            printWriter.println("}");
            startElseBlocks = false;
          } else {
            String tempEntered = EnterLeaveHelper.retrieveCurrentStateCondition(whenPGraph.getCondition().toLowerCase(),
                "temp");
            printWriter.println("else if ((" + whenPGraph.getCondition() + ")" + "&& !" + EnterLeaveHelper
                .retrieveCurrentStateCondition(whenPGraph.getCondition().toLowerCase(), "previousState") + "&& "
                + tempEntered + " && (" + whenPGraph.getWhenCondition() + ")) {");
            writeWhenOnePLGBlock(event, whenPGraph);
            printWriter.println("}");
          }
        } else if (event.equals(LEAVE))

        {
          if (startElseBlocks) {
            // Leave branch: the condition no longer holds but held in previousState, and the when
            // condition holds.
            printWriter.println("if (!(" + whenPGraph.getCondition() + ") && "
                + EnterLeaveHelper.retrieveCurrentStateCondition(whenPGraph.getCondition().toLowerCase(),
                    "previousState")
                + " && (" + whenPGraph.getWhenCondition() + ")) {");
            writeWhenOnePLGBlock(event, whenPGraph);
            printWriter.println("}");
            startElseBlocks = false;
          } else {
            printWriter.println(
                "else if (!(" + whenPGraph.getCondition() + ") && "
                    + EnterLeaveHelper
                        .retrieveCurrentStateCondition(whenPGraph.getCondition().toLowerCase(), "previousState")
                    + "&& (" + whenPGraph.getWhenCondition() + ")) {");
            writeWhenOnePLGBlock(event, whenPGraph);
            printWriter.println("}");
          }
        } else {
          if (startElseBlocks) {
            // Ordinary events test the graph's condition together with its when condition.
            printWriter.println(
                "if ((" + whenPGraph.getCondition() + ")&&(" + whenPGraph.getWhenCondition() + ")) {");
            writeWhenOnePLGBlock(event, whenPGraph);
            printWriter.println("}");
            startElseBlocks = false;
          } else {

            printWriter.println(
                "else if (" + "(" + whenPGraph.getCondition() + ")&&(" + whenPGraph.getWhenCondition() + ")) {");
            writeWhenOnePLGBlock(event, whenPGraph);
            printWriter.println("}");
          }
        }
      }

      printWriter.println("else {");
      writeOnePLGBlock(event, featurePrecedenceListGraph);
      printWriter.println("}");
    } else {
      writeOnePLGBlock(event, featurePrecedenceListGraph);
    }
  }

  private void writeOnePLGBlock(String event, PrecedenceListGraph plg) {
    // Declares one notskip flag per unit in the graph's first list, named feature plus unit name
    // plus notskip; each unit runs under its flag and condition, and after it runs every later
    // unit that is not among its next units has its flag cleared, so only its successors may still
    // run.
    boolean containAllCondition = false;

    for (ProgramUnitNode fNode : plg.getFplfirstlist()) {
      // A unit whose condition is exactly true switches the output to the second branch below,
      // where that unit's guard is built from the other units' conditions.
      if (fNode.getCondition().equals("true")) {
        containAllCondition = true;
      }
    }

    for (ProgramUnitNode fNode : plg.getFplfirstlist()) {
      printWriter.println("boolean " + fNode.getFeatureName() + fNode.getPUName() + "notskip = true;");
    }

    if (!containAllCondition) {
      // for program units that is not containing all condition
      for (ProgramUnitNode fNode : plg.getFplfirstlist()) {
        if (event.equals(ENTER)) {
          String tempString = EnterLeaveHelper
              .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase(), "temp");
          if (fNode.getWhenCondition() != null) {
            printWriter.println("if ((" + fNode.getWhenCondition() + ") &&" + fNode.getFeatureName() + fNode.getPUName()
                + "notskip == true &&(" + fNode.getCondition() + ")&&" + tempString + "&& !"
                + EnterLeaveHelper.retrieveCurrentStateCondition(fNode.getCondition().toLowerCase(), "previousState")
                + ") {");
          } else {
            printWriter.println("if (" + fNode.getFeatureName() + fNode.getPUName() + "notskip == true &&("
                + fNode.getCondition() + ")&&" + tempString + "&& !"
                + EnterLeaveHelper.retrieveCurrentStateCondition(fNode.getCondition().toLowerCase(), "previousState")
                + ") {");
          }

          printWriter.println("noEnterEvent = false;");
          printWriter.println(generateExecutionMethod(fNode.getActualEvent(), fNode.getConditionwithprefix(),
              fNode.getActualFeatureName(), fNode.getPUName(), fNode.getCondition()));

          // Example: first list [A, B, C] and A's next list [C]; when A runs, B gets "notskip =
          // false" and C stays enabled, while units before A are left alone because tag2 turns
          // true only at A.
          boolean tag2 = false;

          for (ProgramUnitNode fNode2 : plg.getFplfirstlist()) {
            boolean tag = true;

            if (fNode2.equals(fNode)) {
              tag2 = true;
            }

            for (ProgramUnitNode fNextNode : fNode.getNextPUList()) {
              if (fNode2.equals(fNextNode)) {
                tag = false;
              }
            }

            if (tag && tag2 && !fNode2.equals(fNode)) {
              printWriter.println(fNode2.getFeatureName() + fNode2.getPUName() + "notskip = false;");
            }
          }

          printWriter.print("}");
        } else if (event.equals(LEAVE)) {

          if (fNode.getWhenCondition() != null) {
            printWriter.println("if ((" + fNode.getWhenCondition() + ") &&" + fNode.getFeatureName() + fNode.getPUName()
                + "notskip == true && !(" + fNode.getCondition() + ") && "
                + EnterLeaveHelper.retrieveCurrentStateCondition(fNode.getCondition().toLowerCase(), "previousState")
                + ") {");
          } else {
            printWriter.println("if (" + fNode.getFeatureName() + fNode.getPUName() + "notskip == true && !("
                + fNode.getCondition() + ") && "
                + EnterLeaveHelper.retrieveCurrentStateCondition(fNode.getCondition().toLowerCase(), "previousState")
                + ") {");
          }

          printWriter.println("noLeaveEvent = false;");
          printWriter.println(generateExecutionMethod(fNode.getActualEvent(), fNode.getConditionwithprefix(),
              fNode.getActualFeatureName(), fNode.getPUName(), fNode.getCondition()));

          boolean tag2 = false;
          for (ProgramUnitNode fNode2 : plg.getFplfirstlist()) {
            boolean tag = true;
            if (fNode2.equals(fNode)) {
              tag2 = true;
            }
            for (ProgramUnitNode fNextNode : fNode.getNextPUList()) {
              if (fNode2.equals(fNextNode)) {

                tag = false;
              }
            }
            if (tag && tag2 && !fNode2.equals(fNode)) {
              printWriter.println(fNode2.getFeatureName() + fNode2.getPUName() + "notskip = false;");
            }
          }
          printWriter.print("}");
        } else {
          if (fNode.getWhenCondition() != null) {
            printWriter.println("if ((" + fNode.getWhenCondition() + ") &&" + fNode.getFeatureName() + fNode.getPUName()
                + "notskip == true &&(" + fNode.getCondition() + ")) {");
          } else {
            printWriter.println("if (" + fNode.getFeatureName() + fNode.getPUName() + "notskip == true &&("
                + fNode.getCondition() + ")) {");
          }

          printWriter.println(generateExecutionMethod(fNode.getActualEvent(), fNode.getConditionwithprefix(),
              fNode.getActualFeatureName(), fNode.getPUName(), fNode.getCondition()));
          boolean tag2 = false;
          for (ProgramUnitNode fNode2 : plg.getFplfirstlist()) {
            boolean tag = true;
            if (fNode2.equals(fNode)) {
              tag2 = true;
            }
            for (ProgramUnitNode fNextNode : fNode.getNextPUList()) {
              if (fNode2.equals(fNextNode)) {

                tag = false;
              }
            }
            if (tag && tag2 && !fNode2.equals(fNode)) {
              printWriter.println(fNode2.getFeatureName() + fNode2.getPUName() + "notskip = false;");
            }
          }
          printWriter.print("}");
        }
      }
    } else {
      // for program units that are containing all condition
      StringBuffer enterAllCondition = new StringBuffer();
      StringBuffer leaveAllCondition = new StringBuffer();

      for (ProgramUnitNode fNode : plg.getFplfirstlist()) {
        // For enter and leave, the true-condition unit runs when any other unit's condition just
        // entered or just left; these buffers build that disjunction.
        if (!fNode.getCondition().equals("true")) {
          if (event.equals(ENTER)) {
            String tempString = EnterLeaveHelper
                .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "temp");
            enterAllCondition.append("((" + fNode.getCondition() + ")&& " + tempString + "&& !"
                + EnterLeaveHelper
                    .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "previousState")
                + ")||");
          } else if (event.equals(LEAVE)) {
            leaveAllCondition.append("(!(" + fNode.getCondition() + ") && "
                + EnterLeaveHelper
                    .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "previousState")
                + ")||");
          }

        }
      }

      // Removes the trailing "||"; a buffer holding only that separator or nothing is left as is.
      if (enterAllCondition.length() > 2) {
        enterAllCondition.delete(enterAllCondition.length() - 2, enterAllCondition.length());
      }

      if (leaveAllCondition.length() > 2) {
        leaveAllCondition.delete(leaveAllCondition.length() - 2, leaveAllCondition.length());
      }

      for (ProgramUnitNode fNode : plg.getFplfirstlist()) {
        if (event.equals(ENTER)) {
          if (fNode.getCondition().equals("true")) {

            // With no other condition to test, the true-condition unit of an enter or leave graph
            // gets no block at all.
            if (enterAllCondition.toString().length() > 0) {
              if (fNode.getWhenCondition() != null) {
                printWriter.println("if (" + fNode.getFeatureName() + fNode.getPUName() + "notskip == true &&("
                    + enterAllCondition.toString() + ") && (" + fNode.getWhenCondition() + ")) {");
              } else {
                printWriter.println("if (" + fNode.getFeatureName() + fNode.getPUName() + "notskip == true &&("
                    + enterAllCondition.toString() + ")) {");
              }

              printWriter.println("noEnterEvent = false;");
              printWriter.println(generateExecutionMethod(fNode.getActualEvent(), fNode.getConditionwithprefix(),
                  fNode.getActualFeatureName(), fNode.getPUName(), fNode.getCondition()));
              boolean tag2 = false;
              for (ProgramUnitNode fNode2 : plg.getFplfirstlist()) {
                boolean tag = true;

                if (fNode2.equals(fNode)) {
                  tag2 = true;
                }

                for (ProgramUnitNode fNextNode : fNode.getNextPUList()) {
                  if (fNode2.equals(fNextNode)) {
                    tag = false;
                  }
                }

                if (tag && tag2 && !fNode2.equals(fNode)) {
                  printWriter.println(fNode2.getFeatureName() + fNode2.getPUName() + "notskip = false;");
                }
              }

              printWriter.print("}");
            }
          } else {

            String tempString = EnterLeaveHelper
                .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "temp");
            if (fNode.getWhenCondition() != null) {
              printWriter.println(
                  "if ((" + fNode.getWhenCondition() + ") &&" + fNode.getFeatureName() + fNode.getPUName()
                      + "notskip == true &&(" + fNode.getCondition() + ")&& " + tempString + " && !"
                      + EnterLeaveHelper
                          .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "previousState")
                      + ") {");
            } else {
              printWriter.println("if (" + fNode.getFeatureName() + fNode.getPUName() + "notskip == true &&("
                  + fNode.getCondition() + ")&& " + tempString + " && !"
                  + EnterLeaveHelper
                      .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "previousState")
                  + ") {");
            }
            printWriter.println("noEnterEvent = false;");
            printWriter.println(generateExecutionMethod(fNode.getActualEvent(), fNode.getConditionwithprefix(),
                fNode.getActualFeatureName(), fNode.getPUName(), fNode.getCondition()));
            boolean tag2 = false;
            for (ProgramUnitNode fNode2 : plg.getFplfirstlist()) {
              boolean tag = true;
              if (fNode2.equals(fNode)) {
                tag2 = true;
              }
              for (ProgramUnitNode fNextNode : fNode.getNextPUList()) {
                if (fNode2.equals(fNextNode)) {

                  tag = false;
                }
              }
              if (tag && tag2 && !fNode2.equals(fNode)) {
                printWriter.println(fNode2.getFeatureName() + fNode2.getPUName() + "notskip = false;");
              }
            }
            printWriter.print("}");
          }

        } else if (event.equals(LEAVE)) {
          if (fNode.getCondition().equals("true")) {

            if (leaveAllCondition.toString().length() > 0) {
              if (fNode.getWhenCondition() != null) {
                printWriter.println("if ((" + fNode.getWhenCondition() + ") &&" + fNode.getFeatureName()
                    + fNode.getPUName() + "notskip == true &&(" + leaveAllCondition.toString() + ")) {");
              } else {
                printWriter.println("if (" + fNode.getFeatureName() + fNode.getPUName() + "notskip == true &&("
                    + leaveAllCondition.toString() + ")) {");
              }

              printWriter.println("noLeaveEvent = false;");
              printWriter.println(generateExecutionMethod(fNode.getActualEvent(), fNode.getConditionwithprefix(),
                  fNode.getActualFeatureName(), fNode.getPUName(), fNode.getCondition()));
              boolean tag2 = false;
              for (ProgramUnitNode fNode2 : plg.getFplfirstlist()) {
                boolean tag = true;
                if (fNode2.equals(fNode)) {
                  tag2 = true;
                }
                for (ProgramUnitNode fNextNode : fNode.getNextPUList()) {
                  if (fNode2.equals(fNextNode)) {

                    tag = false;
                  }
                }
                if (tag && tag2 && !fNode2.equals(fNode)) {
                  printWriter.println(fNode2.getFeatureName() + fNode2.getPUName() + "notskip = false;");
                }
              }
              printWriter.print("}");
            }
          } else {
            if (fNode.getWhenCondition() != null) {
              printWriter.println("if ((" + fNode.getWhenCondition() + ") &&" + fNode.getFeatureName() + fNode.getPUName()
                  + "notskip == true && !(" + fNode.getCondition() + ") && "
                  + EnterLeaveHelper
                      .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "previousState")
                  + ") {");
            } else {
              printWriter.println("if (" + fNode.getFeatureName() + fNode.getPUName() + "notskip == true && !("
                  + fNode.getCondition() + ") && "
                  + EnterLeaveHelper.retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true",
                      "previousState")
                  + ") {");
            }
            printWriter.println("noLeaveEvent = false;");
            printWriter.println(generateExecutionMethod(fNode.getActualEvent(), fNode.getConditionwithprefix(),
                fNode.getActualFeatureName(), fNode.getPUName(), fNode.getCondition()));
            boolean tag2 = false;
            for (ProgramUnitNode fNode2 : plg.getFplfirstlist()) {
              boolean tag = true;
              if (fNode2.equals(fNode)) {
                tag2 = true;
              }
              for (ProgramUnitNode fNextNode : fNode.getNextPUList()) {
                if (fNode2.equals(fNextNode)) {

                  tag = false;
                }
              }
              if (tag && tag2 && !fNode2.equals(fNode)) {
                printWriter.println(fNode2.getFeatureName() + fNode2.getPUName() + "notskip = false;");
              }
            }
            printWriter.print("}");
          }
        } else {
          // For ordinary events the true condition is written directly into the guard.
          if (fNode.getWhenCondition() != null) {
            printWriter.println("if ((" + fNode.getWhenCondition() + ") &&" + fNode.getFeatureName() + fNode.getPUName()
                + "notskip == true &&(" + fNode.getCondition() + ")) {");
          } else {
            printWriter.println("if (" + fNode.getFeatureName() + fNode.getPUName() + "notskip == true &&("
                + fNode.getCondition() + ")) {");
          }
          printWriter.println(generateExecutionMethod(fNode.getActualEvent(), fNode.getConditionwithprefix(),
              fNode.getActualFeatureName(), fNode.getPUName(), fNode.getCondition()));
          boolean tag2 = false;
          for (ProgramUnitNode fNode2 : plg.getFplfirstlist()) {
            boolean tag = true;
            if (fNode2.equals(fNode)) {
              tag2 = true;
            }
            for (ProgramUnitNode fNextNode : fNode.getNextPUList()) {
              if (fNode2.equals(fNextNode)) {

                tag = false;
              }
            }
            if (tag && tag2 && !fNode2.equals(fNode)) {
              printWriter.println(fNode2.getFeatureName() + fNode2.getPUName() + "notskip = false;");
            }
          }
          printWriter.print("}");
        }
      }
    }
  }

  private void writeWhenOnePLGBlock(String event, PrecedenceListGraph plg) {
    // Works like writeOnePLGBlock but first stores each unit's when condition in
    // "<feature><unit>WhenCondtionResult", so every unit's when test is evaluated once, before any
    // unit runs.
    boolean containAllCondition = false;

    for (ProgramUnitNode fNode : plg.getFplfirstlist()) {
      if (fNode.getCondition().equals("true")) {
        containAllCondition = true;
      }
    }

    for (ProgramUnitNode fNode : plg.getFplfirstlist()) {
      printWriter.println("boolean " + fNode.getFeatureName() + fNode.getPUName() + "notskip = true;");

      if (fNode.getWhenCondition() != null) {
        printWriter.println("boolean " + fNode.getFeatureName() + fNode.getPUName()
            + "WhenCondtionResult = " + fNode.getWhenCondition() + ";");
      }
    }

    if (containAllCondition) {
      StringBuffer enterAllCondition = new StringBuffer();
      StringBuffer leaveAllCondition = new StringBuffer();

      for (ProgramUnitNode fNode : plg.getFplfirstlist()) {
        if (!fNode.getCondition().equals("true")) {
          if (event.equals(ENTER)) {
            String tempString = EnterLeaveHelper
                .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "temp");
            enterAllCondition.append("(" + fNode.getCondition() + "&&" + tempString + "&& !"
                + EnterLeaveHelper
                    .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "previousState")
                + ")||");
          } else if (event.equals(LEAVE)) {
            leaveAllCondition.append("(!(" + fNode.getCondition() + ") && "
                + EnterLeaveHelper
                    .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "previousState")
                + ")||");
          }
        }
      }

      if (enterAllCondition.length() > 2) {
        enterAllCondition.delete(enterAllCondition.length() - 2, enterAllCondition.length());
      }

      if (leaveAllCondition.length() > 2) {
        leaveAllCondition.delete(leaveAllCondition.length() - 2, leaveAllCondition.length());
      }

      int index = 0;
      boolean flag = false;

      for (ProgramUnitNode fNode : plg.getFplfirstlist()) {
        if (index <= plg.getFplfirstlist().size()) {
          ProgramUnitNode fNode2;

          if ((index - 1) == -1) {
            flag = false;
          } else {
            fNode2 = plg.getFplfirstlist().get(index - 1);

            if ((fNode.getWhenCondition() != null) && (fNode2.getWhenCondition() != null)) {
              // Splitting on "_condition()" cuts at "_condition" because "()" is an empty regex
              // group; "this.get_check_0_condition()" and "this.get_check_1_condition()" both
              // reduce to "this.get_check", so the second branch is written as else and only one
              // when branch of a unit runs.
              String condition1 = fNode.getWhenCondition().split("_condition()")[0];
              int j = condition1.lastIndexOf("_");

              condition1 = condition1.substring(0, j);

              String condition2 = fNode2.getWhenCondition().split("_condition()")[0];
              int i = condition2.lastIndexOf("_");

              condition2 = condition2.substring(0, i);

              if (condition1.equals(condition2)) {
                flag = true;
              } else {
                flag = false;
              }
            } else {
              flag = false;
            }
          }
        }

        index++;

        if (event.equals(ENTER)) {

          if (fNode.getCondition().equals("true")) {
            if (enterAllCondition.toString().length() > 0) {
              if (flag) {
                printWriter.print("else ");
              }

              // For a true-condition unit the guard uses the disjunction of the other units' enter
              // conditions, together with the unit's stored when result.
              printWriter.println("if (" + generateWhenCondtionFormula(fNode) + fNode.getFeatureName()
                  + fNode.getPUName() + "notskip == true &&(" + enterAllCondition.toString() + ")) {");
              printWriter.println("noEnterEvent = false;");
              generateWhenConditonBody(fNode, plg);
              printWriter.print("}");
            }
          } else {
            if (flag) {
              printWriter.print("else ");
            }

            String tempString = EnterLeaveHelper
                .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "temp");
            printWriter.println("if (" + generateWhenCondtionFormula(fNode) + fNode.getFeatureName()
                + fNode.getPUName() + "notskip == true &&(" + fNode.getCondition() + ")&&" + tempString + "&& !"
                + EnterLeaveHelper
                    .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "previousState")
                + ") {");
            printWriter.println("noEnterEvent = false;");
            generateWhenConditonBody(fNode, plg);
            printWriter.print("}");
          }
        } else if (event.equals(LEAVE)) {

          if (fNode.getCondition().equals("true")) {
            if (leaveAllCondition.toString().length() > 0) {
              if (flag) {
                printWriter.print("else ");
              }

              printWriter.println("if (" + generateWhenCondtionFormula(fNode) + fNode.getFeatureName()
                  + fNode.getPUName() + "notskip == true &&(" + leaveAllCondition.toString() + ")) {");
              printWriter.println("noLeaveEvent = false;");
              generateWhenConditonBody(fNode, plg);
              printWriter.print("}");
            }
          } else {
            if (flag) {
              printWriter.print("else ");
            }

            printWriter.println("if (" + generateWhenCondtionFormula(fNode) + fNode.getFeatureName()
                + fNode.getPUName() + "notskip == true && !(" + fNode.getCondition() + ") && "
                + EnterLeaveHelper
                    .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase() + "&&true", "previousState")
                + ") {");
            printWriter.println("noLeaveEvent = false;");
            generateWhenConditonBody(fNode, plg);
            printWriter.print("}");
          }
        } else {
          if (flag) {
            printWriter.print("else ");
          }

          printWriter.println("if (" + generateWhenCondtionFormula(fNode) + fNode.getFeatureName() + fNode.getPUName()
              + "notskip == true &&(" + fNode.getCondition() + ")) {");
          generateWhenConditonBody(fNode, plg);
          printWriter.print("}");
        }
      }
    } else {
      // for program units that are not containing all condition
      int index = 0;
      boolean flag = false;

      for (ProgramUnitNode fNode : plg.getFplfirstlist()) {
        if (index <= plg.getFplfirstlist().size()) {
          ProgramUnitNode fNode2;

          if ((index - 1) == -1) {
            flag = false;
          } else {
            fNode2 = plg.getFplfirstlist().get(index - 1);
            if ((fNode.getWhenCondition() != null) && (fNode2.getWhenCondition() != null)) {
              String condition1 = fNode.getWhenCondition().split("_condition()")[0];
              int j = condition1.lastIndexOf("_");
              condition1 = condition1.substring(0, j);
              String condition2 = fNode2.getWhenCondition().split("_condition()")[0];
              int i = condition2.lastIndexOf("_");
              condition2 = condition2.substring(0, i);
              if (condition1.equals(condition2)) {
                flag = true;
              }

              else {
                flag = false;
              }
            } else {
              flag = false;
            }
          }
        }
        index++;

        if (event.equals(ENTER)) {
          if (flag) {
            printWriter.print("else ");
          }

          String tempString = EnterLeaveHelper
              .retrieveCurrentStateCondition(fNode.getCondition().toLowerCase(), "temp");
          printWriter.println("if (" + generateWhenCondtionFormula(fNode) + fNode.getFeatureName() + fNode.getPUName()
              + "notskip == true &&(" + fNode.getCondition() + ")&& " + tempString + "&&!"
              + EnterLeaveHelper.retrieveCurrentStateCondition(fNode.getCondition().toLowerCase(), "previousState")
              + ") {");

          printWriter.println("noEnterEvent = false;");
          generateWhenConditonBody(fNode, plg);
          printWriter.print("}");
        } else if (event.equals(LEAVE)) {
          if (flag) {
            printWriter.print("else ");
          }

          printWriter.println("if (" + generateWhenCondtionFormula(fNode) + fNode.getFeatureName() + fNode.getPUName()
              + "notskip == true && !(" + fNode.getCondition() + ") && "
              + EnterLeaveHelper.retrieveCurrentStateCondition(fNode.getCondition().toLowerCase(), "previousState")
              + ") {");

          printWriter.println("noLeaveEvent = false;");
          generateWhenConditonBody(fNode, plg);
          printWriter.print("}");
        } else {
          if (flag) {
            printWriter.print("else ");
          }

          printWriter.println("if (" + generateWhenCondtionFormula(fNode) + fNode.getFeatureName() + fNode.getPUName()
              + "notskip == true &&(" + fNode.getCondition() + ")) {");
          generateWhenConditonBody(fNode, plg);
          printWriter.print("}");
        }
      }
    }
  }

  private void generateWhenConditonBody(ProgramUnitNode fNode, PrecedenceListGraph plg) {
    // Writes the guarded call for the node, then clears the notskip flag of every later unit in
    // the first list that is not one of the node's next units.
    printWriter.println(generateExecutionMethod(fNode.getActualEvent(), fNode.getConditionwithprefix(),
        fNode.getActualFeatureName(), fNode.getPUName(), fNode.getCondition()));

    boolean tag2 = false;

    for (ProgramUnitNode fNode2 : plg.getFplfirstlist()) {
      boolean tag = true;

      if (fNode2.equals(fNode)) {
        tag2 = true;
      }

      for (ProgramUnitNode fNextNode : fNode.getNextPUList()) {
        if (fNode2.equals(fNextNode)) {
          tag = false;
        }
      }
      if (tag && tag2 && !fNode2.equals(fNode)) {
        printWriter.println(fNode2.getFeatureName() + fNode2.getPUName() + "notskip = false;");
      }
    }
  }

  private String generateWhenCondtionFormula(ProgramUnitNode fNode) {
    // With a when condition the guard starts with the stored result, such as
    // "Cruisecheck_0WhenCondtionResult &&"; without one the prefix is empty.
    if (fNode.getWhenCondition() != null) {
      return fNode.getFeatureName() + fNode.getPUName() + "WhenCondtionResult &&";
    }

    return "";
  }

  /**
   * Whether a unit of featureName belongs to the file being compiled. The exceptions found while
   * compiling it are keyed by unit name alone, so they hold for its own units only: a unit of
   * another feature keeps its feature's, though it may share a name with one here.
   */
  private boolean isOwnUnit(String featureName) {
    // Example: with feature Brake, both Brake and BrakeFeaturePackage count as own units.
    return featureName.replace("FeaturePackage", "").equals(myFeatureName);
  }

  private String generateExecutionMethod(String event, String condition, String featureName, String puName,
      String puCondition) {

    // The relation is read for the all qualifier and the node's prefixed condition, without the
    // default-relation override used in getConditionBody.
    PrecedenceRelation preRelation = table.getPrecedenceRelation(event, ALL, condition);

    ProceedToList list = new ProceedToList(featureList, myFeatureName, preRelation, proceedToList);

    Map<ProceedToHandlerInfo, List<ProceedToHandlerInfo>> proceedToHandlers = Collections
        .unmodifiableMap(list.findMatchingProceedTo(event));

    StringBuffer retString = new StringBuffer();

    // exception handling
    PuExceptions pue = compileObjectReader.getPuPuExceptions(featureName);

    // As in generateConditionBody, own units merge and use the exceptions found while compiling
    // this file.
    boolean isOwnUnit = isOwnUnit(featureName);
    if (isOwnUnit) {
      pue.merge(puexceptions); // merge in the PU localExceptions found in current program unit
    }

    ExceptionHandling handling = new ExceptionHandling(compileObjectReader, exceptionFiTable, fe, handler,
        isFeaturePackage, isGeneratingRetry, localExceptions, myFeatureName, pue, resumeList, retryList,
        terminationList);

    String getTryCatchOpen = handling.getTryCatchOpen(event, condition, puCondition, proceedToHandlers, featureName,
        puName, isOwnUnit ? puexceptions : pue);

    retString.append(getTryCatchOpen);

    // add the handler statements
    if (fe.isFeaturePackage(myFeatureName)) {
      retString.append(list.getProceedToHandlersString(event, puCondition, proceedToHandlers, compileObjectReader,
          exceptionFiTable, fe, handler, isFeaturePackage, isGeneratingRetry, localExceptions, myFeatureName, pue,
          resumeList, retryList, terminationList));
    }

    // add the method
    String getTryCatchStatements = handling.getTryCatchStatements(event, condition, featureName, puName, puCondition);

    retString.append(getTryCatchStatements);
    // Every literal "!(true)" in the assembled text is replaced by "true".
    return retString.toString().replaceAll("\\!\\(true\\)", "true");
  }

  void writeEventBufferGet() {
    printWriter.println();
    printWriter.println("public EventBuffer<FL_EVENT_STEM> getSharedBuffer(){");
    printWriter.println("return this.sharedBuffer;");
    printWriter.println("}");
  }

  void writeEventWrapper() {
    // The generated sendEvent only queues the event; the consumer thread started in the
    // constructor calls XEvent for it.
    printWriter.println("public void sendEvent( FL_EVENT_STEM e ) {");
    printWriter.println("\tsharedBuffer.add(e);");
    printWriter.println("}");
  } // end writeEventWrapper()

  void writeExceptionInfo() {
    // Runs after the class body so the resume handler names and unit exceptions are complete.
    compileObjectWriter.writeResumeHandlerInfo(myFeatureName, dumper.getResumeHandlerNames());
    compileObjectWriter.writePuException(puexceptions);
  }

  /**
   * Write the feature's external constructor.
   *
   * @param distinctFeatureList The distinct features without duplicates.
   */
  void writeExternalConstructor(RegularFeatureDeclarationWrapper featureDeclaration,
      Vector<String> distinctFeatureList, Vector<String> distinctFeaturePackageList, Map<String, String> castingDetail) {
    // Builds the constructor that takes the domain resources: the parameter list, super call and
    // assignments come from writeResourceInitialization, the local domain is walked again to
    // assign initial values, then state maps, feature instances and the consumer thread follow,
    // and writeConsumerClass closes the constructor.
    LOG.trace(
        "enter writeExternalConstructor(node={}, disinctFeatureList={}, distinctFeaturePackageList={}, castingDetail={})",
        featureDeclaration, distinctFeatureList, distinctFeaturePackageList, castingDetail);
    printWriter.print("public " + NamingHelper.getFeatureClassName(myFeatureName));
    printWriter.print("(");

    // Write resource declaration
    writeResourceInitialization(castingDetail);
    // the local domain is visited again to write its initialization inside the constructor
    featureDeclaration.getLocalDomainDeclaration().accept(this);
    LOG.debug("domainUsed: {}", domainUsed);
    // Records the initial enter and leave condition values into previousState before any event
    // arrives.
    writeCurrentStatusIntialization();
    writeFeatureInstantiation(distinctFeatureList, distinctFeaturePackageList);
    // start a serial thread
    writeConsumerClass();
    LOG.trace("return from writeExternalConstructor()");
  } // end of writeExternalConstructor()

  void writeCurrentStatusIntialization() {
    String prefix = "currentState";
    // The generated block copies previousState into a local currentState, applies one statement
    // per enter and leave condition, then makes previousState a copy of the result.
    printWriter.println("{Map<String, Boolean>" + prefix + "= new HashMap<String, Boolean>(previousState);");

    Set<String> set = new HashSet<>();
    // A set removes duplicate statements when a condition appears for both enter and leave.
    set.addAll(getPreviousCondition(prefix));
    set.addAll(getJustEntered(prefix));

    for (String s : set) {
      printWriter.println(s + ";");
    }

    printWriter.println("previousState = new HashMap<String, Boolean>(currentState);}");
  }

  void writeCurrentStatusAfterPu() {
    // for end of pu
    String prefix = "currentState";
    // Same recomputation as the initialisation; the generated XEvent returns early when no enter
    // or leave condition changed value.
    printWriter.println("{Map<String, Boolean>" + prefix + "= new HashMap<String, Boolean>(previousState);");

    Set<String> set = new HashSet<>();
    set.addAll(getPreviousCondition(prefix));
    set.addAll(getJustEntered(prefix));

    for (String s : set) {
      printWriter.println(s + ";");
    }

    printWriter.println("if(currentState.equals(previousState))return;}");
  }

  void writeCurrentStatusToTemp() {
    String prefix = "temp";
    // Recomputes the condition values into the temp map declared in XEvent, which the enter tests
    // read.
    printWriter.println(prefix + " = new HashMap<String, Boolean>(previousState);");

    Set<String> set = new HashSet<>();
    set.addAll(getPreviousCondition(prefix));
    set.addAll(getJustEntered(prefix));

    for (String s : set) {
      printWriter.println(s + ";");
    }
  }

  void writeCurrentStatusToTemp2ForLeave() {
    String prefix = "temp2";
    // After a leave fired, the values are recomputed into temp2; a change against temp makes temp
    // the new previousState and keeps both pseudo-events possible, otherwise leave is no longer
    // possible.
    printWriter.println("Map<String, Boolean>" + prefix + " = new HashMap<String, Boolean>(previousState);");

    Set<String> set = new HashSet<>();
    set.addAll(getPreviousCondition(prefix));
    set.addAll(getJustEntered(prefix));

    for (String s : set) {
      printWriter.println(s + ";");
    }

    printWriter.println(
        "if (!temp.equals(temp2)) {previousState = temp;possibleEnter = true;possibleLeave = true; }else{ possibleLeave = false;}");
  }

  void writeCurrentStatusToTemp2ForEnter() {
    String prefix = "temp2";
    // After an enter fired, temp always becomes previousState; a change against temp2 keeps both
    // pseudo-events possible, otherwise enter is no longer possible.
    printWriter.println("Map<String, Boolean>" + prefix + " = new HashMap<String, Boolean>(previousState);");

    Set<String> set = new HashSet<>();
    set.addAll(getPreviousCondition(prefix));
    set.addAll(getJustEntered(prefix));

    for (String s : set) {
      printWriter.println(s + ";");
    }

    printWriter.println(
        "previousState = temp;if (!temp.equals(temp2)) {possibleEnter = true;possibleLeave = true; }else{ possibleEnter = false;}");
  }

  void writeFeatureBody(NodeListOptional node) {

    // Unit methods are written while the feature body is walked.
    if (node.present()) {
      node.accept(this);
    }

    printWriter.println();

  }

  /**
   * Write the simple instantiation of a feature field.
   *
   * @param name The class name of the feature to be instantiated
   */
  void writeFieldInstantiation(String name) {
    // Example: name BrakeFeature gives "this._brakefeature = new BrakeFeature();".
    printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + " = new " + name + "();");
  }

  void writeFieldInstantiation(String name, String anchornames, Boolean isExecutableFeature) {
    LOG.trace("enter writeFieldInstantiation(name={}, anchornames={}, isExecutableFeature={})", name, anchornames,
        isExecutableFeature);

    IntermediateInfoBase64 iih = new IntermediateInfoBase64();
    PathUtility pu = new PathUtility();

    // Executable features other than the anchor get their own anchor, read from their feature file
    // with the trailing Feature removed, as a constructor argument; the anchor itself is skipped
    // because writeFeatureInstantiation creates it first.
    if (isExecutableFeature) { // for executablefeature
      if (!(anchornames.equalsIgnoreCase(name))) { // not an anchor feature
        // find its anchorFeature
        String filename = pu.getFeatureFilePath(name.replaceFirst("Feature$", ""));
        String anchorname = (String) iih.infoRead(filename, "anchorFeature");

        anchorname = NamingHelper.getFeatureClassName(anchorname);

        printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + " = new " + name + "( this._"
            + anchorname.toLowerCase(Locale.US) + " );");
      }

    } else
    {
      if (!(anchornames.equalsIgnoreCase(name))) { // not an anchor feature
        printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + " = new " + name + "();");
      }
    }

    LOG.trace("return from writeFieldInstantiation()");

  }

  /**
   * @param distinctFeatureList
   * @return the class names of the anchor features in the list
   */
  private List<String> getAnchorName(Vector<String> distinctFeatureList) {
    // Collects the class names of anchor features in the list, taking the name table's mapping
    // when it has one and NamingHelper's feature class name otherwise.
    FeatureListExtractor fle = new FeatureListExtractor();
    List<String> anchorname = new ArrayList<String>();

    for (String fieldVariable : distinctFeatureList) {
      Map<String, String> nameTable = compileObjectReader.getFeatureNameTable();

      if (nameTable.containsKey(fieldVariable)) {
        String name = fieldVariable;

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
   * Write the instantiation of the feature fields in the external constructor.
   */
  void writeFeatureInstantiation(Vector<String> distinctFeatureList, Vector<String> distinctFeaturePackageList) {
    // Creates the shared event buffer, then the root anchor, then each distinct feature; every
    // feature gets the same buffer, so all events go through one queue.
    LOG.trace("writeFeatureInstantiation( distinctFeatureList={}, distinctFeaturePackageList={})", distinctFeatureList,
        distinctFeaturePackageList);

    printWriter.println("sharedBuffer = new EventBuffer<FL_EVENT_STEM>();");

    // The declared anchor may itself have an anchor; the chain is followed up to the feature the
    // extractor reports as an anchor.
    String anchorname = getOriginalAnchorName(anchorName);

    writeFieldInstantiation(anchorname);

    // for field extracted feature variables
    for (String fieldVariable : distinctFeatureList) {
      Map<String, String> nameTable = compileObjectReader.getFeatureNameTable();
      FeatureListExtractor fle = new FeatureListExtractor();

      if (nameTable.containsKey(fieldVariable)) {
        // Exception features are created with no arguments; other features go through the
        // anchor-aware overload.
        if (fle.isExceptionFeature(fieldVariable)) {
          String name = nameTable.get(fieldVariable);

          writeFieldInstantiation(name);
          printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + ".sharedBuffer = sharedBuffer;");
        } else {
          String name = nameTable.get(fieldVariable);

          writeFieldInstantiation(name, anchorname, fle.isExecutableFeature(fieldVariable));
          printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + ".sharedBuffer = sharedBuffer;");
        }
      } else {
        if (fle.isExceptionFeature(fieldVariable)) {
          String name = NamingHelper.getFeatureClassName(fieldVariable);

          writeFieldInstantiation(name);
          printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + ".sharedBuffer = sharedBuffer;");
        } else {
          String name = NamingHelper.getFeatureClassName(fieldVariable);
          writeFieldInstantiation(name, anchorname, fle.isExecutableFeature(fieldVariable));
          printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + ".sharedBuffer = sharedBuffer;");
        }
      }
    }

    LOG.trace("return from writeFeatureInstantiation()");
  }

  private String getOriginalAnchorName(String anchorname) {
    // Follows anchorFeature entries from feature files until the extractor reports an anchor, then
    // returns its class name; if A names B and B is an anchor, B's class name is returned.
    LOG.trace("enter getOriginalAnchorName(anchorname={})", anchorname);
    IntermediateInfoHandler iih = new IntermediateInfoBase64();
    PathUtility pu = new PathUtility();

    while (true) {
      if (fe.isAnchorFeature(anchorname)) {
        String ret = NamingHelper.getFeatureClassName(anchorname);

        LOG.trace("return from getOriginalAnchorName() with ret: {}", ret);
        return ret;
      }

      anchorname = (String) iih.infoRead(pu.getFeatureFilePath(anchorname), "anchorFeature");
    }
  }

  void writeFeatureVariables() {
    LOG.trace("enter writeFeatureVariables()");

    // write ordinary features and feature packages
    LOG.trace("distinctGeneraFeatureSet: {}", distinctGeneralFeatureSet);
    // Writes one field per distinct feature or package, "<Class> _<class lower-case>;", with no
    // line break between fields.
    for (String featureName : distinctGeneralFeatureSet) {
      String name = getClassName(featureName);

      // Writing field declaration
      writeFieldDeclaration(name);

      // Exception features are queued by class name for initExceptionTable, which strips the
      // Feature suffix again.
      if (fe.isExceptionFeature(featureName)) {
        LOG.debug("Yimeng : Exception feature");
        exceptionFeaturesInOrder.add(NamingHelper.getFeatureClassName(featureName));
      }

      printWriter.write(";");

      // Features with a local table are noted so writeSendLocalEvent generates the local sendEvent
      // method.
      if (localTableList.containsKey(featureName)) {
        featuresWithLocalTableSet.add(featureName);
      }
    } // end of for FeatureList features

    LOG.trace("enter writeFeatureVariables()");

  } // end of writeFeatureVariables()

  void writeFieldDeclaration(String name) {
    printWriter.print(name + " _" + name.toLowerCase(Locale.US));
  }

  // for resource variable
  void writeFieldInstanceSet(String name) {
    // Assigns the parameter named "_" plus the lower-case name to the field of the same name.
    printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + " = _" + name.toLowerCase(Locale.US) + ";");
  }

  // this method is to write getter and setter method for updatableblock
  void writeGetterAndSetter(String memberName, String dataType) {
    // Example: member speed of type int gives get_speed returning this.speed and set_speed
    // assigning it.
    printWriter.print("public " + dataType + " get_" + memberName + " () {");
    printWriter.println();
    printWriter.print("return this." + memberName + ";");
    printWriter.println();
    printWriter.println("}");
    printWriter.println();
    printWriter.println();

    printWriter.print("public void set_" + memberName + " (" + dataType + " " + memberName + ") {");
    printWriter.println();
    printWriter.print("this." + memberName + " = " + memberName + ";");
    printWriter.println();
    printWriter.println("}");
    printWriter.println();
  }

  void writeHanderDefine() {
  }

  void writeImportDeclaration(RegularFeatureDeclarationWrapper featureDeclaration) {
    // Imports stored during collection are replayed now, and the DomainUsed node is walked inside
    // a comment, which also sets domainUsed.
    for (ImportDeclaration id : importDecl)
      visit(id);

    printWriter.println("/**");
    featureDeclaration.getDomainUsed().accept(this);
    printWriter.println("**/");
    printWriter.println();

    // Write some needed standard imports
    printWriter.println("import java.io.Serializable;");
    printWriter.println("import rmi.RMIService;");
    printWriter.println("import java.lang.Cloneable;");
    printWriter.println("import java.util.HashMap;");
    printWriter.println("import java.util.Map;");

    printWriter.println("import java.util.List;");
    printWriter.println("import java.util.LinkedList;");
    printWriter.println("import java.util.concurrent.Executors;");
    printWriter.println("import java.util.concurrent.ExecutorService;");
    printWriter.println();
  } // end of writeImportDeclaration( RegularFeatureDelcarationWrapper node)

  /**
   * Write the internal constructor for the feature.
   *
   * @param featureDeclaration The feature declaration to process.
   */
  void writeInternalConstructor(RegularFeatureDeclarationWrapper featureDeclaration) {
    // Parameters are one instance per name in the feature's list; a name the name table maps uses
    // its class name, otherwise "Brake" gives "BrakeFeature _brakefeature". Each parameter is
    // assigned to its field, and the local domain is walked again to assign initial values.
    LOG.trace("enter writeInternalConstructor(node={})", featureDeclaration);
    printWriter.print("public ");
    featureDeclaration.getFeatureName().accept(dumper);
    printWriter.print("Feature(");

    // write params
    Set<String> tempVec = fe.getFeatureList(myFeatureName);
    int numberOfComma = 0;

    for (String s : tempVec) {
      if (0 != numberOfComma)
        printWriter.print(", ");

      Map<String, String> nameTable = compileObjectReader.getFeatureNameTable();
      if (nameTable.containsKey(s)) {
        String name = nameTable.get(s);

        printWriter.print(name + " _" + name.toLowerCase(Locale.US));
      } else {
        printWriter.print(s + "Feature _" + s.toLowerCase(Locale.US) + "feature");
      }
      numberOfComma++;
    }
    printWriter.println(")");

    LOG.debug("[fido] writeInternalConstructor isRmiRequired? " + isRmiRequired());
    // Domains whose name contains RMI add the throws clause here as well.
    if (isRmiRequired()) {
      printWriter.print("throws RemoteException");
    }
    printWriter.println(" {");

    printWriter.println("super();");

    // write internal constructor instance variable instantiation
    for (String s : tempVec) {
      Map<String, String> nameTable = compileObjectReader.getFeatureNameTable();
      if (nameTable.containsKey(s)) {
        String name = nameTable.get(s);

        printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + " = _"
            + name.toLowerCase(Locale.US) + ";");
      } else {
        printWriter.println(THIS_UNDERSCORE + s.toLowerCase(Locale.US) + "feature = _"
            + s.toLowerCase(Locale.US) + "feature" + ";");
      }
    }
    featureDeclaration.getLocalDomainDeclaration().accept(this);

    printWriter.println("}");
    LOG.trace("return from writeInternalConstructor()");
  } // end of writeInternalConstructor(...)

  /**
   * Write the local domain declarations and record the declared domain variables.
   *
   * @param node The AST node to process.
   */
  void writeLocalDomain(NodeOptional node) {

    // Raising declaringLocalDomain makes the declarations record their variables; it is lowered
    // even when no local domain exists, so the constructors' later walks assign values.
    if (node.present()) {
      declaringLocalDomain = true;
      LOG.debug("local domain declaration detected");
      node.accept(this);
      LOG.debug("local domain varibles : {}", declaredDomainVariableTable);
      compileObjectWriter.recordDomainVariable2File(declaredDomainVariableTable);
      printWriter.println();
    }

    declaringLocalDomain = false;
  } // end of writeLocalDomain( ... )

  /**
   * Qualifiers other than "all" are tested on the event e in an if / else-if chain; "all" always
   * comes last as the else.
   */
  protected void writeLocalEventBlock(String event) {
    // Qualifier tests are built by getQualifierTest, so qualifier fields are read from the event e
    // cast to its class.
    Set<String> qualifierSet = currentLocalfiTable.getQualifierSet(event);
    boolean startElseBlocks = false;

    for (String qualifier : qualifierSet) {
      if (!ALL.equals(qualifier)) {
        if (startElseBlocks) {
          printWriter.println("\t\t\telse if (" + getQualifierTest(event, qualifier) + ")");
        } else {
          printWriter.println("\t\t\tif (" + getQualifierTest(event, qualifier) + ")");
        }

        printWriter.println(TAB3_LEFT_BRACKET);
        printWriter.println(getLocalConditionBlock(event, qualifier));
        printWriter.println(TAB3_RIGHT_BRACKET);
        startElseBlocks = true;
      }
    }

    if (qualifierSet.contains(ALL)) {
      if (startElseBlocks)
        printWriter.println("\t\t\telse");

      printWriter.println(TAB3_LEFT_BRACKET);
      printWriter.println(getLocalConditionBlock(event, ALL));
      printWriter.println(TAB3_RIGHT_BRACKET);
    }
  }

  /**
   * Write the method declaration and body for a program unit.
   *
   * @param eventType The program unit's event being processed.
   * @param qualifier The predicates code conditions.
   * @param puName    The program unit name being processed.
   */
  void writeMethod(String eventType, String eventIdentifier, PuExceptionInfo exceptionSet, String puName,
      String qualifier, String condition, String body, String enterOrLeave) {
    // Inherits anchor unit exceptions first, then writes a public synchronized method, so units
    // and the synchronized XEvent never run at once on one instance; the throws clause lists the
    // recorded exceptions, and the dumper's exceptions are cleared at the end.
    LOG.trace(
        "enter writeMethod(eventType={}, eventIdentifier={}, exceptionSet={}, puName={}, qualifier={}, condition={}, body={}, enterOrLeave={})",
        eventType, eventIdentifier, exceptionSet, puName, qualifier, condition, body, enterOrLeave);

    processPuIntegrationExceptions(body, exceptionSet, puName, eventType, condition, qualifier, enterOrLeave);

    // print out a method declaration for a program unit
    String removePrefixEventType = eventType;
    // The parameter type is the event name after its last dot, "dom.Arrive" giving "Arrive".
    if (eventType.indexOf('.') != -1) {
      String[] nameParts = eventType.split(ESCAPED_DOT);
      if (nameParts.length > 0) {
        removePrefixEventType = nameParts[nameParts.length - 1];
      }
    }
    printWriter.println("/**********************************/");
    printWriter.println("public synchronized void " + puName + "(" + removePrefixEventType + " " + eventIdentifier + ")");

    if (exceptionSet != null) {
      if (!exceptionSet.isEmpty()) {
        printWriter.print(" throws ");

        boolean needComma = false;

        for (String s : exceptionSet.getExceptions()) {
          // Semicolons become commas and one trailing comma is removed, so "A;B;" is printed as
          // "A,B".
          String theException = s.trim().replaceAll(";", ",");

          if (theException.endsWith(",")) {
            theException = theException.substring(0, theException.length() - 1);
          }

          if (needComma)
            printWriter.print(", ");
          else
            needComma = true;

          printWriter.print(theException);
        }
      }
    }

    printWriter.println("{");

    // Methods taking the common event type pass enterOrLeave to the body, so the rewriting sees
    // the pseudo-event name.
    if (eventType.trim().equalsIgnoreCase("FL_EVENT_STEM".trim())) {
      writeMethodBody(eventIdentifier, qualifier, condition, body, puName, enterOrLeave);
    } else {
      writeMethodBody(eventIdentifier, qualifier, condition, body, puName, eventType);
    }

    printWriter.println("}");

    dumper.setExceptions(null);
    LOG.trace("return from writeMethod()");
  }

  /**
   * Write a program unit method whose body is wrapped in a catch-all block.
   *
   * @param eventType The program unit's event being processed.
   * @param qualifier The predicates code conditions.
   * @param puName    The program unit name being processed.
   */
  void writeMethod(String eventIdentifier, String qualifier, String condition, String body, String puName,
      String eventType, String newEventType, PuExceptionInfo exceptionSet) {
    // Catch-all variant: not synchronized, with the parameter type given directly; here only the
    // last semicolon is removed before the others become commas, so "A;B;" also gives "A,B".
    LOG.trace("enter writeMethod(exceptionSet={})", exceptionSet);

    printWriter.println("public void " + puName + "(" + newEventType + " " + eventIdentifier + ")");

    if (exceptionSet != null) {
      if (!exceptionSet.isEmpty()) {
        printWriter.print(" throws ");

        boolean needComma = false;

        for (String s : exceptionSet.getExceptions()) {
          String theException = s.trim();

          if (theException.endsWith(";")) {
            theException = theException.substring(0, theException.length() - 1).replace(';', ',');
          }

          if (needComma)
            printWriter.print(", ");
          else
            needComma = true;

          printWriter.print(theException);
        }
      }
    }

    printWriter.println("{");
    writeCatchAll(eventType, eventIdentifier, qualifier, condition, body, puName);

    printWriter.println("}");
    LOG.trace("return from writeMethod");
  }

  void writeMethodBody(String eventIdentifier, String qualifier, String condition, String body, String puName,
      String eventType) {
    LOG.trace(
        "enter writeMethodBody(eventIdentifier={}, qualifier={}, condition={}, body={}, puName={}, eventType={})",
        eventIdentifier, qualifier, condition, body, puName, eventType);

    // Resources declared in the unit are written before the try so the finally block can release
    // them.
    dumper.printProgramUnitResourceDeclaration();

    printWriter.println("try { ");
    printWriter.println("if (activated)");
    // The rewritten body runs only while the feature is activated.
    printWriter.println(replaceFeature2Pu(puName, body, eventType, qualifier, eventIdentifier, condition));
    printWriter.println("} ");

    // The finally block comes from the dumper's cleanup lists, which hold both feature and unit
    // resources.
    FinallyGenerator finGen = new FinallyGenerator(printWriter);
    finGen.cleanupMethods = dumper.finallyGenerator.cleanupMethods;
    finGen.resourceToBeReleasedList = dumper.finallyGenerator.resourceToBeReleasedList;
    finGen.generateFinally();

    // mark up variables for release
    for (String resource : dumper.finallyGenerator.localResourceToBeReleasedList) {
      LOG.debug("> Local Resource: {}", resource);
      // Unit-local resources are removed from the dumper's shared lists so later units do not
      // release them again.
      dumper.finallyGenerator.resourceToBeReleasedList.remove(resource);
      dumper.finallyGenerator.cleanupMethods.remove(resource);
    }
    // clear the list - preperation for next program unit
    dumper.finallyGenerator.localResourceToBeReleasedList.clear();

    LOG.trace("return from writeMethodBody()");
  }

  void writePackageDeclaration() {
    // Replays the package node stored during collection; without one no package line is written.
    if (packageDeclaration != null) {
      packageDeclaration.accept(this);
    }
  }

  /**
   * Private function to write feature's core package variables and methods.
   */
  void writePackageVariables() {
    // Adds the activation flag that guards each unit body, the previousState map, the shared
    // buffer with its getter, and when_event_variable, which XEvent sets before dispatch.
    printWriter.println();
    printWriter.println("private boolean activated = true;");
    writeCurrentStateQueue();
    printWriter.println("public EventBuffer<FL_EVENT_STEM> sharedBuffer;");
    writeEventBufferGet();
    printWriter.println("public void activate() { }");
    printWriter.println("public void deactivate() { }");
    printWriter.println("public boolean isActivated() { return activated; }");
    // for passing the when_event_variable
    printWriter.println("public FL_EVENT_STEM when_event_variable;");
    printWriter.println();
  }

  void writeCurrentStateQueue() {
    printWriter.println("Map<String, Boolean> previousState = new HashMap<String, Boolean>();");
  }

  Set<String> getJustEntered(String prefix) {
    // One statement per enter condition, built by EnterLeaveHelper for the given map prefix after
    // the condition's prefix is removed; no enter qualifiers gives an empty set.
    Set<String> qualifierSet = table.getQualifierSet(ENTER);

    if (qualifierSet == null) {
      LOG.debug("qualifierSet for enter is null");
      LOG.trace("return from writeJustEntered");
      return Collections.emptySet();
    }

    Set<String> set = new HashSet<>();

    for (String qualifier : qualifierSet) {
      List<String> conditionList = table.getConditionList(ENTER, qualifier);

      for (String s : conditionList) {
        String condition = Globals.removePrefixBeforeDomain(s);

        String justEntered = EnterLeaveHelper.setCurrentStateToNewCondition(condition, prefix);

        if (set.contains(justEntered))
          continue;

        set.add(justEntered);
      }
    }

    return set;

  }

  Set<String> getPreviousCondition(String prefix) {
    // Same as getJustEntered for the leave conditions.
    Set<String> qualifierSet = table.getQualifierSet(LEAVE);

    if (qualifierSet == null) {
      return Collections.emptySet();
    }

    Set<String> set = new HashSet<>();

    for (String qualifier : qualifierSet) {
      List<String> conditionList = table.getConditionList(LEAVE, qualifier);

      for (String s : conditionList) {
        String condition = Globals.removePrefixBeforeDomain(s);

        String previousCondition = EnterLeaveHelper.setCurrentStateToNewCondition(condition, prefix);

        if (set.contains(previousCondition))
          continue;

        set.add(previousCondition);
      }
    }

    return set;
  }

  void writeResourceArgumentAndAssignment(List<String> resourcesOrderVec, Map<String, String> resourceAssignmentTable,
      Map<String, String> resourceArgumentTable, Map<String, String> castingDetail, List<String> domainsList) {
    LOG.trace(
        "enter writeResourceArgumentAndAssignment(resourcesOrderVec={}, resourceAssignmentTable={}, castingDetail={}, domainsList={})",
        resourcesOrderVec, resourceAssignmentTable, castingDetail, domainsList);

    // Parameters follow the domain's resource order, and a casting entry overrides the domain
    // type: order [car, road] with car cast to SportsCar gives "SportsCar car , Road road".
    boolean twoOrMore = false;

    for (String currentResourceIdentifier : resourcesOrderVec) {
      String type = "";

      if (castingDetail.containsKey(currentResourceIdentifier)) {
        type = castingDetail.get(currentResourceIdentifier);
      } else {
        type = resourceArgumentTable.get(currentResourceIdentifier);
      }

      // separate from the previous argument
      if (twoOrMore)
        printWriter.print(" , ");

      printWriter.print(type + " " + currentResourceIdentifier);

      twoOrMore = true;
    }

    // Closes the parameter list that writeExternalConstructor opened.
    printWriter.print(")");

    LOG.debug("[fido] writeResourceArgumentAndAssignment isRmiRequired? " + isRmiRequired());
    if (isRmiRequired()) {
      printWriter.print("throws RemoteException");
    }

    // start body
    printWriter.println(" {");

    // write super
    printWriter.println("super();");

    // Each assignment prints key, " = ", value, so "CarDomain.road" and "road" give
    // "CarDomain.road = road;"; Hashtable order decides their order.
    for (Map.Entry<String, String> entry : resourceAssignmentTable.entrySet()) {
      printWriter.println(entry.getKey() + ASSIGNMENT + entry.getValue() + ";");
    }

    // Without a domain list, the statements of domainUsed are written; with one, those of each
    // non-null domain in it.
    if (domainsList == null)
    {
      if (domainUsed != null)
        writeDomainInitiationStatements(domainUsed);
    } else {
      for (String domainName : domainsList) {
        if (domainName != null)
          writeDomainInitiationStatements(domainName);
      }
    }

    LOG.trace("return from writeResourceArfumentAndAssignment()");
  }

  void writeResourceBlock(NodeOptional node) {

    if (node.present()) {
      node.accept(this);
    }
  }

  void writeResourceInitialization(Map<String, String> castingDetail) {
    // Every domain resource v is assigned as "<DomainClass>.v = v" in the constructor.
    Map<String, String> resourceArgumentTable = this.compileObjectReader.getDomainResources(domainUsed);
    List<String> resourcesOrderVec = this.compileObjectReader.getResourcesOrderFromDomain(domainUsed);
    Hashtable<String, String> resourceAssignmentTable = new Hashtable<String, String>();
    String domainClassName = NamingHelper.getDomainClassName(domainUsed);

    for (String veriableName : resourceArgumentTable.keySet()) {
      resourceAssignmentTable.put(domainClassName + "." + veriableName, veriableName);
    }

    writeResourceArgumentAndAssignment(resourcesOrderVec, resourceAssignmentTable, resourceArgumentTable,
        castingDetail, null);

  }

  /**
   * Primary method for writing a feature's sendEvent methods.
   */
  void writeSendEvent(Vector<String> distinctFeatureList, Vector<String> distinctFeaturePackageList) {
    writeEventWrapper();
    writeXEvent(distinctFeatureList, distinctFeaturePackageList);
  }

  protected void writeSendLocalEvent() {

    // The method is written whenever any listed feature or this feature has a local table; without
    // a local table of its own the event set is empty and only the activation check is written.
    if (currentLocalfiTable != null)
      featuresWithLocalTableSet.add(myFeatureName);

    if (!featuresWithLocalTableSet.isEmpty()) {
      printWriter.println("public void sendEvent(" + getClassName(myFeatureName) + " d, FL_EVENT_STEM e)");
      printWriter.println("{");
      printWriter.println("\n\tif(activated) {");

      // Iterate over all the possible event classes
      Set<String> eventSet = currentLocalfiTable != null ? currentLocalfiTable.getEventSet()
          : Collections.<String>emptySet();

      boolean startElseBlocks = false;

      // Events are tested with instanceof in an if / else-if chain; each event's branch holds its
      // qualifier chain.
      for (String event : eventSet) {
        if (startElseBlocks)
          printWriter.println("\t\telse if ( e instanceof " + event + ") {");
        else
          printWriter.println("\t\tif ( e instanceof " + event + ") {");

        writeLocalEventBlock(event);
        startElseBlocks = true;
        printWriter.println("\t\t\t}"); // end for if or else if
      }

      printWriter.println("\t}\n");

      printWriter.println("}");
    }
  }

  void writeUpdatableBlock(NodeOptional node) {
    // The table is rebuilt on each call; members are recorded while the block is walked, then each
    // gets a getter and setter.
    if (node.present()) {
      dataMemberTable = new Hashtable<String, String>();
      node.accept(this);

      // write getter & setter for updatable data member
      if (!dataMemberTable.isEmpty()) {
        printWriter.println();
        printWriter.println();

        for (Map.Entry<String, String> entry : dataMemberTable.entrySet()) {
          writeGetterAndSetter(entry.getKey(), entry.getValue());
        }
      }
      printWriter.println();
    }
  }

  void writeXEvent(Vector<String> distinctFeatureList, Vector<String> distinctFeaturePackageList) {
    LOG.trace("enter writeXEvent()");

    // Synchronized so events are handled one at a time per instance; every listed feature and
    // package instance first gets the event as its when_event_variable.
    printWriter.println("public synchronized void XEvent(final FL_EVENT_STEM e )");
    printWriter.println("{");

    printWriter.println("this.when_event_variable = e;");

    // pass the event to each feature
    if (distinctFeatureList != null) {
      for (String fieldVariable : distinctFeatureList) {
        Map<String, String> nameTable = compileObjectReader.getFeatureNameTable();

        if (nameTable.containsKey(fieldVariable)) {
          String name = nameTable.get(fieldVariable);

          printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + ".when_event_variable = e;");
        } else {
          String name = NamingHelper.getFeatureClassName(fieldVariable);

          printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + ".when_event_variable = e;");
        }
      }
    }

    // pass the event to each feature package
    if (distinctFeaturePackageList != null) {
      for (String fieldVariable : distinctFeaturePackageList) {
        Map<String, String> nameTable = compileObjectReader.getFeatureNameTable();

        if (nameTable.containsKey(fieldVariable)) {
          String name = nameTable.get(fieldVariable);

          // Feature package fields carry an extra "package" after the lower-case class name.
          printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + "package.when_event_variable = e;");
        } else {
          String name = NamingHelper.getFeatureClassName(fieldVariable);

          printWriter.println(THIS_UNDERSCORE + name.toLowerCase(Locale.US) + "package.when_event_variable = e;");
        }
      }
    }

    // State is recorded before dispatch so enter and leave can be detected against it afterwards.
    writeCurrentStatusIntialization();

    boolean startElseBlocks = false;
    Set<String> eventSet = table.getEventSet();

    // Iterate over all the possible event classes
    for (String event : eventSet) {
      LOG.debug("event: {}", event);

      // Enter and leave are not instanceof classes; they are handled in the loop written after
      // this chain.
      if (!(ENTER.equals(event) || LEAVE.equals(event))) {
        String eventName = event;

        if (eventName.indexOf('.') != -1) {
          String[] nameParts = eventName.split(ESCAPED_DOT);
          if (nameParts.length > 0) {
            eventName = nameParts[nameParts.length - 1];
          }
        }

        if (startElseBlocks) {
          printWriter.println("\t\telse if ( e instanceof " + eventName + ") {");
        } else {
          printWriter.println("\t\tif ( e instanceof " + eventName + ") {");
        }

        // The all qualifier uses the precedence-list graphs; other qualifiers test the event's
        // fields first and then use getConditionBlock's chain.
        if (table.getQualifierSet(event).contains(ALL)) {
          writeEventBlock(eventName);
        }
        // A unit whose event carries a qualifier runs when the qualifier holds for the event.
        for (String qualifier : table.getQualifierSet(event)) {
          if (!ALL.equals(qualifier)) {
            printWriter.println("if (" + getQualifierTest(eventName, qualifier) + ") {");
            printWriter.println(getConditionBlock(event, qualifier));
            printWriter.println("}");
          }
        }
        startElseBlocks = true;
        printWriter.println("\t\t\t}"); // end for if or else if
      } else {
        LOG.debug("skip enter and leave temporally");
      }
    }

    // The catch-all for an event that matched no branch follows the instanceof chain.
    printWriter.println(CatchAllHelper.getNoEventMatched());

    // Returns early in the generated method when no enter or leave condition changed value.
    writeCurrentStatusAfterPu();
    printWriter.println("boolean possibleEnter = true; boolean possibleLeave = true;");
    printWriter.println("Map<String, Boolean> temp;");

    // The generated loop repeats leave and then enter handling until a pass fires neither, since a
    // unit run for one pseudo-event can change the conditions another depends on.
    printWriter.println("while(true){");
    printWriter.println("boolean noLeaveEvent = true;");
    printWriter.println("boolean noEnterEvent = true;");

    // temp is recomputed before the leave tests and again before the enter tests, so each sees
    // current values.
    writeCurrentStatusToTemp();

    if (eventSet.contains(LEAVE)) {
      LOG.debug("Yimeng: writing sendEvent for leave !!!!");
      printWriter.println("if(possibleLeave){");
      writeEventBlock(LEAVE);
      printWriter.println("}");

      printWriter.println("if(!noLeaveEvent){");
      writeCurrentStatusToTemp2ForLeave();
      printWriter.println("}");
    }

    writeCurrentStatusToTemp();

    if (eventSet.contains(ENTER)) {
      LOG.debug("Yimeng: writing sendEvent for enter !!!!");

      printWriter.println("if(possibleEnter){");
      writeEventBlock(ENTER);
      printWriter.println("}");

      printWriter.println("if(!noEnterEvent){");
      writeCurrentStatusToTemp2ForEnter();
      printWriter.println("}");
    }
    // Both flags are reset at the top of each pass, so the loop stops after the first pass in
    // which no branch fired.
    printWriter.println("if(noLeaveEvent && noEnterEvent) break;");
    printWriter.println("}");

    printWriter.println("}");

    LOG.trace("return from writeXEvent()");
  } // end writeXEvent()

  private boolean isInherited(String domainName) {
    Map<? extends String, ? extends String> domainTypes = this.compileObjectReader.getDomainTypes();
    // A domain counts as inherited only when its recorded type is "true", ignoring case; a missing
    // entry gives false.
    String type = domainTypes.get(domainName);
    return (type != null && type.equalsIgnoreCase("true") ? true : false);

  }
}
