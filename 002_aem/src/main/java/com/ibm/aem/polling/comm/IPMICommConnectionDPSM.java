/*
 * Sends IPMI requests to a server through a DPSM pass-through call instead of opening a connection
 * of its own. The constructor builds the DPSM management interfaces. If that fails, _dpsmMgrs
 * stays null, and testConnection, initializeConnection and sendRequestInternal then report
 * failure. The find, connect and close hooks do no connection work. sendRequestInternal gets the
 * CEC manager, passes the request with the element ID, turns DPSM exceptions into
 * CommConnectionException and returns the raw response bytes.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.polling.DPSMManagementInterfaces;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.dpsm.api.data.IPMIPassThruResponse;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.InvalidParameterException;
import com.ibm.dpsm.api.data.SystemException;
import com.ibm.dpsm.api.ops.CECManagement;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.exception.CmdFailedException;
import com.ibm.sysmgt.lib.exception.CommConnectionException;

import java.rmi.RemoteException;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class IPMICommConnectionDPSM extends IPMICommConnectionP6 {

	/* static attributes */
	private static final String CLASSNAME 
		= com.ibm.aem.polling.comm.IPMICommConnectionDPSM.class.getName();
		
	/* attributes */
	private DPSMManagementInterfaces _dpsmMgrs = null;
	
	/**
	 * IPMICommConnectionDPSM
	 * @param srvMoid
	 * @param srvMachType
	 * @param srvModel
	 * @param srvSerial
	 * @param srvConnType
	 * @param srvGuid
	 */
	IPMICommConnectionDPSM(long srvMoid, String srvMachType, String srvModel,
			String srvSerial,
			EnergyManagedResource.ConnectionType srvConnType,
			String srvGuid ) 
	{
		// The parent receives every argument except srvGuid, which is used only to build the DPSM
		// interfaces below.
		super(srvMoid, srvMachType, srvModel, srvSerial, srvConnType);

		// An IllegalArgumentException is caught so the object is still constructed, with _dpsmMgrs
		// left null for the later null checks.
		try {
			set_dpsmMgrs(new DPSMManagementInterfaces(srvMoid, srvGuid));
			
		} catch (IllegalArgumentException e) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, 
					"dpsmMgrs new failed with IllegalArgumentException -- args: moid=" + srvMoid + ", guid=" + srvGuid);

			// The exception is recorded with the moid and guid as context values, after the
			// warning log.
			FfdcLogger.log(e, CLASSNAME, Thread.currentThread().getStackTrace()[2].getLineNumber(),
					new Object[]{srvMoid, srvGuid});
		}

	}

	/* accessors */
	protected void set_dpsmMgrs(DPSMManagementInterfaces dpsmMgrs) {
		// Called from the constructor; a null value makes every later request fail.
		_dpsmMgrs = dpsmMgrs;
	}
	
	/**
	 * do nothing 
	 */
	@Override
	protected void findConnection() {}
	
	/**
	 * do nothing
	 */
	@Override
	protected boolean connectIfNeeded() {
		// Returns true without any check, so a missing _dpsmMgrs is reported by
		// initializeConnection, testConnection or sendRequestInternal instead.
		return true;
	}
	
	
	/**
	 * No connection object is held, so there is nothing to release.
	 */
	@Override
	protected void closeConnection() {}
	
	/**
	 * testConnection()
	 * do "sentinel" operation for DPSM: _dpsmMgrs.connectionOK() 
	 */
	@Override
	public boolean testConnection() {
		// The health check is delegated to connectionOK; a null _dpsmMgrs means construction
		// failed, so the test reports false.
		if ( _dpsmMgrs != null )
			return _dpsmMgrs.connectionOK();
		
		return false;
	}
	
	/**
	 * initializeConnection()
	 * succeeds only if the DPSM management interfaces were created
	 */
	@Override
	protected boolean initializeConnection() {
		/* nothing to do here */
		if ( _dpsmMgrs == null ) return false;
		else
			return true;
	}

	/**
	 * sendRequestInternal(ipmiRequestString) 
	 * pass the IPMI request through the DPSM CEC management interface
     * 
	 * @param String ipmiRequestString
	 * @return the IPMI response bytes
	 * @throws CommConnectionException if the DPSM interfaces are unavailable
	 *   or the pass-through call throws
	 * @throws CmdFailedException if the pass-through call returns no response
	 */
	@Override
	protected byte[] sendRequestInternal(final String ipmiRequestString) 
		throws CommConnectionException, CmdFailedException 
	{
		IPMIPassThruResponse ipmiCmdResponse = null;
		short ipmiCmdRC = 0x0000;
		
		// This guard keeps the getDPSMCECMgr and getElementID calls below from dereferencing null.
		if ( _dpsmMgrs == null ) {
			if(_logger.isLoggable(Level.WARNING))
    			_logger.log(Level.WARNING, "Can't send IPMI request, _dmspMgrs is null");

    		throw new CommConnectionException("IPMICommConnectionDPSM.sendRequestInternal(): " +
    				"Can't send IPMI request, _dpsmMgrs is null");
		}
		
		try {
			// The CEC manager is fetched again on every request rather than stored in a field.
			CECManagement dpsmCECMgr = _dpsmMgrs.getDPSMCECMgr();
			
			if ( dpsmCECMgr == null ) {
	    		if(_logger.isLoggable(Level.WARNING))
	    			_logger.log(Level.WARNING, "CECManagement interface could not be obtained");

	    		throw new CommConnectionException("IPMICommConnectionDPSM.sendRequestInternal(): " +
	    			"Call to getDSPMCECMgr for CEC " + cecName + 
	    			" failed, cannot proceed");
	    	}
			
			// The element ID from the same interfaces object selects the target CEC for the
			// pass-through.
			ipmiCmdResponse = dpsmCECMgr.passThruIPMICmd(
								_dpsmMgrs.getElementID(), ipmiRequestString);

    		// A null response with no exception is raised as CmdFailedException, not as a
    		// communication failure.
    		if ( ipmiCmdResponse == null ) {
        		if(_logger.isLoggable(Level.FINE))
        			_logger.log(Level.FINE, 
        				"CECManagement.passThruIPMICmd failed without exception: " +
        					"ipmiCmdResponse is null");

    			throw new CmdFailedException("IPMICommConnectionDPSM.sendRequestInternal(): " +
	    			"Call to CECManagement.passThruIPMICmd for CEC " + cecName + 
	    			" failed without exception: " + 
					"ipmiCmdResponse is null");
    		}
			
    		// The return code is copied out so it can be checked after the try block.
    		ipmiCmdRC = ipmiCmdResponse.getRc();
    		
		} catch (RemoteException e) {
			if(_logger.isLoggable(Level.WARNING))
    			_logger.log(Level.WARNING, 
    				"RemoteException thrown from CECManagement.passThruIPMICmd: " + 
    				e.getMessage() + "\n" + e.getStackTrace());
			
			// Each DPSM or RMI exception becomes a CommConnectionException that keeps only the
			// original message.
			throw new CommConnectionException(e.getMessage());
		} catch (InvalidIDException e) {
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, 
					"InvalidIDException thrown from CECManagement.passThruIPMICmd: " + 
					e.getMessage() + "\n" + e.getStackTrace());
			
			throw new CommConnectionException(e.getMessage());
		} catch (InvalidParameterException e) {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, 
					"InvalidParameterException thrown from CECManagement.passThruIPMICmd: " + 
					e.getMessage() + "\n" + e.getStackTrace());

				// In this branch the exception record, with the element ID and request string, is
				// written only when WARNING logging is enabled.
				FfdcLogger.log(e, this,	Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[]{_dpsmMgrs.getElementID(), ipmiRequestString});
			
			}
			throw new CommConnectionException(e.getMessage());
		} catch (SystemException e) {
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, 
					"SystemException thrown from CECManagement.passThruIPMICmd: " + 
					e.getMessage() + "\n" + e.getStackTrace());

			throw new CommConnectionException(e.getMessage());
		}
		
		// A non-zero code is only logged and the response bytes are still returned; for example,
		// rc 0x0001 writes one warning and then falls through to the return.
		if ( ipmiCmdRC != 0 ) {
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING,  
					"CECManagement.passThruIPMICmd failed, " +
					"ipmiCmdRc = " + ipmiCmdRC);
		}
			
		// ipmiCmdResponse is non-null here, because the null case threw inside the try.
		byte[] ipmiResponseBytes = ipmiCmdResponse.getResponse();
		
		return ipmiResponseBytes;
	}
	
}
