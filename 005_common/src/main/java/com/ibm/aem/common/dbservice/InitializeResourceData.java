/*
 * Runs once as its own thread to bring the AEM data layer up: it looks up four services, applies
 * the install-time metering property, prepares tables and groups, starts the daily routine,
 * registers listeners and primes the resource cache in priority order. Polled SystemChassis and
 * Server endpoints and pending creates go first, then polling starts, then remaining endpoints,
 * creates, racks, metered devices and metering units. While run works, isInitNeeded queues new
 * creates in a static map under the class lock; the final drain clears the in-progress flag.
 * Counts and times per stage collect in _stats for one closing log.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.Server;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class InitializeResourceData extends Thread
{
    private static final Logger logger = Logger.getLogger("com.ibm.aem.common.dbservice.InitializeResourceData");

    private static final String CLASSNAME = "com.ibm.aem.common.dbservice.InitializeResourceData";

    private DailyMidnightRutine _dailyRutine = null;
    private Properties _initialConfigProps = null;
    
    private AemDBServiceI _aemDB = null;

    private IManageableElementService _meService = null;
    private IManageableEndpointService _mepService = null;
    ResourceCachingService _rcs = null;

    /**
     * Moid to resource type for resources created while initialization runs; filled by
     * isInitNeeded and drained by clearPendingCreatesList, both synchronized on the class, and
     * Hashtable rejects null keys and values.
     */
    private static Map<Long, String> _pendingCreateMoids = new Hashtable<Long, String>();
    /**
     * Starts true when the class loads, so isInitNeeded queues creates even before run starts;
     * only clearPendingCreatesList(true) sets it false, and nothing sets it back.
     */
    private static boolean _initInProgress = true;

    /**
     * Stage name to "count HH:mm:ss.SSS"; insertion order is kept, so the final log lists stages
     * in the order they ran, and a repeated name replaces its value in its first position.
     */
    private Map<String, String> _stats = new LinkedHashMap<String, String>();
    private SimpleDateFormat _timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    
    /**
     * Counts primeResource calls skipped because the moid had already come back with no resource
     * data.
     */
    private int _skippedNonAEM = 0;
    
    /**
     * Moids whose getResourceData call returned null; later stages skip them, so none is queried
     * twice in one run.
     */
    private List<Long> _attemptedPrimeMoids = new ArrayList<Long>();
    
    
    /**
     * Only names the thread and stores its arguments; all work happens in run, and
     * initialConfigProps may be null.
     */
    public InitializeResourceData(DailyMidnightRutine dailyRutine, Properties initialConfigProps)
    {
        super.setName("AEMInitializeDBAccess");
        _dailyRutine = dailyRutine;
        _initialConfigProps = initialConfigProps;
    }

    public void run()
    {
        final String METHOD = "run";
        logger.entering(CLASSNAME, METHOD);
        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, "AEM initialization start");
        }


        // A missing service ends run before any table, listener or priming work, and the
        // in-progress flag stays true, so isInitNeeded keeps queueing creates.
        if (!getServices())
        {
            logger.exiting(CLASSNAME, METHOD);
            return;
        }

        // Pass value from install data input onto default global setting.
        if (null != _initialConfigProps)
        {
            // parseBoolean gives true only for "true" in any case, so every other value turns
            // polling off; a missing property leaves the setting unchanged.
            String value = _initialConfigProps.getProperty("com.ibm.aem.defaultMeteringActive");
            if (null != value)
            {
                if(false == Boolean.parseBoolean(value))
                {
                    try
                    {
                        // Only have to take action if the property indicates meter should be off.
                        GlobalSettingsAccess.getInstance().setPollingActive(false);
                        logger.fine("Changing metering active to false based upon install input");
                    }
                    catch (AEMException e)
                    {
                        logger.log(Level.SEVERE, "InitializeDBAccess initialConfigProps GlobalSettingsAccess.setPollingActive", e);
                    }
                }
            }
        }

        EventsDbHandler.createTable();
        MigrationHandler mh = MigrationHandler.getInstance();
        mh.migrateGroups();

        _dailyRutine.initializeNotifier();
        // Create and process the daily rollup process.
        _dailyRutine.createTable();
        _dailyRutine.process();
        createListeners(); // registered before any of the priming

        // A MEP or pending create is primed in the early, type-specific stages only if its moid is
        // in this list.
        List<Long> polledMoids = PollingAccess.getInstance().getPolledMoids();
        logStats("*Polled resources", polledMoids.size());
        
        List<IManageableEndpoint> meps = _mepService.getAll();
        
        // Keyed by moid, so two endpoints with the same object id keep only the last type;
        // Hashtable throws NullPointerException on a null id or type.
        Map<Long, String> remainingMepResources = new Hashtable<Long, String>();
        for(IManageableEndpoint mep : meps)
        {
            remainingMepResources.put(mep.getObjectID(), mep.getResourceType());
        }        
        logStats("*MEPs", meps.size());
        
        // Each call primes the polled entries of one type and returns the rest; for example
        // {1:Server, 2:SystemChassis, 3:Switch} with polled [2,3] primes 2 here, and the Server
        // call then keeps 1 because it is not polled, leaving {1:Server, 3:Switch}.
        remainingMepResources = primeResources(remainingMepResources, polledMoids, "SystemChassis", "Blade Center MEPs");
        
        remainingMepResources = primeResources(remainingMepResources, polledMoids, "Server", "Server MEPs");
            
        // Drains the creates queued so far without ending the in-progress phase, so creates
        // reported from now on are still queued for the final drain.
        Map<Long, String> remainingCreateResources = clearPendingCreatesList(false);
        logStats("*Pending creates before", remainingCreateResources.size());

        remainingCreateResources = primeResources(remainingCreateResources, polledMoids, "SystemChassis", "Blade Center creates");

        remainingCreateResources = primeResources(remainingCreateResources, polledMoids, "Server", "Server creates");
        
        // start polling once the polled chassis and servers are primed
        startPolling();
        
        // 'Other' means polled that are not bladecenter or server
        primeResources(remainingMepResources, "Other MEPs", polledMoids);
        // Queued creates get no priority list, so each is primed in the map's own key order.
        primeResources(remainingCreateResources, "Other creates");
        primeNonMepResources();
        
        // Clearing the flag and draining share one class lock, so a create reported by
        // isInitNeeded either lands in this map or, once this returns, is answered true; none
        // falls between the two.
        Map<Long, String> pendingCreates = clearPendingCreatesList(true);
        logStats("*Pending creates after", pendingCreates.size());
        primeResources(pendingCreates, "Remaining creates");
        // Started only after every priming stage above has finished.
        HistoricalDataCompressor.createHistoricalDataCompressor();

        logStats("Skipped nonAEM", _skippedNonAEM);

        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, "AEM initialization finish " + _stats);
        }
        
        logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Get the managed element, managed endpoint, resource caching and AEM
     * database services.
     * 
     * @return boolean returned value indicates whether or not the services were
     *         obtained.
     */
    private boolean getServices()
    {
        // Services are looked up in a fixed order and the first missing one returns false; fields
        // assigned before it keep their values.
        final String METHOD = "getServices";
        logger.entering(CLASSNAME, METHOD);

        // Get reference to the service.
        _meService = Activator.getManageableElementService(true);
        if (_meService == null)
        {
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.log(Level.SEVERE, "Could not get access to Managed Element service");
            }
            logger.exiting(CLASSNAME, METHOD);
            return false;
        }

        // Get reference to the mep service.
        _mepService = Activator.getManageableEndpointService(true);
        if (_mepService == null)
        {
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.log(Level.SEVERE, "Could not get access to Managed Endpoint service");
            }
            logger.exiting(CLASSNAME, METHOD);
            return false;
        }

        _rcs = Activator.getResourceCachingService();
        if (_rcs == null)
        {
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.log(Level.SEVERE, "Could not get access to Resource Caching service");
            }
            logger.exiting(CLASSNAME, METHOD);
            return false;
        }

         _aemDB = Activator.getAemDbService(true);
        if (_aemDB == null)
        {
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.log(Level.SEVERE, "Could not get access to AEM service");
            }
            logger.exiting(CLASSNAME, METHOD);
            return false;
        }

        logger.exiting(CLASSNAME, METHOD);
        return true;
    }

    /**
     * Register the AEM database service for change notifications on the
     * managed element types of interest, and register the relationship
     * listeners.
     */
    private void createListeners()
    {
        final String METHOD = "createListeners";
        logger.entering(CLASSNAME, METHOD);

        // Get notification changes for these resource types
        ResourceCollectionCriteria rscCollCriteria = new ResourceCollectionCriteria();
        ResourceListCriteria rscListCriteria = new ResourceListCriteria();
        rscListCriteria.addResourceFilter(new ResourceFilter("PowerUnit"));
        rscListCriteria.addResourceFilter(new ResourceFilter("SystemChassis"));
        rscListCriteria.addResourceFilter(new ResourceFilter("Server"));
        rscListCriteria.addResourceFilter(new ResourceFilter("OperatingSystem"));
        rscListCriteria.addResourceFilter(new ResourceFilter("GenericNetworkDevice"));
        rscListCriteria.addResourceFilter(new ResourceFilter("LogicalModule"));
        rscListCriteria.addResourceFilter(new ResourceFilter("ResourcePool"));
        rscListCriteria.addResourceFilter(new ResourceFilter("StorageSubsystem"));        
        rscListCriteria.addResourceFilter(new ResourceFilter("Switch"));
        rscListCriteria.addResourceFilter(new ResourceFilter("NumericSensor"));
        rscListCriteria.addResourceFilter(new ResourceFilter("HybridSystem"));
        rscListCriteria.addResourceFilter(new ResourceFilter("Rack"));
        rscListCriteria.addResourceFilter(new ResourceFilter("Location"));
        rscListCriteria.addResourceFilter(new ResourceFilter("PortController"));
        rscListCriteria.addResourceFilter(new ResourceFilter("CoolingUnit"));
        rscListCriteria.addResourceFilter(new ResourceFilter("Capability"));

        rscCollCriteria.addResourceListCriteria(rscListCriteria); 
        _meService.registerNotificationListener(_aemDB, rscCollCriteria);
        
        // Relationship listeners follow the type listener, and both are in place before priming
        // starts.
        Activator.registerRelationshipListeners();

        logger.exiting(CLASSNAME, METHOD);
    }
    
    // primes everything that isn't in our mep resources list
    void primeNonMepResources()
    {        
        final String METHOD = "primeNonMepResources";
        logger.entering(CLASSNAME, METHOD);
        
        ResourceReference[] resources;
        ResourceListCriteria criteria;
        
        criteria = new ResourceListCriteria();
        // Each group is looked up and primed at once; a failed lookup yields null, which is logged
        // as 0 and skipped by primeResources.
        ResourceFilter frameFilter = CriteriaAccess.getRackFilter();
        criteria.addResourceFilter(frameFilter);
        resources = getResources(criteria);
        logStats("*Racks", resources == null ? 0 : resources.length);
        primeResources(resources, "Racks");
       
        criteria = new ResourceListCriteria();
        // The three unassigned filters share one list criteria, so they use one lookup and one
        // stats entry.
        criteria.addResourceFilter(CriteriaAccess.getPUunassignedMeteredDevice());
        criteria.addResourceFilter(CriteriaAccess.getMUunassignedMeteredDevice());
        criteria.addResourceFilter(CriteriaAccess.getCUunassignedMeteredDevice());

        resources = getResources(criteria);
        logStats("*Metered Devices", resources == null ? 0 : resources.length);
        primeResources(resources, "Metered Devices");
       
        criteria = new ResourceListCriteria();
        ResourceFilter meteringUnitFilter = CriteriaAccess.getMeteringUnitFilter(false);
        criteria.addResourceFilter(meteringUnitFilter);
        resources = getResources(criteria);
        logStats("*Metering Units", resources == null ? 0 : resources.length);
        primeResources(resources, "Metering Units");        
        
        logger.exiting(CLASSNAME, METHOD);
    }

    private ResourceReference[] getResources(ResourceListCriteria criteria)
    {
        final String METHOD = "getResources";
        logger.entering(CLASSNAME, METHOD);
        
        // Stays null when the cache throws, so callers must handle null as well as an empty array.
        ResourceReference[] resourceReferences = null;
        try
        {
            resourceReferences = _rcs.getResourceReferences(criteria);
        }
        catch (ResourceCachingException rce)
        {
            if (logger.isLoggable(Level.WARNING))
            {
                logger.log(Level.WARNING, "ResourceCachingException caught while retrieving resource references", rce);
            }
        }
        
        logger.exiting(CLASSNAME, METHOD);
        return resourceReferences;
    }
    
    
    // takes a list of moids and types, and using a host list of moids
    // and a desired usmiType to match, primes the resources in resources
    // with the matching usmiType.
    // returns a list of unprimed remaining resources
    Map<Long, String> primeResources(Map<Long, String> resources, List<Long> matchingMoids, String matchingType, String logLabel)
    {
        // The letter suffixes in the METHOD names tell the three primeResources overloads apart in
        // trace output.
        final String METHOD = "primeResourcesA";
        logger.entering(CLASSNAME, METHOD);
        
        // An empty map is returned as the same instance; otherwise a new map of unmatched entries
        // is built.
        if (resources.isEmpty())
        {
            logger.exiting(CLASSNAME, METHOD);
            return resources;
        }
                
        Map<Long, String> lowerPriorityResources = new Hashtable<Long, String>();
       
        int primeCount = 0;
        
        Set<Long> moids = resources.keySet();
        for (long moid : moids)
        {
            String resourceType = resources.get(moid);
            
            // contains boxes the moid and compares by equals, so matching is by value; the type
            // compare is exact and case-sensitive.
            if (matchingMoids.contains(moid) && resourceType.equals(matchingType))
            {
                // A matched entry is left out of the result even when primeResource returns false,
                // so later stages using the result never retry it.
                if (primeResource(moid, resourceType))
                {
                    primeCount++;
                }
            }
            else
            {
                lowerPriorityResources.put(moid, resourceType);
            }
        }
        
        logStats(logLabel, primeCount);
       
        logger.exiting(CLASSNAME, METHOD);
        return lowerPriorityResources;
    }

    // assumes no preference for resources over others just to cache existing
    // info

    private void primeResources(Map<Long, String> resources, String logLabel)
    {
        // With a null priority list every entry is primed in the first loop of the three-argument
        // overload.
        primeResources(resources, logLabel , null);
    }

    // resources are prioritized as those in priorityMoids (if null,
    // no preference) plus everything else
    // priming for list of usmi resources for all of this instance's moids
    private void primeResources(Map<Long, String> resources, String logLabel , List<Long> priorityMoids  )
    {
        final String METHOD = "primeResourcesB";
        logger.entering(CLASSNAME, METHOD);
        
        if (resources.isEmpty())
        {
            logger.exiting(CLASSNAME, METHOD);
            return;
        }
        
        // Entries not in the priority list are deferred to a second pass instead of being primed
        // in key order.
        List<Long> lowerPriorityMoids = new ArrayList<Long>();
        
        int primeCount = 0;
        
        Set<Long> resourceMoids = resources.keySet();
        for (long moid : resourceMoids)
        {
            // With priorityMoids [5] and keys {4,5,6}, 5 is primed in the first loop and 4 and 6
            // in the second; with null, all three are primed in the first loop.
            if (priorityMoids != null && !priorityMoids.contains(moid))
            {
                lowerPriorityMoids.add(moid);
            }
            else if (primeResource(moid, resources.get(moid)))
            {
                primeCount++;
            }
        }
        for (long moid : lowerPriorityMoids)
        {
            if (primeResource(moid, resources.get(moid)))
            {
                primeCount++;
            }
        }
        
        logStats(logLabel, primeCount);
       
        logger.exiting(CLASSNAME, METHOD);
    }
    
    
    private void primeResources(ResourceReference[] resources, String logLabel)
    {
        final String METHOD = "primeResourcesC";
        logger.entering(CLASSNAME, METHOD);
        
        if (resources == null || resources.length == 0)
        {
            logger.exiting(CLASSNAME, METHOD);
            return;
        }
        
        
        int primeCount = 0;
        
        for (int i=0; i<resources.length; i++)
        {
            // Each reference carries its own internal id and type, so no map lookup is needed.
            ResourceReference rr = resources[i];
            if( primeResource(rr.getInternalId(), rr.getResourceType()))
            {
                primeCount++;
            }
        }
            
        logStats(logLabel, primeCount);
       
        logger.exiting(CLASSNAME, METHOD);
    }


    // returns false if this is optimized away
    private boolean primeResource(Long moid, String usmiResType)
    {
        // A moid that earlier returned no resource data is not queried again; it counts toward
        // _skippedNonAEM and returns false.
        if (_attemptedPrimeMoids.contains(moid) )
        {
            _skippedNonAEM++;
            return false;
        }
        
        // Only moids whose cached type is UNKNOWN are fetched; a known type returns false with no
        // database call. The cached type is dereferenced, so it must not be null.
        if ( ResourceAccess.getInstance().getResourceTypeFromCache(moid).equals( EnergyManagedResource.ResourceType.UNKNOWN) )
        {
            EnergyManagedResource emr = _aemDB.getResourceData(moid, usmiResType, false);
            if (emr != null)
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.log(Level.FINE, "primeResource - added moid [" + moid + "] to common moid-type cache");
                }
            }
            else
            {
                // A null result is remembered so later stages skip this moid.
                _attemptedPrimeMoids.add(moid);
            }
            
            // true is returned whether or not data came back, so stage counts include fetches that
            // found nothing; three UNKNOWN moids with one null result count as 3.
            return true;
        }
        return false;
    }

    // instances already prime from above so all that is needed here is to
    // notify that things can start
    private static void startPolling()
    {
        final String METHOD = "startPolling";
        logger.entering(CLASSNAME, METHOD);
        
        // A Server with moid 0 carries the START_POLLING property through notifyResourceChanges as
        // a signal; no reference to it is kept here.
        Server tempEMR = new Server();
        tempEMR.setMoid(0L);
        tempEMR.addProperty(ResourceData.PropertyType.START_POLLING, false, true);
        ResourceAccess.getInstance().notifyResourceChanges(tempEMR);
        
        logger.exiting(CLASSNAME, METHOD);
    }

    // returns the pending created moids and clears the pending list;
    // if done is true, initInProgress is also set to false.
    private static synchronized Map<Long, String> clearPendingCreatesList(boolean done)
    {
        final String METHOD = "clearPendingCreatesList";
        logger.entering(CLASSNAME, METHOD);
        
        // The flag is cleared before copying, inside the same lock, so isInitNeeded cannot add an
        // entry that this drain then misses.
        if (done)
        {
            _initInProgress = false;
        }

        // A separate copy is returned, so the caller's map is not affected when the static map is
        // cleared for new entries.
        Map<Long, String> returnList = new Hashtable<Long, String>();
        
        returnList.putAll(_pendingCreateMoids);
        _pendingCreateMoids.clear();
        
        logger.exiting(CLASSNAME, METHOD);
        return returnList;
        
        
    }

    /**
     * While initialization is in progress it records moid with its type and returns false, so run
     * primes it later; after the final drain it records nothing and returns true. A repeated moid
     * keeps only its latest type.
     */
    public static synchronized boolean isInitNeeded(long moid, String resourceType)
    {
        if (!_initInProgress)
        {
            // don't bother to tell initialization process about this one
            return true;
        }

        _pendingCreateMoids.put(moid, resourceType);
        return false;
    }

    private void logStats(String name, int count)
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, name + ": " + count);
        }
        // The stat is recorded even when INFO is off; the value is the count, a space and the
        // current time.
        _stats.put(name, count + " " + _timeFormat.format(new Date()));
    }
    
    /**
     * Only logs entry, a FINE message and exit; it does not stop or interrupt the thread.
     */
    public void destroy()
    {
        final String METHOD = "destroy";
        logger.entering(CLASSNAME, METHOD);
        if (logger.isLoggable(Level.FINE))
        {
            logger.log(Level.FINE, "com.ibm.aem.common.dbengine.InitializeDBAccess thread is being destroyed.");
        }
        logger.exiting(CLASSNAME, METHOD);
    }    

}
