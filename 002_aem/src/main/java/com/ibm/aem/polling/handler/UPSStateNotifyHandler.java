/*
 * Push handler that forwards its managed-object id to the UPSChangeListener singleton whenever the
 * resource reports UPS state notification as active. init only stores the id, resource and
 * database service and always returns true; process reads the stored resource, so init must run
 * before process.
 */
package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.polling.listener.UPSChangeListener;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
		value = "\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n\n")
public class UPSStateNotifyHandler implements PushHandlerI
{

    private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling.handler");;

    /**
     * Stays 0 until init sets it.
     */
    private long _moid = 0;
    private EnergyManagedResource _emr = null;
    private AemDBServiceI _aemDBService = null;

	@Override
	public boolean init(long moid, EnergyManagedResource emr,
			AemDBServiceI dbService) {
		_moid = moid;
		_emr = emr;
		_aemDBService = dbService;
		return true;
	}

	@Override
	public EnergyManagedResource getEmr() {
		return _emr;
	}

	@Override
	public AemDBServiceI getDbService() {
		return _aemDBService;
	}

	@Override
	public long getMoid() {
		return _moid;
	}
	
	@Override
	public void process()
	{
		// When notification is inactive, nothing is sent and nothing is logged.
		if (_emr.isUPSStateNotifyActive()) {
			// This guard skips building the message string unless FINE logging is enabled.
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,
						"Sending UPS state after polling UPS powered resource  "
								+ _moid);
			}
			UPSChangeListener.getInstance().sendUPSState(_moid);
		}
	}

}
