/*
 * Names the child slots of a feature package declaration node so callers can read them without
 * knowing positions; every getter returns the stored child node as is, with no copying or checks.
 */
package core.grammar.wrapper;

import core.grammar.syntaxtree.ArgumentList;
import core.grammar.syntaxtree.FeaturePackageDeclaration;
import core.grammar.syntaxtree.NodeListOptional;
import core.grammar.syntaxtree.NodeOptional;
import core.grammar.syntaxtree.NodeToken;

public class FeaturePackageDeclarationWrapper {
	
	private FeaturePackageDeclaration node;
	
	public FeaturePackageDeclarationWrapper(FeaturePackageDeclaration node) {
		this.node=node;
	}
	
	public NodeToken getFeatureName() {
		return node.f1;
	}
	
	public ArgumentList getFeatureList() {
		return node.f5;
	}
	
	public NodeOptional getLocalDomainDeclaration() {
		return node.f9;
	}
	
	public NodeOptional getCasting() {
		return node.f7;
	}
	
	public NodeOptional getUpdatableBlock() {
		return node.f10;
	}
	
	public NodeOptional getResouces() {
		return node.f11;
	}
	
	
	public NodeListOptional getFeatureBodyOrMethodDeclaration() {
		return node.f12;
	}
	
	public NodeOptional getPrecedenceList() {
		return node.f8;
	}
	
	/**
	 * Together with the getters above, these token getters reach each child from f0 through f14,
	 * so no slot of the declaration needs direct field access.
	 */
	public NodeToken getPackage() {
		return node.f0;
	}
	
	public NodeToken getFirstCurlyBracket() {
		return node.f2;
	}
	
	public NodeToken gerFeatures() {
		return node.f3;
	}
	public NodeToken getColon() {
		return node.f4;
	}
	
	public NodeToken getSemiColon() {
		return node.f6;
	}
	
	public NodeOptional getExceptionProgramUnit() {
		return node.f13;
	}
	
	public NodeToken getLastCurlyBracket() {
		return node.f14;
	}
	
}
