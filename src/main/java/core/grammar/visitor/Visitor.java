/*
 * Declares the visitor contract for the node classes imported from core.grammar.syntaxtree. It has
 * one abstract void visit overload per node class, so an implementation supplies a handler for
 * each of them: the generic container and leaf classes, every grammar construct, and
 * RUNSIGNEDSHIFT and RSIGNEDSHIFT. Because every method returns void, any result a walk builds has
 * to be kept in the implementing object's own fields. Java picks among the overloads at compile
 * time from the argument's declared type, not its runtime class. Adding a method here forces every
 * implementing class to add it too.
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
 * Every member is named visit and takes exactly one parameter, so the overloads differ only in
 * parameter type. No catch-all overload exists here, so a call compiles only when the argument's
 * declared type is one of the listed classes or a subtype of one.
 */
public interface Visitor {
   /**
    * The five overloads starting here take generic container and leaf classes rather than named
    * grammar rules. The interface contains no traversal logic, so a container's contents are
    * reached only through whatever an implementation does inside these handlers.
    */
   public void visit(NodeList n);
   /**
    * NodeListOptional has an overload separate from NodeList. Java calls the most specific match
    * for the declared type, so a handler written for one class is not used for the other, and both
    * must be covered.
    */
   public void visit(NodeListOptional n);
   /**
    * The signature carries no flag for an absent part, so any empty case has to be detected by the
    * implementation from the node itself.
    */
   public void visit(NodeOptional n);
   public void visit(NodeSequence n);
   /**
    * NodeToken is the leaf overload. With a void return, a handler that collects token text must
    * append it to state held by the implementation.
    */
   public void visit(NodeToken n);

   /**
    * The block from here to DomainDataTypeVariableDeclaration lists the feature, precedence-list,
    * program-unit, event, domain, exception, context, combination-function and domain-data-type
    * classes. Each has its own overload, separate from the statement and expression handlers
    * further down.
    */
   public void visit(FeatureDeclaration n);
   /**
    * NonAnchorFeatureDeclaration and AnchorFeatureDeclaration have separate overloads beside
    * FeatureDeclaration. Visiting a FeatureDeclaration runs neither of these unless the
    * implementation calls them itself.
    */
   public void visit(NonAnchorFeatureDeclaration n);
   public void visit(AnchorFeatureDeclaration n);
   public void visit(FeatureResourceDeclaration n);
   public void visit(FeatureBodyOrMethodDeclaration n);
   public void visit(FeaturePackageDeclaration n);
   public void visit(CastingList n);
   public void visit(PrecedenceListArgumentList n);
   public void visit(NextPrecedenceListArgument n);
   /**
    * PrecedenceList, NextPrecedenceList and MultiplePrecedenceLists are distinct overloads, and
    * PUlevelMultiplePrecedenceLists and WhenlevelMultiplePrecedenceLists add two more below. Code
    * that treats all precedence lists alike has to route these five handlers to shared logic.
    */
   public void visit(PrecedenceList n);
   public void visit(NextPrecedenceList n);
   public void visit(MultiplePrecedenceLists n);
   public void visit(RegularFeatureDeclaration n);
   public void visit(FeatureBodyDeclaration n);
   public void visit(UpdatableBlock n);
   public void visit(UpdatableVariableDeclaration n);
   public void visit(DomainUsed n);
   /**
    * ProgramUnit has its own overload, while ExceptionProgramUnit, ExceptionConditionProgramUnit
    * and ExceptionContextProgramUnit each have separate ones further down. None of those handlers
    * runs when a ProgramUnit is visited unless the implementation calls it.
    */
   public void visit(ProgramUnit n);
   public void visit(PUlevelMultiplePrecedenceLists n);
   public void visit(FlxBlock n);
   /**
    * WhenStatement, ElseWhenStatement and ElseOnlyStatement are separate from the IfStatement
    * overload below, so whatever an implementation does for IfStatement does not extend to them.
    */
   public void visit(WhenStatement n);
   public void visit(WhenlevelMultiplePrecedenceLists n);
   public void visit(ElseWhenStatement n);
   public void visit(ElseOnlyStatement n);
   /**
    * EventList, Event and NextEvent each get a handler. Because nothing is returned, a walk that
    * gathers events across these classes must combine them in its own state.
    */
   public void visit(EventList n);
   public void visit(Event n);
   public void visit(NextEvent n);
   public void visit(QualifyingStatement n);
   public void visit(EventDeclaration n);
   public void visit(UnmodifiedEventDeclaration n);
   public void visit(EventBodyDeclaration n);
   /**
    * EventVariableDeclaration and its Qualifying and NonQualifying variants each have an overload.
    * A node held at the general declared type reaches only the general handler, so the
    * implementation must dispatch to a variant itself.
    */
   public void visit(EventVariableDeclaration n);
   public void visit(QualifyingEventVariableDeclaration n);
   public void visit(NonQualifyingEventVariableDeclaration n);
   /**
    * DomainDeclaration, LocalDomainDeclaration and the domain-level variable, enum, event,
    * exception and resource declarations that follow each need a handler of their own.
    */
   public void visit(DomainDeclaration n);
   public void visit(LocalDomainDeclaration n);
   public void visit(DomainVariableDeclaration n);
   public void visit(NormalVariableDeclaration n);
   /**
    * The DTenum group mirrors the EnumDeclaration group further down but uses distinct classes, so
    * enum handling written for one group is not called for the other.
    */
   public void visit(DTenumDeclaration n);
   public void visit(UnmodifiedDTenumDeclaration n);
   public void visit(DTenumBody n);
   public void visit(DTenumConstant n);
   public void visit(DomainEventDeclaration n);
   public void visit(DomainExceptionDeclaration n);
   public void visit(DomainResourceDeclaration n);
   /**
    * ResourceAllocation2 and ResourceAllocation are separate overloads despite the shared name
    * stem, and each must be implemented.
    */
   public void visit(ResourceAllocation2 n);
   public void visit(ResourceAllocation n);
   public void visit(ResourceCleanupMethod n);
   public void visit(ExceptionFeatureDeclaration n);
   public void visit(ExceptionFeatureBodyOrMethodDeclaration n);
   public void visit(ExceptionFeatureBodyDeclaration n);
   public void visit(ExceptionProgramUnit n);
   public void visit(ExceptionConditionProgramUnit n);
   public void visit(ExceptionContextProgramUnit n);
   public void visit(TerminationModel n);
   /**
    * ContextBody, GeneralContextDeclaration and SpecificContextDeclaration are listed after the
    * exception program units but are independent overloads. An implementation gets no ordering
    * between them from this interface.
    */
   public void visit(ContextBody n);
   public void visit(GeneralContextDeclaration n);
   public void visit(SpecificContextDeclaration n);
   public void visit(CombinationFunctionDeclaration n);
   public void visit(CombinationFunctionExtend n);
   public void visit(CombinationFunctionBody n);
   public void visit(CombinationFunctionMethod n);
   public void visit(CombinationFunctionVariableDeclaration n);
   public void visit(DomainDataTypeDeclaration n);
   public void visit(DomainDataTypeExtends n);
   public void visit(DomainDataTypeUses n);
   public void visit(DomainDataTypeBody n);
   public void visit(DomainDataTypeVariableDeclaration n);
   /**
    * From CompilationUnit down to TryStatement, the overloads take classes named after Java
    * declarations, types, expressions and statements.
    */
   public void visit(CompilationUnit n);
   public void visit(PackageDeclaration n);
   public void visit(ImportDeclaration n);
   /**
    * Several declaration classes come paired with an Unmodified counterpart: ClassDeclaration,
    * EnumDeclaration, FieldDeclaration, MethodDeclaration, EventDeclaration and DTenumDeclaration.
    * Each counterpart has its own overload, so the outer handler does not run the inner one by
    * itself.
    */
   public void visit(TypeDeclaration n);
   public void visit(ClassDeclaration n);
   public void visit(UnmodifiedClassDeclaration n);
   public void visit(ClassBody n);
   public void visit(ClassBodyDeclaration n);
   public void visit(EnumDeclaration n);
   public void visit(UnmodifiedEnumDeclaration n);
   public void visit(EnumBody n);
   public void visit(EnumConstant n);
   public void visit(TypeParameters n);
   public void visit(TypeParameter n);
   public void visit(TypeBound n);
   /**
    * MethodDeclarationLookahead, and CastLookahead further down, have overloads like any other
    * node class. An implementation must give them bodies even if it ignores them.
    */
   public void visit(MethodDeclarationLookahead n);
   public void visit(FieldDeclaration n);
   public void visit(UnmodifiedFieldDeclaration n);
   public void visit(VariableDeclarator n);
   public void visit(VariableDeclaratorId n);
   public void visit(VariableInitializer n);
   public void visit(ArrayInitializer n);
   public void visit(MethodDeclaration n);
   public void visit(UnmodifiedMethodDeclaration n);
   public void visit(MethodDeclarator n);
   public void visit(FormalParameters n);
   public void visit(FormalParameter n);
   public void visit(ConstructorDeclaration n);
   public void visit(ExplicitConstructorInvocation n);
   public void visit(Initializer n);
   public void visit(Type n);
   public void visit(ReferenceType n);
   public void visit(ClassType n);
   public void visit(TypeArguments n);
   public void visit(TypeArgument n);
   public void visit(WildcardBounds n);
   public void visit(PrimitiveType n);
   public void visit(ResultType n);
   public void visit(Name n);
   public void visit(NameList n);
   public void visit(Expression n);
   public void visit(AssignmentOperator n);
   /**
    * ConditionalExpression down to MultiplicativeExpression are listed in Java's
    * operator-precedence order, loosest first. Each level is still a separate overload with no
    * implied call chain.
    */
   public void visit(ConditionalExpression n);
   public void visit(ConditionalOrExpression n);
   public void visit(ConditionalAndExpression n);
   public void visit(InclusiveOrExpression n);
   public void visit(ExclusiveOrExpression n);
   public void visit(AndExpression n);
   public void visit(EqualityExpression n);
   public void visit(InstanceOfExpression n);
   public void visit(RelationalExpression n);
   public void visit(ShiftExpression n);
   public void visit(AdditiveExpression n);
   public void visit(MultiplicativeExpression n);
   /**
    * UnaryExpression, PreIncrementExpression, PreDecrementExpression and
    * UnaryExpressionNotPlusMinus are four independent handlers. Covering only the first leaves the
    * other three to whatever bodies the implementation gives them.
    */
   public void visit(UnaryExpression n);
   public void visit(PreIncrementExpression n);
   public void visit(PreDecrementExpression n);
   public void visit(UnaryExpressionNotPlusMinus n);
   public void visit(CastLookahead n);
   public void visit(PostfixExpression n);
   public void visit(CastExpression n);
   public void visit(PrimaryExpression n);
   public void visit(MemberSelector n);
   public void visit(PrimaryPrefix n);
   public void visit(PrimarySuffix n);
   /**
    * Literal, BooleanLiteral and NullLiteral are separate overloads. A node declared as
    * BooleanLiteral reaches its own handler, not the Literal one.
    */
   public void visit(Literal n);
   public void visit(BooleanLiteral n);
   public void visit(NullLiteral n);
   public void visit(Arguments n);
   public void visit(ArgumentList n);
   public void visit(AllocationExpression n);
   public void visit(ArrayDimsAndInits n);
   /**
    * Statement and BlockStatement have overloads apart from each specific statement class listed
    * after them, so generic and specific handling must both be written.
    */
   public void visit(Statement n);
   public void visit(AssertStatement n);
   public void visit(LabeledStatement n);
   public void visit(Block n);
   public void visit(BlockStatement n);
   public void visit(LocalVariableDeclaration n);
   public void visit(EmptyStatement n);
   public void visit(StatementExpression n);
   public void visit(SwitchStatement n);
   public void visit(SwitchLabel n);
   public void visit(IfStatement n);
   public void visit(WhileStatement n);
   public void visit(DoStatement n);
   /**
    * ForStatement, ForInit, StatementExpressionList and ForUpdate are separate handlers. A walk
    * over a for loop gets no ordering among them from this interface.
    */
   public void visit(ForStatement n);
   public void visit(ForInit n);
   public void visit(StatementExpressionList n);
   public void visit(ForUpdate n);
   public void visit(BreakStatement n);
   public void visit(ContinueStatement n);
   public void visit(ReturnStatement n);
   public void visit(ThrowStatement n);
   public void visit(SynchronizedStatement n);
   public void visit(TryStatement n);
   /**
    * RUNSIGNEDSHIFT and RSIGNEDSHIFT have overloads of their own after the statement group,
    * separate from ShiftExpression, so an implementation handles them apart from that expression
    * handler.
    */
   public void visit(RUNSIGNEDSHIFT n);
   public void visit(RSIGNEDSHIFT n);
}
