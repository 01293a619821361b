/*
 * Sets up an endpoint for a discovered power device. On construction it seeds the backing resource
 * instance with a fixed set of access, state, ping and naming properties, pushes them with
 * changeResource and turns encryption on. Afterwards getProperty answers selected property IDs
 * itself, resolving addresses through the caching service's related IPProtocolEndpoint resources,
 * and passes other IDs to the superclass. The hint-list methods pair property names with type
 * codes and attach the resource's database record for query and revoke-access work.
 * setOverallOperationalStatus maps a collector status onto communication, operating and access
 * state, and removeCTSEntries clears the credential mappings and registries tied to each service
 * access point.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.powerunit.PowerUnitManageableEndpoint;
import com.ibm.aem.server.devicediscovery.powerunit.PowerUnitManageableEndpointFactory;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.usmi.kernel.manageableendpoint.DefaultSAPManageableEndpoint;
import com.ibm.usmi.properties.IPAddressProperty;
import com.ibm.usmi.properties.IPHostProperty;
import com.ibm.usmi.properties.RevokeAccessSupportedProperty;
import com.ibm.usmi.server.security.cts.impl.CTSImpl;
import com.ibm.usmi.server.security.cts.services.IAuthRegistry;
import com.ibm.usmi.server.security.cts.services.IMapping;
import com.ibm.usmi.services.accesspoint.ServiceAccessPointRegistryListener;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public abstract class DefaultDeviceManageableEndpoint extends DefaultSAPManageableEndpoint {

	/**
	 * Used as the source class in every entering, exiting, throwing and logp call below.
	 */
	private static final String CLASSNAME = DefaultDeviceManageableEndpoint.class.getName();
	private static final Logger DefaultDeviceMEPLogger = Logger.getLogger("com.ibm.aem.server.devicediscovery.commmon"); //$NON-NLS-1$

	/**
	 * Static, so one value is shared by every endpoint of this class and its subclasses. It starts
	 * at 360000 ms, but each constructor call overwrites it with 21600000 ms, and setPing changes
	 * it for all instances at once.
	 */
	private static int pingInterval = 360000;	//default 6 minutes
	// This pair of fields represent the internal MOID of the EMR that hosts this MEP
	public long resourceOID = 0;
	/**
	 * Text form of resourceOID, used only in log messages; the placeholder strings remain until
	 * the constructor assigns the real values.
	 */
	public String stringResourceOID = "OID not set";
	public String resourceName = "Name not set";
	/**
	 * Static wait time in milliseconds (90000 ms, 90 seconds) that getPropertyHintListForQuery
	 * places under the Ping Interval name; nothing in this class changes it.
	 */
	public static long pingWaitTime = 90000;

	/**
	 * Names of hint-list entries. getPropertyHintListForQuery uses all four,
	 * getPropertyHintListForRevokeAccess uses Communication State and EMR, and each name's type
	 * code is given by its position in a parallel array.
	 */
	public static final String EMR_COMMUNICATION_STATE = "Communication State";
	public static final String EMR_PROPID = "EMR";
	public static final String EMR_IS_ENCRIPTED = "Private Password";
	public static final String EMR_PING_INTERVAL = "Ping Interval";
	/**
	 * Type code paired with the EMR entry in both hint lists, whose value is the resource's
	 * database record.
	 */
	public static final int EMR_PROPTYPE = 102;

	public DefaultDeviceManageableEndpoint(ResourceInstance resourceInstance, String[] imageURLs,
			String resourceBundleLocation, IManageableEndpointFactory mepf) {
		super(resourceInstance, imageURLs, resourceBundleLocation, mepf);
		// The identifiers are filled in before the logging and initializePowerUnitMEP calls below,
		// because both write resourceName or stringResourceOID into log output; otherwise the
		// placeholder text would appear.
		resourceOID = resourceInstance.getResourceReference().getInternalId();
		resourceName = resourceInstance.getResourceName();
		stringResourceOID = String.valueOf(resourceOID);
		String METHOD = "DefaultDeviceManageableEndpoint Constructor";
		DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD, resourceName);

		// Set the Ping Interval to 6 hours
		pingInterval = Long.valueOf(360 * 1000 * 60).intValue();
		DefaultDeviceMEPLogger.fine("PingInterval local property set for " + resourceName);

		// Failures inside its property block are logged rather than thrown, so a bad property does
		// not abort construction.
		initializePowerUnitMEP(resourceInstance);
		DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD);
	}
	/**
	 * Each property is set on the local resource instance first, and all are pushed together by
	 * the single changeResource call at the end. If any setProperty throws, the remaining
	 * properties and changeResource are skipped and the exception is only logged.
	 */
	private void initializePowerUnitMEP(ResourceInstance resourceInstance){
		String METHOD = "initializePowerUnitMEP";
		if(DefaultDeviceMEPLogger.isLoggable(Level.FINER)){
			DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD, "moid:" + stringResourceOID);
		}
		try
		{
			// Set all required core properties for usmi
			Property tempProp;

			// Set the AccessSupportedProperty
			tempProp = new Property("IsAccessSuppoorted", Integer.valueOf(2), 7);
			resourceInstance.setProperty(tempProp);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("Set Property AccessSupportedProperty");

			//Set the initial communication state

			tempProp = new Property("CommunicationState", 
					Integer.valueOf(2), 10);
			resourceInstance.setProperty(tempProp);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("Set Property CommunicationStateProperty");

			//Set the initial Access State
			tempProp = new Property("AccessState", "Unlocked", 1);
			resourceInstance.setProperty(tempProp);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("Set Property AccessStateProperty");

			// Set the RevokeAccessSupportedProperty
			tempProp = new Property("IsRevokeAccessSupported", Integer.valueOf(2), 7);
			resourceInstance.setProperty(tempProp);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("Set Property RevokeAccessSupported");

			// 6 hours in milliseconds
			Object queryValue = 1000L * 60 * 60 * 6;
			tempProp = new Property("Ping", queryValue, 8);			
			resourceInstance.setProperty(tempProp);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("Set Property PingTimeProperty");

			//Set the initial Operating State
			tempProp = new Property("OperatingState", 
					Integer.valueOf(2), 10);
			resourceInstance.setProperty(tempProp);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("Set Property OperatingStateProperty");

			// 15 minutes in milliseconds
			Object opValue = 1000L * 60 * 15;
			tempProp = new Property("OperationalStatusTime", opValue, 8);			
			resourceInstance.setProperty(tempProp);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("Set Property OperationalStatusTime");

			// To disable autorenaming, set the AutoNaming property to false and hide it
			Object autoRename = false;
			tempProp = new Property("AutoNaming",autoRename, 15);
			tempProp.setHidden(true);
			resourceInstance.setProperty(tempProp);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("Set Property AutoNamingProperty");

			// To disable autorenaming, set the AutoNamingAfterDiscovery property to false and hide it
			Object autoRenameAfterDiscovery = false;
			tempProp = new Property("AutoNamingAfterDiscovery",autoRenameAfterDiscovery, 15);
			tempProp.setHidden(true);
			resourceInstance.setProperty(tempProp);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("Set Property AutoNameAfterDiscovery");

			// Unlike the two naming flags above, this property is left visible.
			Object secureSupport = true;
			tempProp = new Property("SecureSupport", secureSupport, 15);
			resourceInstance.setProperty(tempProp);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("Set Property SecureSupportProperty");

			// Persists every property set above in one step; it is reached only if all the
			// setProperty calls succeeded.
			changeResource(resourceInstance);
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINE))
				DefaultDeviceMEPLogger.fine("Set Properties for OID: " + stringResourceOID + " successful");
		}
		catch(ResourceCollectionException rce)
		{
			DefaultDeviceMEPLogger.severe("Failure on initializePowerUnitMEP for OID: " + resourceInstance.getResourceId());
			DefaultDeviceMEPLogger.logp(Level.SEVERE, CLASSNAME, METHOD, "Error setting properties for resource " + stringResourceOID, rce);

		} 
		catch (ResourceCachingException e) {
			DefaultDeviceMEPLogger.severe("Failure on initializePowerUnitMEP for OID: " + stringResourceOID);
			DefaultDeviceMEPLogger.logp(Level.SEVERE, CLASSNAME, METHOD, "Error changing properties for resource " + stringResourceOID, e);
		}
		catch(Exception e)
		{
			DefaultDeviceMEPLogger.severe("Failure on initializePowerUnitMEP for OID: " + stringResourceOID);
			DefaultDeviceMEPLogger.severe("Exception taken: " + e.toString());
		}

		// Placed outside the try block, so encryption is turned on even when setting or saving the
		// properties failed.
		setEncryptionEnabled(true);
		DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * Bean-style accessor for the inherited isEncryptionEnabled flag.
	 */
	public boolean getEncryptionEnabled(){
		return isEncryptionEnabled();
	}

	public int getEndpointTimezoneOffset(){
		return -2;
	}

	public String[] getIPAddress(){

		// Reads the address straight from this resource's own IPv4Address property and wraps it as
		// a one-element array. getProperty instead uses the private overload, which walks the
		// related IPProtocolEndpoint resources.
		Property ipAddressProperty = getResourceInstance().getProperty("IPv4Address");
		String[] ipAddressArr = new String[] { ipAddressProperty.getValue() };
		return ipAddressArr;
	}
	public String[] getIPHost(){
		IPHostProperty ipHost;
		// The cast requires the stored HostName property to be an IPHostProperty whose value
		// object is a String array.
		ipHost = (IPHostProperty)getResourceInstance().getProperty("HostName");
		return (String[])ipHost.getValueObject();
	}

	public int getPing(){
		return pingInterval;
	}
	/**
	 * Changes the static interval shared by all instances, not just this one. The value lasts
	 * until another setPing call or until a new endpoint is constructed.
	 */
	public void setPing(int newPingValue){
		String METHOD = "setPing";
		DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD);
		pingInterval = newPingValue;
		DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD);
	}
	
	
	//Update if need to add more attributes which are stored in EMR or on DB.
	public PropertyHintList getPropertyHintListForQuery(){
		String METHOD = "getPropertyHintListForQuery";
		DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD);
		// Names and type codes are parallel arrays: position i of one matches position i of the
		// other, so Ping Interval gets code 8. Adding an entry means extending both arrays in the
		// same order.
		String[] propertyNames = {EMR_COMMUNICATION_STATE, EMR_PROPID, EMR_IS_ENCRIPTED, EMR_PING_INTERVAL};
		int[] propertyTypes = {6, EMR_PROPTYPE, 15, 8};
		PropertyHintList hintList = new PropertyHintList(propertyNames, propertyTypes);
		AemDBServiceI aemDBservice = DeviceDiscoveryActivator.getAemDBService(true);
		EnergyManagedResource emr;
		// Looks up this endpoint's database record by its internal OID. When none is found, the
		// EMR entry is left unset and only a severe message is logged.
		emr = aemDBservice.getResourceData(resourceOID, false);
		if(emr != null){
			hintList.setAttributeValue(EMR_PROPID, emr);
		}
		else if (DefaultDeviceMEPLogger.isLoggable(Level.SEVERE))
				DefaultDeviceMEPLogger.severe("No EMR for OID: " +	 stringResourceOID);
		// Ping Interval is filled from the static pingWaitTime (90000 ms), not from pingInterval.
		hintList.setAttributeValue(EMR_PING_INTERVAL, pingWaitTime);
		
		DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD);
		return hintList;
	}
	
	
	//Update if need to add more attributes which are stored in EMR or on DB.
		public PropertyHintList getPropertyHintListForRevokeAccess(){
			String METHOD = "getPropertyHintListForRevokeAccess";
			DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD);
			String[] propertyNames = {EMR_COMMUNICATION_STATE, EMR_PROPID};
			int[] propertyTypes = {6, EMR_PROPTYPE};
			PropertyHintList hintList = new PropertyHintList(propertyNames, propertyTypes);
			AemDBServiceI aemDBservice = DeviceDiscoveryActivator.getAemDBService(true);
			EnergyManagedResource emr;
			emr = aemDBservice.getResourceData(resourceOID, false);
			// The record must be a PowerUnit or null for this cast; when it is null, both entries
			// stay unset in the returned list.
			PowerUnit pduEmr = (PowerUnit)emr;
			if(emr != null){
				hintList.setAttributeValue(EMR_PROPID, emr);
			}
			else if (DefaultDeviceMEPLogger.isLoggable(Level.SEVERE))
					DefaultDeviceMEPLogger.severe("No EMR for OID: " +	 stringResourceOID);
			if(pduEmr != null)
				hintList.setAttributeValue(EMR_COMMUNICATION_STATE, pduEmr.getCommunicationState().getShort());
			
			DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD);
			return hintList;
		}
	
	/**
	 * Allows QRP override and/or support of properties that are not natively supported.
	 * @param propID	string representing the property to act on.
	 * @param locale	locale desired for use when dealing with names or other strings.
	 * @return Property	An object representing the property that was obtained.
	 */
	@Override
	public Property getProperty(String propID, Locale locale){
		Map<String,String> propertyMap = new HashMap<String,String>();
		String METHOD = "getProperty";
		DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD);
		Object o = null;
		try{
			// Each recognised ID builds or fetches its own Property. Any other ID, or a recognised
			// one whose lookup yields null, falls through to super.getProperty below.
			if("IPv4Address".equals(propID)){
				// Uses the private overload, so the address comes from related IPProtocolEndpoint
				// resources rather than from this resource's own property.
				o = new IPAddressProperty(getIPAddress(getResourceInstance()), locale);
			} else if("HostName".equals(propID)) {
				// The host name is taken from the display value of the SystemId property and
				// wrapped as a one-element array.
				Property tempProp = getResourceInstance().getProperty("SystemId");
				String[] hosts = new String[]{ tempProp.getDisplayValue() };
				o = new IPHostProperty(hosts, locale);
			} else if("AccessState".equals(propID)){
				o = getResourceInstance().getProperty("AccessState");
			} else if("IsAccessSuppoorted".equals(propID)){
				// The hidden flag is set on the Property object that the resource instance returns
				// for this ID.
				o = getResourceInstance().getProperty("IsAccessSuppoorted");
				((Property)o).setHidden(true);
			} else if("IsRevokeAccessSupported".equals(propID)){
				// Child power units use the inherited property
				if(PowerUnitManageableEndpoint.isChildPowerUnit(this)){
					o = super.getProperty("IsRevokeAccessSupported", locale);
				} else {
					// Top-level units get a fresh property with value 2; the map passed in is the
					// empty one created at the top of the method.
					o = new RevokeAccessSupportedProperty(Integer.valueOf(2), locale, propertyMap);
				}
			} else if (propID.equals("AEMAccessURL")) {
				ResourceInstance resource = getResourceInstance();
				if (resource != null) {
					o = resource.getProperty(propID);
					if (o != null)
						((Property)o).setHidden(Boolean.TRUE);
				}
			} else if (propID.equals("SNMPOid")) {
				ResourceInstance resource = getResourceInstance();
				if (resource != null) {
					o = resource.getProperty(propID);
					if (o != null)
						((Property)o).setHidden(Boolean.TRUE);
				}
			}
			if(o != null){
				// Qualifiers are applied only to properties produced here; results from
				// super.getProperty are returned as the superclass built them.
				setPropertyQualifiers(new Property[] {(Property)o}, locale);
			} else{
				o = super.getProperty(propID, locale);
			}		
		}catch(ResourceCollectionException rce){
			DefaultDeviceMEPLogger.severe("RCE Exception: Property " + propID + " not set for OID: " +	 stringResourceOID);
			DefaultDeviceMEPLogger.throwing(CLASSNAME, METHOD, rce);
		}
		if(o != null){
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINE))
				DefaultDeviceMEPLogger.fine("Return " + propID + " property value " + ((Property)o).getValue() + " for OID: " +	 stringResourceOID);
		}
		else if(DefaultDeviceMEPLogger.isLoggable(Level.FINE)){
			DefaultDeviceMEPLogger.fine("Property" + propID + " not set for OID: " +	 stringResourceOID);
		}
		DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD, o);
		return (Property)o;
	}

	/**
	 * Collects one address per IPProtocolEndpoint related through the hosts relation, preferring
	 * IPv4Address and falling back to IPv6Address.
	 */
	private String[] getIPAddress(ResourceInstance resourceinstance){
		String METHOD = "getIPAddress";
		DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD);
		ResourceInstance[] ipprotocolendpoints;
		// Fall back to a placeholder address when the IPProtocolEndpoint
		// cannot be obtained from the cache
		try {
			ResourceCachingService rcs = DeviceDiscoveryActivator.getResourceCachingService(true);
			// Starts empty so that a missing caching service yields an empty array rather than
			// null.
			ipprotocolendpoints = new ResourceInstance[0];
			if(rcs != null){
				ipprotocolendpoints = rcs.getRelatedResources(resourceinstance.getResourceReference(),"hosts" , "IPProtocolEndpoint");
			}
			else if(DefaultDeviceMEPLogger.isLoggable(Level.SEVERE))
				DefaultDeviceMEPLogger.severe("IPProtocolEndpoint doesn't exist for OID: " + stringResourceOID + " due to Null ResourceCachingService");
			String[] addresses = new String[ipprotocolendpoints.length];
			for(int i = 0 ; i < ipprotocolendpoints.length ; i++){
				ResourceInstance accesspoint = ipprotocolendpoints[i];
				Property p = accesspoint.getProperty("IPv4Address");
				if(p == null) {
					DefaultDeviceMEPLogger.info("IPProtocolEndpoint for OID: " + stringResourceOID + " doesn't have an IPv4Address property; trying IPv6Address property.");
					p = accesspoint.getProperty("IPv6Address");
					if(p == null) {
						if(DefaultDeviceMEPLogger.isLoggable(Level.SEVERE))
							DefaultDeviceMEPLogger.severe("IPProtocolEndpoint for OID: " + stringResourceOID + " doesn't have either IPv4Address or IPv6Address properties.");
						DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD, "null");
						// If any single endpoint lacks both properties, the whole call returns
						// null and drops the addresses already collected. For example, with two
						// endpoints where only the second has neither property, the first
						// endpoint's address is lost too.
						return null;
					}
				}
				addresses[i] = p.getValue();

			}
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINER))
				DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD, Arrays.toString(addresses) );
			return addresses;
		}catch (ResourceCachingException e){
			DefaultDeviceMEPLogger.severe("IPProtocolEndpoint doesn't exist for OID: " + stringResourceOID);
			// Unlike the missing-property case, a caching failure yields a four-element array of
			// "0" strings instead of null.
			String[] addresses = new String[] { "0", "0", "0", "0" };
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINER))
				DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD, Arrays.toString(addresses));
			return addresses;
		}
	}
	public PropertyHintList getPropertyHintListForRequestAccess(){
		// Request access is not supported; return an empty hint list.
		if(DefaultDeviceMEPLogger.isLoggable(Level.FINER)){
			DefaultDeviceMEPLogger.log(Level.FINER, "Request access not supported for PowerUnit MEP, null PropertyList returned");
		}
		// Every call returns an empty list, consistent with isAccessRequestSupported returning
		// false.
		return new PropertyHintList();
	}
	public ServiceAccessPointRegistryListener getServiceAccessPointRegistryListener(){
		return DeviceDiscoveryActivator.getDeviceDiscoverySAPListener(true);
	}
	public boolean getLocked(){
		String METHOD = "getLocked";
		DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD);
		// The comparison is exact and case-sensitive, so any value other than Locked, including
		// null, reads as unlocked.
		String accessStateValue = getAccessState();
		if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
			DefaultDeviceMEPLogger.finest("AccessState for OID: "
					+ stringResourceOID + " is " + accessStateValue );
		if("Locked".equals(accessStateValue)){
			DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD, Boolean.valueOf(true));
			return true;
		}
		DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
		return false;
	}
	public ThreadPoolExecutor getThreadPoolExecutor(){
		// Uses the executor held by the factory rather than one owned by this endpoint.
		return PowerUnitManageableEndpointFactory.getThreadPoolExecutor();
	}
	
	public boolean isAccessRequestSupported() {
		return false;
	}
	
	public boolean isAutoInventoryEnabled(){
		return false;
	}
	
	public boolean isAutoUnlockEnabled() {
		return true;
	}
	/**
	 * Updates the operating state property based on the collector's reported
	 * overall operational state
	 * @param opState	operating state reported for the collector to which this resource
	 * 					is related
	 */
	protected void setOperatingStateProperty(int opState) {
		String METHOD = "setOperatingStateProperty";
		DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD);

		// OperatingState has no branch in this class's getProperty, so the lookup goes to the
		// superclass.
		Property stateProp = getProperty("OperatingState", Locale.getDefault());
		try {
			// Nothing is written when the property is absent, is not an Integer, or already equals
			// opState. For example, a stored 2 with an opState of 0 writes 0, while a stored 0
			// with an opState of 0 does nothing.
			if (stateProp != null && stateProp.getValueObject() instanceof Integer) {
				Integer theState = (Integer)stateProp.getValueObject();
				if (theState.intValue() != opState) {
					stateProp.setValueObject(Integer.valueOf(opState));
					// The property is re-hidden on every change before it is saved through
					// setProperty.
					stateProp.setHidden(true);
					setProperty(stateProp);
				}
			}
		}
		catch(ResourceCollectionException rce){
			DefaultDeviceMEPLogger.severe("Caught ResourceCollectionException; could not set OperatingState for OID " + stringResourceOID);
			DefaultDeviceMEPLogger.throwing(CLASSNAME, METHOD, rce);

		} catch (Exception e) {
			DefaultDeviceMEPLogger.severe("Caught Exception; could not set OperatingState for OID " + stringResourceOID);
			DefaultDeviceMEPLogger.throwing(CLASSNAME, METHOD, e);	
		}
		if (DefaultDeviceMEPLogger.isLoggable(Level.FINE))
			DefaultDeviceMEPLogger.fine("setOperatingStateProperty for OID: " +	 stringResourceOID );
		DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD);
	}
	/**
	 * Auto naming is disabled for this endpoint.
	 * @return false
	 */

	public boolean isAutoNamingEnabled(){
		return false;
	}
	/**
	 * Store the communication state of the overall collector and update
	 * the  properties for each child resource.  For the in-service state,
	 * this function reverts the access state of the device to `Unlocked'
	 * @param status	overall operating state of the collector in
	 * CIM operatingStatus
	 */
	public void setOverallOperationalStatus(int status) {
		String METHOD = "setOverallOperationalStatus";
		DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD);

		// Status codes map as follows: 0 and 6 give communication state 0 and operating state 0; 2
		// gives 2 and 2 and also sets AccessState to Unlocked; 13 gives communication state 3 with
		// operating state 0; any other value changes nothing.
		switch (status) {
		case 0:
		case 6: {
			setCommunicationState( 0 );
			setOperatingStateProperty(0);
			break;
		}
		case 2: {
			setCommunicationState( 2 );
			setOperatingStateProperty(2);
			//At the End of Ping the Access State gets changed from locked to unlock
			setAccessState("Unlocked");
			break;
		}
		case 13: {
			setCommunicationState( 3 );
			setOperatingStateProperty(0);
			break;
		}
		default:
			break;
		}
		if (DefaultDeviceMEPLogger.isLoggable(Level.FINE))
			DefaultDeviceMEPLogger.fine("setOverallOperationalStatus for OID: " +	 getResourceInstance().getResourceName() );
		DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD);
	}
	/**
	 * For each service access point with a non-null AccessInfo value, removes every mapping found
	 * for any_authenticated_user against that value, together with each mapping's source and
	 * target identities. It then removes every auth registry whose target service is that value.
	 */
	protected void removeCTSEntries(){
		String METHOD = "removeCTSEntries";
		DefaultDeviceMEPLogger.entering(CLASSNAME, METHOD);
		// Get the reference to the CTS service.
		// Purpose: In case the device is deleted; we need to delete all the mappings and
		// registrations from CTS which are to do with this device's credentials.
		CTSImpl ctsService = CTSImpl.getInstance();
		// If no CTS instance is available, nothing is removed and the method only logs and
		// returns.
		if (ctsService != null) {
			if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
				DefaultDeviceMEPLogger.finest("CTS service obtained ");
			List<ResourceInstance> saps = getServiceAccessPoints();
			if (saps != null && saps.size() > 0) {
				Iterator<ResourceInstance> i = saps.iterator();
				while(i.hasNext()){
					ResourceInstance sap = i.next();
					Property property = sap.getProperty("AccessInfo");
					if (property != null && property.getValueObject() != null) {
						// AccessInfo must hold a String. It serves both as the mapping lookup key
						// and as the target service for the registry lookup.
						String accessInfo = (String) property.getValueObject();
						if(DefaultDeviceMEPLogger.isLoggable(Level.FINEST))
							DefaultDeviceMEPLogger.log(Level.FINEST, "Removing CTS credentials for " + accessInfo);
						try {
							List<IMapping> mappings = ctsService.getMapping("any_authenticated_user", accessInfo, null);
							if(mappings != null) {
								Iterator<IMapping> j = mappings.iterator();
								while(j.hasNext()) {
									IMapping mapping = j.next();
									String sourceID = mapping.getSourceUserIdentity().getIdentityId();
									String targetID = mapping.getTargetUserIdentity().getIdentityId();
									DefaultDeviceMEPLogger.finer("Removing mapping ID " + mapping.getMappingId());
									// For each mapping, the mapping is removed first and then its
									// source and target identities; their IDs are read before any
									// of the removal calls.
									ctsService.removeMapping(mapping.getMappingId());
									DefaultDeviceMEPLogger.finer("Removing source ID " + sourceID);
									ctsService.removeIdentity(sourceID);
									DefaultDeviceMEPLogger.finer("Removing target ID " + targetID);
									ctsService.removeIdentity(targetID);
								}
							}
							// Registries are looked up and removed even when no mappings were
							// found, since this lookup does not depend on the first.
							List<IAuthRegistry> registries = ctsService.getAllAuthRegistriesByTargetService(accessInfo);
							if(registries != null) {
								Iterator<IAuthRegistry> j = registries.iterator();
								while(j.hasNext()) {
									IAuthRegistry registry = j.next();
									DefaultDeviceMEPLogger.finer("Removing registry ID " + registry.getRegistryId());
									ctsService.removeAuthRegistry(registry.getRegistryId());
								}
							}
						} catch (Exception e) {
							DefaultDeviceMEPLogger.severe("Failed to remove credentials for OID: " + stringResourceOID);
							DefaultDeviceMEPLogger.logp(Level.FINER, CLASSNAME, METHOD,"Failed to remove credentials", e);
						}
					}
				}
			}
			DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD);
		}
		else {
			if (DefaultDeviceMEPLogger.isLoggable(Level.SEVERE))
				DefaultDeviceMEPLogger.severe("Failed to get CTS service, delete continuing for OID: "
						+	 stringResourceOID);
			DefaultDeviceMEPLogger.exiting(CLASSNAME, METHOD);
		}
	}
}
