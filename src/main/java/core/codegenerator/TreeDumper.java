/*
 * Walks a parsed syntax tree and writes its tokens back out as source text. In one mode it prints
 * them straight to the writer with a compacted layout; while a program unit is parsed it instead
 * collects them in buffers that rewrite the code before it is emitted. In buffered mode each token
 * joins statementBuffer until a ";", "{" or "}" token ends the statement, when casts from
 * castingDetail and domain prefixes from replaceMap are applied and the tokens move to
 * programUnitBuffer. Statements calling methods with declared exceptions, and every throw
 * statement, are wrapped in generated try/catch text that forwards the exception to a resume
 * handler. Resources marked with releaseBy become null-initialised declarations plus cleanup code
 * kept in finallyGenerator. Callers set the exceptions, program unit name and handler set before
 * visiting, then read the result through getProgramUnit or printProgramUnit, which also scan the
 * buffer for resources to release.
 */
package core.codegenerator;

import core.compileresources.FinallyGenerator;
import core.compileresources.PuExceptionInfo;
import core.compileresources.PuExceptions;
import core.compileresources.ResumeHandlerInfo;
import core.datastructure.ResumeHandlerInfoImpl;
import core.grammar.syntaxtree.AllocationExpression;
import core.grammar.syntaxtree.BlockStatement;
import core.grammar.syntaxtree.ClassType;
import core.grammar.syntaxtree.DoStatement;
import core.grammar.syntaxtree.ForStatement;
import core.grammar.syntaxtree.IfStatement;
import core.grammar.syntaxtree.NodeChoice;
import core.grammar.syntaxtree.NodeSequence;
import core.grammar.syntaxtree.NodeToken;
import core.grammar.syntaxtree.PUlevelMultiplePrecedenceLists;
import core.grammar.syntaxtree.PrimaryExpression;
import core.grammar.syntaxtree.Statement;
import core.grammar.syntaxtree.ThrowStatement;
import core.grammar.syntaxtree.WhileStatement;
import core.grammar.visitor.DepthFirstVisitor;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TreeDumper extends DepthFirstVisitor {

    /**
     * True only while the first child of an allocation expression is visited; visit(ClassType)
     * combines it with beThrowStatement to find the class a throw statement instantiates.
     */
    private boolean beAllocation;
    private boolean beThrowStatement;
    /**
     * Maps identifier tokens to type names; the primary expression that holds such a token is
     * wrapped in a cast to that type when the statement ends, unless the next token is "=". Null
     * turns casting off.
     */
    private Map<String, String> castingDetail = null;
    /**
     * Tokens of the cleanup block after releaseBy, concatenated without spaces until a ";"
     * directly after "}" ends the block.
     */
    private String cleanupMethod = "";
    private int curColumn = 1;
    private int curLine = 1;
    public String currentDomain = "";
    private PuExceptions exceptions = null;
    FinallyGenerator finallyGenerator = new FinallyGenerator();
    /**
     * True from a releaseBy token until its cleanup block ends; while set, tokens go to
     * cleanupMethod instead of statementBuffer.
     */
    private boolean isParsingCleanupMethod = false;
    /**
     * False prints each token at once; true collects tokens into statementBuffer and
     * programUnitBuffer instead.
     */
    private boolean isParsingProgramUnit = false;
    /**
     * Image of the previous token, used to detect the "}" ";" pair ending a cleanup block and to
     * name a field resource written just before releaseBy.
     */
    private String lastToken = "";
    protected PrintWriter out;
    private boolean printSpecials = false;
    /**
     * Tokens of finished statements in order; rendering puts a line break after ";", "{" and "}"
     * and a space after every other entry.
     */
    private final LinkedList<String> programUnitBuffer = new LinkedList<>();
    private String programUnitName;
    /**
     * Declarations such as "Foo r  = null;" built for releaseBy resources, waiting for
     * printProgramUnitResourceDeclaration.
     */
    private final LinkedList<String> programUnitResourceDeclaration = new LinkedList<>();
    /**
     * Maps a token image to a domain name; in buffered mode the token is written as domain "."
     * token, while an empty domain leaves it unqualified.
     */
    private HashMap<String, String> replaceMap = new HashMap<>();
    /**
     * Key under which the cleanup block being collected is stored in
     * finallyGenerator.cleanupMethods.
     */
    private String resourceToBeReleased = "";
    private Set<ResumeHandlerInfo> resumeHandlerNames;
    /**
     * When true, the next token sets the line counter to its own line, so layout starts there
     * instead of emitting breaks for all earlier lines.
     */
    private boolean startAtNextToken = true;
    /**
     * Tokens of the statement being built, together with DELIMITER markers and whole generated
     * try/catch snippets; emptied each time a ";", "{" or "}" token moves its contents into
     * programUnitBuffer.
     */
    private final LinkedList<String> statementBuffer = new LinkedList<>();
    /**
     * Class name taken from the allocation inside the current throw statement, used in its
     * generated catch clause.
     */
    String thrownException = "";

    /**
     * Marker placed at the start of each primary expression so the casting step knows where to
     * open a cast; every remaining copy is removed before tokens reach programUnitBuffer.
     */
    private static final String DELIMITER = "/*###*/";

    private static final Logger LOG = LoggerFactory.getLogger( TreeDumper.class );

    /**
     * Constructs a tree dumper that prints to {@code System.out}.
     */
    public TreeDumper() {
        // Auto-flushing writer with UTF-8 encoding; printToken additionally flushes after every
        // token.
        out = new PrintWriter(new OutputStreamWriter(System.out, StandardCharsets.UTF_8), true);
    }

    /**
     * Constructs a tree dumper that prints to the specified output stream.
     *
     * @param  output  Output stream.
     */
    @SuppressWarnings( "SameParameterValue" )
    public TreeDumper(OutputStream output) {
        out = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8), true);
    }

    /**
     * Constructs a tree dumper that prints to the specified writer.
     *
     * @param  writer  Writer.
     */
    public TreeDumper(Writer writer) {
        out = new PrintWriter(writer, true);
    }

    /**
     * Closes the try opened by writeOpenTry and appends one catch clause per exception that the
     * visitor's methods declare for this program unit; it must run after the guarded statement is
     * visited so the catch text follows that statement's tokens.
     */
    private void addCatchForResume(ResumeExceptionVisitor vistor) {
        if (vistor.hasExceptions()) {
            statementBuffer.add("}");
            for (final String methodName : vistor.getExceptionMethodNames()) {
                final PuExceptionInfo set = exceptions.getExceptions(programUnitName, methodName);
                for (final String ee : set.getExceptions()) {
                    // One entry may list several exception names separated by ";", e.g.
                    // "IOException;SQLException" yields two separate catch clauses.
                    for (final String e : ee.split(";")) {
                        final ResumeHandlerInfo rhi = new ResumeHandlerInfoImpl(exceptions.getFeatureName(), programUnitName,
                                methodName, e);
                        // Registers the handler in the shared set so it can be generated later;
                        // without a set the catch text is still produced.
                        if (resumeHandlerNames != null && !resumeHandlerNames.contains(rhi)) {
                            resumeHandlerNames.add(rhi);
                        }
                        final StringBuffer sb = new StringBuffer(73);
                        // The catch forwards to the handler instance named by createInstanceName
                        // when it exists and rethrows otherwise; the text ends with a line break
                        // because it closes with a line comment.
                        sb.append("catch( ").append(e).append(" ex){\r\n").append("if(").append(rhi.createInstanceName())
                                .append("!=null)").append(rhi.createInstanceName())
                                .append(".handle(ex);else throw ex; \r\n} // automacitally created for resume \r\n");
                        statementBuffer.add(sb.toString());
                    }
                }
            }
        }
    }

    /**
     * Clears the cach.
     */
    public void clearBuffer() {
        // Only finished statements are dropped; a statement still in statementBuffer and pending
        // resource declarations stay.
        programUnitBuffer.clear();
    }

    /**
     * Closes the writer.
     */
    public void closeWriter() {
        out.close();
    }

    /**
     * Extracts the exceptions for each statement. The exceptions depend on the methods in every statement.
     *
     * @param  node the statement to handle in recursive descent.
     */
    public void extractExceptionForStatement( final core.grammar.syntaxtree.Node node ) {
        // The exception scan runs only when exceptions are set and return method names for this
        // program unit.
        Set<String> methodName = null;
        if (exceptions != null) {
            methodName = exceptions.getAllMethodName(programUnitName);
        }
        // This separate visitor traverses the node first, so the try text enters statementBuffer
        // before any of the node's own tokens.
        final ResumeExceptionVisitor visitor = new ResumeExceptionVisitor();
        if (methodName != null) {
            visitor.setMethodName(methodName);
            node.accept(visitor);
        }
        if (visitor.hasExceptions()) {
            writeOpenTry(visitor);
        }
        // for the regular visit
        node.accept(this);
        // as last we can add the catch to the queue:
        addCatchForResume(visitor);
    }

    @SuppressWarnings( "StringConcatenationInLoop" )
    private void extractResourcesNeedToBeReleased() {
        // Collects the names of all resources that have cleanup code, then checks the finished
        // statements for each one.
        final Stack<String> stack = new Stack<>();
        final Enumeration<String> resourceList = finallyGenerator.cleanupMethods.keys();
        while (resourceList.hasMoreElements()) {
            final String resource = resourceList.nextElement();
            stack.push(resource);
        }

        while (!stack.isEmpty()) {
            final String resource = stack.pop();
            // Every occurrence of the resource as a token counts; a qualified use keeps its
            // qualifier, e.g. tokens this . con give "this.con", super . con gives currentDomain
            // followed by ".con", and db . con gives "db.con".
            for (int i = 0; i < programUnitBuffer.size(); i++) {
                if (resource.equals(programUnitBuffer.get(i))) {
                    if (i > 1 && programUnitBuffer.get(i - 1).equals(".")) {
                        if (programUnitBuffer.get(i - 2).equals("this")) {
                            finallyGenerator.resourceToBeReleasedList.add("this." + programUnitBuffer.get(i));
                        } else if (i > 1 && programUnitBuffer.get(i - 2).equals("super")) {
                            finallyGenerator.resourceToBeReleasedList.add(currentDomain + "." + programUnitBuffer.get(i));
                        } else {
                            finallyGenerator.resourceToBeReleasedList.add(programUnitBuffer.get(i - 2) + "." + programUnitBuffer.get(i));
                        }
                    } else {
                        final String[] tmp = resource.split("\\.");
                        if (tmp.length > 1 && tmp[1].equals(programUnitBuffer.get(i)) && finallyGenerator.localResourceToBeReleasedList.isEmpty() &&
                                !programUnitBuffer.get(i + 1).equals(";") && !programUnitBuffer.get(i + 1).equals("=")) {
                            finallyGenerator.resourceToBeReleasedList.add(resource);
                        }
                    }
                }
            }
        }
    }

    /**
     * Flushes the writer.
     */
    public void flushWriter() {
        out.flush();
    }

    public PuExceptions getExceptions() {
        return exceptions;
    }

    /**
     * Returns the buffer with naes adjusted to program units without print the buffer.
     *
     * @return buffer with adjusted names.
     */
    public String getProgramUnit() {
        // Renders the buffer like printProgramUnitByChoice, but into a string, and always clears
        // it.
        LOG.trace( "enter getProgramUnit()" );
        final StringBuffer sb = new StringBuffer();
        for (final String str : programUnitBuffer) {
            sb.append(str);
            if (";".equals(str) || "{".equals(str) || "}".equals(str)) {
                sb.append('\n');
            } else {
                sb.append(' ');
            }
        }
        // Must run before clearBuffer, because it reads programUnitBuffer.
        extractResourcesNeedToBeReleased();
        clearBuffer();
        LOG.trace( "return from getProgramUnit() with sb: {}", sb.toString() );
        return sb.toString();
    }

    public String getProgramUnitName() {
        return programUnitName;
    }

    public HashMap<String, String> getReplaceMap() {
        return replaceMap;
    }

    public Set<ResumeHandlerInfo> getResumeHandlerNames() {
        return resumeHandlerNames;
    }

    /**
     * Prints the program units and clears the cache.
     */
    public void printProgramUnit() {
        printProgramUnitByChoice(true);
    }

    /**
     * Prints the program units after checking variable scopes.
     *
     * @param clear {@code true} clears the buffer; otherwise it doesn't.
     */
    public void printProgramUnitByChoice(boolean clear) {
        // With clear set to false the statements stay buffered, so a later call prints them again
        // and repeats the resource scan.
        for (final String str : programUnitBuffer) {
            printToken(str);
            if (";".equals(str) || "{".equals(str) || "}".equals(str)) {
                printToken("\n");
            } else {
                printToken(" ");
            }
        }
        extractResourcesNeedToBeReleased();
        if (clear) {
            clearBuffer();
        }

    }

    /**
     * Prints the resources that need to be released.
     */
    public void printProgramUnitResourceDeclaration() {
        // Each declaration is printed on its own line; the list is emptied afterwards, so a second
        // call prints nothing until new releaseBy resources appear.
        for (final String str : programUnitResourceDeclaration) {
            printToken(str);
            printToken("\n");
        }

        programUnitResourceDeclaration.clear();
    }

    /**
     * Specifies whether or not special tokens are to be printed.
     */
    public void printSpecials(boolean printing) {
        this.printSpecials = printing;
    }

    /**
     * Prints the specified token.
     *
     * @param str The token for printing.
     */
    private void printToken(String str) {
        LOG.trace( "enter printToken(str={})", str );
        // Advances the position counters character by character so visit(NodeToken) can compare
        // them with token positions: a newline moves to column 1 of the next line, any other
        // character moves one column right.
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '\n') {
                curLine++;
                curColumn = 1;
            } else {
                curColumn++;
            }
            out.print(str.charAt(i));
        }
        out.flush();
        LOG.trace( "return from printToken()" );
    }

    /**
     * Resets the position of the toker.
     */
    public void resetPosition() {
        curColumn = 1;
        curLine = 1;
    }

    public void setCastingDetail(Map<String, String> castingDetail) {
        this.castingDetail = castingDetail;
    }

    public void setExceptions(PuExceptions exceptions) {
        this.exceptions = exceptions;
    }

    /**
     * Sets parsing the program units to {@code isParsingProgramUnit}
     */
    public void setIsParsingProgramUnit(boolean isParsingProgramUnit) {
        this.isParsingProgramUnit = isParsingProgramUnit;
    }

    public void setProgramUnitName(String programUnitName) {
        this.programUnitName = programUnitName;
    }

    public void setReplaceMap(HashMap<String, String> replaceMap) {
        this.replaceMap = replaceMap;
    }

    public void setResumeHandlerNames(Set<ResumeHandlerInfo> resumeHandlerNames) {
        this.resumeHandlerNames = resumeHandlerNames;
    }

    /**
     * Indicates that the dumper should start at the beginning of the next token.
     */
    public void startAtNextToken() {
        this.startAtNextToken = true;
    }

    @Override
    public void visit(AllocationExpression n) {
        // Only the first child is visited, and the flag is raised just for it, so visit(ClassType)
        // can tell an allocated class from other class types.
        beAllocation = true;
        n.f0.accept(this);
        beAllocation = false;
    }

    /**
     * Recursively dumps a block statement.
     */
    @Override
    public void visit(BlockStatement n) {
        LOG.trace( "enter visit(BlockStatement)" );
        Set<String> methodName = null;
        if (exceptions != null) {
            methodName = exceptions.getAllMethodName(programUnitName);
        }
        final ResumeExceptionVisitor vistor = new ResumeExceptionVisitor();
        if (methodName != null) {
            vistor.setMethodName(methodName);
            n.accept(vistor);
        }
        if (vistor.hasExceptions()) {
            writeOpenTry(vistor);
        }
        super.visit(n);
        addCatchForResume(vistor);
        LOG.trace( "return from visit(BlockStatement)" );
    }

    @Override
    public void visit(ClassType n) {
        super.visit(n);
        // Inside a throw statement the first allocated class is taken as the thrown exception,
        // e.g. throw new MyException(...) records MyException.
        if (beThrowStatement && beAllocation) {
            final StringDumpVisitor v = new StringDumpVisitor();
            thrownException = v.visit(n, null);
            // Class types allocated in X's arguments are not thrown.
            beThrowStatement = false;
        }
    }

    /**
     * Recursively dumps a token.
     */
    @Override
    public void visit(NodeToken n) {
        LOG.trace( "enter visit(NodeToken)" );
        // Tokens without a position are printed straight to the writer and skip buffering, layout
        // and lastToken.
        if (n.beginLine == -1 || n.beginColumn == -1) {
            // Token is a null token??
            printToken(n.tokenImage);
            LOG.trace( "return from visit(NodeToken)" );
            return;
        }
        // Special tokens attached to this token are visited first, so they come out ahead of it.
        if (printSpecials && n.numSpecials() > 0) {
            for (NodeToken nodeToken : n.specialTokens) {
                visit(nodeToken);
            }
        }
        // Resynchronises the line counter to this token's line so no line breaks are emitted for
        // earlier text.
        if (startAtNextToken) {
            curLine = n.beginLine;
            curColumn = 1;
            startAtNextToken = false;
            if (n.beginColumn < curColumn) {
                out.println();
            }
        }
        if (n.beginLine < curLine) {
            n.beginLine = curLine;
            n.beginColumn = curColumn + 1;
        } else if (n.beginLine == curLine && n.beginColumn < curColumn) {
            n.beginColumn = curColumn + 1;
        }

        // However many lines lie between, only one line break is written, so blank lines collapse.
        if (curLine < n.beginLine) {
            curColumn = 1;
            while (curLine < n.beginLine) {
                curLine++;
            }
            out.println();
        }

        // print only ONE space,
        // but keep the column count in step with the beginColumn values
        while (curColumn < n.beginColumn) {
            // E.g. with curColumn 5 and beginColumn 9 the loop runs four times and prints one
            // space on its last pass, leaving curColumn at 9.
            if (curColumn == n.beginColumn - 1) {
                out.print(" ");
            }
            curColumn++;
        }

        // The layout whitespace above goes to the writer in both modes; only the token text itself
        // is diverted into buffers while a program unit is parsed.
        if (!isParsingProgramUnit) {
            printToken(n.tokenImage);
        } else {
            // store string content in a buffer:
            if (";".equals(n.tokenImage) && "}".equals(lastToken)) {
                // A ";" right after "}" ends the cleanup block: its text, minus the leading
                // releaseBy, is stored for the resource and both holders are reset, and the ";"
                // then continues into the statement buffer.
                isParsingCleanupMethod = false;
                finallyGenerator.cleanupMethods.put(resourceToBeReleased,
                        cleanupMethod.replaceFirst("releaseBy", ""));
                cleanupMethod = "";
                resourceToBeReleased = "";
            }
            // The releaseBy token and every token of its block go into cleanupMethod rather than
            // statementBuffer.
            if (isParsingCleanupMethod || "releaseBy".equals(n.tokenImage)) {
                cleanupMethod += n.tokenImage;
            } else {
                if (getReplaceMap() != null && getReplaceMap().containsKey(n.tokenImage)) {
                    final String domain = getReplaceMap().get(n.tokenImage);
                    if (!"".equals(domain)) {
                        statementBuffer.add(domain);
                        statementBuffer.add(".");
                    }
                }
                statementBuffer.add(n.tokenImage);
                // Statement end: tokens are copied into a new list while casts are inserted, and
                // the list replaces the statement buffer's contents in programUnitBuffer.
                if (";".equals(n.tokenImage) || "{".equals(n.tokenImage) || "}".equals(n.tokenImage)) {
                    final List<String> list = new LinkedList<>();
                    String str, next;
                    for( final Iterator<String> iterator = statementBuffer.iterator(); iterator.hasNext(); ) {
                        str = iterator.next();
                        list.add(str);
                        // With castingDetail {x=Foo} and list DELIMITER x, next token ".": the
                        // last DELIMITER is replaced by "((" Foo ")", then ")" and "." follow,
                        // giving (( Foo ) x ) . in the output. The consumed next token is not
                        // itself checked for a cast.
                        if (castingDetail != null && castingDetail.containsKey(str)) {
                            next = iterator.next();
                            final ListIterator<String> iter = list.listIterator(list.lastIndexOf(DELIMITER));
                            iter.next();
                            iter.remove();
                            // Before "=" the marker is only removed, so an assignment target is
                            // never cast.
                            if (!"=".equals(next)) {
                                iter.add("((");
                                iter.add(castingDetail.get(str));
                                iter.add(")");
                                list.add(")");
                            }
                            list.add(next);
                        }
                    }
                    // Drops the markers of expressions that received no cast.
                    list.removeAll(Collections.singleton(DELIMITER));
                    programUnitBuffer.addAll(list);
                    statementBuffer.clear();
                }
            }
            if ("releaseBy".equals(n.tokenImage)) {
                isParsingCleanupMethod = true;
                // Resource created with new, e.g. Foo r = new Foo ( ): the name is the token
                // before "=", and the tokens before "=" form the declaration "Foo r  = null;".
                if (statementBuffer.contains("new")) {
                    // Resource
                    final StringBuilder resourceDeclaration = new StringBuilder();
                    resourceToBeReleased = statementBuffer.get(statementBuffer.indexOf("=") - 1);
                    finallyGenerator.resourceToBeReleasedList.add(resourceToBeReleased);
                    finallyGenerator.localResourceToBeReleasedList.add(resourceToBeReleased);
                    for (int i = 0; i < statementBuffer.indexOf("="); i++) {
                        resourceDeclaration.append(statementBuffer.get(i));
                        resourceDeclaration.append(' ');
                    }
                    // The type is dropped and the assignment to the resource stays.
                    for (int i = statementBuffer.indexOf("=") - 1; i > 0; i--) {
                        // Polls one token fewer than the index of "=", e.g. twice for final Foo r
                        // = ..., leaving r = new Foo ( ) in the buffer.
                        statementBuffer.poll();
                    }
                    resourceDeclaration.append(" = null;");
                    programUnitResourceDeclaration.add(resourceDeclaration.toString());
                } else {
                    // Ressource is a field.
                    final StringBuilder resourceDeclaration = new StringBuilder();
                    // Without new, the token just before releaseBy names the resource; the
                    // declaration runs up to its first occurrence and the statement tokens
                    // gathered so far are discarded.
                    resourceToBeReleased = lastToken;
                    finallyGenerator.resourceToBeReleasedList.add(lastToken);
                    finallyGenerator.localResourceToBeReleasedList.add(lastToken);

                    for (int i = 0; i <= statementBuffer.indexOf(lastToken); i++) {
                        resourceDeclaration.append(statementBuffer.get(i));
                        resourceDeclaration.append(' ');
                    }
                    resourceDeclaration.append(" = null;");
                    statementBuffer.clear();
                    programUnitResourceDeclaration.add(resourceDeclaration.toString());
                }
            }
        }
        lastToken = n.tokenImage;
        LOG.trace( "return from visit(NodeToken)" );
    }

    @Override
    public void visit(PrimaryExpression n) {
        // Marks where this expression begins in the statement buffer before its tokens arrive.
        statementBuffer.add(DELIMITER);
        super.visit(n);
    }

    @Override
    public void visit(ThrowStatement n) {
        LOG.trace( "enter visit(ThrowStatement)" );
            // Needs exceptions and resumeHandlerNames set, as both are used below without a null
            // check. The try text precedes the throw's tokens; if a child ends the statement, the
            // catch text lands in the fresh buffer and is emitted with the next statement end.
            statementBuffer.add("try{");
            n.f0.accept(this);
            // Raised only around the thrown expression so visit(ClassType) records the class
            // allocated there.
            beThrowStatement = true;
            n.f1.accept(this);
            beThrowStatement = false;
            n.f2.accept(this);
            final StringBuffer sb = new StringBuffer(115);
            LOG.debug( "exceptions: {}", exceptions);
            // The handler is keyed by the fixed method name "throw" together with the recorded
            // class name.
            final ResumeHandlerInfo rhi = new ResumeHandlerInfoImpl(exceptions.getFeatureName(), programUnitName, "throw",
                    thrownException);
            resumeHandlerNames.add(rhi);
            sb.append("}catch(").append(thrownException).append(" ex){\r\n").append("if(").append(rhi.createInstanceName())
                    .append("!=null)").append(rhi.createInstanceName())
                    .append(".handle(ex);else throw ex; \r\n} // automacitally created for resume \r\n");
            statementBuffer.add(sb.toString());
            // Cleared so the next throw statement starts without a leftover class name.
            thrownException = "";
        LOG.trace( "return from visit(ThrowStatement)" );
    }

    /**
     * add try and catch to the for statement:
     */
    @Override
    public void visit(ForStatement n) {
        // When the body's statement choice is alternative 2 the loop is dumped unchanged;
        // otherwise the header children are visited normally and only the body passes through
        // extractExceptionForStatement, so the generated try/catch surrounds the body alone.
        if (n.f8.f0.which == 2) {
            super.visit(n);
        } else {
            n.f0.accept(this);
            n.f1.accept(this);
            n.f2.accept(this);
            n.f3.accept(this);
            n.f4.accept(this);
            n.f5.accept(this);
            n.f6.accept(this);
            n.f7.accept(this);
            extractExceptionForStatement(n.f8);
        }
    }

    @Override
    public void visit(IfStatement n) {
        // Same rule as the loops: only a then-branch whose statement choice is not alternative 2
        // gets wrapped.
        if (n.f4.f0.which == 2) {
            n.f0.accept(this);
            n.f1.accept(this);
            n.f2.accept(this);
            n.f3.accept(this);
            n.f4.accept(this);
        } else {
            n.f0.accept(this);
            n.f1.accept(this);
            n.f2.accept(this);
            n.f3.accept(this);
            extractExceptionForStatement(n.f4);
        }

        // handle else
        if (n.f5.present()) {
            final NodeSequence ns = (NodeSequence) n.f5.node;
            // The first element of the else part is printed as is; the second is the branch
            // statement, which gets the same choice test as the then-branch.
            ns.elementAt(0).accept(this);
            final Statement st = (Statement) ns.elementAt(1);

            final NodeChoice nc = st.f0;
            if (nc.which == 2) {
                nc.choice.accept(this);
            } else {
                extractExceptionForStatement(nc);
            }
        }
    }

    @Override
    public void visit(DoStatement n) {
        LOG.trace( "enter visit(DoStatement)" );
        LOG.debug( "which: {}", n.f1.f0.which );
        // The body is the second child here, so it is wrapped between the first child and the
        // remaining five children, which are visited in order.
        if (n.f1.f0.which == 2) {
            super.visit(n);
        } else {
            n.f0.accept(this);
            extractExceptionForStatement(n.f1);
            n.f2.accept(this);
            n.f3.accept(this);
            n.f4.accept(this);
            n.f5.accept(this);
            n.f6.accept(this);
        }
        LOG.trace( "return from visit(DoStatement)" );
    }

    /**
     * add try and catch to the while statement while only visiting nodes
     */
    @Override
    public void visit(WhileStatement n) {
        LOG.trace( "enter visit(WhileStatement)" );
        LOG.debug( "which: {}",n.f4.f0.which );
        // Same choice test as the other loops, with the body as the fifth child.
        if (n.f4.f0.which == 2) {
            super.visit(n);
        } else {
            n.f0.accept(this);
            n.f1.accept(this);
            n.f2.accept(this);
            n.f3.accept(this);
            extractExceptionForStatement(n.f4);
        }
        LOG.trace( "return from visit(WhileStatement)" );
    }

    @Override
    public void visit(PUlevelMultiplePrecedenceLists n) {
        // Intentionally empty: this node and its children are not dumped.
    }

    /**
     * Appends an opening {@code try} for the resume handling to the statement buffer.
     * @param  visitor Provides the exception.
     */
    private void writeOpenTry( final ResumeExceptionVisitor visitor ) {
        // Each method name is followed by " & ", e.g. methods a and b give "try{ //for resume a &
        // b & "; the closing line break ends that line comment so the guarded statement's tokens
        // are not commented out.
        final StringBuffer sb = new StringBuffer(25);
        sb.append("try{ //for resume ");
        for (final String ex : visitor.getExceptionMethodNames()) {
            sb.append(ex);
            sb.append(" & ");
        }
        sb.append("\r\n");
        statementBuffer.add(sb.toString());
    }

}
