/*
 * Set of Long IDs, with every method after construction holding the instance lock. It is stored as
 * one comma-separated record starting with TL: the string constructor parses such a record and
 * getStorableString writes it. getList and getArray return new copies.
 */
package com.ibm.aem.common.policy;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

@Copyright(
		"\n" +
		"\n" +
		"Licensed Materials - Property of IBM\n" + 
		"\n" + 
		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n" + 
		"\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		"disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"IBM Corp.\n" + 
		"\n" + 
		"\n")


public class TargetSet implements Storable {
    private Set<Long> set = new HashSet<Long>();

    public TargetSet() {
    }
    
    /**
     * A bare "TL" gives an empty set, repeated IDs collapse into one, and a non-numeric token
     * makes Long.parseLong throw NumberFormatException.
     */
    public TargetSet(String data) {
        StringTokenizer tokens = new StringTokenizer(data, ",");
        int count = tokens.countTokens();
        if ((count < 1) || !tokens.nextToken().equals("TL")) { // First is TL
            throw new InstantiationError("Couldn't create TargetSet instance from data: "+data);
        }

        while (tokens.hasMoreTokens()) {
            set.add(Long.parseLong(tokens.nextToken()));
        }
    }

    public synchronized String getStorableString() {
        StringBuffer sb = new StringBuffer();
        sb.append("TL,");   
        for (Long value : set) {
           sb.append(value.toString());
           sb.append(",");
        }
        // Drops the trailing comma, so {5, 7} becomes "TL,5,7," and then "TL,5,7" in HashSet
        // order. An empty set gives "TL", which the constructor accepts.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public synchronized void add (Long oid) {
        set.add(oid);
    }

    public synchronized boolean remove (Long oid) {
        return set.remove(oid);
    }

    public synchronized boolean contains (Long oid) {
        return set.contains(oid);
    }

    public synchronized int size () {
        return set.size();
    }

    public synchronized List<Long> getList() {
        ArrayList<Long> theList = new ArrayList<Long>();
        for (Long value : set) {
            theList.add(value);
        }
        return theList;
    }

    public synchronized long[] getArray() {
        long[] theArray = new long[set.size()];
        int i = 0;
        for (Long value : set) {
            theArray[i++] = value;
        }
        return theArray;
    }
}
