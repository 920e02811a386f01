package commoncode;

/**
 * RelationTable is intended to store <node1,node2>  which means node1 and node2 have an ordering constraint.
 * 
 */
class RelationTable extends PartialOrderingTree {

}
