/*
 * Walks a parsed compilation unit and collects the qualified names of constants, meaning
 * declarators in variable declarations whose modifiers include "final". Visiting a package
 * declaration stores the package name. Visiting a domain or feature declaration sets a prefix made
 * of the package name plus the declaration's name, and each declarator reached under a final
 * declaration is recorded as that prefix plus its own name. The CompilationUnit visit makes sure
 * the package comes first. The prefix then holds until the next domain or feature declaration
 * replaces it.
 */
package core.table;

import core.codegenerator.StringDumpVisitor;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.DomainDeclaration;
import core.grammar.syntaxtree.DomainVariableDeclaration;
import core.grammar.syntaxtree.FeaturePackageDeclaration;
import core.grammar.syntaxtree.NormalVariableDeclaration;
import core.grammar.syntaxtree.PackageDeclaration;
import core.grammar.syntaxtree.RegularFeatureDeclaration;
import core.grammar.syntaxtree.VariableDeclarator;
import core.grammar.visitor.DepthFirstVisitor;
import core.grammar.wrapper.FeaturePackageDeclarationWrapper;
import core.grammar.wrapper.RegularFeatureDeclarationWrapper;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConstantsRecorderVisitor extends DepthFirstVisitor {

	private String constantPrefix;

	/**
	 * Filled by visit(VariableDeclarator) and returned as is by getConstantsList. Because it is a
	 * set, a name reached twice is stored once.
	 */
	private final Set<String> constantsList;

	private String pkgName;

	private static final Logger LOG = LoggerFactory
			.getLogger(ConstantsRecorderVisitor.class);

	public ConstantsRecorderVisitor() {
		constantsList = new HashSet<String>();
		constantPrefix = "";
		pkgName = "";
	}

	public Set<String> getConstantsList() {
		return constantsList;
	}

	/**
	 * Only f0, the optional package declaration, and then f2 are visited, in that order, so
	 * pkgName is set before any prefix is built.
	 */
	public void visit(CompilationUnit node) {
		if (node.f0.present()) {
			node.f0.accept(this);
		}

		node.f2.accept(this);
	}

	public void visit(DomainDeclaration node) {
		StringDumpVisitor v = new StringDumpVisitor();
		constantPrefix = node.f1.accept(v, null).trim();
		// Without a package the prefix is the bare declaration name, so a constant becomes "D.X"
		// rather than "p.D.X".
		if (!"".equals(pkgName)) {
			constantPrefix = pkgName + "." + constantPrefix;
		}
		node.f4.accept(this);
	}

	public void visit(DomainVariableDeclaration node) {
		node.f0.accept(this);
	}

	public void visit(FeaturePackageDeclaration node) {
		FeaturePackageDeclarationWrapper wrapper = new FeaturePackageDeclarationWrapper (node);
		StringDumpVisitor v = new StringDumpVisitor();
		constantPrefix = wrapper.getFeatureName().accept(v, null).trim();
		if (!"".equals(pkgName)) {
			constantPrefix = pkgName + "." + constantPrefix;
		}
		wrapper.getLocalDomainDeclaration().accept(this);
	}

	/*
	 * Visit nodes in order to get the constants: leafs of VariableDeclarator
	 * with "final" modifier
	 */
	public void visit(NormalVariableDeclaration node) {
		LOG.debug("DomainVariableDeclaration found");

		// The modifiers are dumped to text and split on whitespace. The first "final" token
		// triggers the declarator visit, and the break stops the same declaration from being
		// visited twice. Declarations with no modifiers are skipped.
		if (node.f0.present()) {
			StringDumpVisitor v = new StringDumpVisitor();
			String s = node.f0.accept(v, null);
			StringTokenizer st = new StringTokenizer(s);
			while (st.hasMoreTokens()) {
				String modifier = st.nextToken();
				if ("final".equals(modifier)) {
					LOG.debug("Contant detected");
					node.f2.accept(this);
					break;
				}
			}
		}
	}

	public void visit(PackageDeclaration node) {
		StringDumpVisitor v = new StringDumpVisitor();
		pkgName = node.f1.accept(v, null).trim();
		LOG.debug("Package name : {}", pkgName);
	}

	public void visit(RegularFeatureDeclaration node) {
		RegularFeatureDeclarationWrapper featureDeclaration  = new RegularFeatureDeclarationWrapper(node);
		StringDumpVisitor v = new StringDumpVisitor();
		constantPrefix = featureDeclaration.getFeatureName().accept(v, null).trim();
		if (!"".equals(pkgName)) {
			constantPrefix = pkgName + "." + constantPrefix;
		}
		featureDeclaration.getLocalDomainDeclaration().accept(this);
	}

	public void visit(VariableDeclarator node) {
		StringDumpVisitor v = new StringDumpVisitor();
		// Example: package "p", domain "D" and "final int X" give "p.D.X".
		String constantIdentifier = (constantPrefix + "." + node.f0.accept(v,
				null).trim());
		constantsList.add(constantIdentifier);
		LOG.debug("Constant {}  declaration detected.", constantIdentifier);
	}
}
