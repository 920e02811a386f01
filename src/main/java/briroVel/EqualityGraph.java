/*
 * Holds a set of labels with set-style union, membership and equality; two graphs are equal when
 * they hold the same labels.
 */
package briroVel;

import java.util.HashSet;

public class EqualityGraph {

    private HashSet<String> edges;

    public EqualityGraph() {
        edges = new HashSet<>();
    }

    public void union(EqualityGraph g) {
        edges.addAll(g.edges);
    }

    public void add(String s) {
        edges.add(s);
    }

    public boolean contains(String s) {
        return edges.contains(s);
    }

    @Override
    public String toString() {
        return edges.toString();
    }

    @Override
    public int hashCode() {
        return edges.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        return edges.equals(((EqualityGraph) obj).edges);
    }

    /**
     * Returns the backing set itself, so changes made through it alter this graph.
     */
    public HashSet<String> values() {
        return edges;

    }
}
