/*
 * Hashtable that also keeps its keys in a linked list, which gives them an order. put, remove and
 * moveKeyTo maintain that order, and keyList, get(int) and indexOf expose it. The list lives
 * beside the table's own storage and is kept in step by the methods here.
 */
package core.compileresources;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class OrderedHashtable<K, V> extends Hashtable<K, V> implements Serializable{
	private final LinkedList<K> keyOrderList;
	public OrderedHashtable(){
		this.keyOrderList=new LinkedList<>();
	}
	
	public OrderedHashtable(OrderedHashtable<K,V> existMap){
		// The new table shares the key list with existMap, so order changes made through either
		// show in both. The entries are copied with Hashtable's put, as the overridden put would
		// add each key to that shared list again.
		this.keyOrderList=existMap.keyOrderList;
		for (K key : existMap.keyOrderList){
			super.put(key, existMap.get(key));
		}
	}
	
	private static final long serialVersionUID = 8675235661095379248L;

	/**
	 * The key is dropped from the order first, so index counts positions without it: with [a, b,
	 * c], put(0, c, v) gives [c, a, b]. index must lie between 0 and the size of that shortened
	 * list.
	 */
	public V put(int index,K key,V value){
		while (this.keyOrderList.contains(key)){
			this.keyOrderList.remove(key);
		}
		
		this.keyOrderList.add(index, key);
		return super.put(key, value);
	}
	
	@Override
	public V put(K key,V value){
		while (this.keyOrderList.contains(key)){
			this.keyOrderList.remove(key);
		}
		this.keyOrderList.addLast(key);
		return super.put(key, value);
	}
	
	@Override
	public V remove(Object key) {
		this.keyOrderList.remove(key);
		return super.remove(key);
	}

	/**
	 * This is the live list, not a copy. Reordering it changes this table's order, but adding or
	 * removing keys through it leaves the entries untouched.
	 */
	public LinkedList<K> keyList(){
		return this.keyOrderList;
	}
	
	/**
	 * Returns the key at that position, not a value; an int argument picks this overload over
	 * Hashtable's get(Object).
	 */
	public K get(int index){
		return this.keyOrderList.get(index);
	}
	
	public int indexOf(K key){
		return this.keyOrderList.indexOf(key);
	}
	
	public void moveKeyTo(K key, int index){
		if (this.keyOrderList.contains(key)){
			this.keyOrderList.remove(key);
			this.keyOrderList.add(index, key);
		}else {throw new Error("key + "+key+" is not in the list");}
	}
	
    @Override
    public boolean equals(Object obj) {
    	if (obj==null){
    		return false;
    	}
        if (obj == this) {
            return true;
        }
        if (this.getClass() == obj.getClass()) {
            final OrderedHashtable<?,?> rhs=(OrderedHashtable<?,?>)obj;
            if (rhs.size()!=this.size()){
            	return false;
            }
        	Set<Map.Entry<K, V>> entries=this.entrySet();
        	for (Map.Entry<K, V> entry:entries){
        		K key=entry.getKey();
        		if (rhs.containsKey(key)){
        			if (!rhs.get(key).equals(entry.getValue())){
        				return false;
        			}
        		}else {
        			return false;
        		}
        	}
        	return true;
        }else {
        	return false;
        }
    
    }
    @Override
     public int hashCode() {
    	int hash=491;
    	final int prime=137;
    	// Built from the entries alone, as equals ignores key order.
    	hash=hash*prime+super.hashCode();

        return hash;
         }

}
