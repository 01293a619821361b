package com.ibm.aem.server.devicediscovery.eaton;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryExtI;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryInfo;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SystemSubTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class defines the extended discovery functionality needed to do Eaton RPP discovery.
 * QueryStatus.DeterminePanels: The first step is to provide the correct oids to get the model, the web interface address, and the maximum number of panels.
 * QueryStatus.QueryPanels: Given the number of panels, we create a sensor node for each panel and ask for their breaker count.
 * QueryStatus.QueryBreakers: Given the number of breakers in each panel, create a physical sensor for each breaker. Use the next free breaker
 * 		in m_numBreakersPerPanel to determine where the given physical sensor (breaker) should be placed and its name.
 * 
 * This class has a lot of assumptions in it:
 * 1. We assume that the Eaton EMS-RPP never lies about the number of breakers per panel.
 * 2. Panel indices go from 1..#Panels
 * 3. Breaker indices go from 1..#Breakers
 * 
 */
public class SNMPEatonRPPDiscoveryExt implements SNMPDiscoveryExtI {
    // Logger variables
    private static String PACKAGENAME = SNMPEatonRPPDiscoveryExt.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PACKAGENAME);
    private static final String CLASSNAME = SNMPEatonRPPDiscoveryExt.class.getName();

    // Stores discovery variables that will be passed into the extension
    private CommAgent m_CommAgent = null;

    /**
     * Discovery runs as a state machine over repeated calls: each DISCOVER_AGAIN makes the caller
     * fetch getDiscoveryInfo() again, and the state decides which OIDs are asked for next.
     */
    private enum QueryStatus {
    	DeterminePanels,
    	QueryPanels,
    	QueryBreakers
    }

    // The PDU DiscoveryOIDs to get the unit name, model name, network card revision, RPP software revision, manufacturer, serial number, rpp description, web interface address and number of panels
    private static final String PDU_OID_PREFIX = "1.3.6.1.2.1.47";
    private static final String PANEL_OID_PREFIX = "1.3.6.1.4.1.534.6";
    private static final String[] PDUDiscoveryOIDs = 	{
    	PDU_OID_PREFIX + ".1.1.1.1.7.2",
    	PDU_OID_PREFIX + ".1.1.1.1.13.2",
    	PDU_OID_PREFIX + ".1.1.1.1.10.1",
    	PDU_OID_PREFIX + ".1.1.1.1.10.2",
    	PDU_OID_PREFIX + ".1.1.1.1.12.2",
    	PDU_OID_PREFIX + ".1.1.1.1.11.2",
    	PDU_OID_PREFIX + ".1.1.1.1.2.2",
    	PDU_OID_PREFIX + ".1.1.1.1.18.1",
    	PANEL_OID_PREFIX + ".6.4.1.1.1.4.0",
    };

	/**
	 * The order must match PDUDiscoveryOIDs entry for entry. Response bindings are 1-based, so a
	 * value is read at ordinal() + 1, e.g. MODEL_NAME (ordinal 1) is binding 2.
	 */
	private enum Indices {
		UNIT_NAME,
		MODEL_NAME,
		NETWORK_CARD_SOFTWARE_REVISION,
		RPP_SOFTWARE_REVISION,
		MANUFACTURER,
		SERIAL_NUMBER,
		RPP_DESCRIPTION,
		WEB_INTERFACE_ADDRESS,
		NUMBER_PANELS,
	}

     // Stores the number of breakers per panel
    private int[] m_numBreakersPerPanel;

    // Variables used for doing lite queries
   	private QueryStatus m_queryStatus = QueryStatus.DeterminePanels;
   	/**
   	 * The panel and breaker last returned. In the QueryBreakers state they form the suffix of the
   	 * next request, so each reply moves the walk one breaker forward.
   	 */
   	private int m_currentBreaker = 0;
   	private int m_currentPanel = 0;

    // Return values from processingResponseData()
    private static final int COMPLETED_OK = 0;
    private static final int DISCOVER_AGAIN = 1;
    private static final int DISCOVERY_ERROR = 2;

    // List of all of the panels of the device that will be updated by processResponseData()
	private ArrayList<SensorNode> m_panels = new ArrayList<SensorNode>();

    /**
     * Panel N's breaker count is read at this prefix plus N, e.g. panel 3 is "....5.3".
     */
    private static final String NUMBER_OF_BREAKERS_PREFIX = PANEL_OID_PREFIX + ".6.4.1.2.1.1.5.";
    /**
     * Breaker names sit at this prefix plus "PANEL.BREAKER". doQuerySingleBreaker tests the same
     * string to tell when the walk has left this table.
     */
    private static final String BREAKER_NAME_PREFIX = PANEL_OID_PREFIX + ".6.4.1.3.1.1.2.";

    private static final int DEFAULT_PORT = 161;
    
    // The model name of the device we support. This will be compared against the result of the PDU discovery OIDs
    private static final String EATON_RPP_MODEL_NAME = "Eaton EMS-RPP";

    // The version of software that we support. Anything at or above will be supported. Anything less will get a warning.
    private static final int MIN_MAJOR_VERSION = 1;
    /**
     * Combined with the major version, the lowest accepted version is 1.1.x. Both 1.0.9 and 0.9.9
     * are rejected.
     */
    private static final int MIN_MINOR_VERSION = 1;

    /**
     * Method to return the current oids to query
     * 
     * @return the oids that need to be queried.
     */

	private String[] getDiscoveryOids() {
    	// Each panel gets one OID. With zero panels the array is empty.
    	if (m_queryStatus == QueryStatus.DeterminePanels) {
        	// Here, it doesn't matter what index we requested.
        	return PDUDiscoveryOIDs;
    	} else if (m_queryStatus == QueryStatus.QueryPanels) {
            // Tell AEM to return the given oid, in this case, requesting data for all integers from 1..#Panels.
        	// Lite discovery will ask for the different pdu panel breaker count data
    		String[] oids = new String[m_numBreakersPerPanel.length];
    		for (int i = 0; i < m_numBreakersPerPanel.length; i++) {
    			// Panels are numbered from 1, so array slot i asks for panel i+1.
    			oids[i] = NUMBER_OF_BREAKERS_PREFIX + String.valueOf(i+1);
    		}
        	return oids;
    	} else {
    		// This case shouldn't happen
    		return null;
    	}
    }

    /**
     * Method to gather basic discovery information and generate the device's EMR.
     * 
     * @param incomingHosts - The hostnames and addresses of the service request
     * @param deviceData - The data about the discovered device
     * @return An EnergyManagedResource representing the device
     */
	@Override
	public EnergyManagedResource processInitialDiscoveryData(SNMPAddressBlock[] incomingHosts, SNMPDeviceData deviceData) {
		assert(deviceData != null);
		logger.entering(CLASSNAME, "processInitialDiscoveryData");

        // Get the device information
		SystemSubTree deviceSystemSubTree = deviceData.getSystemSubTree();
		String deviceIpAddress = deviceData.getIpAddress();
		// Only the first address block is used. An empty array throws
		// ArrayIndexOutOfBoundsException.
		String deviceHostName = incomingHosts[0].GetHostName();
		String deviceAccessURL = "snmp://" + deviceIpAddress + ":" + getPort("");
		String deviceDesc = deviceSystemSubTree.getSysDescr();
		String sysName = deviceSystemSubTree.getSysName();
		CommAgent discoveredCA = new CommAgent();
		logger.log(Level.FINE, "SNMP Device Host Name: " + deviceHostName);
		logger.log(Level.FINE, "SNMP Device Description: " + deviceDesc);
		logger.log(Level.FINE, "SNMP Device System NamesysName: " + sysName);

		// Set the resources parameters. If known, set field will be overwritten in processResponseData()
        discoveredCA.setName(EATON_RPP_MODEL_NAME);
        // These are placeholders. If the model check passes, processResponseData overwrites the
        // model, URL and manufacturer.
        discoveredCA.setDescription(AemStringFetcher.getString("RPP_GATEWAY_DESCRIPTION", Locale.getDefault(), new Object[]{}));
        discoveredCA.setAccessType("SNMP");
        discoveredCA.setAccessClass("com.ibm.director.snmp.snmpdevicesap");
        discoveredCA.setSNMPOid(deviceData.getSystemSubTree().getSysObjectID());
        // The unique ID depends only on the IP address, so rediscovering the same address gives
        // the same ID.
        discoveredCA.setUniqueID("Eaton_RPP_" + deviceIpAddress);
        discoveredCA.setAccessURL(deviceAccessURL);
        discoveredCA.setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);
        discoveredCA.setManufacturer("Eaton");

		logger.exiting(CLASSNAME, "processInitialDiscoveryData");
		return discoveredCA;
	}
	
	
	/**
	 * Method to process response data of discovery OIDs
	 * 
	 * @param pduObj The response value of the method call
	 * @return Indicator that the extension was successful 
	 */
	@Override
	public int processResponseData(SNMPPDU pduObj) {

		// If we don't have an EMR it's a problem. If the response data is null, it's a problem
		if (m_CommAgent == null) {
			// m_CommAgent is set by setEMR and cleared after a successful save, so a fresh setEMR
			// is needed before each discovery.
			logger.log(Level.SEVERE, "EMR of the PDU passed to the extension is null.");
			return DISCOVERY_ERROR;
		}
		if (pduObj == null) {
			logger.log(Level.SEVERE, "Response from the PDU was null.");
			return DISCOVERY_ERROR;
		}
		if (pduObj.GetVblCount() <= 0) {
			logger.log(Level.SEVERE, "Response from the PDU had 0 entries.");
			return DISCOVERY_ERROR;			
		}
		
		if (m_queryStatus == QueryStatus.DeterminePanels) {

			// Make sure we got the right number of entries
			if (pduObj.GetVblCount() != PDUDiscoveryOIDs.length) {
				logger.log(Level.SEVERE, "Response from the PDU doesn't have the expected number of entries, expecting " + PDUDiscoveryOIDs.length + ", got " + pduObj.GetVblCount() + ".");
				return DISCOVERY_ERROR;
			}
	
			// Set the Agent values
			logger.log(Level.FINER, "Setting the EMR according response data");
	
			// Get the model name
			String model = pduObj.GetVblString(Indices.MODEL_NAME.ordinal() + 1);
			// A model mismatch is not an error. The agent is marked NO_SUPPORT and discovery stops
			// with COMPLETED_OK, so no panels are queried.
			if (model.equals(EATON_RPP_MODEL_NAME)) {
				m_CommAgent.setModel(model);
				logger.log(Level.FINE, "This PDU is model " + model + ". Setting Image.");
			} else {
				logger.log(Level.SEVERE, "This PDU is model " + model + ". But it should be " + EATON_RPP_MODEL_NAME);
				ResourceCapabilities capabilities = new ResourceCapabilities(m_CommAgent.getMoid());
				capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.NO_SUPPORT);
				m_CommAgent.setResourceCapabilities(capabilities);
				return COMPLETED_OK;			
			}

			// If we don't support this version, mark the Resource Capabilities that we need to do an update.
			String networkCardVersion = pduObj.GetVblString(Indices.NETWORK_CARD_SOFTWARE_REVISION.ordinal() + 1);
			// An unsupported or unparsable firmware version also ends discovery early, marked
			// NEEDS_UPDATE. The panel state is never reached.
			if (!checkSupportedVersion(networkCardVersion)) {
				ResourceCapabilities capabilities = new ResourceCapabilities(m_CommAgent.getMoid());
				capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
				m_CommAgent.setResourceCapabilities(capabilities);
				return COMPLETED_OK;
			}

			// Set the URL of the device
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, CLASSNAME + "prcoessResponseData(): setting emrPDU.setURL(" + pduObj.GetVblString(Indices.WEB_INTERFACE_ADDRESS.ordinal() + 1));
			}
			String webInterface = pduObj.GetVblString(Indices.WEB_INTERFACE_ADDRESS.ordinal() + 1).split(" ")[0];
			m_CommAgent.setURL(webInterface);
	
			// Set the Manufacturer
			m_CommAgent.setManufacturer(pduObj.GetVblString(Indices.MANUFACTURER.ordinal() + 1));

			// The model was already checked above, so this branch always takes the first path and
			// attaches the image.
			if (model.equals(EATON_RPP_MODEL_NAME)) {
				m_CommAgent.setModel(model);
				logger.log(Level.FINE, "This PDU is model " + model + ". Setting Image.");
				m_CommAgent = setImage("", m_CommAgent);
			} else {
				logger.log(Level.SEVERE, "This PDU is not an RPP model. Its model string is \"" + model + "\"");
				return DISCOVERY_ERROR;
			}

			// Get the number of panels that we need to query the breakers for.
			int numberOfPanels = pduObj.GetVblInt(Indices.NUMBER_PANELS.ordinal() + 1);
			// Zero panels is accepted. The following QueryPanels round then requests an empty OID
			// list.
			if (numberOfPanels < 0) {
				logger.log(Level.SEVERE, "Response from the PDU has an invalid number of panels: " + numberOfPanels + ".");
				return DISCOVERY_ERROR;
			}
			logger.log(Level.INFO, "This RPP has got up to " + numberOfPanels + " panels");
			// This array holds the breakers still expected per panel. Its length is also the panel
			// count checked in later states.
			m_numBreakersPerPanel = new int[numberOfPanels];

			m_queryStatus = QueryStatus.QueryPanels;

			// Query again for the breaker counts of the panels
			return DISCOVER_AGAIN;

		} else if (m_queryStatus == QueryStatus.QueryPanels) {

			int numberOfPanels = m_numBreakersPerPanel.length;
			// Extra bindings are ignored. Only fewer bindings than panels is an error.
			if (pduObj.GetVblCount() < numberOfPanels) {
				logger.log(Level.SEVERE, "Response from the PDU doesn't have the expected number of entries, expecting " + numberOfPanels + ", got " + pduObj.GetVblCount() + ".");
				return DISCOVERY_ERROR;
			}

			// Now we'll create all of the panel SensorNodes so that the breakers can be plugged in.	
			for (int i = 0; i < numberOfPanels; i++) {
				// we know all of the panels
				m_numBreakersPerPanel[i] = pduObj.GetVblInt(i + 1);
			}

			// Create SensorNodes for each panel so they can be filled in with breakers in the next iteration of getting different breaker count. 
			for (int i = 0; i < numberOfPanels; i++) {

				SensorNode panel = new MeteringUnit();
				panel.setDescription(AemStringFetcher.getString("RPP_PANEL", Locale.getDefault(), new Object[] {String.valueOf(i + 1)}));
				panel.setName(AemStringFetcher.getString("RPP_PANEL", Locale.getDefault(), new Object[] {String.valueOf(i + 1)}));
				// The index is 0-based, while the unique ID and the display name are 1-based.
				panel.setIndex((short) i);
				panel.setUniqueID(String.valueOf(i + 1));
				panel.setURL(m_CommAgent.getURL());
				panel.setSNMPOid(m_CommAgent.getSNMPOid());
				// Panels stay unpolled until all breakers are attached. The QueryBreakers step
				// turns polling on.
				panel.setPollingActive(false);
				((MeteringUnit) panel).setDisplayPollingData(true);
				panel = setPanelImage("", panel);

				m_panels.add(panel);
			}
			// Disable polling on the CommAgent that contains the panels
			m_CommAgent.setPollingActive(false);
			// m_currentPanel and m_currentBreaker are still 0 here, so the first breaker request
			// asks for the OID after "...2.0.0". That makes the walk start at the first row of the
			// table.
			m_queryStatus = QueryStatus.QueryBreakers;

			// Query again for the breaker names
			return DISCOVER_AGAIN;

		} else if (m_queryStatus == QueryStatus.QueryBreakers) {
			
			// Add the breaker to the current panel
			int ret = doQuerySingleBreaker(pduObj);
			// DISCOVER_AGAIN means another breaker was added and the walk continues. Panels are
			// attached only once the walk ends.
			if (ret != COMPLETED_OK) {
				return ret;
			}
			
			// Put the panels with breakers on the device.
			for (SensorNode panel : m_panels) {
				// Panels are added only once, after the table is exhausted, so they are not
				// attached twice.
				m_CommAgent.addSensorNode(panel);
			}
			// Set the resource capabilities of the CommAgent
			ResourceCapabilities capabilities = new ResourceCapabilities(m_CommAgent.getMoid());
			capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			capabilities.setPowerMeteringCapable(false);
			m_CommAgent.setResourceCapabilities(capabilities);

			// Set the resource capabilities of all of the new panels
			SensorNode[] discoveredSNs  = m_CommAgent.getSensorNodes();
			// Panels start as unpolled. They become SUPPORTED and metering-capable only here,
			// after the agent itself has been marked not metering-capable.
			if (discoveredSNs != null && discoveredSNs.length > 0) {
				for (int a = 0; a < discoveredSNs.length; a++) {
					SensorNode sn = discoveredSNs[a];
					ResourceCapabilities resourceCapabilities = new ResourceCapabilities(sn.getMoid());
					resourceCapabilities.setPowerMeteringCapable(true);
					resourceCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
					sn.setResourceCapabilities(resourceCapabilities);
					sn.setPollingActive(true);
				}
			}

			// Add the CommAgent to the database.
			AemDBServiceI maintDB = DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);
			try {
				logger.log(Level.FINEST, "Adding CommAgent EMR with name: " + m_CommAgent.getName() + " to database.");
				// The CommAgent is stored with its panels and breakers in a single call.
				maintDB.setResourceData(m_CommAgent);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Error adding CommAgent EMR with name: " + m_CommAgent.getName() + " to database.\n", e);
				return DISCOVERY_ERROR;
			}
			// Clearing the agent means a further response without a new setEMR fails with
			// DISCOVERY_ERROR.
			m_CommAgent = null;
			return COMPLETED_OK;
		}
		// This should not happen
		logger.log(Level.SEVERE, "BUG?: Got into invalid state while doing lite query.");
		return DISCOVERY_ERROR;
	}

	/**
	 * This method checks response data to add the fed breaker to the current panel.
	 * 
	 * @param newData the response to the breaker name query
	 * @return DISCOVER_AGAIN if a breaker was added, COMPLETED_OK if no more breakers were returned, DISCOVERY_ERROR on failure
	 */
	private int doQuerySingleBreaker(SNMPPDU newData) {

		// We should have a response to this query
		String oidReturned = newData.GetVblItemName(1);
		// A reply outside the breaker-name subtree, or any SNMP error, is treated as the normal
		// end of the table walk and not as a failure.
		if (newData.GetError() != 0 || !oidReturned.startsWith(PANEL_OID_PREFIX + ".6.4.1.3.1.1.2.")) {
			// An error or an oid outside the breaker names: there are no more breakers to add
			return COMPLETED_OK;
		}

		/* The oid will be of the form:
		 * 1.3.6.1.4.1.534.6.6.4.1.3.1.1.2.PANEL.BREAKER
		 * so we need to find the last two dots to get the panel and breaker numbers.
		 */
		int lastDot = oidReturned.lastIndexOf('.');
		if (lastDot < 0) {
			logger.log(Level.SEVERE, "BUG?: Error parsing oid \"" + oidReturned + "\". Expected one lastDot.");
			return DISCOVERY_ERROR;
		}
		// Example: "...2.3.14" gives panel 3 and breaker 14.
		int secondToLastDot = oidReturned.lastIndexOf('.', lastDot - 1);
		if (secondToLastDot < 0) {
			logger.log(Level.SEVERE, "BUG?: Error parsing oid \"" + oidReturned + "\". Found last dot at " + lastDot + ", expected another dot before that.");
			return DISCOVERY_ERROR;
		}
		// Set the current breaker so we know where in the panel the sensors will be added
		try {
			m_currentBreaker = Integer.parseInt(oidReturned.substring(lastDot + 1));
			m_currentPanel = Integer.parseInt(oidReturned.substring(secondToLastDot + 1, lastDot));
		} catch (Exception e) {
			logger.log(Level.SEVERE, "BUG?: Error parsing oid \"" + oidReturned + "\". Couldn't parse an integer value.\n Exception thrown.", e);
			return DISCOVERY_ERROR;
		}

		// Rejects panel numbers that would index past either the breaker counts or the panel list.
		if (m_currentPanel < 1 || m_currentPanel > m_numBreakersPerPanel.length || m_currentPanel > m_panels.size()) {
			logger.log(Level.SEVERE, "Error parsing oid \"" + oidReturned + "\". Panel " + m_currentPanel + " is out of range.");
			return DISCOVERY_ERROR;
		}

		// Each panel accepts at most as many breakers as its reported count. One more breaker than
		// that aborts discovery.
		if (m_numBreakersPerPanel[m_currentPanel - 1] <= 0) {
			logger.log(Level.SEVERE, "BUG? or RPP is lying: didn't expect more breakers in this panel.");
			return DISCOVERY_ERROR;
		}

		// Add the new breaker
		PhysicalSensor breaker = new PhysicalSensor();
		breaker.setName(newData.GetVblString(1));
		// The breaker index is 0-based and the unique ID is 1-based, e.g. panel 2 breaker 5 gives
		// index 4 and ID "2p5b".
		breaker.setIndex((short) (m_currentBreaker-1));
		breaker.setUniqueID(String.valueOf(m_currentPanel) + "p" + String.valueOf(m_currentBreaker) + "b");
		breaker.setDescription(AemStringFetcher.getString("RPP_BREAKER", Locale.getDefault(), new Object[]{ m_currentBreaker }));
		breaker.setSensorType(PhysicalSensor.SensorType.TYPE_POWER_PRODUCTION);

		// Add the breaker sensor node to the panel with the same index
		SensorNode panel = m_panels.get(m_currentPanel - 1);
		panel.addSensor(breaker);
		logger.log(Level.FINEST, "Add Physical Sensor (Breaker) to the Sensor Node (panel).");

		// Done adding the breaker to the current panel
		m_numBreakersPerPanel[m_currentPanel - 1]--;

		return DISCOVER_AGAIN;
	}

	/**
	 * A helper function that looks at the returned version. If it can determine that it's below what we
	 * support, then send back false.
	 * 
	 * @param version The version string
	 * @return true if we can support this version, false otherwise
	 */
	private static boolean checkSupportedVersion(String version) {
		// Split the string. It must have three components. Only check first two
		String[] splits = version.split("\\.");
		// The version must have exactly three parts, e.g. "1.2.3". Non-numeric parts make parseInt
		// throw NumberFormatException.
		if (splits.length != 3) {
			logger.log(Level.SEVERE, "Cannot get version number from response: " + version);
			return false;
		}
		
		int major = Integer.parseInt(splits[0]);
		int minor = Integer.parseInt(splits[1]);
		
		if (major < MIN_MAJOR_VERSION) {
			logger.log(Level.SEVERE, "Need at least major version " + MIN_MAJOR_VERSION + " to support this device, but instead got " + major);
			return false;
		}
		if (major == MIN_MAJOR_VERSION && minor < MIN_MINOR_VERSION)  {
			logger.log(Level.SEVERE, "I need at least version " + MIN_MAJOR_VERSION + "." + MIN_MINOR_VERSION + ".0, but got version " + version);
			return false;
		}
		
		return true;
	}

	/**
	 * Method to define the port to be used with SNMP requests
	 * 
	 * @param ipAddress - The address that needs to be queried
	 * @return The port connected on the IP address
	 */
	@Override
	public int getPort(String ipAddress) {
		return DEFAULT_PORT;
	}
	
	/**
     * This method sets the EMR object for this discovery extension. This method is called
     * before any processing methods in this class are invoked.</br>
     *
     * @param emr - The EMR object for this element
     * 
     */
	public void setEMR(EnergyManagedResource emr) {
		// This cast throws ClassCastException for any EMR that is not a CommAgent.
		m_CommAgent = (CommAgent) emr;
        return;
	}

	/**
	 * Method to return the current oids to query, overwrite returned DiscoveryOIDs.
	 * 
	 * @return SNMPDiscoveryInfo containing OIDs and port.
	 */
	public SNMPDiscoveryInfo getDiscoveryInfo() {
		// In the breaker state, each request names the last breaker received. The returned row is
		// then expected to be the next breaker in the table.
		if (m_queryStatus == QueryStatus.QueryBreakers) {
			// Ask for the name of the breaker following the last one received
			String[] oids = new String[]{ BREAKER_NAME_PREFIX + m_currentPanel + "." + m_currentBreaker };
			return new SNMPDiscoveryInfo(oids, getPort(""));
		}
		// Default value
		return new SNMPDiscoveryInfo(getDiscoveryOids());
	}

    /* Sets the image reference for the given model into the device, using bundle com.ibm.aem.server.devicediscovery.eaton.
     * If no image is known for the model, the device is left unchanged.
     * 
	* @param model - The CommAgent string read from the device
	*/
    private CommAgent setImage(String model, CommAgent device) {
    	// Map of model names to image paths
    	HashMap<String, String> modelMap = new HashMap<String, String>();
    	ImageReference image = new ImageReference();
    	image.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
    	
    	// modelMap is always empty, so no image is ever added here.
    	if (modelMap.containsKey(model)) {
	    	// Add the image
    		image.setBundleID("com.ibm.aem.server.devicediscovery.eaton");
    		image.setFilePath(modelMap.get(model));
	    	logger.log(Level.FINEST, "Model is: " + model + "; Resulting Path is: " + image.getFilePath() + " in bundle " + image.getBundleID());
	    	
	    	// Add the image reference
    		device.addImageReference(image);
    		return device;
    	}
    	return device;
    }

    /* Does the same thing as setImage but for a MeteringUnit. If no image is known for the model,
     * the "no image available" picture is used.
     */
    private SensorNode setPanelImage(String model, SensorNode device) {
    	// Map of model names to image paths
    	HashMap<String, String> modelMap = new HashMap<String, String>();
    	ImageReference image = new ImageReference();
    	image.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
    	// modelMap is always empty, so the fallback image is always used.
    	if (modelMap.containsKey(model)) {
	    	// Add the image
    		image.setBundleID("com.ibm.aem.server.devicediscovery.eaton");
    		image.setFilePath(modelMap.get(model));
    	} else {
    		image.setBundleID("com.ibm.aem.server.devicediscovery");
    		image.setFilePath("/resources/noImageAvailable.jpg");	
    	}
    	logger.log(Level.SEVERE, "Model is: " + model + "; Resulting Path is: " + image.getFilePath() + " in bundle " + image.getBundleID());
	    	
		// Add the image reference
		device.addImageReference(image);
    	return device;
    }
}
