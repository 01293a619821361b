package com.ibm.aem.server.devicediscovery.synapsense;

import com.ibm.aem.common.AEMException;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This extension is an implementation of the <code>SNMPDiscoveryExtI</code>
 * interface, which allows us to discover and intelligently poll a collection
 * of SynapSense wireless sensor network devices.  This collection of devices
 * is represented in AEM as a Communication Agent, that contains multiple
 * Sensor Nodes.  Each of these contain multiple Physical Sensor objects,
 * similar to the Physical Sensor objects that are present in SensorUnits,
 * except with the SynapSense extension, we have a Unique ID attribute, to
 * identify the individual sensor.
 */
public class SNMPSynapSenseDiscoveryExt implements SNMPDiscoveryExtI 
{
	// Logger
    public static final String CLASSNAME = SNMPSynapSenseDiscoveryExt.class.getName();
	private static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sensorunit");

	// OIDs that are traversed to retrieve and store SynapSense 
	// wireless sensor network devices
	private static final String SYNAPSENSE_SYSTEM_OIDS[] = { "1.3.6.1.4.1.4976", 
		"1.3.6.1.4.1.29078.1" }; 
	private static final String SYNAPSENSE_MIB_VERSION_OIDS[] = { 
		"1.3.6.1.4.1.4976.1.3.4.2", "1.3.6.1.4.1.4976.1.3.4.2.0",
		"1.3.6.1.4.1.29078.1.3.4.2", "1.3.6.1.4.1.29078.1.3.4.2.0" };	
	private static final String SYNAPSENSE_CONFIG_GUI_URL_OIDS[] = { "1.3.6.1.4.1.4976.1.3.3.3", 
		"1.3.6.1.4.1.4976.1.3.3.3.0", "1.3.6.1.4.1.29078.1.3.3.3", "1.3.6.1.4.1.29078.1.3.3.3.0" };
	private static final String SYNAPSENSE_NODE_TABLE_ENTRY_BASE_OID = "1.3.6.1.4.1.29078.1.1.3.1.1";
	private static final String[] SYNAPSENSE_NODE_TABLE_OID_PREFICES = { "3", "4", "5", "6" };
	private static final String SYNAPSENSE_V2_NODE_TABLE_SAMPLING_INTERVAL_OID_PREFIX = "15";
	private static final String SYNAPSENSE_NODE_TABLE_SAMPLING_INTERVAL_OID_PREFIX = "10";
	private static final String SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID = "1.3.6.1.4.1.29078.1.1.3.3.1.1";
	private static final String[] SYNAPSENSE_SENSOR_TABLE_OID_PREFICES = { "3", "4", "5", "13", "14" };
	
	// SynapSense OID versions and types
	private static final String SYNAPSENSE_V2_MIB_STRING = "200710251630";
	private static final String SYNAPSENSE_V3_MIB_STRING = "200712071630";
	private static final String SYNAPSENSE_V4_MIB_STRING = "200804081630";
	private static final int SYNAPSENSE_V2 = 2;
	private static final int SYNAPSENSE_V3 = 3;
	private static final int SYNAPSENSE_V4 = 4;
	private static final int SYNAPSENSE_SENSOR_TYPE_TEMPERATURE = 200;
	private static final int SYNAPSENSE_SENSOR_TYPE_HUMIDITY = 201;
	private static final int SYNAPSENSE_SENSOR_TYPE_CURRENT = 206;
	private static final int SYNAPSENSE_SENSOR_TYPE_BATTERY_VOLTAGE = 210;
	private static final int SYNAPSENSE_SENSOR_TYPE_POWER = 207;
	private static final String SYNAPSENSE_DATA_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.S";
	public static final int SYNAPSENSE_DEFAULT_PORT = 161;
	
	// Local constants
	private static final int LITE_QUERY_SUCCESSFUL = 0;
	private static final int LITE_QUERY_IN_PROGRESS_NEEDS_MORE_DATA = 1;
	private static final int LITE_QUERY_UNSUCCESSFUL = 2;
	
	// Members
	private CommAgent agent_m = null;
	private SNMPDiscoveryInfo discoveryInfo_m = null;
	private int snmpVersion_m = -1;
	private int synapSenseVersion_m = -1;
	private int systemOIDArrayIndex_m = 0;
	private Hashtable<Integer, List> nodeIDsToSensorIDsMap_m = null;
	private Hashtable<Integer, Integer> nodeIDsToNetworkIDsMap_m = null;
	private int firstNodeFieldID_m = -1;
	private int firstSensorFieldID_m = -1;
	private boolean nodeIDsGathered_m = false;
	private boolean sensorIDsGathered_m = false;
	private String nodeTraversalOID_m = SYNAPSENSE_NODE_TABLE_ENTRY_BASE_OID;
	private boolean nodesCreated_m = false;
	private boolean sensorsCreated_m = false;
	private boolean alreadyReceivedNullLiteQueryData_m = false;
	private int createSensorsForNodeID_m = -1;

	/**
	 * Constructor
	 */
	public SNMPSynapSenseDiscoveryExt()
	{
		discoveryInfo_m = new SNMPDiscoveryInfo();
		nodeIDsToSensorIDsMap_m = new Hashtable<Integer, List>();
		nodeIDsToNetworkIDsMap_m = new Hashtable<Integer, Integer>();
		// The first lite query asks for the MIB version at the first candidate OID.
		initializeLiteQueryOIDs();
	}

	/**
	 * Returns the discovery info containing the list of Oids and Request 
	 * type for the lite Query
	 * 
	 * @return SNMPDiscoveryInfo for the next lite query
	 */
	public SNMPDiscoveryInfo getDiscoveryInfo() 
	{
		return discoveryInfo_m;
	}
	
    /**
	 * Retrieves the port number for the corresponding protocol identified
	 * by the supplied string
	 *
	 * @param protocol String
	 *  
	 * @return int containing the port number of communication 
	 */
	public int getPort(String protocol) 
	{
		// This is unused for this extension implementation; always returns 0
		return 0;
	}

	/**
	 * Returns localized messages for the supplied bundle key.
	 *
	 * @param locale Locale
	 * @param bundleKey String
	 *
	 * @return always null; this extension does not supply its own messages
	 */
	public String[] getString(Locale locale, String bundleKey) 
	{
		return null;
	}

	/**
	 * This method is called after the initial discovery data has been captured.
	 * The extension class will make additional SNMP Oid requests and attempt to 
	 * capture additional details about the entity with this data.
	 *
	 * @param addressBlocks Array containing a hostname and a description of the 
	 *                    device being discovered.
	 * @param deviceData SNMPDeviceData object containing the IP address of 
	 *                   the system device
	 * 
	 * @return EnergyManagedResource instance, null if not supported type
	 */
	public EnergyManagedResource processInitialDiscoveryData(SNMPAddressBlock[] addressBlocks, 
		SNMPDeviceData deviceData) 
	{
		logger.entering(CLASSNAME, "processInitialDiscoveryData()");
		
		// The Communication Agent to be created from discovery data
		EnergyManagedResource commAgent = new CommAgent();
		
		// Check that the entity supports the SynapSense MIB
		String discoveredObjID = deviceData.getSystemSubTree().getSysObjectID();
		if (discoveredObjID == null) {
			logger.log(
				Level.SEVERE,
				"Could not perform initial discovery of SynapSense agent; "
				+ "discovery data does not contain a valid OID.");

			commAgent = null;
		}
		else {
			// A non-matching sysObjectID leaves commAgent null. The address fields below are still
			// computed but are not used.
			if (!discoveredObjID.equals(SYNAPSENSE_SYSTEM_OIDS[0]) && 
				!discoveredObjID.equals(SYNAPSENSE_SYSTEM_OIDS[1])) {

				logger.log(
					Level.SEVERE,
					"Could not perform initial discovery of SynapSense agent; "
					+ "discovery data does not contain a valid OID.");
				
				commAgent = null;
			}
		}

		// Information to set for the Communication Agent
		SNMPAddressBlock addressBlock = addressBlocks[0];
		String accessURL = null;
		if (deviceData.getIpAddress() != null) {
			accessURL = "snmp://" + deviceData.getIpAddress() + ":"
			+ SYNAPSENSE_DEFAULT_PORT;
		}

		String name = null;
		String hostName = null;
		if (addressBlock != null) {
			hostName = addressBlock.GetHostName();
		}
		
		String sensorName = null;
		if (hostName != null) {
			name = hostName;
		} else {
			sensorName = deviceData.getSystemSubTree().getSysName();
			name = sensorName;
		}

		// Prepare a description
		String description = null;
		String sysDescription = deviceData.getSystemSubTree().getSysDescr();
		if (sysDescription != null) {
			description = sysDescription;
		} else if (addressBlock != null) {
			description = addressBlock.GetDescription();
		}

		// Build the new Communication Agent
		if (commAgent != null) {
			((CommAgent) commAgent ).setSNMPOid(discoveredObjID);
			((CommAgent) commAgent ).setName(name);
			((CommAgent) commAgent ).setDescription(
				AemStringFetcher.getString(
					"SYNAPSENSE_AGENT_DESCRIPTION", 
					Locale.getDefault(), 
					new Object[] {LITE_QUERY_SUCCESSFUL}));
			((CommAgent) commAgent ).setAccessURL(accessURL);
			((CommAgent) commAgent ).setAccessType("SNMP");
			((CommAgent) commAgent ).setAccessClass("com.ibm.director.snmp.snmpdevicesap");
			((CommAgent) commAgent ).setUniqueID("SynapSense_" + deviceData.getIpAddress());
			((CommAgent) commAgent ).setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);
			((CommAgent) commAgent ).setManufacturer("SynapSense");
		}
		
		// Reset the Lite Query OIDs
		initializeLiteQueryOIDs();
		logger.exiting(CLASSNAME, "processInitialDiscoveryData()");
		
		return commAgent;
	}

	/**
	 * This method is called after the PDU from the scheduled capture request 
	 * has been returned from the system device.
	 * 
	 * @param pdu SNMPPDU object
	 * 
	 * @return Status of the lite query request: successful, in progress or
	 *         unsuccessful
	 */
	public int processResponseData(SNMPPDU pdu) 
	{
		logger.entering(CLASSNAME, "processResponseData()");
		
		// Is the pdu coming in null?
		if (pdu == null) {
			logger.exiting(CLASSNAME, "processResponseData()");
			
			// The first null PDU is tolerated and the same query is asked for again. A second null
			// PDU, at any later point, ends the lite query as unsuccessful.
			if (alreadyReceivedNullLiteQueryData_m) {
				return LITE_QUERY_UNSUCCESSFUL;
			} 
			else {
				alreadyReceivedNullLiteQueryData_m = true;
				return LITE_QUERY_IN_PROGRESS_NEEDS_MORE_DATA;
			}
		}
		
		// Get the SNMP version
		snmpVersion_m = (snmpVersion_m == -1)? pdu.getSnmpVersion(): snmpVersion_m;

		// Did the request fail?
		if (pdu.GetError() == 2 || 
			didSNMPv3RequestFail(pdu)) {

			// While the MIB version is still unknown, a failure moves on to the next candidate
			// version OID. The candidates are, in order, each enterprise base without and then
			// with the ".0" instance suffix, so there are four tries. After the version is known,
			// a failure just repeats the request for the current stage.
			if (synapSenseVersion_m == -1) {
				if (systemOIDArrayIndex_m + 1 >= SYNAPSENSE_MIB_VERSION_OIDS.length) {
					logger.exiting(CLASSNAME, "processResponseData()");
					
					return LITE_QUERY_UNSUCCESSFUL;
				}
				systemOIDArrayIndex_m++;
				initializeLiteQueryOIDs();
				logger.exiting(CLASSNAME, "processResponseData()");
				
				return LITE_QUERY_IN_PROGRESS_NEEDS_MORE_DATA;
			}
			else {
				setLiteQueryOIDs();
				logger.exiting(CLASSNAME, "processResponseData()");
				
				return LITE_QUERY_IN_PROGRESS_NEEDS_MORE_DATA;
			}			
		}

		// Did this PDU contain the MIB version?
		if (synapSenseVersion_m == -1) {
			// The version only counts if the response names the exact candidate OID that was
			// requested. Any other answer reissues the same candidate.
			if (pdu.GetVblItemName(1).equals(
					SYNAPSENSE_MIB_VERSION_OIDS[systemOIDArrayIndex_m])) {
				
				synapSenseVersion_m = determineSynapSenseVersion(pdu.GetVblString(1));

				// Now set up a request for the first batch of node table entries
				setLiteQueryOIDs();
				logger.exiting(CLASSNAME, "processResponseData()");
				
				return LITE_QUERY_IN_PROGRESS_NEEDS_MORE_DATA;
			}
			else {
				// Reset the Lite Query OIDs
				initializeLiteQueryOIDs();
				logger.exiting(CLASSNAME, "processResponseData()");
				
				return LITE_QUERY_IN_PROGRESS_NEEDS_MORE_DATA;
			}
		}
		// Did we receive the requested node IDs yet?
		else if (!nodeIDsGathered_m) {
			// Get the first OID and parse into field ID, node ID, and network ID
			String responseOID = pdu.GetVblItemName(1);
			// The walk returns OIDs shaped as base.field.node.network. Stripping the base prefix
			// leaves that tail, so "1.3.6.1.4.1.29078.1.1.3.1.1.3.12.1" gives field 3, node 12 and
			// network 1. The node ID is everything between the first and last dot.
			String reducedResponseOID = responseOID.replaceFirst(
				SYNAPSENSE_NODE_TABLE_ENTRY_BASE_OID + ".", "");

			String fieldIdentifierString = reducedResponseOID.substring(
				0, 
				reducedResponseOID.indexOf("."));
			
			String nodeIdentifierString = reducedResponseOID.substring(
				reducedResponseOID.indexOf(".") + 1, 
				reducedResponseOID.lastIndexOf("."));
			
			String networkIdentifierString = reducedResponseOID.substring(
				reducedResponseOID.lastIndexOf(".") + 1,
				reducedResponseOID.length());

			// Parse identifiers
			int fieldID = Integer.parseInt(fieldIdentifierString);
			int nodeID = Integer.parseInt(nodeIdentifierString);
			
			// If this is the first node field identifier, then set it
			if (firstNodeFieldID_m == -1) {
				firstNodeFieldID_m = fieldID;
			}
			
			// If we have not exhausted the current node ID list
			if (fieldID == firstNodeFieldID_m) {
				nodeIDsToSensorIDsMap_m.put(
					new Integer(nodeID), new ArrayList());
				
				nodeIDsToNetworkIDsMap_m.put(
					new Integer(nodeID), Integer.parseInt(networkIdentifierString));
				
				// The next walk request starts from this OID, so the traversal moves forward one
				// row at a time.
				nodeTraversalOID_m = responseOID;
			}
			// Sanity check that we are still operating on table data; if we 
			// are getting more than just the table data then it is time to 
			// begin setting up requests for sensor data
			else if (fieldID > firstNodeFieldID_m) {
				nodeIDsGathered_m = true;
			}				

			// Now set up a request for the next batch of node table entries
			setLiteQueryOIDs();
			logger.exiting(CLASSNAME, "processResponseData()");
			
			return LITE_QUERY_IN_PROGRESS_NEEDS_MORE_DATA;
		}
		// Create the node objects in AEM
		else if (!nodesCreated_m) {
			// Convert all returned data into an easily digestible form
			Hashtable lookupTable = hashLiteQueryOIDs(pdu);
			
			// Set the Communication Agent configuration GUI URL
			if (synapSenseVersion_m > SYNAPSENSE_V2) {
				// The GUI URL OID is requested only for versions above V2, so it is read only
				// under the same condition.
				agent_m.setURL((String) lookupTable.get(
					SYNAPSENSE_CONFIG_GUI_URL_OIDS[systemOIDArrayIndex_m]));
			}
			
			// Iterate each node ID, set the serial number, unique ID, name, 
			// description and sampling interval for each
			Object[] nodeIDObjects = nodeIDsToSensorIDsMap_m.keySet().toArray();
			
			for (int j = 0; j < nodeIDObjects.length; j++) {
				// Create the OIDs for which to perform lookups
				Integer nodeID = (Integer) nodeIDObjects[j];
				String nodeIDString = nodeID.intValue() + "";
				String serialNumberOID = SYNAPSENSE_NODE_TABLE_ENTRY_BASE_OID + "." + SYNAPSENSE_NODE_TABLE_OID_PREFICES[0] + 
					"." + nodeIDString + "." + nodeIDsToNetworkIDsMap_m.get(nodeID).intValue();
				String nameOID = SYNAPSENSE_NODE_TABLE_ENTRY_BASE_OID + "." + SYNAPSENSE_NODE_TABLE_OID_PREFICES[1] + 
					"." + nodeIDString + "." + nodeIDsToNetworkIDsMap_m.get(nodeID).intValue();
				String hardwareVersionOID = SYNAPSENSE_NODE_TABLE_ENTRY_BASE_OID + "." + SYNAPSENSE_NODE_TABLE_OID_PREFICES[3] + 
					"." + nodeIDString + "." + nodeIDsToNetworkIDsMap_m.get(nodeID).intValue();
				String samplingIntervalOID = SYNAPSENSE_NODE_TABLE_ENTRY_BASE_OID + "." + 
					((synapSenseVersion_m == SYNAPSENSE_V2)?
						SYNAPSENSE_V2_NODE_TABLE_SAMPLING_INTERVAL_OID_PREFIX:
						SYNAPSENSE_NODE_TABLE_SAMPLING_INTERVAL_OID_PREFIX) + 
					"." + nodeIDString + "." + nodeIDsToNetworkIDsMap_m.get(nodeID).intValue();
				
				String samplingIntervalString = (String) lookupTable.get(samplingIntervalOID);
				// The interval arrives as text such as "5 minute(s)". The number before the first
				// space is read and converted to seconds: "5 minute(s)" gives 300 and "2 hour(s)"
				// gives 7200. Any other unit is taken as seconds already. The string must contain
				// a space and start with an integer.
				int samplingInterval = Integer.parseInt(
					samplingIntervalString.substring(0, samplingIntervalString.indexOf(" ")));
				if (samplingIntervalString.contains("minute(s)")) {
					samplingInterval = samplingInterval * 60;
				}
				else if (samplingIntervalString.contains("hour(s)")) {
					samplingInterval = samplingInterval * 60 * 60;
				}

				// Check whether this Sensor Node already exists 
			    MeteringUnit meteringUnit = findSensorNodeWithID(nodeID);

			    // Create a new Sensor Node if none exists
			    if (meteringUnit == null) {
					meteringUnit = new MeteringUnit();
				}
			    
				// An existing node found by ID is updated in place rather than duplicated.
				meteringUnit.setUniqueID(nodeIDString);
				meteringUnit.setSerial((String) lookupTable.get(serialNumberOID));
				meteringUnit.setName((String) lookupTable.get(nameOID));			
				meteringUnit.setSNMPOid(agent_m.getSNMPOid());

				meteringUnit.setDescription(
					AemStringFetcher.getString(
						"SYNAPSENSE_SENSOR_NODE_DESCRIPTION", 
						Locale.getDefault(), 
						new Object[] {LITE_QUERY_SUCCESSFUL}));
				meteringUnit.setURL(agent_m.getURL());
				meteringUnit.setTimeLastRefreshed(samplingInterval);

				// Prepare a SynapSense Sensor Node image
				ImageReference sensorNodeImageReference = new ImageReference();
				sensorNodeImageReference.setImageType(
					ImageReference.ImageType.CONFIGURE_DEVICE);
				sensorNodeImageReference.setBundleID("com.ibm.aem.server.devicediscovery.synapsense");
				sensorNodeImageReference.setFilePath("/resources/synapsense_node.jpg");
				meteringUnit.addImageReference(sensorNodeImageReference);
				// Polling stays off until every node's sensors are created, and is switched on in
				// the final step.
				meteringUnit.setPollingActive(false);
				
				// Associate this AEM object to the database managed object
				agent_m.addSensorNode(meteringUnit);
			}

			// Now set up a request for sensor unit associations
			nodesCreated_m = true;
			nodeTraversalOID_m = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID;
			setLiteQueryOIDs();
			logger.exiting(CLASSNAME, "processResponseData()");
			
			return LITE_QUERY_IN_PROGRESS_NEEDS_MORE_DATA;
		}
		// Did we build the sensor ID lookup structure yet?
		else if (!sensorIDsGathered_m) {
			// Get the first OID and parse into field ID, sensor ID, and node ID
			String responseOID = pdu.GetVblItemName(1);
			String reducedResponseOID = responseOID.replaceFirst(
				SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + ".", "");
			
			String fieldIdentifierString = reducedResponseOID.substring(
				0, 
				reducedResponseOID.indexOf("."));

			String sensorIdentifierString = reducedResponseOID.substring(
				reducedResponseOID.indexOf(".") + 1, 
				reducedResponseOID.lastIndexOf("."));
			
			String nodeIdentifierString = reducedResponseOID.substring(
				reducedResponseOID.lastIndexOf(".") + 1,
				reducedResponseOID.length());

			// Parse identifiers
			int fieldID = Integer.parseInt(fieldIdentifierString);
			int sensorID = Integer.parseInt(sensorIdentifierString);
			int nodeID = Integer.parseInt(nodeIdentifierString);

			// If this is the first sensor field identifier, then set it
			if (firstSensorFieldID_m == -1) {
				firstSensorFieldID_m = fieldID;
			}
			
			// If we have not exhausted the current sensor ID list
			if (fieldID == firstSensorFieldID_m) {
				// Sensor rows whose node ID was not found during the node walk are dropped.
				List sensorIDs = nodeIDsToSensorIDsMap_m.get(new Integer(nodeID));
				if (sensorIDs != null) {
					sensorIDs.add(new Integer(new Integer(sensorID)));
				}

				nodeTraversalOID_m = responseOID;
			}
			// Sanity check that we are still operating on table data; if we 
			// are getting more than just the table data then it is time to 
			// begin setting up requests for sensor unit data
			else if (fieldID > firstSensorFieldID_m) {
				sensorIDsGathered_m = true;
			}				

			// Now set up a request for the next batch of sensor data
			setLiteQueryOIDs();
			logger.exiting(CLASSNAME, "processResponseData()");
			
			return LITE_QUERY_IN_PROGRESS_NEEDS_MORE_DATA;
		}			
		// Create the sensor objects in AEM
		else if (!sensorsCreated_m) {
			// Convert all returned data into an easily digestible form
			Hashtable lookupTable = hashLiteQueryOIDs(pdu);
			
			// Find the highest node ID, so we know when all of the physical 
			// sensor objects have been set up in AEM
			Object[] sensorIDObjects = nodeIDsToSensorIDsMap_m.keySet().toArray();
			Arrays.sort(sensorIDObjects);
			int highestNodeID = ((Integer) sensorIDObjects[sensorIDObjects.length - 1]).intValue();

			// setLiteQueryOIDs has already advanced this field to the node whose sensor OIDs were
			// requested, so this response belongs to that node.
			Integer nodeID = new Integer(createSensorsForNodeID_m);
			// Get a Sensor Node to which to associate this Sensor
			MeteringUnit sensorNode = null;

			SensorNode[] sensorNodes = agent_m.getSensorNodes();
			for (int i = 0; sensorNode == null && i < sensorNodes.length; i++) {
				SensorNode current = sensorNodes[i];
				if (current.getUniqueID().equals(nodeID.intValue() + "")) {
					sensorNode = (MeteringUnit) current;
				}
			}
			if (sensorNode == null) {
				logger.log(
					Level.SEVERE,
					"Could not create sensors for SynapSense sensor node: " + nodeID.intValue() + ".");
			}
			
			// Iterate each sensor ID for the current node, and set up the 
			// type, name, description, and unique identifier
			List sensorIDs = nodeIDsToSensorIDsMap_m.get(nodeID);
			if (sensorIDs != null) {
				if (sensorNode != null) {
					for (int j = 0; j < sensorIDs.size(); j++) {
						// Create the OIDs for which to perform lookups
						String channelOID = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + 
							"." + SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[0] + "." + 
							sensorIDs.get(j) + "." + nodeID.intValue();
	
						String sensorTypeOID = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + 
							"." + SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[1] + "." + 
							sensorIDs.get(j) + "." + nodeID.intValue();
	
						String nameOID = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + 
							"." + SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[2] + "." +
							sensorIDs.get(j) + "." + nodeID.intValue();
	
						String dataOID = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + 
							"." + SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[3] + "." +
							sensorIDs.get(j) + "." + nodeID.intValue();
	
						String dataTimestampOID = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + 
							"." + SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[4] + "." +
							sensorIDs.get(j) + "." + nodeID.intValue();
	
						// Determine the sensor type
						PhysicalSensor.SensorType sensorType = null;
						int physicalSensorType = ((Integer) lookupTable.get(sensorTypeOID)).intValue();
		
						float sensorData = (new Float((String) lookupTable.get(dataOID))).floatValue();
						switch (physicalSensorType) {
							case SYNAPSENSE_SENSOR_TYPE_POWER:
								sensorType = PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION;
								break;
							case SYNAPSENSE_SENSOR_TYPE_BATTERY_VOLTAGE:
								sensorType = PhysicalSensor.SensorType.TYPE_VOLTAGE;
								break;
							case SYNAPSENSE_SENSOR_TYPE_CURRENT:
								sensorType = PhysicalSensor.SensorType.TYPE_CURRENT;
								break;
							case SYNAPSENSE_SENSOR_TYPE_TEMPERATURE:
								sensorType = PhysicalSensor.SensorType.TYPE_TEMPERATURE;
								// Convert to Celcius
								sensorData = (float) ((sensorData - 32.0) * 5.0 / 9.0);
								break;
							case SYNAPSENSE_SENSOR_TYPE_HUMIDITY:
								sensorType = PhysicalSensor.SensorType.TYPE_HUMIDITY;
								break;
							default:
								break;
						}
						
						// Convert the supplied timestamp to seconds
						String dataTimestampString = 
							(String) lookupTable.get(dataTimestampOID);
						int dataTimestamp = -1;
						if (dataTimestampString != null) { 
							DateFormat formatter = 
								new SimpleDateFormat(SYNAPSENSE_DATA_TIMESTAMP_FORMAT);
							try {
								Date dataTimestampDate = formatter.parse(dataTimestampString);
								// Date.getTime() is in milliseconds. Dividing by 1000 gives
								// seconds, which are then cut down to an int. If the value is
								// missing or cannot be parsed, the result stays -1.
								dataTimestamp = (new Long(dataTimestampDate.getTime() / 1000)).intValue();
							} catch (ParseException pe) {
								logger.log(
									Level.SEVERE,
									"Could not read SynapSense sensor timestamp: " + dataTimestampString +
									" during lite-query.");
							}
						}

						// If we successfully determined the sensor type, 
						// then create the new AEM physical sensor object
						if (sensorType != null) {
							// Get the AEM Physical Sensor object, if it exists
							Integer sensorIndex = (Integer) lookupTable.get(channelOID);
							PhysicalSensor physicalSensor = 
								findSensorWithChannel(nodeID, sensorIndex);
							// Only a newly created sensor gets its stale count reset. An existing
							// sensor found by channel keeps its count and has its other fields
							// overwritten.
							if (physicalSensor == null) {
								// Create a new AEM Physical Sensor
								physicalSensor = new PhysicalSensor();
								physicalSensor.setStaleCount(0);
							}

							// Set the parent Sensor Node
							physicalSensor.setSensorNodeMoid(sensorNode.getMoid());
							
							physicalSensor.setIndex(sensorIndex.shortValue());
							physicalSensor.setSensorType(sensorType);
							physicalSensor.setName((String) lookupTable.get(nameOID));
							physicalSensor.setDescription(AemStringFetcher.getString(
								"SYNAPSENSE_SENSOR_DESCRIPTION",
								Locale.getDefault(),
								new Object[] {LITE_QUERY_SUCCESSFUL}));
							physicalSensor.setLastValue(sensorData);
							physicalSensor.setUniqueID(sensorIDs.get(j) + "");

							// Add or update the Physical Sensor on the 
							// Sensor Node
							sensorNode.addSensor(physicalSensor);
						}
					}
				}
			}
			
			// Set up a request for the sensors of the next node if there are 
			// still nodes with a higher ID than createSensorsForNodeID_m
			if (createSensorsForNodeID_m < highestNodeID) {
				setLiteQueryOIDs();
				logger.exiting(CLASSNAME, "processResponseData()");
				
				return LITE_QUERY_IN_PROGRESS_NEEDS_MORE_DATA;
			}
		}

		// Set all of the Sensor Nodes to be polled and set the capabilities,
		// and then update the database
		SensorNode[] sensorNodes = agent_m.getSensorNodes();
		// This step runs only after every node's sensors have been processed. It enables polling
		// and power-metering capability on every node, and then saves the whole agent in one
		// write.
		if (sensorNodes != null && sensorNodes.length > 0) {
			for (int i = 0; i < sensorNodes.length; i++) {
				SensorNode sensorNode = sensorNodes[i];
				
				// Set resource capabilities to supported and power metering 
				// capable in order to display power gauge in views
				ResourceCapabilities meteringCapabilities = 
					new ResourceCapabilities(sensorNode.getMoid());
				meteringCapabilities.setPowerMeteringCapable(true);
				meteringCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
				sensorNode.setResourceCapabilities(meteringCapabilities);

				// Set polling active to true for the Sensor Node
				sensorNode.setPollingActive(true);
			}
		}
		
		// Add the object to the database
		AemDBServiceI dbService = DeviceDiscoveryActivator.getAemDBService(true);

		try {
			logger.log(Level.FINEST, "Adding CommAgent EMR with name: " + agent_m.getName() 
					+ " to database.");
			
			// A database failure is logged, and the query is still reported as successful.
			dbService.setResourceData(agent_m);
		} catch (AEMException e) {
			logger.log(Level.SEVERE, "Error adding CommAgent EMR with name: " + agent_m.getName() 
					+ " to database.", e);
		}

		logger.exiting(CLASSNAME, "processResponseData()");
		
		return LITE_QUERY_SUCCESSFUL;
	}

	/**
	 * sets the EnergyManagedResource to the internal SNMPDiscoveryExtI instance
	 * for processing
	 *
	 * @param emr EnergyManagedResource instance
	 */
	public void setEMR(EnergyManagedResource emr) 
	{
		// The resource must be a CommAgent, or the cast throws a ClassCastException. It must be
		// set before node creation, which reads and updates it.
		agent_m = (CommAgent) emr;
	}
	
	/**
	 * Initializes the Lite Query OIDs
	 */
	private void initializeLiteQueryOIDs() 
	{
		String[] discoveryOIDs = new String[1];
		discoveryOIDs[0] = SYNAPSENSE_MIB_VERSION_OIDS[systemOIDArrayIndex_m];
		
		discoveryInfo_m.setDiscoveryOIDs(discoveryOIDs);
	}

	/**
	 * Sets the Lite Query OIDs based on state members
	 */
	private void setLiteQueryOIDs() 
	{
		if (!nodeIDsGathered_m) {
			String[] discoveryOIDs = new String[1];
			discoveryOIDs[0] = nodeTraversalOID_m;
			
			discoveryInfo_m.setDiscoveryOIDs(discoveryOIDs);
			discoveryInfo_m.setRequestType(161);
			
			return;
		}
		else if (!nodesCreated_m) {
			List oids = new ArrayList();
			Object[] nodeIDObjects = nodeIDsToSensorIDsMap_m.keySet().toArray();
			int numNodeIDs = nodeIDObjects.length;
			
			if (synapSenseVersion_m > SYNAPSENSE_V2) {
				oids.add(SYNAPSENSE_CONFIG_GUI_URL_OIDS[systemOIDArrayIndex_m]);
			}
			
			// The requested OIDs are the four node columns for every node, then one sampling
			// interval OID per node. The interval column prefix depends on whether the device is
			// V2.
			for (int j = 0; j < SYNAPSENSE_NODE_TABLE_OID_PREFICES.length; j++) {
				for (int i = 0; i < numNodeIDs; i++) {
						Integer nodeID = (Integer) nodeIDObjects[i];
							
						oids.add(SYNAPSENSE_NODE_TABLE_ENTRY_BASE_OID + "." + 
							SYNAPSENSE_NODE_TABLE_OID_PREFICES[j] + "." +
							nodeID.intValue() + "." + 
							nodeIDsToNetworkIDsMap_m.get(nodeID).intValue());
				}
			}
			
			// V2 devices keep the sampling interval in a different node table column from later
			// versions.
			String propagatedSamplingIntervalOID = (synapSenseVersion_m == SYNAPSENSE_V2)?
				SYNAPSENSE_V2_NODE_TABLE_SAMPLING_INTERVAL_OID_PREFIX: SYNAPSENSE_NODE_TABLE_SAMPLING_INTERVAL_OID_PREFIX;

			for (int i = 0; i < numNodeIDs; i++) {
				Integer nodeID = (Integer) nodeIDObjects[i];

				oids.add(SYNAPSENSE_NODE_TABLE_ENTRY_BASE_OID + "." + 
					propagatedSamplingIntervalOID + "." +
					nodeID.intValue() + "." + 
					nodeIDsToNetworkIDsMap_m.get(nodeID).intValue());
			}

			setDiscoveryOIDs(oids);
			discoveryInfo_m.setRequestType(160);
			
			return;
		}
		else if (!sensorIDsGathered_m) {
			String[] discoveryOIDs = new String[1];
			discoveryOIDs[0] = nodeTraversalOID_m;
			
			discoveryInfo_m.setDiscoveryOIDs(discoveryOIDs);
			discoveryInfo_m.setRequestType(161);
			
			return;
		}
		else if (!sensorsCreated_m) {
			List oids = new ArrayList();

			Object[] nodeIDObjects = nodeIDsToSensorIDsMap_m.keySet().toArray();
			Arrays.sort(nodeIDObjects);
			
			// Advance to the next node ID whose sensors are to be created
			for (int i = 0; i < nodeIDObjects.length; i++) {
				int nodeID = ((Integer) nodeIDObjects[i]).intValue();
				if (nodeID > createSensorsForNodeID_m) {
					createSensorsForNodeID_m = nodeID;
					break;
				}
			}
			
			// OIDs are grouped by column (channel, type, name, data, timestamp), each covering
			// every sensor of the node. processResponseData looks values up by OID, so the order
			// only affects the request.
			List sensorIDs = nodeIDsToSensorIDsMap_m.get(createSensorsForNodeID_m);
			if (sensorIDs != null) {
				for (int j = 0; j < SYNAPSENSE_SENSOR_TABLE_OID_PREFICES.length; j++) {
					for (int i = 0; i < sensorIDs.size(); i++) {
						oids.add(SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + "." + 
							SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[j] + "." +
							sensorIDs.get(i) + "." +
							createSensorsForNodeID_m);
					}
				}
			}

			setDiscoveryOIDs(oids);
			discoveryInfo_m.setRequestType(160);
			
			return;
		}
	}

	/**
	 * SNMPv3 error responses are differentiated by the variable item type, so 
	 * we must determine whether the version is 3, and then whether all of the 
	 * variable items have one of these types:
	 * noSuchObject(-128), noSuchInstance(-127), endOfMibView(-126) or 65535
	 */
	private boolean didSNMPv3RequestFail(SNMPPDU pdu) 
	{
		boolean didFail = false;
		
		// This check applies only when the first PDU reported SNMP version 3. For other versions
		// it always returns false.
		if (snmpVersion_m == 3) {
			didFail = true;
			// The request counts as failed only if every variable binding has one of the error
			// types. A single normal value means the PDU is treated as valid data.
			for (int i = 1; didFail && i <= pdu.GetVblCount(); i++) {
				int varItemType = pdu.GetVblItemType(i);
				if (varItemType != -128 && // noSuchObject
					varItemType != -127 && // noSuchInstance
					varItemType != -126 && // endOfMibView
					varItemType != 65535) {
					
					didFail = false;
				}
			}			
		}
		
		return didFail;
	}

	/**
	 * Returns the synapSenseVersion_m, which will be one of the constants 
	 * defined at the top of the class definition (SYNAPSENSE_V2, 
	 * SYNAPSENSE_V3, etc), or -1 if the version is not recognized
	 */
	private int determineSynapSenseVersion(String mibVersionString)
	{
		int sensorsVersion = -1;
		
		if (mibVersionString != null) {
			// The version strings are 12-digit timestamps of equal length, so comparing them as
			// strings matches numeric order. Anything at or after the V4 string is V4. Anything
			// earlier than the V2 string, or of another length, gives -1.
			if (mibVersionString.length() == SYNAPSENSE_V2_MIB_STRING.length()) {
				if (mibVersionString.compareToIgnoreCase(SYNAPSENSE_V4_MIB_STRING) >= 0) {
					sensorsVersion = SYNAPSENSE_V4;
				}
				else if (mibVersionString.compareToIgnoreCase(SYNAPSENSE_V3_MIB_STRING) >= 0) {
					sensorsVersion = SYNAPSENSE_V3;
				}
				else if (mibVersionString.compareToIgnoreCase(SYNAPSENSE_V2_MIB_STRING) >= 0) {
					sensorsVersion = SYNAPSENSE_V2;
				}
			}
		}
		
		return sensorsVersion;
	}

	/**
	 * Convert the supplied List of OIDs into an array of Strings
	 */
	private void setDiscoveryOIDs(List oids) 
	{
		String[] discoveryOIDs = new String[oids.size()];
		for (int i = 0; i < discoveryOIDs.length; i++) {
			discoveryOIDs[i] = (String) oids.get(i);
		}
		
		discoveryInfo_m.setDiscoveryOIDs(discoveryOIDs);
	}

	/**
	 * Returns a hashtable containing all of the OIDs and values for the 
	 * supplied SNMP PDU.  Values are Integer objects for MIB integer types 
	 * and String objects otherwise.
	 */
	private Hashtable hashLiteQueryOIDs(SNMPPDU pdu) 
	{
		Hashtable table = new Hashtable();
		
		for (int i = 1; i <= pdu.GetVblCount(); i++) {
			String name = pdu.GetVblItemName(i);
			Object value = null;

			// Is this a MIB integer type?
			if (pdu.GetVblItemType(i) == 2) {
				value = new Integer(pdu.GetVblInt(i));
			}
			// Or is this a MIB string type?
			else {
				value = pdu.GetVblString(i);
			}
			
			// Did we find a valid value?
			if (value != null) {
				table.put(name, value);
			}
		}
		
		return table;
	}

	/**
	 * Retrieves an cached node object by the supplied unique identifier
	 * 
	 * @param nodeID int unique identifier of sensor node to find
	 * 
	 * @return MeteringUnit reference to node if it is found, null if not
	 */
	private MeteringUnit findSensorNodeWithID(int nodeID) {
		MeteringUnit node = null;
		if (agent_m != null) {
			SensorNode[] nodes = agent_m.getSensorNodes();
			if (nodes != null) {
				for(int i = 0; node == null && i < nodes.length; i++) {
					MeteringUnit current = (MeteringUnit)nodes[i];
					// Node unique IDs are stored as decimal strings of the node ID, so the lookup
					// compares against that form.
					if (current.getUniqueID().equals(nodeID + ""))
						node = current;
				}
			}
		}
		return node;
	}
	
	/**
	 * Retrieves a sensor object by the supplied channel which must live on the
	 * node object with th specified unique identifier
	 * 
	 * @param nodeID unique identifier of sensor node
	 * @param channel channel value identifying the sensor on the sensor node
	 * 
	 * @return PhysicalSensor reference if the senson is found, null if not
	 */
	private PhysicalSensor findSensorWithChannel(int nodeID, int channel) {
		PhysicalSensor sensor = null;
		MeteringUnit node = findSensorNodeWithID(nodeID);
		if (node != null) {
			PhysicalSensor[] sensors = node.getSensors();
			if (sensors != null) {
				for(int i = 0; sensor == null && i < sensors.length; i++) {
					PhysicalSensor current = sensors[i];
					// A sensor is matched by its channel index within the node, not by its unique
					// ID.
					if (current.getIndex() == channel)
						sensor = current;
				}
			}
		}
		return sensor;
	}
}
