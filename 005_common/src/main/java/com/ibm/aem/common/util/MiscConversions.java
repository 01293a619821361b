/*
 * Turns collections of boxed longs and delimited strings into a primitive array and an ordered set
 * with duplicates removed.
 */
package com.ibm.aem.common.util;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class MiscConversions {
	/**
	 * Each element is unboxed, so a null list or a null element throws NullPointerException.
	 */
	public static long[] LongListTolongArray(List<Long> LongList) {
		long[] rtnArray = new long[LongList.size()];
		int nextIndex = 0;
		for (Long longObj : LongList) {
			rtnArray[nextIndex++] = longObj;
		}
		return rtnArray;
	}
	/**
	 * A null input gives null, not an empty set. Duplicates keep their first position, so "a,b,a"
	 * split on "," gives [a, b], and split drops trailing empty strings.
	 */
	public static Set<String> stringArrayToNoDupesOrderedSet(String delimSepStringList, String delim){
		if (delimSepStringList == null) {
			return null;
		}
		// delim is used as a regular expression
		String[] elementArray = delimSepStringList.split(delim);
		Set<String> stringSet = new LinkedHashSet<String>();
		for(String element:elementArray){
			stringSet.add(element);
		}
		return(stringSet);
	}

}
