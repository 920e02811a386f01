/*
 * Collects when-condition propositions: a primary expression matching alternative 3 with no
 * optional part is descended into, and any other is printed, stripped of spaces and added to
 * props.
 */
package core.visitor;

import core.codegenerator.StringDumpVisitor;
import core.datastructure.programunit.Condition;
import core.grammar.syntaxtree.PrimaryExpression;

public class WhenConditionVisitor extends ConditionVisitor {

  public WhenConditionVisitor() {
    super(false, "", null, null);
  }

  @Override
  public Condition visit(PrimaryExpression n) {
    if (n.f0.f0.which == 3 && !n.f1.present()) {
      n.f0.accept(this);
    } else {
      StringDumpVisitor sdv = new StringDumpVisitor();
      String res = n.accept(sdv, null);
      props.add(res.replaceAll(" ", ""));
    }
    return null;
  }
}
