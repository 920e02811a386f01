/*
 * Builds and extends an XML feature model from a product line's source files. generateFM picks the
 * mode: "af" starts a new model whose root feature names the product line, while "f" and "fp" load
 * the existing model, add the feature with its relations, and then derive interaction and
 * precedence relations through generateRelationFromFIT. The text readers scan a file line by line
 * for marker words and split the listed names on commas, and the interaction reader pulls a stored
 * merged interaction table. Every result is added into the sets returned by the FM getters, and
 * generateFM finally writes the model back to the same file.
 */
package core.fm.generation;

import core.compileresources.FeatureInteractionTable;
import core.compileresources.IntermediateInfoBase64;
import core.fm.Aggregator;
import core.fm.FM;
import core.fm.Feature;
import core.fm.relation.AggregatorRelation;
import core.fm.relation.Require;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class FMGeneration {



    /**
     * args[0] and args[1] are concatenated as a directory prefix; for example, with args {"src/",
     * "spl"}, feature "Login" and type "f", the inputs are src/spl/Login.f and
     * src/spl/LoginFeature.java. For "f" and "fp", FMFile must already hold a model, since it is
     * loaded and extended rather than recreated.
     */
    public static void generateFM(String featurename, String type, String FMFile, String[] args) {

        FM fm = null;
        // "af" ignores any existing model file and starts from an empty model, so the final write
        // replaces whatever FMFile held before.
        if (type.equals("af")) {
            fm = new FM();
            generateRelationFromSourceCode(featurename, type, fm, args);
        } else {
            fm = FM.load(FMFile);
            if (type.equals("f")) {
                generateRelationFromSourceCode(featurename, type, fm, args);
                generateRelationFromFIT(
                		args[0]+args[1]+"/"+featurename + "Feature.java", args[0]+args[1]+"/"+featurename + "." + type,
                        fm);
            } else if (type.equals("fp")) {
                // Passing false makes the package's listed features become Require relations
                // rather than cardinality relations.
                generateRelationFromSourceCode(featurename, type, fm, false, args);
                generateRelationFromFIT(
                		args[0]+args[1]+"/"+featurename + "FeaturePackage.java", args[0]+args[1]+"/"+featurename + "." + type,
                        fm);
            }
        }
        // Runs for every type, so an unrecognised type still rewrites FMFile with the model as
        // loaded.
        fm.write(FMFile);
    }

    /**
     * Only the "fp" type is handled; any other type leaves fm untouched. The package itself is
     * added as a feature, then each name on its "features" line becomes either an unassigned
     * one-to-one cardinality relation from the package (containPU true) or a Require from the
     * package to that name. If the list cannot be read, the method returns after adding only the
     * feature.
     */
    public static void generateRelationFromSourceCode(String featureName,
                                                      String type, FM fm, boolean containPU, String[] args) {
        if (type.equals("fp")) {
            Feature feature = new Feature();
            feature.setName(featureName);
            fm.getFeatureSet().add(feature);
            String[] featurelist = getFeatureList( args[0]+args[1]+"/"+featureName + "." + type, type);
            if (featurelist == null)
                return;
            if (containPU) {
                for (String f : featurelist) {
                    // Names are trimmed because getFeatureList splits on bare commas, which leaves
                    // the space that follows each comma.
                    f = f.trim();
                    AggregatorRelation aggregatorRelation = new AggregatorRelation();
                    aggregatorRelation.setAssigned(false);
                    aggregatorRelation.setF1(featureName);
                    aggregatorRelation.getFeatureSet().add(f);
                    aggregatorRelation.setHigherbound(1);
                    aggregatorRelation.setLowerbound(1);
                    fm.getCardinalitySet().add(aggregatorRelation);
                }
            } else {
                for (String f : featurelist) {
                    f = f.trim();
                    Require include = new Require();
                    include.setF1(featureName);
                    include.setF2(f);
                    fm.getIncludeSet().add(include);
                }
            }

        }
    }

    /**
     * "af" registers the root feature and also sets it as the product line name. "f" adds the
     * feature and a single relation with bounds 1 to 1 over every name on the file's anchor line.
     * When the anchor list cannot be read, that relation is still added with an empty feature set.
     * Any other type only prints a message.
     */
    public static void generateRelationFromSourceCode(String featureName,
                                                      String type, FM fm, String[] args) {
        if (type.equals("af")) {
            Feature feature = new Feature();
            feature.setName(featureName);
            fm.getFeatureSet().add(feature);
            fm.setSPLName(featureName);
        } else if (type.equals("f")) {
            Feature feature = new Feature();
            feature.setName(featureName);
            fm.getFeatureSet().add(feature);
            AggregatorRelation aggregatorRelation = new AggregatorRelation();
            aggregatorRelation.setF1(featureName);
            String[] featurelist = getFeatureList( args[0]+args[1]+"/"+featureName + "." + type, type);
            if (featurelist != null)
            for (String f : featurelist) {
                f = f.trim();
                aggregatorRelation.getFeatureSet().add(f);
            }
            aggregatorRelation.setHigherbound(1);
            aggregatorRelation.setLowerbound(1);
            fm.getCardinalitySet().add(aggregatorRelation);
        } else {
            System.out.println("Wrong Parameter!!!!");
        }

    }

    /**
     * Returns the comma-separated names from the first matching line, or null when the file is
     * missing, no line matches, parsing throws, or the type is neither "f" nor "fp". For "f" the
     * marker is "anchor" and for "fp" it is "features"; the list is the text between the first ':'
     * and the first ';'. Example: "anchor: A, B;" yields {"A", " B"}, with elements left
     * untrimmed.
     */
    public static String[] getFeatureList(String filename, String type) {
        String[] featurelist = null;
        File file = new File(filename);
        String lineTxt;
        try {
            if (file.isFile() && file.exists()) { // 判断文件是否存在
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(file));
                BufferedReader bufferedReader = new BufferedReader(read);
                try {
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    lineTxt = lineTxt.trim();
                    if ((type.equals("f") && lineTxt.indexOf("anchor") != -1)
                            || (type.equals("fp") && lineTxt
                            .indexOf("features") != -1)) {
                        int low = lineTxt.indexOf(":");
                        // If the line has no ';', high is -1 and substring throws; the catch below
                        // turns that into a null result.
                        int high = lineTxt.indexOf(";");
                        lineTxt = lineTxt.substring(low + 1, high);
                        lineTxt = lineTxt.trim();
                        // Returning inside the try still runs the finally block, so both readers
                        // are closed on this early exit too.
                        return lineTxt.split(",");
                    }

                }
                } finally {
                bufferedReader.close();
                read.close();
                }
            } else {
                System.out.println("Cannot Find This File");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return featurelist;
    }

    /**
     * Collects ordered feature pairs from each line naming straightPrecedence (type sp) or
     * priorityPrecedence (type pp), all at feature level. The list between the first '(' and the
     * first ')' is split on commas, and each element is paired with every later one, keeping list
     * order as F1 before F2. A missing file yields an empty set.
     */
    public static HashSet<PairwisePrecedenceList> getPairWisePrecidencelist(
            String filename) {
        HashSet<PairwisePrecedenceList> precedencelist = new HashSet<PairwisePrecedenceList>();
        File file = new File(filename);
        String lineTxt;
        try {
            if (file.isFile() && file.exists()) { // 判断文件是否存在
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(file));
                BufferedReader bufferedReader = new BufferedReader(read);
                try {
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    lineTxt = lineTxt.trim();
                    // A line containing both words is treated as straightPrecedence only, since
                    // this test comes first.
                    if (lineTxt.indexOf("straightPrecedence") != -1) {
                        int low = lineTxt.indexOf("(");
                        int high = lineTxt.indexOf(")");
                        lineTxt = lineTxt.substring(low + 1, high);
                        lineTxt = lineTxt.trim();
                        String[] sList = lineTxt.split(",");
                        // n names give n(n-1)/2 pairs, and a single name gives none; for example,
                        // (A, B, C) gives (A,B), (A,C) and (B,C).
                        for (int i = 0; i < sList.length; i++) {
                            for (int j = i + 1; j < sList.length; j++) {
                                PairwisePrecedenceList pr = new PairwisePrecedenceList();
                                pr.setType(PrecedenceListType.sp);
                                pr.setF1(sList[i].trim());
                                pr.setF2(sList[j].trim());
                                pr.setLevel(PrecedenceListLevel.feature);
                                precedencelist.add(pr);
                            }
                        }
                    } else if (lineTxt.indexOf("priorityPrecedence") != -1) {
                        int low = lineTxt.indexOf("(");
                        int high = lineTxt.indexOf(")");
                        lineTxt = lineTxt.substring(low + 1, high);
                        lineTxt = lineTxt.trim();
                        String[] sList = lineTxt.split(",");
                        for (int i = 0; i < sList.length; i++) {
                            for (int j = i + 1; j < sList.length; j++) {
                                PairwisePrecedenceList pr = new PairwisePrecedenceList();
                                pr.setType(PrecedenceListType.pp);
                                pr.setF1(sList[i].trim());
                                pr.setF2(sList[j].trim());
                                pr.setLevel(PrecedenceListLevel.feature);
                                precedencelist.add(pr);
                            }
                        }
                    }
                }
                } finally {
                bufferedReader.close();
                read.close();
                }
            } else {
                System.out.println("Cannot Find This File");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return precedencelist;
    }

    /**
     * Reads the table stored under the key MergedFeatureInteractionTable in the given file and
     * turns each event's conditions into feature pairs. A condition is split on "&&", and the text
     * of each term before its first '.' is taken as the feature; terms whose feature contains
     * "Domain" are left out. Each pair of remaining terms i < j gives one interaction with F1 from
     * term i, F2 from term j, and the condition part of term j only. Terms are not trimmed, so
     * spaces around "&&" stay in the names.
     */
    public static HashSet<PairwiseInteraction> getPairWiseInteraction(
            String filename) {
        HashSet<PairwiseInteraction> interactionSet = new HashSet<PairwiseInteraction>();
        IntermediateInfoBase64 infoBase64 = new IntermediateInfoBase64();
        FeatureInteractionTable featureMergeInteractionTableInteractionTable = (FeatureInteractionTable) infoBase64
                .infoRead(filename, "MergedFeatureInteractionTable");
        Set<String> eventSet = featureMergeInteractionTableInteractionTable
                .getEventSet();
        for (String event : eventSet) {
            for (String condition : featureMergeInteractionTableInteractionTable
                    .getConditionList(event, "all")) {
                String[] strings = condition.split("&&");
                // With three or more terms, every non-Domain pair is used; for
                // "A.x&&Domain.d&&B.y" only (A, B) results, with condition y. A single-term
                // condition matches neither branch and adds nothing.
                if (strings.length > 2) {
                    for (int i = 0; i < strings.length; i++) {
                        String[] tempi = strings[i].split("\\.");
                        if (tempi[0].indexOf("Domain") > -1)
                            continue;
                        else {
                            for (int j = i + 1; j < strings.length; j++) {
                                String[] tempj = strings[j].split("\\.");
                                if (tempj[0].indexOf("Domain") > -1)
                                    continue;
                                else {
                                    PairwiseInteraction pr = new PairwiseInteraction();
                                    pr.setF2(tempj[0]);
                                    pr.setEvent(event);
                                    // Keeps the text after the first '.' of term j; a term with no
                                    // '.' has indexOf -1, so its whole text is kept.
                                    pr.setCondition(strings[j].substring(strings[j].indexOf('.') + 1));
                                    pr.setF1(tempi[0]);
                                    interactionSet.add(pr);
                                }
                            }
                        }
                    }
                } else if (strings.length == 2) {
                    String[] temp = strings[1].split("\\.");
                    if (temp[0].indexOf("Domain") > -1 || strings[0].split("\\.")[0].indexOf("Domain") > -1)
                        continue;
                    else {
                        PairwiseInteraction pr = new PairwiseInteraction();
                        pr.setF2(temp[0]);
                        pr.setEvent(event);
                        pr.setCondition(strings[1].substring(strings[1].indexOf('.') + 1));
                        temp = strings[0].split("\\.");
                        pr.setF1(temp[0]);
                        interactionSet.add(pr);
                    }

                }
            }
        }
        return interactionSet;
    }

    /**
     * javacodefilename goes to the interaction table reader and sourcecodefilename to the
     * precedence reader. The first pass adds a fixed group of aggregators and cardinality
     * relations once for each new interaction, named from the interaction's toString. The second
     * pass records the source file on the precedence ordering chosen by each precedence pair that
     * matches an interaction.
     */
    public static void generateRelationFromFIT(String javacodefilename,
                                               String sourcecodefilename, FM fm) {

        HashSet<PairwiseInteraction> pairwiseInteractions = getPairWiseInteraction(javacodefilename);
        HashSet<PairwisePrecedenceList> pairwisePrecedenceLists = getPairWisePrecidencelist(sourcecodefilename);
        // 将interaction加入到aggregatorSet中
        for (PairwiseInteraction pairwiseInteraction : pairwiseInteractions) {
            // An interaction whose name already exists as an aggregator, for instance from an
            // earlier feature, is skipped so its group is not built twice; the scan compares
            // names, not objects.
            boolean existed = false;
            for (Aggregator aggregator : fm.getAggregatorSet()) {
                if (aggregator.getName().equals(pairwiseInteraction.toString()))
                    existed = true;
            }
            if (!existed) {
                fm.getAggregatorSet().add(
                        new Aggregator(pairwiseInteraction.toString()));

                // With N as the interaction's name, aggregator N requires both of its features,
                // with bounds 2 to 2.
                AggregatorRelation aggregatorRelation = new AggregatorRelation();
                aggregatorRelation.setAssigned(true);
                aggregatorRelation.setF1(pairwiseInteraction.toString());
                aggregatorRelation.setHigherbound(2);
                aggregatorRelation.setLowerbound(2);
                TreeSet<String> featureSet = new TreeSet<String>();
                featureSet.add(pairwiseInteraction.getF1());
                featureSet.add(pairwiseInteraction.getF2());
                aggregatorRelation.setFeatureSet(featureSet);
                fm.getCardinalitySet().add(aggregatorRelation);

                // N plus "resolve-interaction" is an unassigned one-to-one choice over N. A second
                // relation with the same F1 follows below and picks one or both of the remove and
                // precedencelist aggregators.
                fm.getAggregatorSet().add(
                        new Aggregator(pairwiseInteraction.toString()
                                + "resolve-interaction"));
                AggregatorRelation aggregatorRelation2 = new AggregatorRelation();
                aggregatorRelation2.setAssigned(false);
                aggregatorRelation2.setF1(pairwiseInteraction.toString()
                        + "resolve-interaction");
                aggregatorRelation2.setHigherbound(1);
                aggregatorRelation2.setLowerbound(1);
                TreeSet<String> featureSet2 = new TreeSet<String>();
                featureSet2.add(pairwiseInteraction.toString());
                aggregatorRelation2.setFeatureSet(featureSet2);
                fm.getCardinalitySet().add(aggregatorRelation2);

                fm.getAggregatorSet().add(
                        new Aggregator(pairwiseInteraction.toString()
                                + "remove"));
                fm.getAggregatorSet().add(
                        new Aggregator(pairwiseInteraction.toString()
                                + "precedencelist"));

                AggregatorRelation aggregatorRelation3 = new AggregatorRelation();
                aggregatorRelation3.setAssigned(true);
                aggregatorRelation3.setF1(pairwiseInteraction.toString()
                        + "resolve-interaction");
                aggregatorRelation3.setHigherbound(2);
                aggregatorRelation3.setLowerbound(1);
                TreeSet<String> featureSet3 = new TreeSet<String>();
                featureSet3.add(pairwiseInteraction.toString() + "remove");
                featureSet3.add(pairwiseInteraction.toString()
                        + "precedencelist");
                aggregatorRelation3.setFeatureSet(featureSet3);
                fm.getCardinalitySet().add(aggregatorRelation3);

                fm.getAggregatorSet().add(
                        new Aggregator(pairwiseInteraction.toString()
                                + "SP(F1,F2)"));
                fm.getAggregatorSet().add(
                        new Aggregator(pairwiseInteraction.toString()
                                + "SP(F2,F1)"));
                fm.getAggregatorSet().add(
                        new Aggregator(pairwiseInteraction.toString()
                                + "PP(F1,F2)"));
                fm.getAggregatorSet().add(
                        new Aggregator(pairwiseInteraction.toString()
                                + "PP(F2,F1)"));
                // The precedencelist aggregator must pick exactly one of the four orderings:
                // straight or priority precedence, each in either direction.
                AggregatorRelation aggregatorRelation4 = new AggregatorRelation();
                aggregatorRelation4.setAssigned(true);
                aggregatorRelation4.setF1(pairwiseInteraction.toString()
                        + "precedencelist");
                aggregatorRelation4.setHigherbound(1);
                aggregatorRelation4.setLowerbound(1);
                TreeSet<String> featureSet4 = new TreeSet<String>();
                featureSet4.add(pairwiseInteraction.toString() + "SP(F1,F2)");
                featureSet4.add(pairwiseInteraction.toString() + "SP(F2,F1)");
                featureSet4.add(pairwiseInteraction.toString() + "PP(F1,F2)");
                featureSet4.add(pairwiseInteraction.toString() + "PP(F2,F1)");
                aggregatorRelation4.setFeatureSet(featureSet4);
                fm.getCardinalitySet().add(aggregatorRelation4);

            }
        }

        // 将precedencelist加入到FM中
        for (PairwiseInteraction pairwiseInteraction : pairwiseInteractions) {
            for (PairwisePrecedenceList pairwisePrecedenceList : pairwisePrecedenceLists) {
                // A precedence pair with the same orientation as the interaction selects the
                // (F1,F2) ordering, and the type selects SP or PP.
                if (pairwiseInteraction.getF1().equals(
                        pairwisePrecedenceList.getF1())
                        && pairwiseInteraction.getF2().equals(
                        pairwisePrecedenceList.getF2())) {
                    String f = "";
                    if (pairwisePrecedenceList.getType() == PrecedenceListType.sp)
                        f = pairwiseInteraction.toString() + "SP(F1,F2)";
                    if (pairwisePrecedenceList.getType() == PrecedenceListType.pp)
                        f = pairwiseInteraction.toString() + "PP(F1,F2)";

                    boolean cExistd = false;
                    for (AggregatorRelation cardinality : fm
                            .getCardinalitySet()) {
                        if (cardinality.getF1().equals(f)) {
                            cExistd = true;
                            // Adds the source path up to its first '.', so src/spl/Login.f gives
                            // src/spl/Login, and a dot earlier in the path cuts it shorter. Only
                            // the first relation with this name is extended.
                            cardinality.getFeatureSet().add(sourcecodefilename.split("\\.")[0]);
                            break;
                        }
                    }
                    if (!cExistd) {
                        AggregatorRelation aggregatorRelation = new AggregatorRelation();
                        aggregatorRelation.setAssigned(true);
                        if (pairwisePrecedenceList.getType() == PrecedenceListType.sp)
                            aggregatorRelation.setF1(pairwiseInteraction
                                    .toString()
                                    + "SP(F1,F2)");
                        if (pairwisePrecedenceList.getType() == PrecedenceListType.pp)
                            aggregatorRelation.setF1(pairwiseInteraction
                                    .toString()
                                    + "PP(F1,F2)");
                        aggregatorRelation.setLowerbound(1);
                        TreeSet<String> featureSet5 = new TreeSet<String>();
                        featureSet5.add(sourcecodefilename.split("\\.")[0]);
                        // A new relation holds just this one file, so its upper bound is 1.
                        aggregatorRelation.setHigherbound(featureSet5.size());
                        aggregatorRelation.setFeatureSet(featureSet5);
                        fm.getCardinalitySet().add(aggregatorRelation);
                    }
                }
                // Reversed match: the precedence list puts the interaction's F2 before its F1, so
                // the (F2,F1) ordering receives the file. The check is independent of the one
                // above.
                if (pairwiseInteraction.getF2().equals(
                        pairwisePrecedenceList.getF1())
                        && pairwiseInteraction.getF1().equals(
                        pairwisePrecedenceList.getF2())) {
                    String f = "";
                    if (pairwisePrecedenceList.getType() == PrecedenceListType.sp)
                        f = pairwiseInteraction.toString() + "SP(F2,F1)";
                    if (pairwisePrecedenceList.getType() == PrecedenceListType.pp)
                        f = pairwiseInteraction.toString() + "PP(F2,F1)";

                    boolean cExistd = false;
                    for (AggregatorRelation cardinality : fm
                            .getCardinalitySet()) {
                        if (cardinality.getF1().equals(f)) {
                            cExistd = true;
                            cardinality.getFeatureSet().add(sourcecodefilename.split("\\.")[0]);
                            break;
                        }
                    }
                    if (!cExistd) {
                        AggregatorRelation aggregatorRelation = new AggregatorRelation();
                        aggregatorRelation.setAssigned(true);
                        if (pairwisePrecedenceList.getType() == PrecedenceListType.sp)
                            aggregatorRelation.setF1(pairwiseInteraction
                                    .toString()
                                    + "SP(F2,F1)");
                        if (pairwisePrecedenceList.getType() == PrecedenceListType.pp)
                            aggregatorRelation.setF1(pairwiseInteraction
                                    .toString()
                                    + "PP(F2,F1)");
                        aggregatorRelation.setLowerbound(1);
                        TreeSet<String> featureSet5 = new TreeSet<String>();
                        featureSet5.add(sourcecodefilename.split("\\.")[0]);
                        aggregatorRelation.setHigherbound(featureSet5.size());
                        aggregatorRelation.setFeatureSet(featureSet5);
                        fm.getCardinalitySet().add(aggregatorRelation);
                    }
                }
            }
        }

    }
}
