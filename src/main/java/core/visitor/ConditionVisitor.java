/*
 * Flattens a condition expression into a postfix token list. Operands are added as they are
 * reached, and each operator is appended after its right operand, so a || b && c becomes [a, b, c,
 * &&, ||]. Each plain operand is dumped to text, stripped of spaces and rewritten by
 * QualifierFixer using the domain settings given at construction. The list lives in the visitor
 * and grows across calls, so one visitor serves one condition.
 */
package core.visitor;

import core.codegenerator.QualifierFixer;
import core.codegenerator.StringDumpVisitor;
import core.compileresources.CompileObjectReader;
import core.datastructure.programunit.Condition;
import core.grammar.syntaxtree.ConditionalAndExpression;
import core.grammar.syntaxtree.ConditionalOrExpression;
import core.grammar.syntaxtree.Expression;
import core.grammar.syntaxtree.NodeSequence;
import core.grammar.syntaxtree.NodeToken;
import core.grammar.syntaxtree.PrimaryExpression;
import core.grammar.syntaxtree.UnaryExpressionNotPlusMinus;
import core.grammar.visitor.GJNoArguDepthFirst;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ConditionVisitor extends GJNoArguDepthFirst<Condition>
{
	private final CompileObjectReader coReader;

	public ConditionVisitor(Boolean isInherited,String domainName,Set<String> domains,CompileObjectReader reader)
	{
		this.isInherited = isInherited;
		this.domainName = domainName;
		this.domains = domains;
		this.coReader = reader;
	}

	/**
	 * Shared output of all the visit methods; only visit(Expression) wraps it in a Condition, and
	 * the other visits return null.
	 */
	List<String> props = new LinkedList<String>();
	final Boolean isInherited;
	final String domainName;
	final Set<String> domains;

	@Override
	public Condition visit(Expression n)
	{
		n.f0.accept(this);
		return new Condition(props);
	}

	@Override
	public Condition visit(ConditionalOrExpression n)
	{
		n.f0.accept(this);
		if (n.f1.present())
		{
			for (int i = 0; i < n.f1.size(); i++)
			{
				n.f1.elementAt(i).accept(this);
				// One "||" is appended after each operand in f1 has been visited.
				props.add("||");
			}
		}
		return null;
	}

	@Override
	public Condition visit(ConditionalAndExpression n)
	{
		n.f0.accept(this);
		if (n.f1.present())
		{
			for (int i = 0; i < n.f1.size(); i++)
			{
				n.f1.elementAt(i).accept(this);
				props.add("&&");
			}
		}
		return null;
	}

	@Override
	public Condition visit(UnaryExpressionNotPlusMinus n)
	{
		if (n.f0.which == 0)
		{ // '!' PrimaryExpression()
			NodeSequence ns = (NodeSequence) n.f0.choice;
			// The operand is visited before the '!' token is added, which keeps the postfix order:
			// !a gives [a, !].
			ns.elementAt(1).accept(this);
			StringDumpVisitor sdv = new StringDumpVisitor();
			props.add(ns.elementAt(0).accept(sdv, null));
		}
		else
		{ // PrimaryExpression()
			n.f0.accept(this);
		}
		return null;
	}

	@Override
	public Condition visit(PrimaryExpression n)
	{
		if (n.f0.f0.which == 3)
		{ // '(' ConditionExpression ')'
			n.f0.accept(this);
		}
		else
		{
			StringDumpVisitor sdv = new StringDumpVisitor();
			String res = n.accept(sdv, null);
			res = res.replaceAll(" ", "");
			props.add(QualifierFixer.modifyConditionExpression(res,
					domainName, domains, isInherited, coReader));
		}
		return null;
	}

	/**
	 * Leaf tokens such as the || and && symbols are not added to props here; the explicit adds in
	 * the Or and And visits supply them.
	 */
	@Override
	public Condition visit(NodeToken n)
	{
		return new Condition(Arrays.asList(n.tokenImage));
	}
}
