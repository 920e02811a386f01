/*
 * Collects the variables declared in the local domain of a feature or feature package into a table
 * keyed by feature name plus variable name. A feature or feature-package visit first stores the
 * feature name, then visits only its local domain. Each non-final variable declaration stores its
 * type in a shared field before visiting its declarators, which combine name and type into a table
 * entry. The table grows across all visits and is handed out as a copy.
 */
package core.table;

import core.codegenerator.StringDumpVisitor;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.DomainVariableDeclaration;
import core.grammar.syntaxtree.FeaturePackageDeclaration;
import core.grammar.syntaxtree.LocalDomainDeclaration;
import core.grammar.syntaxtree.NormalVariableDeclaration;
import core.grammar.syntaxtree.RegularFeatureDeclaration;
import core.grammar.syntaxtree.VariableDeclarator;
import core.grammar.visitor.DepthFirstVisitor;
import core.grammar.wrapper.FeaturePackageDeclarationWrapper;
import core.grammar.wrapper.RegularFeatureDeclarationWrapper;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This visitor traverse the parsed feature list to analyse
 * and collect local domain variable names and types.
 */
public class LocalDomianVariableRecorderVisitor extends DepthFirstVisitor {
	/**
	 * Type text of the variable declaration being visited. It must be set before that
	 * declaration's declarators are visited, since each declarator reads it.
	 */
	private String currentDomainVariableType = "";
	
	private Hashtable<String, String> declaredDomainVariableTable = null;
	/**
	 * Set by the feature or feature-package visit and prefixed to every variable name recorded
	 * beneath it.
	 */
	private String myFeatureName;
	private final StringDumpVisitor stringVisitor;
	private static final Logger LOG = LoggerFactory.getLogger(LocalDomianVariableRecorderVisitor.class);
	
	public LocalDomianVariableRecorderVisitor() {
		this.declaredDomainVariableTable=new Hashtable<String,String>();
		stringVisitor=new StringDumpVisitor();
	}
	
	/**
	 * This method return a copy of the table of recorded local domain
	 * variables.
	 * @return map from feature-qualified variable name to its type
	 */
	public Hashtable<String, String> getLocalDomainVariableTable(){
		return new Hashtable<String,String>(this.declaredDomainVariableTable);
	}
	
	@Override
	public void visit(CompilationUnit node) {
		// Only f2 is visited from the compilation unit, so declarations in its other children are
		// never recorded.
		node.f2.accept(this);
	}
	
	@Override
	public void visit(DomainVariableDeclaration node) {
		node.f0.accept(this);
	}
	
	@Override
	public void visit(FeaturePackageDeclaration node) {
		FeaturePackageDeclarationWrapper wrapper = new FeaturePackageDeclarationWrapper(node);
		myFeatureName = wrapper.getFeatureName().toString();
		wrapper.getLocalDomainDeclaration().accept(this);
	}
	
	@Override
	public void visit(LocalDomainDeclaration node) {
		if (node.f2.present()) {
			LOG.debug("local domain Variable declaration detected!");
			
			// The table is kept, so the variables of every local domain visited accumulate.
			if (declaredDomainVariableTable == null) {
				declaredDomainVariableTable = new Hashtable<String,String>();
			}
			node.f2.accept(this);
		}
	}

	// Final variables are not recorded.
	@Override
	public void visit(NormalVariableDeclaration node) {
		String modifiers = node.f0.accept(stringVisitor, null);
		// The modifiers are split on whitespace, so "final" is found as a whole word among others,
		// as in "private final".
		StringTokenizer st = new StringTokenizer(modifiers);
		while (st.hasMoreTokens()) {
			String modifier = st.nextToken();
			if ("final".equals(modifier)) return;
		}
		
		currentDomainVariableType = node.f1.accept(stringVisitor, null);
		node.f2.accept(this);
	}
	
	@Override
	public void visit(RegularFeatureDeclaration node) {
		RegularFeatureDeclarationWrapper featureDeclaration = new RegularFeatureDeclarationWrapper(node);
		myFeatureName = featureDeclaration.getFeatureName().toString();
		featureDeclaration.getLocalDomainDeclaration().accept(this);
	}
	
	@Override
	public void visit(VariableDeclarator node) {
		String currentDomainVariableName = node.f0.accept(stringVisitor, null);
		
		// Example: if feature F declares "int x, y" and each declarator's f0 dumps as the bare
		// name, the table gets F.x and F.y, both with type int. A later declaration with the same
		// qualified name replaces the earlier type.
		currentDomainVariableName = myFeatureName+"."+currentDomainVariableName;
		LOG.debug("Putting Local domain variable to table : < {} > < {} >",currentDomainVariableName,currentDomainVariableType);
		this.declaredDomainVariableTable.put(currentDomainVariableName , currentDomainVariableType);
	}
}
