package com.ibm.aem.server.devicediscovery.eaton;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryExtI;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryInfo;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SystemSubTree;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Discovery runs in two passes over one instance: the first reads unit data and counts outlets,
 * the second reads outlet names and turns polling on. The state lives in instance fields, so one
 * instance serves one device.
 */
public class SNMPEatonPWSwitchedDiscoveryExt implements SNMPDiscoveryExtI {

	private static String					PACKAGENAME	= SNMPEatonPWSwitchedDiscoveryExt.class.getPackage().getName();
	private static final String				CLASSNAME	= SNMPEatonPWSwitchedDiscoveryExt.class.getName();
	private static Logger					logger		= Logger.getLogger(PACKAGENAME);

	private static final int				DEFAULT_PORT	= 161;
	private static final int				DEFAULT_TRAP_PORT	= 162;
	
	private static final String SYSTEM_OID = "1.3.6.1.4.1.20677.2";

	private SNMPDiscoveryInfo				_discoveryInfo	= null;

	/*
	 * Power Unit OIDs for discovery
	 */
	private static final String[] PDUDiscoveryOIDs = {
		"1.3.6.1.4.1.20677.2.1.1.0",	/*	unit name			*/
		"1.3.6.1.4.1.20677.2.2.1.0",	/*	IP address			*/
		"1.3.6.1.4.1.20677.2.2.4.0",	/*	web port			*/
		"1.3.6.1.4.1.20677.2.2.5.0",	/*	web enabled			*/
		/* outlets 1 to 24: present/enabled */
		"1.3.6.1.4.1.20677.2.6.3.1.0",
		"1.3.6.1.4.1.20677.2.6.3.2.0",
		"1.3.6.1.4.1.20677.2.6.3.3.0",
		"1.3.6.1.4.1.20677.2.6.3.4.0",
		"1.3.6.1.4.1.20677.2.6.3.5.0",
		"1.3.6.1.4.1.20677.2.6.3.6.0",
		"1.3.6.1.4.1.20677.2.6.3.7.0",
		"1.3.6.1.4.1.20677.2.6.3.8.0",
		"1.3.6.1.4.1.20677.2.6.3.9.0",
		"1.3.6.1.4.1.20677.2.6.3.10.0",
		"1.3.6.1.4.1.20677.2.6.3.11.0",
		"1.3.6.1.4.1.20677.2.6.3.12.0",
		"1.3.6.1.4.1.20677.2.6.3.13.0",
		"1.3.6.1.4.1.20677.2.6.3.14.0",
		"1.3.6.1.4.1.20677.2.6.3.15.0",
		"1.3.6.1.4.1.20677.2.6.3.16.0",
		"1.3.6.1.4.1.20677.2.6.3.17.0",
		"1.3.6.1.4.1.20677.2.6.3.18.0",
		"1.3.6.1.4.1.20677.2.6.3.19.0",
		"1.3.6.1.4.1.20677.2.6.3.20.0",
		"1.3.6.1.4.1.20677.2.6.3.21.0",
		"1.3.6.1.4.1.20677.2.6.3.22.0",
		"1.3.6.1.4.1.20677.2.6.3.23.0",
		"1.3.6.1.4.1.20677.2.6.3.24.0",
	};
	
	/*
	 * End Of Power Unit OIDs for discovery
	 */
	
	private enum Indices {
		UNIT_NAME(0),
		IP_ADDRESS(1),
		WEB_PORT(2),
		WEB_ENABLED(3),
		OUTLET_1_PRESENT_ENABLED(4),
		OUTLET_24_PRESENT_ENABLED(27);
		
		
		public final int index;
		
		Indices(int index) {
			this.index = index;
		}
	}
	
	private enum QueryStatus {
		DetermineOutlets,					/* 1st Query -> # of outlets. */
		QueryOutlets;						/* 2nd Query -> Outlet Names */
	}
	
	private static final int EATON_V42_MAX_OUTLETS = 8;
	private static final int EATON_V70_MAX_OUTLETS = 24;
	private static final int MAX_OUTLETS_EVER = EATON_V70_MAX_OUTLETS;
	private static final String PowerWare_PDU_V42_MODELID = "IPV42";
	private static final String PowerWare_PDU_V70_MODELID = "IPV70";
	
	private static final String MANUFACTURER_NAME = "Eaton";
	
	private IPDU _emrPDU;
	private int _numOutlets;
	/**
	 * Starts at DetermineOutlets; it moves to QueryOutlets only after a first response gives a
	 * supported outlet count.
	 */
	private QueryStatus _queryState = QueryStatus.DetermineOutlets;
	
	public SNMPEatonPWSwitchedDiscoveryExt() {
	}
	
	public EnergyManagedResource processInitialDiscoveryData(
			SNMPAddressBlock[] addressBlock,
			SNMPDeviceData deviceData) {
		assert(deviceData != null);
		SystemSubTree systemSubTree = deviceData.getSystemSubTree();

		final String METHODNAME = "processInitialDiscoveryData";
		logger.entering(CLASSNAME, METHODNAME);
		
		String ipAddress = deviceData.getIpAddress();
		// getPort ignores its argument, so the URL always ends in port 161.
		String accessURL = "snmp://" + deviceData.getIpAddress() + ":" + getPort("");
		String sysDescr = systemSubTree.getSysDescr();
		String sysName = systemSubTree.getSysName();
		_emrPDU = new IPDU();
		
		// Debug output
		logger.log(Level.FINE, "SNMP Device Host Name: " + ipAddress);
		logger.log(Level.FINE, "SNMP Device Description: " + sysDescr);
		logger.log(Level.FINE, "SNMP Device System NamesysName: " + sysName);
	
		if ( sysName != null && sysName.length() > 0 ) {
			_emrPDU.setName(sysName);
		} else {
			_emrPDU.setName(ipAddress);
		}
		
		if ( sysDescr != null && sysDescr.length() > 0 ) {
			_emrPDU.setDescription(sysDescr);
		}
		
		_emrPDU.setManufacturer(MANUFACTURER_NAME);
		_emrPDU.setAccessType("SNMP");
		_emrPDU.setAccessClass( "com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint" );
		_emrPDU.setAccessURL( accessURL );
		
		/* Do not start Polling until we know what kind of PDU we are working with */
		_emrPDU.setPollingActive(false);

		logger.exiting(CLASSNAME, METHODNAME);

		return _emrPDU;
	}

	public SNMPDiscoveryInfo getDiscoveryInfo() {
		if ( _discoveryInfo == null ) {
			_discoveryInfo = new SNMPDiscoveryInfo();
		} 
		
		if (_queryState == QueryStatus.DetermineOutlets) {
			_discoveryInfo.setDiscoveryOIDs(PDUDiscoveryOIDs);
		} else {
			// _numOutlets is set by the first response, so this branch needs processResponseData
			// to have run first.
			assert (_numOutlets > 0);
			// We actually should query for the Outlet names.
			String[] outletDiscoveryOIDs = new String[_numOutlets];
			for(int i=0; i<_numOutlets; i++)
				outletDiscoveryOIDs[i] = new String("1.3.6.1.4.1.20677.2.6.1." + (i+1) + ".1.0");
			_discoveryInfo.setDiscoveryOIDs(outletDiscoveryOIDs);
		}
		
		return _discoveryInfo;
	}

	public int getPort(String accessURI) {
		return DEFAULT_PORT;
	}

	/**
	 * Returns 2 on failure, 1 when another query pass is needed, and 0 when discovery is complete.
	 */
	public int processResponseData(SNMPPDU pdu) {
		if (_emrPDU == null) {
			logger.log(Level.SEVERE, "EMR of the PDU passed to the extension is null.");
			return 2;
		}
		
		/**
		 * if _state is DetermineOutlets
		 * - process response to the SNMP walk
		 * - set outlet count
		 * - Run Outlets Query on next iteration.
		 * else if_state is QueryOutlets
		 * - process response to the SNMP walk
		 * - return Success
		 */

		if (pdu == null) {
			logger.log(Level.SEVERE, "Response from the PDU was null.");
			return 2;
		} else if (pdu.GetVblCount() <= 0) {
			logger.log(Level.SEVERE, "Response from the PDU had 0 entries.");
			return 2;
		}
		
		if (_queryState == QueryStatus.DetermineOutlets) {
			/*
			 * If we are here, we retrieved the response from the DetermineOutlets SNMP Walk.
			 */
			logger.log(Level.FINER, "Setting the EMR according response data");
			if ( logger.isLoggable(Level.FINER) )
				logger.log(Level.FINER, "setting emrPDU.setName(" + pdu.GetVblString(Indices.UNIT_NAME.index + 1) + ")");
			// Overwrites the name and description set from sysName and sysDescr in
			// processInitialDiscoveryData.
			_emrPDU.setName(pdu.GetVblString(Indices.UNIT_NAME.index + 1));
			_emrPDU.setDescription(pdu.GetVblString(Indices.UNIT_NAME.index + 1));
			// The web URL is set only when the web-enabled value is exactly 1.
			if (pdu.GetVblInt(Indices.WEB_ENABLED.index + 1) == 1) {
				if ( logger.isLoggable(Level.FINER) ) {
					logger.log(Level.FINER, CLASSNAME + "prcoessResponseData(): setting emrPDU.setURL(" + "http://" +
							pdu.GetVblString(Indices.IP_ADDRESS.index + 1) + ":" +
									pdu.GetVblInt(Indices.WEB_PORT.index + 1) + "/");
				}
				_emrPDU.setURL("http://" + 
						pdu.GetVblString(Indices.IP_ADDRESS.index + 1) + ":" +
						pdu.GetVblInt(Indices.WEB_PORT.index + 1) + "/");
			}

			/* Find out the number of outlets that exist */
			_numOutlets = 0;
			// Counts outlets until the first one that reads 0, so a gap stops the count. For
			// example, outlets 1 to 8 nonzero and outlet 9 zero gives 8.
			while (_numOutlets < MAX_OUTLETS_EVER) {
				if ( logger.isLoggable(Level.FINER) )
					logger.log(Level.FINER, CLASSNAME + ".processResponseData(): outlet " + _numOutlets + " enabled/present? = " + pdu.GetVblInt(Indices.OUTLET_1_PRESENT_ENABLED.index + _numOutlets + 1));
				if (pdu.GetVblInt(Indices.OUTLET_1_PRESENT_ENABLED.index + _numOutlets + 1) == 0)
					break;
				_numOutlets++;
			}

			logger.log(Level.INFO, "This PDU has got up to " + _numOutlets + " outlets");
			
			// If the user selects to discover an EATON PDU under this Extension, we have to assume it is one
			// of these series.
			if (_numOutlets <= EATON_V42_MAX_OUTLETS) { 
				_emrPDU.setModel(PowerWare_PDU_V42_MODELID);
				logger.log(Level.FINE, "This PDU is model " + PowerWare_PDU_V42_MODELID + ". Setting Image.");
			} else if (_numOutlets <= EATON_V70_MAX_OUTLETS) {
				_emrPDU.setModel(PowerWare_PDU_V70_MODELID);
				logger.log(Level.FINE, "This PDU is model " + PowerWare_PDU_V70_MODELID + ". Setting Image.");
			}			
			else {
				/* Not a known model */
				return 2;
			}
			
			// The key passed is an empty string, and no map key is empty, so no image reference is
			// added here.
			_emrPDU = setImage("", _emrPDU);

			// Switching state makes the next getDiscoveryInfo call return the outlet name OIDs.
			_queryState = QueryStatus.QueryOutlets;
			return 1;			
		} else {
			/* We are here, we retrieved the response from the QueryOutlets SNMP Walk. */
			logger.log(Level.FINE, "Querying for Outlet Names.");
	
			PowerUnitOutletGroup puog = null;
							
			// Outlets go in groups of 8. For example, 24 outlets give groups with indexes 0, 1 and
			// 2, and outlet 10 is index 1 in group index 1 (uniqueID "2").
			for (int i = 0; i < _numOutlets; i++) {
				// A new group starts every 8th outlet, so puog is never null by the time addOutlet
				// runs.
				if (i % 8 == 0) {
					puog = new PowerUnitOutletGroup();
					puog.setDescription(AemStringFetcher.getString("OUTLET_GROUP", Locale.getDefault(), new Object[]{(i/8)+1}));
					puog.setName(AemStringFetcher.getString("OUTLET_GROUP", Locale.getDefault(), new Object[]{(i/8)+1}));
					puog.setIndex((short) (i/8));	/* index in a range from 0 to 2 */
					puog.setUniqueID(String.valueOf((i/8) + 1));	/* From 1 to 3 */
				}
				
				PowerUnitOutlet puo = new PowerUnitOutlet();
				puo.setName(AemStringFetcher.getString("OUTLET", Locale.getDefault(), new Object[]{i+1}));
				puo.setIndex((short) (i%8));	/* index in a range of the set (8), from 0 to 7 */
				puo.setUniqueID(String.valueOf(i+1));	/* Unique ID as a unique number */
				puo.setSwitchable(true);	/* counted above by its on/off state, which only switched outlets give */
				if ( logger.isLoggable(Level.FINER) )
					logger.log(Level.FINER, "setting puo.setDescription(\"" + pdu.GetVblString(i+1) + "\")" );
				puo.setDescription(AemStringFetcher.getString("OUTLET", Locale.getDefault(), new Object[]{pdu.GetVblString(i+1)}));	/* name of the outlet, from the PDU */
				logger.log(Level.FINEST, "Add Power Outlet to the Power Outlet Group on turn");
				puog.addOutlet(puo);
									
				// If this is the last in the group, add it to the PDU
				if (i % 8 == 7 || i == _numOutlets - 1) {
					logger.log(Level.FINEST, "Add Outlet Group to the PDU representation.");
					_emrPDU.addOutletGroup(puog); /* adds the outlet group */
				}
			}
			
			/* Last step: now we can start Polling */
			_emrPDU.setPollingActive(true);
			
			/* Last step: set Resource Capabilities */
			ResourceCapabilities emrCapabilities = new ResourceCapabilities(_emrPDU.getMoid());
			emrCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			emrCapabilities.setPowerMeteringCapable(true);	/* We can poll Power Metrics via SNMP */
			_emrPDU.setResourceCapabilities(emrCapabilities);
			
			return 0;
		}
	}
	
	public void setEMR(EnergyManagedResource emr) {
		_emrPDU = (IPDU) emr;
	}

	/**
	 * The systemOID argument is the image map key; with no match, the PDU is returned unchanged.
	 */
	public IPDU setImage(String systemOID, IPDU pdu) {
		
		Map<String, String> systemToImageMap = new HashMap<String, String>();
		
		systemToImageMap.put("PW102SW0U150", "/resources/SW/PW102SW0U150.jpg");
		systemToImageMap.put("PW102SW0U151", "/resources/SW/PW102SW0U151.jpg");
		systemToImageMap.put("PW103SW0U152", "/resources/SW/PW103SW0U152.jpg");
		systemToImageMap.put("PW103SW0U153", "/resources/SW/PW103SW0U153.jpg");
		systemToImageMap.put("PW105SW0U154", "/resources/SW/PW105SW0U154.jpg");
		systemToImageMap.put("PW306SW0U155", "/resources/SW/PW306SW0U155.jpg");
		systemToImageMap.put("PW306SW0U156", "/resources/SW/PW306SW0U156.jpg");
		systemToImageMap.put("PW309SW0U178", "/resources/SW/PW309SW0U178.jpg");
		
		ImageReference ir = new ImageReference();
		ir.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
		
		if (systemToImageMap.containsKey(systemOID)) {
			ir.setBundleID("com.ibm.aem.server.devicediscovery.eaton");
			ir.setFilePath(systemToImageMap.get(systemOID));
			logger.log(Level.FINEST, "Model is: " + systemOID + "; Resulting Path is: " + ir.getFilePath() + 
					" in bundle " + ir.getBundleID());
			pdu.addImageReference(ir);
			return pdu;
		} else {
			return pdu;
		}
	}

}
