/*
 * Discovers a management appliance and the power, cooling and sensor devices it manages, talking
 * to it through Axis2-generated SOAP stubs for its device and sensor services. isSupported probes
 * for the appliance's device WSDL over plain HTTP. areCredentialsValid and queryAppliance look up
 * the appliance's single root server device, and discoverAppliance builds the Gateway that
 * queryAppliance later fills with one child resource per supported device. Stubs and the root
 * device are cached in static tables keyed by the address string, so every instance shares them,
 * and the first constructor call fills the static sensor-type tables. queryAppliance casts the
 * resource it receives to Gateway, so it needs a Gateway such as the one discoverAppliance
 * returns.
 */
package com.ibm.aem.vendor.isxc.devicediscovery;

import com.apc.www.stdws.wsdl.isxcentralalarms_v1.ISXCentralAlarmsService_v1_0Stub;
import com.apc.www.stdws.wsdl.isxcentraldevices_v1.DeviceServiceFault;
import com.apc.www.stdws.wsdl.isxcentraldevices_v1.ISXCentralDeviceService_v1_0Stub;
import com.apc.www.stdws.wsdl.isxcentraldevices_v1.ISXCentralDeviceService_v1_0Stub.ISXCDevice;
import com.apc.www.stdws.wsdl.isxcentraldevices_v1.ISXCentralDeviceService_v1_0Stub.ISXCDeviceType;
import com.apc.www.stdws.wsdl.isxcentraldevices_v1.ISXCentralDeviceService_v1_0Stub.ISXCElement;
import com.apc.www.stdws.wsdl.isxcentraldevices_v1.ISXCentralDeviceService_v1_0Stub.ISXCNamedElement;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.ISXCSensor;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.SensorServiceFault;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.server.devicediscovery.common.ApplianceDiscoveryExtI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.axis2.transport.http.impl.httpclient4.HttpTransportPropertiesImpl;

/**
 * Has no instance fields; all state lives in the static tables below, so any instance can serve
 * any address.
 */
public class ApplianceISXCDiscoveryExt implements ApplianceDiscoveryExtI {

	private static final String CLASSNAME = ApplianceISXCDiscoveryExt.class.getName();

    private static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.isxc");
	
    private static final int DEFAULT_PORT = 0;
    private static final String ISXC_URL_PROTOCOL = "http://";
    private static final String ISXC_URL_PORT_STRING = ":80/";
    private static final String ISXC_URL_PUBLIC_WSDL_PATH = "wsdls/integration/services/ISXCentralDeviceService_v1_0.wsdl";
    /**
     * Namespace text that isSupported must find in the second line of the fetched WSDL.
     */
    private static final String ISXC_DEVICE_WSDL_FILE_IDENTIFIER = "http://www.apc.com/stdws/wsdl/ISXCentralDevices-v1";
    /**
     * These endpoint paths are appended directly to the raw address by the stub getters, without
     * the protocol and port prefix that constructAccessInfoForAddress adds.
     */
    private static final String ISXC_DEVICE_WSDL_ENDPOINT_URL = "/integration/services/ISXCentralDeviceService_v1_0";
    private static final String ISXC_SENSOR_WSDL_ENDPOINT_URL = "/integration/services/ISXCentralSensorService_v1_0";
    private static final String ISXC_ALARMS_WSDL_ENDPOINT_URL = "/integration/services/ISXCentralAlarmsService_v1_0";
    /**
     * Set as the machine type on every child resource created by queryAppliance.
     */
    public static final String MANUFACTURER_APC = "APC";
    /**
     * Fixed descriptions: the first goes on the Gateway, and the rest are chosen per device type
     * for child resources in queryAppliance.
     */
    private static final String ISXC_SERVER_DESCRIPTION = "APC InfraStruXure Server";
    private static final String ISXC_CRAC_ARU_DESCRIPTION = "APC Cooling Device";
    private static final String ISXC_PDU_DESCRIPTION = "APC PDU";
    private static final String ISXC_RACK_PDU_DESCRIPTION = "APC Rack PDU";
    private static final String ISXC_UPS_DESCRIPTION = "APC UPS";
    private static final String ISXC_RACK_MANAGER_DESCRIPTION = "APC Rack Manager";
    private static final String ISXC_EMU_DESCRIPTION = "APC Environmental Monitor";
    private static final String ISXC_SENSOR_POD_DESCRIPTION = "APC NetBotz Sensor Pod";
    private static final String ISXC_ATS_DESCRIPTION = "APC Transfer Switch";
    
    /**
     * Per-address stub caches for the three SOAP services, shared by all instances. Entries are
     * added on first use and never removed, and the key is the address string exactly as passed
     * in.
     */
    private static Hashtable<String, ISXCentralDeviceService_v1_0Stub> isxcDeviceSOAPStubHashtable_m = new Hashtable<String, ISXCentralDeviceService_v1_0Stub>();
    private static Hashtable<String, ISXCentralSensorService_v1_0Stub> isxcSensorSOAPStubHashtable_m = new Hashtable<String, ISXCentralSensorService_v1_0Stub>();
    private static Hashtable<String, ISXCentralAlarmsService_v1_0Stub> isxcAlarmsSOAPStubHashtable_m = new Hashtable<String, ISXCentralAlarmsService_v1_0Stub>();
    /**
     * Root server device per address, filled by getISXCDevice and cleared for an address only by
     * areCredentialsValid.
     */
    private static Hashtable<String, ISXCentralDeviceService_v1_0Stub.ISXCDevice> isxcServerHashtable_m = new Hashtable<String, ISXCentralDeviceService_v1_0Stub.ISXCDevice>();
    private static Hashtable<ISXCentralSensorService_v1_0Stub.ISXCSensorType, PhysicalSensor.SensorType> isxcToEMRPhysicalSensorTypeHashtable_m = new Hashtable<ISXCentralSensorService_v1_0Stub.ISXCSensorType, PhysicalSensor.SensorType>();

    /**
     * Maps the eight sensor types that become PhysicalSensor objects, with three current types all
     * mapping to TYPE_CURRENT. Its key set also decides which types queryAppliance requests, and
     * createPhysicalSensors drops any sensor whose type has no entry.
     */
    private static Hashtable<ISXCentralSensorService_v1_0Stub.ISXCSensorType, PhysicalSensor.SensorType> physicalSensorTypeMap_m = new Hashtable<ISXCentralSensorService_v1_0Stub.ISXCSensorType, PhysicalSensor.SensorType>();

    /**
     * A public list of 21 sensor types, filled by the first constructor call; unlike the map
     * above, it carries no PhysicalSensor type.
     */
    public static List<ISXCentralSensorService_v1_0Stub.ISXCSensorType> dataValueSensorTypeList_m = new ArrayList<ISXCentralSensorService_v1_0Stub.ISXCSensorType>();
    
    /**
     * Fills the shared static tables only while they are empty, so later instances do not append a
     * second copy of every type to the list.
     */
    public ApplianceISXCDiscoveryExt() {
    	
    	if (physicalSensorTypeMap_m.isEmpty()) {
    		physicalSensorTypeMap_m.put(ISXCentralSensorService_v1_0Stub.ISXCSensorType.AMMETER, PhysicalSensor.SensorType.TYPE_CURRENT);
        	physicalSensorTypeMap_m.put(ISXCentralSensorService_v1_0Stub.ISXCSensorType.DEW_POINT, PhysicalSensor.SensorType.TYPE_DEW_POINT);
        	physicalSensorTypeMap_m.put(ISXCentralSensorService_v1_0Stub.ISXCSensorType.EXTERNAL_HUMIDITY, PhysicalSensor.SensorType.TYPE_HUMIDITY);
        	physicalSensorTypeMap_m.put(ISXCentralSensorService_v1_0Stub.ISXCSensorType.EXTERNAL_TEMPERATURE, PhysicalSensor.SensorType.TYPE_TEMPERATURE);
        	physicalSensorTypeMap_m.put(ISXCentralSensorService_v1_0Stub.ISXCSensorType.INTEGRATED_HUMIDITY, PhysicalSensor.SensorType.TYPE_HUMIDITY);
        	physicalSensorTypeMap_m.put(ISXCentralSensorService_v1_0Stub.ISXCSensorType.INTEGRATED_TEMPERATURE, PhysicalSensor.SensorType.TYPE_TEMPERATURE);
        	physicalSensorTypeMap_m.put(ISXCentralSensorService_v1_0Stub.ISXCSensorType.NEUTRAL_CURRENT, PhysicalSensor.SensorType.TYPE_CURRENT);
        	physicalSensorTypeMap_m.put(ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTLET_CURRENT, PhysicalSensor.SensorType.TYPE_CURRENT);
    	}

    	if (dataValueSensorTypeList_m.isEmpty()) {
    		dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.BATTERY_CAPACITY);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.BATTERY_TEMPERATURE);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.COOLING_OUTPUT);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.EXTERNAL_HUMIDITY);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.EXTERNAL_TEMPERATURE);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.LOWER_INLET_TEMPERATURE);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.MIDDLE_INLET_TEMPERATURE);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.UPPER_INLET_TEMPERATURE);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.MODULE_BREAKER_CURRENT);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.MODULE_BREAKER_POWER);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.MODULE_OUTPUT_POWER);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTPUT_CURRENT);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTPUT_LOAD_WATTS);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTPUT_POWER_FACTOR);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTPUT_POWER_TOTAL_WATTS);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTPUT_POWER_WATTS);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.RETURN_AIR_HUMIDITY);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.RETURN_AIR_TEMPERATURE);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.RUN_TIME_REMAINING);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.SYSTEM_OUTPUT_POWER_TOTAL);
        	dataValueSensorTypeList_m.add(ISXCentralSensorService_v1_0Stub.ISXCSensorType.UNIT_TEMPERATURE);
    	}
    }
    
	/**
	 * Returns true only when the address serves a WSDL whose second line contains the
	 * device-service namespace. A null address, a failed or timed-out connection, a read error, or
	 * a WSDL with fewer than two lines all give false.
	 */
	public boolean isSupported(String address) {

		boolean isSupported = false;

		if (address != null) {
			//construct the wsdlURL and attempt to read it
			String wsdlUrl = constructAccessInfoForAddress(address) + ISXC_URL_PUBLIC_WSDL_PATH;


			try {
				URL clientWSDLURL = new URL(wsdlUrl);

				URLConnection urlConnection = clientWSDLURL.openConnection();
				// Only the connect phase gets the 30 second limit; no read timeout is set for the
				// readLine calls below.
				urlConnection.setConnectTimeout(30000);

				InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
				BufferedReader br = new BufferedReader(isr);

				//the second line of the WSDL holds the definitions element, which must
				//reference the ISXC devices namespace:
				//<?xml version="1.0" encoding="UTF-8"?>
				//<definitions xmlns:tns="http://www.apc.com/stdws/wsdl/ISXCentralDevices-v1"
				//xmlns:ns0="http://www.apc.com/stdws/xsd/ISXCentralDevices-v1" ...
				br.readLine();
				String line = br.readLine();

				if (line != null) {
					if (line.indexOf(ApplianceISXCDiscoveryExt.ISXC_DEVICE_WSDL_FILE_IDENTIFIER) != -1) {
						isSupported = true;
					}
				}
			}
			catch (MalformedURLException mue) {
				logger.log(Level.SEVERE, "MalformedURLException caught while trying to locate ISXC WSDL during discovery.");
			}
			catch (IOException ioe) {
				logger.log(Level.SEVERE, "IOException caught while trying to read ISXC WSDL during discovery.");
			}
		}

		return isSupported;
	}

	/**
	 * Always true for every address, so callers must supply a username and password before any
	 * SOAP call is made.
	 */
	public boolean areCredentialsRequired(String address) {
		
		return true;
	}

	/**
	 * Validates by forcing a fresh root-server lookup with the given credentials. A null address
	 * or null credentials give false without any network call.
	 */
	public boolean areCredentialsValid(String address, String[] credentials) {

		boolean isValid = false;
		
		if ((address != null) && (credentials != null)) {
			
			// Dropping the cached root device makes getISXCDevice contact the appliance; without
			// this, a server cached under earlier credentials would make any credentials look
			// valid. The cached device stub has these credentials reapplied inside
			// getISXCDeviceSOAPStub.
			isxcServerHashtable_m.remove(address);
			// Valid means the authenticated device query returned exactly one root server. A SOAP
			// fault, a remote error, or zero or several servers all count as invalid.
			if (getISXCDevice(address, credentials) != null)
				isValid = true;
		}

		return isValid;
	}

	/**
	 * Builds the Gateway for the appliance from the address alone, without contacting it, and
	 * marks it supported with an OK communication state. Its children are added later by
	 * queryAppliance.
	 */
	public EnergyManagedResource discoverAppliance(String address) {
		
    	Gateway newEMR = new Gateway();
		newEMR.setDescription(ISXC_SERVER_DESCRIPTION);
    	newEMR.setIPAddress(address);
    	newEMR.setAccessURL(constructAccessInfoForAddress(address));
    	newEMR.setAccessClass("com.ibm.aem.server.devicediscovery.common.ApplianceServiceAccessPoint");
    	newEMR.setAccessType("Appliance");
    	
    	// Capabilities are keyed by the Gateway's moid, which is read after the Gateway is
    	// constructed.
    	ResourceCapabilities resourceCapabilities = new ResourceCapabilities(newEMR.getMoid());
		resourceCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
    	newEMR.setResourceCapabilities(resourceCapabilities);

    	newEMR.setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);

		return newEMR;
	}

	/**
	 * Returns 1 when no single root server is found or its type is not the root-server type, and 0
	 * otherwise. That includes the case where a sensor fault or remote error stops the walk part
	 * way; any resources already added to the Gateway then stay on it.
	 */
	public int queryAppliance(String address, String[] credentials, EnergyManagedResource energyManagedResource) {
		
		int returnCode = 0;

		// The cast is unchecked, so passing any resource other than a Gateway throws
		// ClassCastException.
		Gateway isxcEMR = (Gateway)energyManagedResource;

		try {
			//lets build a hash table of sensors by parent ID, to ease lookup later
			//all the devices will have a unique ID, but not all devices will have
			//a sensor or just one sensor so retrieve all sensors an build the hash
			//by parentID with a list of sensors as the node

			//gather the ISXC server and verify type
			ISXCDevice isxcServer = getISXCDevice(address, credentials);
			if (isxcServer == null) {
				logger.log(Level.SEVERE, "ISXC server could not be retrieved.");
				return 1;
			}
			// This returns the cached stub with these credentials applied again, since
			// getISXCDevice above has just fetched or created it.
			ISXCentralDeviceService_v1_0Stub isxcServiceStub = getISXCDeviceSOAPStub(address, credentials);
			ISXCDeviceType iSXCDeviceType = isxcServer.getISXCDeviceType();
			
			if (iSXCDeviceType != ISXCDeviceType.INFRASTRUXURE) {
				logger.log(Level.SEVERE, "Device type incorrect for ISXC server.");
				return 1;
			}

			//pull the model and serial from the server
			isxcEMR.setSerial(isxcServer.getSerialNumber());
			// The root server's model comes from getModelNumber, while child devices below use
			// getModelName.
			isxcEMR.setModel(isxcServer.getModelNumber());
			
			// Sensors are grouped by their parent element ID, so each device below can fetch its
			// own sensors with one lookup on its element ID.
			Hashtable<String, List<ISXCSensor>> isxcSensorHashtable = new Hashtable<String, List<ISXCSensor>>();

			//get the server ID and use it to gather all devices under the server
			ISXCNamedElement isxcServerNamedElement = isxcServer.getISXCNamedElement();
			ISXCElement isxcServerElement = isxcServerNamedElement.getISXCElement();
			String isxcServerElementId = isxcServerElement.getId();
			// Only direct children of the root server are returned here. A null or empty result,
			// from a missing ID or a fault, skips everything below and leaves the Gateway without
			// children.
			ISXCDevice[] isxcDeviceArray = ApplianceISXCDiscoveryExt.getISXCChildDevices(isxcServerElementId, isxcServiceStub, isxcEMR.getName());

			if ((isxcDeviceArray != null) && (isxcDeviceArray.length > 0)) {
				
				//go ahead and gather all the sensors
				ISXCentralSensorService_v1_0Stub isxcSensorServiceStub = getISXCSensorSOAPStub(address, credentials);

				// One request pair is reused for every sensor type; each pass overwrites the type
				// and locale before sending.
				ISXCentralSensorService_v1_0Stub.GetSensorsByTypeRequestE getSensorsByTypeRequestE = new ISXCentralSensorService_v1_0Stub.GetSensorsByTypeRequestE();
				ISXCentralSensorService_v1_0Stub.GetSensorsByTypeRequest getSensorsByTypeRequest = new ISXCentralSensorService_v1_0Stub.GetSensorsByTypeRequest();
				//retrieve eligible physical sensor type keys
				Object[] keyArray = physicalSensorTypeMap_m.keySet().toArray();
				int keyArrayLength = keyArray.length;
				ISXCentralSensorService_v1_0Stub.ISXCSensorType isxcSensorType;

				//iterate through the sensor type keys
				for (int keyLoop = 0; keyLoop < keyArrayLength; keyLoop++) {

					getSensorsByTypeRequestE.setGetSensorsByTypeRequest(getSensorsByTypeRequest);
					isxcSensorType = (ISXCentralSensorService_v1_0Stub.ISXCSensorType)keyArray[keyLoop];
			        getSensorsByTypeRequest.setISXCSensorType(isxcSensorType);
			        getSensorsByTypeRequest.setLocale(Locale.getDefault().toString());

			        //gather all sensors of this type
			        ISXCSensor[] isxcSensorArray = isxcSensorServiceStub.getSensorsByType(getSensorsByTypeRequestE).getGetSensorsByTypeResponse().getArrayOfISXCSensor().getISXCSensor();

			        //if any sensors of this type were found
			        if ((isxcSensorArray != null) && (isxcSensorArray.length > 0)) {

						//iterate through the sensors in this type
						for (int loop = 0; loop < isxcSensorArray.length; loop++) {

							ISXCSensor isxcSensor = isxcSensorArray[loop];

							//retrieve the parent ID for this sensor
							String childID = isxcSensor.getParentID();
							//lookup the list of sensor IDs for the parent
							List<ISXCSensor> sensorList = isxcSensorHashtable.get(childID);

							// A list is put into the table only when it is newly created; an
							// existing list is changed in place. Example: two ammeters under
							// parent P1 and one dew point sensor under P2 give {P1: [ammeter,
							// ammeter], P2: [dew point]}.
							boolean listCreate = false;

							if (sensorList == null) {
								listCreate = true;
								sensorList = new ArrayList<ISXCSensor>();
							}

							sensorList.add(isxcSensor);

							if (listCreate)
								isxcSensorHashtable.put(childID, sensorList);
			        	}
			        }
				}
				
				////////////////////////////////	
				//begin netbotz sensor work here
				boolean isNetbotzSensorPodPresent = false;
				// Holds the devices to model after expansion: every device that is not a wall,
				// rack or enclosure device as it is, plus the sensor pods found beneath those
				// three types. The wall, rack and enclosure devices themselves are not added.
				List<ISXCDevice> isxcDeviceList = new ArrayList<ISXCDevice>();

				//for NetBotz wall, rack and enclosure devices, call GetChildDevices
				//on the device to retrieve its sensor pods
				for (int loop = 0; loop < isxcDeviceArray.length; loop++) {

					ISXCDevice isxcDevice = isxcDeviceArray[loop];
					
					ISXCDeviceType type = isxcDevice.getISXCDeviceType();
					ISXCentralDeviceService_v1_0Stub.ISXCNamedElement namedElement = isxcDevice.getISXCNamedElement();
					ISXCElement isxcElement = namedElement.getISXCElement();
					String id = isxcElement.getId();
					
					if ((type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.NETBOTZ_WALL)
							|| (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.NETBOTZ_RACK)
							|| (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.NETBOTZ_ENCLOSURE)) {
						
					   	// One extra child query is made per wall, rack or enclosure device; the
					   	// name is used only in the log message if that query fails.
					   	ISXCDevice[] netbotzSubDevices = ApplianceISXCDiscoveryExt.getISXCChildDevices(id, isxcServiceStub, namedElement.getName());
				    	
						if ((netbotzSubDevices != null) && (netbotzSubDevices.length > 0)) {
							
							//Go through the list of child devices and add all of the sensor pods
							//found to a list of ISXC devices for later creation.
							for (int deviceCount = 0; deviceCount < netbotzSubDevices.length; deviceCount++) {

								ISXCDevice netbotzDevice = netbotzSubDevices[deviceCount];

					    		// Only sensor pods are kept; other child types under these devices
					    		// are dropped.
					    		if (netbotzDevice.getISXCDeviceType() == ISXCDeviceType.SENSOR_POD) {
					    			isxcDeviceList.add(netbotzDevice);
					    			isNetbotzSensorPodPresent = true;
					    		}
					    	}
					    }
					} else {
						isxcDeviceList.add(isxcDevice);
					}
				}
				
				// The expanded list replaces the array only when at least one pod was found.
				// Example: [UPS, rack device with pods A and B] becomes [UPS, A, B]. With no pods
				// the original array stays, and the rack device then matches none of the type
				// branches below, so it yields no resource.
				if (isNetbotzSensorPodPresent) {

					isxcDeviceArray = isxcDeviceList.toArray(new ISXCDevice[0]);
					
				}
				//end netbotz sensor work here
				//////////////////////////////

				for (int isxcDeviceLoop = 0; isxcDeviceLoop < isxcDeviceArray.length; isxcDeviceLoop++) {

					ISXCentralDeviceService_v1_0Stub.ISXCDevice isxcDevice = isxcDeviceArray[isxcDeviceLoop];
					
					ISXCentralDeviceService_v1_0Stub.ISXCDeviceType type = isxcDevice.getISXCDeviceType();
					ISXCentralDeviceService_v1_0Stub.ISXCNamedElement namedElement = isxcDevice.getISXCNamedElement();
					ISXCElement isxcElement = namedElement.getISXCElement();
					String id = isxcElement.getId();

					//declare the EMR to embed in the device but do not instantiate yet, to avoid creating one when not needed
					AccessPoint isxcDeviceEMR = null;
					String imageName = null;
					String description = null;
					
					// Null when no sensor of a mapped type has this device as parent;
					// createPhysicalSensors then adds nothing.
					List<ISXCentralSensorService_v1_0Stub.ISXCSensor> probeIDList = isxcSensorHashtable.get(id);

					// The device type decides the resource class, description and image. Cooling
					// units get no physical sensors, the other handled types get their sensors
					// attached, and an unlisted type leaves isxcDeviceEMR null so the device is
					// skipped.
					if (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.AC) {

						isxcDeviceEMR = new CoolingUnit();
						description = ISXC_CRAC_ARU_DESCRIPTION;
						imageName = "apc_crac.jpg";

					} else if ((type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.POWER_DISTRIBUTION) || (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.RACK_POWER_DISTRIBUTION)) {

						isxcDeviceEMR = new IPDU();

						if (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.POWER_DISTRIBUTION) {
							description = ISXC_PDU_DESCRIPTION;
							imageName = "apc_pdu.jpg";
						} else {
							description = ISXC_RACK_PDU_DESCRIPTION;
							imageName = "apc_rack_pdu.jpg";
						}

						// The cast needs IPDU to be a SensorNode, and the same holds for UPS and
						// MeteringUnit below.
						createPhysicalSensors((SensorNode)isxcDeviceEMR, probeIDList);

					} else if ((type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.UPS) || (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.RACK_MANAGER)) {
						
						isxcDeviceEMR = new UPS();

						if (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.UPS) {
							description = ISXC_UPS_DESCRIPTION;
							imageName = "apc_ups.jpg";
						} else {
							description = ISXC_RACK_MANAGER_DESCRIPTION;
							imageName = "apc_rack_manager.jpg";
						}

						createPhysicalSensors((SensorNode)isxcDeviceEMR, probeIDList);

					} else if ((type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.ENVIRONMENT) || (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.SENSOR_POD) || (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.TRANSFER_SWITCH)) {
						// Environment monitors, sensor pods and transfer switches all share
						// MeteringUnit and additionally have their polling data displayed.
						isxcDeviceEMR = new MeteringUnit();

						if (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.ENVIRONMENT) {
							description = ISXC_EMU_DESCRIPTION;
							imageName = "apc_emu.jpg";
						} else if (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.SENSOR_POD) {
							description = ISXC_SENSOR_POD_DESCRIPTION;
							imageName = "apc_netbotz.jpg";
						} else if (type == ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.TRANSFER_SWITCH) {
							description = ISXC_ATS_DESCRIPTION;
							imageName = "apc_ats.jpg";
						}
						
						createPhysicalSensors((SensorNode)isxcDeviceEMR, probeIDList);

						((MeteringUnit)isxcDeviceEMR).setDisplayPollingData(true);
					}

					if (isxcDeviceEMR != null) {

						isxcDeviceEMR.setName(namedElement.getName());
			    		isxcDeviceEMR.setDescription(description);
			    		// The appliance element ID becomes the unique ID; it is the same value
			    		// used above to look up this device's sensors.
			    		isxcDeviceEMR.setUniqueID(id);

			    		String modelNumber = isxcDevice.getModelName();
			    		String serialNumber = isxcDevice.getSerialNumber();

				    	isxcDeviceEMR.setModel(modelNumber);
				    	isxcDeviceEMR.setSerial(serialNumber);
				    	// Each child gets an access URL built from its own IP address rather than
				    	// the appliance's; a null device address gives a null URL.
				    	isxcDeviceEMR.setAccessURL(constructAccessInfoForAddress(isxcDevice.getIpAddress()));
				    	// Access and communication state are copied from the Gateway, so children
				    	// start in whatever state the Gateway holds at this point.
				    	isxcDeviceEMR.setAccessState(isxcEMR.getAccessState());
				    	isxcDeviceEMR.setAccessType(isxcEMR.getAccessType());
				    	isxcDeviceEMR.setCommunicationState(isxcEMR.getCommunicationState());
				    	isxcDeviceEMR.setMachineType(MANUFACTURER_APC);
				    	
				    	// Every created child, cooling units included, is marked supported and
				    	// power-metering capable.
				    	ResourceCapabilities iPDUResourceCapabilities = new ResourceCapabilities(isxcDeviceEMR.getMoid());
				    	iPDUResourceCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
				    	iPDUResourceCapabilities.setPowerMeteringCapable(true);//when we create the EMR, we are creating a metering capable resource
				    	isxcDeviceEMR.setResourceCapabilities(iPDUResourceCapabilities);

				    	ImageReference imageReference = new ImageReference();
						imageReference.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
						imageReference.setBundleID("com.ibm.aem.vendor");
						// The image is read from the vendor bundle, for example
						// /resources/isxc/apc_ups.jpg for a UPS. Each handled branch sets
						// imageName, so it is never null here.
						imageReference.setFilePath("/resources/isxc/" + imageName);
						isxcDeviceEMR.addImageReference(imageReference);

						// The child is attached to the Gateway before polling is switched on.
						isxcEMR.addResource(isxcDeviceEMR);
						
						isxcDeviceEMR.setPollingActive(true);
					}
				}
			}
		}
		catch (SensorServiceFault ssf) {
			logger.log(Level.SEVERE, "SensorServiceFault caught during lite-query while trying to gather ISXC child devices: " + ssf.toString() + ".");
		}
		catch (RemoteException re) {
			logger.log(Level.SEVERE, "RemoteException caught during lite-query while trying to gather ISXC child devices: " + re.toString() + ".");
		}

		return returnCode;
	}
	
	/**
	 * Returns the cached device-service stub for this address, or creates and caches one. Unlike
	 * the sensor and alarms getters, it reapplies non-null credentials to a cached stub, so a
	 * later call with new credentials replaces the earlier Basic authentication. Returns null when
	 * the stub constructor raises an AxisFault, and in that case nothing is cached.
	 */
	public static ISXCentralDeviceService_v1_0Stub getISXCDeviceSOAPStub(String applianceIPAddress, String[] credentials) {

		ISXCentralDeviceService_v1_0Stub returnStub = null;
		
		returnStub = isxcDeviceSOAPStubHashtable_m.get(applianceIPAddress);
		
		if (returnStub == null) {
			String endPoint = applianceIPAddress + ISXC_DEVICE_WSDL_ENDPOINT_URL;

			try {
				// Create a new instance of the generated service stub
				returnStub = new ISXCentralDeviceService_v1_0Stub(endPoint);
				// The stub is cached before authentication is set. Creating it needs a credentials
				// array with the username and password at indexes 0 and 1, because
				// addAuthenticationToOptions reads both.
				isxcDeviceSOAPStubHashtable_m.put(applianceIPAddress, returnStub);
				// Get the client Options and add the required username/password credentials
				Options options = returnStub._getServiceClient().getOptions();
				addAuthenticationToOptions(options, credentials);
			} catch (AxisFault af) {
				logger.log(Level.SEVERE, "AxisFault caught while trying to instantiate ISXC device SOAP stub: " + af.toString() + ".");
			}
		} else if (credentials != null) {
			// Apply the current username/password credentials to the cached stub
			addAuthenticationToOptions(returnStub._getServiceClient().getOptions(), credentials);
		}
		
		return returnStub;
	}
	
	/**
	 * Caches per address like the device getter, but a cached stub is returned as it is, keeping
	 * the credentials it was created with. After a successful first call for an address, the
	 * credentials argument only matters if creation is tried again.
	 */
	public static ISXCentralSensorService_v1_0Stub getISXCSensorSOAPStub(String applianceIPAddress, String[] credentials) {

		ISXCentralSensorService_v1_0Stub returnStub = null;
		
		returnStub = isxcSensorSOAPStubHashtable_m.get(applianceIPAddress);
		
		if (returnStub == null) {
			String endPoint = applianceIPAddress + ISXC_SENSOR_WSDL_ENDPOINT_URL;

			try {
				// Create a new instance of the generated service stub
				returnStub = new ISXCentralSensorService_v1_0Stub(endPoint);
				isxcSensorSOAPStubHashtable_m.put(applianceIPAddress, returnStub);
				// Get the client Options and add the required username/password credentials
				Options options = returnStub._getServiceClient().getOptions();
				addAuthenticationToOptions(options, credentials);
			} catch (AxisFault af) {
				logger.log(Level.SEVERE, "AxisFault caught while trying to instantiate ISXC sensor SOAP stub: " + af.toString() + ".");
			}
		}
		
		return returnStub;
	}

	/**
	 * Same per-address caching as the sensor getter: credentials are applied only when the stub is
	 * created, and an AxisFault gives null with nothing cached.
	 */
	public static ISXCentralAlarmsService_v1_0Stub getISXCAlarmsSOAPStub(String applianceIPAddress, String[] credentials) {

		ISXCentralAlarmsService_v1_0Stub returnStub = null;
		
		returnStub = isxcAlarmsSOAPStubHashtable_m.get(applianceIPAddress);
		
		if (returnStub == null) {
			String endPoint = applianceIPAddress + ISXC_ALARMS_WSDL_ENDPOINT_URL;

			try {
				// Create a new instance of the generated service stub
				returnStub = new ISXCentralAlarmsService_v1_0Stub(endPoint);
				isxcAlarmsSOAPStubHashtable_m.put(applianceIPAddress, returnStub);
				// Get the client Options and add the required username/password credentials
				Options options = returnStub._getServiceClient().getOptions();
				addAuthenticationToOptions(options, credentials);
			} catch (AxisFault af) {
				logger.log(Level.SEVERE, "AxisFault caught while trying to instantiate ISXC alarms SOAP stub: " + af.toString() + ".");
			}
		}
		
		return returnStub;
	}

	/**
	 * Returns the appliance's root server device, either from the cache or by asking the device
	 * service for all devices of the root-server type. Only a reply with exactly one device is
	 * accepted and cached; zero or several devices, or a fault, give null and leave the cache
	 * empty, so the next call asks again.
	 */
	private ISXCentralDeviceService_v1_0Stub.ISXCDevice getISXCDevice(String ipAddress, String[] credentials) {

		ISXCentralDeviceService_v1_0Stub.ISXCDevice isxcServer = null;

		//retrieve the cached ISXC server based on the IP address
		isxcServer = isxcServerHashtable_m.get(ipAddress);

		if (isxcServer == null) {
			//if not already cached, retrieve ISXC server by IP address
			//get the SOAP Stub
			ISXCentralDeviceService_v1_0Stub isxcServiceStub = getISXCDeviceSOAPStub(ipAddress, credentials);

			try {
				//get the devices by type; type should be INFRASTRUXURE for the ISXC server
				ISXCentralDeviceService_v1_0Stub.GetDevicesByTypeRequestE getMyDevicesByTypeRequestE = new ISXCentralDeviceService_v1_0Stub.GetDevicesByTypeRequestE();
				ISXCentralDeviceService_v1_0Stub.GetDevicesByTypeRequest getMyDevicesByTypeRequest = new ISXCentralDeviceService_v1_0Stub.GetDevicesByTypeRequest();

				getMyDevicesByTypeRequest.setISXCDeviceType(ISXCentralDeviceService_v1_0Stub.ISXCDeviceType.INFRASTRUXURE);
				getMyDevicesByTypeRequest.setLocale(Locale.getDefault().toString());

				getMyDevicesByTypeRequestE.setGetDevicesByTypeRequest(getMyDevicesByTypeRequest);

				//retrieve the devices as an array
			    ISXCDevice[] isxcDeviceArray = isxcServiceStub.getDevicesByType(getMyDevicesByTypeRequestE).getGetDevicesByTypeResponse().getArrayOfISXCDevice().getISXCDevice();

				//if exactly one device was returned
				if ((isxcDeviceArray != null) && (isxcDeviceArray.length == 1)) {

					//retrieve the array element as the ISXC server and cache the server
					//under the IP address
				    isxcServer = isxcDeviceArray[0];

				    isxcServerHashtable_m.put(ipAddress, isxcServer);
				}
			}
			catch (DeviceServiceFault dsf) {
				logger.log(Level.SEVERE, "DeviceServiceFault caught while trying to retrieve root ISXC server: " + dsf.toString() + ".");
			}
			catch (RemoteException re) {
				logger.log(Level.SEVERE, "RemoteException caught while trying to retrieve root ISXC server: " + re.toString() + ".");
			}
		}

		return isxcServer;
	}

	/**
	 * Asks the device service for the direct children of the element with parentID. Null is
	 * returned for a null stub or ID and when a fault is raised, and callers treat that like an
	 * empty result. deviceName is used only in the log text.
	 */
	private static ISXCDevice[] getISXCChildDevices(String parentID, ISXCentralDeviceService_v1_0Stub isxcServiceStub, String deviceName) {

		ISXCDevice[] returnDeviceArray = null;

		//if a service stub was passed in and the parentID is non null
		if ((isxcServiceStub != null) && (parentID != null)) {

			try {
				//create the request and add the parent ID
				ISXCentralDeviceService_v1_0Stub.GetChildDevicesRequestE myGetChildDevicesRequestE = new ISXCentralDeviceService_v1_0Stub.GetChildDevicesRequestE();
				ISXCentralDeviceService_v1_0Stub.GetChildDevicesRequest myGetChildDevicesRequest = new ISXCentralDeviceService_v1_0Stub.GetChildDevicesRequest();

				myGetChildDevicesRequest.setISXCElementID(parentID);
				myGetChildDevicesRequest.setLocale(Locale.getDefault().toString());

				myGetChildDevicesRequestE.setGetChildDevicesRequest(myGetChildDevicesRequest);

				//retrieve the children and place them in an array
				returnDeviceArray = isxcServiceStub.getChildDevices(myGetChildDevicesRequestE).getGetChildDevicesResponse().getArrayOfISXCDevice().getISXCDevice();
			}
			catch (DeviceServiceFault dsf) {
				logger.log(Level.SEVERE, "DeviceServiceFault caught while trying to retrieve ISXC child devices for EMR: " + deviceName + ".");
			}
			catch (RemoteException re) {
				logger.log(Level.SEVERE, "RemoteException caught while trying to retrieve ISXC child devices for EMR: " + deviceName + ".");
			}
		}
		
		return returnDeviceArray;
	}

	/**
	 * Sets Basic as the only allowed scheme, with credentials[0] as username and credentials[1] as
	 * password, and stores the authenticator under the AUTHENTICATE property, replacing any set
	 * earlier on these options. The array must have at least two elements.
	 */
	private static void addAuthenticationToOptions(Options options, String[] credentials)
	{
		//User Name and Password need to be an Apache Authenticator in the properties part of the request
		HttpTransportPropertiesImpl.Authenticator basicAuthentication = new HttpTransportPropertiesImpl.Authenticator();
		List<String> authSchemes= new ArrayList<String>();
		authSchemes.add(HttpTransportPropertiesImpl.Authenticator.BASIC);
		basicAuthentication.setAuthSchemes(authSchemes);
		basicAuthentication.setUsername(credentials[0]);
		basicAuthentication.setPassword(credentials[1]);
		options.setProperty(HTTPConstants.AUTHENTICATE, basicAuthentication);
		
	    return;
	}
	
    /**
     * Adds one PhysicalSensor per sensor whose type has a mapping and skips the rest. A sensor
     * already on the node with the same unique ID is reused with its existing name, type and
     * description instead of being rebuilt.
     */
    private void createPhysicalSensors(SensorNode sensorNode, List<ISXCentralSensorService_v1_0Stub.ISXCSensor> sensorList) {
    	
    	if ((sensorList != null) && (sensorList.size() > 0)) {
    	
			for (int loop = 0; loop < sensorList.size(); loop++) {

				ISXCentralSensorService_v1_0Stub.ISXCSensor isxcSensor = sensorList.get(loop);
				ISXCentralSensorService_v1_0Stub.ISXCSensorType isxcSensorType = isxcSensor.getISXCSensorType();
				PhysicalSensor.SensorType physicalSensorType = physicalSensorTypeMap_m.get(isxcSensorType);

				if (physicalSensorType != null) {
					
					ISXCentralSensorService_v1_0Stub.ISXCNamedElement namedElement = isxcSensor.getISXCNamedElement();
					String id = namedElement.getISXCElement().getId();
					String name = namedElement.getName();
					
					PhysicalSensor physicalSensor = null;
					PhysicalSensor[] physicalSensorArray = sensorNode.getSensors();
					
					if ((physicalSensorArray != null) && (physicalSensorArray.length > 0)) {
						
						// Stops at the first match, because the loop condition also tests
						// physicalSensor.
						for (int sensorCondition = 0; (physicalSensor == null) && (sensorCondition < physicalSensorArray.length); sensorCondition++) {
							
							PhysicalSensor tempPhysicalSensor = physicalSensorArray[sensorCondition];
							String tempID = tempPhysicalSensor.getUniqueID();
							
							if (tempID.equals(id))
								physicalSensor = tempPhysicalSensor;
						}
						
					}

					if (physicalSensor == null) {
						physicalSensor = new PhysicalSensor();
		    			physicalSensor.setUniqueID(id);
		    			physicalSensor.setName(name);
		    			physicalSensor.setSensorType(physicalSensorType);
		    			// The description is the sensor type's value text as the service reports
		    			// it.
		    			physicalSensor.setDescription(isxcSensorType.getValue());
					}
	    			
	    			// The same object goes to removeSensor and then addSensor, both for a sensor
	    			// matched on the node and for a newly built one.
	    			sensorNode.removeSensor(physicalSensor);
	    			sensorNode.addSensor(physicalSensor);
				}
			}
    	}
    }
    
    private static String constructAccessInfoForAddress(String ipAddress) {

    	String accessURL = null;

    	if (ipAddress != null)
    		accessURL = ISXC_URL_PROTOCOL + ipAddress + ISXC_URL_PORT_STRING;

	    return accessURL;
    }
}
