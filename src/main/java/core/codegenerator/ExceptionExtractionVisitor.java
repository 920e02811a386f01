/*
 * Walks a syntax tree depth first and records in the shared PuExceptions the exceptions each
 * program unit can raise, keyed by programUnitName, which must be set before visiting. Entries
 * come from two paths: a throw that allocates a class type records that type, and a call on a name
 * known to typeMap records the exception stored for that class and method, read from JavaLibDb or,
 * when it returns no row, from ProjectDb. typeMap starts from the declaration store's map and
 * grows with each local variable declaration. The be* flags are set while one node's children are
 * visited and are read by nested nodes, and the branches of a when statement get numbered program
 * unit names.
 */
package core.codegenerator;

import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.PuExceptions;
import core.database.JavaLibDb;
import core.database.ProjectDb;
import core.datastructure.DomainResDeclarationStore;
import core.grammar.syntaxtree.AllocationExpression;
import core.grammar.syntaxtree.ClassType;
import core.grammar.syntaxtree.ElseOnlyStatement;
import core.grammar.syntaxtree.ElseWhenStatement;
import core.grammar.syntaxtree.LocalVariableDeclaration;
import core.grammar.syntaxtree.Name;
import core.grammar.syntaxtree.Node;
import core.grammar.syntaxtree.NodeSequence;
import core.grammar.syntaxtree.NodeToken;
import core.grammar.syntaxtree.PrimaryExpression;
import core.grammar.syntaxtree.PrimaryPrefix;
import core.grammar.syntaxtree.ReferenceType;
import core.grammar.syntaxtree.ThrowStatement;
import core.grammar.syntaxtree.Type;
import core.grammar.syntaxtree.VariableDeclarator;
import core.grammar.syntaxtree.VariableDeclaratorId;
import core.grammar.syntaxtree.WhenStatement;
import core.grammar.visitor.DepthFirstVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionExtractionVisitor extends DepthFirstVisitor {
    private boolean beAllocation = false;
    private boolean beLocalVariable = false;
    private boolean bePrefix = false;
    private boolean beThrowStatement = false;
    private boolean beType = false;
    private boolean beVariableDeclarator = false;
    private final DomainResDeclarationStore drds;
    /**
     * Key under which exceptions are recorded; if it is never set, branch names are built from the
     * text "null", e.g. "null_0".
     */
    private String programUnitName;
    private final PuExceptions puExceptions;
    /**
     * Class type most recently seen inside the Type of a local variable declaration;
     * visit(VariableDeclaratorId) pairs it with the declared identifier.
     */
    private String theType = null;
    /**
     * Maps an identifier or alias to a type name; a call prefix counts as known when it appears
     * here as either a key or a value.
     */
    private final Map<String, String> typeMap = new HashMap<>();
    private static final Logger LOG = LoggerFactory.getLogger(ExceptionExtractionVisitor.class);

    public ExceptionExtractionVisitor(final PuExceptions puExceptions,
            final CompileObjectReader compileObjectReader,
            final CompileObjectWriter compileObjectWriter) {
        this.puExceptions = puExceptions;
        drds = new DomainResDeclarationStore(compileObjectReader, compileObjectWriter);
        final Map<String, String> resourceTypeMap = drds.getTypeMap();
        addTypeMap(resourceTypeMap);
    }

    /**
     * putAll replaces the value of any key already present.
     */
    public void addTypeMap(final Map<String, String> anotherTypeMap) {
        typeMap.putAll(anotherTypeMap);
    }

    public String getProgramUnitName() {
        return programUnitName;
    }

    /**
     * Runs only for a Name inside a PrimaryPrefix. The first token is the receiver, and each
     * following element is checked as a member of that same receiver, so for "a.b.c" both "b" and
     * "c" are looked up against "a".
     */
    private void processPrefixName(Name node) {
        LOG.trace("enter processPrefixName(node)");
        String className = node.f0.tokenImage;
        // The loop header does not advance the enumeration; each call to processNameElement takes
        // exactly one element.
        for (Enumeration<Node> elements = node.f1.elements(); elements.hasMoreElements();) {
            processNameElement(className, elements);
        }
        LOG.trace("return from processPrefixName()");
    }

    private void processNameElement(String className, Enumeration<Node> elements) {
        LOG.trace("enter processNameElement(className={}, elements={})", className, elements);
        Node node = elements.nextElement();
        // Elements that are not sequences are skipped, and no lookup is made for them.
        if (node instanceof NodeSequence) {
            processMethodSequence(className, node);
        }
        LOG.trace("return from processNameElement()");
    }

    private void processMethodSequence(String className, Node node) {
        LOG.trace("enter processMethodSequence(className={}, node={})", className, node);
        // Joins the token images, e.g. "." and "read" give ".read", and the leading dot is then
        // dropped, which leaves "read".
        StringBuilder methodNameSb = new StringBuilder();
        Enumeration<Node> sequenceElements = ((NodeSequence) node).elements();
        while (sequenceElements.hasMoreElements()) {
            Node element = sequenceElements.nextElement();
            if (element instanceof NodeToken) {
                methodNameSb.append(((NodeToken) element).tokenImage);
            }
        }
        String methodName = methodNameSb.toString();
        LOG.debug("methodName: {}", methodName);
        if (methodName.startsWith(".")) methodName = methodName.substring(1);

        // A lookup is made only for a receiver known as a variable (key) or as a type (value); any
        // other prefix causes no database query.
        if (typeMap.containsKey(className)
                || typeMap.containsValue(className)) {
            queryExceptionsForMethod(className, methodName);
        }
        LOG.trace("return from processMethodSequence()");
    }

    private void queryExceptionsForMethod(final String className, final String methodName) {
        LOG.trace("enter queryExceptionsForMethod(className={}, methodName={})", className, methodName);
        // A key resolves to its mapped type, and a value is used as the type itself, e.g. with
        // "in"->"InputStream", both "in" and "InputStream" resolve to "InputStream".
        String resolvedType = typeMap.get(className);
        if (resolvedType == null) resolvedType = className;
        final JavaLibDb javaLib = JavaLibDb.getDb();
        // The pattern "%." + type matches any qualified class name ending in that simple name,
        // e.g. "java.io.InputStream" for "InputStream".
        String sql = "select exceptions from classExceptionTable where className like \"%." + resolvedType + "\" and"
                + " methodName=\"" + methodName + "\"  ";
        LOG.debug(sql);
        ResultSet rs = javaLib.query(sql);
        // Stays true unless the library database yields a row; only then is the project database
        // skipped.
        boolean checkLocalClass = true;

        //add exception if result is not null
        checkLocalClass = addExceptionFromResult(methodName, rs, checkLocalClass);
        if (checkLocalClass) queryLocalExceptions(methodName, sql);
        LOG.trace("return from queryExceptionsForMethod()");
    }

    /**
     * Uses only the first column of the first row. Returns false once an exception was recorded;
     * otherwise it returns the flag passed in, also when rs is null or reading fails.
     */
    private boolean addExceptionFromResult(String methodName, ResultSet rs, boolean checkLocalClass) {
        LOG.trace("enter addExceptionFromResult(methodName={}, rs={}, checkLocalClass={})", methodName, rs, checkLocalClass);
        try {
            if (rs != null && rs.next()) {
                String theException = rs.getString(1);
                puExceptions.addException(programUnitName, theException, methodName);
                checkLocalClass = false;
            }
            if (rs != null) rs.close();
        } catch (Exception ex) {
            LOG.error("Exception", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqlEx) {
                    LOG.error("SQL exception", sqlEx);
                }
            }
        }
        LOG.trace("return from addExceptionFromResult() with checkLocalClass: {}", checkLocalClass);
        return checkLocalClass;
    }

    /**
     * Runs the same statement against the project database and, like the library lookup, records
     * at most the first row.
     */
    private void queryLocalExceptions(String methodName, String sql) {
        LOG.trace("enter queryLocalExceptions(methodName={}, sql={})", methodName, sql);
        final ProjectDb projectDb = ProjectDb.getDb();
        ResultSet projectRs = projectDb.query(sql);
        try {
            if (projectRs != null && projectRs.next()) {
                String theException = projectRs.getString(1);
                LOG.debug("theException: {}", theException);
                puExceptions.addException(programUnitName, theException, methodName);
            } else {
                LOG.debug("projectRs is either null or empty");
            }
            if (projectRs != null) projectRs.close();
        } catch (Exception ex) {
            LOG.error("Exception", ex);
        } finally {
            if (projectRs != null) {
                try {
                    projectRs.close();
                } catch (SQLException sqlEx) {
                    LOG.error("SQL exception", sqlEx);
                }
            }
        }
        LOG.trace("return from queryLocalExceptions()");
    }

    public void setProgramUnitName(final String programUnitName) {
        this.programUnitName = programUnitName;
    }

    @Override
	public void visit(final AllocationExpression node) {
        // f0 is the whole allocation, its arguments included, so the flag stays set over them.
        beAllocation = true;
        node.f0.accept(this);
        beAllocation = false;
    }

    /**
     * Children are visited first. A thrown type is recorded only inside both a throw operand and
     * an allocation, as in "throw new X(...)", and the unit's own name fills the method argument.
     * Inside a local declaration's Type, only the first token of the class type is kept in
     * theType.
     */
    @Override
	public void visit(final ClassType node) {
        super.visit(node);
        if (beThrowStatement && beAllocation) {
            StringDumpVisitor stringDumper = new StringDumpVisitor();
            String exceptionName = stringDumper.visit(node, null);
            puExceptions.addException(programUnitName, exceptionName, programUnitName);
            // Only X is thrown; class types allocated in its arguments are not.
            beThrowStatement = false;
        }
        else if (beLocalVariable && beType)
            theType = node.f0.tokenImage;
    }

    /**
     * Children are visited in field order, so the Type child has to set theType before the
     * VariableDeclaratorId that reads it.
     */
    @Override
	public void visit(final LocalVariableDeclaration node) {
        beLocalVariable = true;
        node.f0.accept(this);
        node.f1.accept(this);
        node.f2.accept(this);
        node.f3.accept(this);
        beLocalVariable = false;
    }

    @Override
	public void visit(final Name node) {
        LOG.debug("enter visit(Name)");
        LOG.debug("bePrefix: {}", bePrefix);
        LOG.debug("className: {}", node.f0.tokenImage);
        // Receiver lookups happen only inside a PrimaryPrefix; names elsewhere are only walked.
        if (bePrefix) {
            processPrefixName(node);
        }
        node.f0.accept(this);
        node.f1.accept(this);
        LOG.debug("return from visit(Name)");
    }

    @Override
	public void visit(final PrimaryExpression node) {
        node.f0.accept(this);
        node.f1.accept(this);
    }

    @Override
	public void visit(final PrimaryPrefix node) {
        bePrefix = true;
        node.f0.accept(this);
        bePrefix = false;
    }

    @Override
	public void visit(final ReferenceType node) {
        node.f0.accept(this);
    }

    /**
     * Only the thrown expression f1 is visited with the flag set, and visit(ClassType) may clear
     * the flag earlier, once the thrown type is recorded.
     */
    @Override
	public void visit(final ThrowStatement node) {
        node.f0.accept(this);
        beThrowStatement = true;
        node.f1.accept(this);
        beThrowStatement = false;
        node.f2.accept(this);
    }

    @Override
	public void visit(final Type node) {
        beType = true;
        node.f0.accept(this);
        beType = false;
    }

    @Override
	public void visit(final VariableDeclarator node) {
        beVariableDeclarator = true;
        node.f0.accept(this);
        node.f1.accept(this);
        beVariableDeclarator = false;
    }

    /**
     * Maps a local variable to its type so that later calls resolve, e.g. "File f" followed by
     * "f.delete()" looks up "delete" for "File". Declarators outside local declarations add
     * nothing.
     */
    @Override
	public void visit(final VariableDeclaratorId node) {
        node.f0.accept(this);
        node.f1.accept(this);

        if (beVariableDeclarator && beLocalVariable) {
            final String identifier = node.f0.tokenImage;
            typeMap.put(identifier, theType);
        }

    }

    /**
     * Branch number within the innermost when statement; it is package visible and shared by the
     * three when-related visits.
     */
    int counter = 0;
    @Override
    public void visit(WhenStatement n) {
        String originalProgramUnitName = programUnitName;
        int originalCounter = counter;
        counter = 0;
        programUnitName = programUnitName + "_" + counter;
        n.f5.accept(this);
        programUnitName = originalProgramUnitName;
        n.f6.accept(this);
        // The else visit appends to programUnitName without restoring it, so the base name is put
        // back after each child.
        programUnitName = originalProgramUnitName;
        n.f7.accept(this);
        // Each when statement numbers its own branches from 0; the enclosing count is put back.
        counter = originalCounter;
        programUnitName = originalProgramUnitName;
    }

    @Override
    public void visit(ElseWhenStatement n) {
        String originalProgramUnitName = programUnitName;
        // Increments before naming, so the first else-when gets 1 after the body's 0. The base
        // name is restored so that the next else-when appends to it rather than to this branch's
        // name.
        counter++;
        programUnitName = programUnitName + "_" + counter;
        n.f6.accept(this);
        programUnitName = originalProgramUnitName;
    }

    @Override
    public void visit(ElseOnlyStatement n) {
        // Leaves programUnitName changed; the enclosing visit(WhenStatement) restores it.
        counter++;
        programUnitName = programUnitName + "_" + counter;
        n.f2.accept(this);
    }
}
