/*
 * Enumerates maximal cliques among code-generator Node objects, treating each node's parent set as
 * its neighbours. findAllCliques seeds the recursive search with every given node as a candidate.
 * Each maximal clique found is added to the shared cliques set, which is never cleared, so
 * repeated calls accumulate results that are read back through getAllCliques.
 */
package core.table;

import core.codegenerator.Node;

import java.util.HashSet;

public class MaxiCliques  {
	HashSet <HashSet<Node>> cliques = new HashSet <HashSet<Node>> ();
	
	/*
	 * Bron-Kerbosch with pivoting; a node's neighbours are its parent nodes.
	 */
	public void doBronKerbosch( HashSet<Node> inClique, HashSet<Node> candidates,
			HashSet<Node> notInClique) {
		if ( candidates.isEmpty() && notInClique.isEmpty() ) {
			cliques.add(inClique);
		} else {
			HashSet<Node> candidatesTmp = new HashSet<Node>();
			HashSet<Node> notInCliqueTmp = new HashSet<Node>();
			candidatesTmp.addAll(candidates);
			notInCliqueTmp.addAll(notInClique);
			int degree = 0;
			Node pivot = null;
			
			HashSet<Node> pivots = new HashSet<Node>();
			pivots.addAll(candidatesTmp);
			pivots.addAll(notInCliqueTmp);
			
			for (Node tmp : pivots) {
				HashSet<Node> parents = tmp.getParentNodes();
				 // Because the test uses >=, the last node seen among those with equally large
				 // parent sets becomes the pivot.
				 if ( parents.size() >= degree) {
					degree = parents.size();
					pivot = tmp;
				}
			}
			
			if  (pivot != null )
			{
				for (Node parentNode : pivot.getParentNodes()) {
					candidatesTmp.remove(parentNode);
				}
			
			
				for (Node node: candidatesTmp) {
					HashSet<Node> neighbours = node.getParentNodes();
					HashSet<Node> newInclique = new HashSet<Node>();
					newInclique.addAll(inClique);
					newInclique.add(node);
					HashSet<Node> newCandidates = getIntersection(candidates, neighbours);
					HashSet<Node> newNotInClique = getIntersection(notInClique, neighbours);
					doBronKerbosch(newInclique, newCandidates, newNotInClique);
					// Moving the explored node from candidates to notInClique stops later branches
					// from reporting the same clique again. These are the caller's sets, not the
					// copies.
					candidates.remove(node);
					notInClique.add(node);
					
				}
			}

		}

	}
	
	public void findAllCliques(HashSet<Node> nodes){
		HashSet<Node> inClique = new HashSet<Node>();
		HashSet<Node> candidates = new HashSet<Node>();
		HashSet<Node> notInClique = new HashSet<Node>();
		candidates.addAll(nodes);
		// An empty node set records one empty clique.
		doBronKerbosch(inClique, candidates, notInClique);
	
	}

	HashSet<HashSet<Node>> getAllCliques(){
		return this.cliques;
	}

    public HashSet<Node> getIntersection(HashSet<Node> set1, HashSet<Node> set2) {
        HashSet<Node> intersection = new HashSet<Node>();
        
        for(Node node: set1){
            if(set2.contains(node)) intersection.add(node);
        }
        
        return intersection;
        
    }
	
}
