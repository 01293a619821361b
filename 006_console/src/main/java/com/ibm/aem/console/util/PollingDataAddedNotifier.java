package com.ibm.aem.console.util;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.PollingDataNotifier;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.List;

/**
 * Polling data notifier that forwards notified polling data to a PollingDataHandlerI.
 */
@Copyright("\n\nLicensed Materials - Property of Northwind\n\n(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Ltd.\n\n\n")
public class PollingDataAddedNotifier extends PollingDataNotifier {

	/**
	 * Not null-checked; onNotify needs a handler set here before any notification arrives.
	 */
	protected PollingDataHandlerI _pollingDataHandler;
	
	/**
	 * @param pollingDataHandler the handler that receives the polling data
	 */
	public PollingDataAddedNotifier(PollingDataHandlerI pollingDataHandler) {
		// Uses the superclass default constructor, leaving the unit types to whatever the
		// superclass sets by default.
		_pollingDataHandler = pollingDataHandler;
	}
	
	/**
	 * @param pollingDataHandler the handler that receives the polling data
	 * @param powerUnitType the power unit type
	 * @param thermalUnitType the thermal unit type
	 */
	public PollingDataAddedNotifier(PollingDataHandlerI pollingDataHandler, GlobalSettingsAccess.PowerUnitType powerUnitType, GlobalSettingsAccess.ThermalUnitType thermalUnitType) {
		super(powerUnitType, thermalUnitType);
		_pollingDataHandler = pollingDataHandler;
	}
	
	/**
	 * Passes the notified polling data to the handler.
	 */
	public void onNotify(Hashtable<Long, List<AbstractDataCollection>> pollingData) {
		// Forwards the table unchanged, so the handler sees the same MOID keys and collections the
		// notifier received.
		_pollingDataHandler.processPollingData(pollingData);
	}

}
