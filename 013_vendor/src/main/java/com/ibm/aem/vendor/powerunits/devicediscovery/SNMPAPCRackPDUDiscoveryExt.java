/*
 * Runs SNMP discovery of a rack power unit in two rounds, tracked by discoveryState.
 * getDiscoveryInfo hands the caller the OIDs to query for the current round, and
 * processInitialDiscoveryData (or setEMR) must supply the IPDU before any response is processed.
 * The first response carries firmware, serial, model, outlet count and object name; firmware and
 * model are checked, then the state moves to QueryOutlets so the next getDiscoveryInfo asks for a
 * max load and a name per outlet. The second response turns those into one outlet group holding
 * one outlet each. pdu, numOutlets and discoveryState carry over between these calls on the same
 * instance.
 */
package com.ibm.aem.vendor.powerunits.devicediscovery;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* Utility for performing an introspective sampling of configured objects for the SNMP APC Rack PDU. 
**/
public class SNMPAPCRackPDUDiscoveryExt implements SNMPDiscoveryExtI {

	// The default port for APC devices
	private static final int DEFAULT_PORT = 161;
	
	/**
	 * Used as the class argument of the logger's entering and exiting calls.
	 */
	private static final String CLASSNAME = SNMPAPCRackPDUDiscoveryExt.class.getName();
	private static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.powerunits");

	/**
	 * Per-outlet OIDs are SYSTEM_OID, then a suffix, then the 1-based outlet number; for outlet 3
	 * the max load OID becomes "1.3.6.1.4.1.318.1.1.12.2.1.8.1.3.3".
	 */
	private static final String SYSTEM_OID = "1.3.6.1.4.1.318.1";
	private static final String OUTLET_INDEX_OID = ".1.12.2.1.8.1.1.";
	private static final String OUTLET_MAXLOAD_OID = ".1.12.2.1.8.1.3.";
	private static final String OUTLET_NAME_OID = ".1.12.3.5.1.1.2.";
	
	/**
	 * Created by processInitialDiscoveryData or given through setEMR; processResponseData returns
	 * 2 while it is still null.
	 */
	private IPDU pdu = null;
	/**
	 * Stays -1 until the first response is read; afterwards it sizes the outlet request and the
	 * outlet loop.
	 */
	private int numOutlets = -1;
	/**
	 * Number of OIDs asked for per outlet; getDiscoveryInfo and the outlet loop in
	 * processResponseData both stride through their arrays by this value, so it must match the two
	 * OIDs written per outlet.
	 */
	private int outletOidCount = 2;
	private SNMPDiscoveryInfo discoveryInfo = null;
	private QueryStatus discoveryState = QueryStatus.FirstQuery;
	
	
	// Define a set of data that can be used to identify the device.
	private static final String MANUFACTURER = "APC";
	private static final String PDU_DESCRIPTION = "APC Rack PDU";
	/**
	 * processResponseData reads bindings 1 to 5 in exactly this order, so entries cannot be
	 * reordered or inserted without changing that code.
	 */
	private static final String[] firstQueryOIDs = new String[] {
		"1.3.6.1.4.1.318.1.1.12.1.3.0",  // Firmware version
		"1.3.6.1.4.1.318.1.1.12.1.6.0",  // Serial number 
		"1.3.6.1.4.1.318.1.1.12.1.5.0",  // Model
		"1.3.6.1.4.1.318.1.1.12.3.1.5.0",// number of outlet groups
		"1.3.6.1.4.1.318.1.1.12.1.1.0",  // get the name of the pdu object
	};
	
	/**
	 * Checked with contains, which uses String.equals, so the reported model must match an entry
	 * exactly, including case.
	 */
	private static final ArrayList<String> supportedModels = new ArrayList<String>();
	// fill in the supported models list
	static {
		supportedModels.add("AP7800");supportedModels.add("AP7801");supportedModels.add("AP7802");
		supportedModels.add("AP7830");supportedModels.add("AP7831");supportedModels.add("AP7832");
		supportedModels.add("AP7811");supportedModels.add("AP7840");supportedModels.add("AP7841");
		supportedModels.add("AP7862");supportedModels.add("AP7863");supportedModels.add("AP7864");
		supportedModels.add("AP7866");supportedModels.add("AP7866A");supportedModels.add("AP7867A");
		supportedModels.add("AP7868");supportedModels.add("AP7869");supportedModels.add("AP7892");
		supportedModels.add("AP7893");supportedModels.add("AP7894");supportedModels.add("AP7898");
		supportedModels.add("AP7899");supportedModels.add("AP7820");supportedModels.add("AP7821");
		supportedModels.add("AP7850");supportedModels.add("AP7900");supportedModels.add("AP7901");
		supportedModels.add("AP7902");supportedModels.add("AP7930");supportedModels.add("AP7931");
		supportedModels.add("AP7932");supportedModels.add("AP7911");supportedModels.add("AP7940");
		supportedModels.add("AP7941");supportedModels.add("AP7960");supportedModels.add("AP7961");
		supportedModels.add("AP7968");supportedModels.add("AP7990");supportedModels.add("AP7991");
		supportedModels.add("AP7998");supportedModels.add("AP7920");supportedModels.add("AP7921");
		supportedModels.add("AP7530");supportedModels.add("AP7532");supportedModels.add("AP9551");
		supportedModels.add("AP9560");supportedModels.add("AP9562");supportedModels.add("AP9563");
		supportedModels.add("AP9564");supportedModels.add("AP9567");supportedModels.add("AP7580");
		supportedModels.add("AP7583");supportedModels.add("AP7540");supportedModels.add("AP7541");
		supportedModels.add("AP7581");supportedModels.add("AP7582");supportedModels.add("AP7584");
		supportedModels.add("AP9566");supportedModels.add("AP9570");supportedModels.add("AP9571");
		supportedModels.add("AP7516");supportedModels.add("AP7562");supportedModels.add("AP7563");
		supportedModels.add("AP7564");supportedModels.add("AP7567");supportedModels.add("AP7568");
		supportedModels.add("AP7569");supportedModels.add("AP7592");supportedModels.add("AP7598");
		supportedModels.add("AP7599");supportedModels.add("AP7552");supportedModels.add("AP9559");
		supportedModels.add("AP9565");supportedModels.add("AP9568");supportedModels.add("AP9572");
		supportedModels.add("AP7557NA");
	}
	
	/**
	 * Covers only part of the supported models; a model missing here still gets outlet groups but
	 * no configure-device image.
	 */
	private static HashMap<String, String> imagePath = new HashMap<String, String>();
	static {
	    imagePath.put("AP7800", "/resources/powerunits/APC_AP7800.jpg");
	    imagePath.put("AP7801", "/resources/powerunits/APC_AP7801.jpg");
	    imagePath.put("AP7802", "/resources/powerunits/APC_AP7802.jpg");
		imagePath.put("AP7830", "/resources/powerunits/APC_AP7830.jpg");
	    imagePath.put("AP7831", "/resources/powerunits/APC_AP7831.jpg");
	    imagePath.put("AP7832", "/resources/powerunits/APC_AP7832.jpg");
	    
	    imagePath.put("AP7811", "/resources/powerunits/APC_AP7811.jpg");
	    imagePath.put("AP7840", "/resources/powerunits/APC_AP7840.jpg");
	    imagePath.put("AP7841", "/resources/powerunits/APC_AP7841.jpg");
	    imagePath.put("AP7862", "/resources/powerunits/APC_AP7862.jpg");
	    
	    imagePath.put("AP7863", "/resources/powerunits/APC_AP7863.jpg");
	    imagePath.put("AP7864", "/resources/powerunits/APC_AP7864.jpg");
	    imagePath.put("AP7866", "/resources/powerunits/APC_AP7866.jpg");
	    imagePath.put("AP7866A", "/resources/powerunits/APC_AP7866A.jpg");
	    imagePath.put("AP7867A", "/resources/powerunits/APC_AP7867.jpg");
	    
	    imagePath.put("AP7868", "/resources/powerunits/APC_AP7868.jpg");
	    imagePath.put("AP7869", "/resources/powerunits/APC_AP7869.jpg");
	    imagePath.put("AP7892", "/resources/powerunits/APC_AP7892.jpg");
	    imagePath.put("AP7893", "/resources/powerunits/APC_AP7893.jpg");
	    imagePath.put("AP7894", "/resources/powerunits/APC_AP7894.jpg");
	    
	    imagePath.put("AP7898", "/resources/powerunits/APC_AP7898.jpg");
	    imagePath.put("AP7899", "/resources/powerunits/APC_AP7899.jpg");
	    imagePath.put("AP7820", "/resources/powerunits/APC_AP7820.jpg");
	    imagePath.put("AP7821", "/resources/powerunits/APC_AP7821.jpg");
	    imagePath.put("AP7850", "/resources/powerunits/APC_AP7850.jpg");
	}
	
	// Enum containing the different states. FirstQuery obtains the general identification information about the PDU
	// while QueryOutlet takes care of the information about the outlets.
	private enum QueryStatus {FirstQuery, QueryOutlets};
	
	public SNMPDiscoveryInfo getDiscoveryInfo() {
		// One SNMPDiscoveryInfo is kept and reused; each call only replaces its OID list for the
		// current state.
		if ( discoveryInfo == null ) {
			discoveryInfo = new SNMPDiscoveryInfo();
		}
		if( discoveryState==QueryStatus.FirstQuery){
			logger.log(Level.FINE, "Performing the first query. Obtain general information.");
			discoveryInfo.setDiscoveryOIDs(firstQueryOIDs);
		}
		else if( discoveryState==QueryStatus.QueryOutlets) {
			// Two OIDs per outlet, max load then name; with numOutlets 2 the array is [maxload.1,
			// name.1, maxload.2, name.2].
			String[] discoveryOIDs = new String[numOutlets * outletOidCount];
			for( int i = 0; i < numOutlets; i++){
				discoveryOIDs[outletOidCount * i] = SYSTEM_OID + OUTLET_MAXLOAD_OID + (i+1);
				discoveryOIDs[outletOidCount * i + 1] = SYSTEM_OID + OUTLET_NAME_OID + (i+1);
			}
			discoveryInfo.setDiscoveryOIDs(discoveryOIDs);	
		}
		return discoveryInfo;
	}

	public int getPort(String typeID) {
			// typeID is ignored; every caller, including the URL building below, gets 161.
			return DEFAULT_PORT;
	}	

	public EnergyManagedResource processInitialDiscoveryData(
			SNMPAddressBlock[] address, SNMPDeviceData device) {
		
		// Each call starts a fresh IPDU, replacing any resource set earlier by setEMR or a
		// previous call.
		pdu = new IPDU();
		
		// Get the system name of the device. If there isn't any, use the IP address instead.
		String systemName = device.getSystemSubTree().getSysName();
		// An empty or missing sysName falls back to the IP address; the name is later replaced by
		// the object name from the first response.
		if( systemName==null || systemName.length()==0)
			systemName = device.getIpAddress();			
		logger.log(Level.FINER, "APC SNMP Device System NamesysName: " + systemName);
		
		pdu.setName(systemName);
		pdu.setManufacturer(MANUFACTURER);
		pdu.setDescription(PDU_DESCRIPTION);
		
		pdu.setAccessType("SNMP");
		pdu.setAccessClass("com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint");
		pdu.setAccessURL("snmp://" + device.getIpAddress() + ":"+ getPort(""));
		pdu.setURL("http://" + device.getIpAddress() + ":" + getPort(""));
		
		// Polling stays off until discovery finishes with a supported device, where it is switched
		// back on.
		pdu.togglePollingDuringDiscovery(false);
		logger.exiting(CLASSNAME, "processInitialDiscoveryData");
		return pdu;
	}

	// Returns 0 when discovery is finished, 1 when another query is needed and 2 on failure.
	public int processResponseData(SNMPPDU response) {
		logger.entering(CLASSNAME, "processResponseData");
		
		// All three guards return 2, the failure code, before discoveryState is looked at, so a
		// bad response leaves the state unchanged.
		if( pdu == null ){
			logger.log(Level.SEVERE, "There's no EMR set.");
			return 2;
		}
		if(response==null) {
			logger.log(Level.SEVERE, "Null response as parameter.");
			return 2;
		}
		if(response.GetVblCount()<=0){
			logger.log(Level.SEVERE, "Invalid response as parameter.");
			return 2;
		}
		if( discoveryState ==QueryStatus.FirstQuery){
			String firmwareVersion;
			String serial;
			String model;
			String objectName;
			// Variable bindings are numbered from 1 here, matching the order of firstQueryOIDs.
			int vblIndex = 1;
			
			firmwareVersion = response.GetVblString(vblIndex++);
			serial = response.GetVblString(vblIndex++);
			model = response.GetVblString(vblIndex++);
			numOutlets = response.GetVblInt(vblIndex++);
			objectName = response.GetVblString(vblIndex++);
			
			// check if the firmware version is right
			if(!supportedFirmware(firmwareVersion)){
		    	logger.log(Level.SEVERE, "This device " + pdu.getName() + "is not supported (outdated firmware)");
		    	ResourceCapabilities resCap = null;
		    	resCap = new ResourceCapabilities(pdu.getMoid());
		        resCap.setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
		        pdu.setResourceCapabilities(resCap);

		    	AemDBServiceI store = DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);
		    	EventData event = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_UPGRADABLE", pdu.getMoid());
		    	event.setMoid(pdu.getMoid());
		    	event.setTextSubstitutionVariables(new String[]{pdu.getName(), firmwareVersion, model});
		    	        		    	
		    	store.addEventData(event);
		        return 0;
			}
			
			// check if supported device
			if(!supportedModels.contains(model)){
		    	logger.log(Level.SEVERE, "This device " + pdu.getName() + "is not supported (unkown model)");
		    	ResourceCapabilities resCap = null;
		    	resCap = new ResourceCapabilities(pdu.getMoid());
		        resCap.setSupportLevel(ResourceCapabilities.SupportLevel.NO_SUPPORT);
		        pdu.setResourceCapabilities(resCap);
		    	
		    	AemDBServiceI store = DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);
		    	EventData event = EventDataDefaults.getEventData("EVENT_DEVICE_UNSUPPORTED", pdu.getMoid());
		    	event.setMoid(pdu.getMoid());
		    	event.setTextSubstitutionVariables(new String[]{pdu.getName(), model });
		    	store.addEventData(event);
		    	return 0;
			}
			
			pdu.setSerial(serial);
			pdu.setModel(model);
			pdu.setSoftwareVersion(firmwareVersion);
			// The object name from the device replaces the sysName or IP address set in
			// processInitialDiscoveryData.
			pdu.setName(objectName);
			
			// Change the state of the query process. 
			discoveryState = QueryStatus.QueryOutlets;
			logger.exiting(CLASSNAME, "processResponseData");
			// With no outlets reported there is nothing for a second round, so the device is
			// finished as supported and metering-capable right away.
			if(numOutlets<=0) {
				pdu.togglePollingDuringDiscovery(true);
				
				// Set the device's capabilities for power metering.
				ResourceCapabilities resCap = null;
				resCap = new ResourceCapabilities(pdu.getMoid());
		        resCap.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		        resCap.setPowerMeteringCapable(true);
		        pdu.setResourceCapabilities(resCap);
		        
				return 0;
			}
			else 
				return 1;
		}
		else{
			// Second round: the response holds the bindings requested by getDiscoveryInfo in
			// QueryOutlets state.
			logger.log(Level.FINE, "APC outlet query.");
			ImageReference img = new ImageReference();
			img.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
			// Looked up by the model stored after the first round.
			if( imagePath.containsKey(pdu.getModel()) ){
				img.setBundleID("com.ibm.aem.vendor");
				img.setFilePath(imagePath.get(pdu.getModel()));
				pdu.addImageReference(img);
			}
			
			for( int i = 0; i < numOutlets; i++){
				int base = outletOidCount * i;
				PowerUnitOutletGroup group = new PowerUnitOutletGroup();
				PowerUnitOutlet outlet = new PowerUnitOutlet();
				logger.log(Level.FINEST, "SNMPAPCRackPDUDiscoveryExt.processResponseData(): Setting power outlet group: " + group);
				logger.log(Level.FINEST, "SNMPAPCRackPDUDiscoveryExt.processResponseData(): Setting power outlet: " + outlet);				
				
				// vblIndex is incremented before each read, so outlet i reads binding 2i+1 as max
				// load and 2i+2 as name; for i=1 that is bindings 3 and 4, the 1-based positions
				// of maxload.2 and name.2.
				int vblIndex = base;
				group.setIndex( (short) (i+1));
				vblIndex++;
				group.setAmperageCapacity(response.GetVblInt(vblIndex));
				vblIndex++;
				String outletName = response.GetVblString(vblIndex);
				// Group name and description come from the localized "OUTLET_GROUP" string with
				// the outlet number, while the name read from the device goes on the outlet.
				group.setName(AemStringFetcher.getString("OUTLET_GROUP", Locale.getDefault(), new Object[] {i+1}));
				group.setDescription(AemStringFetcher.getString("OUTLET_GROUP", Locale.getDefault(), new Object[] {i+1}));
				// The group and its single outlet share the same ID, for example "J1" for the
				// first outlet.
				group.setUniqueID("J" + String.valueOf(i+1));
				
				outlet.setIndex( (short) (i+1));
				outlet.setName(outletName);
				outlet.setUniqueID("J" + String.valueOf(i+1));
				group.addOutlet(outlet);
				logger.log(Level.FINEST, "SNMPAPCRackPDUDiscoveryExt.processResponseData(): Add power outlet group: " + group);
				pdu.addOutletGroup(group);
			}
			// Re-enables the polling that processInitialDiscoveryData turned off.
			pdu.togglePollingDuringDiscovery(true);
			logger.exiting(CLASSNAME, "processResponseData");
			
			// Set the device's capabilities for power metering.
			ResourceCapabilities resCap = null;
			resCap = new ResourceCapabilities(pdu.getMoid());
	        resCap.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
	        resCap.setPowerMeteringCapable(true);
	        pdu.setResourceCapabilities(resCap);
	        
	        
			return 0;
		}	
	}
	
	// Returns true if the firmware of the PDU is supported, otherwise false
	private boolean supportedFirmware(String firmware){
		// Expects the first dot-separated token to be "v" followed by digits: "v3.5.7" gives token
		// "v3", splitting on "v" gives ["", "3"], so version 3 passes, while "v2..." fails. A
		// token without that form makes the indexing or parseInt throw, and the exception leaves
		// processResponseData.
		String[] firmwareTokens = firmware.split("\\.");
		logger.log(Level.FINEST, "SNMPAPCRackPDUDiscoveryExt.supportedFirmware(): " + firmwareTokens[0]);
		int firmwareVers = Integer.parseInt(firmwareTokens[0].split("v")[1]);
		logger.log(Level.FINEST, "SNMPAPCRackPDUDiscoveryExt.supportedFirmware(): " + firmwareVers);
		if(firmwareVers<3)
			return false;
		
		return true;
	}

	public void setEMR(EnergyManagedResource emr) {
		// The cast throws ClassCastException if the resource is not an IPDU.
		pdu = (IPDU) emr;
	}
}
