package com.ibm.aem.vendor.powerunits.polling;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.handler.SNMPPollingExtI;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SNMP polling extension for APC rack PDUs.
 */
public class SNMPAPCRackPDUPollingExt extends SNMPPollingExtI {

	private final static String CLASSNAME = SNMPAPCRackPDUPollingExt.class.getName();
	private static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.powerunits");
	
	private final static String SYSTEM_OID = "1.3.6.1.4.1.318.1";
	private final static String SYSTEM_OBJECT_OID = SYSTEM_OID + ".3.4.5";
	
	private IPDU pdu = null;
	private AemDBServiceI aemDB = Activator.getAemDBService(true);
	
	private int powerFactor = -1;
	private int pduVoltage = -1;
	private int numOutlets = 0;
	private int pduPower = 0;
	
	private static final String[] preProcOIDs = {
		SYSTEM_OID + ".1.12.1.3.0",
        SYSTEM_OID + ".1.12.1.5.0",
        SYSTEM_OID + ".1.12.1.8.0",
        SYSTEM_OID + ".1.12.1.1.0",
        SYSTEM_OID + ".1.12.1.17.0",
        SYSTEM_OID + ".1.12.1.15.0",
	};	
	
	/**
	 * Returns model based OIDs to use for post processing
	 *
	 * @return List of OIDs
	 */
	public List<SNMPOid> getPostProcessOids() {
		return null;
	}
    
	/**
	 * Returns model based OIDs to use for pre processing
	 *
	 * @return List of OIDs
	 */
	public List<SNMPOid> getPreProcessOids() {
		
		final List<SNMPOid> oids = new ArrayList<SNMPOid>();

		SNMPOid oid = new SNMPOid();
		oid.setOids(preProcOIDs);
		oids.add(oid);
		
		return oids;
	}
    
	/**
	 * Returns model based OIDs to use for processing.
	 *
	 * @return List of OIDs
	 */
	public List<SNMPOid> getProcessOids() {
		final List<SNMPOid> oids = new ArrayList<SNMPOid>();
		SNMPOid oid = new SNMPOid();
		
		// I) Device OIDs
		int index = -1;
		String[] deviceOIDs = new String[1];
		// The device power Vbl is read back as Vbl 1 in process, so this must stay the only OID in
		// the first SNMPOid.
		deviceOIDs[++index] = SYSTEM_OID + ".1.12.1.16.0"; // device power
		oid.setOids(deviceOIDs); 
		oids.add(oid);
		
		// II) Outlet OIDs
		String[] outletOids = new String[numOutlets*1];
		SNMPOid outletOid = new SNMPOid();
		// Outlet current, in tenths of an ampere
		for (int i = 0, j = -1; i < numOutlets;) {
			// Builds one OID per outlet, indexed from 1, so the Vbl at position k in the response
			// is the current of outlet k. With three outlets, the OIDs end in .7.1, .7.2 and .7.3.
			outletOids[++j] = SYSTEM_OID + ".1.12.3.5.1.1.7." + (++i);
		}
		outletOid.setOids(outletOids); 
		if (logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, "Outlet oids to poll: " + outletOid.toString()); 
		// The outlet request must be the second entry in the list, because process reads the
		// device response first and the outlet response second.
		oids.add(outletOid);
		
		return oids;
	}
    
    /**
     * Determines whether polling is supported for the given resource
     *  
     * @param resource
     * @return boolean of whether resource is supported
     */
	public boolean isSupported(EnergyManagedResource resource) {
		boolean isSupported = false;
		if (resource.getSNMPOid().equals(SYSTEM_OBJECT_OID) && 
			resource.getType() == EnergyManagedResource.ResourceType.IPDU) {
			isSupported = true;
			// Initialize the number of outlets for this pdu
			PowerUnitOutletGroup[] pogArray = ((IPDU)resource).getOutletGroups();
			if (pogArray != null)
				numOutlets = pogArray.length;
		}		
		return isSupported;
	}
	
	/**
	 * Post process
	 */
	@Override
	public void postProcess(List<SNMPOid> responses) {
	}

	/**
	 * Each snmp get for the pdu device is done separately as the returned variable data is needed 
	 * in the next polling call.
	 * 
	 * This function is invoked once for the data transformation of each snmp get response. Handles
	 * extra action if pdu has incompatible firmware for power monitoring support.
	 *
	 * @param responses List of all the responses to snmp gets from the EMR device
	 */
	
	@Override
	public void preProcess(List<SNMPOid> responses) {

		pdu = (IPDU) getEmr();
		
		if (responses == null) // Ends preProcess() defensive check
			return;

		// For each response get the vbl data along with a check to ensure response is valid
		for (int i = 0; i < responses.size(); i++) {
			SNMPOid snmpOid = responses.get(i);
			if (snmpOid == null) {
				if (logger.isLoggable(Level.SEVERE))
					logger.log(Level.SEVERE, "preProcess null snmpOid i:" + i);
				continue;  // Ends current iteration defensive check
			}

			SNMPPDU response = snmpOid.getResponse();
			if( response == null ) {
				if (logger.isLoggable(Level.SEVERE))
					logger.log(Level.SEVERE, "pre process null response i:" + i);
				continue; // Ends current iteration defensive check
			}
			
			// Process data in pdu response
			// Vbl's are read in the order of the preProcOIDs array.
			int vblCount = 1;
			String versionString = response.GetVblString(vblCount);  			// firmware version (.3.0)
			// Values read here but discarded are still read, so that the index keeps stepping
			// through each Vbl in order.
			++vblCount; response.GetVblString(vblCount);  						// (.5.0)
			++vblCount; response.GetVblInt(vblCount);  							// (.8.0)
			++vblCount; response.GetVblString(vblCount);  						// (.1.0)
			// powerFactor and pduVoltage are kept in fields because process uses them later to
			// derive outlet power. They stay -1 until a valid response has been read.
			++vblCount; powerFactor = response.GetVblInt(vblCount);  			// (.17.0)
			++vblCount; pduVoltage = response.GetVblInt(vblCount);				// (.15.0)
			
			// Firmware levels on PDUs that do not support power monitoring need to be reported 
			// as unsupported for monitoring...
			if (!this.supportedPollingFirmware(versionString)) {
				// The event text takes the old software version, so the event must be built before
				// setSoftwareVersion overwrites it.
				EventData event = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_HAS_CHANGED", pdu.getMoid());
				event.setMoid(pdu.getMoid());
				event.setTextSubstitutionVariables(new String[]{pdu.getName(), pdu.getSoftwareVersion(), versionString});
				aemDB.addEventData(event);
				pdu.setSoftwareVersion(versionString);
				
				// Set resource capabilities
				ResourceCapabilities rc = pdu.getResourceCapabilities();
				rc.setPowerMeteringCapable(false);
				rc.setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
				pdu.setResourceCapabilities(rc);
				pdu.setPollingActive(false);
				try {
					if (logger.isLoggable(Level.FINEST))
						logger.log(Level.FINEST, "preProcess() - EMR update: " + pdu.getMoid());
					aemDB.setResourceData(pdu);
				} catch (AEMException e) {
					if (logger.isLoggable(Level.SEVERE))
						logger.log(Level.SEVERE, "PreProcess() - EMR update failure" + pdu.getMoid(), e);
				}
			}
		}
	}
	
	
	/**
	 * Transforms the pdu device power data and the power data of each outlet group
	 * into data collections and stores them as polling data.
	 *
	 * @param responses List of the two responses to snmp gets from the EMR device
	 */
	
	@Override
	public void process(List<SNMPOid> responses) {
		
		logger.entering(CLASSNAME, "process");
		
		// Exactly two responses are expected: the device response first, then the outlet response,
		// as built by getProcessOids.
		if (responses.size() != 2) {
			logger.log(Level.SEVERE, "Invalid list size");
			return;
		}
		
		// Entries are removed from the caller's list, so the list is empty after a successful
		// call.
		SNMPOid snmpOid = responses.remove(0);
			
		SNMPPDU pdu = snmpOid.getResponse();
		int vcount = 0;  
	
		IPDU emr = (IPDU)getEmr();
		List results = new ArrayList();
		
		// part 1 from process OIDs
		AbstractDataCollection pdc = new AbstractDataCollection();
		
		// A failure reading device power is only logged. Outlet data is still collected in the
		// next block.
		try {
			vcount++;
			pduPower = pdu.GetVblInt (vcount);
			if (logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST, "SNMPAPCRackPDUPollingExt.process() pduPower: " + pduPower);
			
			ACPowerDataOut acpowerData = new ACPowerDataOut();
			acpowerData.setAvgPower(pduPower); 
			pdc.addData (acpowerData);
			pdc.setTimeStart(getTimeStop());		
			pdc.setTimeStop(getTimeStop());		
			pdc.setMoid(getMoid());
			
			results.add(pdc);
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST, "Could not retrieve device data for " + getEmr().getMoid());
		}

		// part 2 from process OIDs
		
		try {	
			snmpOid = responses.remove(0);
			pdu = snmpOid.getResponse();
			vcount = 0;
	
			PowerUnitOutletGroup[] pogArray = emr.getOutletGroups();
			
			// The loop assumes the outlet groups array has at least numOutlets entries, in the
			// same order as the OIDs. Any exception stops the remaining outlets, but the
			// collections already added are kept.
			for (int i = 0; i < numOutlets; i++) {
				vcount++;
				PowerUnitOutletGroup pog = pogArray[i];
				
				if (logger.isLoggable(Level.FINEST))
					logger.log(Level.FINEST, "SNMPAPCRackPDUPollingExt.process(): " + pog);
				
				AbstractDataCollection odc = new AbstractDataCollection();
				odc.setTimeStart(getTimeStop());		
				odc.setTimeStop(getTimeStop());		
				odc.setMoid(pog.getMoid());
				
				// Current is reported in tenths of an ampere
				long lTenthAmps = pdu.GetVblInt64(vcount);
				if (logger.isLoggable(Level.FINEST))
					logger.log(Level.FINEST, "SNMPAPCRackPDUPollingExt.process() tenthAmps: " + lTenthAmps);
				
				// Converts tenths of an ampere to whole amperes, rounding half up. For example, 47
				// gives 4.7, which rounds to 5.
				int amperage = Math.round(lTenthAmps / 10.0F);	
				// Get currents used for each pdu device that backs an outlet/PDG
				pog.setAmperageUsed(amperage); 
				
				// Add outlet device power data
				ACPowerDataOut acPowerData = new ACPowerDataOut();
				acPowerData.setAvgPower((lTenthAmps / 10.0F) * pduVoltage * (powerFactor/1000.0F)); 
				
				odc.addData (acPowerData);
					
				results.add(odc);
			}

		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST, "Could not retrieve device data for " + getEmr().getMoid());
		}
		
		// Polling data and the last-polled time are stored only when at least one collection was
		// built.
		if (results.size() > 0) {	
			getDbService().addPollingData(results);
			getEmr().setTimeLastPolled (getTimeStop());
			try {
				getDbService().setResourceData(getEmr());
			} catch (AEMException e) {
				if (logger.isLoggable(Level.SEVERE))
					logger.log(Level.SEVERE, "setResourceData moid=" + getEmr().getMoid());
			}
		}
	}
	
	/**
	 * Supports all firmware revisions with a major version of 3 or higher.
	 * @param versionString - the PDU's firmware version string
	 * @return Boolean indicating if the firmware version is supported (for power monitoring)
	 */
	private boolean supportedPollingFirmware(String versionString) {
		// Expects a version token such as "v3" in the first dot-separated field. For "v3.7.1",
		// tokens[0] is "v3" and the major version is 3. A string without "v" throws
		// ArrayIndexOutOfBoundsException, and a non-numeric major version throws
		// NumberFormatException.
		String [] tokens = versionString.split("\\.");
		if (logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, "SNMPAPCRackPDUPollingExt.supportedFirmware(): " + tokens[0]);
		String [] subTokens = tokens[0].split("v");
		int majorVersion = Integer.parseInt(subTokens[1]);
		if (logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, "SNMPAPCRackPDUPollingExt.supportedFirmware(): " + majorVersion);
		
		if (majorVersion < 3) {
			return false;
		} else
			return true;
	}
}
