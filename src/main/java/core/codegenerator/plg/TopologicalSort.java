package core.codegenerator.plg;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.PriorityQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orders the vertices 0..n-1 of a directed graph so that for every edge u->v, u comes before v.
 * The vertices are features, and an edge means the first feature runs before the second.
 *
 * Every vertex is returned exactly once, because a missing index would silently drop that
 * feature's program units. Among vertices that are ready at the same time, the smallest index
 * goes first, so a graph without edges gives 0..n-1. Duplicate edges are allowed, and self-loops
 * are ignored. The callers do not look for cycles, so a cycle is broken here, with a warning:
 * when no vertex is ready, the smallest index whose predecessors outside its own cycle are all
 * placed goes next, as if its remaining incoming edges from that cycle were dropped. So only edges
 * inside a cycle (a strongly connected component) can be violated; every other edge is respected.
 */
public class TopologicalSort {

    private static final Logger LOG = LoggerFactory.getLogger(TopologicalSort.class);

    private final int vertexCount;
    /**
     * successors.get(u) holds one entry per edge u->v, so a duplicate edge is stored twice and
     * counted twice below.
     */
    private final ArrayList<ArrayList<Integer>> successors;

    public TopologicalSort(int vertexCount) {
        if (vertexCount < 0) {
            throw new IllegalArgumentException("vertexCount must not be negative: " + vertexCount);
        }
        this.vertexCount = vertexCount;
        this.successors = new ArrayList<ArrayList<Integer>>(vertexCount);
        for (int i = 0; i < vertexCount; i++) {
            this.successors.add(new ArrayList<Integer>());
        }
    }

    /**
     * Adds the edge from -> to: from must come before to.
     */
    public void addEdge(int from, int to) {
        checkVertex(from);
        checkVertex(to);
        if (from == to) {
            // Two names of one row can map to the same feature; a feature cannot precede itself.
            LOG.debug("ignoring self-loop on vertex {}", from);
            return;
        }
        successors.get(from).add(to);
    }

    /**
     * Returns a permutation of 0..n-1 that respects every edge when the graph has no cycle. The
     * graph itself is not changed, so the method may be called again.
     */
    public ArrayList<Integer> topologicalSort() {
        int[] component = stronglyConnectedComponents();
        // Unplaced predecessors of each vertex, counted apart for edges from the same component
        // (only possible on a cycle) and from other components.
        int[] internal = new int[vertexCount];
        int[] external = new int[vertexCount];
        for (int u = 0; u < vertexCount; u++) {
            for (int v : successors.get(u)) {
                if (component[u] == component[v]) {
                    internal[v]++;
                } else {
                    external[v]++;
                }
            }
        }

        boolean[] placed = new boolean[vertexCount];
        PriorityQueue<Integer> ready = new PriorityQueue<Integer>();
        for (int v = 0; v < vertexCount; v++) {
            if (internal[v] == 0 && external[v] == 0) {
                ready.add(v);
            }
        }

        ArrayList<Integer> order = new ArrayList<Integer>(vertexCount);
        while (order.size() < vertexCount) {
            int v;
            if (!ready.isEmpty()) {
                v = ready.poll();
            } else {
                // Every unplaced vertex waits for another. Some cycle has no unplaced predecessor
                // outside itself, and the smallest index on such a cycle goes next.
                v = -1;
                for (int w = 0; w < vertexCount && v == -1; w++) {
                    if (!placed[w] && external[w] == 0) {
                        v = w;
                    }
                }
                LOG.warn("precedence cycle among vertices {}: vertex {} is placed before its remaining predecessors",
                        unplacedOf(component[v], component, placed), v);
            }
            placed[v] = true;
            order.add(v);
            for (int w : successors.get(v)) {
                if (component[v] == component[w]) {
                    internal[w]--;
                } else {
                    external[w]--;
                }
                if (!placed[w] && internal[w] == 0 && external[w] == 0) {
                    ready.add(w);
                }
            }
        }
        return order;
    }

    /**
     * Tarjan's algorithm: returns the component id of each vertex. Two vertices share an id exactly
     * when each can reach the other, that is when they lie on a common cycle.
     */
    private int[] stronglyConnectedComponents() {
        int[] component = new int[vertexCount];
        int[] visitIndex = new int[vertexCount];
        int[] lowLink = new int[vertexCount];
        boolean[] onStack = new boolean[vertexCount];
        Arrays.fill(visitIndex, -1);
        Deque<Integer> stack = new ArrayDeque<Integer>();
        int[] counters = new int[2]; // next visit index, next component id
        for (int v = 0; v < vertexCount; v++) {
            if (visitIndex[v] == -1) {
                strongConnect(v, component, visitIndex, lowLink, onStack, stack, counters);
            }
        }
        return component;
    }

    private void strongConnect(int v, int[] component, int[] visitIndex, int[] lowLink,
            boolean[] onStack, Deque<Integer> stack, int[] counters) {
        visitIndex[v] = counters[0];
        lowLink[v] = counters[0];
        counters[0]++;
        stack.push(v);
        onStack[v] = true;
        for (int w : successors.get(v)) {
            if (visitIndex[w] == -1) {
                strongConnect(w, component, visitIndex, lowLink, onStack, stack, counters);
                lowLink[v] = Math.min(lowLink[v], lowLink[w]);
            } else if (onStack[w]) {
                lowLink[v] = Math.min(lowLink[v], visitIndex[w]);
            }
        }
        if (lowLink[v] == visitIndex[v]) {
            int w;
            do {
                w = stack.pop();
                onStack[w] = false;
                component[w] = counters[1];
            } while (w != v);
            counters[1]++;
        }
    }

    private ArrayList<Integer> unplacedOf(int id, int[] component, boolean[] placed) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int v = 0; v < vertexCount; v++) {
            if (!placed[v] && component[v] == id) {
                result.add(v);
            }
        }
        return result;
    }

    private void checkVertex(int v) {
        if (v < 0 || v >= vertexCount) {
            throw new IndexOutOfBoundsException("vertex " + v + " is not in [0, " + vertexCount + ")");
        }
    }
}
