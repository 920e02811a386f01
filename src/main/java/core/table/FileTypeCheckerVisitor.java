/*
 * Classifies a parsed source file by returning a label string from the depth-first visit. A
 * CompilationUnit forwards to its type declaration, and wrapper declarations forward to one child.
 * Leaf declarations answer directly with labels such as "Feature", "Anchor Feature", "Event",
 * "Domain", "CF" or "Feature Package". Plain class and enum declarations are labelled by reading
 * their implements and extends clauses as text produced by StringDumpVisitor. Container nodes pass
 * up the result of their last child and tokens give null, so the answer comes from the last
 * element visited.
 */
package core.table;

import core.codegenerator.StringDumpVisitor;
import core.grammar.syntaxtree.AnchorFeatureDeclaration;
import core.grammar.syntaxtree.ClassDeclaration;
import core.grammar.syntaxtree.CombinationFunctionDeclaration;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.DomainDataTypeDeclaration;
import core.grammar.syntaxtree.DomainDeclaration;
import core.grammar.syntaxtree.EnumDeclaration;
import core.grammar.syntaxtree.EventDeclaration;
import core.grammar.syntaxtree.ExceptionFeatureDeclaration;
import core.grammar.syntaxtree.FeatureDeclaration;
import core.grammar.syntaxtree.FeaturePackageDeclaration;
import core.grammar.syntaxtree.Node;
import core.grammar.syntaxtree.NodeList;
import core.grammar.syntaxtree.NodeListOptional;
import core.grammar.syntaxtree.NodeOptional;
import core.grammar.syntaxtree.NodeSequence;
import core.grammar.syntaxtree.NodeToken;
import core.grammar.syntaxtree.NonAnchorFeatureDeclaration;
import core.grammar.syntaxtree.RegularFeatureDeclaration;
import core.grammar.syntaxtree.TypeDeclaration;
import core.grammar.syntaxtree.UnmodifiedClassDeclaration;
import core.grammar.syntaxtree.UnmodifiedEnumDeclaration;
import core.grammar.visitor.GJDepthFirst;

import java.util.Enumeration;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This visitor traverse a parsed Feature list to determine 
 * the appropriate TYPE of each feature file.
 * 
 * The type is used for later compilation decisions. 
 */
public class FileTypeCheckerVisitor extends GJDepthFirst<String,Object> {
	/**
	 * Bare interface name that marks a class or enum as a DDT; any name ending in ddt.DDT also
	 * matches.
	 */
	private static final String DDT = "DDT";
	private static final Logger LOG = LoggerFactory.getLogger(FileTypeCheckerVisitor.class);
	@Override
	public String visit(AnchorFeatureDeclaration node, Object argu) {
		return "Anchor Feature";
	}
	
	@Override
	public String visit(ClassDeclaration node, Object argu) {
		// Only f1 is visited, so no other child of the declaration can affect the label.
		return node.f1.accept(this, argu);
	}
	
	@Override
	public String visit(CombinationFunctionDeclaration node, Object argu) {
		LOG.debug("CombinationFunction declaration found");
		return "CF";
	}

	/*
	 * This function will forward the visitor to the type declaration
	 * of the feature file. This is for later file type check. 
	 */
	@Override
	public String visit(CompilationUnit node, Object argu) {
		String ret=null;
		LOG.debug("go into type declaration");
		ret = node.f2.accept(this,argu);
		LOG.debug("return value (CU)= {}",ret);
		return ret;
	}
	
	
	@Override
	public String visit(DomainDataTypeDeclaration node, Object argu) {
		
		LOG.debug("DomainDataType declaration found");
		return "DomainDataType";
	}
	
	@Override
	public String visit(DomainDeclaration node, Object argu) {
		return "Domain";
	}
	
	@Override
	public String visit(EnumDeclaration node, Object argu) {
		// As for classes, only f1 is visited and its label is returned unchanged.
		return node.f1.accept(this, argu);
	}
	
	@Override
	public String visit(EventDeclaration node, Object argu) {
		LOG.debug("event declaration found");
		return "Event";
	}
	
	@Override
	public String visit(ExceptionFeatureDeclaration node, Object argu) {
		return "exceptionFeature";
	}
	
	@Override
	public String visit(FeatureDeclaration node, Object argu) {
		String ret=null;
		// Only f0 is visited; its label passes straight through.
		ret = node.f0.accept(this,argu);
		return ret;
	}
	
	@Override
	public String visit(FeaturePackageDeclaration node, Object argu) {
		return "Feature Package";
	}
	
	@Override
	public String visit(NodeList node, Object argu) {
		String ret=null;
		// ret is overwritten for each element, so the list yields the label of its last element,
		// even when that label is null.
		for (Enumeration<Node> e = node.elements();e.hasMoreElements();) {
			ret = e.nextElement().accept(this,argu); 
		}
		return ret;
	}
	
	@Override
	public String visit(NodeListOptional node, Object argu) {
		// An absent optional list yields null, which callers receive as no label.
		if ( node.present() ) {
			String ret = null;
			for (Enumeration<Node> e = node.elements();e.hasMoreElements();) {
				ret = e.nextElement().accept(this,argu); 
			}
			return ret;
		} else
			return null;
	}
	
	@Override
	public String visit(NodeOptional node, Object argu) {
		if ( node.present() )
			return node.node.accept(this,argu);
		else
			return null;
	}
	
	@Override
	public String visit(NodeSequence node, Object argu) {
		String ret=null;
		// The same last-wins rule as NodeList applies: if the elements return "Feature" and then
		// null, the sequence returns null.
		for (Enumeration<Node> e = node.elements(); e.hasMoreElements();) {
			ret = e.nextElement().accept(this,argu);
		}
		return ret;
		
	}
	
	@Override
	public String visit(NodeToken node, Object argu) {
		// Tokens carry no label, so a container whose last element is a token returns null.
		return null;
	}
	
	@Override
	public String visit(NonAnchorFeatureDeclaration node, Object argu) {
		String ret=null;
		// Only f1 is visited; the label of a non-anchor feature comes entirely from that child.
		ret = node.f1.accept(this,argu);
		return ret;
	}
	
	@Override
	public String visit(RegularFeatureDeclaration node, Object argu) {
		return "Feature";
	}
	
	/*
	 * Forward visit to TypeDeclaration
	 */
	@Override
	public String visit(TypeDeclaration node, Object argu) {
		String ret = null;
		LOG.debug("go below type declaration");
		ret=node.f0.accept(this, argu);
		LOG.debug("return value = {}", ret);
		return ret;
	}
	
	
	// A class implementing DDT is a DDT; a class extending Exception is an
	// exception class; anything else is a plain Java file.
	@Override
	public String visit(UnmodifiedClassDeclaration node, Object argu) {
		// The implements clause is checked first, so a class that both implements DDT and extends
		// Exception is labelled DDT.
		if (node.f4.present()) {
			StringDumpVisitor helper =new StringDumpVisitor();
			String interfaceList = node.f4.accept(helper, null);
			interfaceList = interfaceList.replace("implements", "");
			LOG.debug("Java class interface list : {}", interfaceList);
			// After the keyword is stripped, the text is split on commas and spaces are removed
			// from each name. If the dump reads "implements Serializable, core.ddt.DDT", the
			// tokens become "Serializable" and "core.ddt.DDT", and the second ends with ddt.DDT.
			StringTokenizer st = new StringTokenizer(interfaceList,",");
			while (st.hasMoreTokens() ) {
				String interfaceName = st.nextToken();
				interfaceName=interfaceName.replaceAll(" ", "");
				if ( interfaceName.endsWith("ddt.DDT") || DDT.equals(interfaceName)) {
					LOG.debug("it's a DDT");
					return "DDT";
				}
			} 
		}
		if (node.f3.present()) {
			StringDumpVisitor helper =new StringDumpVisitor();
			String extendsString = node.f3.accept(helper, null);
			LOG.debug("Java class extend list : {}", extendsString);
			extendsString= extendsString.replace("extends", "");
			LOG.debug(extendsString);
			String superClassName = extendsString.trim();
			LOG.debug(superClassName);
			// The trimmed superclass text is compared with Exception ignoring case, so "exception"
			// also gives "Exception Class".
			if ("Exception".equalsIgnoreCase(superClassName)) {
				LOG.debug("Exception class file ");
				return "Exception Class";
			}
		}
		// Given it's extended class is something unknown (e.g.
		// java.io.PrintWriter) or there is simply no extended class
		LOG.debug("Java file");
		return "Java";
	}
	
	

	@Override
	public String visit(UnmodifiedEnumDeclaration node, Object argu) {
		LOG.debug("UnmodifiedEnumDeclaration");
		// Enums get only the DDT test, with the same comma splitting and space removal as classes.
		// Without a matching interface, or with no implements clause, the label is "Java".
		if (node.f2.present()) {
			StringDumpVisitor helper =new StringDumpVisitor();
			String interfaceList = node.f2.accept(helper, null);
			interfaceList = interfaceList.replace("implements", "");
			LOG.debug("Java class interface list : {}", interfaceList);
			StringTokenizer st = new StringTokenizer(interfaceList,",");
			while (st.hasMoreTokens() ) {
				String interfaceName = st.nextToken();
				interfaceName=interfaceName.replaceAll(" ", "");
				if ( interfaceName.endsWith("ddt.DDT") || DDT.equals(interfaceName)) {
					LOG.debug("it's a DDT");
					return "DDT";
				}
			} 
		}
		
		return "Java";
	}
	
}
