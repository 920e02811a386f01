package core.visitor;

import core.datastructure.programunit.Condition;
import core.datastructure.programunit.PairwisePrecedenceLists;
import core.datastructure.programunit.ProgramBody;
import core.grammar.syntaxtree.BlockStatement;
import core.grammar.syntaxtree.ElseOnlyStatement;
import core.grammar.syntaxtree.ElseWhenStatement;
import core.grammar.syntaxtree.FlxBlock;
import core.grammar.syntaxtree.WhenStatement;
import core.grammar.visitor.GJNoArguDepthFirst;
import core.grammar.wrapper.ElseOnlyStatementWrapper;
import core.grammar.wrapper.ElseWhenStatementWrapper;
import core.grammar.wrapper.FlxBlockWrapper;
import core.grammar.wrapper.WhenStatementWrapper;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds one ProgramBody per branch of a when chain, each guarded by the condition under which
 * that branch applies.
 */
public class ProgramBodyVisitor extends GJNoArguDepthFirst<List<ProgramBody>> {

  List<ProgramBody> pbs = new LinkedList<>();
  Condition global;

  @Override
  public List<ProgramBody> visit(FlxBlock n) {
    FlxBlockWrapper flxBlock = new FlxBlockWrapper(n);
    flxBlock.getBody().accept(this);
    // A body without a when statement leaves the list empty, so a single body guarded by TRUE with
    // no precedence lists is used instead.
    if (pbs.isEmpty()) {
      ProgramBody pb = new ProgramBody(Condition.TRUE, new PairwisePrecedenceLists());
      pbs.add(pb);
    }
    return pbs;
  }

  @Override
  public List<ProgramBody> visit(WhenStatement n) {
    WhenStatementWrapper whenStatement = new WhenStatementWrapper(n);
    WhenConditionVisitor cv = new WhenConditionVisitor();
    PrecedenceListVisitor plv = new PrecedenceListVisitor();
    Condition w = whenStatement.getCondition().accept(cv);
    // global holds the condition that no branch so far applies, because the else-when and else
    // branches derive their own guards from it.
    global = w.negate();
    PairwisePrecedenceLists precedenceLists = whenStatement.getPrecedence().accept(plv).complete();
    pbs.add(new ProgramBody(w, precedenceLists));
    // Else-when branches must be visited before the else branch, because each one updates global
    // and the else branch uses the final value.
    whenStatement.getElseWhenStatement().accept(this);
    if (whenStatement.getElseStatement().present()) {
      whenStatement.getElseStatement().accept(this);
    } else {
      // With no else branch, an empty body guarded by the condition that no branch applies covers
      // the remaining case.
      ProgramBody pb = new ProgramBody(global, new PairwisePrecedenceLists());
      pbs.add(pb);
    }
    return null;
  }

  @Override
  public List<ProgramBody> visit(ElseWhenStatement n) {
    ElseWhenStatementWrapper elseWhenStatement = new ElseWhenStatementWrapper(n);
    WhenConditionVisitor cv = new WhenConditionVisitor();
    PrecedenceListVisitor plv = new PrecedenceListVisitor();

    Condition w = elseWhenStatement.getCondition().accept(cv);
    // Joins the condition that no earlier branch applies with this condition; after when A, else
    // when B is guarded by !A && B.
    Condition guard = global.and(w);
    global = global.and(w.negate());

    PairwisePrecedenceLists precedenceLists = elseWhenStatement.getPrecedence().accept(plv).complete();
    pbs.add(new ProgramBody(guard, precedenceLists));
    return null;
  }

  @Override
  public List<ProgramBody> visit(ElseOnlyStatement n) {
    ElseOnlyStatementWrapper elseWhenStatement = new ElseOnlyStatementWrapper(n);
    PrecedenceListVisitor plv = new PrecedenceListVisitor();

    PairwisePrecedenceLists precedenceLists = elseWhenStatement.getPrecedence().accept(plv).complete();
    pbs.add(new ProgramBody(global, precedenceLists));
    return null;
  }

  @Override
  public List<ProgramBody> visit(BlockStatement n) {
    // Returns without visiting children, so when statements nested in a block add no bodies.
    return null;
  }
}
