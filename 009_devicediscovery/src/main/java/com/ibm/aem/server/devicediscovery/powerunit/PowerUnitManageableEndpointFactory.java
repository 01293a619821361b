/*
 * Turns PowerUnit resources from the resource caching service into PowerUnitManageableEndpoint
 * objects and keeps their access and communication states in step with the matching remote service
 * access point (RSAP). The first instance stores the caching and element services in static fields
 * and registers itself as a listener for PowerUnit resources and several of their relationships.
 * When PowerUnit resources are added, each one that has no endpoint yet and was not made by DPSM
 * is queued by OID on a shared queue timer. executeAEMLiteQuery builds, registers and queries an
 * endpoint for an energy-managed resource, while getElement builds one by OID without registering
 * it; both copy states through setMEPStatesFromResourceInstance.
 */
package com.ibm.aem.server.devicediscovery.powerunit;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.ResourceAccess;
import com.ibm.aem.common.queue.QueueTimer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.common.AEMLiteQueryI;
import com.ibm.aem.server.devicediscovery.common.MEPCreateQueueElement;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.caching.BaseResourceCachingService;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionStatus;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.manageableelement.USMSManageableElementService;
import com.ibm.usmi.kernel.manageableendpoint.DefaultManageableEndpointFactory;
import com.ibm.usmi.properties.CommunicationStateProperty;
import com.ibm.usmi.properties.PropUtil;
import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;
import com.ibm.usmi.services.manageableelement.DuplicateObjectIdException;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.tivoli.twg.libs.QueueBatch;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class to generate and manage PowerUnit specific manageable endpoint
 * objects
 */
@Copyright(value = "\n\nLicensed Materials - Property of Example Vendor\n\n"
        + "(C) Copyright Example Vendor 2008, 2011 "
        + "All Rights Reserved.\n\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with\n"
        + "Example Vendor.\n\n\n")
public class PowerUnitManageableEndpointFactory extends DefaultManageableEndpointFactory implements AEMLiteQueryI {
    /**
     * Caching service shared by all instances, set by the first constructor call that finds it
     * null. Listener registration and executeAEMLiteQuery use it, while getElement reads the
     * inherited resourceCachingService instead.
     */
    private static BaseResourceCachingService rcs = null;
    /**
     * Element service used to register endpoints built in executeAEMLiteQuery; resourcesAdded
     * fetches the service again through getInstance rather than reading this field.
     */
    private static USMSManageableElementService meService = null;
    /**
     * Name given to the QueueBatch behind the shared queue timer.
     */
    private static final String MEPCreateThreadName = "AEMCreateMEPThread";
    
    /* _queueTimer is a shared instance */
    private static QueueTimer _queueTimer = new QueueTimer(new QueueBatch(MEPCreateThreadName,1,true,60000),true);


    /**
     * AccessType conditions for RSAP target filters; the SNMP form is used by the hosts and
     * accessedVia listener criteria below, and the Appliance form by the hosts criteria.
     */
    public static final String accessTypeSnmpRSAP = "AccessType='SNMP'";
    public static final String accessTypeHttpRSAP = "AccessType='HTTP'";
    public static final String accessTypeApplianceRSAP = "AccessType='Appliance'";

    // workQueue related
    private static final int WORK_QUEUE_THREADS = 4;
    /**
     * Idle time in milliseconds after which pool threads above the core count end.
     */
    private static final int WORK_QUEUE_THREAD_IDLE_TIMEOUT = 5000;

    /**
     * Supplies the pool below with named daemon threads.
     */
    private static final ThreadFactory threadFactory = new PowerUnitThreadFactory();

    /**
     * Pool with one core thread and at most WORK_QUEUE_THREADS threads; waiting tasks go into an
     * unbounded LinkedBlockingQueue. It is shared by every caller of getThreadPoolExecutor.
     */
    private static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, WORK_QUEUE_THREADS,
            WORK_QUEUE_THREAD_IDLE_TIMEOUT, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);

    /**
     * Class name passed to the entering and exiting trace calls.
     */
    private static final String CLASSNAME = PowerUnitManageableEndpointFactory.class.getName();

    /**
     * Package-level logger shared by the factory and both nested classes.
     */
    private static final Logger PuMepLogger = Logger.getLogger("com.ibm.aem.server.devicediscovery.powerunit");

    /**
     * Used only as the result value in the constructor's exiting trace.
     */
    private final static String MANAGED_ENDPOINT_CLASSNAME = "com.ibm.aem.server.devicediscovery.powerunit.PowerUnitManageableEndpointFactory";

    /**
     * Initialises each static service only while it is still null, so only an instance that finds
     * rcs null registers listeners; later instances reuse both services and register nothing.
     */
    public PowerUnitManageableEndpointFactory() {
        final String METHOD = "PowerUnitManageableEndpointFactory Constructor";
        PuMepLogger.entering(CLASSNAME, METHOD);
        if (rcs == null) {
            // The lookup must succeed before registration, because registerResourceCachingListener
            // calls registerListener on rcs.
            rcs = (BaseResourceCachingService) DeviceDiscoveryActivator.getResourceCachingService(Boolean.TRUE);
            registerResourceCachingListener();
        }
        if (meService == null) {
            meService = USMSManageableElementService.getInstance();
        }

        PuMepLogger.exiting(CLASSNAME, METHOD, MANAGED_ENDPOINT_CLASSNAME);
    }

    /**
     * Registers the factory as a Resource Caching Service (RCS) listener.  The factory with be notified when PDUs are
     * created within TPM.
     */
    private void registerResourceCachingListener() {
        final String METHOD = "registerResourceCachingListener";
        PuMepLogger.entering(CLASSNAME, METHOD);

        // Builds seven listening criteria: every PowerUnit resource, PowerUnit contains
        // PowerOutletGroup, PowerUnit hosts IPProtocolEndpoint, and PowerUnit hosts or accessedVia
        // an RSAP restricted to SNMP or Appliance access.
        ResourceListCriteria powerUnit = new ResourceListCriteria("PowerUnit");

        RelationshipListCriteria containsPowerOutletGroup = new RelationshipListCriteria();
        RelationshipFilter containsOutletGroup = new RelationshipFilter("contains");
        ResourceFilter containsGroupSourceFilter = new ResourceFilter("PowerUnit");
        // Passes null as the third argument, where the RSAP target filters below pass an
        // AccessType condition.
        ResourceFilter containsGroupTargetFilter = new ResourceFilter(
                "PowerOutletGroup", null, null);
        containsOutletGroup.setSourceResourceFilter(containsGroupSourceFilter);
        containsOutletGroup.setTargetResourceFilter(containsGroupTargetFilter);
        containsPowerOutletGroup.setRelationshipFilters(new RelationshipFilter[] { containsOutletGroup });

        // hosts Relationship between PowerUnit and SNMP RSAP

        RelationshipListCriteria hostsRSAPSnmp = new RelationshipListCriteria();
        RelationshipFilter hostsRSAPRelFilter = new RelationshipFilter("hosts");
        ResourceFilter hostsRSAPSourceFilter = new ResourceFilter("PowerUnit");
        // RemoteServiceAccessPoint access types are SNMP, HTTP, Appliance.
        ResourceFilter hostsRSAPTargetFilter = new ResourceFilter("RemoteServiceAccessPoint", null,
                accessTypeSnmpRSAP);
        hostsRSAPRelFilter.setSourceResourceFilter(hostsRSAPSourceFilter);
        hostsRSAPRelFilter.setTargetResourceFilter(hostsRSAPTargetFilter);
        hostsRSAPSnmp.setRelationshipFilters(new RelationshipFilter[] { hostsRSAPRelFilter });

        RelationshipListCriteria hostsRSAPAppliance = new RelationshipListCriteria();
        RelationshipFilter hostsRSAPApplianceRelFilter = new RelationshipFilter("hosts");
        ResourceFilter hostsRSAPApplianceSourceFilter = new ResourceFilter("PowerUnit");
        ResourceFilter hostsRSAPApplianceTargetFilter = new ResourceFilter("RemoteServiceAccessPoint", null,
                accessTypeApplianceRSAP);
        hostsRSAPApplianceRelFilter.setSourceResourceFilter(hostsRSAPApplianceSourceFilter);
        hostsRSAPApplianceRelFilter.setTargetResourceFilter(hostsRSAPApplianceTargetFilter);
        hostsRSAPAppliance.setRelationshipFilters(new RelationshipFilter[] { hostsRSAPApplianceRelFilter });

        // accessedVia Relationship between PowerUnit and SNMP RSAP

        RelationshipListCriteria accessedViaSnmpRSAP = new RelationshipListCriteria();
        RelationshipFilter accessedViaRSAPRelFilter = new RelationshipFilter("accessedVia");
        ResourceFilter accessedViaRSAPSourceFilter = new ResourceFilter("PowerUnit");
        ResourceFilter accessedViaRSAPTargetFilter = new ResourceFilter("RemoteServiceAccessPoint", null,
                accessTypeSnmpRSAP);
        accessedViaRSAPRelFilter.setSourceResourceFilter(accessedViaRSAPSourceFilter);
        accessedViaRSAPRelFilter.setTargetResourceFilter(accessedViaRSAPTargetFilter);
        accessedViaSnmpRSAP.setRelationshipFilters(new RelationshipFilter[] { accessedViaRSAPRelFilter });
        
        // Filter for Appliance RSAPs.
        RelationshipListCriteria accessedViaApplianceRSAP = new RelationshipListCriteria();
        RelationshipFilter accessedViaRSAPApplianceRelFilter = new RelationshipFilter("accessedVia");
        ResourceFilter accessedViaRSAPApplianceSourceFilter = new ResourceFilter("PowerUnit");
        // Uses a literal equal to accessTypeApplianceRSAP, so changing that constant does not
        // change this filter.
        ResourceFilter accessedViaRSAPApplianceTargetFilter = new ResourceFilter("RemoteServiceAccessPoint",
                null, "AccessType='Appliance'");
        accessedViaRSAPApplianceRelFilter.setSourceResourceFilter(accessedViaRSAPApplianceSourceFilter);
        accessedViaRSAPApplianceRelFilter.setTargetResourceFilter(accessedViaRSAPApplianceTargetFilter);
        accessedViaApplianceRSAP.setRelationshipFilters(new RelationshipFilter[] { accessedViaRSAPApplianceRelFilter });

        // hosts Relationship between PowerUnit and IPPEP

        RelationshipListCriteria hostsIPPEP = new RelationshipListCriteria();
        RelationshipFilter hostsIPRelFilter = new RelationshipFilter("hosts");
        ResourceFilter hostsIPSourceFilter = new ResourceFilter("PowerUnit");
        // No access type condition here, unlike the RSAP targets.
        ResourceFilter hostsIPTargetFilter = new ResourceFilter("IPProtocolEndpoint");
        hostsIPRelFilter.setSourceResourceFilter(hostsIPSourceFilter);
        hostsIPRelFilter.setTargetResourceFilter(hostsIPTargetFilter);
        hostsIPPEP.setRelationshipFilters(new RelationshipFilter[] { hostsIPRelFilter });

        try {
            // The third argument picks the notification kind; the log lines pair 5 with
            // NOTIFY_ON_ALL, 1 with NOTIFY_ON_CREATE and 3 with NOTIFY_ON_CHANGE. Registrations
            // run in order, so an exception keeps the earlier ones and skips the rest.
            rcs.registerListener(this, powerUnit, 5);
            PuMepLogger.finer("register this factory to NOTIFY_ON_ALL for criteria:\n" + powerUnit.toString());
            rcs.registerListener(this, containsPowerOutletGroup, 1);
            PuMepLogger.finer("register this factory to NOTIFY_ON_CREATE for criteria:\n"
                    + containsPowerOutletGroup.toString());
            rcs.registerListener(this, hostsIPPEP, 3);
            PuMepLogger.finer("register factory to NOTIFY_ON_CHANGE for criteria:\n" + hostsIPPEP.toString());
            rcs.registerListener(this, hostsRSAPSnmp, 3);
            PuMepLogger.finer("register factory to NOTIFY_ON_CHANGE for criteria:\n" + hostsRSAPSnmp.toString());
            rcs.registerListener(this, hostsRSAPAppliance, 3);
            PuMepLogger.finer("register factory to NOTIFY_ON_CHANGE for criteria:\n" + hostsRSAPAppliance.toString());
            rcs.registerListener(this, accessedViaSnmpRSAP, 3);
            PuMepLogger.finer("register factory to NOTIFY_ON_CHANGE for criteria:\n" + accessedViaSnmpRSAP.toString());
            rcs.registerListener(this, accessedViaApplianceRSAP, 3);
            PuMepLogger.finer("register factory to NOTIFY_ON_CHANGE for criteria:\n"
                    + accessedViaApplianceRSAP.toString());

        } catch (ResourceCachingException rce) {
            // The failure is only logged and the constructor still completes. Because rcs is
            // already set, no later instance tries to register again.
            PuMepLogger.severe("An exception encountered when registering listening criteria into RCS. The exception message is:\n"
                            + rce.getMessage());
            PuMepLogger.exiting(CLASSNAME, METHOD, "Failure");
            return;
        }

        PuMepLogger.exiting(CLASSNAME, METHOD, "Success");
    }

    /**
     * Looks up the resource of this factory's type whose OID equals oid and wraps it in a new
     * endpoint, setting states without a query and without registering it. Exactly one match is
     * needed: zero or several matches, or a caching error, are logged with an FFDC record and null
     * is returned. For example, oid 42 with no match logs a warning ending in "Service.0".
     */
    public IManageableElement getElement(long oid) {
        String meOID = String.valueOf(oid);
        final String METHOD = "getElement";
        PuMepLogger.entering(CLASSNAME, METHOD, meOID);

        PowerUnitManageableEndpoint ipduManageableEndpoint = null;

        try {
            ResourceListCriteria criteria = new ResourceListCriteria(getResourceType());
            // For oid 42 the query string is "OID = 42".
            criteria.setQueryString("OID = " + oid);
            ResourceInstance[] resourceInstances = resourceCachingService
                    .getResources(criteria);
            if (resourceInstances.length == 1) {
                // create the managed endpoint object
                ipduManageableEndpoint = new PowerUnitManageableEndpoint(resourceInstances[0],
                        getImageURLs(), resourceBundleLocation, this);
                PuMepLogger.finer("Created new MEP for OID: " + meOID);
                // set the new manageable endpoint properties
                setMEPStatesFromResourceInstance(ipduManageableEndpoint, resourceInstances[0], Boolean.FALSE);
            } else {
                String msgText = "Resource type " + getResourceType() + " with OID: " + meOID
                        + " not found in the Resource Caching Service";
                PuMepLogger.warning(msgText + "." + resourceInstances.length);
                FfdcLogger.debug(new Throwable(msgText), this, Thread.currentThread().getStackTrace()[2]
                        .getLineNumber(), new Object[] { "MEP OID: " + oid });
            }
        } catch (ResourceCachingException e) {
            PuMepLogger.log(Level.SEVERE, "Error loading resource with OID: " + meOID, e);
            FfdcLogger.debug(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[] { "MEP OID: " + oid });
        }
        if (ipduManageableEndpoint == null) {
        	PuMepLogger.warning("This Factory did not create MEP for OID: " + meOID + "returning null value ");
        }

        PuMepLogger.exiting(CLASSNAME, METHOD);

        return ipduManageableEndpoint;
    }

    /**
     * Relationship additions are ignored; at most a trace line is written.
     */
    @Override
    public void relationshipsAdded(RelationshipInstance[] relAdded) {
        final String METHOD = "relationshipsAdded";

        if (PuMepLogger.isLoggable(Level.FINEST)) {
            PuMepLogger.logp(Level.FINER, CLASSNAME, METHOD, "relationshipAdded do nothing");
        }
        // Nothing to do here
    }

    /**
     * Relationship changes are ignored; at FINEST only the old relationships are logged, and
     * newRel is never read.
     */
    @Override
    public void relationshipsChanged(final RelationshipInstance[] oldRel, final RelationshipInstance[] newRel) {
        final String METHOD = "relationshipsChanged";

        if (PuMepLogger.isLoggable(Level.FINEST)) {
            PuMepLogger.logp(Level.FINEST, CLASSNAME, METHOD, "relationshipChanged do nothing");
        }
        // nothing to do
        if (PuMepLogger.isLoggable(Level.FINEST)) {
            PuMepLogger.log(Level.FINEST, "relationship: " + Arrays.toString(oldRel) + " changed");
        }
    }

    /**
     * Removed relationships are only logged at FINEST.
     */
    @Override
    public void relationshipsRemoved(final RelationshipInstance[] relRemoved) {
        if (PuMepLogger.isLoggable(Level.FINEST)) {
            PuMepLogger.log(Level.FINEST, "relationship: " + Arrays.toString(relRemoved) + " removed");
        }
    }

    /**
     * This method should be notified when a resource instance of type PowerUnit is added into the DCM
     * Never notified for non-PowerUnit type.
     */
    @Override
    public void resourcesAdded(ResourceInstance[] resources) {
        final String METHOD = "resourcesAdded";
        PuMepLogger.entering(CLASSNAME, METHOD);
        
        // resources must be non-null. Each element has its own try block, so a failure on one
        // resource is logged and the loop goes on to the next.
        int rLength = resources.length;
        for (int i=0; i<rLength; i++) {
        	ResourceInstance resourceInstance = resources[i];
            if (PuMepLogger.isLoggable(Level.FINER)) {
                PuMepLogger.finer("Resource added:\n" + resourceInstance.toString());
            }

            String resourceType = resourceInstance.getResourceType();
            try {
                if( resourceType.equalsIgnoreCase("PowerUnit")) {

                    String resourceID = resourceInstance.getResourceId();

                    // Any element under this GUID that is already a PowerUnitManageableEndpoint
                    // marks the resource as handled, so it is skipped rather than queued twice.
                    // Elements of other types under the same GUID do not count.
                    List<IManageableElement> mepList = USMSManageableElementService.getInstance().getByGUID(resourceID);
                    //Check if a PowerUnit MEP has already been created for this resource
                    boolean hasCreated = false;
                    for (IManageableElement tempMepList : mepList){
                        if (tempMepList instanceof PowerUnitManageableEndpoint) {
                            hasCreated = true;
                            break;
                        }
                    }


                    // MEP already been created
                    if (hasCreated) {
                        PuMepLogger.finer("A PowerUnitManageableEndpoint object has already been created for this ResourceInstance.");
                        continue;
                    }

                    // Ignore resources created by DPSM
                    Property platformTypeProp = resourceInstance.getProperty( "PlatformManagerType" );
                    // The match on "DPSM" is exact and case-sensitive; a missing property or null
                    // value lets the resource through.
                    if (platformTypeProp != null){
                        String platformTypeValue = platformTypeProp.getValue();
                        if ( platformTypeValue != null && platformTypeValue.equals( "DPSM" ) ) {
                            PuMepLogger.finer( "This PowerUnit resource instance was created by DSPM; AEM will ignore it." );
                            continue;
                        }
                    }



                    Property prop = resourceInstance.getProperty("OID");

                    if (prop != null) {
                        // A non-numeric OID throws NumberFormatException here, which the catch
                        // below logs for this resource only.
                        long resourceMOID = Long.parseLong(prop.getValue());
                        // Enqueued with zero delay; the queue element holds this factory and the
                        // shared timer, so endpoint creation is deferred to the queue rather than
                        // done inside this callback.
                        MEPCreateQueueElement _queueElement = new MEPCreateQueueElement(this, resourceMOID, _queueTimer);
                        _queueTimer.enqueue(_queueElement, 0, false);
                    }
                    else {
                        // A PowerUnit without an OID is logged and never queued.
                        if (PuMepLogger.isLoggable(Level.SEVERE)) {
                            PuMepLogger.severe("A PowerUnit ResourceInstance exists without an OID.");
                        }
                    }
                } else {
                    // Reached only if the caching service delivers another type despite the
                    // PowerUnit-only resource criteria.
                    PuMepLogger.warning("This method should NOT be notified when a resource instance other than PowerUnit is added into DCM. The resource added is actually of type " + resourceType);
                }
            } catch (Exception e) {
                // Catches any Exception, including runtime failures from getByGUID or parseLong,
                // and records it with FFDC under the resource name.
                PuMepLogger.log(Level.SEVERE, "Unable to fully create PowerUnit MEP for resource: " + resourceInstance.getResourceName(), e);
                FfdcLogger.log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[] { "Could not create AEM PowerUnit MEP (resourcesAdded)", "MEP: " + resourceInstance.getResourceName() });
            }
        }
        PuMepLogger.exiting(CLASSNAME, METHOD);
    }

    /**
     * This method should be notified when an existing resource of type PowerUnit notifies DCM that one of its
     * properties has changed.
	 */
    @Override
    public void resourcesChanged(ResourceInstance[] oldRsrc,
    		ResourceInstance[] newRsrc) {
		// Property changes are not acted on; only entry and exit are traced.
		final String METHOD = "resourcesChanged";
		PuMepLogger.entering(CLASSNAME, METHOD);

		PuMepLogger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Notified when a resource of type PowerUnit is deleted from the DCM; nothing is done.
     */
    @Override
    public void resourcesRemoved(ResourceInstance[] resources) {
		final String METHOD = "resourcesRemoved";
		PuMepLogger.entering(CLASSNAME, METHOD);

		PuMepLogger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Finds the cached resource for an energy-managed resource by mapping its type to a resource
     * type name and filtering on its MOID as internal id. It then builds the endpoint, registers
     * it with meService, copies states and runs a query, since runQuery is true. A null emr or no
     * match returns after a log line; either caught exception skips the remaining steps after an
     * FFDC record.
     */
    @Override
	public void executeAEMLiteQuery(EnergyManagedResource emr) {
		if (emr == null) {
			if (PuMepLogger.isLoggable(Level.SEVERE)) {
				PuMepLogger.severe("Unable to execute lite-query for null EMR.");
			}
			return;
		}
		ResourceInstance resourceInstance = null;
		try {
			
			ResourceListCriteria criteria = new ResourceListCriteria();
			EnergyManagedResource.ResourceType resType = emr.getType();
			ResourceFilter rscFilter = new ResourceFilter(ResourceAccess.emrToUSMIMap.get(resType));
			rscFilter.addInternalId(emr.getMoid());
			criteria.addResourceFilter(rscFilter);
			ResourceInstance[] resourceInstances = rcs.getResources(criteria);
			// When several resources match, only the first is used; a null array counts as no
			// match.
			if (resourceInstances != null && resourceInstances.length > 0) {
			    resourceInstance = resourceInstances[0];
			}
			if (resourceInstance == null) {
				PuMepLogger.severe("Unable to find resource for EMR: " + emr.getName());
				return;
			}
			
			if (PuMepLogger.isLoggable(Level.INFO)) {
				PuMepLogger.log(Level.INFO, "Retrieved resource for EMR: " + emr.getName());
			}

            PowerUnitManageableEndpoint PDU = new PowerUnitManageableEndpoint( resourceInstance, getImageURLs(), resourceBundleLocation, this);
			// Registration comes before the state copy, so the element service already holds the
			// endpoint while its access and communication states are still unset.
			meService.registerElement(PDU, this);
			if (PuMepLogger.isLoggable(Level.INFO)) {
			    PuMepLogger.log(Level.INFO, "iPDU MEP Registered Successfully");
			}

			// set the new manageable endpoint properties
			setMEPStatesFromResourceInstance(PDU, resourceInstance, Boolean.TRUE);
			
		} catch (ResourceCachingException rce) {
			PuMepLogger.log(Level.SEVERE, "ResourceCachingException: " + rce, rce);
			PuMepLogger.severe("Unable to fully create PowerUnit MEP for EMR: " + emr.getName());
			FfdcLogger.log(rce, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[] { "Could not create AEM PowerUnit MEP (executeAEMLiteQuery)", "MEP: " + emr.getName() });
		}
		 catch (DuplicateObjectIdException doide) {
         PuMepLogger.log(Level.SEVERE, "DuplicateObjectIdException: " + doide, doide);
         PuMepLogger.severe("Unable to fully create PowerUnit MEP for EMR: " + emr.getName());
         FfdcLogger.log(doide, this, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[] { "Could not create AEM PowerUnit MEP (executeAEMLiteQuery)", "MEP: " + emr.getName() });
     }

	}

    
    /**
     * Finds the RSAP whose access info equals the resource's AEMAccessURL and copies its
     * AccessState and CommunicationState onto the endpoint. If the property is missing or no RSAP
     * matches, the endpoint is set to "Locked" and no query runs even when runQuery is true. With
     * an RSAP found and runQuery true, query is called with 2, a fixed request id and a new
     * logging listener.
     */
    private void setMEPStatesFromResourceInstance( PowerUnitManageableEndpoint pduMEP, ResourceInstance resourceInstance, boolean runQuery ) {
        PowerUnitExtendedDiscoveryStatusListener iPDUStatus = new PowerUnitExtendedDiscoveryStatusListener();
        String reqID = "NotNeededAtThisTime";

        // Fetched on every call, though used only when the AEMAccessURL property is present.
        AemDBServiceI aemDBservice = DeviceDiscoveryActivator.getAemDBService( Boolean.TRUE );
        Property riAccessInfoProp = resourceInstance.getProperty( "AEMAccessURL" );
        ResourceInstance rsapRI = null;
        if (riAccessInfoProp != null) {
            rsapRI = aemDBservice.getRSAPbyAccessInfo( riAccessInfoProp.getValue() );
        }

        if( rsapRI != null ) {
            Property rsapAccessStateProp = rsapRI.getProperty( "AccessState" );
            // The RSAP must carry both AccessState and CommunicationState. A missing property or a
            // non-integer CommunicationState throws outside the try below and reaches the caller.
            pduMEP.setAccessState( rsapAccessStateProp.getValue() );


            Property rsapCommStateProp = rsapRI.getProperty( "CommunicationState" );
            int rsapCommState = Integer.parseInt( rsapCommStateProp.getValue() );

            try {

                // Only the property write is guarded. A ResourceCollectionException is logged with
                // an FFDC record and the method still goes on to the optional query.
                pduMEP.setProperty( new CommunicationStateProperty( rsapCommState, Locale.getDefault(), null ) );
                
            } catch (ResourceCollectionException rcex) {
                PuMepLogger.severe( "Unable to set communication state of PowerUnit MEP: " + pduMEP.getName());
                FfdcLogger.debug(rcex, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),new Object[] { "Could not set communication state of AEM PowerUnit MEP", "MEP: " + pduMEP.getName() });
            }

            if( runQuery ) {
                pduMEP.query( 2, reqID, iPDUStatus );
            }

        } else {
            pduMEP.setAccessState( "Locked" );
        }
    }

    /**
     * Looks up the translated string for the key, logs it and returns it.
     */
    public String getString(Locale locale, String key) {
        // Eight keys map to AemStringFetcher message ids; for example,
        // "ManagedElement.AmperageCapacity.DisplayName.Key" reads AMPERAGE_CAPACITY. Any other
        // key, null included, goes to PropUtil.getString. Keys are compared exactly, so case
        // matters.
        String retString = null;

        // NOTE: These keys are hardcoded.. so if you add a new NLS
        // string just remember to add it here...
        if ("PowerUnit.AEMAccessURL.DisplayName.Key".equals(key)) {
            retString = AemStringFetcher.getString("PowerUnit_AccessURL_DisplayName", locale, new Object[0]);
        } else if ("PowerUnit.SNMPOid.DisplayName.Key".equals(key)) {
            retString = AemStringFetcher.getString("PowerUnit_SNMPOid_DisplayName", locale, new Object[0]);
        } else if ("Prop.ManageableEndpointFactory.PowerUnit.Key".equals(key)) {
            retString = AemStringFetcher.getString("Prop_ManageableEndpointFactory_PowerUnit_Key", locale, new Object[0]);
        } else if ("ManagedElement.AmperageCapacity.DisplayName.Key".equals(key)) {
            retString = AemStringFetcher.getString("AMPERAGE_CAPACITY", locale, new Object[0]);
        } else if ("ManagedElement.AmperageUsed.DisplayName.Key".equals(key)) {
            retString = AemStringFetcher.getString("AmperageUsed_DisplayName",locale, new Object[0]);
        } else if ("ManagedElement.GroupIndex.DisplayName.Key".equals(key)) {
            retString = AemStringFetcher.getString("GroupIndex_DisplayName", locale, new Object[0]);
        } else if ("ManagedElement.GroupNumber.DisplayName.Key".equals(key)) {
            retString = AemStringFetcher.getString("GroupNumber_DisplayName", locale, new Object[0]);
        } else if ("PowerUnitFactory.Description.DisplayValue".equals(key)) {
            retString = AemStringFetcher.getString("POWERUNIT_MEP_TYPE", locale, new Object[0]);
        } else {
            // we don't have it.. farm it out to the default impl
            retString = PropUtil.getString(key, locale);
        }
       
        if (PuMepLogger.isLoggable(Level.FINEST)) {
            PuMepLogger.finest("getString: locale=" + locale.toString() + " key=\"" + key + "\" ret=\"" + retString + "\"");
        }
        return retString;
    }

    /**
     * Thread Factory for PowerUnit Manageable Endpoint Factory
     */
    private static class PowerUnitThreadFactory implements ThreadFactory {
        /**
         * Prefix followed by the counter, giving names such as "AEM_PowerUnit_Thread - 0".
         */
        private final static String WORK_QUEUE_THREAD_NAME = "AEM_PowerUnit_Thread - ";
        /**
         * Static counter shared across factory instances; its current value names the next thread.
         */
        private static int count = 0;

        /**
         * Names the thread with the counter before advancing it, and marks it daemon so pool
         * threads do not keep the JVM from exiting.
         */
        @Override
        public Thread newThread(final Runnable runnable) {
            String newThreadName = WORK_QUEUE_THREAD_NAME + count;
            incrementCount();
            Thread thread = new Thread(runnable, newThreadName);
            PuMepLogger.fine("PowerUnitThreadFactory just created thread " + newThreadName);
            thread.setDaemon(true);
            return thread;
        }

        /**
         * Increment the counter appended to the thread name. Reset count once
         * the counter exceeds 1000
         */
        private void incrementCount() {
            // At 1000 the test passes and count becomes 1001. The next call names a thread "... -
            // 1001" and resets to 0, so names run from 0 to 1001 and then repeat.
            if (count <= 1000) {
                count++;
            } else {
                count = 0;
            }
        }
    }

    /**
     * Every caller gets the same static executor.
     */
    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    /**
     * Logs discovery status notifications for MEP queries.
     */
    private static class PowerUnitExtendedDiscoveryStatusListener implements IExtendedDiscoveryStatusListener {

        /**
         * Completion of the query started in setMEPStatesFromResourceInstance is only traced at
         * FINE; the name and status are not read.
         */
        public void discoveryComplete( java.lang.String discoveryName, ResourceCollectionStatus status) {
            PuMepLogger.fine("PowerUnitExtendedDiscoveryStatusListener.discoveryComplete() executed");
            return;
        }

        /**
         * Progress updates are traced the same way and otherwise ignored.
         */
        public void discoveryProgressUpdate( java.lang.String discoveryName, ResourceCollectionStatus status ) {
            PuMepLogger.fine("PowerUnitExtendedDiscoveryStatusListener.discoveryProgressUpdate() executed");
            return;
        }
    }
}
