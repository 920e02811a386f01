/*
 * Keeps a map from a feature name to the set of feature names it contains, persisted as lines
 * "name:f1,f2," in a fixed file path. The constructor loads that file, creating it empty when
 * missing; addNewFeatureContainRelation updates the map and rewrites the whole file.
 * containRelation answers direct containment between two names, and sort orders
 * WhenConditionPrecedenceList entries with a topological sort over the containment edges among the
 * features they name. main runs these steps end to end.
 */
package core.codegenerator.plg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * feature priority FeatureContainRelationFile
 *
 */
public class FeaturePriorityRelationFile {

    /**
     * Relative to the working directory and static, so every instance reads and writes the same
     * file.
     */
    private static String featurePriorityFilePath = "CompileResourceFolder/FeatureContainRelationFile.fcf";

    /**
     * An entry with an empty set is written as "name:" and reads back as an empty set.
     */
    private HashMap<String, Set<String>> featurePriorityList = new HashMap<String, Set<String>>();

    public FeaturePriorityRelationFile() {
        this.loadFeaturePriorityList();
    }

    public HashMap<String, Set<String>> getFeaturePriorityList() {
        return featurePriorityList;
    }

    public void setFeaturePriorityList(HashMap<String, Set<String>> featurePriorityList) {
        this.featurePriorityList = featurePriorityList;
    }

    /**
     * put replaces any earlier set for featureName instead of merging; the whole map is then
     * written over the file, since FileWriter without the append flag truncates it. I/O errors are
     * printed, not thrown.
     */
    public void addNewFeatureContainRelation(String featureName, Set<String> featureList) {
        //adjust container list
        //populate into the existing relation list
        this.featurePriorityList.put(featureName, featureList);

        //do the write
        File f = new File(FeaturePriorityRelationFile.featurePriorityFilePath);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileWriter fWriter = new FileWriter(f);
            for (Map.Entry<String, Set<String>> entry : this.featurePriorityList.entrySet()) {
                // For "CF4" with {"CF7","CF3"} this builds "CF4:CF7,CF3," (element order follows
                // the set's iteration); the trailing comma is dropped again on load.
                String newContainRelation = entry.getKey() + ":";

                if (entry.getValue().size() > 0) {
                    for (String fString : entry.getValue()) {
                        newContainRelation += fString + ",";
                    }
                }
                fWriter.append(newContainRelation);
                fWriter.append("\n");
            }
            fWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries are added to the current map, so a name appearing twice keeps its last line; a
     * missing file is created empty and leaves the map unchanged.
     */
    public void loadFeaturePriorityList() {
        File f = new File(featurePriorityFilePath);
        if (f.exists()) {
            try {
                Scanner sc = new Scanner(f);
                while (sc.hasNextLine()) {
                    String line = sc.nextLine();
                    // Only the text before the first colon is the name, and only the text between
                    // the first and second colon is read as the contained list.
                    String featurename = line.split(":")[0];
                    HashSet<String> containgArrayList = new HashSet<String>();
                    // String.split drops trailing empty strings, so "name:" splits into one part
                    // and gets an empty set, and "CF4:CF7,CF3," yields just CF7 and CF3.
                    if (line.split(":").length > 1) {
                        String containlist = line.split(":")[1];
                        containgArrayList = new HashSet<String>(Arrays.asList(containlist.split(",")));
                    }

                    this.featurePriorityList.put(featurename, containgArrayList);
                }
                sc.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    
    public void printFeaturePriorityList() {
        for (Map.Entry<String, Set<String>> entry : this.featurePriorityList.entrySet()) {
            System.out.print("Feature " + entry.getKey() + " contains: ");
            for (String feature : entry.getValue()) {
                System.out.print(feature + ",");
            }
            System.out.println();
        }
    }

    /**
     *
     * @param a first feature name
     * @param b second feature name
     * @return 1 if a contains b, -1 if b contains a, 0 if a and b has no relation
     */
    public int containRelation(String a, String b) {

        //find if a contain b?
        Set<String> acontainlist = this.featurePriorityList.get(a);
        if (acontainlist != null) {
            for (String f : acontainlist) {
                if (f.equals(b)) {
                    return 1;
                }
            }
        }

        //find if b contain a?
        Set<String> bcontainlist = this.featurePriorityList.get(b);
        if (bcontainlist != null) {
            for (String f : bcontainlist) {
                if (f.equals(a)) {
                    return -1;
                }
            }
        }

        return 0;
    }

    /**
     * Ids 0..n-1 are written into the entries by list position, then an edge is added for each
     * containment where both names are present; the output order is the id order returned by
     * TopologicalSort, mapped back to the entries.
     */
    public ArrayList<WhenConditionPrecedenceList> sort(ArrayList<WhenConditionPrecedenceList> plist) {
        // The graph is sized to the list, matching the ids 0..size-1 assigned just below.
        TopologicalSort topologicalSort = new TopologicalSort(plist.size());

        //give id to each feature
        int i = 0;
        for (WhenConditionPrecedenceList whenConditionPrecedenceList : plist) {
            whenConditionPrecedenceList.setId(i);
            i++;
        }

        //add edge  
        for (Map.Entry<String, Set<String>> entry : this.featurePriorityList.entrySet()) {
            // getFeatureID gives -1 for names not in plist; the check below skips any pair with
            // such a name, so relations about absent features add no edges.
            int id = getFeatureID(entry.getKey(), plist);
            for (String feature : entry.getValue()) {
                int id2 = getFeatureID(feature, plist);
                if (id != -1 && id2 != -1) {
                    topologicalSort.addEdge(id, id2);
                }

            }
        }

        ArrayList<Integer> resultsIDList = topologicalSort.topologicalSort();

        ArrayList<WhenConditionPrecedenceList> results = new ArrayList<WhenConditionPrecedenceList>();
        for (Integer integer : resultsIDList) {
            int id = integer;
            // Ids were just assigned uniquely, so each returned id maps back to exactly one entry.
            for (WhenConditionPrecedenceList whenConditionPrecedenceList : plist) {
                if (id == whenConditionPrecedenceList.getId()) {
                    results.add(whenConditionPrecedenceList);
                }
            }
        }

        return results;

    }

    /**
     * Linear scan returning the first entry with the name, so when two entries share a name, edges
     * attach only to the first; relies on the ids set in sort.
     */
    private int getFeatureID(String featureName, ArrayList<WhenConditionPrecedenceList> plist) {
        for (WhenConditionPrecedenceList whenConditionPrecedenceList : plist) {
            if (featureName.equals(whenConditionPrecedenceList.getFeatureName())) {
                return whenConditionPrecedenceList.getId();
            }
        }
        return -1;
    }

    /**
     * Writes to the real relation file. The second instance reloads what the first wrote, so it
     * also holds feature1's set and prints 1, then -1 (CF1's set contains CF2), then 0 for the
     * indirect feature1 to CF7 pair.
     */
    public static void main(String[] args) {
        WhenConditionPrecedenceList feature1 = new WhenConditionPrecedenceList();
        feature1.setFeatureName("feature1");

        WhenConditionPrecedenceList CF1 = new WhenConditionPrecedenceList();
        CF1.setFeatureName("CF1");

        WhenConditionPrecedenceList CF2 = new WhenConditionPrecedenceList();
        CF2.setFeatureName("CF2");

        WhenConditionPrecedenceList CF3 = new WhenConditionPrecedenceList();
        CF3.setFeatureName("CF3");

        WhenConditionPrecedenceList CF4 = new WhenConditionPrecedenceList();
        CF4.setFeatureName("CF4");

        WhenConditionPrecedenceList CF7 = new WhenConditionPrecedenceList();
        CF7.setFeatureName("CF7");

        ArrayList<WhenConditionPrecedenceList> testArrayList = new ArrayList<WhenConditionPrecedenceList>();
        testArrayList.add(feature1);
        testArrayList.add(CF1);
        testArrayList.add(CF2);
        testArrayList.add(CF3);
        testArrayList.add(CF4);
        testArrayList.add(CF7);

        String featureString = "feature1";
        HashSet<String> aList = new HashSet<String>();
        aList.add("CF1");
        aList.add("CF2");
        aList.add("CF3");
        aList.add("CF4");
        FeaturePriorityRelationFile featurePriorityRelationFile = new FeaturePriorityRelationFile();
        featurePriorityRelationFile.addNewFeatureContainRelation(featureString, aList);
        featurePriorityRelationFile.printFeaturePriorityList();

        FeaturePriorityRelationFile featurePriorityRelationFile2 = new FeaturePriorityRelationFile();
        String featureString2 = "CF1";
        HashSet<String> aList2 = new HashSet<String>();
        aList2.add("CF7");
        aList2.add("CF2");
        aList2.add("CF3");
        aList2.add("CF4");
        featurePriorityRelationFile2.addNewFeatureContainRelation(featureString2, aList2);
        featurePriorityRelationFile2.printFeaturePriorityList();

        String featureString3 = "CF4";
        HashSet<String> aList3 = new HashSet<String>();
        aList3.add("CF7");
        aList3.add("CF3");
        featurePriorityRelationFile2.addNewFeatureContainRelation(featureString3, aList3);
        System.out.println();
        featurePriorityRelationFile2.printFeaturePriorityList();

        
        System.out.println(featurePriorityRelationFile2.containRelation("feature1", "CF1"));
        System.out.println(featurePriorityRelationFile2.containRelation("CF2", "CF1"));
        System.out.println(featurePriorityRelationFile2.containRelation("feature1", "CF7"));
        
        ArrayList<WhenConditionPrecedenceList> result = featurePriorityRelationFile2.sort(testArrayList);
        for (WhenConditionPrecedenceList whenConditionPrecedenceList : result) {
            System.out.print(whenConditionPrecedenceList.getFeatureName() + " ");
        }
        System.out.println();
    }
}
