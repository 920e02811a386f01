/*
 * Turns precedence list syntax into pairwise relations accumulated in plists. Expressions add
 * one-element groups to features, a nested argument group is flattened into a single group, and
 * each PrecedenceList then links every member of each group with every member of the next group.
 * Only the visits for optional nodes, the multiple-list nodes and FlxBlock return plists; the
 * others return null, so callers start the walk from one of those.
 */
package core.visitor;

import core.codegenerator.StringDumpVisitor;
import core.datastructure.programunit.PairwisePrecedenceLists;
import core.grammar.syntaxtree.Expression;
import core.grammar.syntaxtree.FlxBlock;
import core.grammar.syntaxtree.MultiplePrecedenceLists;
import core.grammar.syntaxtree.NextPrecedenceList;
import core.grammar.syntaxtree.NodeOptional;
import core.grammar.syntaxtree.PrecedenceList;
import core.grammar.syntaxtree.PrecedenceListArgumentList;
import core.grammar.syntaxtree.WhenlevelMultiplePrecedenceLists;
import core.grammar.visitor.GJNoArguDepthFirst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrecedenceListVisitor extends GJNoArguDepthFirst<PairwisePrecedenceLists> {

	PairwisePrecedenceLists plists = new PairwisePrecedenceLists();
	/**
	 * Records which alternative the list's opening token took: 0 selects priority precedence, and
	 * any other value selects straight precedence.
	 */
	int type;
	List<List<String>> features = new ArrayList<List<String>>();

	@Override
	public PairwisePrecedenceLists visit(NodeOptional n)
	{
		if (n.present()) n.node.accept(this);
		return plists;
	}

	@Override
	public PairwisePrecedenceLists visit(WhenlevelMultiplePrecedenceLists n) {
		n.f0.accept(this);
		n.f2.accept(this);
		return plists;
	}

	@Override
	public PairwisePrecedenceLists visit(MultiplePrecedenceLists n) {
		n.f0.accept(this);
		n.f2.accept(this);
		return plists;
	}

	@Override
	public PairwisePrecedenceLists visit(NextPrecedenceList n) {
		// Each next list starts from an empty group list.
		features = new ArrayList<List<String>>();
		n.f0.accept(this);
		return null;
	}

	@Override
	public PairwisePrecedenceLists visit(Expression n) {
		StringDumpVisitor sdv = new StringDumpVisitor();
		features.add(Arrays.asList(n.accept(sdv, null)));
		return null;
	}

	@Override
	public PairwisePrecedenceLists visit(PrecedenceListArgumentList n) {
		if (n.f0.which == 0) {
			// a nested group is collected separately and flattened into one entry
			List<List<String>> old = features;
			features = new ArrayList<>();
			// The type is saved and restored so that a PrecedenceList inside the group cannot
			// change the kind used by the enclosing list.
			int current = type;
			n.f0.accept(this);
			type = current;
			List<String> tmp = new ArrayList<String>();
			for (List<String> ls : features) {
				tmp.addAll(ls);
			}
			old.add(tmp);
			features = old;
		} else {
			n.f0.accept(this);
		}
		return null;
	}

	@Override
	public PairwisePrecedenceLists visit(PrecedenceList n) {
		type = n.f0.which;
		n.f2.accept(this);
		n.f3.accept(this);
		// Consecutive groups are linked pairwise: groups [a], [b, c], [d] with type 0 give the
		// priority pairs (a,b), (a,c), (b,d) and (c,d).
		for (int i = 1; i < features.size(); i++) {
			List<String> f1 = features.get(i - 1);
			List<String> f2 = features.get(i);
			for (String ff1 : f1) {
				for (String ff2 : f2) {
					if (type == 0) {
						plists.addPriorityPrecedence(ff1, ff2);
					}
					else {
						plists.addStraightPrecedence(ff1, ff2);
					}
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "PrecedenceListVisitor [plists=" + plists + ", type=" + type
				+ ", features=" + features + "]";
	}

	@Override
	public PairwisePrecedenceLists visit(FlxBlock n) {
		// TODO: How to get condition and handle condition?
		n.f1.accept(this);
		return plists;
	}
}
