/*
 * Implements the manageable element listener with empty handlers. Created, deleted and
 * property-change events are accepted and dropped, with no state changed and nothing logged.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.manageableelement.IManageableElementListener;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;

import java.util.logging.Logger;

/**
 * Manageable element listener for device discovery. All events are
 * currently ignored.
 * 
 * 
 */
@Copyright(
		"\n\nLicensed Materials - Property of IBM\n\n" +
				"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"IBM Corp.\n\n\n")
public class aemDiscoveryDeviceActivityListener implements IManageableElementListener {

	
	/**
	 * The Device Logger
	 */
	private static final Logger DisDevListenerLogger = Logger.getLogger("com.ibm.aem.server.devicediscovery.commmon");


 private static final String CLASSNAME = aemDiscoveryDeviceActivityListener.class.getName();
	
	/**
	 * Does nothing, so a new element triggers no discovery work here.
	 */
	public void manageableElementCreated(ManageableElementEvent event) {
	}

	public void manageableElementDeleted(ManageableElementEvent event) {
	}

	/**
	 * Property changes are ignored as well, so edits to an element never reach discovery through
	 * this listener.
	 */
	public void manageableElementPropertiesChanged(ManageableElementEvent event) {
	}

}
