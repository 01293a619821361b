/*
 * Builds the list of SNMP system OIDs that device discovery should include. It reads the
 * systemOIDs attribute of "snmp" elements contributed to the com.ibm.aem.server.devicediscovery
 * extension point and then appends the standard UPS OIDs. Exclusions are not supported. Concrete
 * subclasses only pass their protocol identifier to the constructor.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.util.SNMPPropSettingHandler;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.discovery.snmp.SNMPDiscoveryProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Class to represent the discovery protocols which can be used for Device Discovery Modules
 */

@Copyright(
"\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"IBM Corp.\n\n\n")
public abstract class SNMPDeviceDiscoveryProtocol extends SNMPDiscoveryProtocol {

    public SNMPDeviceDiscoveryProtocol(String aID) {
        super(aID);
    }

    
    /**
     * The result holds OIDs from each valid extension in registry order, then the UPS OIDs, with
     * duplicates kept. For example, "1.2, 1.3" yields "1.2" and " 1.3", because the space after
     * the comma is kept.
     */
    public java.util.List<String> getIncludeOIDs() {      
        List<String> systemOIDs = new ArrayList<String>();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint[] extPoint = registry.getExtensionPoints("com.ibm.aem.server.devicediscovery");
        Collection<IExtension> extList = new ArrayList<IExtension>();
        // If no extension points are returned, the loops are skipped and only the UPS OIDs come
        // back.
        if(extPoint != null){
            for (int i = 0; i < extPoint.length; i++) {
                extList.addAll(Arrays.asList(extPoint[i].getExtensions()));
            }
        }
        for (IExtension ext : extList) {
            if (!ext.isValid())
                continue; //ignore invalid extensions.
            IConfigurationElement[] configurationElements = ext.getConfigurationElements();
            for (IConfigurationElement element : configurationElements) {
                if (element != null && element.getName().equals("snmp")) {
                    String attribute = element.getAttribute("systemOIDs");
                    if (attribute != null) {
                        systemOIDs.addAll(Arrays.asList(attribute.split(",")));
                        // Only the first "snmp" element with a systemOIDs attribute counts for
                        // each extension; later ones in the same extension are ignored.
                        break;
                    }
                }
            }
        }
        // Add the standard UPS OIDs
        systemOIDs.addAll(SNMPPropSettingHandler.getStandardUPSOIDS());
        return systemOIDs;    
    }
    
    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    public java.util.List<String> getExcludeOIDs() {
        return null;
    }
}
