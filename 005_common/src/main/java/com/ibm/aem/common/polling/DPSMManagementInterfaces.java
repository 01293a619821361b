/*
 * Looks up and caches the three DPSM manager objects (CEC, virtual server and processor pool) and
 * the ElementID for one CEC, identified by a moid and a guid that every constructor requires. Each
 * public manager getter calls findDPSMManagers while its field is null; that method goes from the
 * PSM API service to the DB service, then to the manageable element for the guid, and requests
 * only the managers still missing. Partial success persists, so later calls retry just the missing
 * ones. Service failures are logged and surface as null results; only the constructors throw.
 */
package com.ibm.aem.common.polling;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.ops.CECManagement;
import com.ibm.dpsm.api.ops.ProcessorPoolManagement;
import com.ibm.dpsm.api.ops.VirtualServerManagement;
import com.ibm.dpsm.api.remote.IPSMAPIService;
import com.ibm.dpsm.api.remote.PSMAPIFactory;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Superclass for DPSM interfaces
 *
 */
@Copyright(
                "\n" +
                "\n" +
                "Licensed Materials - Property of Acme\n" +
                "\n" +
                "(C) Copyright Acme Inc. 2011, 2012 All Rights Reserved.\n" +
                "\n" +
                "US Government Users Restricted Rights - Use, duplication or\n" + 
                "disclosure restricted by GSA ADP Schedule Contract with\n" +
                "Acme Inc.\n" +
                "\n" +
                "\n"
                )
public class DPSMManagementInterfaces {
	
	private static final String CLASSNAME = DPSMManagementInterfaces.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASSNAME);

	/**
	 * Set once by the constructor; the guid keys both the manageable element and the ElementID
	 * lookups, while the moid appears only in log messages.
	 */
	private final long _cecMoid;
	private final String _cecGuid;
	
	/**
	 * Each manager stays null until a getManager call returns it; once set, nothing in this class
	 * clears it, so later getter calls reuse the same object.
	 */
	private CECManagement _dpsmCECMgr = null;
	private VirtualServerManagement _dpsmVirtSvrMgr = null;
	private ProcessorPoolManagement _dpsmProcPoolMgr = null;

	/**
	 * Serves as the early exit of findDPSMManagers; a single null manager is enough to send the
	 * next lookup back to the services.
	 */
	private boolean allManagersRetrieved() {
		if (_dpsmCECMgr != null && _dpsmVirtSvrMgr != null && _dpsmProcPoolMgr != null) {
			return true;
		}
		return false;
	}
	
	public DPSMManagementInterfaces(EnergyManagedResource emr)
		throws IllegalArgumentException {
		// A null resource maps to moid -1 and guid null, so the two-argument constructor rejects
		// it with IllegalArgumentException.
		this((emr != null ? emr.getMoid() : -1), (emr != null ? emr.getGuid() : null));
	}
	
	/* CECGuid and CECMoid are required parameters for ALL constructors on this class */
	public DPSMManagementInterfaces(long moid, String guid)
		throws IllegalArgumentException {
		// Only -1 is rejected as a moid; other negative values and an empty guid string are
		// accepted.
		if(moid == -1 || guid == null) {
			throw new IllegalArgumentException("DPSMManagementInterfaces: param on constructor is invalid");
		}
		else {
			_cecMoid = moid;
			_cecGuid = guid;		
		}
	}
	
	/* Check to see if there is current user context.  If there is not,
	 * the managers are requested for a special user instead.
	 */
	private boolean userContextSet() {
		boolean curUserContextFound = false;
		// A user counts as set only when a thread context exists and its user string is non-null
		// and non-empty; the result chooses which getManager overload is called.
		IThreadContext curThreadContext = ThreadContextService.getCurrent();
		if(curThreadContext != null) {
			String curUserContext = curThreadContext.getUser();
			if(curUserContext != null && !curUserContext.isEmpty()) {
				curUserContextFound = true;
			}
		}
		return curUserContextFound;
	}

	/* Getter for IPSMAPIService.  Is overridable in case a subclass
	 * needs to be able to mock the service to facilitate unit testing.
	 */
	protected IPSMAPIService getPSMAPIService() {
		return PSMAPIFactory.getPSMAPIService();
	}

	/* Getter for AemDBServiceI.  Is overridable in case a subclass
	 * needs to be able to mock the service to facilitate unit testing.
	 */
	protected AemDBServiceI getAemDBService(boolean wait) {
		return Activator.getAemDbService(wait);
	}
	
	/*
	 * Retrieves all DPSM manager objects (if needed)
	 */
	private void findDPSMManagers() {
		/* Only retrieve the managers if we  haven't already retrieved them all */
		if(allManagersRetrieved()) {
			return;
		}
		
		if(_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "Not all DPSM managers yet retrieved for moid " + _cecMoid + ", retrieving those we can.");
		}
		
		IPSMAPIService psmService = getPSMAPIService();
		
		if (psmService != null) {
			// wait for the DB service to become available
			AemDBServiceI dbSvc = getAemDBService(true);

			if (dbSvc != null) {
				// The CEC guid resolves to the manageable element that every getManager call below
				// is made against; a null element skips all three requests.
				IManageableElement mel = dbSvc.getManageableElement(_cecGuid);

				if(_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "moid " + _cecMoid + ", dbSvc.getME returns the following ME:\n" + mel);
				}

				if (mel != null) {
					try {
						/* Only request the managers for the RSAP user if the thread context
						 * isn't already set; otherwise the current user context is used.
						 */

						boolean hasUserContext = userContextSet();
						
						if(_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.FINER, "user/thread context for DPSM use is " + (hasUserContext ? "" : "not ") + "already set, so will " +
											"not specify to use RSAP user");
						}	
						
						// Each manager is requested only while still null, so a retry after a
						// partial failure fetches just the missing ones; without a thread user,
						// the named user string is passed as the extra third argument.
						if(_dpsmCECMgr == null) {
							if(hasUserContext) {
								_dpsmCECMgr = (CECManagement) psmService.getManager(mel, CECManagement.class);
							}
							else {
								_dpsmCECMgr = (CECManagement) psmService.getManager(mel, CECManagement.class, "PlatformManagerRSAPUser");
							}
							
							if(_logger.isLoggable(Level.FINER)) {
								_logger.log(Level.FINER, (_dpsmCECMgr == null ? "did not get" : "got") + " CEC mgr");
							}
						}
						if(_dpsmVirtSvrMgr == null) {
							if(hasUserContext) {
								_dpsmVirtSvrMgr = (VirtualServerManagement) psmService.getManager(mel, VirtualServerManagement.class);
							}
							else {
								_dpsmVirtSvrMgr = (VirtualServerManagement) psmService.getManager(mel, VirtualServerManagement.class, "PlatformManagerRSAPUser");
							}
							if(_logger.isLoggable(Level.FINER)) {
								_logger.log(Level.FINER, ((_dpsmVirtSvrMgr == null) ? "did not get" : "got") + " VirtSvr mgr");
							}
						}
						if(_dpsmProcPoolMgr == null) {
							if(hasUserContext) {
								_dpsmProcPoolMgr = (ProcessorPoolManagement) psmService.getManager(mel, ProcessorPoolManagement.class);
							}
							else {
								_dpsmProcPoolMgr = (ProcessorPoolManagement) psmService.getManager(mel, ProcessorPoolManagement.class, "PlatformManagerRSAPUser");
							}
							if(_logger.isLoggable(Level.FINER)) {
								_logger.log(Level.FINER, ((_dpsmProcPoolMgr == null) ? "did not get" : "got") + " ProcPool mgr");
							}
						}
					} 
					catch (Exception e) {
						// An exception from any getManager call abandons the remaining requests
						// for this pass; managers already assigned keep their values and the rest
						// are retried on the next getter call.
						if(_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "getManager exception: " + e);
						}
					}
				}
				else {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Could not get MEP for GUID " + _cecGuid);
					}
				}
			}
			else {
				if(_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "AemDbService is not available");
				}
			}
		}
		else {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "IPSMAPIService is not available");
			}
		}
	}
	
	/**
	 * May return null when a lookup fails; the failure is only logged, so callers must check the
	 * result.
	 */
	public CECManagement getDPSMCECMgr() {
		if(_dpsmCECMgr == null) {
			findDPSMManagers();
		}
		return _dpsmCECMgr;
	}
	
	public VirtualServerManagement getDPSMVirtSvrMgr() {
		if(_dpsmVirtSvrMgr == null) {
			findDPSMManagers();
		}
		return _dpsmVirtSvrMgr;
	}
	
	public ProcessorPoolManagement getDPSMProcPoolMgr() {
		if(_dpsmProcPoolMgr == null) {
			findDPSMManagers();
		}
		return _dpsmProcPoolMgr;
	}

	/**
	 * Always performs a fresh lookup and overwrites the cached ElementID, so a failed check leaves
	 * the cache null until a later success.
	 */
	public boolean connectionOK() {
		return getElementIDForceLookup() != null;
	}
	
	private ElementID getElementIDForceLookup() {
		setElementID(findElementID());
		return _elementID;
	}

	private ElementID _elementID = null;
	
	/**
	 * A null cache, from a failed or not-yet-run lookup, triggers a new service query on every
	 * call until one succeeds; after that the cached value is returned without a query.
	 */
	public ElementID getElementID() {
		if(_elementID == null) {
			return getElementIDForceLookup();
		}
		return _elementID;
	}

	private void setElementID(ElementID newVal) {
		_elementID = newVal;
	}
	
	
	/**
	 * Returns null when the service is unavailable, when it returns null, or when it throws; each
	 * of these cases logs a warning, while a successful lookup logs only at FINEST.
	 */
	private ElementID findElementID() {
		ElementID rtnID = null;
		IPSMAPIService psmAPIService = getPSMAPIService();
		if(psmAPIService != null) {
			try {
				rtnID = psmAPIService.getElementID(_cecGuid);
				if(rtnID != null) {
					if(_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, "ElenentID retrieved for moid " + _cecMoid + " is " + rtnID);
					}
				}
				else {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "ElementID null for moid " + _cecMoid);
					}
				}
			}
			catch(Exception e) {
				if(_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "ElementID for moid " + _cecMoid + " cannot be retrieved due to exception: " +
									e);
				}
			}
		}
		else {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "moid " + _cecMoid + ", could not get IPSMAPIService so could not get ElementID");
			}
		}
		return rtnID;
	}

	
}
