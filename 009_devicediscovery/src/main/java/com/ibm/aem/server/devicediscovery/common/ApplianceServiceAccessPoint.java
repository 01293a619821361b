package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.queue.QueueTimer;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionStatus;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.usmi.services.accesspoint.IServiceAccessPoint;
import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;
import com.tivoli.twg.libs.QueueBatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/** 
 * ApplianceServiceAccessPoint is a concrete implementation of 
 * IServiceAccessPoint.
 * This class will handle requests like queries and authentications to 
 * supported appliance discovery extensions. 
 */
@Copyright ("\n\nLicensed Materials - Property of IBM\n\n" +
            "(C) Copyright IBM Corp. 2009, 2012 All Rights Reserved.\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n\n")
public class ApplianceServiceAccessPoint
    implements IServiceAccessPoint, IExecutableExtension
{
    //Handle to logger
    static Logger logger = 
        Logger.getLogger( "com.ibm.aem.server.devicediscovery.commmon");
    // Used as the source class name for the logger's entering and exiting records.
    public static final String CLASSNAME = 
        ApplianceServiceAccessPoint.class.getName();
    /** Default port
     */
    public static final int DEFAULT_PORT = 80;
    // An empty key list, so getPropertyIDList always returns an empty list.
    static final String [] PROP_KEYS = new String [] {
    };
    // Protocol and weights are static, so the last call to setInitializationData sets them for
    // every instance. Until that call, the name is null and both weights are -1.
    private static String PROTOCOL_NAME = null;
    private static int PROTOCOL_ACCESS_WEIGHT = -1;
    private static int PROTOCOL_QUERY_WEIGHT = -1;
    
    // One queue thread with this name is shared by all instances for their whole lifetime.
    private static final String applianceSAPThreadName_m = "AEMApplianceSAPThread";
    private static QueueTimer applianceSAPThreads_m = 
        new QueueTimer(new QueueBatch(applianceSAPThreadName_m, 1, true, 60 * 1000), 
                       true);
    // Maps an access URL to an appliance address. It is filled by query from the gateway EMR and
    // by registerDiscoveryAddressForGateway. It is static and never cleared, so entries outlive
    // revokeAccess.
    private static Hashtable<String,String> accessInfoToAddressMapping_m = 
        new Hashtable<String,String>();
    
    /**
     * Returns the name of the protocol, which was supplied when the SAP
     * was initialized
     * @return the name of the protocol (ex. APPLIANCE)
     */
    public String getProtocol() {
        return PROTOCOL_NAME;
    }
    
    /**
     * @param type the type of the weight to be retrieved
     * @return the weight (integer) which was supplied when the SAP was 
     * initialized
     */
    public int getWeighting(int type) {
        // Weight type 10 selects the access weight and 20 the query weight. Any other type returns
        // -1, the same value an uninitialized weight has.
        switch (type) {
            case 10 :
                return PROTOCOL_ACCESS_WEIGHT;
            case 20 :
                return PROTOCOL_QUERY_WEIGHT;
            default :
                return -1;
        }
    }
    
    /**
     * Returns the default port
     */
    public int getDefaultPort() {
        return DEFAULT_PORT;
    }
    
    /**
     * Query the pingable access point
     * @param accessInfo the access point 
     * @param type the collection level of the query
     * @param propertyList System-provided properties needed for the query.
     * For appliance query this should be the Operating System Object ID by 
     * which we should be able to determine the EMR of the appliance.
     * @return ResourceCollectionStatus indicating the status of collection
     */
    public ResourceCollectionStatus query( String accessInfo,
                                           int type,
                                           PropertyHintList propertyList) {
        final String METHOD = "query";
        logger.entering(CLASSNAME, METHOD);
        ResourceCollectionStatus resourceCollectionStatus =
            new ResourceCollectionStatus();
        // Status 5 is the default result, returned when no gateway EMR exists or when no extension
        // claims the appliance.
        resourceCollectionStatus.setOverallStatus(5);
        
        /**
         * Lite query code
         * 
         * 1) Get the card details, i.e. address,credentials and MOID of gateway 
         *    EMR object from database.
         * 2) Query the card to determine if the specified address can be used as 
         *    management access unit, if yes
         * 3) query HW supplier addon to extract parent/child relationships for 
         *    PowerUnits of the specified management card.
         * 4) Update/save the detected data (updated management gateway & detected 
         *    powerunits) to DB.
         *
         * If anything in above fails, return an error.
         */
     try {
        logger.log(Level.FINE, "Retrieving EMR for access URL: " +
                    accessInfo + ".");
        AemDBServiceI aemDBservice = 
            DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);
        // Throws if the "OID" hint is absent or not a Long; the outer catch then reports status 3.
        long OperatingSystemOID = (Long) propertyList.getAttributeValue("OID");
        Gateway emr = 
            (Gateway) aemDBservice.getResourceData(OperatingSystemOID, 
                                                   EnergyManagedResource.ResourceType.GATEWAY, false);
        if (emr == null) {
            logger.exiting(CLASSNAME, METHOD);
            return resourceCollectionStatus;
        }
        
        // The address must be recorded before the extension lookup, because isSupported and
        // areCredentialsRequired read it back from this map.
        accessInfoToAddressMapping_m.put(accessInfo,emr.getIPAddress());
        
        List<ApplianceDiscoveryExtI> applianceExtList = 
                getApplianceDiscoveryExtensions(accessInfo);
        for (int i = 0; i < applianceExtList.size(); i++) {
            ApplianceDiscoveryExtI applianceExt = 
                applianceExtList.get(i);
            String address = 
                accessInfoToAddressMapping_m.get(accessInfo);
            if (address == null && 
                logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, 
                    "Unable to find address during lite-query for appliance: " + 
                    accessInfo);   
            }
            try {
                // Extensions that don't support this appliance are skipped. A match is cached, so
                // later calls go straight to that extension.
                if (!isAccessInfoSupportedByExtension(accessInfo,applianceExt)) {
                    continue;
                }
                String[] credentialArr = null;
                boolean firstTimeQueryOfCredentiallessAppliance = false;
                if (applianceExt.areCredentialsRequired(address)) {
                    credentialArr = 
                        ApplianceCredentialUtils.retrieveCredentials(accessInfo);
                    // A credential array must hold exactly two entries, user and password.
                    // Anything else ends the whole query with status 5, without trying the
                    // remaining extensions.
                    if ((credentialArr == null) || (credentialArr.length != 2)) {
                        if (logger.isLoggable(Level.WARNING)) { 
                        logger.log(Level.WARNING, 
                            "No credentials found during lite-query for appliance: " + 
                            accessInfo);
                        }
                        FfdcLogger.log(new Throwable("No credentials found during lite-query for AEM appliance"), 
                                        this, 
                                        Thread.currentThread().getStackTrace()[2].getLineNumber(), 
                                        new Object[] {"Endpoint: " + accessInfo});
                        logger.exiting(CLASSNAME, METHOD);
                        return resourceCollectionStatus;
                    }
                }
                else {
                    AccessPoint[] applianceChildArr =
                        emr.getResources();
                    // An appliance that needs no credentials is queried at level 1 only when it
                    // has no children yet, which is its first query.
                    if (type == 1  &&
                        applianceChildArr.length == 0) {
                        firstTimeQueryOfCredentiallessAppliance = true;
                    }
                }
                int qryResult = 0;
                // Only level 2, or the first level-1 query of a credential-less appliance, reaches
                // the extension. Any other level ends the loop with the default status, except
                // level 3.
                if (type == 2 ||
                    firstTimeQueryOfCredentiallessAppliance) {
                    try
                    {
                        qryResult = 
                            applianceExt.queryAppliance(accessInfo,credentialArr,emr);
                    }
                    catch (Exception e)
                    {
                        logger.log(Level.WARNING, 
                            "An error ocurred while trying to do Lite Query on the extension: "
                            + e.getMessage());
                        FfdcLogger.log(e,this,
                            Thread.currentThread().getStackTrace()[2].getLineNumber(),
                            new Object[] {"Endpoint: " + accessInfo});
                        resourceCollectionStatus.setOverallStatus(3);
                        logger.exiting(CLASSNAME, METHOD);
                        return resourceCollectionStatus;
                    }
                    //Save the details of appliance to database
                    if (qryResult == 0) {
                        // If processing reaches this statement we have used the extension successfully
                        // Create the EMR in the database here
                        try {
                            if (logger.isLoggable(Level.FINEST)) {
                                logger.log(Level.FINEST, "Creating EMR in the DB.");
                            }
                            aemDBservice.setResourceData(emr);
                            resourceCollectionStatus.setOverallStatus(5);
                        } catch (AEMException e) {
                            logger.log(Level.SEVERE, "Error adding EMR to the DB." );
                            logger.log(Level.SEVERE, "Exception creating EMR in DB " + CLASSNAME, e);
                            FfdcLogger.debug(e, this, 
                                              Thread.currentThread().getStackTrace()[2].getLineNumber(), 
                                              new Object[]{"Endpoint: " + accessInfo});
                            resourceCollectionStatus.setOverallStatus( 
                                3);
                        }
                        // No need to continue the search as we have used an extension to discover 
                        // the resource
                        break;                        
                    }
                    //No Further processing required
                    resourceCollectionStatus.
                        setOverallStatus(3);
                    break;
                }
                else {
                    // No query is done for other collection levels; extended
                    // collection is reported as not supported
                    if (type == 3) {
                        resourceCollectionStatus.
                            setOverallStatus(11);
                    }
                    break;
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, 
                    "Appliance extension: " + applianceExt.toString() + 
                    " failed to handle exception: " + ex.getMessage() + 
                    " during lite-query for address: " + address + ".");
            }
        }
    
    } catch (Exception e) {
        resourceCollectionStatus.setOverallStatus(
        3);
        logger.severe("ApplianceServiceAccessPoint.query: Exception taken: " + e);
        StackTraceElement[] stackTrace = e.getStackTrace();
        logger.severe(stackTrace.toString());
        logger.severe("Unexpected exception on Appliance query processing");
        FfdcLogger.log(e,this,
          Thread.currentThread().getStackTrace()[2].getLineNumber(),
          new Object[] {"Unexpected exception querying AEM appliance",
                        "Endpoint: " + accessInfo});
    }
        logger.exiting(CLASSNAME, METHOD);
        return resourceCollectionStatus;   
    }
    
    /**
     * Method to perform extended queries. 
     * @param criteria the collection criteria  
     * @param requestIdentifier the request identifier
     * @param statusListener the IExtendListener to report status back
     * Note: Extended discovery is not supported for appliance
     */
    public void query( ResourceCollectionCriteria criteria, 
                       String requestIdentifier,
                       IExtendedDiscoveryStatusListener statusListener) 
    {
        
        final String METHOD = "query";
        logger.entering(CLASSNAME, METHOD);
        if(statusListener != null) {
                ResourceCollectionStatus rcStatus = new ResourceCollectionStatus();
                rcStatus.setOverallStatus(11);
                statusListener.discoveryComplete(requestIdentifier, rcStatus);
        }
        logger.finer("Extended discovery not supported for Appliance ");
        logger.exiting(CLASSNAME, METHOD);
        return;
    }  
    
    /** 
     * Request access to appliance  
     * @param accessInfo the access point 
     * @param uid user ID for validation
     * @param pwd password for validation 
     * @param accessHintList system-provided properties
     * @return the completion code
     */
    public int requestAccess( String accessInfo,
                              String uid,
                              String pwd,
                              PropertyHintList accessHintList) {
       
        logger.log(Level.FINE, 
            "Loading all AEM appliance extensions for request access of address: " 
            + accessInfo + ".");
        //assume credentials not provided
        int accessStatus = 4;
        
        boolean basicRequestAccess = true;
        // When both user and password are null, stored credentials are used instead. In that case
        // they are not written back to the store on success.
        if ((uid == null) && (pwd == null)) {
            String[] credentials = 
                ApplianceCredentialUtils.retrieveCredentials(accessInfo);
            if (credentials != null) {
                uid = credentials[0];
                pwd = credentials[1];
            }
            basicRequestAccess = false;
            
            // Reached only when the store has no credentials for this access point.
            if ((uid == null) && (pwd == null)) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.log(Level.WARNING, 
                        "Credentials were not available during request access for appliance: " + 
                        accessInfo + ".");
                }
                           
                FfdcLogger.log(new Throwable(
                            "Credentials not available for request access of AEM appliance"), 
                            this, Thread.currentThread().getStackTrace()[2].getLineNumber(), 
                            new Object[] {"Endpoint: " + accessInfo});
                return accessStatus;
            }
        }
        
        List<ApplianceDiscoveryExtI> applianceExtList = 
                getApplianceDiscoveryExtensions(accessInfo);
        for (int i = 0; i < applianceExtList.size(); i++) {
            ApplianceDiscoveryExtI applianceExt = 
                applianceExtList.get(i);
            String[] credArr = new String[]{uid,pwd};
            String address = 
                accessInfoToAddressMapping_m.get(accessInfo);
            if (address == null && 
                logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, 
                    "Unable to find address during request access for appliance: " + 
                    accessInfo);   
            }
            try {
                if (!isAccessInfoSupportedByExtension(accessInfo,applianceExt)) {
                    continue;
                }
                // An extension that needs no credentials is skipped rather than granted access, so
                // such appliances always get status 4 here.
                if (!applianceExt.areCredentialsRequired(address)) {
                    continue;
                }
                else {
                     if (!applianceExt.areCredentialsValid(accessInfo,credArr)) {
                         continue;
                     }
                     else {
                         // Credentials are valid.  Store them only when they
                         // were supplied by the caller rather than read from
                         // the store.
                         if (basicRequestAccess) {
                             ApplianceCredentialUtils.storeCredentials(accessInfo,uid,pwd);
                             logger.finer("Adding credentials to appliance: " 
                             + accessInfo);  
                         }
                     }
                }
                accessStatus = 0;
                return accessStatus;
            } catch (Exception ex) {
                logger.log(Level.WARNING, 
                    "Appliance extension: " + applianceExt.toString() + 
                    " failed to handle exception: " + ex.getMessage() + 
                    " during request access for address: " + address + ".");
            }
        }
        return accessStatus;
     }
    
    /** 
     * Revoke access for the device management access point 
     * @param accessInfo the access point 
     * @return the completion status code
     */
    public int revokeAccess(String accessInfo) {
        
        final String METHOD = "revokeAccess";
        logger.entering(CLASSNAME, METHOD);
        // Status 0 means credentials were removed or no extension matched. 1 means the appliance
        // needs no credentials. 5 means removal failed.
        int rc = 0;
        List<ApplianceDiscoveryExtI> applianceExtList = 
                getApplianceDiscoveryExtensions(accessInfo);
        for (int i = 0; i < applianceExtList.size(); i++) {
            ApplianceDiscoveryExtI applianceExt = 
                applianceExtList.get(i);
            String address = 
                accessInfoToAddressMapping_m.get(accessInfo);
            if (address == null && 
                logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, 
                    "Unable to find address during lite-query for appliance: " + 
                    accessInfo);   
            }
            try {
                if (!isAccessInfoSupportedByExtension(accessInfo,applianceExt)) {
                    continue;
                }
                if (!applianceExt.areCredentialsRequired(address)) {
                    rc = 1;
                    break;
                }
                else {
                    try {
                        ApplianceCredentialUtils.removeCredentials(accessInfo);
                        
                        if (logger.isLoggable(Level.FINEST)) {
                            logger.log(Level.FINEST, 
                                "Removed credentials for appliance: " + accessInfo);
                        }
                        break;
                    } catch (Exception e) {
                        String msgText = 
                            "Could not delete credentials for appliance";
                        logger.log(Level.WARNING, msgText + ": " + accessInfo);
                        
                        FfdcLogger.log(e, this,
                                       Thread.currentThread().getStackTrace()[2].getLineNumber(), 
                                       new Object[] {msgText, "Endpoint: " + accessInfo});
                        StackTraceElement[] stackTrace = e.getStackTrace();
                        logger.severe(stackTrace.toString());
                        rc = 5;
                        break;
                    }
                }
                
            } catch (Exception ex) {
                logger.log(Level.SEVERE, 
                    "Appliance extension: " + applianceExt.toString() + 
                    " failed to handle exception: " + ex.getMessage() + 
                    " during revoke access for address: " + address + ".");
            }
        }
        logger.exiting(CLASSNAME, METHOD, rc);
        return rc;
    }

    /**
     * Reponsible for getting additional parameter values from the 
     * registered extension
     * 
     * @param ce the Extension element that will be used to retrieve 
     * parameter values
     * @param propertyName the name of the property as specified in the Ext.
     * @param data Additional Data {unused argument}
     */
    public void setInitializationData(IConfigurationElement ce, 
                                      String propertyName,
                                      Object data)
                                      throws CoreException
    {
        String protocol = ce.getAttribute("protocol");
        String accessWeightString = ce.getAttribute("accessweight");
        String queryWeightString = ce.getAttribute("queryweight");
        
        if (protocol == null ||
            accessWeightString == null ||
            queryWeightString == null) {
            if(logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, 
                           "Invalid plugin.xml: No protocol name or weight specified");
            }
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, 
                       "Extension Protocol: " + protocol +
                       ", Access Weight: " + 
                       accessWeightString + ", Query Weight: " +
                       queryWeightString);
        }
        int accessWeight = -1;
        int queryWeight = -1;
        try {
            accessWeight = Integer.parseInt(accessWeightString);
            queryWeight = Integer.parseInt(queryWeightString);
        } catch (NumberFormatException ex) {
            String msgText = "Invalid plugin.xml: weight is not an integer";
            logger.log(Level.WARNING, msgText + ex.toString());
            
            StackTraceElement[] stackTrace = ex.getStackTrace();
            logger.warning(stackTrace.toString());

            FfdcLogger.log(ex, this, 
                    Thread.currentThread().getStackTrace()[2].getLineNumber(), 
                    new Object[] {msgText, protocol, accessWeightString, queryWeightString});
            // The weights are rethrown unparsed, and the static protocol and weights keep their
            // earlier values. Null weight strings also reach this catch, because parseInt(null)
            // throws NumberFormatException.
            throw ex;
        }
        PROTOCOL_NAME = protocol;
        PROTOCOL_ACCESS_WEIGHT = accessWeight;
        PROTOCOL_QUERY_WEIGHT = queryWeight;
    }
    
    /** 
     * Returns a list of properties that are related to the accesspoint 
     * @param IDs control list of properties
     * @param locale for which the properties need to be returned
     * @return the list of properties for the given locale
     */
    public List getProperties( List IDs, Locale locale) {
        return null;
    }
    
    /** 
     * Returns the list of property IDs that can be returned for this 
     * access point 
     * @return the List of property IDs for this access point
     */
    public List getPropertyIDList() {
        return Arrays.asList( PROP_KEYS );
    }
    
    /** 
     * Returns a particular property 
     * @param propID the property identifier
     * @param locale for whose property is required
     * @return the property
     */
    public Property getProperty(String propID, Locale locale) {
        return null;
    }

    // Keyed by the gateway's access URL, which is the accessInfo later passed to query and the
    // access methods. Null arguments are ignored.
    static void registerDiscoveryAddressForGateway(String address, Gateway gatewayEMR) {
        if (address == null || gatewayEMR == null) {
            return;
        }
        accessInfoToAddressMapping_m.put(gatewayEMR.getAccessURL(), address);
    }
    
    // Returns just the cached extension when one is known for this access point. Otherwise it
    // returns the module's shared list itself, not a copy.
    private static List<ApplianceDiscoveryExtI> getApplianceDiscoveryExtensions(String accessInfo) {
        List<ApplianceDiscoveryExtI> rc = new ArrayList<ApplianceDiscoveryExtI>();
        ApplianceDiscoveryExtI correctApplianceExt = 
            ApplianceDiscoveryModule.accessInfoToApplianceDiscoveryExtMapping_m.get(accessInfo);
        if (correctApplianceExt != null) {
            rc.add(correctApplianceExt);
        }
        else {
            rc = ApplianceDiscoveryModule.applianceDiscoveryExtList_m;
        }
        return rc;
    }
    
    private static boolean isAccessInfoSupportedByExtension(String accessInfo, 
                                                            ApplianceDiscoveryExtI applianceExt) {
        boolean rc = false;
        ApplianceDiscoveryExtI correctApplianceExt = 
            ApplianceDiscoveryModule.accessInfoToApplianceDiscoveryExtMapping_m.get(accessInfo);
        // Identity comparison, since the cache holds the same extension instance.
        if (correctApplianceExt == applianceExt) {
            rc = true;
        }
        else {
            String address = 
                accessInfoToAddressMapping_m.get(accessInfo);
            if (address == null) {
                logger.log(Level.INFO, 
                        "Unable to find address during lite-query for appliance: " + 
                        accessInfo);
            }
            // The address may be null here; what the extension does with a null address is up to
            // the extension.
            rc = applianceExt.isSupported(address);
            if (rc) {
                // The first extension that supports an address is cached and reused by every later
                // call for that access point.
                ApplianceDiscoveryModule.accessInfoToApplianceDiscoveryExtMapping_m.
                put(accessInfo,applianceExt);
            }
        }
        return rc;
    }
}
