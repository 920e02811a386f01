/*
 * Declares a precedence relation over exception names. It covers before/after pairs added with an
 * exception hierarchy, explicit pre-orders, overriding by qualifier and condition, a cycle check,
 * and access to the derived pre-orders and graph nodes.
 */
package core.compileresources;

import core.codegenerator.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public interface PrecedenceRelation {

  void add(String exb_before, String exb_after, String exHierarchy);

  void addPreOrder(ArrayList<String> preorder);

  
  String getListType(String puName, String methodName);

  List<String> getPreOrder(Set<String> unhandledExceptions);

  boolean isCyclic();

  void override(String qualifier, String condition, String newPrefixName);

  PrecedenceRelation override(PrecedenceRelation overridden);

  boolean isEmpty();

  HashSet<ArrayList<String>> getPreOrders();

  Hashtable<String, Node> getNodes();

  public void removePair(String base, String e);

  public List<String> format();

}
