/*
 * Discovers SNMP devices and turns each recognised one into a stored energy-managed resource. The
 * module returns a thread pool that builds one queue element per IP address. For each probed
 * device, the queue element compares the device's sysObjectID with the OID lists declared by
 * registered "snmp" discovery extensions. The first extension that matches builds the resource,
 * and the element then records the address block and credentials and starts a worker thread that
 * writes the resource and device data. If no extension claims the device, a standard-UPS extension
 * is tried instead, but only when the OID is a known standard UPS OID.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.util.SNMPPropSettingHandler;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.UnicastThreadPool;
import com.ibm.sysmgmt.utils.UnicastThreadPoolListener;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.snmp.SNMPConfigurationData;
import com.ibm.usmi.services.discovery.snmp.SNMPDiscoveryModule;
import com.ibm.usmi.services.discovery.snmp.SNMPDiscoveryProtocol;
import com.ibm.usmi.services.discovery.snmp.SNMPDiscoveryQueueElement;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SystemSubTree;
import com.ibm.usmi.snmp.client.helpers.SNMPResourceHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * Subclasses supply the resource types, manageable component types and SNMP protocols they
 * support. Discovery itself runs through the inner pool and queue element classes shared by every
 * subclass.
 */
@Copyright       ("\n\nLicensed Materials - Property of Example Vendor\n\n" +
                  "(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n\n" +
                  "US Government Users Restricted Rights - Use, duplication or\n" +
                  "disclosure restricted by GSA ADP Schedule Contract with\n" +
                  "Example Vendor.\n\n\n")


public abstract class SNMPDeviceDiscoveryModule extends SNMPDiscoveryModule
{
   // The well-known SNMP agent port. It forms the port part of every accessInfo string built
   // below, so stored address and device data are keyed on port 161 whatever port the device was
   // probed on.
   public static final int DEFAULT_PORT = 161;
   // The well-known SNMP trap port.
   public static final int DEFAULT_TRAP_PORT = 162;

   // Logger shared by the module, its inner classes and the static worker thread. All costly log
   // messages are built only after an isLoggable check.
   private static final Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.commmon");
   // Resolved from this abstract base class, so every subclass reports the same name.
   private static final String CLASSNAME = SNMPDeviceDiscoveryModule.class.getName();


   @Override
   public String getModuleIdentifier()
   {
      // Because CLASSNAME is fixed on the base class, every concrete module returns the same
      // identifier, not its own class name.
      return CLASSNAME;
   }


   // Resource types that a concrete discovery module can produce.
   abstract public String[] getSupportedResourceTypes();

   // Manageable component types that a concrete discovery module handles.
   public abstract String[] getSupportedManageableComponentTypes();

   /**
    * Method to be overridden by implementing classes that specifies the
    * SNMPDiscoveryProtocols that can be supported for using with this module.
    *
    * @return protocols        Array of supported protocols
    */
   abstract public SNMPDiscoveryProtocol[] getSupportedProtocols();

   /**
    * Method to be overloaded by implementing classes that handles SNMP discovery
    * thread.
    *
    * @param ipAddressList                     List of IP addresses to discover
    * @param listener                          UnicastThreadPoolListener referencing the main SNMP discovery
    * @param snmpConfigurationDataList         List of SNMPConfigurationData to use for discovery
    * @param discoveryModuleAttributes         BasicDiscoveryModuleAttributes
    *
    * @return thread                           UnicastThreadPool implementing the discovery thread
    */
   public UnicastThreadPool getSNMPThreadPool (List<String> ipAddressList,  UnicastThreadPoolListener listener, List<SNMPConfigurationData> snmpConfigurationDataList, BasicDiscoveryModuleAttributes discoveryModuleAttributes )
   {
      final String METHOD = "getSNMPThreadPool";
      logger.entering(CLASSNAME, METHOD);

      if (logger.isLoggable(Level.FINEST))
      {
         String logMsg = "Returning AEM discovery thread pool";
         logger.logp(Level.FINEST, CLASSNAME, "SNMPThreadPool", logMsg);
      }

      logger.exiting(CLASSNAME, METHOD);

      // SNMPThreadPool is a non-static inner class, so each pool keeps a reference to this module
      // instance. It stores the configuration list and attributes, and every queue element it
      // creates reuses them.
      return new SNMPThreadPool(ipAddressList,  listener, snmpConfigurationDataList, discoveryModuleAttributes);
   }

   // Binds the SNMP configuration list and the module attributes to a pool of per-address work
   // items. The superclass is given the pool name, the address list and the listener.
   public class SNMPThreadPool extends UnicastThreadPool {

      /**
       * The same list instance is passed to every queue element this pool creates.
       */
      private List<SNMPConfigurationData> config = null;
      /**
       * Carries the selected resource types and discovery instance id that each queue element
       * relies on.
       */
      private BasicDiscoveryModuleAttributes attributes = null;

      public SNMPThreadPool(List<String> addresses, UnicastThreadPoolListener listener, List<SNMPConfigurationData> config, BasicDiscoveryModuleAttributes attributes)
      {
         super("SNMPDeviceDiscoveryModule", addresses, listener);
         String CLASS =  "ManagedThreadPoolExecutor";
         final String METHOD = "SNMPThreadPool";

         if (logger.isLoggable(Level.FINEST))
         {
            String logMsg = "Initializing AEM discovery thread pool";
            logger.logp(Level.FINEST, CLASS, METHOD, logMsg);
         }

         this.config = config;
         this.attributes = attributes;
      }

      /**
       * Builds the runnable for one address. Each call returns a new SNMPQueueElement, so elements
       * share only the configuration list and attributes, never per-device state.
       */
      public Runnable getQueueElement(String ipAddress)
      {
         String CLASS =  "ManagedThreadPoolExecutor";
         final String METHOD = "getQueueElement";
         logger.entering(CLASS, METHOD);

         if (logger.isLoggable(Level.FINEST)) {

            String logMsg = "In AEM SNMP discovery thread pool; returning AEM queue element for IP address: " + ipAddress;
            logger.logp(Level.FINEST, CLASS, METHOD, logMsg);
         }

         logger.exiting(CLASS, METHOD);
         return new SNMPQueueElement(ipAddress, config, attributes);
      }
   }

   // Per-address work item. The inherited SNMP logic probes the address, and
   // createManageableEndpoints decides which extension, if any, turns the reply into a resource.
   public class SNMPQueueElement extends SNMPDiscoveryQueueElement
   {
      /**
       * Supplies the selected resource types for extension matching and the discovery instance id
       * for credential lookup.
       */
      private BasicDiscoveryModuleAttributes attributes = null;

      public SNMPQueueElement (String ipAddress, List<SNMPConfigurationData> config, BasicDiscoveryModuleAttributes attributes)
      {
          super(ipAddress, config);
          this.attributes = attributes;
      }

      @SuppressWarnings("deprecation")
      public void createManageableEndpoints(SNMPAddressBlock[] addressBlock, SNMPDeviceData deviceData )
      {
          final String METHOD = "createManageableEndpoints";

          logger.entering(CLASSNAME, METHOD);

          // ---------------------------------
          // Get SNMP device system identifier
          // ---------------------------------

          SystemSubTree      subtree             = deviceData.getSystemSubTree();
          // The device's sysObjectID. Matching against extension OIDs is exact and case-sensitive,
          // so it must equal one comma-separated entry character for character.
          String             SNMPdeviceSystemIdOID = subtree.getSysObjectID();

          if (logger.isLoggable(Level.FINER))
          {
             // The address is taken from the first address block only, and only for the log
             // message; a null or empty array logs null.
             String ipAddr = ((addressBlock != null) && (addressBlock.length > 0)) ? addressBlock[0].GetIPAddress() : null;
             String logMsg = "Entering AEM discovery for IP address: " + ipAddr + "; SNMP system OID: " + SNMPdeviceSystemIdOID;
             logger.logp(Level.FINER, CLASSNAME, METHOD, logMsg);
          }

          DeviceDiscoveryQueryHandler queryHandler = DeviceDiscoveryActivator.getDeviceDiscoveryQueryHandlerListener(true);


          // Extensions registered under the "snmp" discovery point. They are tried in the order
          // this collection returns them, and the first one that yields a resource wins.
          Collection<IExtension>  snmpExtensions = queryHandler.getAllDeviceDiscoveryPoints("snmp");
          if (logger.isLoggable(Level.FINEST))
          {
             String logMsg = "About to iterate through AEM SNMP discovery extensions";
             logger.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
          }

          // Set only after an extension has produced a resource and its worker thread has started.
          // If it stays false, the standard-UPS fallback runs.
          boolean foundFlag = false;
          for (IExtension ext : snmpExtensions)
          {
             try
             {
                // Extensions that are no longer valid are skipped without being logged.
                if (!ext.isValid())
                   continue;

                IConfigurationElement[] configurationElements = ext.getConfigurationElements();
                // Stays empty unless a configuration element qualifies, in which case the OID loop
                // below matches nothing and the extension is skipped.
                String[] systemOIDs = new String[0];
                for (IConfigurationElement element : configurationElements)
                {
                   if (element == null)
                      continue;

                   String attribute = element.getAttribute("systemOIDs");
                   String resourceType = element.getAttribute("resourceType");

                   boolean hasResourceType = false;
                   // A null selection is treated as no selection. With no selection, no element
                   // qualifies, every extension is skipped, and control falls through to the UPS
                   // fallback.
                   String[] selectedResourceTypes = attributes.getSelectedResourceTypes();
                   if(selectedResourceTypes == null)
                	   selectedResourceTypes = new String[0];
                   for (String selectedResource:selectedResourceTypes)
                   {
                	   // Resource type names are compared ignoring case, so "UPS" in the selection
                	   // matches "ups" in the extension declaration.
                	   if (selectedResource.compareToIgnoreCase(resourceType) == 0)
                	   {
                		   hasResourceType = true;
                		   break;
                	   }
                   }
                   // The first element that has a systemOIDs attribute and a selected resource
                   // type supplies the OID list. Later elements of the same extension are not
                   // examined.
                   if ((attribute != null) && hasResourceType)
                   {
                      // The list is split on commas with no trimming. For example,
                      // "1.3.6.1.4.1.2,1.3.6.1.4.1.3" gives two entries, but ", 1.3.6.1.4.1.3"
                      // would keep the leading space and never match.
                      systemOIDs = attribute.split(",");
                      break;
                   }
                }
                boolean found = false;
                for (String OID : systemOIDs)
                {
                  // Equality via compareTo. A device OID "1.3.6.1.4.1.2" matches only an entry
                  // that is exactly "1.3.6.1.4.1.2", not a longer OID with that prefix.
                  if (SNMPdeviceSystemIdOID.compareTo(OID) == 0)
                  {
                     if (logger.isLoggable(Level.FINER))
                     {
                        String logMsg = "Found AEM SNMP discovery extension: " + ((Object)ext).getClass().toString();
                        logger.logp(Level.FINER, CLASSNAME, METHOD, logMsg);
                     }

                     found = true;
                     break;
                  }
                }
                // If no OID matched, the next extension is tried.
                if (!found)
                   continue;

                  SNMPDiscoveryExtI snmpExtension = null;
                  try
                  {
                     // The executable class is always taken from the extension's first
                     // configuration element, regardless of which element supplied the matching
                     // OIDs.
                     snmpExtension = (SNMPDiscoveryExtI)configurationElements[0].createExecutableExtension("class");
                  } catch (CoreException ce) {
                      if (logger.isLoggable(Level.INFO)){
                          String logMsg = "Exception caught while trying to instantiate AEM SNMP discovery extension: " + ((Object)ext).getClass().toString() + "; aborting and trying another extension";
                          logger.logp(Level.INFO, CLASSNAME, METHOD, logMsg, ce);
                      }
                      // If instantiation fails, it is logged at INFO and the loop moves on, so
                      // another extension can still claim the device.
                      continue;
                  }

                 // The extension builds the resource from the raw SNMP reply. A null result means
                 // the extension declined or failed for this device.
                 EnergyManagedResource emr = snmpExtension.processInitialDiscoveryData(addressBlock, deviceData);
                 if (emr == null)
                 {
                    if (logger.isLoggable(Level.WARNING))
                    {
                       String logMsg = "AEM SNMP discovery extension: " + snmpExtension.getClass().toString() + " returned null EMR; aborting and trying another extension";
                       logger.logp(Level.WARNING, CLASSNAME, METHOD, logMsg);
                    }
                    // Records a first-failure entry naming the extension and the address blocks,
                    // then the loop tries the next extension.
                    FfdcLogger.log(new Throwable("AEM extension could not discover endpoint:"), this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"Extension: "+snmpExtension.toString(), "Endpoint: "+Arrays.toString(addressBlock)});
                    continue;
                 }

                 /*
                  * Add SNMP Device OID info to the resource
                  */
                 emr.setSNMPOid(SNMPdeviceSystemIdOID);

                 // Access points other than communication agents are marked "Unlocked" before
                 // storage. COMM_AGENT resources keep whatever access state the extension gave
                 // them.
                 if(emr instanceof AccessPoint && !(emr.getType() == EnergyManagedResource.ResourceType.COMM_AGENT))
                 {
                    AccessPoint accessPoint = (AccessPoint)emr;
                    accessPoint.setAccessState("Unlocked");
                 }

                 // Store address block data for this endpoint
                 String accessInfo = "snmp://" + deviceData.getIpAddress() + ":" + DEFAULT_PORT;
                 if(logger.isLoggable(Level.FINEST))
                 {
                     logger.logp(Level.FINEST, CLASSNAME, METHOD, "Storing address block info; accessInfo: "+accessInfo);
                 }
                 // The address blocks are stored under the same accessInfo key the worker thread
                 // later uses for device data, so both records line up for one endpoint.
                 SNMPResourceHelper.storeAddressBlockData(accessInfo, addressBlock);

                 // Filled with credential instances below and handed to the worker thread together
                 // with the resource. If the lookup fails, it stays empty.
                 ResourceCollection collection= new ResourceCollection();

                 if (logger.isLoggable(Level.FINE))
                 {
                     logger.logp(Level.FINE, CLASSNAME, METHOD, "Correlating RemoteServiceAccessPoint with CTS");
                 }

                 try
                 {
                    // Get SNMP credentials for this endpoint
                     List<ResourceInstance>  credentials = getSNMPCredentialInstances(attributes.getDiscoveryInstanceId(), accessInfo);

                     // Credentials are looked up by discovery instance id and accessInfo. Null
                     // entries are dropped, and each kept instance is filed under its own resource
                     // type.
                     if(credentials != null && credentials.size() > 0)
                     {
                        if(logger.isLoggable(Level.FINEST))
                        {
                            logger.logp(Level.FINEST, CLASSNAME, METHOD, "Number of SNMP credentials being added to the resource collection: "+credentials.size());
                        }
                        for(Iterator<ResourceInstance> k=credentials.iterator(); k.hasNext(); )
                        {
                            ResourceInstance resource = k.next();
                            if(resource != null)
                            {
                                collection.addResourceInstance(resource.getResourceType(), resource);
                            }
                        }
                     }
                 }
                 catch(Exception e)
                 {
                     // A credential lookup failure does not stop discovery: the resource is still
                     // stored, just without credentials in its collection.
                     String msgText = "Exception caught while adding SNMP credentials to resource collection; credentials could not be obtained and will not be added to the resource collection";
                     if (logger.isLoggable(Level.INFO))
                     {
                         logger.logp(Level.INFO, CLASSNAME, METHOD, msgText, e);
                     }
                     FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{msgText, "Endpoint: "+Arrays.toString(addressBlock)});
                 }

                 // The database write and device-data storage run on a separate thread, so this
                 // queue element returns without waiting for them.
                 SNMPCreateEndpointsWorkerThread thd = new SNMPCreateEndpointsWorkerThread(emr, collection, attributes, accessInfo, deviceData);
                 thd.start();

                 foundFlag = true;
                 // Stops at the first extension that produced a resource, so each device gets at
                 // most one endpoint from the extension loop.
                 break;
             }
             catch (Exception e) {

                // Any other exception while handling this extension is logged, and the loop
                // continues with the next extension. foundFlag stays false unless a later
                // extension succeeds.
                if (logger.isLoggable(Level.WARNING))
                {
                   String logMsg = "Exception caught storing AEM resources to database during discovery";
                   logger.logp(Level.WARNING, CLASSNAME, METHOD, logMsg, e);
                }
                FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"Endpoint: "+Arrays.toString(addressBlock)});
            }
    	 }
          // The fallback runs when every extension was skipped, failed or returned null.
          if (!foundFlag ){
               //look for standardUPS SNMP Discovery extension
               createStandardUPSesManageableEndpoints(SNMPdeviceSystemIdOID,addressBlock,deviceData, queryHandler);
         }
         logger.exiting(CLASSNAME, METHOD);
      }

      /**
       * Try to discover standard UPS's.  If we find a standard UPS, we will create the new endpoint.
       */
      public void createStandardUPSesManageableEndpoints(String snmpDeviceSystemIdOID,
              SNMPAddressBlock[] addressBlock, SNMPDeviceData deviceData,
              DeviceDiscoveryQueryHandler queryHandler) {
          final String METHOD = "createStandardUPSesManageableEndpoints";
          // Local copy so the body below mirrors the main loop's variable names.
          String             SNMPdeviceSystemIdOID = snmpDeviceSystemIdOID;
          boolean found = false;

          // Only OIDs that SNMPPropSettingHandler lists as standard UPS OIDs reach the extension;
          // any other OID ends discovery for this device with no resource.
          found = SNMPPropSettingHandler.isStandardUPSSNMPOID(SNMPdeviceSystemIdOID);
          if (found){

              SNMPDiscoveryExtI snmpExtension = null;
              // getStandardUPSDiscoveryExt returns null when that class is not registered; nothing is
              // created for this device then.
              IConfigurationElement standardUPSExt = queryHandler.getStandardUPSDiscoveryExt();
              if (standardUPSExt == null)
              {
                 return;
              }
              try
              {
                 // The fallback uses only the single configuration element returned by the query
                 // handler. It has no resource-type or OID-list matching of its own beyond the
                 // check above.
                 snmpExtension = (SNMPDiscoveryExtI)standardUPSExt.createExecutableExtension("class");
              } catch (CoreException ce) {
                  if (logger.isLoggable(Level.INFO)){
                      String logMsg = "Exception caught while trying to instantiate AEM SNMP discovery extension: com.ibm.aem.vendor.powerunits.devicediscovery.SNMPStandardUPSDiscoveryExt aborting and trying another extension";
                      logger.logp(Level.INFO, CLASSNAME, METHOD, logMsg, ce);
                  }
                  // There is no other extension to try here, so a failed instantiation ends the
                  // fallback.
                  return;
              }

             EnergyManagedResource emr = snmpExtension.processInitialDiscoveryData(addressBlock, deviceData);
             // As in the main loop, a null resource ends the work here. Address data storage and
             // the worker thread below run only when emr is set.
             if (emr == null)
             {
                if (logger.isLoggable(Level.WARNING))
                {
                   String logMsg = "AEM SNMP discovery extension: " + snmpExtension.getClass().toString() + " returned null EMR; aborting and trying another extension";
                   logger.logp(Level.WARNING, CLASSNAME, METHOD, logMsg);
                }
                FfdcLogger.log(new Throwable("AEM extension could not discover endpoint:"), this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"Extension: "+snmpExtension.toString(), "Endpoint: "+Arrays.toString(addressBlock)});
                return;
             } else {
                 /*
                  * Add SNMP Device OID info to the resource
                  */
                 emr.setSNMPOid(SNMPdeviceSystemIdOID);

                  //Change State to Unlocked if Resource is Accesspoint.
                 if(emr instanceof AccessPoint && !(emr.getType() == EnergyManagedResource.ResourceType.COMM_AGENT))
                 {
                    // The same unlock rule as in the main path applies: every access point except
                    // a communication agent.
                    logger.log(Level.FINER, "Begin to create accessPoint");
                    AccessPoint accessPoint = (AccessPoint)emr;
                    accessPoint.setAccessState("Unlocked");

                 }
             }

             // Store address block data for this endpoint
             String accessInfo = "snmp://" + deviceData.getIpAddress() + ":" + DEFAULT_PORT;
             if(logger.isLoggable(Level.FINEST))
             {
                 logger.logp(Level.FINEST, CLASSNAME, METHOD, "Storing address block info; accessInfo: "+accessInfo);
             }
             SNMPResourceHelper.storeAddressBlockData(accessInfo, addressBlock);

             ResourceCollection collection= new ResourceCollection();

             if (logger.isLoggable(Level.FINE))
             {
                 logger.logp(Level.FINE, CLASSNAME, METHOD, "Correlating RemoteServiceAccessPoint with CTS");
             }

             // Credential failures are logged and discovery carries on with an empty collection.
             try
             {
                // Get SNMP credentials for this endpoint
                 List<ResourceInstance>  credentials = getSNMPCredentialInstances(attributes.getDiscoveryInstanceId(), accessInfo);

                 if(credentials != null && credentials.size() > 0)
                 {
                    if(logger.isLoggable(Level.FINEST))
                    {
                        logger.logp(Level.FINEST, CLASSNAME, METHOD, "Number of SNMP credentials being added to the resource collection: "+credentials.size());
                    }
                    for(Iterator<ResourceInstance> k=credentials.iterator(); k.hasNext(); )
                    {
                        ResourceInstance resource = k.next();
                        if(resource != null)
                        {
                            collection.addResourceInstance(resource.getResourceType(), resource);
                        }
                    }
                 }
             }
             catch(Exception e)
             {
                 String msgText = "Exception caught while adding SNMP credentials to resource collection; credentials could not be obtained and will not be added to the resource collection";
                 if (logger.isLoggable(Level.INFO))
                 {
                     logger.logp(Level.INFO, CLASSNAME, METHOD, msgText, e);
                 }
                 FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{msgText, "Endpoint: "+Arrays.toString(addressBlock)});
             }

             SNMPCreateEndpointsWorkerThread thd = new SNMPCreateEndpointsWorkerThread(emr, collection, attributes, accessInfo, deviceData);
             // At most one worker thread is started per device, either here or in the main loop,
             // never in both.
             thd.start();
          }
      }

    }
   // Static nested thread, so it holds no reference to the module or queue element; it needs only
   // the five values passed in. Each instance handles one endpoint and runs once.
   private static class SNMPCreateEndpointsWorkerThread extends Thread
   {
      private EnergyManagedResource emr = null;
      private ResourceCollection collection = null;
      private BasicDiscoveryModuleAttributes attributes = null;
      private String accessInfo = null;
      /**
       * Full SNMP reply, stored under accessInfo once the database write has been attempted.
       */
      private SNMPDeviceData deviceData = null;

      public SNMPCreateEndpointsWorkerThread(EnergyManagedResource emr, ResourceCollection collection, BasicDiscoveryModuleAttributes attributes, String accessInfo, SNMPDeviceData deviceData)
      {
         this.emr = emr;
         this.collection = collection;
         this.attributes = attributes;
         this.accessInfo = accessInfo;
         this.deviceData = deviceData;
      }//end constructor

      public void run()
      {
         final String METHOD = "run";
         logger.entering(CLASSNAME, METHOD);
         // The database service is fetched inside run, on the worker thread, not when the thread
         // is created.
         AemDBServiceI aemDBservice = DeviceDiscoveryActivator.getAemDBService(true);

         try
         {
            // Create EMR in the DB
            if(logger.isLoggable(Level.FINEST))
            {
                logger.logp(Level.FINEST, CLASSNAME, METHOD, "Creating EMR in the DB. Device accessInfo:"+ accessInfo);
            }
            // Persists the resource together with its credential collection and the discovery
            // attributes in one call.
            aemDBservice.setResourceData(emr, collection, attributes);
         }
         catch (AEMException e) {

            // Record exception into trace file
            if (logger.isLoggable(Level.WARNING))
            {
               // Name and MOID identify which resource failed; the full resource dump is logged
               // only at FINEST.
               String logMsg = "Exception caught while committing EMR with name: " + emr.getName() + " and MOID: " + emr.getMoid() + " to database";
               logger.logp(Level.WARNING, CLASSNAME, METHOD, logMsg, e);
            }
            if (logger.isLoggable(Level.FINEST)) {

                        String logMsg = "Printing EMR info" + "\n" +emr.toString();
                        logger.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
             }
            // Only AEMException is caught here, so after this kind of database failure the device
            // data step below still runs.
            FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"Error adding EMR to the DB", "Endpoint: "+accessInfo, emr, collection, attributes});
        }

         /*
          * Store device data for this RemoteServiceAccessPoint
          */
        try {
            // Runs after the database write regardless of whether that write succeeded with or
            // without an AEMException, keyed by the same accessInfo as the stored address blocks.
            SNMPResourceHelper.storeDeviceData(accessInfo, deviceData);
        }
        catch (ResourceCollectionException e)
        {
            // These failures are logged only at FINER plus a first-failure entry. The thread then
            // still logs completion.
            String msgText = "ResourceCollectionException while storing device data for RemoteServiceAccessPoint";
            if (logger.isLoggable(Level.FINER))
            {
                logger.logp(Level.FINER, CLASSNAME, METHOD, msgText, e);
            }
            FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{msgText, "Endpoint: "+accessInfo});
        }
        catch(ResourceCachingException rcex)
        {
            // Handled in the same way as the collection exception above.
            String msgText =  "ResourceCachingException while storing device data for RemoteServiceAccessPoint";
            if (logger.isLoggable(Level.FINER))
            {
                logger.logp(Level.FINER, CLASSNAME, METHOD, msgText, rcex);
            }
            FfdcLogger.log(rcex, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{msgText, "Endpoint: "+accessInfo});
        }

        // Record basic SNMP discovery complete into trace file
        if (logger.isLoggable(Level.FINE))
        {
           // Logged once the resource write and device-data storage have both been attempted,
           // whatever their outcome.
           String logMsg = "Basic SNMP discovery complete";
           logger.logp(Level.FINE, CLASSNAME, METHOD, logMsg);
        }

        logger.exiting(CLASSNAME, METHOD);
      }//end run()

   }
}
