/*
 * Holds the splist and pplist arrays as public fields, storing the references it is given.
 */
package core.codegenerator.plg;

public class PrecedenceListArrayData {
    public String[][] splist;
    public String[][] pplist;

    public PrecedenceListArrayData(String[][] splist, String[][] pplist) {
        this.splist = splist;
        this.pplist = pplist;
    }
}
