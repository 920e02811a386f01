/*
 * Extracts the declared name from a parsed file's class or exception feature. A CompilationUnit
 * visit resets the shared exceptionFeatureName field, walks its type declaration, and returns
 * whatever name the class or exception-feature visit stored there, or null when neither was
 * reached.
 */
package core.table;

import core.grammar.syntaxtree.ClassDeclaration;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.ExceptionFeatureDeclaration;
import core.grammar.syntaxtree.TypeDeclaration;
import core.grammar.syntaxtree.UnmodifiedClassDeclaration;
import core.grammar.visitor.GJDepthFirst;

public class JavaClassNameVisitor extends GJDepthFirst<String,Object> {
	/**
	 * Shared between visits; holds the f1 text of the last class or exception feature declaration
	 * visited since the latest CompilationUnit.
	 */
	private String exceptionFeatureName;
	@Override
	public String visit(ClassDeclaration node, Object argu) {
		String ret=null;
		ret = node.f1.accept(this, argu);
		return ret;
	}
	
	@Override
	public String visit(CompilationUnit node, Object argu) {
		String ret=null;
		exceptionFeatureName = null;
		ret = node.f2.accept(this, argu);
		// The value comes from exceptionFeatureName, which is cleared above and set when
		// a class declaration or an ExceptionFeatureDeclaration is visited.
		ret = exceptionFeatureName; 
		return ret;
	}
	
	@Override
	public String visit(ExceptionFeatureDeclaration node, Object argu) {
		exceptionFeatureName = node.f1.toString();
		return exceptionFeatureName;
	}
	
	@Override
	public String visit(TypeDeclaration node, Object argu) {
		String ret = null;
		ret=node.f0.accept(this, argu);
		return ret;
	}
	
	@Override
	public String visit(UnmodifiedClassDeclaration node, Object argu) {
		exceptionFeatureName = node.f1.toString();
		return exceptionFeatureName;
	}
}
