package com.ibm.aem.vendor.powerxpert.devicediscovery;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.server.devicediscovery.common.ApplianceDiscoveryExtI;
import com.ibm.aem.vendor.Activator;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRConnection;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRDatabase;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRDatabaseException;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRNode;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRTree;
import com.ibm.aem.vendor.powerxpert.util.PXRProperties;
import com.ibm.aem.vendor.powerxpert.util.PXRResourceId;

import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Discovery support extension implementation for Power Xpert Software Appliance Discovery
 *
 */
public class PXRDiscoveryExt implements ApplianceDiscoveryExtI {

	static final String copyright = "(C)Copyright Example Corp.  2008, 2008";

	private final static String CLASSNAME = PXRDiscoveryExt.class.getName();
	
	private static final String APPLIANCE_RSAP_CLASS =
		"com.ibm.aem.server.devicediscovery.common.ApplianceServiceAccessPoint";
	private static final String APPLIANCE_RSAP_TYPE = "Appliance";
	private static final String DATABASE_PORT = "1433"; // default value
	private static final int PXR_DEFAULT_POLLING_INTERVAL = 15;
	
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.vendor.powerxpert");

	private static Vector<String> _detectedSQLServerList = new Vector<String>();

	private AemDBServiceI _aemDB = null;
	private int _aemPollingInterval = 5;
	
    public boolean isSupported(String ipAddress) {

    	// Check if specific SQL Server is desired.  If specific SQL Server was not
    	// desired, the configured value will be UnknownHost.
		String sqlServerIp = PXRProperties.getDatabaseServerIpAddress();
		// An empty configured address means no specific server is required, so any address that
		// hosts a reachable SQL Server is accepted.
		if (sqlServerIp.length() > 0) {
	    	if (_logger.isLoggable(Level.FINE))
	    		_logger.logp(Level.FINE, CLASSNAME, "isSupported",
	    			"Configured PXR ipAddress=" + sqlServerIp +
	    			" Requested ipAddress=" + ipAddress);
			if (sqlServerIp.equals("UnknownHost")) {
				return false;
			} else if (!sqlServerIp.equals(ipAddress)) {
				// Conflict: configured property ip and requested server ip are different
				return false;
			}
		}
    	
		// Detected addresses are cached in a static list shared by all instances. An address stays
		// cached once it has been found, even if the server later stops answering.
		if (_detectedSQLServerList.contains(ipAddress)) {
			// The sql server on the server at the requested ip address was previously detected.
			return true;
		} else if (PXRDatabase.isDatabaseServerAvailable(ipAddress)) {
			// The sql server on the server at the requested ip address is available.
			_detectedSQLServerList.add(ipAddress);
	    	if (_logger.isLoggable(Level.FINE))
	    		_logger.logp(Level.FINE, CLASSNAME, "isSupported",
	    			"SQL Server was detected on server=" + ipAddress);
			return true;
		}

    	if (_logger.isLoggable(Level.FINE))
    		_logger.logp(Level.FINE, CLASSNAME, "isSupported",
    			"SQL Server was not detected on server=" + ipAddress);

    	return false;
	}

	//  Determines whether the passed in ip address requires credentials.
    public boolean areCredentialsRequired(String ipAddress) {

		boolean credentialsRequired = true;

		// With integrated security set to "true" in any letter case, no credentials are needed.
		// Any other value requires them.
		if (PXRProperties.getIntegratedSecuritySetting().equalsIgnoreCase("true")) {
			credentialsRequired = false;
		}

    	if (_logger.isLoggable(Level.FINE))
    		_logger.logp(Level.FINE, CLASSNAME, "areCredentialsRequired",
    			"Credentials required=" + credentialsRequired + " for ipAddress=" + ipAddress);

    	return credentialsRequired;
	}

    // Verifies that the credentials are correct for the accessInfo corresponding
    // to an EMR.
    public boolean areCredentialsValid(String accessInfo, String[] credentials) {

		String ipAddress = getIpAddressFromAccessInfo(accessInfo);

		// The credentials array must hold the user in index 0 and the password in index 1.
		boolean credentialsValid = PXRDatabase.validateCredentials(
			ipAddress, credentials[0], credentials[1]);

    	if (_logger.isLoggable(Level.FINE))
    		_logger.logp(Level.FINE, CLASSNAME, "areCredentialsValid",
    			"Credentials valid=" + credentialsValid + " for ipAddress=" + ipAddress);

    	return credentialsValid;
	}

	/**
	 * Creates the gateway resource for the appliance at the given ip address.
	 */
	public EnergyManagedResource discoverAppliance(String ipAddress) {

    	if (_logger.isLoggable(Level.FINE))
    		_logger.logp(Level.FINE, CLASSNAME, "discoverAppliance",
    			"Discover appliance for ipAddress=" + ipAddress);

		String accessUrl = new StringBuilder().append("jdbc:sqlserver://").
			append(ipAddress).append(":").append(DATABASE_PORT).toString();

		Gateway gateway = new Gateway();
		gateway.setIPAddress(ipAddress);
		gateway.setAccessURL(accessUrl);
		gateway.setAccessClass(APPLIANCE_RSAP_CLASS);
		gateway.setAccessType(APPLIANCE_RSAP_TYPE);
		
		ResourceCapabilities rcs = new ResourceCapabilities(gateway.getMoid());
		// Power Xpert Software appliances are always supported
		rcs.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		gateway.setResourceCapabilities(rcs);

		// Discovered on ip address so appliance was at communication state OK
		gateway.setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);

		return gateway;
	}

	public int queryAppliance(String accessInfo, String[] credentials,
			EnergyManagedResource discoveredAppl) {
	
		String methodName = "queryAppliance";

		int rc = 0;  // success is default
		Gateway gateway = (Gateway)discoveredAppl;
		
		String ipAddress = getIpAddressFromAccessInfo(accessInfo);
    	if (_logger.isLoggable(Level.FINE))
    		_logger.logp(Level.FINE, CLASSNAME, methodName,
    			"Query appliance for ipAddress=" + ipAddress);

    	// Needed for discoverResources
		
		_aemDB = Activator.getAemDBService(true);
		// discoverResources reads the polling interval through setPowerUnitAttributes, so it must
		// be loaded before traversal.
		_aemPollingInterval = _aemDB.getGlobalSettings().getPollingInterval();
		
		PXRDatabase pxrDatabase = null;
		if (credentials != null) {
			pxrDatabase = new PXRDatabase(ipAddress, credentials[0], credentials[1]);
		} else {
			pxrDatabase = new PXRDatabase(ipAddress, null, null);
		}
		
		try {
			PXRTree pxrTree = pxrDatabase.getPowerDistributionTree();

			PXRConnection pxrConnection = pxrDatabase.getConnection();
			// The connection is closed even when discovery or the cache update fails. However, it
			// is handed to the cache before it is closed.
			try {
				discoverResources(pxrTree.getRootNode(), gateway);
				// Saving the gateway and updating the cache happen under one lock, so readers of
				// the cache see them together.
				synchronized(PXRResourceCache.getLock()) {
					_aemDB.setResourceData(gateway);
					PXRResourceCache.updateCache(accessInfo, pxrTree, pxrDatabase, pxrConnection);
				}
				
			} finally {
				pxrConnection.close();
			}
			
			// References are resolved only after the whole tree has been traversed, because they
			// need the PowerUnit of every node to be set and saved.
			PXRNode[] powerUnitNodes = pxrTree.getPowerUnitNodes();
			for (int i = 0; i < powerUnitNodes.length; i++) {
				resolveResourceReferences(powerUnitNodes[i]);
			}

		} catch (PXRDatabaseException pdbe) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.logp(Level.WARNING, CLASSNAME, methodName,
					"PXRDatabaseException occurred,"
					+ " message=" + pdbe.getMessage()
					+ " state=" + pdbe.getState()
					+ " errorCode=" +pdbe.getErrorCode());
			}
		
			// A return code of 1 signals failure. Both database and AEM errors map to it.
			rc = 1;
		} catch (AEMException aemException) {
			_logger.logp(Level.SEVERE, CLASSNAME, methodName,
					"AEMException occurred, message=" + aemException.getMessage());		
			rc = 1;
		}

		return rc;
	}

	public static String getIpAddressFromAccessInfo(String accessInfo) {
		
		String ipAddress = "";
		
		String [] strArray = accessInfo.split("://", 2);
		if (strArray.length == 2) {
			strArray = strArray[1].split(":", 2);
			if (strArray.length == 2) {
				ipAddress = strArray[0];
			}
		}
		
		return ipAddress;
	}

    /**
	 * Recursively traverse through the hierarchy nodes and add discovered resources
	 * to the gateway.
	 * 
	 * @param currentNode Current hierarchy node.
	 * @param gateway Current discovered gateway.
     */


	private void discoverResources(PXRNode currentNode, Gateway gateway) {

		// If node is PDU or UPS node, need to:
		//   create corresponding PowerUnit
		//   store PowerUnit in current node
		//   add PhysicalSensor(s) to PowerUnit
		//   add PowerUnit as discovered resource of gateway

		if (isPDUNode(currentNode)) {
			IPDU pxrPDU = new IPDU();
			setPowerUnitAttributes(pxrPDU, currentNode, gateway);
			currentNode.setPowerUnit(pxrPDU);
			addPowerUnitSensors(pxrPDU, currentNode);
			gateway.addResource(pxrPDU);
			
		} else if (isUPSNode(currentNode)) {
			UPS pxrUPS = new UPS();
			setPowerUnitAttributes(pxrUPS, currentNode, gateway);
			currentNode.setPowerUnit(pxrUPS);
			addPowerUnitSensors(pxrUPS, currentNode);
			gateway.addResource(pxrUPS);
		}

		// Children are visited even under a node that became a power unit, so nested PDUs each
		// become their own resource.
		if (currentNode.hasChildren()) {
			PXRNode[] childNodeArray = currentNode.getChildNodes();
			for (int i = 0; i < childNodeArray.length; i++) {
				discoverResources(childNodeArray[i], gateway);
			}
		}
	}

	private void resolveResourceReferences(PXRNode currentNode) {
		
		// A PDU node references its PDU child nodes; a UPS node references
		// its PDU sibling nodes with a matching side.
		if (currentNode.isPDUNode()) {
			if (currentNode.hasChildren()) {
				PXRNode[] childNodeArray = currentNode.getChildNodes();
				for (int i = 0; i < childNodeArray.length; i++) {
					PXRNode childNode = childNodeArray[i];
					if (childNode.isPDUNode()) {
						setChildResourceReferences(currentNode, childNode);
					}
				}
			}

		} else if (currentNode.isUPSNode() && currentNode.hasSiblings()) {
			PXRNode[] siblingNodeArray = currentNode.getSiblingNodes();
			for (int i = 0; i < siblingNodeArray.length; i++) {
				PXRNode siblingNode = siblingNodeArray[i];
				if (siblingNode.isPDUNode()) {
					setSiblingResourceReferences(currentNode, siblingNode);
				}
			}
		}
    }

	// A node is treated as a PDU if:
	//   A) its metadata identifies it as a PDU,
	//   B) its name has a PDU prefix, or
	//   C) its parent is a power unit and it has children.

	private boolean isPDUNode(PXRNode currentNode) {

		// A) metadata
		if (currentNode.isPDUNode()) {
			return true;
		}

		// B) name
		if (currentNode.hasNameWithPDUPrefix()) {
			return true;
		}

		// C) ancestor
		if (currentNode.hasParent() && currentNode.getParentNode().isPowerUnitNode() && currentNode.hasChildren()) {
			return true;
		}
				
		return false;
	}

	// A node is treated as a UPS if:
	//   A) its metadata identifies it as a UPS, or
	//   B) its name has a UPS prefix.
		
	private boolean isUPSNode(PXRNode currentNode) {

		// A) metadata
		if (currentNode.isUPSNode()) {
			return true;
		}
			
		// B) name
		if (currentNode.hasNameWithUPSPrefix()) {
			
			return true;
		}
			
		return false;
	}

	private void setPowerUnitAttributes(PowerUnit powerUnit, PXRNode currentNode, Gateway gateway) {

		powerUnit.setName(currentNode.getName());
		powerUnit.setDescription(currentNode.getDescription());
		setUniqueId(powerUnit, currentNode, "");
		// From gateway
		powerUnit.setAccessState(gateway.getAccessState());
		powerUnit.setAccessURL(gateway.getAccessURL());
		powerUnit.setCommunicationState(gateway.getCommunicationState());

		// Enforce the minimum polling interval.
		if (_aemPollingInterval < PXR_DEFAULT_POLLING_INTERVAL) {
			powerUnit.setPollingInterval(PXR_DEFAULT_POLLING_INTERVAL);
		}

		// Initially assume supported.
		ResourceCapabilities powerUnitCapabilities = new ResourceCapabilities(powerUnit.getMoid());
		powerUnitCapabilities.setPowerMeteringCapable(true);
		powerUnitCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		powerUnit.setResourceCapabilities(powerUnitCapabilities);
	}

	private void addPowerUnitSensors(PowerUnit powerUnit, PXRNode currentNode) {

		// The sensor index runs from 1 and keeps counting across local and child sensors, so
		// indexes are unique within the unit.
		short sensorIndex = 1;

		// 1) Add sensors local to node.
		// 2) Add sensor(s) from child nodes.
		
		// Add local node sensor(s)
		if (currentNode.hasSpecificSideInfo()) {
			String[] uniqueSideIdArray = currentNode.getSideInfo();
			for (int i = 0; i < uniqueSideIdArray.length; i++) {
				addSensor(powerUnit, currentNode, uniqueSideIdArray[i], sensorIndex);
				sensorIndex++;
			}
			
		} else if (!currentNode.hasChildren()) {
			// No side info and no children: add a single default sensor.
			addSensor(powerUnit, currentNode, "", sensorIndex);
			return;
		}

		// check for child sensor(s) also
		if (currentNode.hasChildren()) {
			PXRNode[] children = currentNode.getChildNodes();

			for (int i = 0; i < children.length; i++) {
				String[] uniqueSideIdArray = children[i].getSideInfo();
				for (int j = 0; j < uniqueSideIdArray.length; j++) {
					addSensor(powerUnit, children[i], uniqueSideIdArray[j], sensorIndex);
					sensorIndex++;
				}
			}
		}
	}

	private void addSensor(PowerUnit powerUnit, PXRNode localNode, String sideInfo, short sensorIndex) {

		PhysicalSensor sensor = new PhysicalSensor();

		String name = localNode.getName();
		// A non-empty side names the sensor after both node and side. Otherwise power-unit nodes
		// get the generic sensor name and other nodes keep their plain name.
		if (sideInfo.length() > 0) {
			name = AemStringFetcher.getString("NAME_POWER_XPERT_SIDE", Locale.getDefault(),
				new Object[] {name, sideInfo});
			
		} else if (isPDUNode(localNode) || isUPSNode(localNode)) {
			name = AemStringFetcher.getString("NAME_POWER_XPERT_SENSOR", Locale.getDefault(),
				new Object[] {name});
		}
		sensor.setName(name);

		sensor.setDescription(AemStringFetcher.getString("DESCRIPTION_POWER_XPERT_SENSOR",
			Locale.getDefault(), new Object[] {}));
		sensor.setSensorType(PhysicalSensor.SensorType.TYPE_POWER_PRODUCTION);
		sensor.setIndex(sensorIndex);
		setUniqueId(sensor, localNode, sideInfo);
		powerUnit.addSensor(sensor);
	}

	private void setChildResourceReferences(PXRNode currentNode, PXRNode childNode) {
		
		PhysicalSensor[] sensorArray = currentNode.getPowerUnit().getSensors();
		for (int i = 0; i < sensorArray.length; i++) {
			PXRResourceId rId = new PXRResourceId(sensorArray[i].getUniqueID());
			// The sensor's unique ID carries the hierarchy ID of the node it was built from, which
			// is how a sensor is matched to its child node.
			if (rId.getHierarchyId() == childNode.getHierarchyId()) {
				// sensor belongs to the child node: reference the child's PowerUnit
				addResourceReference(sensorArray[i], childNode.getPowerUnit().getMoid());
			}
		}
	}
	
	private void setSiblingResourceReferences(PXRNode currentNode, PXRNode siblingNode) {
	
		PhysicalSensor[] sensorArray = currentNode.getPowerUnit().getSensors();
		
		for (int i = 0; i < sensorArray.length; i++) {
			PXRResourceId rId = new PXRResourceId(sensorArray[i].getUniqueID());
			String side = rId.getSide();
			// compare currentNodeSide and siblingNodeSide
			// if match, then currentNodeSensor has sibling NodeSensor as a resource reference
			String[] sideInfo = siblingNode.getSideInfo();
			for (int j = 0; j < sideInfo.length; j++) {
				// Each matching side adds the reference again, so a sibling listing the same side
				// twice is referenced twice.
				if (sideInfo[j].equals(side)) {
					addResourceReference(sensorArray[i], siblingNode.getPowerUnit().getMoid());
				}
			}
		}
	}

	private void addResourceReference(PhysicalSensor sensor, long moid) {
				
		try {
			sensor.addResourceReference(moid);
			// Every reference is saved at once. A failure is only logged, and later references are
			// still attempted.
			_aemDB.setResourceData(sensor);
			
		} catch (AEMException aemException) {
			_logger.logp(Level.SEVERE, CLASSNAME, "addResourceReference",
				"AEMException occurred, message=" + aemException.getMessage());		
		}
	}
	
	private void setUniqueId(EnergyManagedResource resource, PXRNode localNode, String sideInfo) {
		String uniqueId = PXRResourceId.buildUniqueId(
				localNode.getHierarchyId(), localNode.getHierarchyPath(), sideInfo);
		resource.setUniqueID(uniqueId);
	}
}
