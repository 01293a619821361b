/*
 * Looks up Eclipse extension registry entries for the "com.ibm.aem.server.devicediscovery"
 * namespace. getAllDiscoveryExtPoints collects every extension of every extension point there.
 * getAllDeviceDiscoveryPoints narrows that list to one protocol. getStandardUPSDiscoveryExt scans
 * all configuration elements for the one whose class attribute names the standard UPS discovery
 * class. Each method reads the registry afresh and nothing they share is ever changed, so they can
 * be called in any order.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/** 
 * DeviceDiscoveryQueryHandler is the base class that handles query operations. 
 */
@Copyright ("\n\nLicensed Materials - Property of IBM\n\n" +
            "(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n\n")

public class DeviceDiscoveryQueryHandler 
    implements IRegistryChangeListener    
{
    private static final String CLASSNAME = 
        DeviceDiscoveryQueryHandler.class.getName();
    private static final Logger logger = 
        Logger.getLogger("com.ibm.aem.server.devicediscovery.commmon");
    // Namespace passed to getExtensionPoints, so both lookups scan every extension point declared
    // under it, not just one.
    private String _extensionID = "com.ibm.aem.server.devicediscovery";
    public final String _snmpOnlyCollection = "snmp";
    public final String _slpOnlyCollection = "slp";
    public final String _webSvcOnlyCollection = "websvc";

    public DeviceDiscoveryQueryHandler() {
    }
    
    // Registry changes need no handling here because each lookup fetches the registry again and so
    // sees the current extensions.
    public void registryChanged(IRegistryChangeEvent e) {
    }
    
    /**
     * Returns the device discovery extensions whose first configuration
     * element name matches the given protocol
     * @param commProtocol the communication protocol (case-insensitive)
     * @return the matching extensions
     */
    public Collection<IExtension> getAllDeviceDiscoveryPoints(String commProtocol) {
        
        Collection<IExtension> extensions = getAllDiscoveryExtPoints();
        // Filtering works on a copy, since removing from the collection being iterated by the
        // for-each loop would throw ConcurrentModificationException.
        Collection<IExtension> ActiveExtensions = new ArrayList<IExtension>();
        ActiveExtensions.addAll(extensions);
        
        for(IExtension ext:extensions)
        {
            IConfigurationElement[] elements = ext.getConfigurationElements();
            // Only the name of the first configuration element decides the match; for example an
            // element named "SNMP" matches commProtocol "snmp".
            String id = elements[0].getName();
            id = id.toLowerCase();
            // commProtocol must not be null, because it is lowercased for the comparison.
            if(!id.equals(commProtocol.toLowerCase())){
                // Removes the first element equal to ext from the copy; extensions that match stay
                // in their registry order.
                ActiveExtensions.remove(ext);
            }
            
        }
        return ActiveExtensions;

    }

    
    /**
     * Returns all resources collection points for a particular type 
     * @param queryClasses the types to query
     * @return always null
     */
    public List<DeviceDiscoveryQueryHandler> getDeviceDiscoveryPointsForTypes(
                List<String> queryClasses) 
    {
        return null;
    }
    
    public Collection<IExtension> getAllDiscoveryExtPoints(){
        IExtensionRegistry registry = Platform.getExtensionRegistry();    
        IExtensionPoint[] extPoint = 
                    registry.getExtensionPoints(_extensionID);
        ArrayList<IExtension> extList = new ArrayList<IExtension>();
        // When no extension points exist, the result is an empty list rather than null.
        if(extPoint !=null) {
            for(IExtensionPoint extPt: extPoint) {
                extList.addAll( Arrays.asList( extPt.getExtensions()));
            }
        }
        return extList;
    }
    
    /**
     * Looks up the standard UPS discovery extension element
     * 
     * @return the configuration element of SNMPStandardUPSDiscoveryExt,
     * or null if it isn't found
     */
    public IConfigurationElement getStandardUPSDiscoveryExt() 
    {
        IConfigurationElement element = null;
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint[] extPoint = 
                    registry.getExtensionPoints(_extensionID);
        boolean found = false;
        for(IExtensionPoint extP:extPoint) {  
            IExtension[] extensions = extP.getExtensions();
            for(IExtension ext:extensions) {                      
                IConfigurationElement[] elements = ext.getConfigurationElements();
                for (int i=0; i < elements.length; i++) {                    
                    logger.log(Level.FINER, "Elemet class attribute " + elements[i].getAttribute("class"));
                    // Exact, case-sensitive match on the fully qualified class name.
                    if(elements[i].getAttribute("class").equals("com.ibm.aem.vendor.powerunits.devicediscovery.SNMPStandardUPSDiscoveryExt")) {
                        element = elements[i];
                        found = true;
                        if(logger.isLoggable(Level.FINER))
                            logger.log(Level.FINER, 
                                       "Discovery extension class is found: " + 
                                       elements[i].getAttribute("class"));
                        // This break leaves only the element loop; the found checks below stop the
                        // two outer loops, so the first match in registry order is returned.
                        break;
                    }
                }
                if(found)
                    break;
            }
            if(found)
                break;
        }
        // Reached with found false only after every element of every extension has been checked.
        if(!found && logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Discovery extension class SNMPStandardUPSDiscoveryExt isn't found");            
        }        
        return element;
    } 
}
