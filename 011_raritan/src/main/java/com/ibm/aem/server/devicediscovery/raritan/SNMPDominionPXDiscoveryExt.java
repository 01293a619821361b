package com.ibm.aem.server.devicediscovery.raritan;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryExtI;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryInfo;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SystemSubTree;

import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SNMP Discovery Extensions for Raritan Dominion PX devices.
 * 
 *  Discovery runs as a two-query sequence: first the general device information,
 *  then the outlet-specific information.
 */
public class SNMPDominionPXDiscoveryExt implements SNMPDiscoveryExtI {

	private final static String CLASSNAME = SNMPDominionPXDiscoveryExt.class.getName();
	private final static int DEFAULT_PORT = 161;
	private final static String SYSTEM_OID = "1.3.6.1.4.1.13742.4";
	private final static String[] firstQueryOIDs = {
		SYSTEM_OID + ".1" + ".1" + ".1" + ".0", 		// Firmware version
		SYSTEM_OID + ".1" + ".1" + ".2" + ".0", 		// Serial number
		SYSTEM_OID + ".1" + ".1" + ".3" + ".0",			// IP Address
		SYSTEM_OID + ".1" + ".1" + ".4" + ".0",			// Subnet mask
		SYSTEM_OID + ".1" + ".1" + ".5" + ".0",			// Gateway
		SYSTEM_OID + ".1" + ".1" + ".6" + ".0",			// MAC address
		SYSTEM_OID + ".1" + ".1" + ".7" + ".0",			// Hardware version
		SYSTEM_OID + ".1" + ".2" + ".1" + ".0",			// Number of outlets
		SYSTEM_OID + ".2" + ".1" + ".0", 				// Number of temp sensors
		SYSTEM_OID + ".2" + ".3" + ".0",				// Number of humidity sensors
		SYSTEM_OID + ".1" + ".1" + ".12" + ".0",		// Object name
	};
	// These queries are to be multiplied by the number of outlets reported by the PDU
	// If the request is produced in the form outletQueryPrefix + outletQuerySuffixes[index]
	// Where index is a number between 0 and the maximum number of outlets
	// These are the strings needed to identify outlet names and their current usage
	private static enum OutletSuffixIndices {
		OUTLET_INDEX(0),
		OUTLET_LABEL(1),
		OUTLET_MAX_CURRENT(2),
		MAX_INDEX(3);
		/**
		 * These values are positions in outletQuerySuffixes; MAX_INDEX equals the number of
		 * suffixes and is the stride per outlet.
		 */
		public final int value;
		private OutletSuffixIndices(int value) {
			this.value = value;
		}
	}
	private final static String outletQueryPrefix = SYSTEM_OID + ".1" + ".2" + ".2" + ".1";
	private final static String[] outletQuerySuffixes = {
		".1.",		// Outlet index
		".2.",		// Outlet label
		".5."		// Maximum Measured Current (in dA)
	};
	/**
	 * Ordinals must match the order of firstQueryOIDs, since value is taken as the position in
	 * that array.
	 */
	private static enum OIDIndices {
		FIRMWARE_VERSION,
		SERIAL_NUMBER,
		IP_ADDRESS,
		NETMASK,
		GATEWAY,
		MAC,
		HARDWARE_REV,
		OUTLET_COUNT,
		TEMP_SENSOR_COUNT,
		HUMIDITY_SENSOR_COUNT,
		OBJECT_NAME;
		public final int value;
		private OIDIndices() {
			value = this.ordinal();
		}
	};
	/**
	 * Discovery state of this instance; it moves from DetermineOutlets to QueryOutlets only after
	 * a successful first response and is never moved back.
	 */
	private static enum QueryStatus {
		DetermineOutlets,
		QueryOutlets;
	}
	
	private final static int MIN_SUPPORTED_MAJOR_VERSION = 1;
	private final static int MIN_SUPPORTED_MINOR_VERSION = 1;
	
	private IPDU m_Emr = null;
	private SNMPDiscoveryInfo discoveryInfo_m = null;
    private static String PACKAGENAME = SNMPDominionPXDiscoveryExt.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PACKAGENAME);
    private int m_NumOutlets = 0;
    private int m_numTempSensors = 0;
    private int m_numHumSensors = 0;
    private QueryStatus m_discoveryState = QueryStatus.DetermineOutlets;
    
    
    // Known models and their amperage capacity
    private static HashMap<String, Integer> amperageCapacities = new HashMap<String, Integer>();
    static {
    	amperageCapacities.put(	"DPCR8-15", 15);
    	amperageCapacities.put(	"DPCR8A-16",16);
    	amperageCapacities.put(	"DPCR8A-20L6",20);
    	amperageCapacities.put( "DPCS12-20",20);
    	amperageCapacities.put( "DPCS12-20L",20);
    	amperageCapacities.put( "DPCS12-30L",30);
    	amperageCapacities.put( "DPCS12A-16",16);
    	amperageCapacities.put( "DPCS20-20",20);
    	amperageCapacities.put( "DPCS20-20L",20);
    	amperageCapacities.put( "DPCS20-30L",30);
    	amperageCapacities.put( "DPCS20A-16",16);
    	amperageCapacities.put( "DPCS20A-32",32);
    	amperageCapacities.put( "DPCS20A-20L6",20);
    	amperageCapacities.put( "DPCS20A-30L6",30);
    	amperageCapacities.put( "DPCR20-20",20);
    	amperageCapacities.put( "DPCR20-20L",20);
    	amperageCapacities.put( "DPCR20-30L",30);
    	amperageCapacities.put( "DPCR20A-16",16);
    	amperageCapacities.put( "DPCR20A-30L6",30);
    	amperageCapacities.put( "DPCR20A-32",32);
    }
    private static final int DEFAULT_AMP_CAPACITY = 20;
    
    /*
     *  Manufacturer name to be used
     */
    private static final String MANUFACTURER_NAME = "Raritan";
	
	

	@Override
	public int getPort(String arg0) {
		return DEFAULT_PORT;
	}

	public String[] getString(Locale arg0, String arg1) {
		return null;
	}
	
	@Override
	public SNMPDiscoveryInfo getDiscoveryInfo() {
		// The same SNMPDiscoveryInfo is reused across both queries; only its OID list is replaced.
		if (this.discoveryInfo_m == null) {
			this.discoveryInfo_m = new SNMPDiscoveryInfo();
		}
		if (m_discoveryState == QueryStatus.DetermineOutlets) {
			logger.log(Level.FINE, "Doing the first query. We need the general information OIDs now.");
			discoveryInfo_m.setDiscoveryOIDs(firstQueryOIDs);
		} else {
			logger.log(Level.FINE, "Doing the second query. Generating Outlet-Specific and Sensor-Specific OIDs.");
			if (m_NumOutlets <= 0) {
				logger.log(Level.SEVERE, "It seems like this device doesn't have any outlets!");
				return null;
			}
			// Outlet OIDs are laid out outlet-major, three per outlet: for 2 outlets the array is
			// [idx0, label0, max0, idx1, label1, max1], so entry i*3+j holds suffix j of outlet i.
			String[] newOids = new String[m_NumOutlets * OutletSuffixIndices.MAX_INDEX.value];
			for (int i=0;i<m_NumOutlets;i++) {
				for (int j=0;j<OutletSuffixIndices.MAX_INDEX.value;j++) {
					// The row number appended is the zero-based loop counter i, so outlet 0 asks
					// for "...2.1.1.0", outlet 1 for "...2.1.1.1", and so on.
					newOids[i*OutletSuffixIndices.MAX_INDEX.value + j] = outletQueryPrefix + outletQuerySuffixes[j] + i;
				}
			}
			discoveryInfo_m.setDiscoveryOIDs(newOids);
		}
		return this.discoveryInfo_m;
	}

	@Override
	public EnergyManagedResource processInitialDiscoveryData(
			SNMPAddressBlock[] arg0, SNMPDeviceData data) {
		logger.entering(CLASSNAME, "processInitialDiscoveryData");
		assert(data != null);
		m_Emr = new IPDU();
		// Identify the PDU
		SystemSubTree systemSubTree = data.getSystemSubTree();				
		// The PDU's name
        String tempName = systemSubTree.getSysName();
        // A device with no sysName is named after its IP address so the resource always has a
        // non-empty name.
        if (tempName == null || tempName.length() == 0) {
        	tempName = data.getIpAddress();
        }
        m_Emr.setName(tempName);

        // get the manufacturer name
        m_Emr.setManufacturer(MANUFACTURER_NAME);
        
        // get the PDU's description (device name)
        m_Emr.setDescription(systemSubTree.getSysDescr());
        
        // Access type
        m_Emr.setAccessType("SNMP");
        
        m_Emr.setAccessClass("com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint");

        // Access URL
        m_Emr.setAccessURL("snmp://" + data.getIpAddress() + ":" + getPort(""));

        // Device polling
        m_Emr.setPollingActive(false);	// Wait until we're done with the discovery
		
		logger.exiting(CLASSNAME, "processInitialDiscoveryData");
		return m_Emr;
	}

	@Override
	public int processResponseData(SNMPPDU arg0) {
		logger.entering(CLASSNAME, "processResponseData");
		// processInitialDiscoveryData or setEMR must have run before this; both return codes 2
		// leave the discovery state unchanged.
		if (m_Emr == null) {
			logger.log(Level.SEVERE, "There's no EMR set.");
			return 2;	// processing error
		}
		if (arg0 == null) {
			logger.log(Level.SEVERE, "Null response as parameter.");
			return 2;	// processing error
		}
		if (arg0.GetVblCount() <= 0) {
			logger.log(Level.SEVERE, "Invalid response as parameter.");
			return 2;	// processing error
		}
		// We're starting a 2-query sequence here, so it's neat to know which query are we doing right now:
		if (m_discoveryState == QueryStatus.DetermineOutlets) {
			logger.log(Level.FINE, "We're doing the First Query.");
			// Check for device support (firmware level check)
			if (!checkSupportedDevice(arg0.GetVblString(OIDIndices.FIRMWARE_VERSION.value+1), arg0.GetVblInt(OIDIndices.HARDWARE_REV.value+1))) {
				logger.log(Level.SEVERE, "This device " + m_Emr.getName() + "is not supported (outdated firmware)");
				// The capabilities are keyed by the resource's moid, so the event below and the
				// capabilities refer to the same resource.
				ResourceCapabilities resourceCapabilities = new ResourceCapabilities(m_Emr.getMoid());
				resourceCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
				m_Emr.setResourceCapabilities(resourceCapabilities);
				AemDBServiceI aemServiceRef = DeviceDiscoveryActivator.getAemDBService(true);
				EventData eventData = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_UPGRADABLE");
				eventData.setMoid(m_Emr.getMoid());
				eventData.setTextSubstitutionVariables(new String[]{
						m_Emr.getName(),
						arg0.GetVblString(OIDIndices.FIRMWARE_VERSION.value+1),
						"V1.1"});
				aemServiceRef.addEventData(eventData);
				
				// Returning 0 ends discovery without the outlet query; polling stays inactive as
				// set in processInitialDiscoveryData.
				return 0;	// processing done
			}
			// Check for device support (device model check)
			// Additionally, we store the amperage limit of the particular device.
			// That's why we need to do it here, and not further down our way.
			String object_name = arg0.GetVblString(OIDIndices.OBJECT_NAME.value+1); 
			// The model name doubles as the support check: only models listed in
			// amperageCapacities get past here, so the string parsing fallback in
			// getAmperageCapacity is not reached from this path.
			if (amperageCapacities.get(object_name) == null) {
				logger.log(Level.SEVERE, "This device " + m_Emr.getName() + "is not supported (unkown model)");
				ResourceCapabilities resourceCapabilities = new ResourceCapabilities(m_Emr.getMoid());
				resourceCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.NO_SUPPORT);
				m_Emr.setResourceCapabilities(resourceCapabilities);
				AemDBServiceI aemServiceRef = DeviceDiscoveryActivator.getAemDBService(true);
				EventData eventData = EventDataDefaults.getEventData("EVENT_DEVICE_UNSUPPORTED");
				eventData.setMoid(m_Emr.getMoid());
				eventData.setTextSubstitutionVariables(new String[]{
						m_Emr.getName(),
						object_name});
				aemServiceRef.addEventData(eventData);
				
				return 0;	// processing done
			}
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "emr.setSoftwareVersion(" + arg0.GetVblString(OIDIndices.FIRMWARE_VERSION.value+1) + ")");
			}
			m_Emr.setSoftwareVersion(arg0.GetVblString(OIDIndices.FIRMWARE_VERSION.value+1));
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "emr.setModel(" + arg0.GetVblString(OIDIndices.OBJECT_NAME.value+1) + ")");
			}
			m_Emr.setModel(arg0.GetVblString(OIDIndices.OBJECT_NAME.value+1));
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "emr.setURL(http://" + arg0.GetVblString(OIDIndices.IP_ADDRESS.value+1) + ":80)");
			}
			m_Emr.setURL("http://" + arg0.GetVblString(OIDIndices.IP_ADDRESS.value+1));
			m_NumOutlets = arg0.GetVblInt(OIDIndices.OUTLET_COUNT.value+1);
			// The upper bound keeps the later (short) casts of outlet indexes in range and limits
			// the size of the OID array built for the second query.
			if (m_NumOutlets < 0 || m_NumOutlets > Short.MAX_VALUE) {
				logger.log(Level.SEVERE, "Invalid number of outlets reported: " + m_NumOutlets);
				// Resetting to zero makes a following getDiscoveryInfo call return null instead of
				// building OIDs from the bad count.
				m_NumOutlets = 0;
				return 2;	// processing error
			}
			m_numTempSensors = arg0.GetVblInt(OIDIndices.TEMP_SENSOR_COUNT.value+1);
			m_numHumSensors = arg0.GetVblInt(OIDIndices.HUMIDITY_SENSOR_COUNT.value+1);
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "\nNumber of outlets reported: " + m_NumOutlets
											+ "\nNumber of temperature sensors reported: " + m_numTempSensors
											+ "\nNumber of humidity sensors reported: " + m_numHumSensors
											+ "\n");
			}
			// Moving to QueryOutlets makes the next getDiscoveryInfo call produce the per-outlet
			// OIDs; returning 1 signals that another query is still needed.
			m_discoveryState = QueryStatus.QueryOutlets;
			logger.exiting(CLASSNAME, "processResponseData");
			// The outlet query is still to come
			return 1;
		} else {
			logger.log(Level.FINE, "We're doing the Second (outlet) Query.");
		
			// setImage runs before the capacity lookup; both use the model stored during the first
			// query, so that query must have completed on this instance first.
			m_Emr = this.setImage(m_Emr.getModel(), m_Emr);
			
			int amperageCapacity = getAmperageCapacity( m_Emr.getModel() );
			
			// Now we place the outlets inside the Outlet Groups as needed.
			// All devices must have an outlet.
			int outletCount = Math.min(m_NumOutlets, arg0.GetVblCount() / OutletSuffixIndices.MAX_INDEX.value);
			for (int i=0;i<outletCount;i++) {
				// Each outlet gets its own group, so group and outlet share the same 1-based
				// unique ID.
				PowerUnitOutletGroup tempPdug = new PowerUnitOutletGroup();		// Because an outlet needs to be inside an outlet group
				PowerUnitOutlet tempPdu = new PowerUnitOutlet();				// But we also need to store outlet information
				tempPdug.setAmperageCapacity( amperageCapacity );
				// Varbind position is i*3 + suffix + 1, e.g. outlet 2's label is at 2*3 + 1 + 1 =
				// 8.
				tempPdug.setIndex((short)arg0.GetVblInt(i * OutletSuffixIndices.MAX_INDEX.value + OutletSuffixIndices.OUTLET_INDEX.value+1));
				tempPdug.setName(AemStringFetcher.getString("OUTLET_GROUP",java.util.Locale.getDefault(), new Object[]{i+1}));
				tempPdug.setDescription(AemStringFetcher.getString("OUTLET_GROUP",java.util.Locale.getDefault(), new Object[]{i+1}));
				tempPdug.setUniqueID(String.valueOf(i+1));
				// Now, on to the Outlet:
				tempPdu.setIndex((short) (1+i) );
				tempPdu.setName(AemStringFetcher.getString("OUTLET", java.util.Locale.getDefault(), new Object[]{i+1}));
				tempPdu.setDescription(arg0.GetVblString(i * OutletSuffixIndices.MAX_INDEX.value + OutletSuffixIndices.OUTLET_LABEL.value +1 ));
				tempPdu.setUniqueID(String.valueOf(i+1));
				
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "Adding outlet " + i + " (\"" + arg0.GetVblString(i * OutletSuffixIndices.MAX_INDEX.value + OutletSuffixIndices.OUTLET_LABEL.value +1 ) + "\") to emr.");
				}
				// Now, we associate them
				tempPdug.addOutlet(tempPdu);
				// And we add the outlet group to the EMR
				m_Emr.addOutletGroup(tempPdug);
			}
			//Set polling to be active
			m_Emr.setPollingActive(true);
			logger.exiting(CLASSNAME, "processResponseData");
			ResourceCapabilities resourceCapabilities = new ResourceCapabilities(m_Emr.getMoid());
			resourceCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			resourceCapabilities.setPowerMeteringCapable(true);
			m_Emr.setResourceCapabilities(resourceCapabilities);
			return 0;	// processing done
		}
	}

	/**
	 * Looks up the amperage capacity of the given device.
	 * Unknown devices have their capacity inferred from string parsing.
	 * @param model The device model, including its revision
	 * @return The device's amp capacity in amperes
	 */
	private static int getAmperageCapacity(String model) {
		// Capacity is in amperes; for an unlisted "ABC-30L" the fallback parses the digits between
		// the dash and the first following "L", giving 30, and for "ABC-16" it takes everything
		// after the dash, giving 16.
		Integer amperageCapacity = amperageCapacities.get(model);
		if (amperageCapacity == null) {
			logger.warning("I don't know about the model " + model + ". Figuring out from the model string");
			// Try to get the amperage capacity out of the model string
			int dashIndex = model.indexOf("-");
			if (dashIndex < 0) {
				logger.severe("Couldn't parse model while figuring out amperes capacity. Assuming Amp Cap is 16A");
				return DEFAULT_AMP_CAPACITY;
			}
			// The search starts after the dash, so an "L" earlier in the model name is not taken
			// as the end of the number.
			int endIndex = model.indexOf("L", dashIndex+1);			// the number ends at an "L" suffix, if any
			if (endIndex < 0) {
				endIndex = model.length();
			}
			try {
				amperageCapacity = Integer.parseInt(model.substring(dashIndex+1, endIndex));
			} catch (NumberFormatException e) {
				logger.severe("Couldn't parse model while figuring out amperes capacity. Assuming Cam Cap is 16A");
				// This path and the no-dash path both return DEFAULT_AMP_CAPACITY, whatever the
				// log text says.
				return DEFAULT_AMP_CAPACITY;
			}				
		}
		return amperageCapacity;
	}
	
	@Override
	public void setEMR(EnergyManagedResource emr) {
		m_Emr = (IPDU) emr;
	}
	/**
	 * Tests whether this particular device is supported because of firmware level.
	 * @param firmwareLevel MAJOR.MINOR.DEVERSION, e.g. 1.10.0.
	 * @param hardwareRev The device's hardware revision (currently unused)
	 * @return true if the firmware level is greater or equal to the minimum version supported.
	 */
	private static boolean checkSupportedDevice(String firmwareLevel, int hardwareRev) {
		// Only the first two dot-separated parts are parsed; "1.10.0" yields major 1 and minor 10,
		// and any text after the second dot is ignored.
		int firstdot = firmwareLevel.indexOf(".");
		if (firstdot < 0) {
			logger.log(Level.SEVERE, "Bad firmware level string: " + firmwareLevel + "; cannot find first dot.");
			return false;
		}
		int seconddot = firmwareLevel.indexOf(".", firstdot+1);
		if (seconddot < 0) {
			logger.log(Level.SEVERE, "Bad firmware level string: " + firmwareLevel + "; cannot find second dot.");
			return false;
		}
		try {
			int majorversion = Integer.parseInt(firmwareLevel.substring(0,firstdot));
			int minorversion = Integer.parseInt(firmwareLevel.substring(firstdot+1,seconddot));
			if (majorversion < MIN_SUPPORTED_MAJOR_VERSION) {
				logger.log(Level.SEVERE, "The device's firmware major version (" + majorversion + ") is lower than " + MIN_SUPPORTED_MAJOR_VERSION);
				return false;
			}
			// Any major version above the minimum is accepted regardless of its minor version.
			if (majorversion > MIN_SUPPORTED_MAJOR_VERSION) {
				logger.log(Level.WARNING, "A version of the firmware greater than " + MIN_SUPPORTED_MAJOR_VERSION + " was found.\nIncompatibilities might arise.");
				return true;
			}
			// When the major version equals the minimum, the minor version must be at least the
			// minimum minor version.
			if (minorversion >= MIN_SUPPORTED_MINOR_VERSION) {
				logger.log(Level.INFO, "A supported firmware version was found: " + majorversion + "." + minorversion);
			} else {
				logger.log(Level.SEVERE, "The device's firmware minor version (" + minorversion + ") is lower than " + MIN_SUPPORTED_MINOR_VERSION);
				return false;
			}
	    } catch (NumberFormatException nfe) {
	    	logger.log(Level.SEVERE, "Bad firmware level string: " + firmwareLevel + "; cannot parse integers.");
	    	return false;
		}
		return true;
	}
	
	/**
	 * Determines from the device model the type of image to show
	 * in the discovery list and Resources tab
	 * @param deviceModel - the IPDU model
	 * @param iPDU - the IPDU to add the image reference to
	 * @return the given IPDU
	 */
	public IPDU setImage(String deviceModel, IPDU iPDU)
	{
		// key = device model
		// value = image file name with relative path
		
		HashMap<String, String> imageMap = new HashMap<String, String>();
		imageMap.put("DPCR20-20", "/resources/Raritan_1_20_2U.jpg");
		imageMap.put("DPCR20-20L", "/resources/Raritan_1_20_2U.jpg");
		imageMap.put("DPCR20-30L", "/resources/Raritan_1_20_2U.jpg");
		imageMap.put("DPCR20A-30L6", "/resources/Raritan_1_20_2U.jpg");
		imageMap.put("DPCR20A-32", "/resources/Raritan_1_20_2U.jpg");
		imageMap.put("DPCS20-20", "/resources/Raritan_1_20_0U.jpg");
		imageMap.put("DPCS20-20L", "/resources/Raritan_1_20_0U.jpg");
		imageMap.put("DPCS20-30L", "/resources/Raritan_1_20_0U.jpg");
		imageMap.put("DPCS20A-20L6", "/resources/Raritan_1_20_0U.jpg");
		imageMap.put("DPCS20A-30L6", "/resources/Raritan_1_20_0U.jpg");
		imageMap.put("DPXS20A-30L6", "/resources/Raritan_1_20_0U.jpg");
		imageMap.put("DPCS20A-16", "/resources/Raritan_1_20_0U.jpg");
		imageMap.put("DPCS20A-32", "/resources/Raritan_1_20_0U.jpg");
		imageMap.put("DPXS12-20", "/resources/Raritan_1_12_0U.jpg");
		imageMap.put("DPCS12-20L", "/resources/Raritan_1_12_0U.jpg");
		imageMap.put("DPCS12-30L", "/resources/Raritan_1_12_0U.jpg");
		imageMap.put("DPCS12A-16", "/resources/Raritan_1_12_0U.jpg");
		imageMap.put("DPCR8-15", "/resources/Raritan_1_8_1U.jpg");
		imageMap.put("DPCR8A-20L6", "/resources/Raritan_1_8_1U.jpg");
		imageMap.put("DPCR8A-16", "/resources/Raritan_1_8_1U.jpg");
		// And taking a shot at PX5:
		imageMap.put("PX-5532", "/resources/Raritan_3_24_0U.jpg");
		imageMap.put("PX-5534", "/resources/Raritan_3_24_0U.jpg");

		
		// Raritan
		ImageReference imageReference = new ImageReference();
		imageReference.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
		// Get IPDU model type
		if (imageMap.containsKey(deviceModel)) {
			imageReference.setBundleID("com.ibm.aem.server.devicediscovery.raritan");
			String filePath = imageMap.get(deviceModel);
			imageReference.setFilePath(filePath);
			logger.log(Level.FINEST, "Model is: " + deviceModel + "; Resulting Path is: " + imageReference.getFilePath() + " in bundle " + imageReference.getBundleID());
			iPDU.addImageReference(imageReference);
		}
		
		return iPDU;
	}

}
