/*
 * Provides a name-column property that sorts by the row's numeric index instead of by its text, so
 * rows appear in device order.
 */
package com.ibm.aem.console.config.device.model;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.NavProperty;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

public class SensorNameProperty extends NavProperty
{
	private int _index;
	
	public SensorNameProperty(String id, Object vobj, int type, ClassLoader cl, String res, int index)
	{
		super(id, vobj, type, cl, res);
		_index = index;
	}
	
	/**
	 * Casts the other property to SensorNameProperty and compares only the indexes in ascending
	 * order. For example, index 2 against index 5 returns -1, and equal indexes return 0.
	 */
	public int compareTo(INavProperty o)
	{
		SensorNameProperty snp = (SensorNameProperty)o;
		
		if (_index < snp._index)
			return -1;
		else if (_index > snp._index)
			return 1;
		else
			return 0;
	}
}
