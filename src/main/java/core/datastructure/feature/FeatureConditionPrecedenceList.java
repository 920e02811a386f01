/*
 * Declares a class whose only constructor accepts two two-dimensional string arrays.
 */
package core.datastructure.feature;

public class FeatureConditionPrecedenceList {
  public FeatureConditionPrecedenceList(String[][] splist, String[][] pplist) {
  }
}
