package core.table;

import core.codegenerator.PrecedenceRelationImpl;
import core.codegenerator.StringDumpVisitor;
import core.compileresources.Globals;
import core.compileresources.PrecedenceRelation;
import core.grammar.syntaxtree.Expression;
import core.grammar.syntaxtree.NextPrecedenceList;
import core.grammar.syntaxtree.NodeSequence;
import core.grammar.syntaxtree.PrecedenceList;
import core.grammar.syntaxtree.PrecedenceListArgumentList;
import core.grammar.visitor.DepthFirstVisitor;
import core.lang.ConditionExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//Temporarily stores the precedence list
//TODO: Move this to somewhere else: compileResource? datastructure?
/*Pre(A) = {B1 | B2, C, D}
 * a -> {b, c} -> {A} ;
 * () triggers recursion and preOrder is to be stored temporarily
 */
//When it is {b, c,*} -> a, stackPuLev should save b, c, * (and ) in recordPrecedencePu())
//When it is {b, c, d} -> a, preRelationPuLev should save (b, a), (c, a), (d, a) with the same label
//
//*[[g1&&g2]][[f1&&f2]]a -> [[g1]]{b, c}[[g2]] -> [[f1]]{d, e} -> [[f2]] {A} ;
//When it is {b, c, d} -> a, stackPuLev should save b, c, d (and ) in recordPrecedencePu()), and pop out(in buggy way)
//When it is {d, e} -> a, stackPuLev should save b, c and d, e (and ) in recordPrecedencePu()), and pop out (in a proper way)
//TODO: module-level*[[g1&&g2]][[f1&&f2]]a -> [[g1]]{b, c}[[g2]] -> [[f1]]{d, e} -> [[f2]] {A} ;

//Example
//[[x]]{b, c} -> a ;
//d -> a ;
//{b, c} -> d ;
public class PrecedenceListExtractor extends DepthFirstVisitor {
	private static final Logger LOG = LoggerFactory.getLogger(PrecedenceListExtractor.class);
	/**
	 * One stack per label holds each list being read: precedence type, left bracket, feature
	 * names, right bracket. visit(PrecedenceList) swaps in the stack for its label.
	 */
	private Stack<String> precedenceListStack=new Stack<String>();
	//temp storage for preOrders
	private ArrayList<String> preOrder = new ArrayList<String>();

	PrecedenceRelation precedenceRelation = new PrecedenceRelationImpl();

	public PrecedenceListExtractor()
	{
	}
	@Override
	public void visit(Expression node)
	{//TODO: how about GroupPrecedenceList?
		StringDumpVisitor helper = new StringDumpVisitor();
		String featureName = node.f0.accept(helper, null);
		LOG.debug(featureName);
		// The name goes on the stack for pairwise extraction and into preOrder for the flat order
		// record.
		precedenceListStack.push(featureName);
		preOrder.add(featureName);

	}

	@Override
	public void visit(NextPrecedenceList node)
	{// *(explicitly)|a -> {b|c}... -> <A>
		node.f0.accept(this);
		LOG.debug("preOrder {}", preOrder);
		precedenceRelation.addPreOrder(preOrder);
		// The buffer is cleared right after being passed on, so the next segment starts empty.
		preOrder.clear();
	}

	@Override
	public void visit(PrecedenceListArgumentList node)
	{//Init: can also write: {B -> A} -> Z
		node.f0.accept(this);
	}

	/**
	 * These three maps share keys: one relation, stack and pre-order buffer per condition label,
	 * all created together on first use.
	 */
	Map<ConditionExpression, PrecedenceRelation> map = new HashMap<>();
	Map<ConditionExpression, Stack<String>> map2 = new HashMap<>();
	Map<ConditionExpression, ArrayList<String>> map3 = new HashMap<>();

	//flx block for inner- and inter-version precedence extraction
	@Override
	public void visit(PrecedenceList node)
	{//Template: <A> -> {B | C} -> <Z> ;
		StringDumpVisitor helper = new StringDumpVisitor();
		// Lists without the optional label fall under "NONE", the key getPreRelation reads; a
		// label has its spaces removed.
		ConditionExpression label = new ConditionExpression("NONE");//a default condition
		//preLabel is initialized
		if (node.f5.present())
			label = new ConditionExpression(Globals.removeSpaces( ((NodeSequence) node.f5.node).nodes.get(2).accept(helper, null)));
		LOG.debug("label={}", label);

		//pre-process map for current condition
		if (!map.containsKey(label))
		{
			map.put(label, new PrecedenceRelationImpl());
			map2.put(label, new Stack<String>());
			map3.put(label, new ArrayList<String>());
		}

		//keep the enclosing list's state so it can be restored after this list
		PrecedenceRelation outerRelation = precedenceRelation;
		Stack<String> outerStack = precedenceListStack;
		ArrayList<String> outerPreOrder = preOrder;

		//set current precedenceRelation, precedenceListStack and preOrder
		precedenceRelation=map.get(label);
		// Lists with the same label share state; different labels never mix.
		precedenceListStack=map2.get(label);
		preOrder = map3.get(label);

		String precedenceType = node.f0.accept(helper, null);
		LOG.debug(precedenceType);
		// record2PrecedenceRelation unwinds exactly this push order: type, left bracket, names,
		// right bracket.
		precedenceListStack.push(precedenceType);
		LOG.debug(node.f1.toString());
		precedenceListStack.push(node.f1.toString());//left bracket: (
		node.f2.accept(this);
		if (node.f3.present())
			node.f3.accept(this);
		LOG.debug(node.f4.toString());
		precedenceListStack.push(node.f4.toString());//right bracket: )

		LOG.debug("preOrder {}", preOrder);
		LOG.debug("preOrder ---------------------------------------------------------------------");
		//record a primitive version of precedence list in precedenceRelation
		precedenceRelation.addPreOrder(preOrder);
		preOrder.clear();
		// Must run after the right bracket is pushed, because the first pop expects it.
		record2PrecedenceRelation(outerStack);//convert to inner-feature relation, based on precedenceType

		//restore the enclosing list's state
		precedenceRelation = outerRelation;
		precedenceListStack = outerStack;
		preOrder = outerPreOrder;
	}

	private void record2PrecedenceRelation(Stack<String> enclosingStack)
	{//pops the bracketed feature sequence from the stack and extracts the precedence relations from it
		LOG.trace("enter record2PrecedenceRelation()");
		// This pop removes the right bracket. Names then come off in reverse source order, so for
		// "( a b c )" features ends as [c, b, a, (].
		String item = precedenceListStack.pop();
		ArrayList<String> features = new ArrayList<String>();
		int index = 0;
		while (!"(".equalsIgnoreCase(item))
		{
			item = precedenceListStack.pop();
			features.add(index, item);//then we store them into the array, F(1), F(2), ..
			index++;
		}
		// The left bracket is always the last entry added, so index is at least 1.
		features.remove(index - 1);//we do not need the "(".
		String preType = precedenceListStack.pop();

		StringBuilder featuresNameBuilder = new StringBuilder();
		// A non-empty stack means this list is nested. Its names go back as one comma-joined entry
		// such as "c,b,a", a single position for the outer list.
		if (!enclosingStack.empty())
		{
			for (int i = 0; i < features.size(); i++)
			{
				featuresNameBuilder.append(features.get(i));
				featuresNameBuilder.append(',');
			}
			String featuresName = featuresNameBuilder.toString();//get the concatenated sequence
			featuresName = trimLastSemicolon(featuresName);
			enclosingStack.push(featuresName);
		}
		// Entry i is paired with every later entry j, which came earlier in the source, adding
		// (earlier, later, type) per name. [c, b, a] gives (b, c), (a, c), (a, b).
		for (int i = 0; i < features.size() - 1; i++)
		{
			String featureSucc = features.get(i);
			LOG.debug("fSucc: {}", featureSucc);
			StringTokenizer st1 = new StringTokenizer(featureSucc, ",");// here we are handling the situation when there are more than two features to be joined
			Set<String> ss = new HashSet<String>(Arrays.asList(featureSucc.split(",")));
			while (st1.hasMoreTokens())
			{
				String featureSucc2 = st1.nextToken().trim();
				//only handle one level Recursion now
				for (int j = i + 1; j < features.size(); j++)
				{
					String feature = features.get(j);
					StringTokenizer st2 = new StringTokenizer(feature, ",");
					Set<String> ss2 = new HashSet<String>(Arrays.asList(feature.split(",")));
					// retainAll narrows ss on every j, so it keeps the names of entry i also found
					// in all entries checked so far; those are skipped.
					ss.retainAll(ss2);
					if (ss.contains(featureSucc2))
					{
						LOG.error("{} is skipped", featureSucc2);
					}
					else
					{
						while(st2.hasMoreTokens()){
							String f2 = st2.nextToken().trim();
							if (ss.contains(f2))
							{
								LOG.error("{} is skipped", f2);
							}
							else
							{
								LOG.debug("***********add {} {} {} **********", f2, featureSucc2, preType);
								precedenceRelation.add(f2, featureSucc2, preType);
							}
						}
					}
				}
			}
		}
		LOG.trace("return from record2PrecedenceRelation()");
	}

	private String trimLastSemicolon(String precedenceList)
	{
		// Drops the last character, the trailing comma left by the join loop.
		return precedenceList.substring(0, precedenceList.length() - 1);
	}

	public PrecedenceRelation getPreRelation()
	{
		// A missing "NONE" relation yields a new empty one that is not stored. The fresh key
		// matches only if ConditionExpression compares by content.
		return map.getOrDefault(new ConditionExpression("NONE"), new PrecedenceRelationImpl());
	}

	public Map<ConditionExpression, PrecedenceRelation> getPreRelations()
	{
		return map;
	}
}
