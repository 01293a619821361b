/*
 * Defines the callback that receives polling data: PollingDataAddedNotifier passes each
 * notification's table to processPollingData, keyed by resource MOID, with each key mapped to a
 * list of data collections.
 */
package com.ibm.aem.console.util;

import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.List;

/**
 * Implementors get the same Hashtable instance that the notifier received in onNotify.
 */
@Copyright("\n\nLicensed Materials - Property of Northwind\n\n(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Ltd.\n\n\n")
public interface PollingDataHandlerI {

	/**
	 * @param pollingData polling data collections keyed by resource MOID
	 */
	public void processPollingData(Hashtable<Long, List<AbstractDataCollection>> pollingData);
	
}
