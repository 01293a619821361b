/*
 * Base handler that stores the managed object id, resource and database service given to init, and
 * exposes them through getters. The preProcess, process and postProcess hooks do nothing here, and
 * AppliancePollingExtI makes them abstract for its subclasses. The stop time starts at zero and
 * changes only through setTimeStop.
 */
package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Logger;

/**
 * Abstract class for ApplianceHandlerI. Implements the basic method.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n" + "(C) Copyright IBM Corp. 2008, 2011 " + "All Rights Reserved.\n\n"	+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP "
	+ "Schedule Contract with\n" + "IBM Corp.\n\n\n")
public abstract class ApplianceHandler implements HandlerI {
	
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

	private long _moid = 0;
	private int _timeStop = 0;
	private EnergyManagedResource _emr = null;
	private AemDBServiceI _aemDBService = null;

	/**
	 * Only records the three arguments, without null checks, and always returns true, so the
	 * result never signals a bad setup.
	 */
	public boolean init(long moid, EnergyManagedResource emr, AemDBServiceI dbService) {
		_moid = moid;
		_emr = emr;
		_aemDBService = dbService;
		return true;
	}

	public void postProcess() {
	}

	public void preProcess() {
	}

	public void process() {
	}
	
	public long getMoid() {
		return _moid;
	}

	public EnergyManagedResource getEmr() {
		return _emr;
	}

	public AemDBServiceI getDbService() {
		return _aemDBService;
	}
	
	public int getTimeStop() {
		return _timeStop;
	}
	
	public void setTimeStop(int timeStop) {
		this._timeStop = timeStop;
	}

}
