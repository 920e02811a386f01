/*
 * Turns a parsed syntax tree back into source-like text by visiting each node and joining the
 * strings its children produce. Each grammar-node visit calls accept on its children in field
 * order f0, f1 and onward and concatenates the results, in some cases with a single space between
 * parts. The generic node kinds (lists, optionals, sequences, choices) and tokens supply the
 * leaves and the list spacing. The class holds no fields, so one instance can render any number of
 * trees, and the arg parameter is only forwarded, never read. A few node kinds render only some of
 * their children, or return null instead of text.
 */
package core.codegenerator;

import core.grammar.syntaxtree.AdditiveExpression;
import core.grammar.syntaxtree.AllocationExpression;
import core.grammar.syntaxtree.AnchorFeatureDeclaration;
import core.grammar.syntaxtree.AndExpression;
import core.grammar.syntaxtree.ArgumentList;
import core.grammar.syntaxtree.Arguments;
import core.grammar.syntaxtree.ArrayDimsAndInits;
import core.grammar.syntaxtree.ArrayInitializer;
import core.grammar.syntaxtree.AssertStatement;
import core.grammar.syntaxtree.AssignmentOperator;
import core.grammar.syntaxtree.Block;
import core.grammar.syntaxtree.BlockStatement;
import core.grammar.syntaxtree.BooleanLiteral;
import core.grammar.syntaxtree.BreakStatement;
import core.grammar.syntaxtree.CastExpression;
import core.grammar.syntaxtree.CastLookahead;
import core.grammar.syntaxtree.CastingList;
import core.grammar.syntaxtree.ClassBody;
import core.grammar.syntaxtree.ClassBodyDeclaration;
import core.grammar.syntaxtree.ClassDeclaration;
import core.grammar.syntaxtree.ClassType;
import core.grammar.syntaxtree.CombinationFunctionBody;
import core.grammar.syntaxtree.CombinationFunctionDeclaration;
import core.grammar.syntaxtree.CombinationFunctionExtend;
import core.grammar.syntaxtree.CombinationFunctionMethod;
import core.grammar.syntaxtree.CombinationFunctionVariableDeclaration;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.ConditionalAndExpression;
import core.grammar.syntaxtree.ConditionalExpression;
import core.grammar.syntaxtree.ConditionalOrExpression;
import core.grammar.syntaxtree.ConstructorDeclaration;
import core.grammar.syntaxtree.ContextBody;
import core.grammar.syntaxtree.ContinueStatement;
import core.grammar.syntaxtree.DTenumBody;
import core.grammar.syntaxtree.DTenumConstant;
import core.grammar.syntaxtree.DTenumDeclaration;
import core.grammar.syntaxtree.DoStatement;
import core.grammar.syntaxtree.DomainDataTypeBody;
import core.grammar.syntaxtree.DomainDataTypeDeclaration;
import core.grammar.syntaxtree.DomainDataTypeExtends;
import core.grammar.syntaxtree.DomainDataTypeUses;
import core.grammar.syntaxtree.DomainDataTypeVariableDeclaration;
import core.grammar.syntaxtree.DomainDeclaration;
import core.grammar.syntaxtree.DomainEventDeclaration;
import core.grammar.syntaxtree.DomainExceptionDeclaration;
import core.grammar.syntaxtree.DomainResourceDeclaration;
import core.grammar.syntaxtree.DomainUsed;
import core.grammar.syntaxtree.DomainVariableDeclaration;
import core.grammar.syntaxtree.ElseOnlyStatement;
import core.grammar.syntaxtree.ElseWhenStatement;
import core.grammar.syntaxtree.EmptyStatement;
import core.grammar.syntaxtree.EnumBody;
import core.grammar.syntaxtree.EnumConstant;
import core.grammar.syntaxtree.EnumDeclaration;
import core.grammar.syntaxtree.EqualityExpression;
import core.grammar.syntaxtree.Event;
import core.grammar.syntaxtree.EventBodyDeclaration;
import core.grammar.syntaxtree.EventDeclaration;
import core.grammar.syntaxtree.EventList;
import core.grammar.syntaxtree.EventVariableDeclaration;
import core.grammar.syntaxtree.ExceptionConditionProgramUnit;
import core.grammar.syntaxtree.ExceptionContextProgramUnit;
import core.grammar.syntaxtree.ExceptionFeatureBodyDeclaration;
import core.grammar.syntaxtree.ExceptionFeatureBodyOrMethodDeclaration;
import core.grammar.syntaxtree.ExceptionFeatureDeclaration;
import core.grammar.syntaxtree.ExceptionProgramUnit;
import core.grammar.syntaxtree.ExclusiveOrExpression;
import core.grammar.syntaxtree.ExplicitConstructorInvocation;
import core.grammar.syntaxtree.Expression;
import core.grammar.syntaxtree.FeatureBodyDeclaration;
import core.grammar.syntaxtree.FeatureBodyOrMethodDeclaration;
import core.grammar.syntaxtree.FeatureDeclaration;
import core.grammar.syntaxtree.FeaturePackageDeclaration;
import core.grammar.syntaxtree.FeatureResourceDeclaration;
import core.grammar.syntaxtree.FieldDeclaration;
import core.grammar.syntaxtree.FlxBlock;
import core.grammar.syntaxtree.ForInit;
import core.grammar.syntaxtree.ForStatement;
import core.grammar.syntaxtree.ForUpdate;
import core.grammar.syntaxtree.FormalParameter;
import core.grammar.syntaxtree.FormalParameters;
import core.grammar.syntaxtree.GeneralContextDeclaration;
import core.grammar.syntaxtree.IfStatement;
import core.grammar.syntaxtree.ImportDeclaration;
import core.grammar.syntaxtree.InclusiveOrExpression;
import core.grammar.syntaxtree.Initializer;
import core.grammar.syntaxtree.InstanceOfExpression;
import core.grammar.syntaxtree.LabeledStatement;
import core.grammar.syntaxtree.Literal;
import core.grammar.syntaxtree.LocalDomainDeclaration;
import core.grammar.syntaxtree.LocalVariableDeclaration;
import core.grammar.syntaxtree.MemberSelector;
import core.grammar.syntaxtree.MethodDeclaration;
import core.grammar.syntaxtree.MethodDeclarationLookahead;
import core.grammar.syntaxtree.MethodDeclarator;
import core.grammar.syntaxtree.MultiplePrecedenceLists;
import core.grammar.syntaxtree.MultiplicativeExpression;
import core.grammar.syntaxtree.Name;
import core.grammar.syntaxtree.NameList;
import core.grammar.syntaxtree.NextEvent;
import core.grammar.syntaxtree.NextPrecedenceList;
import core.grammar.syntaxtree.NextPrecedenceListArgument;
import core.grammar.syntaxtree.Node;
import core.grammar.syntaxtree.NodeChoice;
import core.grammar.syntaxtree.NodeList;
import core.grammar.syntaxtree.NodeListOptional;
import core.grammar.syntaxtree.NodeOptional;
import core.grammar.syntaxtree.NodeSequence;
import core.grammar.syntaxtree.NodeToken;
import core.grammar.syntaxtree.NonAnchorFeatureDeclaration;
import core.grammar.syntaxtree.NonQualifyingEventVariableDeclaration;
import core.grammar.syntaxtree.NormalVariableDeclaration;
import core.grammar.syntaxtree.NullLiteral;
import core.grammar.syntaxtree.PUlevelMultiplePrecedenceLists;
import core.grammar.syntaxtree.PackageDeclaration;
import core.grammar.syntaxtree.PostfixExpression;
import core.grammar.syntaxtree.PreDecrementExpression;
import core.grammar.syntaxtree.PreIncrementExpression;
import core.grammar.syntaxtree.PrecedenceList;
import core.grammar.syntaxtree.PrecedenceListArgumentList;
import core.grammar.syntaxtree.PrimaryExpression;
import core.grammar.syntaxtree.PrimaryPrefix;
import core.grammar.syntaxtree.PrimarySuffix;
import core.grammar.syntaxtree.PrimitiveType;
import core.grammar.syntaxtree.ProgramUnit;
import core.grammar.syntaxtree.QualifyingEventVariableDeclaration;
import core.grammar.syntaxtree.QualifyingStatement;
import core.grammar.syntaxtree.RSIGNEDSHIFT;
import core.grammar.syntaxtree.RUNSIGNEDSHIFT;
import core.grammar.syntaxtree.ReferenceType;
import core.grammar.syntaxtree.RegularFeatureDeclaration;
import core.grammar.syntaxtree.RelationalExpression;
import core.grammar.syntaxtree.ResourceAllocation;
import core.grammar.syntaxtree.ResourceAllocation2;
import core.grammar.syntaxtree.ResourceCleanupMethod;
import core.grammar.syntaxtree.ResultType;
import core.grammar.syntaxtree.ReturnStatement;
import core.grammar.syntaxtree.ShiftExpression;
import core.grammar.syntaxtree.SpecificContextDeclaration;
import core.grammar.syntaxtree.Statement;
import core.grammar.syntaxtree.StatementExpression;
import core.grammar.syntaxtree.StatementExpressionList;
import core.grammar.syntaxtree.SwitchLabel;
import core.grammar.syntaxtree.SwitchStatement;
import core.grammar.syntaxtree.SynchronizedStatement;
import core.grammar.syntaxtree.TerminationModel;
import core.grammar.syntaxtree.ThrowStatement;
import core.grammar.syntaxtree.TryStatement;
import core.grammar.syntaxtree.Type;
import core.grammar.syntaxtree.TypeArgument;
import core.grammar.syntaxtree.TypeArguments;
import core.grammar.syntaxtree.TypeBound;
import core.grammar.syntaxtree.TypeDeclaration;
import core.grammar.syntaxtree.TypeParameter;
import core.grammar.syntaxtree.TypeParameters;
import core.grammar.syntaxtree.UnaryExpression;
import core.grammar.syntaxtree.UnaryExpressionNotPlusMinus;
import core.grammar.syntaxtree.UnmodifiedClassDeclaration;
import core.grammar.syntaxtree.UnmodifiedDTenumDeclaration;
import core.grammar.syntaxtree.UnmodifiedEnumDeclaration;
import core.grammar.syntaxtree.UnmodifiedEventDeclaration;
import core.grammar.syntaxtree.UnmodifiedFieldDeclaration;
import core.grammar.syntaxtree.UnmodifiedMethodDeclaration;
import core.grammar.syntaxtree.UpdatableBlock;
import core.grammar.syntaxtree.UpdatableVariableDeclaration;
import core.grammar.syntaxtree.VariableDeclarator;
import core.grammar.syntaxtree.VariableDeclaratorId;
import core.grammar.syntaxtree.VariableInitializer;
import core.grammar.syntaxtree.WhenStatement;
import core.grammar.syntaxtree.WhenlevelMultiplePrecedenceLists;
import core.grammar.syntaxtree.WhileStatement;
import core.grammar.syntaxtree.WildcardBounds;
import core.grammar.visitor.GJVisitor;

import java.util.Enumeration;

/**
 * The String result is the rendered text of the visited subtree, and the Object argument is
 * context that is passed down unchanged. Spacing is never normalized. List and sequence nodes put
 * a space before every element, and some statement nodes add spaces between their parts, so the
 * output can start with a space or contain runs of spaces. Java evaluates the operands of + left
 * to right, so children are always rendered in field order.
 */
public class StringDumpVisitor implements GJVisitor<String, Object> {
    @Override
    public String visit(AdditiveExpression n, Object arg) {
        // The two children are joined with no separator. If f1 renders a list, its elements arrive
        // already prefixed with spaces, and that is what separates the operands and operators in
        // the output text.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(AllocationExpression n, Object arg) {
        // Only f0 is visited, and its text passes through unchanged; this wrapper adds nothing of
        // its own.
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(AnchorFeatureDeclaration n, Object arg) {
        // All seven children are concatenated with no separators, so the spacing comes only from
        // what the children produce. For example, two adjacent tokens a and b render as ab.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) +
                n.f4.accept(this, arg) + n.f5.accept(this, arg) + n.f6.accept(this, arg);
    }

    @Override
    public String visit(AndExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(ArgumentList n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(Arguments n, Object arg) {
        // The three children are joined directly, so for parts a, b and c the result is abc with
        // nothing inserted.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(ArrayDimsAndInits n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(ArrayInitializer n, Object arg) {
        // The four children are joined directly, with no spaces added between them.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(AssertStatement n, Object arg) {
        // The four parts are concatenated with no separators. This differs from statements such as
        // break or if, which put a space between their parts.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(AssignmentOperator n, Object arg) {

        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(Block n, Object arg) {
        // The three parts are joined with single spaces. Children rendering as {, x; and } give {
        // x; }. An empty middle part still produces two spaces, as in {  }.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg);
    }

    @Override
    public String visit(BlockStatement n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(BooleanLiteral n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(BreakStatement n, Object arg) {
        // A space is added only after f0, and f1 and f2 are joined directly. Parts A, B and C give
        // A BC. If f1 renders empty, the result is A C.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }


    @Override
    public String visit(CastExpression n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(CastingList n, Object arg) {
        // Returns null and visits no children. A parent that joins this result with + receives the
        // literal text null, because Java string conversion renders a null reference that way.
        return null;
    }

    @Override
    public String visit(CastLookahead n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(ClassBody n, Object arg) {
        // The children are joined with no separator, unlike the Block rendering above, which
        // spaces its three parts.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }


    @Override
    public String visit(ClassBodyDeclaration n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(ClassDeclaration n, Object arg) {
        // Joins the two children directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(ClassType n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(CombinationFunctionBody n, Object arg) {
        // Rendering is the single child's text.
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(CombinationFunctionDeclaration n, Object arg) {
        // All seven children, f0 to f6, are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg)
                + n.f2.accept(this, arg) + n.f3.accept(this, arg) + n.f4.accept(this, arg) + n.f5.accept(this, arg)
                + n.f6.accept(this, arg);
    }


    @Override
    public String visit(CombinationFunctionExtend n, Object arg) {
        // The four children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg)
                + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }


    @Override
    public String visit(CombinationFunctionMethod n, Object arg) {
        // All six children are concatenated in field order with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) +
                n.f3.accept(this, arg) + n.f4.accept(this, arg) + n.f5.accept(this, arg);
    }


    @Override
    public String visit(CombinationFunctionVariableDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(CompilationUnit n, Object arg) {
        // Produces the text of f0 to f3 in order with nothing between them. Any spacing comes from
        // list children, which prefix each of their elements with a space.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(ConditionalAndExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(ConditionalExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }


    @Override
    public String visit(ConditionalOrExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(ConstructorDeclaration n, Object arg) {
        // All nine children, f0 to f8, are concatenated with no separators, so any gap between a
        // name and its parameters comes only from the children's own text.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) +
                n.f4.accept(this, arg) + n.f5.accept(this, arg) + n.f6.accept(this, arg) + n.f7.accept(this, arg) +
                n.f8.accept(this, arg);
    }

    @Override
    public String visit(ContextBody n, Object arg) {
        // Same shape as the Block rendering: three parts joined by single spaces, so an empty
        // middle part yields two adjacent spaces.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg);
    }

    @Override
    public String visit(ContinueStatement n, Object arg) {
        // Same layout as the break statement: a space after f0, then f1 and f2 joined directly.
        // Parts A, B and C give A BC.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(DomainDataTypeBody n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(DomainDataTypeDeclaration n, Object arg) {
        // All seven children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg)
                + n.f3.accept(this, arg) + n.f4.accept(this, arg) + n.f5.accept(this, arg) + n.f6.accept(this, arg);
    }

    @Override
    public String visit(DomainDataTypeExtends n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(DomainDataTypeUses n, Object arg) {
        // The three children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(DomainDataTypeVariableDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(DomainDeclaration n, Object arg) {
        // All nine children, f0 to f8, are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg)
                + n.f3.accept(this, arg) + n.f4.accept(this, arg) + n.f5.accept(this, arg)
                + n.f6.accept(this, arg) + n.f7.accept(this, arg) + n.f8.accept(this, arg);
    }

    @Override
    public String visit(DomainEventDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(DomainExceptionDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(DomainResourceDeclaration n, Object arg) {
        // The five children are joined directly in field order.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg)
                + n.f4.accept(this, arg);
    }

    @Override
    public String visit(DomainUsed n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(DomainVariableDeclaration n, Object arg) {
        // Only f0 is rendered, and its text is returned as is.
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(DoStatement n, Object arg) {
        // Each adjacent pair of parts is separated by one space except f4 and f5, which are joined
        // directly. Parts P0 to P6 therefore render as P0 P1 P2 P3 P4P5 P6.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg)
                + " " + n.f3.accept(this, arg) + " " + n.f4.accept(this, arg) + n.f5.accept(this, arg)
                + " " + n.f6.accept(this, arg);
    }

    @Override
    public String visit(DTenumBody n, Object arg) {
        // The five children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg)
                + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }

    @Override
    public String visit(DTenumConstant n, Object arg) {
        // The three children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(DTenumDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(EmptyStatement n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(EnumBody n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg)
                + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }


    @Override
    public String visit(EnumConstant n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(EnumDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(EqualityExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }


    @Override
    public String visit(Event n, Object arg) {
        // The four children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }


    @Override
    public String visit(EventBodyDeclaration n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(EventDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(EventList n, Object arg) {
        // The two renderings are held in locals in field order. The result is the same as
        // concatenating them directly.
        String s1 = n.f0.accept(this, arg);
        String s2 = n.f1.accept(this, arg);
        return s1 + s2;
    }


    @Override
    public String visit(EventVariableDeclaration n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(ExceptionConditionProgramUnit n, Object arg) {
        // All fifteen children, f0 to f14, are concatenated with no separators. The next method,
        // for a different unit kind, inserts a space between every pair instead.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) +
                n.f4.accept(this, arg) + n.f5.accept(this, arg) + n.f6.accept(this, arg) + n.f7.accept(this, arg) +
                n.f8.accept(this, arg) + n.f9.accept(this, arg) + n.f10.accept(this, arg) + n.f11.accept(this, arg) +
                n.f12.accept(this, arg) + n.f13.accept(this, arg) + n.f14.accept(this, arg);
    }


    @Override
    public String visit(ExceptionContextProgramUnit n, Object arg) {
        // The fifteen children are joined by single spaces, so fourteen spaces are always
        // inserted, even around children that render empty. For example, parts A, empty, empty, B
        // render as A   B, with three consecutive spaces.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg)
                + " " + n.f3.accept(this, arg) + " " + n.f4.accept(this, arg) + " "
                + n.f5.accept(this, arg) + " " + n.f6.accept(this, arg) + " " + n.f7.accept(this, arg)
                + " " + n.f8.accept(this, arg) + " " + n.f9.accept(this, arg) + " " + n.f10.accept(this, arg)
                + " " + n.f11.accept(this, arg) + " " + n.f12.accept(this, arg) + " " + n.f13.accept(this, arg) + " "
                + n.f14.accept(this, arg);
    }


    @Override
    public String visit(ExceptionFeatureBodyDeclaration n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(ExceptionFeatureBodyOrMethodDeclaration n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(ExceptionFeatureDeclaration n, Object arg) {
        // The ten children are joined with nine single spaces, including around children that
        // render empty.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg)
                + " " + n.f3.accept(this, arg) + " " + n.f4.accept(this, arg) + " " + n.f5.accept(this, arg) + " "
                + n.f6.accept(this, arg) + " " + n.f7.accept(this, arg) + " " + n.f8.accept(this, arg)
                + " " + n.f9.accept(this, arg);
    }


    @Override
    public String visit(ExceptionProgramUnit n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(ExclusiveOrExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(ExplicitConstructorInvocation n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(Expression n, Object arg) {
        // The two children are joined directly. Any spacing inside the expression comes from list
        // children.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(FeatureBodyDeclaration n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(FeatureBodyOrMethodDeclaration n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(FeatureDeclaration n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(FeaturePackageDeclaration n, Object arg) {
        // All fourteen children, f0 to f13, are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) + n.f4.accept(this, arg) +
                n.f5.accept(this, arg) + n.f6.accept(this, arg) + n.f7.accept(this, arg) + n.f8.accept(this, arg) + n.f9.accept(this, arg) +
                n.f10.accept(this, arg) + n.f11.accept(this, arg) + n.f12.accept(this, arg) + n.f13.accept(this, arg);
    }


    @Override
    public String visit(FeatureResourceDeclaration n, Object arg) {
        // The five children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }

    @Override
    public String visit(FieldDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    // Only the third child is rendered.
    @Override
    public String visit(FlxBlock n, Object arg) {
        return n.f2.accept(this, arg);
    }


    @Override
    public String visit(ForInit n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(FormalParameter n, Object arg) {
        // The four children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) +
                n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(FormalParameters n, Object arg) {
        // The three children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }


    @Override
    public String visit(ForStatement n, Object arg) {
        // Spaces separate the parts except between f2 and f3 and between f4 and f5, which are
        // joined directly. Parts P0 to P8 render as P0 P1 P2P3 P4P5 P6 P7 P8.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg)
                + n.f3.accept(this, arg) + " " + n.f4.accept(this, arg) + n.f5.accept(this, arg) + " " + n.f6.accept(this, arg)
                + " " + n.f7.accept(this, arg) + " " + n.f8.accept(this, arg);
    }

    @Override
    public String visit(ForUpdate n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(GeneralContextDeclaration n, Object arg) {
        // The eleven children are joined by ten single spaces. Empty children still contribute
        // their surrounding spaces, so runs of spaces can appear.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg) + " "
                + n.f3.accept(this, arg) + " " + n.f4.accept(this, arg) + " " + n.f5.accept(this, arg) + " " + n.f6.accept(this, arg) + " "
                + n.f7.accept(this, arg) + " " + n.f8.accept(this, arg) + " " + n.f9.accept(this, arg) + " " + n.f10.accept(this, arg);
    }

    @Override
    public String visit(IfStatement n, Object arg) {
        // The six parts are joined by five single spaces. For example, parts a, b, c, d, e, f give
        // a b c d e f, and an empty trailing part leaves a trailing space.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg) + " " + n.f3.accept(this, arg)
                + " " + n.f4.accept(this, arg) + " " + n.f5.accept(this, arg);
    }

    @Override
    public String visit(ImportDeclaration n, Object arg) {
        // The five children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }

    @Override
    public String visit(InclusiveOrExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(Initializer n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }


    @Override
    public String visit(InstanceOfExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(LabeledStatement n, Object arg) {
        // The three parts are joined with single spaces.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg);
    }

    @Override
    public String visit(Literal n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(LocalDomainDeclaration n, Object arg) {
        // The five children are joined directly in field order.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }

    @Override
    public String visit(LocalVariableDeclaration n, Object arg) {
        // The four parts are joined with three single spaces. If a part renders a list, its own
        // leading space adds to the inserted one.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg)
                + " " + n.f3.accept(this, arg);
    }

    @Override
    public String visit(MemberSelector n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(MethodDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }


    @Override
    public String visit(MethodDeclarationLookahead n, Object arg) {
        // The five children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }

    @Override
    public String visit(MethodDeclarator n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(MultiplePrecedenceLists n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(MultiplicativeExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(Name n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(NameList n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(NextEvent n, Object arg) {
        // f0 is rendered by its own toString rather than through accept, so no visit method of
        // this class runs for it. If f0 is a NodeToken, the text matches what visit(NodeToken)
        // would return.
        return n.f0.toString() + n.f1.accept(this, arg);
    }


    @Override
    public String visit(NextPrecedenceList n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }


    @Override
    public String visit(NextPrecedenceListArgument n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    public String visit(NodeChoice n, Object arg) {
        // Delegates to whichever alternative the parser recorded. The choice wrapper adds no text
        // or spacing of its own.
        return n.choice.accept(this, arg);
    }

    // Each element is preceded by a space.
    @Override
    public String visit(NodeList n, Object arg) {
        // Elements a and b give " a b", and the leading space is kept. A parent that adds its own
        // separator therefore produces two spaces. With no elements the loop never runs and the
        // empty string is returned.
        StringBuilder ret = new StringBuilder();
        Enumeration<Node> e = n.elements();
        while (e.hasMoreElements()) {
            ret.append((char) 32);
            // StringBuilder appends a null element result as the text null.
            ret.append(e.nextElement().accept(this, arg));
        }
        return ret.toString();
    }

    @Override
    public String visit(NodeListOptional n, Object arg) {
        // When present, the rendering matches NodeList: a space before each element.
        StringBuilder ret = new StringBuilder();

        // An absent optional list returns the empty string without touching its elements, so
        // parents joining it with + get nothing rather than the text null.
        if (n.present()) {
            Enumeration<Node> e = n.elements();
            while (e.hasMoreElements()) {
                ret.append((char) 32);
                ret.append(e.nextElement().accept(this, arg));
            }
            return ret.toString();
        } else {
            return "";
        }
    }

    @Override
    public String visit(NodeOptional n, Object arg) {
        if (n.present()) {
            // The present child is returned with no added space, unlike list elements, which are
            // prefixed with one.
            return n.node.accept(this, arg);
        } else {
            // Absent returns the empty string, so an omitted part contributes no text to the
            // parent's concatenation.
            return "";
        }
    }

    @Override
    public String visit(NodeSequence n, Object arg) {
        // Each element gets a leading space, exactly as in NodeList. A sequence of x and y nested
        // as one list element therefore renders as two spaces followed by x y: the list adds one
        // space and the sequence adds another before x.
        StringBuilder ret = new StringBuilder();
        Enumeration<Node> e = n.elements();
        while (e.hasMoreElements()) {
            ret.append((char) 32);
            ret.append(e.nextElement().accept(this, arg));
        }
        return ret.toString();
    }

    @Override
    public String visit(NodeToken n, Object arg) {
        // Tokens end the recursion. The text is whatever NodeToken.toString returns, and arg is
        // not used.
        return n.toString();
    }

    @Override
    public String visit(NonAnchorFeatureDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(NonQualifyingEventVariableDeclaration n, Object arg) {
        // The four children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(NormalVariableDeclaration n, Object arg) {
        // The four children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }


    @Override
    public String visit(NullLiteral n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(PackageDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }


    @Override
    public String visit(PostfixExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(PrecedenceList n, Object arg) {
        // The five children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg)
                + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }

    @Override
    public String visit(PrecedenceListArgumentList n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(PreDecrementExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }


    @Override
    public String visit(PreIncrementExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(PrimaryExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(PrimaryPrefix n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(PrimarySuffix n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(PrimitiveType n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(ProgramUnit n, Object arg) {
        // All twelve children, f0 to f11, are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) +
                n.f4.accept(this, arg) + n.f5.accept(this, arg) + n.f6.accept(this, arg) + n.f7.accept(this, arg) +
                n.f8.accept(this, arg) + n.f9.accept(this, arg) + n.f10.accept(this, arg) + n.f11.accept(this, arg);
    }


    @Override
    public String visit(QualifyingEventVariableDeclaration n, Object arg) {
        // The four children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(QualifyingStatement n, Object arg) {
        // The three children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(ReferenceType n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(RegularFeatureDeclaration n, Object arg) {
        // All eleven children, f0 to f10, are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) +
                n.f4.accept(this, arg) + n.f5.accept(this, arg) + n.f6.accept(this, arg) + n.f7.accept(this, arg) +
                n.f8.accept(this, arg) + n.f9.accept(this, arg) + n.f10.accept(this, arg);
    }

    @Override
    public String visit(RelationalExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(ResourceAllocation n, Object arg) {
        // The five children are joined directly in field order.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }


    @Override
    public String visit(ResourceAllocation2 n, Object arg) {
        // Returns null without visiting any children, the same as the CastingList visit. A parent
        // concatenating this result with + gets the text null.
        return null;
    }


    @Override
    public String visit(ResourceCleanupMethod n, Object arg) {
        // The two children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(ResultType n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(ReturnStatement n, Object arg) {
        // Same shape as break: a space after f0, then f1 and f2 joined directly. Parts A, empty
        // and C give A C.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(RSIGNEDSHIFT n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(RUNSIGNEDSHIFT n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(ShiftExpression n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }


    @Override
    public String visit(SpecificContextDeclaration n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(Statement n, Object arg) {
        // Rendering is the chosen child's text, with nothing added.
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(StatementExpression n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(StatementExpressionList n, Object arg) {
        // The two children are concatenated directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(SwitchLabel n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(SwitchStatement n, Object arg) {
        // The seven parts are joined by six single spaces. Empty parts still keep their
        // surrounding spaces.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg) + " " + n.f3.accept(this, arg) +
                " " + n.f4.accept(this, arg) + " " + n.f5.accept(this, arg) + " " + n.f6.accept(this, arg);
    }

    @Override
    public String visit(SynchronizedStatement n, Object arg) {
        // The five parts are concatenated with no separators, unlike the while and switch
        // statements, which space their parts.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }

    @Override
    public String visit(TerminationModel n, Object arg) {
        // The two children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(ThrowStatement n, Object arg) {
        // Same layout as break and return: a space after f0 only.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(TryStatement n, Object arg) {
        // The four parts are joined with three single spaces.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg) + " " + n.f3.accept(this, arg);
    }

    @Override
    public String visit(Type n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(TypeArgument n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(TypeArguments n, Object arg) {
        // The four children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(TypeBound n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(TypeDeclaration n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(TypeParameter n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(TypeParameters n, Object arg) {
        // The four children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(UnaryExpression n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(UnaryExpressionNotPlusMinus n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(UnmodifiedClassDeclaration n, Object arg) {
        // All six children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) +
                n.f3.accept(this, arg) + n.f4.accept(this, arg) + n.f5.accept(this, arg);
    }

    @Override
    public String visit(UnmodifiedDTenumDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }


    @Override
    public String visit(UnmodifiedEnumDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(UnmodifiedEventDeclaration n, Object arg) {
        // The five children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }

    @Override
    public String visit(UnmodifiedFieldDeclaration n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(UnmodifiedMethodDeclaration n, Object arg) {
        // The five children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg) + n.f4.accept(this, arg);
    }

    // The first two children are not rendered.
    @Override
    public String visit(UpdatableBlock n, Object arg) {
        // f2 and f3 are joined with no separator between them.
        return n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(UpdatableVariableDeclaration n, Object arg) {
        // The four children are concatenated directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg) + n.f3.accept(this, arg);
    }

    @Override
    public String visit(VariableDeclarator n, Object arg) {
        // The two children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(VariableDeclaratorId n, Object arg) {
        return n.f0.accept(this, arg) + n.f1.accept(this, arg);
    }

    @Override
    public String visit(VariableInitializer n, Object arg) {
        return n.f0.accept(this, arg);
    }

    @Override
    public String visit(WhenStatement n, Object arg) {
        // Returns null without visiting children, so a parent joining it with + receives the text
        // null. The related ElseWhenStatement visit below does render its children.
        return null;
    }

    @Override
    public String visit(WhenlevelMultiplePrecedenceLists n, Object arg) {
        // The three children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(WhileStatement n, Object arg) {
        // The five parts are joined with four single spaces.
        return n.f0.accept(this, arg) + " " + n.f1.accept(this, arg) + " " + n.f2.accept(this, arg) + " "
                + n.f3.accept(this, arg) + " " + n.f4.accept(this, arg);
    }

    @Override
    public String visit(WildcardBounds n, Object arg) {
        return n.f0.accept(this, arg);
    }


    @Override
    public String visit(PUlevelMultiplePrecedenceLists n, Object arg) {
        // The three children are joined directly.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg);
    }

    @Override
    public String visit(ElseWhenStatement n, Object arg) {
        // All six children are concatenated with no separators.
        return n.f0.accept(this, arg) + n.f1.accept(this, arg) + n.f2.accept(this, arg)
                + n.f3.accept(this, arg) + n.f4.accept(this, arg) + n.f5.accept(this, arg);
    }

    @Override
    public String visit(ElseOnlyStatement n, Object arg) {
        // Returns null and visits nothing, the same as the WhenStatement visit.
        return null;
    }

}
