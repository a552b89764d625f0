package com.quatetro.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.lang.Validate;

public class CollectionUtils
{
	/**
	 * Returns the intersection of two collections.
	 * The result holds every element of the first collection that is also
	 * contained in the second one, in the iteration order of the first
	 * collection; duplicates of the first collection are kept.
	 * Throws an IllegalArgumentException if an input collection is null.
	 * 
	 * @param collection1 First collection
	 * @param collection2 Second collection
	 * @return Intersection of both collections
	 */
	public static <T> Collection<T> intersect(Collection<T> collection1, Collection<T> collection2)
    {
		Validate.isTrue(collection1 != null, "The first collection is null");
        Validate.isTrue(collection2 != null, "The second collection is null");
        
        // Working on copies leaves both input collections unchanged. contains() compares with
        // equals, so the cost grows with size1 times size2.
        List<T> list1 = new ArrayList<T>(collection1);
        List<T> list2 = new ArrayList<T>(collection2);
        List<T> result = new ArrayList<T>();
        
        Iterator<T> iter = list1.iterator();
        T curObject = null;
        while(iter.hasNext())
        {
            curObject = iter.next();
            if (list2.contains(curObject) == true)
            	result.add(curObject);
            iter.remove();
        }
        return result;
    }
    
    /**
     * substracts coll2 from coll1.
     * 
     * @param collection1 Collection to substract <b>from!</b>
     * @param collection2 Collection to substract
     * @return Substracted collection
     */
    public static <T> Collection<T> substract(Collection<T> collection1, Collection<T> collection2)
    {
        // Null inputs throw IllegalArgumentException.
        Validate.isTrue(collection1 != null, "The first collection is null");
        Validate.isTrue(collection2 != null, "The second collection is null");
        
        // A new list is returned and the inputs are left unchanged. Order and duplicates of the
        // first collection are kept, but every element equal to one in the second is dropped. For
        // example, [a, b, a, c] minus [a] gives [b, c].
        List<T> list1 = new ArrayList<T>(collection1);
        List<T> list2 = new ArrayList<T>(collection2);
        
        Iterator<T> iter = list1.iterator();
        T curObject = null;
        while(iter.hasNext())
        {
            curObject = iter.next();
            if (list2.contains(curObject) == true)
            	iter.remove();
        }
        return list1;
    }
    
    /**
     * Returns the union of two collections.
     * The returned collection is a TreeSet
     * 
     * @param collection1 First collection
     * @param collection2 Second collection
     * @return Union of both collections
     */
    public static <T> Collection<T> union(Collection<T> collection1, Collection<T> collection2)
    {
    	Validate.isTrue(collection1 != null, "The first collection is null");
        Validate.isTrue(collection2 != null, "The second collection is null");
        
    	// TreeSet with natural ordering requires Comparable elements and rejects null. Duplicates
    	// merge by compareTo rather than equals, and the result is sorted: [3, 1] union [1, 2]
    	// gives [1, 2, 3].
    	Collection<T> result = new TreeSet<T>(collection1);
    	result.addAll(collection2);
    	return result;
    }
}
