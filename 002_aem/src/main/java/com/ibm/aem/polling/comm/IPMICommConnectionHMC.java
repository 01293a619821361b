/*
 * Sets up and keeps a CIM link to one server through the HMCs that control it, with one CIM client
 * per HMC. The constructor runs `findConnection` and then `initializeConnection`, and that order
 * matters because initializing needs a current client. `findConnection` closes all existing
 * clients, rebuilds the list and makes its first entry the current `cimClient`.
 * `initializeConnection` tries the current client. If that fails, it rebuilds the list and tries
 * each client in turn. A client counts as initialized only when its hardware control point leads
 * to a CEC whose type, model and serial match this server and that CEC has a pass-thru service;
 * the matching CEC's inherited fields are then filled in.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.client.cim.IUsmiCimClient;

import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.CloseableIterator;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class IPMICommConnectionHMC extends IPMICommConnectionP6 {

	/**
	 * One client for each controlling HMC that has an OID property and yields a client; the
	 * capacity of 3 is only a sizing hint.
	 */
	private Vector<IUsmiCimClient> cimClientList = null; 
	
	IPMICommConnectionHMC(long srvMoid, String srvMachType, String srvModel, String srvSerial, 
			EnergyManagedResource.ConnectionType srvConnType) {
		super(srvMoid, srvMachType, srvModel, srvSerial, srvConnType);
		// The list must exist before `findConnection`, which loops over it to close old clients.
		cimClientList = new Vector<IUsmiCimClient>(3);
		findConnection();
		initializeConnection();
	}

	@Override
	protected void findConnection() {
		try {
			// Old clients are closed before the list is replaced, so calling this repeatedly does
			// not leave earlier connections open.
			closeCIMClient(cimClient);
			cimClient=null;
			for (int i = 0; i < cimClientList.size(); i++) {
				closeCIMClient(cimClientList.get(i));
			}
			cimClientList = new Vector<IUsmiCimClient>(3);
			List<ResourceInstance> controllingHMCs = getHMCs();
			IUsmiCimClient tempClient;
			Property prop;
			for (ResourceInstance ri : controllingHMCs) {
				tempClient = null;
				// HMC resources with no OID property, or whose endpoint gives no client, are
				// skipped.
				prop = ri.getProperty("OID");
				if ( prop != null ) {
					tempClient = getCimFactoryService().getClientByEndpoint(prop.getValue());
				}
				if (tempClient != null) {
					cimClientList.add(tempClient);
					// The first usable client becomes current; the rest stay as fallbacks for
					// `initializeConnection`.
					if (cimClient==null)
						cimClient = cimClientList.lastElement();
					if (_logger.isLoggable(Level.FINEST))
						_logger.log(Level.FINEST, "IPMICommConnectionHMC.findConnection(): cimClient: " + cimClient + " for " + getName());
				}
			}
		} catch (Exception e) {
			// An exception ends the scan early; clients added so far stay in the list, and
			// `cimClient` may be left null.
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "IPMICommConnectionHMC.findConnection(): Exception getting CIM Client:  for " + getName() + e, e);
		}

	}

	@Override
	protected boolean initializeConnection() {
		// With no client found there is nothing to retry, so this fails at once.
		if (cimClient==null) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "IPMICommConnectionHMC.initializeConnection(): cimClient is null for " + getName());
			return false;
		}

		boolean success = initializeCIMClient(cimClient);
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, "IPMICommConnectionHMC.initializeConnection(): tried to initialize first cimClient, success = " + success + " for " + getName());
		if (!success) {
			// Rebuilding closes and recreates every client, the failed one included, so the loop
			// below retries the first HMC with a fresh client. With three HMCs, index 0 is tried
			// again, then 1, then 2. If all fail, `cimClient` stays the rebuilt first client and
			// false is returned.
			findConnection();
			// Try intializing all of the other possible client connections
			IUsmiCimClient theClient;
			for (int i = 0; i < cimClientList.size(); i++) {
				theClient = cimClientList.get(i);
				if (_logger.isLoggable(Level.FINE))
					_logger.log(Level.FINE, "IPMICommConnectionHMC.initializeConnection(): about to initialize cimClient " + i + " for " + getName());
				success = initializeCIMClient(theClient);

				if (success) {
					// Set class member variable to point to this connection
					cimClient=theClient;
					break;
				}
			}
		}
		if (_logger.isLoggable(Level.FINER))
			_logger.log(Level.FINER, "IPMICommConnectionHMC.initializeConnection(): overall success = " + success + " for " + getName());
		return success;
	}

	private boolean initializeCIMClient(IUsmiCimClient client) {

		// Looks up the hardware control point in the root/ibmsd namespace; its object path anchors
		// the CEC association query below.
		CIMObjectPath path = new CIMObjectPath(null,"root/ibmsd","IBM_HWCtrlPoint",null);
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, "IPMICommConnectionHMC.initializeCIMClient(): about to initialize this cim client for " + getName());
		hwcp = getFirstInstance(client,path);
		if (hwcp == null) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "IPMICommConnectionHMC.initializeCIMClient(): no IBM_HWCtrlPoint instances for " + getName());
			return false;
		}
		CIMObjectPath hmc = hwcp.getObjectPath();
		CloseableIterator cecIter = null;

		// If the association query throws, `cecIter` stays null, the CEC search is skipped and the
		// method returns false.
		try {
			cecIter = getAssociatedInstances(client,hmc, "IBM_TaggedCollection", "IBMP_CEC_CS");
		} catch (Exception wbeme) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "IPMICommConnectionHMC.initializeCIMClient(): Exceptioned occurred while getting associated instances for hardware control point path. for " + getName());
			// continue without cecs possible
		}

		CIMInstance cec = null;

		boolean found = false;

		if (cecIter != null && cecIter.hasNext()) {
			CIMProperty cimProp;
			String strUUID = null;
			String strName = null;

			// The target key joins type and model with no separator, so type "8233" and model
			// "E8B" give "8233E8B". It is compared with VendorEquipmentType plus Model from each
			// CEC's physical package.
			String mtm = serverMachType +  serverModel;
			String serNum = serverSerial;

			while (cecIter.hasNext()) {
				strUUID = null;
				strName = null;
				cec = (CIMInstance) cecIter.next();

				cimProp = cec.getProperty("UUID");
				if (cimProp != null) {
					strUUID = cimProp.getValue().toString();
				}
				cimProp = cec.getProperty("Name");
				if (cimProp != null) {
					strName = cimProp.getValue().toString();
				}

				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "IPMICommConnectionHMC.initializeCIMClient(): cec = " + cec + " for " + getName());

				Properties props = getPhysicalPackageProperties(client, cec);
				String currType = (String) props.get("VendorEquipmentType");
				String currModel = (String) props.get("Model");
				String currMTM = null;
				if (currType != null && currModel != null)
					currMTM = currType + currModel;
				String currSerNum = (String) props.get("SerialNumber");

				if (_logger.isLoggable(Level.FINEST) && currMTM != null && currSerNum != null)
					_logger.log(Level.FINEST, "IPMICommConnectionHMC.initializeCIMClient(): " +
							"Comparing currMTM = [" + currMTM + "] to mtm [" + mtm + "] " +
							"comparing currSerNum = [" + currSerNum + "] to serNum = [" + serNum + "]" +
							" for " + getName());


				// A CEC is skipped when its type, model or serial is missing or does not match
				// exactly, since `equals` is case-sensitive.
				if (currMTM == null || !currMTM.equals(mtm) ||
						currSerNum == null || !currSerNum.equals(serNum)) {
					continue;
				}

				// The cec has been identified, so there is no need to continue
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "IPMICommConnectionHMC.initializeCIMClient(): cec found for " + mtm + " " + serNum + " cecName = " + cecName + " for " + getName());
				found = true;
				cecObjPath = cec.getObjectPath();
				cecName = strName;
				serialNumber = currSerNum;
				// An existing `cecUUID` is kept. Otherwise it comes from the UUID property, and if
				// that gives null it is generated from the serial number.
				if (cecUUID==null) {
					cecUUID = getUUIDBytes(strUUID);
				}
				if (cecUUID==null) {
					cecUUID = generateUUID(serialNumber);
				}

				break;
			}

			// The enumeration is closed after the loop whether or not a CEC matched.
			closeCIMEnumeration(cecIter);

		}
		if (found) {

			//get the passthru service for the cec name
			try {

				CloseableIterator passThruServiceInstances = getAssociatedInstances(client,cecObjPath, "IBMPP_AssociatedPassThruService", "IBMPP_PassThruService");

				//Get the 1st pass thru service instance
				if ( passThruServiceInstances.hasNext() ) {
					// Only the first associated pass-thru service is used.
					CIMInstance passThruService = null;
					passThruService = (CIMInstance) passThruServiceInstances.next();
					ipmiPassThruServiceObjPath = passThruService.getObjectPath();
				}

				if (ipmiPassThruServiceObjPath == null ) {
					if (_logger.isLoggable(Level.WARNING))
						_logger.log(Level.WARNING, "IPMICommConnectionHMC.initializeCIMClient(): No PassThruService association found for this cecName = " + cecName + " for " + getName());
				}
				else {
					if (_logger.isLoggable(Level.FINEST))
						_logger.log(Level.FINEST, "IPMICommConnectionHMC.initializeCIMClient(): Successfully obtained PassThruService association found for this cecName " + cecName + " for " + getName());
				}
			} catch (Exception ex) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, 	"IPMICommConnectionHMC.initializeCIMClient(): Exception thrown getting PassThruService association"
							+", cecName = " + cecName + " for " + getName()+", ex = " + ex, ex);

			}
		}

		
		// On failure the CEC path, name, control point and pass-thru path are cleared, so callers
		// never see a half-matched CEC. `serialNumber` and `cecUUID` keep any values set above.
		if ( found == false || ipmiPassThruServiceObjPath == null ) {
			cecObjPath = null;
			cecName = null;
			hwcp = null;
			ipmiPassThruServiceObjPath = null;
			found = false;
		}

		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, "IPMICommConnectionHMC.initializeCIMClient(): returning found = " + found + " for cecName = " + cecName + " for " + getName());
		return found;
	}

	private static void closeCIMClient(IUsmiCimClient client) {
		try {
			// A null client is ignored and close errors are swallowed, so one failing close does
			// not stop the loops that close the rest.
			if (client!=null)
				client.close();
		}
		catch (Exception e){
		}
	}

}
