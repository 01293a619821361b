/*
 * Implements an SNMP service access point that answers ping (level 1) and lite-query (level 2)
 * status requests for energy-managed devices, reports other levels and extended discovery as
 * unsupported, and removes stored SNMP credentials on revoke. A status query first restores the
 * stored device data and address blocks for the access info. When they cannot be restored, it runs
 * a blocking discovery to rebuild them, then picks a vendor discovery extension whose configured
 * system OIDs match the resource's OID. The caller then blocks on a private lock while a
 * PingRequest sends an SNMP get for six system values and, for a lite-query, continues through the
 * extension from the SNMP stack's callbacks. The SNMPResponseListener collects the ping and detail
 * results and wakes the caller, which turns them into the returned status. Protocol name and
 * weights are static, come from plug-in configuration and are shared by every instance.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.util.SNMPPropSettingHandler;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionSerializer;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionStatus;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.usmi.client.services.IUsmiClientService;
import com.ibm.usmi.server.security.cts.impl.credential.snmp.SNMPCredential;
import com.ibm.usmi.server.security.cts.impl.credential.snmpv3.SNMPV3Credentials;
import com.ibm.usmi.server.security.cts.services.ICredential;
import com.ibm.usmi.server.security.cts.services.IIdentity;
import com.ibm.usmi.services.accesspoint.IServiceAccessPoint;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.DiscoveryProtocol;
import com.ibm.usmi.services.discovery.IDiscoveryService;
import com.ibm.usmi.services.discovery.IDiscoveryStatusListener;
import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;
import com.ibm.usmi.snmp.client.SNMP;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPContext;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPEntity;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SNMPv3Profile;
import com.ibm.usmi.snmp.client.helpers.SNMPResourceHelper;
import com.tivoli.twg.libs.IntelByteBuffer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExtension;

/**
 * SNMPDeviceServiceAccessPoint
 *
 * Init Data Strings (configuration attributes)
 * protocol=<protocol>,accessweight=<weight>,queryweight=<weight>
 */
@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n\n")
public class SNMPDeviceServiceAccessPoint implements IServiceAccessPoint, IExecutableExtension {

	// The following is a classname for trace calls
	public static final String CLASSNAME = SNMPDeviceServiceAccessPoint.class.getName();
	
	
	// property ID and Type for SNMP port number
    public static final String PROPID_SNMP_PORT = "SNMPPort";
    /**
     * Only exposed through PROP_KEYS; the same type code 7 is used for the Integer Version
     * properties built in getProtocolsForSNMPDiscovery.
     */
    public static final int PROPTYPE_SNMP_PORT  = 7;
    
    // Each element of PROP_KEYS is a key ID corresponding to the
    // query-able properties associated with the extension
    static final String [] PROP_KEYS = {
    	PROPID_SNMP_PORT
	};
	
    // the protocol name and related weights for this access point
    private static String PROTOCOL_NAME=null;	    
    /**
     * These static weights, like PROTOCOL_NAME, hold -1 (or null) until setInitializationData
     * runs, and are shared by all instances, so the last configured extension's values win.
     */
    private static int    PROTOCOL_ACCESS_WEIGHT=-1;
    private static int    PROTOCOL_QUERY_WEIGHT=-1;
	
    // The following is a specialized logger for this class
	static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.commmon");
    
    // SNMP default values.
    public static final int DEFAULT_PORT=	    161;
    /**
     * Milliseconds the query thread waits for the SNMP exchange when the property list carries no
     * "Ping Interval", so 40 seconds by default.
     */
    public static final int DEFAULT_TIMEOUT=	40000;
    /**
     * Upper bound on follow-up detail requests in one lite-query; update() raises a
     * did-not-respond event once the response counter passes it.
     */
    public static final int MAX_NUM_LITE_QUERY_REQUESTS = 1000;
    
    public SNMPDeviceServiceAccessPoint() {

    }
    
    /**
     * Return the protocol name for this extension.
     * 
     * @return protocol name
     */
	public String getProtocol() {
		// Null until setInitializationData has run, or when the plug-in configuration lacks the
		// protocol attribute.
		return PROTOCOL_NAME;
	}
	
    /**
     * Returns the given weighting value for the extension.
     * 
     * @param weightType weighting type (10 for access, 20 for query)
     * @return weight the access or query weight depending on weightType
     */
	public int getWeighting(int weightType) {
		// Maps the caller's weight type to a stored weight, for example 10 gives the access
		// weight, 20 the query weight, and 30 gives -1.
		switch (weightType) {
		
		case 10:
			return PROTOCOL_ACCESS_WEIGHT;
		
		case 20:
			return PROTOCOL_QUERY_WEIGHT;
			
		default:
			return -1;
		}
	}
	
	/**
	 * Returns the default port number used by this extension.
	 *
	 * @return the default SNMP port number.
	 */
	public int getDefaultPort() {
		return DEFAULT_PORT;
	}
	
	
	/**
     * Queries the current status of the resource.
     * Levels 1 (ping) and 2 (lite-query) are supported; every other level
     * reports an unsupported status.
     *
     * @param accessInfo the IP address of the device.
     * @param level the discovery/query level
     * @param propertyList holds the managed resource and the optional ping interval
     * @return ResourceCollectionStatus
     */
	public ResourceCollectionStatus query(String accessInfo, int level,
			PropertyHintList propertyList) {

		final String METHOD = "query";
		logger.entering(CLASSNAME, METHOD);
		
		ResourceCollectionStatus status = new ResourceCollectionStatus();
		// Every path below overwrites this starting value: unsupported levels, failures and the
		// listener's combined result each set their own status.
		status.setOverallStatus(5);

		try {

			// The default case is listed first, but Java still matches 1 and 2 to their cases, so
			// only those two levels reach the SNMP exchange.
			switch (level) {
			default:
				if (level == 3) {
					status.setOverallStatus(11);
					if (logger.isLoggable(Level.FINEST)) {				
						logger.logp(Level.FINEST, CLASSNAME, METHOD,
								"AEM does not support deep-query for SNMP endpoints");
					}
				} else {
					status.setOverallStatus(11);
					if (logger.isLoggable(Level.FINEST)) {
						String logMsg = "AEM does not support discovery/query level: " + level + " for SNMP endpoints";
						logger.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
					}	
				}
				break;

			case 1:
			case 2:
				// Level 1 is a ping only; level 2 is a lite-query, which adds the extension-driven
				// detail requests after a good ping.
				final boolean isOpStatus = level == 1;
				if (logger.isLoggable(Level.FINEST)) {
					String logMsg = "Obtaining SNMP stack for " + (isOpStatus ? "ping" : "lite-query") + 
						" request for IP address: " + accessInfo;
					logger.logp(Level.FINEST, CLASSNAME, METHOD,
								logMsg);
				}
				// SNMP.getInstance() is treated as null when the stack is not running, in which
				// case the request ends with failure status 3.
				SNMP snmp = SNMP.getInstance();
				// If the SNMP stack is not running, the request
				// cannot be completed, so return failure
				if (snmp != null) {	
					// Semaphore the response listener notifies when the request is done
					Object sem = new Object();
					
					if (logger.isLoggable(Level.FINEST)) {
						String logMsg = "Starting " + (isOpStatus ? "ping" : "lite-query") + 
							" request for IP address: " + accessInfo; 
						logger.logp(Level.FINEST, CLASSNAME, METHOD,
								logMsg);
					}
					// The listener and this method share sem: done() notifies it, and the wait
					// further down blocks on it.
					SNMPResponseListener listener = new SNMPResponseListener(sem, isOpStatus);
					SNMPDeviceData deviceData = null;
					
					SNMPAddressBlock[] addressBlocks = null;
					
					// We need to reconstruct the above data before
					// proceeding.
					try {
						// first DeviceData
						if (logger.isLoggable(Level.FINEST)) {
							logger.logp(Level.FINEST, CLASSNAME, METHOD,
								"Restoring device data for IP address: " + accessInfo);
						}
						// Device data and address blocks are both rebuilt from what was stored for
						// this access info; any exception here moves to the discovery fallback
						// below.
						deviceData = SNMPResourceHelper.parseDeviceData(accessInfo);
						// next Parser data
						if (logger.isLoggable(Level.FINEST)) {
							logger.logp(Level.FINEST, CLASSNAME, METHOD,
							"Restoring parser data for IP address: " + accessInfo);
						}
						addressBlocks = SNMPResourceHelper.parseAddressBlockData(accessInfo);
						
						if (deviceData != null) {
							// The IP taken from the access info replaces whatever was stored, and
							// port 0 is what sendPing later copies onto the target entity.
							deviceData.setIpAddress(SNMPResourceHelper.getIPAddressFromAccessInfo(accessInfo));
							deviceData.setPort(0);
						}
						
						if (logger.isLoggable(Level.FINEST)) {
							logger.logp(Level.FINEST, CLASSNAME, METHOD,
								"Device Data: " + deviceData.toString());
							for (int i = 0; i < addressBlocks.length; i++) {
								logger.logp(Level.FINEST, CLASSNAME, METHOD,
									"Address Blocks: " + addressBlocks[i].toString());
							}
						}
					} catch (Exception e) {
						// stored data could not be restored; run discovery to populate it
						if (logger.isLoggable(Level.FINE)) {
							String logMsg = "Exception caught while parsing SNMP information during " +
								(isOpStatus ? "ping" : "lite-query") + 
								" request for IP address: " + accessInfo;
							logger.logp(Level.FINE, CLASSNAME, METHOD,
									logMsg, e);
						}
						//perform discovery on device to populate data
						IDiscoveryService discoveryService = DeviceDiscoveryActivator.getUSMiDiscoveryService(true);
						
						//Get SNMP details for device including version, credentials etc
						SNMPDeviceDiscoveryProtocol[] protocols = getProtocolsForSNMPDiscovery(accessInfo);
						String[] moduleIds = getModuleIdsForSNMPDiscovery();
						// Counts down one discoveryComplete call per protocol and notifies waiters
						// on itself when the count reaches zero or below.
						class SNMPDiscoveryListener implements IDiscoveryStatusListener {
							int count=0;
							public SNMPDiscoveryListener(int i) {
								count = i;
							}
							
							public void discoveryProgressUpdate(String treeRoot, int progressPercent) {
							}
							public void discoveryComplete(String treeRoot, int resultCode) {
								//since the protocols are running on different threads, 
								//there is a need to wait until all protocols have been processed.
								count--;
								if (count <= 0) {
									synchronized(this) {
										notifyAll();
									}	
								}
							}
						};
						// Starting the count at the number of protocols means the wakeup comes
						// only after every discovery run has reported completion.
						SNMPDiscoveryListener discoveryListener = new SNMPDiscoveryListener(protocols.length);
						
						//Get all discovery modules and perform SNMP discovery
						for (int i = 0; i < protocols.length; i++) {
							BasicDiscoveryModuleAttributes attribute = new BasicDiscoveryModuleAttributes(moduleIds[i]);
							// Each run is limited to PowerUnit resources and to the single
							// protocol carrying this device's credentials.
							attribute.setSelectedResourceTypes(new String[] { "PowerUnit" });
							attribute.setSelectedProtocols(new DiscoveryProtocol[] { protocols[i] });

							if (logger.isLoggable(Level.FINE)) {
								String logMsg = "Invoking discovery service to discover IP address: " + accessInfo;
								logger.logp(Level.FINE, CLASSNAME, METHOD,
										logMsg);
							}
							// One discover call is issued per protocol, all for the same address
							// and all reporting to the shared listener.
							discoveryService.discover(new String[] { SNMPResourceHelper.getIPAddressFromAccessInfo(accessInfo) }, 
									new BasicDiscoveryModuleAttributes[] { attribute }, discoveryListener);
						}
						
						//wait for all protocols to finish.  Only wait for 3 minutes
						synchronized(discoveryListener) {
							// Waits at most 180000 ms; with no protocols, nothing calls
							// discoveryComplete, so the full three minutes pass before parsing is
							// retried.
							discoveryListener.wait(3*60*1000);
						}
						
						try {
							// A parse failure after discovery ends the request at once with
							// failure status 3.
							addressBlocks = SNMPResourceHelper.parseAddressBlockData(accessInfo);
							// Both the address blocks and the device data are parsed again; a
							// failure here makes the request fail with status 3.
							deviceData = SNMPResourceHelper.parseDeviceData(accessInfo);
							if (deviceData != null) {
								deviceData.setIpAddress(SNMPResourceHelper.getIPAddressFromAccessInfo(accessInfo));
								deviceData.setPort(0);
							}
						}
						catch (Exception e2) {
							String logMsg = "Exception caught while performing lite-query of AEM SNMP endpoint with IP address: " + 
								accessInfo + "; aborting lite-query";
							if (logger.isLoggable(Level.WARNING)) {
								logger.logp(Level.WARNING, CLASSNAME, METHOD,
									logMsg, e2);
							}
							// On common JVMs index 0 is getStackTrace and index 1 is the current
							// method, so element 2 supplies the caller's line number for the FFDC
							// record.
							FfdcLogger.log(e2, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
									new Object[]{"Failure parsing device data",
									"Endpoint: " + accessInfo});
							status.setOverallStatus(3);
							logger.exiting(CLASSNAME, METHOD);
							return status;
						}	
					}
					// Parsing can return null without throwing, so both values are checked again
					// before use.
					if (deviceData == null || addressBlocks == null) {
						// bad things happened retrieving. return failed.
						if (logger.isLoggable(Level.WARNING)) {
							String logMsg = "Configuration data cound not be recovered for AEM SNMP endpoint with IP address: " + 
								accessInfo + "; aborting lite-query";
							logger.logp(Level.WARNING, CLASSNAME, METHOD,
								logMsg);
						}
						status.setOverallStatus(3);
						logger.exiting(CLASSNAME, METHOD);
						return status;
					}
					
					// for all requests, get the vendor extension responsible for
					// it in order to perform the query details request
					DeviceDiscoveryQueryHandler queryHandler = DeviceDiscoveryActivator.getDeviceDiscoveryQueryHandlerListener(true);
					Collection<IExtension> snmpExtensions = queryHandler.getAllDeviceDiscoveryPoints("snmp");
					SNMPDiscoveryExtI snmpExtension = null;
					// The property list must carry the resource under "EMR"; its SNMP OID decides
					// which vendor extension handles the device.
					EnergyManagedResource emr = (EnergyManagedResource) propertyList.getAttributeValue("EMR");
					String SNMPdeviceSystemIdOID = emr.getSNMPOid();
					boolean foundFlag = false;
					for (IExtension ext:snmpExtensions) {
						IConfigurationElement [] configurationElements = ext.getConfigurationElements();
						// Only the first configuration element of each extension is read, and OIDs
						// are split on commas without trimming, so "a, b" yields "a" and " b", and
						// " b" never matches.
						String [] systemOIDs = configurationElements[0].getAttribute("systemOIDs").split(",");
						boolean found = false;
						for (String OID: systemOIDs) {
							// compareTo returns 0 only for identical strings, so this is an exact,
							// case-sensitive match.
							if (SNMPdeviceSystemIdOID.compareTo(OID) == 0) {
								if (logger.isLoggable(Level.FINER)) {
									String logMsg = "Found AEM SNMP discovery extension: "+ ext.getClass().toString();
									logger.logp(Level.FINER, CLASSNAME, METHOD, logMsg);
								}
								// foundFlag stays true even when creating the matched extension
								// fails, so in that case the standard UPS fallback below is
								// skipped.
								foundFlag = true;
								found = true;
								break;
							}
						}
						// The outer loop does not stop on a match, so a later extension listing
						// the same OID replaces an earlier one.
						if (found)
							try {
								snmpExtension = (SNMPDiscoveryExtI) configurationElements[0].createExecutableExtension("class");
							} catch (CoreException ce) {
								if (logger.isLoggable(Level.INFO)) {
									String logMsg = "Exception caught while trying to instantiate AEM SNMP discovery extension: "+
										ext.getClass().toString() + "; aborting and trying another extension";
									logger.logp(Level.INFO, CLASSNAME, METHOD, logMsg, ce);
								}
							}
					}
					// Without an exact match, the OID is tried against the standard UPS list,
					// whose extension may also be absent.
					if (!foundFlag) {
						//if no exact match for system oid found, check to see if it is a standardUPS
						snmpExtension = getStandUPSesExtension(SNMPdeviceSystemIdOID, queryHandler);
					}
					if (snmpExtension == null) {
						// this probably isn't our device.
						// indicate discovery failure, throw event
						// indicating lack of extension related to
						// this resource's OID
						AemDBServiceI aemDB = DeviceDiscoveryActivator.getAemDBService(true);
						// The event is stored against the resource MOID so the missing-extension
						// failure appears for that resource.
						EventData eventData = EventDataDefaults.getEventData("EVENT_LOADING_EXTENSION_FAILED", emr.getMoid());
						aemDB.addEventData(eventData);
						if (logger.isLoggable(Level.FINE)) {
							String logMsg = "No AEM SNMP extensions are available to handle device with MOID: " + 
								emr.getMoid();
							logger.log(Level.FINE, logMsg);
						}
						FfdcLogger.debug(new Throwable("Could not load AEM SNMP extension to handle device"), 
								this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
								new Object[]{"Endpoint: " + accessInfo});
						status.setOverallStatus(3);
						logger.exiting(CLASSNAME, METHOD);
						return status;
					}
					if (logger.isLoggable(Level.FINEST)) {							
						logger.logp(Level.FINEST, CLASSNAME, METHOD,
								"Constructing ping request for IP address: " + accessInfo);
					}
					// spark off a ping request
					// this is passed to the vendor extension 
					// as well as SNMP for response handling
					PingRequest pingRequest = new PingRequest(snmpExtension, emr, addressBlocks, 
						deviceData, propertyList, listener, accessInfo, isOpStatus);
					// sendPing may call done() itself on early failures, and responses arrive
					// later on the SNMP stack's thread through update().
					pingRequest.sendPing(); 
					
					// If done() was already called before this thread reaches the wait, the wait
					// is skipped.
					synchronized(sem) {
						// wait until the listener signals completion or the timeout expires
						try {
							if (logger.isLoggable(Level.FINEST)) {								
								String logMsg = "Begin executing lite query for resource with name: " + emr.getName() + 
									" and MOID: " + emr.getMoid();
								logger.logp(Level.FINEST, CLASSNAME, METHOD,
										logMsg);
							}							
							// The "Ping Interval" value must be a Long when present; it is used
							// directly as the wait timeout in milliseconds.
							Long timeOutVal = (Long) propertyList.getAttributeValue("Ping Interval");
							if (timeOutVal == null) {
								timeOutVal = Long.valueOf(SNMPDeviceServiceAccessPoint.DEFAULT_TIMEOUT);
							}
							if (logger.isLoggable(Level.FINEST)) {								
								String logMsg = "Waiting for SNMP response from resource with name: " + emr.getName() + 
									" and MOID: " + emr.getMoid();
								logger.log(Level.FINEST, logMsg);
							}
							// finished is set inside done() while holding sem, and this check
							// holds sem too, so a completion that happens before this point is not
							// waited for.
							if (!listener.finished) {
								sem.wait(timeOutVal.longValue());
							}
						} catch (InterruptedException e) {
							if (logger.isLoggable(Level.WARNING)) {								
								String logMsg = "Caught InterruptedException waiting for lite-query response from resource with name: " +
									emr.getName() + " and MOID: " + emr.getMoid();
								logger.logp(Level.WARNING, CLASSNAME, METHOD,
										logMsg, e);
							}							
						}
					}
					// After a timeout the listener's results are read as they stand; untouched
					// defaults of 1 make the returned status 1.
					if (logger.isLoggable(Level.FINEST)) {								
						String logMsg = "Done issuing ping request for resource with name: " + emr.getName() + " and MOID: "
							+ emr.getMoid();
						logger.log(Level.FINEST, logMsg);
					}
	                // The listener combines the ping and detail-query results for a lite-query.
	                status.setOverallStatus(listener.getOverallResult());
					pingRequest = null;
				}
				else {
					// SNMP stack not running
					if (logger.isLoggable(Level.WARNING)) {							
						String logMsg = "Could not retrieve an SNMP instance to issue lite-query response to resource with IP address: " + accessInfo;
						logger.logp(Level.WARNING, CLASSNAME, METHOD,
								logMsg);
					}
					// No SNMP stack means no request can be sent, so failure status 3 is returned.
					status.setOverallStatus(3);
				}
			}

		} catch (Exception e) {
			// catch any unforeseen exception not already handled above
			if (logger.isLoggable(Level.WARNING)) {							
				String logMsg = "Exception caught performing lite-query of resource with IP address: " + accessInfo;
				logger.logp(Level.WARNING, CLASSNAME, METHOD,
						logMsg, e);
			}
			// Any exception not handled above, including an interrupted discovery wait, becomes
			// failure status 3.
			status.setOverallStatus(3);
			FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
					new Object[]{"Endpoint: " + accessInfo});
		}
       
        logger.exiting(CLASSNAME, METHOD);
        return status;
	}
	
	/**
	 * The SNMP protocol does not support "extended" discovery that goes
	 * beyond ping.  Therefore, return overall unsupported for this call.
	 * 
	 * @param criteria based on which discovery occurs
	 * @param reqID request ID
	 * @param listener the listener on which to report discovery status
	 */
	public void query(ResourceCollectionCriteria criteria, String reqID,
								IExtendedDiscoveryStatusListener listener) {

		final String METHOD = "query";
		logger.entering(CLASSNAME, METHOD);
		
		// A null listener is accepted; otherwise status 11 is delivered synchronously on the
		// caller's thread.
		if (listener != null) {
			ResourceCollectionStatus status = new ResourceCollectionStatus();
			status.setOverallStatus(11);
			listener.discoveryComplete(reqID, status);
		}
		if (logger.isLoggable(Level.FINEST)) {							
			logger.logp(Level.FINEST, CLASSNAME, METHOD,
						"AEM does not support extended discovery for SNMP endpoints");
		}

		logger.exiting(CLASSNAME, METHOD);
	}
	
	/**
	 * AEM SNMP protocol does not support access requests beyond
	 * discovery.  Instead, access must come from authentication data gathered
	 * at discovery time.  Hence always return success for this call.
	 * 
	 * @param accessInfo the IP address of the device.
	 * @param uid not referenced
	 * @param pwd not referenced
	 * @param propertyList not referenced
	 * @return 1 (success)
	 */
	public int requestAccess(String accessInfo, String uid, String pwd,
			PropertyHintList propertyList) {
		// no override to return failure on
		// always true
		final String METHOD = "requestAccess";
		logger.entering(CLASSNAME, METHOD);
		if (logger.isLoggable(Level.FINEST)) {							
			logger
				.logp(
						Level.FINEST,
						CLASSNAME,
						METHOD,
						"AEM does not support request access for SNMP endpoings; " +
						"access was already granted at discovery time");			
		}
		// the provided userid and password are not referenced for purposes
		// of this call.        
        logger.exiting(CLASSNAME, METHOD, Integer.valueOf(1));
        // Always 1; the credentials were stored at discovery time and are used later by sendPing.
        return 1;
	}

	/**
	 * Revokes access to AEM managed resources by removing the SNMP
	 * credentials held for that resource.
	 * 
     * @param accessInfo the IP address of the device.
     * @return 0 if successful, or 5 if the credentials could not be removed.
	 */
	public int revokeAccess(String accessInfo) {

		final String METHOD = "revokeAccess";
		logger.entering(CLASSNAME, METHOD);
		try {
			// Removes every SNMP-protocol credential held for this access info; any exception,
			// including a missing client service, gives 5.
			DeviceDiscoveryActivator.getClientService(true).removeAllCredentials(accessInfo, "SNMP");
			if (logger.isLoggable(Level.FINEST)) {	
				logger.logp(Level.FINEST, CLASSNAME, METHOD,
					"Removal of CTS data completed for device with IP address: " + accessInfo);
			}
		}
		catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)) {	
				String logMsg = "Exception caught performing revoke access of resource with IP address: " + accessInfo;
				logger.logp(Level.WARNING, CLASSNAME, METHOD,
						logMsg, e);
			}
			FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
					new Object[]{"Could not delete credentials during revoke access for AEM resource",
					"Endpoint: " + accessInfo});
			logger.exiting(CLASSNAME, METHOD, Integer.valueOf(5));
			return 5;
		}
        logger.exiting(CLASSNAME, METHOD, Integer.valueOf(0));
        return 0;
	}
	
	/**
	 * The order must match the protocols returned by getProtocolsForSNMPDiscovery, which query()
	 * pairs with these IDs by index.
	 */
	private String[] getModuleIdsForSNMPDiscovery() {
		return new String[] { SNMPPowerUnitServerDiscoveryModule.class.getName(), SNMPEnergyDeviceServerDiscoveryModule.class.getName() };
	}
	
	/**
	 * Builds discovery protocols carrying this device's stored credentials, producing one
	 * power-unit and one energy-device protocol with identical properties, or an empty array when
	 * no usable credential is found.
	 */
	private SNMPDeviceDiscoveryProtocol[] getProtocolsForSNMPDiscovery(String accessInfo) {
		final String METHOD = "getProtocolsForSNMPDiscovery";
		logger.entering(CLASSNAME, METHOD);

		ArrayList<SNMPDeviceDiscoveryProtocol> protocols = new ArrayList<SNMPDeviceDiscoveryProtocol>();
		
		IIdentity identity = getIdentity(accessInfo);
		ICredential cred = null;
		String userPrincipal = null;
		PropertyHintList propertyList = new PropertyHintList();
		if (identity != null) {
			cred = identity.getCredential();
			userPrincipal = identity.getUserPrincipal();
		}
		
		// The credential may not be available yet; sleep and try again.
		// If we still fail after MAX_RETRIES, we'll stop trying and let discovery
		// fail
		int MAX_RETRIES = 5;
		
		// Runs only while both identity and credential are null, retrying up to five times at
		// two-second intervals, so the method can block for about ten extra seconds.
		while ((identity == null && cred == null) && MAX_RETRIES > 0) {
			if (logger.isLoggable(Level.FINEST)) {
				String logMsg = "Failed to get CTS IIdentity for endpoint with IP address: " + accessInfo +
					"; sleep for 2 seconds and try again";
				logger.logp(Level.FINEST, CLASSNAME, METHOD,
					logMsg);
			}
			try {
				// An interrupted sleep is logged and the retry loop simply continues.
				Thread.sleep(2000);
			}
			catch (Exception e) {
				if (logger.isLoggable(Level.WARNING)) {
					String logMsg = "Exception thrown while sleeping to get IIdentity for endpoint with IP address: " + accessInfo;
					logger.logp(Level.WARNING, CLASSNAME, METHOD,
						logMsg, e);
				}
			}
			identity = getIdentity(accessInfo);
			if (identity != null) {
				cred = identity.getCredential();
				userPrincipal = identity.getUserPrincipal();
			}
			MAX_RETRIES--;
		}
		
		// Only credential types 4 and 3 produce protocols; any other type leaves the list empty.
		if (cred != null) {
			// 4 is SNMPv3, 3 is SNMP
			if (cred.getCredentialType() == 4) {
	
				// Build the SNMPv3 credential properties used by discovery
				SNMPV3Credentials snmpV3Cred = (SNMPV3Credentials) cred;
				SNMPv3Profile profile = createSNMPv3Profile(snmpV3Cred, userPrincipal);
				
				String privPass = snmpV3Cred
						.getPrivacypassword();
				if (privPass != null && !privPass.trim().equals("")) {
					propertyList.setAttributeValue("Private Password", new Boolean(true));			
				}
	
				// The list ends up holding two properties: the device IPv4 address and the
				// serialized SNMPv3 credential resource.
				ArrayList propsList = new ArrayList();// List of properties
				
				String[] theData = new String[1];// Each entry stores the xml format information for a single SNMP Credential
				ResourceInstance resource = new ResourceInstance("", null,
						"SNMPv3Credentials");
				
				try {
					// Create an IPv4 property
					// for the IP address
					propsList.add(new Property("IPv4Address", 
								new String[]{SNMPResourceHelper.getIPAddressFromAccessInfo(accessInfo)}, 
								20));
					
					// The profile name is written under both the Name and ProfileName keys.
					String pName = profile.getProfileName();
					Property theProfileName = new Property("Name", pName,
							1);
					resource.setProperty(theProfileName);
					
					pName = profile.getProfileName();
					theProfileName = new Property("ProfileName", pName,
							1);
					resource.setProperty(theProfileName);

					// The Version property is fixed at 3 for this branch, using type code 7.
					Property version = new Property("Version", new Integer(3),
							7);
					resource.setProperty(version);

					String uid = profile.getUserName();
					Property username = new Property("UserPrincipal", uid,
							1);
					resource.setProperty(username);

					int authProto = profile.getAuthProtocol();
					// The authentication protocol travels as a Short with type code 6;
					// createSNMPv3Profile sets it to 0 when the credential has no authentication
					// password.
					Property authProtocol = new Property(
							"AuthenticationProtocol", new Short(
									(short) authProto), 6);
					resource.setProperty(authProtocol);

					// The password comes from the credential itself, not from the encrypted copy
					// held in the profile.
					String authPw = snmpV3Cred.getAuthenticationPassword();
					Property authPassword = new Property(
							"AuthenticationPassword", authPw, 1);
					resource.setProperty(authPassword);

					int privacyProto = profile.getPrivProtocol();
					Property privacyProtocol = new Property(
							"PrivacyProtocol", new Short((short) privacyProto),
							6);
					resource.setProperty(privacyProtocol);

					String privacyPw = snmpV3Cred.getPrivacypassword();
					Property privacyPassword = new Property(
							"PrivacyPassword", privacyPw, 1);
					resource.setProperty(privacyPassword);

					String contextEngineId = profile.getContextEngineID()
							.trim();
					Property contextName = new Property("ContextName", contextEngineId, 1);
					resource.setProperty(contextName);

					String contextEngineName = profile.getContextName()
							.trim();
					Property contextEngineID = new Property("ContextEngineId",
							contextEngineName, 1);
					resource.setProperty(contextEngineID);
					
					// The credential resource is serialized into bytes and converted to a String
					// with the platform default charset, then wrapped in a one-element array
					// property.
					byte[] resourceBytes = ResourceCollectionSerializer
							.serialize(resource);
					theData[0] = new String(resourceBytes);
					propsList.add(new Property("SNMPv3Credentials", theData, 20));
					Property[] props = null;
					// Both protocol objects receive the same property array, so they carry
					// identical address and credential data.
					SNMPPowerUnitServerDiscoveryProtocol puProtocol = new SNMPPowerUnitServerDiscoveryProtocol();
					SNMPEnergyDeviceServerDiscoveryProtocol edProtocol = new SNMPEnergyDeviceServerDiscoveryProtocol();
					int count = 0;
					props = new Property[propsList.size()];
					Iterator iterat = propsList.iterator();
					while (iterat.hasNext()) {
						Property element = (Property) iterat.next();
						props[count] = element;
						count++;
					}
					if (props != null && props.length > 0) {
						puProtocol.setProperties(props);
						edProtocol.setProperties(props);
					}
					protocols.add(puProtocol);
					protocols.add(edProtocol);
				} catch (ResourceCollectionException e) {
					if (logger.isLoggable(Level.WARNING)) {
						String logMsg = "ResourceCollectionException caught while creating SNMPv3 profile for endpoint with IP address: " +
							accessInfo;
						logger.logp(Level.WARNING, CLASSNAME, METHOD,
							logMsg, e);
					}
				}
			} else if (cred.getCredentialType() == 3) {
				// Type 3 credentials are sent as a community-string resource.
				SNMPCredential snmpCred = (SNMPCredential) cred;
	
				try {
					ArrayList propsList = new ArrayList();// List of properties
					
					String[] xmlData = new String[1];// Each entry stores the xml format information for a single SNMP Credential
					
					// Create an IPv4 property
					// for the IP address
					propsList.add(new Property("IPv4Address", 
							new String[]{SNMPResourceHelper.getIPAddressFromAccessInfo(accessInfo)}, 
							20));
	
					ResourceInstance resource = new ResourceInstance("", null,
							"SNMPCredentials");
	
					resource.setProperty(new Property("Community", snmpCred
							.getCommunity(), 1));
	
					// The Version property is fixed at 1 here, while sendPing takes the SNMP
					// version from the credential itself.
					resource.setProperty(new Property("Version", new Integer(
							"1"), 7));
	
					byte[] bytes = ResourceCollectionSerializer.serialize(resource);
					
					xmlData[0] = new String(bytes);
					propsList.add(new Property("SNMPCredentials", xmlData, 20));
					
					Property[] props = null;
					
					SNMPPowerUnitServerDiscoveryProtocol puProtocol = new SNMPPowerUnitServerDiscoveryProtocol();
					SNMPEnergyDeviceServerDiscoveryProtocol edProtocol = new SNMPEnergyDeviceServerDiscoveryProtocol();
					
					int count = 0;
					props = new Property[propsList.size()];
					Iterator iterat = propsList.iterator();
					while (iterat.hasNext()) {
						Property element = (Property) iterat.next();
						props[count] = element;
						count++;
					}
					if (props != null && props.length > 0) {
						puProtocol.setProperties(props);
						edProtocol.setProperties(props);
					}
					protocols.add(puProtocol);
					protocols.add(edProtocol);
				} catch (ResourceCollectionException e) {
					if (logger.isLoggable(Level.WARNING)) {
						String logMsg = "ResourceCollectionException caught while creating SNMPv1 credentials for endpoint with IP address: " +
							accessInfo;
						logger.logp(Level.WARNING, CLASSNAME, METHOD,
								logMsg, e);
					}
				}
			}
		}
		// Copies the list into an array; an empty list yields a zero-length array, never null.
		SNMPDeviceDiscoveryProtocol[] protocol = null;

		int count = 0;
		protocol = new SNMPDeviceDiscoveryProtocol[protocols.size()];
		Iterator iterat = protocols.iterator();
		while (iterat.hasNext()) {
			SNMPDeviceDiscoveryProtocol element = (SNMPDeviceDiscoveryProtocol) iterat.next();
			protocol[count] = element;
			count++;
		}
		logger.exiting(CLASSNAME, METHOD, protocol);
		return protocol;
	}
	
	/**
     * Initializes the initialization data; this is called by the eclispe framework
     * to set up the initiatialization data passed into the class
     * 
     * @param config The configuration element
     * @param propertyName The name of the property
     * @param data The data passed to the extension
     * @throws CoreException if there's an exception actually running initialization code
     */
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
       
    	final String METHOD = "setInitializationData";
    	logger.entering(CLASSNAME, METHOD);
    	
    	// Reads protocol, accessweight and queryweight from the plug-in configuration element; any
    	// of them may be null.
    	String protocol = config.getAttribute("protocol");
        String accessWeightString = config.getAttribute("accessweight");
        String queryWeightString = config.getAttribute("queryweight");

        // Missing attributes are only logged; the method goes on and stores whatever could be
        // read.
        if (protocol == null || accessWeightString == null || queryWeightString == null) {
            // at least 1 attribute is missing so
            // log the problem
        	if (logger.isLoggable(Level.INFO)) {
        		String logMsg = "AEM plugin.xml file was invalid; protocol name, access weight, or query weight was null";
        		logger.logp(Level.INFO, CLASSNAME, METHOD,
        			logMsg);
        	}
        }
        if (logger.isLoggable(Level.FINE)) {	
        	String logMsg = "Extension Protocol: " + protocol + ", Access Weight: " + accessWeightString + 
        		", Query Weight: " + queryWeightString;
        	logger.logp(Level.FINE, CLASSNAME, METHOD,
        		logMsg);
        }
        int accessWeight = -1;
        int queryWeight = -1;
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing access weight
            // leaves both weights at -1; if only the query weight is bad, for example "x", the
            // access weight is kept and the query weight stays -1.
            accessWeight = Integer.parseInt(accessWeightString);
            queryWeight = Integer.parseInt(queryWeightString);
        } catch (NumberFormatException ex) {
        	if (logger.isLoggable(Level.INFO)) {
        		String logMsg = "Exception caught formatting access weight or query weight found in AEM plugin.xml file";
        		logger.logp(Level.INFO, CLASSNAME, METHOD,
        			logMsg, ex);
        	}
        }
        // Written to static fields, so every instance of this class reports the values from the
        // most recent initialization.
        PROTOCOL_NAME = protocol;
        PROTOCOL_ACCESS_WEIGHT = accessWeight;
        PROTOCOL_QUERY_WEIGHT = queryWeight;
        logger.exiting(CLASSNAME, METHOD);
    }
    
    /**
	 * Queries for properties using property id list
	 * This interface is not used on AEM platform for SNMP endpoints
	 * 
	 * @param IDs return a list of properties specified in the list
	 * @param locale under which to return the list of properties
	 * @return always null
	 */
	public List getProperties(List IDs, Locale locale) {
		// Always null; callers must not expect a property list from this access point.
		return null;
	}
	
	/**
	 * Queries for a single property using property key id
	 * This interface is not used on AEM platform for SNMP endpoints
	 * 
	 * @param propID return property specified under this key id
	 * @param locale under which to return the property
	 * @return always null
	 */
	public Property getProperty(String propID, Locale locale) {
		return null;
	}
	
	/**
	 * List all property id keys exposed by this service access point
	 * This interface is not used on AEM platform for SNMP endpoints
	 * 
	 * @return a list of all property id keys
	 */
	public List getPropertyIDList() {
		// Arrays.asList returns a fixed-size list backed by PROP_KEYS, so add or remove throws
		// UnsupportedOperationException.
		return Arrays.asList(PROP_KEYS);
	}
	
	/**
	 * Retrieves IIdentity based on access information (usually an IP address)
	 * and uses SNMP as the protocol.
	 */
	private static IIdentity getIdentity(String accessInfo) {
		
		// Looks up the SNMP and SNMPv3 identities stored for the access info and picks one;
		// returns null when no client service or no identity is available.
		final String METHOD = "getIdentity";
		logger.entering(CLASSNAME, METHOD);

		IUsmiClientService clientService = DeviceDiscoveryActivator.getClientService(true);
		IIdentity identity = null;

		if (clientService != null) {

			// 3 is SNMP, 4 is SNMPv3
			List<Integer> credentialTypes = new ArrayList<Integer>();
			// Credential types 3 (SNMP) and 4 (SNMPv3) are both requested, so either kind can be
			// returned.
			credentialTypes.add(new Integer(3));
			credentialTypes.add(new Integer(4));
			List<IIdentity> identities = clientService.getCredentials(accessInfo, 
					"SNMP", credentialTypes);
			// A null result is treated like an empty list, which makes the method return null.
			if (identities == null)
				identities = new ArrayList<IIdentity>();
			
			if (logger.isLoggable(Level.FINE)) {					
				String logMsg = "Got " + identities.size() + " identities for endpoint with IP address:" + accessInfo;
				logger.logp(Level.FINE, CLASSNAME, METHOD,
						logMsg);
			}
			// The first identity whose principal is non-null and not "any_authenticated_user" wins
			// at once; otherwise the first identity seen is kept, for example
			// [any_authenticated_user, userA] returns userA and [any_authenticated_user] returns
			// that entry.
			for (int i = 0; i < identities.size(); i++) {
				// look through all the IIdentity objects given to find one
				// that is NOT "any_authenticated_user"
				IIdentity tempIdentity = identities.get(i);
				
				String user = tempIdentity.getUserPrincipal();
				if (logger.isLoggable(Level.FINEST)) {					
					String logMsg = "Identity[ " + i + "]: " + user + " - " + identity;
					logger.logp(Level.FINEST, CLASSNAME, METHOD,
							logMsg);
				}
				if (user != null
						&& !user.equals("any_authenticated_user")) {
					logger.exiting(CLASSNAME, METHOD, tempIdentity);
					return tempIdentity;
				} else if (identity == null) {
					identity = tempIdentity;
				}
			}
		}
		logger.exiting(CLASSNAME, METHOD, identity);
		return identity;
	}

	/**
	 * Builds an SNMPv3 profile from the credential and principal, setting the authentication and
	 * privacy protocols to 0 when their passwords are null, empty or all whitespace.
	 */
	public static SNMPv3Profile createSNMPv3Profile(
			SNMPV3Credentials snmpV3Cred, String userPrincipal) {
		
		final String METHOD = "createSNMPv3Profile";
		logger.entering(CLASSNAME, METHOD);
		
		SNMPv3Profile profile = new SNMPv3Profile();
		
		profile.setProfileName(snmpV3Cred.getProfilename());

		profile.setUserName(userPrincipal);
		if (logger.isLoggable(Level.FINEST)) {			
			logger.logp(Level.FINEST, CLASSNAME, METHOD,
					"Set SNMPv3 profile name to: " + profile.getProfileName());		
			logger.logp(Level.FINEST, CLASSNAME, METHOD,
					"Set SNMPv3 profile user name to: " + profile.getUserName());		
		}
		String authPass = snmpV3Cred
				.getAuthenticationPassword();
		// A password of "   " counts as empty after trim, so no password is set and the protocol
		// becomes 0.
		if (authPass != null && !authPass.trim().equals("")) {
			// The password bytes use the platform default charset and are passed through
			// SNMPv3Profile.encrypt before being stored in the profile.
			profile.setAuthPassword(SNMPv3Profile.encrypt(snmpV3Cred
					.getAuthenticationPassword().getBytes()));
			profile.setAuthProtocol(snmpV3Cred
					.getAuthenticationprotocol());
			if (logger.isLoggable(Level.FINEST)) {			
				logger.logp(Level.FINEST, CLASSNAME, METHOD,
						"Set SNMPv3 authentication password");		
			}
		} else {
			// no authentication password, so set the
			// authentication protocol to no authentication;
			profile.setAuthProtocol(0);			
		}
		if (logger.isLoggable(Level.FINER)) {			
			logger.logp(Level.FINER, CLASSNAME, METHOD,
					"Set SNMPv3 authentication protocol to: " + profile.getAuthProtocol());		
		}
		String privPass = snmpV3Cred
				.getPrivacypassword();
		
		// Privacy follows the same rule: a blank password means privacy protocol 0 and no stored
		// privacy password.
		if (privPass != null && !privPass.trim().equals("")) {
			profile.setPrivPassword(SNMPv3Profile.encrypt(snmpV3Cred
					.getPrivacypassword().getBytes()));
			profile.setPrivProtocol(snmpV3Cred
					.getPrivacyprotocol());
			if (logger.isLoggable(Level.FINEST)) {			
				logger.logp(Level.FINEST, CLASSNAME, METHOD,
						"Set SNMPv3 privacy password");		
			}
		} else {
			// no privacy password, so set the privacy protocol
			// to no privacy;
			profile.setPrivProtocol(0);			
		}
		if (logger.isLoggable(Level.FINER)) {			
			logger.logp(Level.FINER, CLASSNAME, METHOD,
					"Set SNMPv3 privacy protocol to: " + profile.getPrivProtocol());		
		}
		// Context name and engine ID are copied unchanged and may be null.
		profile.setContextName(snmpV3Cred.getContextName());
		profile.setContextEngineID(snmpV3Cred
				.getContextEngineId());
		if (logger.isLoggable(Level.FINEST)) {			
			logger.logp(Level.FINEST, CLASSNAME, METHOD,
					"Set SNMPv3 context name to: " + profile.getContextName());		
			logger.logp(Level.FINEST, CLASSNAME, METHOD,
					"Set SNMPv3 context engine ID to: " + profile.getContextEngineID());		
		}
		logger.exiting(CLASSNAME, METHOD, profile);
		return profile;
	}
	
	/**
	 * Collects ping and detail-query results for one status query and signals its waiting thread
	 * through the shared lock object.
	 */
	private class SNMPResponseListener {
		private Object sem = null;
		private PropertyHintList propertyList = null;
		boolean isOpStatus = false;
		/**
		 * Both results start at 1 and keep that value when no stage reports, for example after a
		 * wait timeout.
		 */
		int pingResult = 1;
		int querySNMPResult = 1;
		/**
		 * Set only inside done() while holding sem; query() reads it under the same lock before
		 * deciding to wait.
		 */
		boolean finished = false;
		public SNMPResponseListener(Object sem, boolean isOpStatus) {
			this.sem = sem;
			this.isOpStatus = isOpStatus;
		}
		
		/**
		 * May be called from the caller's thread (early sendPing failures) or from the SNMP
		 * callback thread; repeated calls just set the flag and notify again.
		 */
		public void done() {
			synchronized(sem) {
				finished = true;
				sem.notifyAll();
			}
		}
		
		public int getQuerySNMPResult() {
			return querySNMPResult;
		}
		public void setQuerySNMPResult(int queryiPDUResult) {
			this.querySNMPResult = queryiPDUResult;
		}
		public int getPingResult() {
			return pingResult;
		}
		public void setPingResult(int pingResult) {
			this.pingResult = pingResult;
		}
		public PropertyHintList getPropertyList() {
			return propertyList;
		}
		public void setPropertyList(PropertyHintList propertyList) {
			this.propertyList = propertyList;
		}
		/**
		 * For a ping this is the ping result; for a lite-query, ping 5 and query 5 give 5, ping 5
		 * with query still 1 gives 6, and ping 3 or 9 passes through unchanged.
		 */
		public int getOverallResult() {
			if (isOpStatus)
				return pingResult;
			if (pingResult == 5 &&
				querySNMPResult == 5) 
				return querySNMPResult;
			else if (pingResult == 5)
				return 6;
			return pingResult;
		}
	}
	
	/**
	 * Drives one SNMP exchange as an Observer of its PDUs: sendPing submits the system-values get,
	 * and update() handles each response, possibly submitting further detail requests through the
	 * vendor extension.
	 */
	static class PingRequest implements Observer {
		private static final String CLASSNAME = "com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint.PingRequest";
		private SNMPDiscoveryExtI snmpExtension = null;
		private SNMPAddressBlock[] addressList = null;
		private SNMPDeviceData deviceData = null;
		private PropertyHintList propertyList = null;
		private SNMPResponseListener responseListener = null;
		private String accessInfo = null; 
		/**
		 * True for a ping-only request; false for a lite-query, which continues with detail
		 * requests after a good ping.
		 */
		private boolean isOpStatus = true;
		/**
		 * When true, update() returns immediately without touching the listener.
		 */
		private boolean ignorePing = false;
		private SNMPEntity sourceEntity = null;
		private SNMPEntity targetEntity = null;
		private SNMPContext context = null;
		/**
		 * Set only by handlePingResponse after a valid lite-query ping response; update() uses it
		 * to decide whether to start the detail requests.
		 */
		private boolean gotGoodPingPDU = false;
		private EnergyManagedResource emr = null;
		/**
		 * Counts detail responses; compared with MAX_NUM_LITE_QUERY_REQUESTS to stop endless
		 * follow-ups.
		 */
		private int getDetailsCounter = 0;
		/**
		 * "PING" after sendPing, "QUERY_DETAILS" once sendQueryDetailsRequest builds a request;
		 * update() branches on it.
		 */
		private String requestType = null;
		
		public PingRequest(SNMPDiscoveryExtI snmpExt, EnergyManagedResource emr, SNMPAddressBlock[] addressList, 
				SNMPDeviceData deviceData, PropertyHintList propertyList, SNMPResponseListener listener, 
				String accessInfo, boolean isOpStatus) {
			this.snmpExtension = snmpExt;
			this.emr = emr;
			this.addressList = addressList;
			this.deviceData = deviceData;
			this.propertyList = propertyList;
			this.responseListener = listener;
			this.accessInfo = accessInfo;
			this.isOpStatus = isOpStatus;
		}
		
		/**
		 * Resolves credentials into an SNMP context, picks the local host as source and submits
		 * the ping PDU; early failures record a result and call done(), while a successful submit
		 * leaves completion to update().
		 */
		private void sendPing() {
			final String METHOD = "sendPing";
			logger.entering(CLASSNAME, METHOD);
			
			// This early return calls neither a result setter nor done(), so query() waits out its
			// full timeout.
			if (addressList == null || addressList.length == 0) {
				if (logger.isLoggable(Level.WARNING)) {					
					String logMsg = " Address Block is Null."; 
					logger.logp(Level.WARNING, CLASSNAME, METHOD,
						logMsg);
				}
				return;
			}
			targetEntity = new SNMPEntity(addressList);
			// Uses the port stored in the device data, which query() set to 0.
			targetEntity.SetPort(deviceData.getPort());
			
			// The PDU is built with type code 160 and this object as its observer, which is how
			// responses reach update().
			SNMPPDU pingPDU = new SNMPPDU(160, this);		
			requestType = "PING";
			
			// obtain the credentials used by this device for access
			// flag used for SNMPv3 privacy
			propertyList.setAttributeValue("Private Password", new Boolean(false));		
			// The privacy flag starts false and becomes true below only for an SNMPv3 credential
			// with a non-blank privacy password.
			responseListener.setPropertyList(propertyList);
			IIdentity identity = SNMPDeviceServiceAccessPoint.getIdentity(accessInfo);
			ICredential cred = null;
			String userPrincipal = null;
			if (identity != null) {
				cred = identity.getCredential();
				userPrincipal = identity.getUserPrincipal();
			}
			
			// See comment in respective place in getProtocolsForSNMPDiscovery
			int MAX_RETRIES = 5;			
			// Same retry rule as getProtocolsForSNMPDiscovery: up to five more lookups two seconds
			// apart while both identity and credential are null.
			while ((identity == null && cred == null) && MAX_RETRIES > 0) {
				if (logger.isLoggable(Level.FINEST)) {
					String logMsg = "Failed to get CTS IIdentity for endpoint with IP address: " + accessInfo +
						"; sleep for 2 seconds and try again";
					logger.logp(Level.FINEST, CLASSNAME, METHOD,
						logMsg);
				}
				try {
					Thread.sleep(2000);
				}
				catch (Exception e) {
					if (logger.isLoggable(Level.WARNING)) {
						String logMsg = "Exception thrown while sleeping to get IIdentity for endpoint with IP address: " + accessInfo;
						logger.logp(Level.WARNING, CLASSNAME, METHOD,
							logMsg, e);
					}
				}
				identity = SNMPDeviceServiceAccessPoint.getIdentity(accessInfo);
				if (identity != null) {
					cred = identity.getCredential();
					userPrincipal = identity.getUserPrincipal();
				}
				MAX_RETRIES--;
			}
			
			if (cred != null) {
				// 4 is SNMPv3, 3 is SNMP
				if (cred.getCredentialType() == 4) {
					SNMPV3Credentials snmpV3Cred = (SNMPV3Credentials) cred;
					SNMPv3Profile profile = SNMPDeviceServiceAccessPoint.createSNMPv3Profile(snmpV3Cred, userPrincipal);
					// this is passed as a flag to signal that a failure
					// may have taken place for authentication/privacy
					String privPass = snmpV3Cred
							.getPrivacypassword();
					
					if (privPass != null && !privPass.trim().equals("")) {
						propertyList.setAttributeValue("Private Password", new Boolean(true));			
						responseListener.setPropertyList(propertyList);
					}
					profile.setContextName(snmpV3Cred.getContextName());
					profile.setContextEngineID(snmpV3Cred
							.getContextEngineId());
					// SNMPv3 uses a profile-based context and forces PDU version 3.
					context = new SNMPContext(profile);
					pingPDU.setVersion(3);
				}
				else if (cred.getCredentialType() == 3) {
					SNMPCredential snmpCred = (SNMPCredential) cred;
					// Type 3 credentials use the community string, and the PDU version comes from
					// the credential.
					context = new SNMPContext(snmpCred.getCommunity());
					pingPDU.setVersion(snmpCred.getVersion());
				}
			}
			// No usable credential or an unknown credential type leaves context null, so the
			// request ends with ping result 7.
			if (context == null) {
				// discovery likely never took place, or it did, but
				// was unable to store authentication information
				responseListener.setPingResult(7);
				responseListener.done();
				if (logger.isLoggable(Level.WARNING)) {
					
				}
				FfdcLogger.log(new Throwable("Failed to get credentials during SNMP communication with AEM endpoint"), this,
						Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[]{"Endpoint: " + accessInfo});
				logger.exiting(CLASSNAME, METHOD);
				return;
			}

			// use the local host as the source entity
			InetAddress localAddress;
			try {
				// The local host address becomes the source entity; if it cannot be resolved the
				// ping fails with result 3 and Communication State 3.
				localAddress = InetAddress.getLocalHost();
				sourceEntity = new SNMPEntity(localAddress.getHostAddress());
			} catch (UnknownHostException e) {
				if (logger.isLoggable(Level.WARNING)) {
					String logMsg = "Ping request  endpoint with IP address: " + accessInfo + " failed to get local address";
					logger.logp(Level.WARNING, CLASSNAME, METHOD,
							logMsg, e);
				}
				FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[]{"Endpoint: " + accessInfo});
				propertyList.setAttributeValue("Communication State",
						3);
				responseListener.setPropertyList(propertyList);
				responseListener.setPingResult(3);
				responseListener.done();
				logger.exiting(CLASSNAME, METHOD);
				return;
			} 
			
			// request the system group OIDs
			deviceData.setVersion(pingPDU.getVersion());
			// The six system values must stay in this order: handlePingResponse checks each name
			// and type by position 1 to 6.
			pingPDU.AddVblItem(0, "1.3.6.1.2.1.1.1.0");
			pingPDU.AddVblItem(0, "1.3.6.1.2.1.1.2.0");
			pingPDU.AddVblItem(0, "1.3.6.1.2.1.1.3.0");
			pingPDU.AddVblItem(0, "1.3.6.1.2.1.1.4.0");
			pingPDU.AddVblItem(0, "1.3.6.1.2.1.1.5.0");
			pingPDU.AddVblItem(0, "1.3.6.1.2.1.1.6.0");
			
			// send the ping packet; the response is handled in update()
			if (logger.isLoggable(Level.FINE)) {				
				logger.logp(Level.FINE, CLASSNAME, METHOD,
						"Sending ping request to endpoint with IP address: " + deviceData.getIpAddress());
			}
			// Anything other than 1 from SubmitPDU is treated as a failed send, recorded as ping
			// result 3 with Communication State 4.
			if (SNMP.getInstance().SubmitPDU(sourceEntity, targetEntity, context, pingPDU) != 1) {
				if (logger.isLoggable(Level.INFO)) {
					String logMsg = "Ping request to endpoint with IP address: " + deviceData.getIpAddress() + " failed";
					logger.logp(Level.INFO, CLASSNAME, METHOD,
							logMsg);
				}
				FfdcLogger.log(new Throwable("Failed to send SNMP communication to AEM endpoint"), 
						this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[]{"Endpoint: " + accessInfo});
				propertyList.setAttributeValue("Communication State",
						4);
				responseListener.setPropertyList(propertyList);
				responseListener.setPingResult(3);
				responseListener.done();
			}
			logger.exiting(CLASSNAME, METHOD);
		}

		/**
		 * Called by the SNMP stack for each submitted PDU; every branch either records a result
		 * and calls done(), or sends the next detail request.
		 */
		public void update(Observable o, Object arg) {
			final String METHOD = "update";
			logger.entering(CLASSNAME, METHOD);
			
			if (ignorePing) {
				if (logger.isLoggable(Level.FINEST)) {					
					logger.logp(Level.FINEST, CLASSNAME, METHOD,
						"Ignoring outstanding ping request to endpoint with IP address: " + deviceData.getIpAddress());
				}
				logger.exiting(CLASSNAME, METHOD);
				return;
			}
			// The observable is the request PDU; its response, if any, is fetched from it below.
			SNMPPDU ping = (SNMPPDU)o;
			
			// A timed-out PDU records result 3 for the pending request and releases query().
			if (ping.IsTimedOut()) {
				if (logger.isLoggable(Level.INFO)) {
					String logMsg = "Ping request to endpoint with IP address: " + deviceData.getIpAddress() + " timed out";
					logger.logp(Level.INFO, CLASSNAME, METHOD,
						logMsg);
				}
				FfdcLogger.debug(new Throwable("SNMP request to AEM endpoint timed out"), 
						this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[]{"Endpoint: " + accessInfo});
				// A timeout is charged to whichever stage is pending: the query result during
				// detail requests, the ping result otherwise.
				if ("QUERY_DETAILS".equals(requestType))
					responseListener.setQuerySNMPResult(3);
				else
					responseListener.setPingResult(3);
				propertyList.setAttributeValue("Communication State",
					1); 
				responseListener.setPropertyList(propertyList);
				responseListener.done();
				logger.exiting(CLASSNAME, METHOD);
				return;
			}
			SNMPPDU rsp = ping.GetResponsePDU();
			// No response PDU counts as an invalid response, giving ping result 9 and
			// Communication State 0.
			if (rsp == null) {
				if (logger.isLoggable(Level.WARNING)) {
					String logMsg = "Ping response endpoint with IP address: " + deviceData.getIpAddress() + " is null"; 
					logger.logp(Level.WARNING, CLASSNAME, METHOD,
							logMsg);
				}
				FfdcLogger.debug(new Throwable("SNMP response from AEM endpoint is null"), 
						this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[]{"Endpoint: " + accessInfo});
				responseListener.setPingResult(9);
				propertyList.setAttributeValue("Communication State",
						0);
				responseListener.setPropertyList(propertyList);
				responseListener.done();
				logger.exiting(CLASSNAME, METHOD);
				return;
			}
			// for SNMPv3, a known engine ID must match the one in the response
			if (rsp.getVersion() == 3 && rsp.getEngineID() != null &&
					deviceData.getEngineID() != null &&
					!IntelByteBuffer.BytesToString(deviceData.getEngineID()).equals(
					IntelByteBuffer.BytesToString(rsp.getEngineID()))) {
				if (logger.isLoggable(Level.WARNING)) {
					String logMsg = "Ping response to endpoint with IP address: " + deviceData.getIpAddress() + " returned " +
						"different engine ID; this must be a different device.";
					logger.logp(Level.WARNING, CLASSNAME, METHOD,
						logMsg);
				}
				FfdcLogger.debug(new Throwable("SNMP responsed returned different engine ID for AEM endpoint"), 
						this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[]{"Endpoint: " + accessInfo});
				// The engine-ID check runs only when both IDs are known; a mismatch is recorded as
				// ping result 3 even during the detail stage.
				responseListener.setPingResult(3);
				propertyList.setAttributeValue("Communication State",
					0);
				responseListener.setPropertyList(propertyList);
				responseListener.done();
				logger.exiting(CLASSNAME, METHOD);
				return;
			}			
			// A ping response is accepted only with error 0 and exactly six variables; for
			// example, an error response or one with five variables falls to the final else with
			// result 9.
			if (requestType.equals("PING") && rsp != null && rsp.GetError() == 0 && rsp.GetVblCount() == 6) {	
				handlePingResponse(rsp);
				// possible only in lite-query case
				if (!isOpStatus && gotGoodPingPDU) { 
					// if this was a lite-query request, 
					// for all requests, get the vendor extension responsible for
					// it in order to perform the query details request					
					snmpExtension.setEMR(emr);					
					// snmpExtension receives the resource before the first detail request so that
					// it can fill in values from the responses.
					sendQueryDetailsRequest();
				}
				else {// ping-only request or ping response not usable
					responseListener.done();
				}
			} 
			else if (requestType.equals("QUERY_DETAILS") && rsp != null) {
				// Counts every detail response, including the one that reaches the limit.
				getDetailsCounter++;
				int ret = handleQueryDetailsResponse(rsp); 
				if (ret == 1) {
					// The counter is checked only when the extension asks for more, so the 1001st
					// response that returns 1 raises the event and ends the query with result 3.
					if (getDetailsCounter > MAX_NUM_LITE_QUERY_REQUESTS) {
						AemDBServiceI aemDB = DeviceDiscoveryActivator.getAemDBService(true);
						EventData eventData = EventDataDefaults.getEventData("EVENT_DEVICE_DID_NOT_RESPOND", emr.getMoid());
						eventData.setTextSubstitutionVariables(new String [] {emr.getName()});
						aemDB.addEventData(eventData);
						responseListener.setQuerySNMPResult(3);						
						responseListener.done();
						logger.exiting(CLASSNAME, METHOD);
						return;
					}					
					sendQueryDetailsRequest();
				}
				else if (ret == 2) {
					responseListener.setQuerySNMPResult(3);
					responseListener.done();
					logger.exiting(CLASSNAME, METHOD);
					return;
				}
				else {
					// Any other code counts as success: the updated resource goes back into the
					// property list under "EMR" and the query result becomes 5.
					propertyList.setAttributeValue("EMR", emr);
					responseListener.setPropertyList(propertyList);
					responseListener.setQuerySNMPResult(5);
					responseListener.done();
				}
			}
			else {
				// Reached for a PING response with a non-zero error or a variable count other than
				// six.
				if (logger.isLoggable(Level.INFO)) {
					String logMsg = "Ping request to endpoint with IP address: " + deviceData.getIpAddress() + 
						" failed; printing info:" +
						"\n" + "  error: " + rsp.GetError() +
						"\n" + "  vbl count: " + rsp.GetVblCount(); 
					logger.logp(Level.INFO, CLASSNAME, METHOD,
							logMsg);
				}
				FfdcLogger.log(new Throwable("SNMP communication failed due to invalid SNMP response with AEM endpoint"), 
					this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
					new Object[]{"Endpoint: " + accessInfo, requestType});
				propertyList.setAttributeValue("Communication State",
					0);
				responseListener.setPropertyList(propertyList);				
				responseListener.setPingResult(9);
				responseListener.done();
			}
			logger.exiting(CLASSNAME, METHOD);
		}

		/**
		 * Lets the extension parse one detail response; 1 asks for another request, 2 reports
		 * failure, and any other value means done, as update() interprets them.
		 */
		private int handleQueryDetailsResponse(SNMPPDU rsp) {

			final String METHOD = "handleQueryDetailsResponse";
			logger.entering(CLASSNAME, METHOD);

			if (logger.isLoggable(Level.FINEST)) {					
				String logMsg = "Invoking AEM SNMP discovery extension: " + snmpExtension.getClass().toString() + 
					" to parse SNMP response (perform lite-query)";
				logger.logp(Level.FINEST, CLASSNAME, METHOD,
					logMsg);
			}
			int liteQueryResponseCode = 0;
			try {
				liteQueryResponseCode = snmpExtension.processResponseData(rsp);
			}
			catch (Throwable t) {
				if (logger.isLoggable(Level.WARNING)) {
					String logMsg = "SNMP discovery extension: " + snmpExtension.getClass().getName() +
						" encountered exception/error: " + t.getMessage() + 
						" while processing SNMP response during lite-query of endpoint with IP address: " +
						deviceData.getIpAddress() + "; lite-query failed";
					logger.logp(Level.WARNING, CLASSNAME, METHOD,
						logMsg, t);
				}
				// Any Throwable from the extension, Errors included, is turned into code 2 so that
				// update() ends the query cleanly.
				liteQueryResponseCode = 2;
			}
			logger.exiting(CLASSNAME, METHOD, Integer.valueOf(liteQueryResponseCode));
			return liteQueryResponseCode;
		}
		
		/**
		 * Asks the extension which OIDs and PDU type to request next and submits that request with
		 * the same entities and context as the ping.
		 */
		private void sendQueryDetailsRequest() {
			final String METHOD = "sendQueryDetailsRequest";
			logger.entering(CLASSNAME, METHOD);

			if (logger.isLoggable(Level.FINEST)) {					
				String logMsg = "Sending lite-query SNMP request for endpoint with IP address: " + deviceData.getIpAddress();
				logger.logp(Level.FINEST, CLASSNAME, METHOD,
					logMsg);
			}
			
			SNMPDiscoveryInfo discoveryInfo = null;
			try {
				discoveryInfo = snmpExtension.getDiscoveryInfo();
			}
			catch (Throwable t) {
				if (logger.isLoggable(Level.WARNING)) {
					String logMsg = "SNMP discovery extension: " + snmpExtension.getClass().getName() +
						" encountered exception/error: " + t.getMessage() + 
						" while requesting SNMP OIDs during lite-query of endpoint with IP address: " +
						deviceData.getIpAddress() + "; lite-query failed";
					logger.logp(Level.WARNING, CLASSNAME, METHOD,
						logMsg, t);
				}
			}
			// With no discovery info or no OIDs, nothing is sent and done() is not called, so
			// query() returns only when its wait times out.
			if (discoveryInfo != null) {
				String[] oids = discoveryInfo.getDiscoveryOIDs();
				if (oids != null && oids.length > 0) {
					// requestType is switched before submitting, so update() treats the next
					// response as a detail response.
					SNMPPDU getSNMPinfo = new SNMPPDU(discoveryInfo.getRequestType(), this);
					requestType = "QUERY_DETAILS";
					// The device data version was set from the ping PDU in sendPing, so detail
					// requests use the same SNMP version.
					getSNMPinfo.setVersion(deviceData.getVersion());			
					for (String s : oids)
						getSNMPinfo.AddVblItem(0, s);
					// invoke send pdu					
					if (SNMP.getInstance().SubmitPDU(sourceEntity, targetEntity, context, getSNMPinfo) != 1) {
						if (logger.isLoggable(Level.WARNING)) {
							String logMsg = "Lite-query SNMP request to endpoint with IP address: " + deviceData.getIpAddress() + " failed";
							logger.logp(Level.WARNING, CLASSNAME, METHOD,
									logMsg);
						}
						FfdcLogger.log(new Throwable("SNMP communication failed to AEM endpoint (sendQueryDetailsRequest)"), 
								this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
								new Object[]{"Endpoint: " + accessInfo});
						propertyList.setAttributeValue("Communication State",
								0);
						responseListener.setPropertyList(propertyList);
						responseListener.setQuerySNMPResult(3);
						responseListener.done();
					}
				}
			}
			logger.exiting(CLASSNAME, METHOD);
		}

		/**
		 * Checks that the six variables (positions 1 to 6) carry the requested OIDs with the
		 * expected type codes; on success it records ping result 5, and for a lite-query it also
		 * refreshes and stores the device data.
		 */
		private void handlePingResponse(SNMPPDU rsp) {

			final String METHOD = "handlePingResponse";
			logger.entering(CLASSNAME,METHOD);
			
			// check the rsp to make sure the list matches what was expected
			if (rsp.GetVblItemName(1).equals("1.3.6.1.2.1.1.1.0") &&
				rsp.GetVblItemType(1) == 4 &&
					
				rsp.GetVblItemName(2).equals("1.3.6.1.2.1.1.2.0") &&
				rsp.GetVblItemType(2) == 6 &&
				
				rsp.GetVblItemName(3).equals("1.3.6.1.2.1.1.3.0") &&
				rsp.GetVblItemType(3) == 67 &&
				
				rsp.GetVblItemName(4).equals("1.3.6.1.2.1.1.4.0") &&
				rsp.GetVblItemType(4) == 4 &&	
				
				rsp.GetVblItemName(5).equals("1.3.6.1.2.1.1.5.0") &&
				rsp.GetVblItemType(5) == 4 &&	
					
					rsp.GetVblItemName(6).equals("1.3.6.1.2.1.1.6.0") &&
					rsp.GetVblItemType(6) == 4)
			{
				// a ping-only request succeeds without updating the device data
				if (isOpStatus) {
					// A ping-only request stops here with result 5, leaving the device data,
					// Communication State and gotGoodPingPDU untouched.
					if (logger.isLoggable(Level.FINEST)) {			
						String logMsg = "Ping successful to endpoint with IP address: " + deviceData.getIpAddress();
						logger.logp(Level.FINEST, CLASSNAME, METHOD,
								logMsg);
					}
					responseListener.setPingResult(5);
					logger.exiting(CLASSNAME, METHOD);
					return;
				}					

				// now update SNMP Device Data                
				if (deviceData.getEngineID() == null) {
					if (logger.isLoggable(Level.FINEST)) {			
						String logMsg = "Setting SNMP engine ID for endpoint with IP address: " + deviceData.getIpAddress();
						logger.logp(Level.FINEST, CLASSNAME, METHOD,
								logMsg);
					}
					// The engine ID is filled only when none is stored yet; later responses are
					// then compared against it in update().
					deviceData.setEngineID(rsp.getEngineID());
				}
				// Positions 1 to 6 map to description, object ID, uptime, contact, name and
				// location, in the order sendPing requested them.
				deviceData.getSystemSubTree().setSysDescr(rsp.GetVblString(1));
				deviceData.getSystemSubTree().setSysObjectID(rsp.GetVblString(2));
				deviceData.getSystemSubTree().setSysUpTime(rsp.GetVblInt64(3));
				deviceData.getSystemSubTree().setSysContact(rsp.GetVblString(4));
				deviceData.getSystemSubTree().setSysName(rsp.GetVblString(5));
				deviceData.getSystemSubTree().setSysLocation(rsp.GetVblString(6));
				if (logger.isLoggable(Level.FINEST)) {			
					String logMsg = "Updating SNMP device data for endpoint with IP address: " + deviceData.getIpAddress();
					logger.logp(Level.FINEST, CLASSNAME, METHOD,
							logMsg);
				}
				try {
					// Storage failures are logged only; the ping still counts as good and the
					// detail requests go ahead.
					SNMPResourceHelper.storeDeviceData(accessInfo, deviceData);
				} catch (ResourceCollectionException e) {
					if (logger.isLoggable(Level.INFO)) {
						String logMsg = "ResourceCollectionException caught while updating device data for endpoint with IP address: " +
							deviceData.getIpAddress();
						logger.logp(Level.INFO, CLASSNAME, METHOD,
							logMsg, e);
					}
					FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
							new Object[]{"Endpoint: " + accessInfo});
				} catch (ResourceCachingException e) {
					if (logger.isLoggable(Level.INFO)) {
						String logMsg = "ResourceCachingException caught while updating device data for endpoint with IP address: " + 
							deviceData.getIpAddress();
						logger.logp(Level.INFO, CLASSNAME, METHOD,
							logMsg, e);
				}
					FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
							new Object[]{"Endpoint: " + accessInfo});
				}		
				// Marks the ping as usable so that update() goes on to the detail requests.
				gotGoodPingPDU = true;
				propertyList.setAttributeValue("Communication State",
						2);
				responseListener.setPropertyList(propertyList);
				responseListener.setPingResult(5);
			}
			else {
				if (logger.isLoggable(Level.WARNING)) {			
					String logMsg = "Ping request to endpoint with IP address: " + deviceData.getIpAddress() + " failed due to bad VBL items";
					logger.logp(Level.WARNING, CLASSNAME, METHOD,
							logMsg);
				}
				FfdcLogger.log(new Throwable("SNMP response invalid for AEM endpoint (handlePingResponse)"),
						this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[]{"Endpoint: " + accessInfo});
				propertyList.setAttributeValue("Communication State",
						0);
				responseListener.setPropertyList(propertyList);
				// gotGoodPingPDU stays false, so update() calls done() right after this with ping
				// result 9.
				responseListener.setPingResult(9);
			}
			logger.exiting(CLASSNAME, METHOD); 
		}
	}
	
	/**
	 * Returns the standard UPS discovery extension if the OID belongs to a
	 * standard UPS device, otherwise null.
	 */
	public SNMPDiscoveryExtI getStandUPSesExtension(String snmpDeviceSystemIdOID,
			DeviceDiscoveryQueryHandler queryHandler) {
		
		// Returns the standard UPS discovery extension when the OID is on the standard UPS list;
		// otherwise null.
		final String METHOD = "getStandUPSesExtension";
		SNMPDiscoveryExtI snmpExtension = null;
		boolean found = false;
		// Only OIDs that SNMPPropSettingHandler lists as standard UPS OIDs lead to an extension
		// lookup.
		found = SNMPPropSettingHandler.isStandardUPSSNMPOID(snmpDeviceSystemIdOID);
		if (found) {
			try {
				// getStandardUPSDiscoveryExt returns null when that class is not registered.
				IConfigurationElement standardUPSExt = queryHandler.getStandardUPSDiscoveryExt();
				if (standardUPSExt != null) {
					snmpExtension = (SNMPDiscoveryExtI) standardUPSExt.createExecutableExtension("class");
				}
			} catch (CoreException ce) {
				if (logger.isLoggable(Level.INFO)) {
					String logMsg = "Exception caught while trying to instantiate AEM SNMP discovery extension: com.ibm.aem.vendor.powerunits.devicediscovery.SNMPStandardUPSDiscoveryExt aborting and trying another extension";
					logger.logp(Level.INFO, CLASSNAME, METHOD,
							logMsg, ce);
				}
			}			
		}
		// Null when the OID is not a standard UPS OID, when no standard UPS extension is
		// registered, or when creating it throws CoreException.
		return snmpExtension;
	}
}
