/*
 * Collects the first child text of every Name node reached into a set. On request, it resolves
 * each collected feature's intermediate file and unions the "domains" entries read from those
 * files.
 */
package core.visitor;

import core.compileresources.FeatureListExtractor;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.PathUtility;
import core.grammar.syntaxtree.Name;
import core.grammar.visitor.DepthFirstVisitor;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class FeatureListVisitor extends DepthFirstVisitor{
	
	Set<String> features = new HashSet<String>();

	@Override
	public void visit(Name n) {
		this.features.add(n.f0.toString());
	}

	@SuppressWarnings("unchecked")
	public Set<String> getDomains() {
		// Must run after the visit; an empty feature set yields an empty domain set.
		Set<String> domains = new HashSet<>();
		for (String feature : this.features) {
			IntermediateInfoHandler iih = new IntermediateInfoBase64();
			domains.addAll((LinkedHashSet<String>) iih.infoRead(this.getFilePath(feature), "domains"));
		}
		return domains;
	}
	
	private String getFilePath(String featureName) {
		PathUtility pu = new PathUtility();
		FeatureListExtractor fe = new FeatureListExtractor();
		// Feature packages and plain features are stored under different paths, so the package
		// check picks which file to read.
		if (fe.isFeaturePackage(featureName)) {
			return pu.getFeaturePackageFilePath(featureName);
		}
		return pu.getFeatureFilePath(featureName);
	}

	public Set<String> getFeatures() {
		return features;
	}

}
