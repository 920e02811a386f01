/*
 * Declares a visitor contract over the grammar's syntax-tree node types: one void visit overload
 * per node class, each taking the node and a caller-chosen argument of type A. The five generic
 * container and token overloads come first, followed by the grammar-specific overloads for
 * feature, event, domain, exception, context and combination-function constructs as well as
 * ordinary Java declarations, expressions and statements. Since nothing is returned, an
 * implementation collects its results in its own fields or in the object passed as argu. Java
 * picks the overload from the compile-time type of the expression passed as n, so a call with one
 * of these node classes binds to that class's own method.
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
 * Every method here is abstract, so a concrete class implementing this interface must supply all
 * of the overloads below. Adding a node type means adding an overload here and then to each
 * concrete implementation, or those implementations stop compiling. A is fixed per implementation,
 * so every call in one traversal takes the same argument type, though an implementation may pass a
 * different A value from call to call.
 */
public interface GJVoidVisitor<A> {
   //
   // Auto class visitors--probably don't need to be overridden.
   //
   void visit(NodeList n, A argu);

   /**
    * NodeListOptional is a separate parameter type from NodeList, so a call with a
    * NodeListOptional-typed value binds here and never to the NodeList overload; logic meant for
    * both has to be written in both methods or shared between them.
    */
   void visit(NodeListOptional n, A argu);

   /**
    * Receives the argu the caller holds; an implementation that forwards work onward decides
    * whether to hand on that same value or a new one.
    */
   void visit(NodeOptional n, A argu);

   void visit(NodeSequence n, A argu);

   /**
    * A call with a NodeToken-typed reference lands here rather than in any grammar-specific
    * overload.
    */
   void visit(NodeToken n, A argu);

   //
   // User-generated visitor methods below
   //
   void visit(FeatureDeclaration n, A argu);

   /**
    * Anchor and non-anchor feature declarations are distinct node types with separate overloads,
    * so an implementation that treats both alike must repeat or share the logic between the two
    * methods.
    */
   void visit(NonAnchorFeatureDeclaration n, A argu);

   void visit(AnchorFeatureDeclaration n, A argu);

   void visit(FeatureResourceDeclaration n, A argu);

   void visit(FeatureBodyOrMethodDeclaration n, A argu);

   void visit(FeaturePackageDeclaration n, A argu);

   void visit(CastingList n, A argu);

   void visit(PrecedenceListArgumentList n, A argu);

   void visit(NextPrecedenceListArgument n, A argu);

   /**
    * PrecedenceList and NextPrecedenceList bind to different overloads; handling written for one
    * does not run for the other.
    */
   void visit(PrecedenceList n, A argu);

   void visit(NextPrecedenceList n, A argu);

   /**
    * Three multiple-precedence-list types exist: this one, the program-unit level one and the
    * when-level one. Each binds only to its own overload, so behaviour added here does not reach
    * the other two.
    */
   void visit(MultiplePrecedenceLists n, A argu);

   void visit(RegularFeatureDeclaration n, A argu);

   void visit(FeatureBodyDeclaration n, A argu);

   void visit(UpdatableBlock n, A argu);

   void visit(UpdatableVariableDeclaration n, A argu);

   void visit(DomainUsed n, A argu);

   void visit(ProgramUnit n, A argu);

   void visit(PUlevelMultiplePrecedenceLists n, A argu);

   void visit(FlxBlock n, A argu);

   /**
    * When, else-when and else-only statements are separate node types, so an implementation that
    * needs every branch of one construct must handle all three overloads.
    */
   void visit(WhenStatement n, A argu);

   void visit(WhenlevelMultiplePrecedenceLists n, A argu);

   void visit(ElseWhenStatement n, A argu);

   void visit(ElseOnlyStatement n, A argu);

   void visit(EventList n, A argu);

   void visit(Event n, A argu);

   /**
    * Event and NextEvent are different types; a visitor that reacts to events has to implement
    * both methods to see each kind.
    */
   void visit(NextEvent n, A argu);

   void visit(QualifyingStatement n, A argu);

   void visit(EventDeclaration n, A argu);

   void visit(UnmodifiedEventDeclaration n, A argu);

   void visit(EventBodyDeclaration n, A argu);

   void visit(EventVariableDeclaration n, A argu);

   /**
    * Qualifying and non-qualifying event variable declarations each have their own overload,
    * separate from the general EventVariableDeclaration one.
    */
   void visit(QualifyingEventVariableDeclaration n, A argu);

   void visit(NonQualifyingEventVariableDeclaration n, A argu);

   void visit(DomainDeclaration n, A argu);

   void visit(LocalDomainDeclaration n, A argu);

   void visit(DomainVariableDeclaration n, A argu);

   void visit(NormalVariableDeclaration n, A argu);

   void visit(DTenumDeclaration n, A argu);

   void visit(UnmodifiedDTenumDeclaration n, A argu);

   void visit(DTenumBody n, A argu);

   void visit(DTenumConstant n, A argu);

   void visit(DomainEventDeclaration n, A argu);

   void visit(DomainExceptionDeclaration n, A argu);

   void visit(DomainResourceDeclaration n, A argu);

   /**
    * ResourceAllocation2 is a type of its own, not the same as ResourceAllocation, so a call with
    * it binds only here and the ResourceAllocation method below never receives it.
    */
   void visit(ResourceAllocation2 n, A argu);

   void visit(ResourceAllocation n, A argu);

   void visit(ResourceCleanupMethod n, A argu);

   void visit(ExceptionFeatureDeclaration n, A argu);

   void visit(ExceptionFeatureBodyOrMethodDeclaration n, A argu);

   void visit(ExceptionFeatureBodyDeclaration n, A argu);

   void visit(ExceptionProgramUnit n, A argu);

   void visit(ExceptionConditionProgramUnit n, A argu);

   void visit(ExceptionContextProgramUnit n, A argu);

   void visit(TerminationModel n, A argu);

   void visit(ContextBody n, A argu);

   void visit(GeneralContextDeclaration n, A argu);

   /**
    * General and specific context declarations are distinct node types with separate overloads;
    * logic added to one does not apply to the other.
    */
   void visit(SpecificContextDeclaration n, A argu);

   void visit(CombinationFunctionDeclaration n, A argu);

   /**
    * The combination-function node types from the declaration down to its variable declaration
    * each bind to their own overload, so an implementation handling combination functions needs
    * all five methods.
    */
   void visit(CombinationFunctionExtend n, A argu);

   void visit(CombinationFunctionBody n, A argu);

   void visit(CombinationFunctionMethod n, A argu);

   void visit(CombinationFunctionVariableDeclaration n, A argu);

   void visit(DomainDataTypeDeclaration n, A argu);

   /**
    * Extends and uses clauses of a domain data type are separate node types, each with its own
    * method apart from the declaration and body.
    */
   void visit(DomainDataTypeExtends n, A argu);

   void visit(DomainDataTypeUses n, A argu);

   void visit(DomainDataTypeBody n, A argu);

   void visit(DomainDataTypeVariableDeclaration n, A argu);

   void visit(CompilationUnit n, A argu);

   void visit(PackageDeclaration n, A argu);

   void visit(ImportDeclaration n, A argu);

   void visit(TypeDeclaration n, A argu);

   void visit(ClassDeclaration n, A argu);

   /**
    * ClassDeclaration and UnmodifiedClassDeclaration each have an overload; calling one does not
    * run the other unless the implementation does so itself. The same holds for the enum, DTenum,
    * event, field and method pairs.
    */
   void visit(UnmodifiedClassDeclaration n, A argu);

   void visit(ClassBody n, A argu);

   void visit(ClassBodyDeclaration n, A argu);

   void visit(EnumDeclaration n, A argu);

   void visit(UnmodifiedEnumDeclaration n, A argu);

   void visit(EnumBody n, A argu);

   void visit(EnumConstant n, A argu);

   void visit(TypeParameters n, A argu);

   void visit(TypeParameter n, A argu);

   void visit(TypeBound n, A argu);

   /**
    * Lookahead node types still take part in the contract, so every concrete implementation must
    * define this method and CastLookahead's even if it does nothing with them.
    */
   void visit(MethodDeclarationLookahead n, A argu);

   void visit(FieldDeclaration n, A argu);

   void visit(UnmodifiedFieldDeclaration n, A argu);

   void visit(VariableDeclarator n, A argu);

   void visit(VariableDeclaratorId n, A argu);

   void visit(VariableInitializer n, A argu);

   void visit(ArrayInitializer n, A argu);

   void visit(MethodDeclaration n, A argu);

   void visit(UnmodifiedMethodDeclaration n, A argu);

   void visit(MethodDeclarator n, A argu);

   void visit(FormalParameters n, A argu);

   void visit(FormalParameter n, A argu);

   void visit(ConstructorDeclaration n, A argu);

   void visit(ExplicitConstructorInvocation n, A argu);

   void visit(Initializer n, A argu);

   /**
    * Type, ReferenceType, ClassType and PrimitiveType are separate overloads; a call binds by the
    * declared type of the value passed, so a value typed as Type reaches only this method.
    */
   void visit(Type n, A argu);

   void visit(ReferenceType n, A argu);

   void visit(ClassType n, A argu);

   void visit(TypeArguments n, A argu);

   void visit(TypeArgument n, A argu);

   void visit(WildcardBounds n, A argu);

   void visit(PrimitiveType n, A argu);

   void visit(ResultType n, A argu);

   void visit(Name n, A argu);

   void visit(NameList n, A argu);

   /**
    * Each binary-operator precedence level, from ConditionalExpression down to
    * MultiplicativeExpression, is a separate node type, so an implementation reacting to an
    * operator must handle the overload for the level that receives it.
    */
   void visit(Expression n, A argu);

   void visit(AssignmentOperator n, A argu);

   void visit(ConditionalExpression n, A argu);

   void visit(ConditionalOrExpression n, A argu);

   void visit(ConditionalAndExpression n, A argu);

   void visit(InclusiveOrExpression n, A argu);

   void visit(ExclusiveOrExpression n, A argu);

   void visit(AndExpression n, A argu);

   void visit(EqualityExpression n, A argu);

   void visit(InstanceOfExpression n, A argu);

   void visit(RelationalExpression n, A argu);

   void visit(ShiftExpression n, A argu);

   void visit(AdditiveExpression n, A argu);

   void visit(MultiplicativeExpression n, A argu);

   /**
    * UnaryExpression, the pre-increment and pre-decrement forms and UnaryExpressionNotPlusMinus
    * each bind to different methods; handling one does not cover the others.
    */
   void visit(UnaryExpression n, A argu);

   void visit(PreIncrementExpression n, A argu);

   void visit(PreDecrementExpression n, A argu);

   void visit(UnaryExpressionNotPlusMinus n, A argu);

   void visit(CastLookahead n, A argu);

   void visit(PostfixExpression n, A argu);

   void visit(CastExpression n, A argu);

   void visit(PrimaryExpression n, A argu);

   void visit(MemberSelector n, A argu);

   void visit(PrimaryPrefix n, A argu);

   void visit(PrimarySuffix n, A argu);

   void visit(Literal n, A argu);

   /**
    * BooleanLiteral and NullLiteral have overloads apart from Literal, so a call with a value
    * typed as either of them never binds to the Literal method.
    */
   void visit(BooleanLiteral n, A argu);

   void visit(NullLiteral n, A argu);

   void visit(Arguments n, A argu);

   void visit(ArgumentList n, A argu);

   void visit(AllocationExpression n, A argu);

   void visit(ArrayDimsAndInits n, A argu);

   /**
    * A call with a Statement-typed value binds here, not to the overload for a particular
    * statement kind further down; reaching those depends on calls typed with their own classes.
    */
   void visit(Statement n, A argu);

   void visit(AssertStatement n, A argu);

   void visit(LabeledStatement n, A argu);

   void visit(Block n, A argu);

   void visit(BlockStatement n, A argu);

   void visit(LocalVariableDeclaration n, A argu);

   void visit(EmptyStatement n, A argu);

   void visit(StatementExpression n, A argu);

   void visit(SwitchStatement n, A argu);

   void visit(SwitchLabel n, A argu);

   void visit(IfStatement n, A argu);

   void visit(WhileStatement n, A argu);

   void visit(DoStatement n, A argu);

   /**
    * ForStatement, ForInit, StatementExpressionList and ForUpdate are all separate overloads, so
    * an implementation that needs every part of a for loop must implement each of them.
    */
   void visit(ForStatement n, A argu);

   void visit(ForInit n, A argu);

   void visit(StatementExpressionList n, A argu);

   void visit(ForUpdate n, A argu);

   void visit(BreakStatement n, A argu);

   void visit(ContinueStatement n, A argu);

   void visit(ReturnStatement n, A argu);

   void visit(ThrowStatement n, A argu);

   void visit(SynchronizedStatement n, A argu);

   /**
    * Like every method here, this returns nothing, so an implementation that gathers information
    * about try statements must store it in argu or in its own state.
    */
   void visit(TryStatement n, A argu);

   /**
    * The unsigned and signed right-shift operators are node types of their own, each with one
    * overload; an implementation that handles ShiftExpression does not see them through that
    * method.
    */
   void visit(RUNSIGNEDSHIFT n, A argu);

   void visit(RSIGNEDSHIFT n, A argu);

}
