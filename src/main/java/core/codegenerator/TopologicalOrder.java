/*
 * Holds a list of exception names and returns a cached copy of it from sort.
 */
package core.codegenerator;

import core.database.ExceptionHierarchyDbImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * This is used to generate topological order of the exceptions.
 */
public class TopologicalOrder {

    private List<String> sortedList = null;

    private final List<String> terminationList;

    public TopologicalOrder(List<String> terminationList) {
        this.terminationList = terminationList;
    }

    /**
     * The first call copies terminationList and calls ExceptionHierarchyDbImpl.getDb(); later
     * calls return that same list, ignoring later changes to terminationList.
     */
    List<String> sort() {
        if (sortedList != null) {
            return sortedList;
        }

        sortedList = new ArrayList<String>(terminationList);
        ExceptionHierarchyDbImpl.getDb();

        return sortedList;
    }
}
