/*
 * Classifies names as features, feature packages, anchor features or exception features by reading
 * global lists from the "CompileResourceFolder/Global*.cof" files through CompileObjectReaderImpl,
 * and gathers everything a feature package reaches. getFullFeatureList starts pullOutFeatures.
 * That method reads each package or feature's own list, sorts each entry with the is* checks, and
 * recurses into new names. The results go into the instance fields featureList and fpList. Those
 * fields are never cleared, so later calls on the same instance add to earlier results.
 * featureListTable is a separate map that only addFeatureList and getFeatureList use.
 */
package core.compileresources;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureListExtractor {
	/**
	 * Filled only by pullOutFeatures, in first-seen order; the contains check there keeps each
	 * name once.
	 */
	private final List<String> featureList;							// list of features that the current feature package includes
	private final Hashtable<String, List<String>> featureListTable;	// featureListTable.get(featurePackage) returns List<String> featureList
	private final List<String> fpList;								// list of feature packages that the current feature package includes
	private static final Logger LOG = LoggerFactory.getLogger(FeatureListExtractor.class);


	public FeatureListExtractor() {
		featureList = new ArrayList<>();
		this.featureListTable = new Hashtable<>();
		fpList = new ArrayList<>();
	}

	/**
	 * Replaces any list already stored under fpName. Hashtable throws NullPointerException for a
	 * null name or list.
	 */
	public void addFeatureList(String fpName, List<String> featureList)
	{
		this.featureListTable.put(fpName, featureList);
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FeatureListExtractor other = (FeatureListExtractor) obj;
		if (this.featureList == null) {
			if (other.featureList != null)
				return false;
		} else if (!this.featureList.equals(other.featureList))
			return false;
		if (this.featureListTable == null) {
			if (other.featureListTable != null)
				return false;
		} else if (!this.featureListTable.equals(other.featureListTable))
			return false;
		if (this.fpList == null) {
			if (other.fpList != null)
				return false;
		} else if (!this.fpList.equals(other.fpList))
			return false;
		return true;
	}


	/**
	 * Drops repeats and keeps first-occurrence order; for example [a, b, a, c] gives [a, b, c].
	 * Vector.contains is a linear scan, so the cost grows with the square of the list size.
	 */
	public Vector<String> getDistinctFeatures(List<String> featureList) {
		Vector<String> retVec = new Vector<String>(1, 1);
		if (featureList.isEmpty())
			return retVec;
		retVec.addElement(featureList.get(0));
		for (int i = 1; i < featureList.size(); i++) {
			if (!retVec.contains(featureList.get(i)))
				retVec.addElement(featureList.get(i));
		}
		return retVec;
	}


	/**
	 * Rereads all three global files on every call. Names that appear in more than one list
	 * collapse into one set entry.
	 */
	public Set<String> getExistingGeneralFeatureSet() {
		CompileObjectReaderImpl coReader = new CompileObjectReaderImpl();
		List<String> featureList = coReader.readObj("CompileResourceFolder/GlobalFeatureList.cof");
		List<String> featurePackageList = coReader.readObj("CompileResourceFolder/GlobalFeaturePackageList.cof");
		List<String> anchorFeatureList = coReader.readObj("CompileResourceFolder/GlobalAnchorFeatureList.cof");


		Set<String> generalFeaturesSet = new HashSet<>();
		generalFeaturesSet.addAll(featureList);
		generalFeaturesSet.addAll(featurePackageList);
		generalFeaturesSet.addAll(anchorFeatureList);

		if(generalFeaturesSet.isEmpty())
		{
			// An Error rather than an Exception is thrown, so ordinary catch (Exception) blocks do
			// not stop it.
			throw new Error(" General feauture Set is empty !!! ");
		}



		return generalFeaturesSet;

	}


	public Set<String>
	getFeatureList(String fpName) {
		// An unknown fpName makes get return null, and the LinkedHashSet constructor then throws
		// NullPointerException. Duplicates in the stored list are dropped and order is kept.
		return new LinkedHashSet<String>(this.featureListTable.get(fpName));
	}


	/**
	 * Index 0 holds the features and index 1 the feature packages. These are the live fields, not
	 * copies, so a later call also changes lists returned earlier. The starting name is added only
	 * if some entry reaches it again.
	 */
	public List<List<String>> getFullFeatureList(String featurePackage) {
		pullOutFeatures(featurePackage);
		List<List<String>> retVec = new ArrayList<>();
		retVec.add(featureList);
		retVec.add(fpList);
		return retVec;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.featureList == null) ? 0 : this.featureList.hashCode());
		result = prime * result + ((this.featureListTable == null) ? 0 : this.featureListTable.hashCode());
		result = prime * result + ((this.fpList == null) ? 0 : this.fpList.hashCode());
		return result;
	}


	public boolean isAnchorFeature(String anchorFeatureName) {
		CompileObjectReader cor = new CompileObjectReaderImpl();

		// The file is read on each call; the same holds for the other three is* checks.
		List<String> tempVec = cor.readObj("CompileResourceFolder/GlobalAnchorFeatureList.cof");

		return tempVec.contains(anchorFeatureName);
	}


	public boolean isExceptionFeature(String exceptionFeatureName) {
		CompileObjectReader cor = new CompileObjectReaderImpl();

		List<String> tempVec = cor.readObj("CompileResourceFolder/GlobalExceptionFeatureList.cof");

		return tempVec.contains(exceptionFeatureName);
	}


	public boolean isExecutableFeature(String featureName) {
		// The anchor, exception and package checks run first, so the feature's own info file is
		// read only for the remaining names.
		if (isAnchorFeature(featureName))
			return false;
		if (isExceptionFeature(featureName))
			return false;

		if (isFeaturePackage(featureName))
			return false;

		PathUtility pu = new PathUtility();
		IntermediateInfoHandler iih = new IntermediateInfoBase64();
		// The stored value is unboxed to boolean; a missing (null) value would throw
		// NullPointerException.
		boolean flag = (Boolean) iih.infoRead(pu.getFeatureFilePath(featureName), "isExecutable");

		return flag;
	}


	public boolean isFeature(String featureName) {
		CompileObjectReader cor = new CompileObjectReaderImpl();

		List<String> tempVec = cor.readObj("CompileResourceFolder/GlobalFeatureList.cof");

		return tempVec.contains(featureName);
	}


	public boolean isFeaturePackage(String featurePackageName) {
		CompileObjectReader cor = new CompileObjectReaderImpl();

		List<String> tempVec = cor.readObj("CompileResourceFolder/GlobalFeaturePackageList.cof");
		LOG.debug("tempVec: {}", tempVec);

		return tempVec.contains(featurePackageName);
	}


	// recursively collects the features and feature packages reachable from fpName
	private void pullOutFeatures(String fpName) {
		CompileObjectReaderImpl reader = new CompileObjectReaderImpl();

		List<String> allFeatures;
		if (isFeaturePackage(fpName)) {
			// Package names are mapped through NamingHelper.getFpClassName before the read, while
			// other names are read as given.
			allFeatures = reader.readFeatureList(NamingHelper.getFpClassName(fpName));
		} else {
			allFeatures = reader.readFeatureList(fpName);
		}

		for (int i = 0; i < allFeatures.size(); i++) {
			String featureName = allFeatures.get(i).toString();
			// The package check comes first, so a name found in both the package list and a
			// feature list is recorded only as a package.
			if (isFeaturePackage(featureName)) {
				// Checking membership before recursing stops cycles. If A includes B and B
				// includes A, pullOutFeatures(A) adds B, recursion into B adds A, and recursion
				// into A then finds B already present and stops.
				if (!fpList.contains(featureName)) {
					fpList.add(featureName);
					pullOutFeatures(featureName);
				}
			}
			else if (isFeature(featureName) || isAnchorFeature(featureName) || isExceptionFeature(featureName)) {
				if (!featureList.contains(featureName)) {
					featureList.add(featureName);
					LOG.debug("Feature Name - {} UNDER FP - {}",featureName, fpName);
					// Features are also read and walked, so features nested under a feature are
					// collected too.
					pullOutFeatures(featureName);
				}
			}
		}
	}
}
