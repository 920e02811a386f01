/*
 * Declares the generic visitor contract for the parsed syntax tree: one overloaded visit method
 * for each node class in core.grammar.syntaxtree, covering both the language's own constructs and
 * the Java constructs it builds on. Each call takes a node and a caller-chosen argument of type A
 * and returns a value of type R, so one implementation can compute results bottom-up while
 * carrying context top-down. The interface holds no state and fixes no call order. How a tree is
 * walked, and whether children are visited at all, is decided entirely by the implementing class.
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
 * R is the result each visit returns and A is the extra argument passed into each visit; both are
 * unbounded, so an implementation that needs no result or no argument still has to pick some type
 * for them. The interface declares no default methods, so every concrete implementer must define
 * every overload here, and adding a method breaks every existing implementer until they add it
 * too. Because all methods share the name visit, Java picks the overload at compile time from the
 * declared type of n, not from its runtime class.
 */
public interface GJVisitor<R,A> {

/*----------------- Basic Node Types ---------------------*/

   public R visit(NodeList n, A argu);
   /**
    * The optional list and optional single-node overloads sit beside the plain list and sequence
    * ones. Nothing in these signatures says whether the node holds any content, so an
    * implementation must handle the empty case itself and choose what R to return for it.
    */
   public R visit(NodeListOptional n, A argu);
   public R visit(NodeOptional n, A argu);
   public R visit(NodeSequence n, A argu);
   /**
    * Tokens get their own overload, so an implementation can treat them apart from every other
    * node kind without instanceof checks. Any token-level work, such as reading text, has this
    * single entry point.
    */
   public R visit(NodeToken n, A argu);

/*------------Domain extension needs visit method---------*/

   public R visit(FeatureDeclaration n, A argu);
   /**
    * The feature overloads come in paired variants, anchor and non-anchor, with separate types for
    * resources, bodies and packages. Since each variant is a distinct parameter type, an
    * implementation reacting to features in general has to handle each variant on its own or
    * forward to a shared helper.
    */
   public R visit(NonAnchorFeatureDeclaration n, A argu);
   public R visit(AnchorFeatureDeclaration n, A argu);
   public R visit(FeatureResourceDeclaration n, A argu);
   public R visit(FeatureBodyOrMethodDeclaration n, A argu);
   public R visit(FeaturePackageDeclaration n, A argu);
   public R visit(CastingList n, A argu);
   /**
    * The precedence-list nodes are split into a list, its argument list, a next-argument node and
    * a next-list node. An implementation that gathers a whole precedence ordering has to follow
    * these pieces together to rebuild the full sequence.
    */
   public R visit(PrecedenceListArgumentList n, A argu);
   public R visit(NextPrecedenceListArgument n, A argu);
   public R visit(PrecedenceList n, A argu);
   public R visit(NextPrecedenceList n, A argu);
   /**
    * Three separate multiple-precedence-list types appear here: a general one, one at program-unit
    * level and one at when level. They are unrelated overloads, so handling one does not cover the
    * others.
    */
   public R visit(MultiplePrecedenceLists n, A argu);
   public R visit(RegularFeatureDeclaration n, A argu);
   public R visit(FeatureBodyDeclaration n, A argu);
   public R visit(UpdatableBlock n, A argu);
   public R visit(UpdatableVariableDeclaration n, A argu);
   public R visit(DomainUsed n, A argu);
   /**
    * ProgramUnit and the FlxBlock, when and event overloads below it form the statement-level part
    * of the language's own syntax. Each branch form of a when construct, the else-when and the
    * else-only branch, arrives as its own type, so an implementation can tell them apart by the
    * overload that runs.
    */
   public R visit(ProgramUnit n, A argu);
   public R visit(PUlevelMultiplePrecedenceLists n, A argu);
   public R visit(FlxBlock n, A argu);
   public R visit(WhenStatement n, A argu);
   public R visit(WhenlevelMultiplePrecedenceLists n, A argu);
   public R visit(ElseWhenStatement n, A argu);
   public R visit(ElseOnlyStatement n, A argu);
   /**
    * EventList, Event and NextEvent repeat the same split used for precedence lists: a container,
    * an element and a follow-on node. Code that needs every event in order must walk this chain.
    */
   public R visit(EventList n, A argu);
   public R visit(Event n, A argu);
   public R visit(NextEvent n, A argu);
   public R visit(QualifyingStatement n, A argu);
   /**
    * Event declarations follow the same pattern as the Java class, field and method declarations
    * further down, with a separate "Unmodified" type for the declaration without its modifiers.
    * The qualifying and non-qualifying variable declarations are distinct overloads, not one
    * method with a flag.
    */
   public R visit(EventDeclaration n, A argu);
   public R visit(UnmodifiedEventDeclaration n, A argu);
   public R visit(EventBodyDeclaration n, A argu);
   public R visit(EventVariableDeclaration n, A argu);
   public R visit(QualifyingEventVariableDeclaration n, A argu);
   public R visit(NonQualifyingEventVariableDeclaration n, A argu);

   /**
    * Domain-level declarations start here and cover variables, a separate enum form (DTenum),
    * events, exceptions and resources. DTenum types are distinct from the Java EnumDeclaration
    * family declared later, so a visitor handling enums must implement both sets.
    */
   public R visit(DomainDeclaration n, A argu);
   public R visit(LocalDomainDeclaration n, A argu);
   public R visit(DomainVariableDeclaration n, A argu);
   public R visit(NormalVariableDeclaration n, A argu);
   public R visit(DTenumDeclaration n, A argu);
   public R visit(UnmodifiedDTenumDeclaration n, A argu);
   public R visit(DTenumBody n, A argu);
   public R visit(DTenumConstant n, A argu);
   public R visit(DomainEventDeclaration n, A argu);
   public R visit(DomainExceptionDeclaration n, A argu);
   public R visit(DomainResourceDeclaration n, A argu);
   /**
    * ResourceAllocation2 and ResourceAllocation are distinct parameter types. Which body runs
    * depends only on the declared type at the call site, so the two cannot be used interchangeably
    * in an implementation.
    */
   public R visit(ResourceAllocation2 n, A argu);
   public R visit(ResourceAllocation n, A argu);
   public R visit(ResourceCleanupMethod n, A argu);
   /**
    * The exception-feature overloads mirror the plain feature ones above. The program-unit forms
    * are split into condition, context and plain kinds, and there are separate nodes for the
    * termination model and for general and specific context declarations.
    */
   public R visit(ExceptionFeatureDeclaration n, A argu);
   public R visit(ExceptionFeatureBodyOrMethodDeclaration n, A argu);
   public R visit(ExceptionFeatureBodyDeclaration n, A argu);
   public R visit(ExceptionProgramUnit n, A argu);
   public R visit(ExceptionConditionProgramUnit n, A argu);
   public R visit(ExceptionContextProgramUnit n, A argu);
   public R visit(TerminationModel n, A argu);
   public R visit(ContextBody n, A argu);
   public R visit(GeneralContextDeclaration n, A argu);
   public R visit(SpecificContextDeclaration n, A argu);

   /**
    * The combination-function overloads cover the declaration, its extend clause, its body, and
    * the methods and variables declared inside that body. An implementation that collects members
    * of a combination function visits the body and dispatches on these member types.
    */
   public R visit(CombinationFunctionDeclaration n, A argu);
   public R visit(CombinationFunctionExtend n, A argu);
   public R visit(CombinationFunctionBody n, A argu);
   public R visit(CombinationFunctionMethod n, A argu);
   public R visit(CombinationFunctionVariableDeclaration n, A argu);
   /**
    * Domain data types have separate overloads for extends and uses clauses, the body and the
    * variable declarations. They parallel the combination-function group, so changes to how
    * members are handled usually need matching edits in both.
    */
   public R visit(DomainDataTypeDeclaration n, A argu);
   public R visit(DomainDataTypeExtends n, A argu);
   public R visit(DomainDataTypeUses n, A argu);
   public R visit(DomainDataTypeBody n, A argu);
   public R visit(DomainDataTypeVariableDeclaration n, A argu);
   /*----------------- Java extension needs visit method---------*/

   public R visit(CompilationUnit n, A argu);
   /**
    * The Java part of the grammar begins here and follows the usual compilation-unit nesting:
    * package, imports, type declarations, then class and enum bodies and their members.
    */
   public R visit(PackageDeclaration n, A argu);
   public R visit(ImportDeclaration n, A argu);
   public R visit(TypeDeclaration n, A argu);
   public R visit(ClassDeclaration n, A argu);
   public R visit(UnmodifiedClassDeclaration n, A argu);
   public R visit(ClassBody n, A argu);
   public R visit(ClassBodyDeclaration n, A argu);
   public R visit(EnumDeclaration n, A argu);
   public R visit(UnmodifiedEnumDeclaration n, A argu);
   public R visit(EnumBody n, A argu);
   public R visit(EnumConstant n, A argu);
   /**
    * Generic type parameters, their bounds, and type arguments with wildcard bounds each have an
    * overload. A visitor that resolves types must handle both the declaration side here and the
    * use side at TypeArguments.
    */
   public R visit(TypeParameters n, A argu);
   public R visit(TypeParameter n, A argu);
   public R visit(TypeBound n, A argu);
   /**
    * Lookahead nodes still get visit overloads, so every implementation must define them even if
    * it does nothing with them.
    */
   public R visit(MethodDeclarationLookahead n, A argu);

   public R visit(FieldDeclaration n, A argu);
   public R visit(UnmodifiedFieldDeclaration n, A argu);

   /**
    * Variable declarators, their ids and their initializers, including array initializers, are
    * visited separately from the field or local declaration that owns them. This lets one
    * implementation serve fields, locals and formal parameters alike.
    */
   public R visit(VariableDeclarator n, A argu);
   public R visit(VariableDeclaratorId n, A argu);
   public R visit(VariableInitializer n, A argu);
   public R visit(ArrayInitializer n, A argu);
   public R visit(MethodDeclaration n, A argu);
   public R visit(UnmodifiedMethodDeclaration n, A argu);

   public R visit(MethodDeclarator n, A argu);
   public R visit(FormalParameters n, A argu);
   public R visit(FormalParameter n, A argu);
   /**
    * Constructors, explicit constructor invocations and initializer blocks each have an overload
    * of their own, apart from ordinary methods.
    */
   public R visit(ConstructorDeclaration n, A argu);
   public R visit(ExplicitConstructorInvocation n, A argu);
   public R visit(Initializer n, A argu);
   public R visit(Type n, A argu);
   public R visit(ReferenceType n, A argu);
   public R visit(ClassType n, A argu);
   public R visit(TypeArguments n, A argu);
   public R visit(TypeArgument n, A argu);
   public R visit(WildcardBounds n, A argu);
   public R visit(PrimitiveType n, A argu);
   public R visit(ResultType n, A argu);
   public R visit(Name n, A argu);
   public R visit(NameList n, A argu);
   /**
    * The expression overloads are listed from the loosest-binding form down to the tightest, from
    * Expression through conditional, logical, bitwise, equality, relational, shift, additive,
    * multiplicative and unary forms. An expression visitor usually descends through them in that
    * order.
    */
   public R visit(Expression n, A argu);
   public R visit(AssignmentOperator n, A argu);
   public R visit(ConditionalExpression n, A argu);
   public R visit(ConditionalOrExpression n, A argu);
   public R visit(ConditionalAndExpression n, A argu);
   public R visit(InclusiveOrExpression n, A argu);
   public R visit(ExclusiveOrExpression n, A argu);
   public R visit(AndExpression n, A argu);
   public R visit(EqualityExpression n, A argu);
   public R visit(InstanceOfExpression n, A argu);
   public R visit(RelationalExpression n, A argu);
   public R visit(ShiftExpression n, A argu);
   public R visit(AdditiveExpression n, A argu);
   public R visit(MultiplicativeExpression n, A argu);
   public R visit(UnaryExpression n, A argu);
   public R visit(PreIncrementExpression n, A argu);
   public R visit(PreDecrementExpression n, A argu);
   public R visit(UnaryExpressionNotPlusMinus n, A argu);
   /**
    * CastLookahead gets a visit method just as MethodDeclarationLookahead does, so implementations
    * must supply it too.
    */
   public R visit(CastLookahead n, A argu);
   public R visit(PostfixExpression n, A argu);
   public R visit(CastExpression n, A argu);
   /**
    * Primary expressions are broken into a prefix, zero or more suffixes and member selectors.
    * Evaluating or typing a chained access like a.b().c means visiting the prefix and then each
    * suffix in turn.
    */
   public R visit(PrimaryExpression n, A argu);
   public R visit(MemberSelector n, A argu);
   public R visit(PrimaryPrefix n, A argu);
   public R visit(PrimarySuffix n, A argu);
   public R visit(Literal n, A argu);
   public R visit(BooleanLiteral n, A argu);
   public R visit(NullLiteral n, A argu);
   public R visit(Arguments n, A argu);
   public R visit(ArgumentList n, A argu);
   public R visit(AllocationExpression n, A argu);
   public R visit(ArrayDimsAndInits n, A argu);
   /**
    * Statement forms run from here to the end, including assert, labeled, switch, loops, try and
    * synchronized statements. For-loops split into init, update and expression-list nodes, so a
    * visitor that rewrites loop headers must handle all three.
    */
   public R visit(Statement n, A argu);
   public R visit(AssertStatement n, A argu);
   public R visit(LabeledStatement n, A argu);
   public R visit(Block n, A argu);
   public R visit(BlockStatement n, A argu);
   public R visit(LocalVariableDeclaration n, A argu);
   public R visit(EmptyStatement n, A argu);
   public R visit(StatementExpression n, A argu);
   public R visit(SwitchStatement n, A argu);
   public R visit(SwitchLabel n, A argu);
   public R visit(IfStatement n, A argu);
   public R visit(WhileStatement n, A argu);
   public R visit(DoStatement n, A argu);
   public R visit(ForStatement n, A argu);
   public R visit(ForInit n, A argu);
   public R visit(StatementExpressionList n, A argu);
   public R visit(ForUpdate n, A argu);
   public R visit(BreakStatement n, A argu);
   public R visit(ContinueStatement n, A argu);
   public R visit(ReturnStatement n, A argu);
   public R visit(ThrowStatement n, A argu);
   public R visit(SynchronizedStatement n, A argu);
   public R visit(TryStatement n, A argu);
   /**
    * The unsigned and signed right-shift operators are full node types with their own overloads,
    * not plain tokens, so every implementation must define visit methods for both.
    */
   public R visit(RUNSIGNEDSHIFT n, A argu);
   public R visit(RSIGNEDSHIFT n, A argu);

}
