/*
 * Wraps a regular feature declaration node, naming its children such as the feature and anchor
 * names, domain use, optional local domain, casting, precedence, updatable and resource blocks,
 * and body list.
 */
package core.grammar.wrapper;

import core.grammar.syntaxtree.DomainUsed;
import core.grammar.syntaxtree.NodeListOptional;
import core.grammar.syntaxtree.NodeOptional;
import core.grammar.syntaxtree.NodeToken;
import core.grammar.syntaxtree.RegularFeatureDeclaration;

public class RegularFeatureDeclarationWrapper {
	
	private RegularFeatureDeclaration node;
	
	public RegularFeatureDeclarationWrapper(RegularFeatureDeclaration node) {
		this.node=node;
	}
	
	public NodeToken getFeatureName() {
		return node.f0;
	}

	public DomainUsed getDomainUsed() {
		return node.f2;
	}
	
	public NodeOptional getUpdatableBlock() {
		return node.f11;
	}
	
	public NodeOptional getCastingList() {
		return node.f9;
	}
	
	public NodeOptional getResources() {
		return node.f12;
	}
	
	public NodeListOptional getFeatureBodyOrMethodDeclaration() {
		return node.f13;
	}
	
	public NodeToken getLastCurlyBraket() {
		return node.f14;
	}
	
	public NodeToken getFirstCurlyBracket() {
		return node.f1;
	}
	
	/**
	 * Unlike the anchor wrapper, this returns the raw token rather than its toString text, so
	 * callers convert it themselves.
	 */
	public NodeToken getAnchorFeatureName() {
		return node.f6;
	}
	
	public NodeOptional getLocalDomainDeclaration() {
		return node.f8;
	}
	
	public NodeOptional getPrecedenceList() {
		return node.f10;
	}
}
