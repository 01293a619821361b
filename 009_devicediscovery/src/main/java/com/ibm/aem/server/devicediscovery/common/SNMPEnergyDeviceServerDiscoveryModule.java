package com.ibm.aem.server.devicediscovery.common;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.discovery.snmp.SNMPDiscoveryProtocol;

/**
 * Class that describes the SNMP Energy Device Modules which are supported.
 * 
 * 
 */
@Copyright(
		"\n\nLicensed Materials - Property of IBM\n\n" +
				"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"IBM Corp.\n\n\n")
public class SNMPEnergyDeviceServerDiscoveryModule extends SNMPDeviceDiscoveryModule {

    /**
     * List of discovery protocol(s) that is used by this module. This is used for
     * discovering the Device.
     */
    private static SNMPDiscoveryProtocol[] protocols_m = { new SNMPEnergyDeviceServerDiscoveryProtocol() };

    /**
     * Defines the resource types of resources that will be supported during discovery.
     */
	private static final String[] resourceTypes_m = { "GenericNetworkDevice" };

    /**
     * Defines the component types for the discovered resource.
     */
    private static final String[] componentTypes_m = null;


	/**
	 * Class name, used as the module identifier.
	 */
	 private static final String CLASSNAME = SNMPEnergyDeviceServerDiscoveryModule.class.getName();


    
    /**
     * Get the identifier of this discovery module.
     * @return Unique string identifier of this discovery module
     */
    public String getModuleIdentifier() {
    	// The fully qualified class name serves as the identifier, so renaming or moving the class
    	// changes it.
    	return CLASSNAME;
    }
    
    /**
     * Get an array of the supported resource types for this module.
     * @return String Array of the resource types that this module is associated with
     */
    public String[] getSupportedResourceTypes() {
        // The shared static array is returned itself, so a caller that writes to it changes it for
        // every instance.
        return resourceTypes_m;
    }
    
    /**
     * Get an array of the manageable component types for this module.
     * @return String array of the component types that this module is associated with
     */
    public String[] getSupportedManageableComponentTypes() {
    	// Null here means this module declares no manageable component types.
    	return componentTypes_m;
    }
    
    /**
     * The one protocol instance is created once in a static field and shared by every module
     * instance.
     */
    public SNMPDiscoveryProtocol[] getSupportedProtocols() {
    	return protocols_m;
    }
}
