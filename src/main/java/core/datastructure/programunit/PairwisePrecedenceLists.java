/*
 * Stores feature pairs under two relations, SP and PP, where each pair is an ordered two-element
 * list [f1, f2]. Pairs are added one at a time. overrideWith, overrideWithOnly and complete derive
 * new instances whose sets are sorted and unmodifiable. containsPair, getRelation, getSPwith and
 * getPPwith only read those sets. A shared lexicographic comparator decides both duplicate
 * detection and iteration order of the sorted sets.
 */
package core.datastructure.programunit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds pairwise straight (SP) and priority (PP) precedences between features.
 *
 */
public class PairwisePrecedenceLists implements Serializable {

  private static final Logger LOG = LoggerFactory.getLogger(PairwisePrecedenceLists.class);
  /**
   * Compares element by element with String.compareTo and, when one list is a prefix of the other,
   * puts the shorter first: [a, b] < [a, c] and [a] < [a, b].
   */
  private static class PairwisePrecedenceComparator implements Comparator<List<String>>, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(List<String> o1, List<String> o2) {
      for (int i = 0; i < o1.size() && i < o2.size(); i++) {
        int n = o1.get(i).compareTo(o2.get(i));
        if (n != 0)
          return n;
      }
      return o1.size() - o2.size();
    }
  }

  /**
   * The sorted sets here use this comparator instead of equals for contains and for rejecting
   * duplicates.
   */
  private static Comparator<List<String>> myComparator = new PairwisePrecedenceComparator();

  private static final long serialVersionUID = 1L;
  private final Set<List<String>> ppLists;
  private final Set<List<String>> spLists;

  public Set<List<String>> getPPLists() {
    return ppLists;
  }

  public Set<List<String>> getSPList() {
    return spLists;
  }

  /**
   * Starts with empty comparator-sorted sets, which stay mutable for the add methods.
   */
  public PairwisePrecedenceLists() {
    this(new TreeSet<>(myComparator), new TreeSet<>(myComparator));
  }

  /**
   * Keeps the given sets without copying. Because the constructor is private, it is only called
   * here, always with newly built sets.
   */
  private PairwisePrecedenceLists(Set<List<String>> spLists, Set<List<String>> ppLists) {
    this.spLists = spLists;
    this.ppLists = ppLists;
  }

  /**
   * A pair equal to one already present is not added again, but the same pair may also sit in the
   * SP set. On instances returned by overrideWith, overrideWithOnly or complete, the sets are
   * unmodifiable and adding throws UnsupportedOperationException.
   */
  public void addPriorityPrecedence(String f1, String f2) {
    this.ppLists.add(Arrays.asList(f1, f2));
  }

  public void addStraightPrecedence(String f1, String f2) {
    this.spLists.add(Arrays.asList(f1, f2));
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    PairwisePrecedenceLists other = (PairwisePrecedenceLists) obj;
    if (ppLists == null) {
      if (other.ppLists != null)
        return false;
    } else if (!ppLists.equals(other.ppLists))
      return false;
    if (spLists == null) {
      if (other.spLists != null)
        return false;
    } else if (!spLists.equals(other.spLists))
      return false;
    return true;
  }

  /**
   * Copies both sets into fresh comparator-sorted sets holding unmodifiable views of the pair
   * lists, then wraps each set unmodifiable. The element lists are wrapped, not copied.
   */
  PairwisePrecedenceLists getImmutable() {
    TreeSet<List<String>> ts = new TreeSet<>(myComparator);
    for (List<String> lst : this.spLists)
      ts.add(Collections.unmodifiableList(lst));
    Set<List<String>> spLists = Collections.unmodifiableSet(ts);

    TreeSet<List<String>> ts2 = new TreeSet<>(myComparator);
    for (List<String> lst : this.ppLists)
      ts2.add(Collections.unmodifiableList(lst));
    Set<List<String>> ppLists = Collections.unmodifiableSet(ts2);
    return new PairwisePrecedenceLists(spLists, ppLists);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (ppLists == null ? 0 : ppLists.hashCode());
    result = prime * result + (spLists == null ? 0 : spLists.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "PairwisePrecedenceLists [spLists=" + this.spLists + ", ppLists=" + this.ppLists + "]";
  }

  /**
   * Starts from all pairs of overriding. Each pair of this is added only if neither it nor its
   * reverse is already in either relation, so overriding wins for any pair of features. Example:
   * this SP [a, b] with overriding PP [b, a] gives SP empty and PP [b, a].
   */
  public PairwisePrecedenceLists overrideWith(PairwisePrecedenceLists overriding) {
    LOG.trace("enter overrideWith(overriding={})", overriding);
    final Set<List<String>> sp = new HashSet<>(overriding.spLists);
    final Set<List<String>> pp = new HashSet<>(overriding.ppLists);
    LOG.debug("sp: {}", sp);
    LOG.debug("pp: {}", pp);
    // SP pairs are merged before PP pairs, and sp grows during the loop. So a PP pair of this is
    // also dropped when this has already contributed an SP pair for the same two features.
    for (List<String> ll : this.spLists) {
      List<String> copy = new ArrayList<>(ll);
      LOG.debug("copy: {}", copy);
      if (sp.contains(copy) || pp.contains(copy))
        continue;
      // Reversing the copy leaves the stored pair intact for the add below.
      Collections.reverse(copy);
      if (sp.contains(copy) || pp.contains(copy))
        continue;
      sp.add(ll);
    }
    for (List<String> ll : this.ppLists) {
      List<String> copy = new ArrayList<>(ll);
      LOG.debug("copy: {}", copy);
      if (sp.contains(copy) || pp.contains(copy))
        continue;
      Collections.reverse(copy);
      if (sp.contains(copy) || pp.contains(copy))
        continue;
      pp.add(ll);
    }
    final PairwisePrecedenceLists ret = new PairwisePrecedenceLists(sp, pp).getImmutable();
    LOG.trace("return from overrideWith() with ret: {}", ret);
    return ret;
  }

  /**
   * Returns the transitive closure of both relations. It throws IllegalStateException when a chain
   * leads back to its start, or when an SP chain reaches a pair already marked PP. Every stored
   * pair must have at least two elements.
   */
  public PairwisePrecedenceLists complete() {
    LOG.trace("enter complete()");
    LOG.debug("spLists: {}", spLists);
    LOG.debug("ppLists: {}", ppLists);
    Set<String> features = new HashSet<>();
    for (List<String> list : this.spLists)
      features.addAll(list);
    for (List<String> list : this.ppLists)
      features.addAll(list);

    // map and map2 translate between features and matrix indices in both directions. The indices
    // follow HashSet iteration order.
    Map<String, Integer> map = new HashMap<>();
    Map<Integer, String> map2 = new HashMap<>();
    int i = 0;
    for (String s : features) {
      map.put(s, i);
      map2.put(i, s);
      i++;
    }
    String[][] mat = new String[features.size()][features.size()];
    for (int j = 0; j < features.size(); j++)
      for (int k = 0; k < features.size(); k++)
        mat[j][k] = "NA";
    for (List<String> list : this.spLists) {
      String f1 = list.get(0), f2 = list.get(1);
      LOG.debug("mat[{}][{}]=SP", f1, f2);
      // A pair present in both sets ends up PP, because PP entries are written afterwards.
      mat[map.get(f1)][map.get(f2)] = "SP";
    }
    for (List<String> list : this.ppLists) {
      String f1 = list.get(0), f2 = list.get(1);
      LOG.debug("mat[{}][{}]=PP", f1, f2);
      mat[map.get(f1)][map.get(f2)] = "PP";
    }
    if (LOG.isDebugEnabled()) {
      StringBuilder sb = new StringBuilder();
      for (int k = 0; k < features.size(); k++)
        sb.append(map2.get(k)).append(" ");
      LOG.debug(sb.toString());
      for (int j = 0; j < features.size(); j++) {
        sb = new StringBuilder();
        for (int k = 0; k < features.size(); k++)
          sb.append(mat[j][k]).append(" ");
        LOG.debug(sb.toString());
      }
    }
    // transitive closure of SP and PP relations
    for (int kk = 0; kk < features.size(); kk++)
      for (int ii = 0; ii < features.size(); ii++)
        for (int jj = 0; jj < features.size(); jj++) {
          // Warshall-style: after round kk, every path through features 0..kk is closed. Example:
          // SP [a, b] and [b, c] yield SP [a, c], while SP [a, b] and [b, a] reach ii == jj and
          // throw order contradiction.
          if (mat[ii][kk].equals("SP") && mat[kk][jj].equals("SP")) {
            if (ii == jj)
              throw new IllegalStateException("order contradiction");
            if (mat[ii][jj].equals("NA") || mat[ii][jj].equals("SP")) {
              mat[ii][jj] = "SP";
            } else {
              throw new IllegalStateException("type conflict: " + map2.get(ii) + " and " + map2.get(jj) + " already have " + mat[ii][jj]);
            }
          }
          if (mat[ii][kk].equals("PP") && mat[kk][jj].equals("PP")) {
            if (ii == jj)
              throw new IllegalStateException("order contradiction");
            if (mat[ii][jj].equals("NA") || mat[ii][jj].equals("PP")) {
              mat[ii][jj] = "PP";
            } else if (mat[ii][jj].equals("SP")) {
              LOG.debug(
                  "the relation between {} and {} should be replaced by PP and results in the type conflict. However, since {} and {} has PP, the relation of {} should not affect the relation of {}",
                  map2.get(ii), map2.get(jj), map2.get(ii), map2.get(kk), map2.get(kk), map2.get(ii));
            } else {
              throw new IllegalStateException("type conflict: " + map2.get(ii) + " and " + map2.get(jj) + " already have " + mat[ii][jj]);
            }
          }
        }

    // Rebuilds the pair lists from the matrix; cells marked NA produce no pair.
    Set<List<String>> splist = new HashSet<>();
    Set<List<String>> pplist = new HashSet<>();
    for (int j = 0; j < features.size(); j++)
      for (int k = 0; k < features.size(); k++) {
        if (mat[j][k].equals("SP"))
          splist.add(Arrays.asList(map2.get(j), map2.get(k)));
        if (mat[j][k].equals("PP"))
          pplist.add(Arrays.asList(map2.get(j), map2.get(k)));
      }

    final PairwisePrecedenceLists ret = new PairwisePrecedenceLists(splist, pplist).getImmutable();
    LOG.trace("return from complete() with ret: {}", ret);
    return ret;

  }

  /**
   * Checks both directions in both relations.
   */
  public boolean containsPair(String f1, String f2) {
    List<String> pair1 = Arrays.asList(f1, f2);
    List<String> pair2 = Arrays.asList(f2, f1);
    return this.spLists.contains(pair1) || this.spLists.contains(pair2) || this.ppLists.contains(pair1) || this.ppLists.contains(pair2);
  }

  /**
   * Direction matters: with only SP [a, b], getRelation(b, a) returns NA. SP is checked before PP.
   */
  public String getRelation(String f1, String f2) {
    if (this.spLists.contains(Arrays.asList(f1, f2)))
      return "SP";
    if (this.ppLists.contains(Arrays.asList(f1, f2)))
      return "PP";
    return "NA";
  }

  /**
   * Keeps the overriding pairs whose two features are both in interactingFeatures, then adds each
   * pair of this not already present in the same direction. Example: with interacting {a, b},
   * overriding SP [a, b] and PP [b, c], and this PP [a, b], the result is SP [a, b] only. [b, c]
   * is filtered out, and [a, b] is already present.
   */
  public PairwisePrecedenceLists overrideWithOnly(PairwisePrecedenceLists overriding, Set<String> interactingFeatures) {
    LOG.trace("enter overrideWithOnly(overriding={}, interactingFeatures={})", overriding, interactingFeatures);
    final Set<List<String>> sp = new HashSet<>();
    final Set<List<String>> pp = new HashSet<>();
    for (List<String> ll : overriding.spLists)
      if (interactingFeatures.contains(ll.get(0)) && interactingFeatures.contains(ll.get(1)))
        sp.add(ll);
    for (List<String> ll : overriding.ppLists)
      if (interactingFeatures.contains(ll.get(0)) && interactingFeatures.contains(ll.get(1)))
        pp.add(ll);
    for (List<String> ll : this.spLists) {
      if (sp.contains(ll) || pp.contains(ll))
        continue;
      sp.add(ll);
    }
    for (List<String> ll : this.ppLists) {
      if (sp.contains(ll) || pp.contains(ll))
        continue;
      pp.add(ll);
    }
    final PairwisePrecedenceLists ret = new PairwisePrecedenceLists(sp, pp).getImmutable();
    LOG.trace("return from overridingWithOnly() with ret: {}", ret);
    return ret;
  }

  /**
   * Translates each PP pair through featureMap into a two-element row, following the sorted order
   * of the stored pairs. It throws Error when either feature is absent from featureMap or maps to
   * null.
   */
  public String[][] getPPwith(Map<String, String> featureMap) {
    LOG.trace("getPPwith(featureMap={})", featureMap);
    String[][] ret = new String[ppLists.size()][];
    int i = 0;
    for (List<String> p : ppLists) {
      LOG.debug("p: {}", p);
      ret[i] = new String[2];
      for (int j = 0; j < 2; j++) {
        ret[i][j] = featureMap.get(p.get(j));
        if (ret[i][j] == null)
          throw new Error();
      }
      i++;
    }
    LOG.trace("return from getPPwith() with ret: {}", Arrays.deepToString(ret));
    return ret;
  }

  /**
   * Applies the same translation as getPPwith to the SP pairs.
   */
  public String[][] getSPwith(Map<String, String> featureMap) {
    LOG.trace("getSPwith(featureMap={})", featureMap);
    String[][] ret = new String[spLists.size()][];
    int i = 0;
    for (List<String> p : spLists) {
      LOG.debug("p: {}", p);
      ret[i] = new String[2];
      for (int j = 0; j < 2; j++) {
        ret[i][j] = featureMap.get(p.get(j));
        if (ret[i][j] == null)
          throw new Error();
      }
      i++;
    }
    LOG.trace("return from getSPwith() with ret: {}", Arrays.deepToString(ret));
    return ret;
  }

}
