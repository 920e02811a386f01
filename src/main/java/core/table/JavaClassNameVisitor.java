package core.table;

import core.grammar.syntaxtree.ClassDeclaration;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.ExceptionFeatureDeclaration;
import core.grammar.syntaxtree.TypeDeclaration;
import core.grammar.syntaxtree.UnmodifiedClassDeclaration;
import core.grammar.visitor.GJDepthFirst;

/**
 * Returns the name of the type declared in a compilation unit.
 */
public class JavaClassNameVisitor extends GJDepthFirst<String,Object> {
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
		ret = node.f2.accept(this, argu);
		// The type-declaration result is discarded. The value comes from exceptionFeatureName,
		// which stays null until an ExceptionFeatureDeclaration is visited and keeps its value
		// across later visits on this instance.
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
		return node.f1.toString();
	}
}
