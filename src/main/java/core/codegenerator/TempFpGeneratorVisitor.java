/*
 * Walks a parsed compilation unit depth-first and rebuilds its source text in the tempFlxCode
 * buffer, copying package and import declarations as they are visited. When a feature package
 * declaration is reached, its declared feature list and precedence list are read as text. Each
 * listed name that FeatureListExtractor reports as a feature package then has its stored imports,
 * features and precedence read from its intermediate info file and merged in. The needTempFile
 * flag records whether any such merge happened, and the getters expose the merged lists and buffer
 * afterward.
 */
package core.codegenerator;

import core.compileresources.FeatureListExtractor;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.PathUtility;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.FeatureDeclaration;
import core.grammar.syntaxtree.FeaturePackageDeclaration;
import core.grammar.syntaxtree.ImportDeclaration;
import core.grammar.syntaxtree.NonAnchorFeatureDeclaration;
import core.grammar.syntaxtree.PackageDeclaration;
import core.grammar.syntaxtree.TypeDeclaration;
import core.grammar.visitor.DepthFirstVisitor;
import core.grammar.wrapper.FeaturePackageDeclarationWrapper;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This visitor should return fpd and fp feature of a fpd.
 * fpd feature contains fp features and local additions.
 */
public class TempFpGeneratorVisitor extends DepthFirstVisitor {
    /**
     * Comma-separated feature names; set from the declaration, then extended by copyFpFeature, so
     * later steps see the merged list.
     */
    private String featureList = "";
    /**
     * Accumulated import text; copyFpImport splits it on semicolons to skip imports that are
     * already present.
     */
    private String importList = "";
    /**
     * Within this class only the copy methods set it to true, when they find a feature package
     * among the listed names.
     */
    private boolean needTempFile;
    private String precedenceList = "";
    private final StringDumpVisitor stringVisitor;
    /**
     * Output buffer; every visit appends to it in traversal order, and the feature package visit
     * also trims its tail.
     */
    private StringBuffer tempFlxCode;
    private static final Logger LOG = LoggerFactory.getLogger(TempFpGeneratorVisitor.class);

    public TempFpGeneratorVisitor() {
        setTempFlxCode(new StringBuffer());
        stringVisitor = new StringDumpVisitor();
        needTempFile = false;

    }

    /**
     * Copy features from fp that feature list contains them.
     */
    private void copyFpFeature() {
        // Snapshot of the declared names; names appended during this loop are not themselves
        // expanded, so only packages named here are opened.
        ArrayList<String> featureAndFpNames = new ArrayList<String>();
        for (String s1 : featureList.split(",")) {
            featureAndFpNames.add(s1.trim()); }
        ArrayList<String> listedNames = new ArrayList<String>(featureAndFpNames);
        FeatureListExtractor flx = new FeatureListExtractor();
        for (int i = 0; i < featureAndFpNames.size(); i++) {
            if (flx.isFeaturePackage(featureAndFpNames.get(i))) {
                needTempFile = true;
                LOG.debug("add feature list of {}", featureAndFpNames.get(i));

                PathUtility pu = new PathUtility();
                String path = pu.getFeaturePackageFilePath(featureAndFpNames.get(i));

                IntermediateInfoHandler iih = new IntermediateInfoBase64();
                // Reads the package's stored comma-separated feature list from the intermediate
                // info file at its path.
                String featureListOfFp = (String) iih.infoRead(path, "featureList");

                ArrayList<String> features = new ArrayList<String>();
                for (String f1 : featureListOfFp.split(",")) {
                    features.add(f1.trim()); }

                for (int j = 0; j < features.size(); j++) {
                    // Features already named in the declaration's list, or already appended, are not appended again.
                    // Example: "A, P" with P holding "B, A" becomes "A, P,B".
                    if (!listedNames.contains(features.get(j))) {
                        setFeatureList(featureList.concat("," + features.get(j)));
                        listedNames.add(features.get(j));
                    }
                }

            }
        }
    }

    /**
     * Copy import list of fp.
     */
    private void copyFpImport() {
        // Uses featureList as it stands when called; the feature package visit calls this before
        // copyFpFeature, so only packages named in the declaration contribute imports.
        ArrayList<String> featureAndFpNames = new ArrayList<String>();
        for (String s1 : featureList.split(",")) {
            featureAndFpNames.add(s1.trim()); }
        // Existing import entries, split on semicolons and trimmed, form the set for the duplicate
        // check.
        ArrayList<String> fl = new ArrayList<String>();
        for (String s1 : importList.split(";")) {
            fl.add(s1.trim()); }
        FeatureListExtractor flx = new FeatureListExtractor();
        for (int i = 0; i < featureAndFpNames.size(); i++) {
            if (flx.isFeaturePackage(featureAndFpNames.get(i))) {
                needTempFile = true;
                LOG.debug("add import list of {}", featureAndFpNames.get(i));

                PathUtility pu = new PathUtility();
                String path = pu.getFeaturePackageFilePath(featureAndFpNames.get(i));


                IntermediateInfoHandler iih = new IntermediateInfoBase64();
                String importListOfFp = (String) iih.infoRead(path, "importList");

                ArrayList<String> features = new ArrayList<String>();
                for (String f1 : importListOfFp.split(";")) {
                    features.add(f1.trim()); }
                for (int j = 0; j < features.size(); j++) {
                    if (!fl.contains(features.get(j))) {
                        // Each new import is written to both importList and the buffer with its
                        // semicolon restored, and recorded in fl so a second package with the same
                        // import does not add it again.
                        setImportList(importList.concat(features.get(j) + ";\n"));
                        getTempFlxCode().append(features.get(j) + ";\n");
                        fl.add(features.get(j));
                    }
                }

            }
        }
    }

    /**
     * Copy precedence list of fp.
     */
    private void copyFpPrecedence() {
        // Runs after copyFpFeature, so it splits the merged list; an appended name that is itself
        // a feature package also contributes its precedence.
        ArrayList<String> featureAndFpNames = new ArrayList<String>();
        for (String s1 : featureList.split(",")) {
            featureAndFpNames.add(s1.trim()); }
        FeatureListExtractor flx = new FeatureListExtractor();
        for (int i = 0; i < featureAndFpNames.size(); i++) {
            if (flx.isFeaturePackage(featureAndFpNames.get(i))) {
                needTempFile = true;
                LOG.debug("add precedence list of {}", featureAndFpNames.get(i));

                PathUtility pu = new PathUtility();
                String path = pu.getFeaturePackageFilePath(featureAndFpNames.get(i));

                precedenceList = precedenceList.concat(" ");
                IntermediateInfoHandler iih = new IntermediateInfoBase64();
                String precedenceOfFp = (String) iih.infoRead(path, "precedence");
                // The package's stored precedence text is added on its own lines after a
                // separating space.
                setPrecedenceList(precedenceList.concat("\n" + precedenceOfFp + "\n"));

                String featureListOfFp = (String) iih.infoRead(path, "featureList");
                ArrayList<String> features = new ArrayList<String>();
                for (String f1 : featureListOfFp.split(",")) {
                    features.add(f1.trim()); }
                // Adds one priorityPrecedence line per feature of the package, in stored order,
                // with no duplicate check; for package P holding "B, A" it adds
                // "priorityPrecedence( P, B );" then "priorityPrecedence( P, A );".
                for (int j = 0; j < features.size(); j++) {
                    setPrecedenceList(precedenceList.concat("priorityPrecedence( " + featureAndFpNames.get(i) + ", " + features.get(j) + " );\n"));
                }


            }
        }
    }

    public String getFeatureList() {
        return featureList;
    }

    public String getImportList() {
        return importList;
    }

    public String getPrecedenceList() {
        return precedenceList;
    }

    /**
     * Returns the live buffer, so appends by callers and by this visitor land in the same object.
     */
    public StringBuffer getTempFlxCode() {
        return tempFlxCode;
    }

    public boolean isNeedTempFile() {
        return needTempFile;
    }

    public void setFeatureList(String featureList) {
        this.featureList = featureList;
    }

    public void setImportList(String importList) {
        this.importList = importList;
    }

    /**
     * Set the flag that determines whether a temp file is needed or not.
     *
     * @param needTempFile whether a temp file is needed or not.
     */
    public void setNeedTempFile(boolean needTempFile) {
        this.needTempFile = needTempFile;
    }

    public void setPrecedenceList(String precedenceList) {
        this.precedenceList = precedenceList;
    }

    public void setTempFlxCode(StringBuffer tempFlxCode) {
        this.tempFlxCode = tempFlxCode;
    }

    @Override
    public void visit(CompilationUnit node) {
        // Children are visited in field order so their text reaches the buffer in that order; the
        // feature package visit depends on earlier text already being present.
        node.f0.accept(this);
        node.f1.accept(this);
        node.f2.accept(this);
    }

    @Override
    public void visit(FeatureDeclaration node) {
        node.f0.accept(this);
    }

    @Override
    public void visit(FeaturePackageDeclaration node) {
        FeaturePackageDeclarationWrapper wrapper = new FeaturePackageDeclarationWrapper(node);

        // Replaces, rather than extends, any earlier lists; stringVisitor renders the subtrees as
        // text.
        featureList = wrapper.getFeatureList().accept(stringVisitor, null);
        precedenceList = wrapper.getPrecedenceList().accept(stringVisitor, null);

        // Removes the last eight characters already in the buffer before the imports and header
        // are appended; StringBuffer.delete throws StringIndexOutOfBoundsException if fewer than
        // eight are present, and it returns the same buffer, so the set call keeps the same
        // object.
        setTempFlxCode(getTempFlxCode().delete((getTempFlxCode().length() - 8), getTempFlxCode().length()));

        // Inherited imports go here, after the unit's own imports and before the feature header.
        copyFpImport();

        getTempFlxCode().append("feature ");
        getTempFlxCode().append(wrapper.getPackage().toString() + " ");
        getTempFlxCode().append(wrapper.getFeatureName().toString() + "\n");
        getTempFlxCode().append(wrapper.getFirstCurlyBracket().toString() + "\n");
        getTempFlxCode().append(wrapper.gerFeatures().toString() + " ");
        getTempFlxCode().append(wrapper.getColon().toString() + " ");

        // Must follow the header parts up to the colon, since the merged featureList is written
        // right after them.
        copyFpFeature();
        getTempFlxCode().append(featureList + " ");

        getTempFlxCode().append(wrapper.getSemiColon().toString() + "\n");


        // Called after copyFpFeature so the precedence lines cover the merged feature list.
        copyFpPrecedence();
        getTempFlxCode().append(precedenceList + "\n");

        // The remaining parts of the declaration are rendered as text and appended in declaration
        // order, each on its own line.
        getTempFlxCode().append(wrapper.getLocalDomainDeclaration().accept(stringVisitor, null) + "\n");
        getTempFlxCode().append(wrapper.getUpdatableBlock().accept(stringVisitor, null) + "\n");
        getTempFlxCode().append(wrapper.getResouces().accept(stringVisitor, null) + "\n");
        getTempFlxCode().append(wrapper.getFeatureBodyOrMethodDeclaration().accept(stringVisitor, null) + "\n");
        getTempFlxCode().append(wrapper.getExceptionProgramUnit().accept(stringVisitor, null) + "\n");
        getTempFlxCode().append(wrapper.getLastCurlyBracket().toString() + " ");

    }

    @Override
    public void visit(ImportDeclaration node) {
        // The import is recorded in importList as one line of space-separated parts, matching what
        // goes into the buffer, so copyFpImport can check against it later.
        setImportList(importList.concat(node.f0.toString() + " " + node.f1.accept(stringVisitor, null) + " " + node.f2.accept(stringVisitor, null) + " " + node.f3.accept(stringVisitor, null) + " " + node.f4.toString() + "\n"));
        getTempFlxCode().append(node.f0.toString() + " ");
        getTempFlxCode().append(node.f1.accept(stringVisitor, null) + " ");
        getTempFlxCode().append(node.f2.accept(stringVisitor, null) + " ");
        getTempFlxCode().append(node.f3.accept(stringVisitor, null) + " ");
        getTempFlxCode().append(node.f4.toString() + "\n");

    }


    @Override
    public void visit(NonAnchorFeatureDeclaration node) {
        // Writes f0's text followed by a space, then visits f1 so its output follows.
        getTempFlxCode().append(node.f0.toString());
        getTempFlxCode().append(" ");
        node.f1.accept(this);
    }


    @Override
    public void visit(PackageDeclaration node) {
        // Writes f0, a space, the rendered f1 and f2, then a newline.
        getTempFlxCode().append(node.f0.toString() + ' ');
        getTempFlxCode().append(node.f1.accept(stringVisitor, null));
        getTempFlxCode().append(node.f2.toString() + "\n");
    }

    @Override
    public void visit(TypeDeclaration node) {
        node.f0.accept(this);
    }

}
