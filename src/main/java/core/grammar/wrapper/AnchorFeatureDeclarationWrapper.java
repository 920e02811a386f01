/*
 * Gives named access to parts of an anchor feature declaration node, returning the body list
 * directly and the two names as the toString text of their child nodes.
 */
package core.grammar.wrapper;

import core.grammar.syntaxtree.AnchorFeatureDeclaration;
import core.grammar.syntaxtree.NodeListOptional;

public class AnchorFeatureDeclarationWrapper {
	
	private final AnchorFeatureDeclaration n;
	
	public AnchorFeatureDeclarationWrapper(AnchorFeatureDeclaration n) {
		this.n=n;
	}
	
	public String getDomainName(){
		return n.f3.f2.toString();
	}
	
	public NodeListOptional getFeatureBodyOrMethodDeclaration(){
		return n.f7;
	}
	
	public String getFeatureName(){
		return n.f1.toString();
	}
	

}
