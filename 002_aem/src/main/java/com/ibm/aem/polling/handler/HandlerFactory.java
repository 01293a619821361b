/*
 * Picks and initializes the handler that polls, or receives pushes from, one energy-managed
 * resource, with every method static and no state shared beyond the logger. getHandlerInstance
 * switches on the resource type and builds a fixed handler class for some types. For metering
 * units, PDUs, UPSs, cooling units and storage devices it instead searches plug-in extensions
 * registered under the "com.ibm.aem.polling" extension point. Extensions are matched by the name
 * of their first configuration element ("snmp" or "appliance") and, for SNMP, by a list of device
 * system OIDs. Each path returns null when no handler fits or init fails, and
 * getOutletSwitchableHandlerInstance then narrows the result to the outlet-switching interface.
 */
package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.aem.common.util.SNMPPropSettingHandler;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n" +
        "(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n\n\n")
public class HandlerFactory
{
    /**
     * Shared by all methods; entering traces are only built when FINER is enabled.
     */
    private static final Logger logger = Logger.getLogger("com.ibm.aem.polling");
    /**
     * Source-class name passed to every entering/exiting trace call.
     */
    private static final String CLASSNAME = "com.ibm.aem.polling.handler.HandlerFactory";
    
    /**
     * Calls {@link #getHandlerInstance(long, EnergyManagedResource, AemDBServiceI)} then checks whether
     * handler is a SNMPOutletSwitchableI or not, returns null if not.
     * @see #getHandlerInstance(long, EnergyManagedResource, AemDBServiceI)
     * @param moid  Managed Object Id
     * @param emr  EnergyManagedResource object
     * @param dbService  AemDBServiceI object
     * @return SNMPOutletSwitchableI object or null
     */
    public static SNMPOutletSwitchableI getOutletSwitchableHandlerInstance(long moid, EnergyManagedResource emr, AemDBServiceI dbService)
    {
        // Stays null both when no handler was made and when the handler lacks outlet switching; in
        // the second case init has already run on the discarded handler.
        SNMPOutletSwitchableI rc = null;
        HandlerI handler = HandlerFactory.getHandlerInstance(moid, emr, dbService);
        if (handler instanceof SNMPOutletSwitchableI)
        {
            rc = (SNMPOutletSwitchableI) handler;
        }
        return rc;
    }
    
    /**
     * Generates a HandlerI object and initializes handler object
     * @param moid  Managed Object Id
     * @param emr  EnergyManagedResource object
     * @param dbService  AemDBServiceI object
     * @return HandlerI object or null if initialization fails
     */
    public static HandlerI getHandlerInstance(long moid, EnergyManagedResource emr, AemDBServiceI dbService)
    {
        final String METHOD = "getHandlerInstance";
        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(CLASSNAME, METHOD, new Object[] {Long.valueOf(moid), emr, dbService});
        }
        
        HandlerI handler = null;
        // emr must be non-null; its type alone selects the handler family.
        switch (emr.getType())
        {
        case BLADE_CENTER:
            // Blade centers get one of two handler classes depending on isInAccipiter.
            if (emr.isInAccipiter())
            {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Init BladeCenter2Handler instance for polling Accipiter blade center.");
                }
                handler = new BladeCenter2Handler();
            }
            else
            {
                handler = new BladeCenterHandler();
            }
            break;
        case RACK_SERVER:
            handler = new RackServerHandler();
            break;
        case RACK:
            handler = new RackHandler();
            break;
        case SYSTEM_Z:
            handler = new ZHandler();
            break;
        case ZHYBRID:
            // Only the HMC REST connection type gets the ZMgr handler; every other connection
            // type, null included, falls to the SNMP handler.
            if (emr.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST)
                handler = new ZHybridZMgrHandler();
            else
                handler = new ZHybridSNMPHandler();
            break;
        case METERING_UNIT:
        case IPDU:
        case UPS:
        case COOLING_UNIT:
            // These four types go through getHandler, which casts emr to AccessPoint, so their
            // resources must be AccessPoint instances.
            handler = getHandler(emr, dbService);
            break;
        case STORAGE_DEVICE:
            // Storage handlers depend on the access type of the resource's gateway, not on the
            // device itself.
            handler = getStorageHandler(emr, dbService);
            break;
        // Unknown types return before setTimeStop and init, so no handler is created at all.
        default:
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Unsupported emr type:" + emr.toString());
            }
            logger.exiting(CLASSNAME, METHOD, "null");
            return null;
        }

        // The extension lookups may yield null; that null is returned without init being
        // attempted.
        if (handler != null)
        {
            // Time stop is stored in whole epoch seconds before init runs; for example
            // 1700000000123 ms divided by 1000 gives 1700000000, which fits the int cast while
            // seconds stay below 2^31-1.
            handler.setTimeStop((int) (System.currentTimeMillis() / 1000));

            // A failed init discards the handler, so callers cannot tell an init failure from an
            // unsupported type.
            if (false == handler.init(moid, emr, dbService)) 
            {
                if (logger.isLoggable(Level.INFO)) {
                    logger.info("Handler initialization failed!");
                }
                logger.exiting(CLASSNAME, METHOD, "null");
                return null;
            }
        }
        logger.exiting(CLASSNAME, METHOD, handler);
        return handler;
    }
    /**
     * Generates a PushHandlerI object and initializes handler object
     * @param moid  Managed Object Id
     * @param emr  EnergyManagedResource object
     * @param dbService  AemDBServiceI object
     * @return PushHandlerI object or null if initialization fails
     */
    public static PushHandlerI getPushHandlerInstance(long moid, EnergyManagedResource emr, AemDBServiceI dbService)
    {
        final String METHOD = "getPushHandlerInstance";
        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(CLASSNAME, METHOD, new Object[] {Long.valueOf(moid), emr, dbService});
        }

        PushHandlerI handler = null;
        // A push handler exists only for resources whose capabilities report UPS change-notify
        // support; for all others null is returned and nothing is logged as an error.
        ResourceCapabilities resCaps = emr.getResourceCapabilities();
        if(resCaps!=null && resCaps.isUPSChangeNotifyCapable())
        {
            handler = new UPSStateNotifyHandler();
        }

        if ((handler != null) && (false == handler.init(moid, emr, dbService))) {
            if (logger.isLoggable(Level.INFO)) {
                logger.info("Push handler initialization failed!");
            }
            logger.exiting(CLASSNAME, METHOD, "null");
            return null;
        }
        
        logger.exiting(CLASSNAME, METHOD, handler);
        return handler;
    }
    /**
     * @param emr  storage device resource
     * @param dbService  AemDBServiceI object
     * @return HandlerI object
     */
    private static HandlerI getStorageHandler(EnergyManagedResource emr, AemDBServiceI dbService)
    {
        // The cast requires that a STORAGE_DEVICE resource be a StorageDevice.
        StorageDevice storage = (StorageDevice)emr;
        // The storage device's HMC OID names its gateway; a missing gateway, a null access type or
        // any access type other than "Appliance" (ignoring case) all end in null.
        EnergyManagedResource osEmr = dbService.getBaseResource(storage.getHmcOID(), EnergyManagedResource.ResourceType.GATEWAY);
        if (osEmr != null)
        {
            // Assumes that a base resource fetched with type GATEWAY is a Gateway object.
            Gateway gatewayEmr = (Gateway) osEmr;
            String communicationProtocol = gatewayEmr.getAccessType();
            if (communicationProtocol != null && communicationProtocol.equalsIgnoreCase("Appliance")) 
            {
                return getApplianceHandler(emr);
            }
        }
        
        return null;
    }
    /**
     * @param emr  access point resource
     * @param dbService  AemDBServiceI object
     * @return HandlerI object
     */
    private static HandlerI getHandler(EnergyManagedResource emr, AemDBServiceI dbService)
    {
        // The access type must be non-null here; "SNMP" and "Appliance" are matched ignoring case,
        // and any other value yields null.
        AccessPoint emrPDU = (AccessPoint)emr;
        String communicationProtocol = emrPDU.getAccessType();
        if (communicationProtocol.equalsIgnoreCase("SNMP"))
        {
            return getSNMPHandler(emr, dbService);
        }
        else if (communicationProtocol.equalsIgnoreCase("Appliance"))
        {
            return getApplianceHandler(emr);
        }
        
        return null;
    }
    /**
     * @param emr  resource to find an appliance extension for
     * @return HandlerI object
     */
    private static HandlerI getApplianceHandler(EnergyManagedResource emr)
    {
        HandlerI handler = null;
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        // Every extension contributed to the returned extension points is gathered before
        // filtering.
        IExtensionPoint[] extPoint = registry.getExtensionPoints("com.ibm.aem.polling"); //$NON-NLS-1$

        //Put all the extensions inside ArrayList
        ArrayList<IExtension> extensions = new ArrayList<IExtension>();
        if (extPoint != null)
        {
            for (IExtensionPoint extPt : extPoint)
            {
                extensions.addAll(Arrays.asList(extPt.getExtensions()));
            }
        }

        //Get only Appliance extensions
        Collection<IExtension> applianceExtensions = new ArrayList<IExtension>();
        // Starts from all extensions and removes each one whose first configuration element is not
        // named "appliance", so every extension must have at least one configuration element.
        applianceExtensions.addAll(extensions);
        for (IExtension ext : extensions)
        {
            IConfigurationElement[] elements = ext.getConfigurationElements();
            String id = elements[0].getName().toLowerCase();
            if (!id.equalsIgnoreCase("appliance")) //$NON-NLS-1$
            {
                applianceExtensions.remove(ext);
            }
        }


        // Extensions are tried in registry order; the first valid one that loads and reports
        // isSupported becomes the handler, otherwise null is returned.
        for (IExtension ext : applianceExtensions)
        {
            if (false == ext.isValid())
            {
                continue;
            }

            IConfigurationElement[] configurationElements = ext.getConfigurationElements();
            AppliancePollingExtI applianceExtension = null;
            try
            {
                // The element's "class" attribute is instantiated; because the result is assigned
                // to a HandlerI, AppliancePollingExtI is a HandlerI subtype, and a class of
                // another type raises an uncaught ClassCastException.
                applianceExtension = (AppliancePollingExtI)configurationElements[0].createExecutableExtension("class"); //$NON-NLS-1$
            }
            catch (CoreException ce)
            {
                // A load failure only skips this extension.
                logger.log(Level.FINE, "Loading the extension failed, trying next extension.");
                continue;
            }

            if (applianceExtension.isSupported(emr) )
            {
                handler =  applianceExtension;
                break;
            }
        }
        return handler;
    }
    /**
     * @param emr  resource to find an SNMP extension for
     * @param dbService  AemDBServiceI object
     * @return HandlerI object
     */
    private static HandlerI getSNMPHandler(EnergyManagedResource emr, AemDBServiceI dbService)
    {
        HandlerI handler = null;
        // A null resource returns before any failure event is recorded.
        if (emr == null) return null;
        
            String SNMPdeviceSystemIdOID = emr.getSNMPOid();
            // True once any extension class has been instantiated; it decides both whether the
            // standard UPS fallback runs and whether the failure event is written.
            boolean loadExtTry = false;
            IExtensionRegistry registry = Platform.getExtensionRegistry();
            IExtensionPoint[] extPoint = registry.getExtensionPoints("com.ibm.aem.polling"); //$NON-NLS-1$

            //Put all the extensions inside ArrayList
            ArrayList<IExtension> extensions = new ArrayList<IExtension>();
            if (extPoint != null)
            {
                for (IExtensionPoint extPt : extPoint)
                {
                    extensions.addAll(Arrays.asList(extPt.getExtensions()));
                }
            }

            //Get only SNMP extensions
            Collection<IExtension> snmpExtensions = new ArrayList<IExtension>();
            // Same filtering as the appliance search, keeping only extensions whose first element
            // is named "snmp".
            snmpExtensions.addAll(extensions);
            for (IExtension ext : extensions)
            {
                IConfigurationElement[] elements = ext.getConfigurationElements();
                String id = elements[0].getName().toLowerCase();
                if (!id.equalsIgnoreCase("snmp")) //$NON-NLS-1$
                {
                    snmpExtensions.remove(ext);
                }
            }


            for (IExtension ext : snmpExtensions)
            {
                if (false == ext.isValid())
                {
                    continue;
                }

                IConfigurationElement[] configurationElements = ext.getConfigurationElements();
                // An empty default means an extension without a systemOIDs attribute matches no
                // device.
                String[] systemOIDs = new String[0];
                for (IConfigurationElement element : configurationElements)
                {
                    if(element == null)
                    {
                        continue;
                    }

                    //The first element that has a systemOIDs attribute is used
                    String attribute = element.getAttribute("systemOIDs");
                    if (attribute == null)
                    {
                        continue;
                    }
                    else
                    {
                        // The list is split on commas with no trimming, so "A,B" gives "A" and
                        // "B", while "A, B" gives "A" and " B", and " B" never equals "B".
                        systemOIDs = attribute.split(",");
                        break;
                    }
                }



                boolean found = false;
                for (String OID : systemOIDs)
                {
                    // Needs an exact string match, and the device's system OID must be non-null.
                    if (SNMPdeviceSystemIdOID.compareTo(OID) == 0)
                    {
                        found = true;
                        break;
                    }
                }


                //If the SystemIdentifier is not found, skip the loading the extension.
                if (found != true)
                {
                    continue;    
                }



                SNMPPollingExtI snmpExtension = null;
                try
                {
                    snmpExtension = (SNMPPollingExtI)configurationElements[0].createExecutableExtension("class"); //$NON-NLS-1$
                }
                catch (CoreException ce)
                {
                    logger.log(Level.FINE, "Loading the extension failed, trying next extension.");
                    continue;
                }
                // Set as soon as instantiation succeeds, so an extension that matched the OID but
                // rejects the resource in isSupported still counts as a try and blocks the
                // fallback.
                loadExtTry = true;

                if (snmpExtension.isSupported(emr))
                {
                    handler =  snmpExtension;
                    break;
                }
            }
            
            // The fallback runs only when no extension was instantiated and the device OID is a
            // standard UPS OID; it then looks for the standard UPS polling class among the SNMP
            // extensions.
            if (loadExtTry != true)
            {
                boolean found = false;

                found = SNMPPropSettingHandler.isStandardUPSSNMPOID(SNMPdeviceSystemIdOID);
                if (found == true)
                {
                    SNMPPollingExtI snmpExtension = null;
                    try
                    {
                        // getStandardUPSPollingExt returns null when that class is not registered,
                        // in which case no extension is created.
                        IConfigurationElement standardUPSExt = getStandardUPSPollingExt(snmpExtensions);
                        if (standardUPSExt != null)
                        {
                            snmpExtension = (SNMPPollingExtI)standardUPSExt.createExecutableExtension("class"); //$NON-NLS-1$
                        }
                    }
                    catch (CoreException ce)
                    {
                        logger.log(Level.FINE, "Loading the extension failed");
                    }
                    // Marked as tried even when the class was not found or failed to load, so
                    // standard UPS OIDs never raise the failure event.
                    loadExtTry = true;

                    if (snmpExtension != null && snmpExtension.isSupported(emr))
                    {
                        handler =  snmpExtension;
                    }
                }
            }
            
            
            // Recorded only when nothing was instantiated; the handler is then null.
            if (loadExtTry != true)
            {
            // Event keyed by name and tied to the resource's moid.
            EventData eventData = EventDataDefaults.getEventData("EVENT_LOADING_EXTENSION_FAILED", emr.getMoid());
            dbService.addEventData(eventData);
            }
        return handler;
    }

    /**
     * Walks every configuration element of each given extension in order and returns the first
     * whose "class" attribute equals the standard UPS polling class name, or null when none does;
     * each element must carry a "class" attribute.
     */
    public static IConfigurationElement getStandardUPSPollingExt(Collection<IExtension> snmpExtensions)
    {
        IConfigurationElement  element = null;
        boolean found = false;
        
        for (IExtension ext : snmpExtensions)
        {
            IConfigurationElement[] elements = ext.getConfigurationElements();
            
            for ( int i = 0; i < elements.length; i++)
            {
                if (elements[i].getAttribute("class").equals("com.ibm.aem.vendor.powerunits.polling.SNMPStandardUPSPollingExt"))
                {
                    element = elements[i];
                    found = true;
                    if (logger.isLoggable(Level.FINER)) {
                        logger.log(Level.FINER, "Polling extension class is found: " + elements[i].getAttribute("class"));
                    }
                    break;
                }
            }
            // Ends the outer loop as well, so the earliest match wins.
            if (found)
                break;
        }
        return element;
    }
}
