/*
 * Declares the visitor contract for the syntax tree in core.grammar.syntaxtree: one visit overload
 * per node class, each taking only the node and returning a value of a type R chosen by the
 * implementation. No second argument is passed down, so any state a traversal needs, such as a
 * scope, an output buffer or a counter, must live in fields of the implementing object and is
 * shared by all the visit calls it makes. Java picks an overload at compile time from the
 * argument's declared type, so reaching the method for a node's concrete class needs the call to
 * be made where that class is statically known. None of these methods has a body, so each concrete
 * implementer must supply all of them.
 */
package core.grammar.visitor;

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

/**
 * R is fixed once per implementation. A visitor that only walks for side effects can use Void and
 * return null from each method, while one that builds a result, for example a string or a computed
 * type, returns it and lets the calling method combine its children's results. Adding a node class
 * means adding an overload here, and each concrete implementing class then fails to compile until
 * it gains the matching method, so a new node cannot be skipped silently.
 */
public interface GJNoArguVisitor<R> {
   /**
    * Unlike the overloads that follow, these five take general-purpose node classes rather than
    * one named grammar production. An implementation that walks a whole tree needs them to reach
    * children kept in lists, optional slots, sequences and tokens; returning null or a default
    * from them stops the descent at that point.
    */
   public R visit(NodeList n);
   public R visit(NodeListOptional n);
   public R visit(NodeOptional n);
   public R visit(NodeSequence n);
   public R visit(NodeToken n);

   /**
    * The blank-line groups only gather related productions for reading. Declaration order has no
    * effect on which overload binds to a call, so methods can be moved between groups freely, but
    * changing a parameter type changes which existing calls bind to which method.
    */
   public R visit(FeatureDeclaration n);
   public R visit(NonAnchorFeatureDeclaration n);
   public R visit(AnchorFeatureDeclaration n);
   public R visit(FeatureResourceDeclaration n);
   public R visit(FeatureBodyOrMethodDeclaration n);
   public R visit(FeaturePackageDeclaration n);

   /**
    * CastingList and the precedence-list classes are separate types, so PrecedenceList and
    * NextPrecedenceList can be handled differently. MultiplePrecedenceLists here, together with
    * PUlevelMultiplePrecedenceLists and WhenlevelMultiplePrecedenceLists further down, are three
    * distinct classes that need three methods even when an implementation treats them alike.
    */
   public R visit(CastingList n);
   public R visit(PrecedenceListArgumentList n);
   public R visit(NextPrecedenceListArgument n);
   public R visit(PrecedenceList n);
   public R visit(NextPrecedenceList n);
   public R visit(MultiplePrecedenceLists n);
   /**
    * RegularFeatureDeclaration and FeatureBodyDeclaration get their own overloads apart from
    * FeatureDeclaration above, so logic placed only in visit(FeatureDeclaration) does not run for
    * them unless that method forwards to them itself.
    */
   public R visit(RegularFeatureDeclaration n);
   public R visit(FeatureBodyDeclaration n);

   /**
    * UpdatableBlock and UpdatableVariableDeclaration are separate from Block and
    * LocalVariableDeclaration in the base-language group, so code added for ordinary blocks and
    * locals is not reached for these nodes.
    */
   public R visit(UpdatableBlock n);
   public R visit(UpdatableVariableDeclaration n);

   public R visit(DomainUsed n);

   /**
    * WhenStatement, ElseWhenStatement and ElseOnlyStatement each have an overload. A visitor that
    * reasons about a whole chain of conditions has to cover all three, and FlxBlock is separate
    * from Block.
    */
   public R visit(ProgramUnit n);
   public R visit(PUlevelMultiplePrecedenceLists n);
   public R visit(FlxBlock n);
   public R visit(WhenStatement n);
   public R visit(WhenlevelMultiplePrecedenceLists n);
   public R visit(ElseWhenStatement n);
   public R visit(ElseOnlyStatement n);

   /**
    * Event and NextEvent are separate classes, as are EventDeclaration and
    * UnmodifiedEventDeclaration. A visitor that collects events from an EventList must handle both
    * Event and NextEvent to see each entry.
    */
   public R visit(EventList n);
   public R visit(Event n);
   public R visit(NextEvent n);
   public R visit(QualifyingStatement n);
   public R visit(EventDeclaration n);
   public R visit(UnmodifiedEventDeclaration n);
   public R visit(EventBodyDeclaration n);

   /**
    * The general EventVariableDeclaration and its qualifying and non-qualifying forms are three
    * classes. Overload choice follows the static type, so a call made with a value typed as one of
    * them never reaches another's method by itself.
    */
   public R visit(EventVariableDeclaration n);
   public R visit(QualifyingEventVariableDeclaration n);
   public R visit(NonQualifyingEventVariableDeclaration n);
   public R visit(DomainDeclaration n);
   public R visit(LocalDomainDeclaration n);
   public R visit(DomainVariableDeclaration n);
   public R visit(NormalVariableDeclaration n);
   /**
    * DTenumDeclaration, UnmodifiedDTenumDeclaration, DTenumBody and DTenumConstant have their own
    * overloads, separate from EnumDeclaration and the related enum methods in the base-language
    * group.
    */
   public R visit(DTenumDeclaration n);
   public R visit(UnmodifiedDTenumDeclaration n);
   public R visit(DTenumBody n);
   public R visit(DTenumConstant n);
   public R visit(DomainEventDeclaration n);
   public R visit(DomainExceptionDeclaration n);
   public R visit(DomainResourceDeclaration n);
   /**
    * ResourceAllocation2 and ResourceAllocation are distinct classes with distinct overloads, so
    * code handling one is not shared with the other unless an implementation forwards between
    * them.
    */
   public R visit(ResourceAllocation2 n);
   public R visit(ResourceAllocation n);
   public R visit(ResourceCleanupMethod n);

   /**
    * These exception-related classes mirror the names in the feature group above but are separate
    * types. A method written for FeatureBodyDeclaration is not called for
    * ExceptionFeatureBodyDeclaration, so a change to feature handling usually has to be repeated
    * here.
    */
   public R visit(ExceptionFeatureDeclaration n);
   public R visit(ExceptionFeatureBodyOrMethodDeclaration n);
   public R visit(ExceptionFeatureBodyDeclaration n);
   public R visit(ExceptionProgramUnit n);
   public R visit(ExceptionConditionProgramUnit n);
   public R visit(ExceptionContextProgramUnit n);

   /**
    * TerminationModel is declared on its own and, like the other classes, has no fallback; an
    * implementation cannot omit it.
    */
   public R visit(TerminationModel n);

   /**
    * ContextBody holds what GeneralContextDeclaration and SpecificContextDeclaration contain only
    * if those nodes' own code shows it; the interface fixes just that each of the three needs a
    * separate method.
    */
   public R visit(ContextBody n);
   public R visit(GeneralContextDeclaration n);
   public R visit(SpecificContextDeclaration n);

   /**
    * The combination-function classes cover declaration, extension, body, method and variable
    * declaration, each as its own overload, so a visitor gathering a combination function's parts
    * visits them one class at a time.
    */
   public R visit(CombinationFunctionDeclaration n);
   public R visit(CombinationFunctionExtend n);
   public R visit(CombinationFunctionBody n);
   public R visit(CombinationFunctionMethod n);
   public R visit(CombinationFunctionVariableDeclaration n);

   /**
    * DomainDataTypeExtends and DomainDataTypeUses are separate from DomainDataTypeBody. A visitor
    * that resolves what a data type extends or uses can handle those clauses without walking the
    * body.
    */
   public R visit(DomainDataTypeDeclaration n);
   public R visit(DomainDataTypeExtends n);
   public R visit(DomainDataTypeUses n);
   public R visit(DomainDataTypeBody n);
   public R visit(DomainDataTypeVariableDeclaration n);

   /**
    * From CompilationUnit onward, the overloads follow the usual Java-style grammar: package,
    * imports and type declarations, then members, types, expressions and statements. Modified and
    * unmodified forms such as ClassDeclaration and UnmodifiedClassDeclaration are distinct
    * classes.
    */
   public R visit(CompilationUnit n);
   public R visit(PackageDeclaration n);
   public R visit(ImportDeclaration n);
   public R visit(TypeDeclaration n);
   public R visit(ClassDeclaration n);
   public R visit(UnmodifiedClassDeclaration n);
   public R visit(ClassBody n);
   public R visit(ClassBodyDeclaration n);
   public R visit(EnumDeclaration n);
   public R visit(UnmodifiedEnumDeclaration n);
   public R visit(EnumBody n);
   public R visit(EnumConstant n);
   public R visit(TypeParameters n);
   public R visit(TypeParameter n);
   public R visit(TypeBound n);
   public R visit(MethodDeclarationLookahead n);
   public R visit(FieldDeclaration n);
   public R visit(UnmodifiedFieldDeclaration n);
   public R visit(VariableDeclarator n);
   public R visit(VariableDeclaratorId n);
   public R visit(VariableInitializer n);
   public R visit(ArrayInitializer n);
   public R visit(MethodDeclaration n);
   public R visit(UnmodifiedMethodDeclaration n);
   public R visit(MethodDeclarator n);
   public R visit(FormalParameters n);
   public R visit(FormalParameter n);
   public R visit(ConstructorDeclaration n);
   public R visit(ExplicitConstructorInvocation n);
   public R visit(Initializer n);
   public R visit(Type n);
   public R visit(ReferenceType n);
   public R visit(ClassType n);
   public R visit(TypeArguments n);
   public R visit(TypeArgument n);
   public R visit(WildcardBounds n);
   public R visit(PrimitiveType n);
   public R visit(ResultType n);
   public R visit(Name n);
   public R visit(NameList n);
   /**
    * The expression overloads run from Expression and ConditionalExpression down through each
    * binary-operator level to PrimaryExpression, in the usual order of operator precedence. The
    * interface itself does not enforce how these nodes nest; each is visited only where a caller
    * passes it in.
    */
   public R visit(Expression n);
   public R visit(AssignmentOperator n);
   public R visit(ConditionalExpression n);
   public R visit(ConditionalOrExpression n);
   public R visit(ConditionalAndExpression n);
   public R visit(InclusiveOrExpression n);
   public R visit(ExclusiveOrExpression n);
   public R visit(AndExpression n);
   public R visit(EqualityExpression n);
   public R visit(InstanceOfExpression n);
   public R visit(RelationalExpression n);
   public R visit(ShiftExpression n);
   public R visit(AdditiveExpression n);
   public R visit(MultiplicativeExpression n);
   public R visit(UnaryExpression n);
   public R visit(PreIncrementExpression n);
   public R visit(PreDecrementExpression n);
   public R visit(UnaryExpressionNotPlusMinus n);
   public R visit(CastLookahead n);
   public R visit(PostfixExpression n);
   public R visit(CastExpression n);
   public R visit(PrimaryExpression n);
   public R visit(MemberSelector n);
   public R visit(PrimaryPrefix n);
   public R visit(PrimarySuffix n);
   public R visit(Literal n);
   public R visit(BooleanLiteral n);
   public R visit(NullLiteral n);
   public R visit(Arguments n);
   public R visit(ArgumentList n);
   public R visit(AllocationExpression n);
   public R visit(ArrayDimsAndInits n);
   /**
    * Statement overloads include loop, switch, try and synchronized forms. ForInit, ForUpdate and
    * StatementExpressionList are their own classes, so a visitor over for loops must handle them
    * to see the loop's setup and update parts.
    */
   public R visit(Statement n);
   public R visit(AssertStatement n);
   public R visit(LabeledStatement n);
   public R visit(Block n);
   public R visit(BlockStatement n);
   public R visit(LocalVariableDeclaration n);
   public R visit(EmptyStatement n);
   public R visit(StatementExpression n);
   public R visit(SwitchStatement n);
   public R visit(SwitchLabel n);
   public R visit(IfStatement n);
   public R visit(WhileStatement n);
   public R visit(DoStatement n);
   public R visit(ForStatement n);
   public R visit(ForInit n);
   public R visit(StatementExpressionList n);
   public R visit(ForUpdate n);
   public R visit(BreakStatement n);
   public R visit(ContinueStatement n);
   public R visit(ReturnStatement n);
   public R visit(ThrowStatement n);
   public R visit(SynchronizedStatement n);
   public R visit(TryStatement n);

   /**
    * RUNSIGNEDSHIFT and RSIGNEDSHIFT are node classes with their own overloads, separate from
    * ShiftExpression. A visitor that handles ShiftExpression must also implement these two to
    * reach the operator nodes they stand for.
    */
   public R visit(RUNSIGNEDSHIFT n);
   public R visit(RSIGNEDSHIFT n);
   
}
