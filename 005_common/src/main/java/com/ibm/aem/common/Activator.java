package com.ibm.aem.common;

import com.ibm.aem.common.database.AemSqlEqService;
import com.ibm.aem.common.dbservice.AemDBService;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.DailyMidnightRutine;
import com.ibm.aem.common.dbservice.InitializeResourceData;
import com.ibm.aem.common.dbservice.MigrationHandler;
import com.ibm.aem.common.event.EventDataListener;
import com.ibm.aem.common.event.EventFilter;
import com.ibm.aem.common.license.AEMLicenseService;
import com.ibm.aem.common.license.AEMLicenseServiceI;
import com.ibm.aem.common.rest.AEMRestCompatibilitiesService;
import com.ibm.dpsm.api.ops.CECManagement;
import com.ibm.dpsm.api.ops.ProcessorPoolManagement;
import com.ibm.dpsm.api.ops.VirtualServerManagement;
import com.ibm.lwi.deployment.services.IFeatureServices;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.IRestCompatibilitiesService;
import com.ibm.usmi.services.discovery.integrator.IDiscoveryIntegratorService;
import com.ibm.usmi.services.events.IEventRouterService;
import com.ibm.usmi.services.events.extended.IEventFilterService;
import com.ibm.usmi.services.events.extended.IEventLogService;
import com.ibm.usmi.services.group.IGroupService;
import com.ibm.usmi.services.localsystem.ILocalStartupListener;
import com.ibm.usmi.services.localsystem.ILocalSystemService;
import com.ibm.usmi.services.localsystem.ServerState;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointService;
import com.ibm.usmi.services.persistence.IPersistenceService;
import com.ibm.usmi.services.security.IAuthorizationService;
import com.tivoli.twg.libs.MultiLocaleBundle;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.update.core.IFeatureReference;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The AEM OSGI service activator.
 */
@com.ibm.sysmgmt.utils.Copyright("\n" +
                       "\nLicensed Materials - Property of Example Corp\n" +
                       "\n" +
                       "(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n" +
                       "\n" +
                       "US Government Users Restricted Rights - Use, duplication or\n" +
                       "disclosure restricted by GSA ADP Schedule Contract with\n" +
                       "Example Corp.\n" +
                       "\n" +
                       "\n")
public class Activator extends Plugin implements ServiceTrackerCustomizer, ILocalStartupListener {

    public static final String PLUGIN_ID = "com.ibm.aem.common"; //$NON-NLS-1$

    private static Activator plugin;

    private ServiceRegistration aemDbServiceRegistration    = null; 
    private ServiceRegistration aemLicServiceRegistration   = null;
    private ServiceRegistration aemRestCompatServiceRegistration = null;

    private BundleContext _context        = null;

    private ServiceTracker       _rcsTracker  = null; 
    private static ResourceCachingService _resourceCachingService = null; 

    private ServiceTracker       _elsTracker  = null; 
    private static IEventLogService _eventLogService = null; 

    private ServiceTracker       _ersTracker  = null;
    private static IEventRouterService _eventRouterService = null;

    private ServiceTracker       _efsTracker  = null;
    private static IEventFilterService _eventFilterService = null;

    private ServiceTracker       _mepTracker  = null;
    private static IManageableEndpointService _mepService  = null;
    
    private ServiceTracker       _melTracker  = null;
    private static IManageableElementService _melService  = null;

    private ServiceTracker       _aemDbTracker = null;
    private ServiceTracker       _aemLicTracker = null;
    private ServiceTracker       _aemRestCompatTracker = null;
    private static AemDBServiceI _aemDbService = null;
    private static AEMLicenseServiceI _aemLicenseService = null;
    private static IRestCompatibilitiesService _aemRestCompatService = null;

    private ServiceTracker       _aemPersistenceTracker = null;
    private static IPersistenceService _aemPersistenceService = null;

    private ServiceTracker       _groupServiceTracker = null;
    private static IGroupService _groupService = null;

    private ServiceTracker _diTracker = null;
    private static IDiscoveryIntegratorService _diService = null;
    private static AemSqlEqService _theAemSqlEqService = null;

    private ServiceTracker      _localSystemTracker = null;

    private ServiceTracker       _authTracker = null;
    private static IAuthorizationService _authService = null;

    private ServiceTracker        _dpsmCECMgmtTracker = null;
    private ServiceTracker        _dpsmVSMgmtTracker = null;
    private ServiceTracker        _dpsmPPMgmtTracker = null;
    private static CECManagement       _dpsmCECMgmtService = null;
    private static VirtualServerManagement        _dpsmVSMgmtService = null;
    private static ProcessorPoolManagement        _dpsmPPMgmtService = null;

    private static DailyMidnightRutine _dailyRutine = null;
    /**
     * Set in start() from the indicators file; it may be null and is passed to
     * InitializeResourceData.
     */
    Properties _initProps;

    /**
     * Private 'mutex' objects for thread 'wait/notify' to indicate service state.
     */
    private static Object _mutexResourceCachingService  = new Object();
    private static Object _mutexEventRouterService      = new Object();
    private static Object _mutexEventFilterService      = new Object();
    private static Object _mutexEventLogService         = new Object();
    private static Object _mutexMepService              = new Object();
    private static Object _mutexMelService              = new Object();
    private static Object _mutexAemDbService            = new Object();
    private static Object _mutexAemLicService           = new Object();
    private static Object _mutexAemRestCompatService    = new Object();
    private static Object _mutexAemPersistenceService   = new Object();
    private static Object _mutexIGroupService           = new Object();
    private static Object _mutexDiscoveryService        = new Object();
    private static Object _mutexAuthService             = new Object();
    private static Object _mutexDPSMCECMgmtService      = new Object();
    private static Object _mutexDPSMVSMgmtService       = new Object();
    private static Object _mutexDPSMPPMgmtService       = new Object();

    /**
     * Declare common logger for the entire plugin
     */
    private final static Logger logger = Logger.getLogger(PLUGIN_ID);

    /**
     * Class name for trace logging.
     */
    private final static String CLASSNAME = Activator.class.getName();
    
    /**
     * Max time to wait for OSGI service to initialize
     * (1-min * 10 = 10-min)
     */
    private static long _waitTime = 60000l;

    /**
     * Keep track if we've passed the AemDbService instance into
     * ResourceCachingService.
     */
    private static Boolean _registeredRelationshipListeners = Boolean.FALSE;

    /**
     * Singleton
     */
    public Activator() {
        // The last constructed instance becomes the shared instance; stop() clears it.
        plugin = this;
    }

    /**
     * Start the plugin
     */
    public void start(BundleContext context) throws Exception {
        String METHOD = "start"; 
        logger.entering(CLASSNAME, METHOD);
        super.start(context);

        _context = context;
        _waitTime = 60000l;
        
        /**
         * Set up the initial AEM 'release' value
         */
        MigrationHandler.UpgradeRelease upgradeRelease = MigrationHandler.UpgradeRelease.UPGRADE_NONE;
        _initProps = readInitialConfigProperties(); // may be null
        if (_initProps != null) {
            final String upgradeFrom41Key = "com.ibm.aem.upgrade.from41";
            Boolean upgrade41Prop = Boolean.parseBoolean(_initProps.getProperty(upgradeFrom41Key));
            if (upgrade41Prop.booleanValue()) {
                upgradeRelease = MigrationHandler.UpgradeRelease.UPGRADE_FROM_41;
            }
        } 
        
        MigrationHandler.setUpgradeRelease(upgradeRelease);
        
        // The services are built and cached directly, so getters work right away without waiting
        // for the trackers to report them.
        AemDBServiceI aemDB = new AemDBService();
        _aemDbService = aemDB;
        AEMLicenseServiceI aemLic = new AEMLicenseService();
        _aemLicenseService = aemLic;
        IRestCompatibilitiesService aemRestCompat = new AEMRestCompatibilitiesService();
        _aemRestCompatService = aemRestCompat;

        // The null checks prevent a second registration of these services while a registration is
        // still held.
        if (aemDbServiceRegistration == null){
        	aemDbServiceRegistration = context.registerService(AemDBServiceI.class.getName(), aemDB, null);
        }
        if (aemLicServiceRegistration == null){
        	aemLicServiceRegistration = context.registerService(AEMLicenseServiceI.class.getName(), aemLic, null);
        }
        if (aemRestCompatServiceRegistration == null){
        	aemRestCompatServiceRegistration = context.registerService(IRestCompatibilitiesService.class.getName(), aemRestCompat, null);
        }

        // Create and open a Service Tracker on the ResourceCachingService Class
        _rcsTracker = new ServiceTracker(context, com.ibm.sysmgmt.resource.caching.ResourceCachingService.class.getName(), this);  
        _rcsTracker.open();
         
        // Create and open a Service Tracker on the IEventLogService Class
        _elsTracker = new ServiceTracker(context, com.ibm.usmi.services.events.extended.IEventLogService.class.getName(), this);  
        _elsTracker.open();
         
        // Create and open a Service Tracker on the IEventRouterService Class
        _ersTracker = new ServiceTracker(context, com.ibm.usmi.services.events.IEventRouterService.class.getName(), this); 
        _ersTracker.open();

        // Create and open a Service Tracker on the IEventFilterService Class
        _efsTracker = new ServiceTracker(context, com.ibm.usmi.services.events.extended.IEventFilterService.class.getName(), this); 
        _efsTracker.open();
         
        // Create and open a Service Tracker on the IManageableEndpoint Class
        _mepTracker = new ServiceTracker(context, com.ibm.usmi.services.manageableendpoint.IManageableEndpointService.class.getName(), this); 
        _mepTracker.open();

        _melTracker = new ServiceTracker(context, com.ibm.usmi.services.manageableelement.IManageableElementService.class.getName(), this);
        _melTracker.open();
        
        // The plugin tracks its own services as well, so the static fields stay in step if they
        // are unregistered or registered again.
        _aemDbTracker = new ServiceTracker(context, AemDBServiceI.class.getName(), this); 
        _aemDbTracker.open();

        _aemLicTracker = new ServiceTracker(context, AEMLicenseServiceI.class.getName(), this); 
        _aemLicTracker.open();

        _aemRestCompatTracker = new ServiceTracker(context, IRestCompatibilitiesService.class.getName(), this); 
        _aemRestCompatTracker.open();

        _aemPersistenceTracker = new ServiceTracker(context, IPersistenceService.class.getName(), this);
        _aemPersistenceTracker.open();

        _groupServiceTracker = new ServiceTracker(context, IGroupService.class.getName(), this);
        _groupServiceTracker.open();

        _diTracker = new ServiceTracker(context, IDiscoveryIntegratorService.class.getName(), this);
        _diTracker.open();

        _authTracker = new ServiceTracker(context, IAuthorizationService.class.getName(), this);
        _authTracker.open();

        // The local system tracker is used only to register for startup notification; see
        // serverStateChanged.
        _localSystemTracker = new ServiceTracker(context, ILocalSystemService.class.getName(), this);
        _localSystemTracker.open();

        _dpsmCECMgmtTracker = new ServiceTracker(context, CECManagement.class.getName(), this);
        _dpsmCECMgmtTracker.open();

        _dpsmVSMgmtTracker = new ServiceTracker(context, VirtualServerManagement.class.getName(), this);
        _dpsmVSMgmtTracker.open();

        _dpsmPPMgmtTracker = new ServiceTracker(context, ProcessorPoolManagement.class.getName(), this);
        _dpsmPPMgmtTracker.open();
        
        /**
         * Create our AemSqlEqService object
         */
        _theAemSqlEqService = new AemSqlEqService(Logger.getLogger("com.ibm.aem.common.database.AemSqlEqService")); 

        logger.exiting(CLASSNAME, METHOD);
    }


    /**
     *
     * Stop the plugin
     *
     */
    public void stop(BundleContext context) throws Exception {
        String METHOD = "stop"; 
        logger.entering(CLASSNAME, METHOD);
        // Does not wait, so stop() cannot block here; if no router is present, there is nothing to
        // detach.
        IEventRouterService eventRouterService = getEventRouterService(false);
        if (null != eventRouterService){
        	eventRouterService.removeListener(EventDataListener.getInstance());
        }

        if (aemDbServiceRegistration != null){ aemDbServiceRegistration.unregister(); }
        if (aemLicServiceRegistration != null){ aemLicServiceRegistration.unregister(); }
        if (aemRestCompatServiceRegistration != null){ aemRestCompatServiceRegistration.unregister(); }
        aemDbServiceRegistration = null; 
        aemLicServiceRegistration = null;
        aemRestCompatServiceRegistration = null;

        plugin = null;

        _eventRouterService  = null;
        _eventLogService     = null;
        _eventFilterService  = null;
        _mepService          = null;
        _melService          = null;
        _aemDbService        = null;
        _aemLicenseService   = null;
        _aemRestCompatService= null;

        _resourceCachingService = null;
        _aemPersistenceService = null;
        _groupService = null;
        _diService = null;
        _authService = null;
        _dpsmVSMgmtService = null;
        _dpsmPPMgmtService = null;
        
        // Later waits use 1 ms as their timeout after a stop.
        _waitTime       = 1l;

        // Wake up any threads waiting on a service
        synchronized(_mutexResourceCachingService){
            _mutexResourceCachingService.notifyAll();
        }

        synchronized(_mutexEventLogService){
            _mutexEventLogService.notifyAll();
        }

        synchronized(_mutexEventRouterService){
            _mutexEventRouterService.notifyAll();
        }

        synchronized(_mutexEventFilterService){
            _mutexEventFilterService.notifyAll();
        }

        synchronized(_mutexMepService){
            _mutexMepService.notifyAll();
        }

        synchronized(_mutexAemDbService){
            _mutexAemDbService.notifyAll();
        }

        synchronized(_mutexAemLicService){
            _mutexAemLicService.notifyAll();
        }

        synchronized(_mutexAemRestCompatService){
            _mutexAemRestCompatService.notifyAll();
        }

        synchronized(_mutexAemPersistenceService){
            _mutexAemPersistenceService.notifyAll();
        }

        synchronized(_mutexIGroupService){
            _mutexIGroupService.notifyAll();
        }

        synchronized(_mutexDiscoveryService) {
            _mutexDiscoveryService.notifyAll();
        }

        synchronized(_mutexAuthService) {
            _mutexAuthService.notifyAll();
        }

        synchronized(_mutexDPSMCECMgmtService){
            _mutexDPSMCECMgmtService.notifyAll();
        }

        synchronized(_mutexDPSMVSMgmtService){
            _mutexDPSMVSMgmtService.notifyAll();
        }

        synchronized(_mutexDPSMPPMgmtService){
            _mutexDPSMPPMgmtService.notifyAll();
        }

        // The trackers are closed after the notifications, so waiting threads are released first.
        super.stop(context);

        // Close all Service Trackers
        _elsTracker.close();
        _ersTracker.close();
        _efsTracker.close();
        _mepTracker.close();
        _melTracker.close();
        _aemDbTracker.close();
        _aemLicTracker.close();
        _aemRestCompatTracker.close();
        _rcsTracker.close();
        _aemPersistenceTracker.close();
        _groupServiceTracker.close();
        _diTracker.close();
        _authTracker.close();
        _dpsmCECMgmtTracker.close();
        _dpsmVSMgmtTracker.close();
        _dpsmPPMgmtTracker.close();

        // The routine exists only if the server reached STATE_ACTIVE.
        if (null != _dailyRutine)
        	_dailyRutine.cancel();
        
        _dailyRutine = null;

        logger.exiting(CLASSNAME, METHOD);
    }


    /**
     * Private helper method that reads the AEM indicators properties file
     * from the install directory and deletes it afterwards.
     *
     * Return the properties found, or null if there are none.
     *
     */
    private Properties readInitialConfigProperties() 
    {
        String installDirectory = System.getProperty("com.ibm.aem.install.location");
        // Without the install-location system property, no upgrade indicators are read.
        if (installDirectory == null)
            return null;
        
        File propfile =  new File(installDirectory + File.separator + "AEM_indicators.properties");
        
        if (!propfile.exists()) 
            return null;
        
        try {

            Properties toReturn = new Properties();
            FileInputStream in = new FileInputStream(propfile);
            toReturn.load(in);
            in.close();
            // If the file cannot be deleted now, it is removed at JVM exit so it is not applied
            // again on the next start.
            if (! propfile.delete())
                propfile.deleteOnExit();
            return toReturn;
        }
        catch (Throwable t) {

            logger.log(Level.WARNING, "getInitialConfigProperties", t);
            return null;
        }
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }
    
    /**
     * Called upon service tracker start to detect which service has started.
     */
    public Object addingService(ServiceReference servRef) {

        // All trackers share this customizer, so the service's type decides which field and mutex
        // it belongs to.
        Object service = _context.getService(servRef);
        
        // See if service is ResourceCachingService
        if (service instanceof ResourceCachingService){
            logger.log(Level.FINE, "Adding service: "+ ResourceCachingService.class.getName() );
            _resourceCachingService = (ResourceCachingService) service;

            // Each cached field has its own mutex; notifyAll wakes every getter waiting for this
            // service.
            synchronized (_mutexResourceCachingService) {
                _mutexResourceCachingService.notifyAll();
            }

            return _resourceCachingService;
        }
        
        // See if service is IEventLogService
        if (service instanceof IEventLogService){
            logger.log(Level.FINE, "Adding service: "+ IEventLogService.class.getName() );
            _eventLogService = (IEventLogService) service;

            synchronized (_mutexEventLogService) {
                _mutexEventLogService.notifyAll();
            }

            return _eventLogService;
        }

        // See if service is IEventRouterService
        if (service instanceof IEventRouterService){
            logger.log(Level.FINE, "Adding service: "+ IEventRouterService.class.getName() );
            _eventRouterService = (IEventRouterService) service;

            synchronized (_mutexEventRouterService) {
                _mutexEventRouterService.notifyAll();
            }

            return _eventRouterService;
        }

        // See if service is IEventFilterService
        if (service instanceof IEventFilterService){
            logger.log(Level.FINE, "Adding service: "+ IEventFilterService.class.getName() );
            _eventFilterService = (IEventFilterService) service;

            synchronized (_mutexEventFilterService) {
                _mutexEventFilterService.notifyAll();
            }

            return _eventFilterService;
        }

        // See if service is IManageableEndpointService
        if (service instanceof IManageableEndpointService){
            logger.log(Level.FINE, "Adding service: "+ IManageableEndpointService.class.getName() );
            _mepService = (IManageableEndpointService) service;

            synchronized (_mutexMepService) {
                _mutexMepService.notifyAll();
            }

            return _mepService;
        }

        // See if service is IManageableElementService
        if (service instanceof IManageableElementService) {
            logger.log(Level.FINE, "Adding service: "+ IManageableElementService.class.getName() );
            _melService = (IManageableElementService) service;

            synchronized(_mutexMelService) {
                _mutexMelService.notifyAll();
            }
            
            return _melService;
        }	
        
        // See if service is AemDBServiceI
        if (service instanceof AemDBServiceI) {
            logger.log(Level.FINE, "Adding service: "+ AemDBServiceI.class.getName() );
            _aemDbService = (AemDBServiceI) service;

            synchronized(_mutexAemDbService) {
                _mutexAemDbService.notifyAll();
            }
            
            return _aemDbService;
        }	

        // See if service is AEMLicenseServiceI
        if (service instanceof AEMLicenseServiceI){
            logger.log(Level.FINE, "Adding service: "+ AEMLicenseServiceI.class.getName() );
            _aemLicenseService = (AEMLicenseServiceI) service;

            synchronized(_mutexAemLicService) {
                _mutexAemLicService.notifyAll();
            }
            
            return _aemLicenseService;
        }	

        // See if service is IRestCompatibilitiesService
        if (service instanceof IRestCompatibilitiesService){
            logger.log(Level.FINE, "Adding service: "+ IRestCompatibilitiesService.class.getName() );
            _aemRestCompatService = (IRestCompatibilitiesService) service;

            synchronized(_mutexAemRestCompatService) {
                _mutexAemRestCompatService.notifyAll();
            }
            
            return _aemRestCompatService;
        }	

        // Check for IPersistenceService
        if (service instanceof IPersistenceService) {
            logger.log(Level.FINE, "Adding service: " + IPersistenceService.class.getName());
            _aemPersistenceService = (IPersistenceService) service;
            
            synchronized(_mutexAemPersistenceService){
                _mutexAemPersistenceService.notifyAll();
            }

            return _aemPersistenceService;
        }

        // See if service is IGroupService
        if (service instanceof IGroupService) {
            logger.log(Level.FINE, "Adding service: " + IGroupService.class.getName());
            _groupService = (IGroupService) service;

            synchronized(_mutexIGroupService){
                _mutexIGroupService.notifyAll();
            }

            return _groupService;
        }

        // See if service is IDiscoveryIntegratorService
        if( service instanceof IDiscoveryIntegratorService ) {
            logger.log(Level.FINE, "Adding service: "+ IDiscoveryIntegratorService.class.getName() );
            _diService = (IDiscoveryIntegratorService) service;

            synchronized(_mutexDiscoveryService) {
                _mutexDiscoveryService.notifyAll();
            }
            
            return _diService;
        }

        // See if service is IAuthorizationService
        if( service instanceof IAuthorizationService ) {
            logger.log(Level.FINE, "Adding service: "+ IAuthorizationService.class.getName() );
            _authService = (IAuthorizationService) service;

            synchronized(_mutexAuthService) {
                _mutexAuthService.notifyAll();
            }
            
            return _authService;
        }
               
        // See if service is ILocalSystemService
        if ( service instanceof ILocalSystemService ) {
        	logger.log(Level.FINE, "Adding service: "+ ILocalSystemService.class.getName() );

        	// Register for a startup notification
        	((ILocalSystemService)service).registerStartupListener(this);

        	return service;
        }

        // See if service is CECManagement
        if( service instanceof CECManagement) {
            logger.log(Level.FINE, "Adding service: "+ CECManagement.class.getName() );
            _dpsmCECMgmtService = (CECManagement) service;

            synchronized(_mutexDPSMCECMgmtService) {
                _mutexDPSMCECMgmtService.notifyAll();
            }
            
            return _dpsmCECMgmtService;
        } 

        // See if service is VirtualServerManagement 
        if( service instanceof VirtualServerManagement) {
            logger.log(Level.FINE, "Adding service: "+ VirtualServerManagement.class.getName() );
            _dpsmVSMgmtService = (VirtualServerManagement) service;

            synchronized(_mutexDPSMVSMgmtService) {
                _mutexDPSMVSMgmtService.notifyAll();
            }
            
            return _dpsmVSMgmtService;
        } 
        
        // See if service is ProcessorPoolManagement 
        if( service instanceof ProcessorPoolManagement) {
            logger.log(Level.FINE, "Adding service: "+ ProcessorPoolManagement.class.getName() );
            _dpsmPPMgmtService = (ProcessorPoolManagement) service;

            synchronized(_mutexDPSMPPMgmtService) {
                _mutexDPSMPPMgmtService.notifyAll();
            }
            
            return _dpsmPPMgmtService;
        } 
        
        // Not a known service.
        return null;
    }


    /**
     * If called, assume service is going away, clean up
     */
    public void removedService(ServiceReference reference, Object service) {

        // The first matching type wins; this order must match addingService when an object
        // implements several interfaces.
        if (service instanceof ResourceCachingService){
            logger.log(Level.FINE, "Removing service: "+ ResourceCachingService.class.getName() );
            _resourceCachingService = null;
        } else
        if (service instanceof IEventLogService){
            logger.log(Level.FINE, "Removing service: "+ IEventLogService.class.getName() );
            _eventLogService = null;
        } else
        if (service instanceof IEventRouterService){
            logger.log(Level.FINE, "Removing service: "+ IEventRouterService.class.getName() );
            _eventRouterService = null;
        } else
        if (service instanceof IEventFilterService) {
            logger.log(Level.FINE,"Removing service: " + IEventFilterService.class.getName());
            _eventFilterService = null;
        } else 
        if (service instanceof IManageableEndpointService) {
            logger.log(Level.FINE, "Removing service: " + IManageableEndpointService.class.getName());    
            _mepService = null;
        } else 
        if (service instanceof IManageableElementService) {
        	logger.log(Level.FINE, "Removing service: " + IManageableElementService.class.getName());
        	_melService = null;
        } else
        if (service instanceof AemDBServiceI) {
            logger.log(Level.FINE, "Removing service: " + AemDBServiceI.class.getName());
            _aemDbService = null;
        } else
        if (service instanceof AEMLicenseServiceI) {
            logger.log(Level.FINE, "Removing service: " + AEMLicenseServiceI.class.getName());
            _aemLicenseService = null;
        } else
        if (service instanceof IRestCompatibilitiesService) {
            logger.log(Level.FINE, "Removing service: " + IRestCompatibilitiesService.class.getName());
            _aemRestCompatService = null;
        } else	    	
        if (service instanceof IPersistenceService) {
            logger.log(Level.FINE, "Removing service: " + IPersistenceService.class.getName());
            _aemPersistenceService = null;
        } else
        if (service instanceof IGroupService) {
            logger.log(Level.FINE, "Removing service: " + IGroupService.class.getName());
            _groupService = null;
        } else
        if( service instanceof IDiscoveryIntegratorService ) {
            logger.log(Level.FINE, "Removing service: "+ IDiscoveryIntegratorService.class.getName() );
            _diService = null;
        } else
        if( service instanceof IAuthorizationService ) {
            logger.log(Level.FINE, "Removing service: "+ IAuthorizationService.class.getName() );
            _authService = null;
        } else
        if( service instanceof CECManagement) {
            logger.log(Level.FINE, "Removing service: "+ CECManagement.class.getName() );
            _dpsmCECMgmtService = null;
        } else
        if( service instanceof VirtualServerManagement) {
            logger.log(Level.FINE, "Removing service: "+ VirtualServerManagement.class.getName() );
            _dpsmVSMgmtService = null;
        } else
        if( service instanceof ProcessorPoolManagement) {
            logger.log(Level.FINE, "Removing service: "+ ProcessorPoolManagement.class.getName() );
            _dpsmPPMgmtService = null;
        } 

        // Balances the getService call made in addingService for this reference.
        _context.ungetService(reference);
    }

    /**
     * If called, assume service has been modified.
     * Do nothing
     */
    public void modifiedService(ServiceReference arg0, Object arg1) {
    }

    /**
     * Utility method allow caller to retrieve the resource caching service.
     *
     * @return - The Resource Caching Service; may be null
     */
    public static ResourceCachingService getResourceCachingService() {
        String METHOD = "getResourceCachingService"; 
        logger.entering(CLASSNAME, METHOD);

        // Wait for ResourceCaching Service to start if needed
        int i = 0;
        // Up to 10 waits of _waitTime each (10 x 60000 ms = 10 minutes). A wake-up or an interrupt
        // counts as one try, and the loop ends early once the field is set.
        while ((i < 10) && (_resourceCachingService == null)) {
            synchronized (_mutexResourceCachingService) {
                try {
                    _mutexResourceCachingService.wait(_waitTime);
                } catch (InterruptedException ioe) {
                    // The interrupt is logged and the loop goes on to its next try.
                    logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                }
                i++;
            }
        }

        logger.exiting(CLASSNAME, METHOD);
        return _resourceCachingService;
    }


    /**
     * Utility method allow caller to retrieve the Event Log Service.
     *
     * @param waitForAvailable - flag to wait up to ten times _waitTime milliseconds for service to be available 
     * @return - The Event LogService instance, may be null if service is not available
     */
    public static IEventLogService getEventLogService(boolean waitForAvailable) {
        String METHOD = "getEventLogService"; 
        logger.entering(CLASSNAME, METHOD);

        // With false, the current value is returned right away, possibly null.
        if (waitForAvailable) {
            // Wait for Event Log Service to start if needed
           int i = 0;
           while ((i < 10) && (_eventLogService == null)) {
               synchronized (_mutexEventLogService) {
                   try {
                       _mutexEventLogService.wait(_waitTime);
                   } catch (InterruptedException ioe) {
                       logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                   }
                   i++;
               }
           }
        }
        logger.exiting(CLASSNAME, METHOD);
        return _eventLogService;
    }


    /**
     * Utility method allow caller to retrieve the Event Router Service
     *
     * @param waitForAvailable flag to wait up to ten times _waitTime milliseconds for service to be available  
     * @return - The Event Router Service instance; may be null
     */
    public static IEventRouterService getEventRouterService(boolean waitForAvailable) {
        String METHOD = "getEventRouterService"; 
        logger.entering(CLASSNAME, METHOD);

        if (waitForAvailable) {
            // Wait for Event Router Service to start if needed
            int i = 0;
            while ((i < 10) && (_eventRouterService == null)) {
                synchronized (_mutexEventRouterService) {
                    try {
                        _mutexEventRouterService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        logger.exiting(CLASSNAME, METHOD);
        return _eventRouterService;
    }

    
    /**
     * Utility method allow caller to retrieve the Event Filter Service
     *
     * @param waitForAvailable flag to wait up to ten times _waitTime milliseconds for service to be available  
     * @return - The Event Filter Service instance; may be null
     */
    public static IEventFilterService getEventFilterService(boolean waitForAvailable) {
        String METHOD = "getEventFilterService"; 
        logger.entering(CLASSNAME, METHOD);

        if (waitForAvailable) {
            // Wait for Event Filter Service to start if needed
            int i = 0;
            while ((i < 10) && (_eventFilterService == null)) {
                synchronized (_mutexEventFilterService) {
                    try {
                        _mutexEventFilterService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        logger.exiting(CLASSNAME, METHOD);
        return _eventFilterService;
    }


    /**
     * Utility method allow caller to retrieve the Manageable Endpoint Service
     *
     * @param waitForAvailable flag to wait up to ten times _waitTime milliseconds for service to be available  
     * @return -  The Manageable Endpoint Service; may be null
     */
    public static IManageableEndpointService getManageableEndpointService(boolean waitForAvailable) {
        String METHOD = "getManageableEndpointService"; 
        logger.entering(CLASSNAME, METHOD);

        if (waitForAvailable) {
            // Wait for Manageable Endpoint Service to start if needed
            int i = 0;
            while ((i < 10) && (_mepService == null)) {
                synchronized (_mutexMepService) {
                    try {
                        _mutexMepService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }

        logger.exiting(CLASSNAME, METHOD);
        return _mepService;
    }
    

    /**
     * Utility method allow caller to retrieve the Manageable Element Service
     *
     * @param waitForAvailable flag to wait up to ten times _waitTime milliseconds for service to be available  
     * @return -  The Manageable Element Service; may be null
     */
    public static IManageableElementService getManageableElementService(boolean waitForAvailable) {
        String METHOD = "getManageableElementService"; 
        logger.entering(CLASSNAME, METHOD);
        
        if (waitForAvailable) {
            // Wait for Manageable Element Service to start if needed
            int i = 0;
            while((i < 10) && (_melService == null)){
                synchronized (_mutexMelService){
                    try{
                        _mutexMelService.wait(_waitTime);
                    }
                    catch(InterruptedException ioe){
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        
        logger.exiting(CLASSNAME, METHOD);
        return _melService;
    }

    

    /**
     * Utility method allow caller to retrieve the BundleContext
     *
     * @return - The BundleContext instance; may be null
     */
    public BundleContext getBundleContext() {
        return _context;
    }

    /**
     * Utility method allow caller to retrieve the AemDBService
     *
     * @return Instance of the AemDBService; may be null
     */
    public static AemDBServiceI getAemDbService(boolean waitForAvailable) {
        String METHOD = "getAemDbService"; 
        logger.entering(CLASSNAME, METHOD);

        if (waitForAvailable) {
            // Wait for AemDBService to start if needed
            int i = 0;
            while ((i < 10) && (_aemDbService == null)) {
                synchronized (_mutexAemDbService) {
                    try {
                        _mutexAemDbService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }

        logger.exiting(CLASSNAME, METHOD);
        return _aemDbService;
    }


    /**
     * Utility method allow caller to retrieve the AemLicenseService
     *
     * @return Instance of the AemLicenseService; may be null
     */
    public static AEMLicenseServiceI getAemLicService(boolean waitForAvailable) {
        String METHOD = "getAemLicService"; 
        logger.entering(CLASSNAME, METHOD);

        if (waitForAvailable) {
            // Wait for Service to start if needed
            int i = 0;
            while ((i < 10) && (_aemLicenseService == null)) {
                synchronized (_mutexAemLicService) {
                    try {
                        _mutexAemLicService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }

        logger.exiting(CLASSNAME, METHOD);
        return _aemLicenseService;
    }

    /**
     * Utility method allow caller to retrieve the AemRestCompatibilitiesService
     *
     * @return Instance of the AemRestCompatibilitiesService; may be null
     */
    public static IRestCompatibilitiesService getAemRestCompatService(boolean waitForAvailable) {
        String METHOD = "getAemRestCompatService"; 
        logger.entering(CLASSNAME, METHOD);

        if (waitForAvailable) {
            // Wait for Service to start if needed
            int i = 0;
            while ((i < 10) && (_aemRestCompatService == null)) {
                synchronized (_mutexAemRestCompatService) {
                    try {
                        _mutexAemRestCompatService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }

        logger.exiting(CLASSNAME, METHOD);
        return _aemRestCompatService;
    }

    /**
     * Utility method allow caller to retrieve the AEM Persistence Service
     *
     * @return Instance of the AemPersistenceService; may be null
     */
    public static IPersistenceService getAemPersistenceService(boolean waitForAvailable) {
        String METHOD = "getAemPersistenceService"; 
        logger.entering(CLASSNAME, METHOD);

        if (waitForAvailable) {
            // Wait for Service to start if needed
            int i = 0;
            while ((i < 10) && (_aemPersistenceService == null)) {
                synchronized (_mutexAemPersistenceService) {
                    try {
                        _mutexAemPersistenceService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }

        logger.exiting(CLASSNAME, METHOD);
        return _aemPersistenceService;
    }


    /**
     * Utility method allow caller to retrieve the IGroupService.
     *
     * @param waitForAvailable flag to wait up to ten times _waitTime milliseconds, if service is not currently available.
     * @return - The IGroupService instance; may be null
     */
    public static IGroupService getGroupService(boolean waitForAvailable) {

        if (waitForAvailable) {

            // Wait for Group Service to start if needed
            int i = 0;
            while ((i < 10) && (_groupService == null)) {
                synchronized (_mutexIGroupService) {
                    try {
                        _mutexIGroupService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }

        return _groupService;
    }


    /**
     * Utility method allow caller to retrieve the IDiscoveryIntegratorService
     *
     * @param waitForAvailable flag to wait up to ten times _waitTime milliseconds, if service is not currently available.
     * @return - The IDiscoveryIntegratorService instance; may be null
     */
    public static IDiscoveryIntegratorService getDiscoveryIntegratorService(boolean waitForAvailable) {

        if (waitForAvailable) {

            // Wait for Discovery Integrator Service to start if needed
            int i = 0;
            while ((i < 10) && (_diService == null)) {
                synchronized (_mutexDiscoveryService) {
                    try {
                        _mutexDiscoveryService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }

        return _diService;
    }


    /**
     * Utility method allow caller to retrieve the AEM SQL Equivalence Service
     *
     * @return Instance of the AemSqlEqService; null before the plugin has started
     */
    public static AemSqlEqService getAemSqlEqService() {

        // No need to wait; the service is created in start()
        return _theAemSqlEqService;
    } 
    
    
    /**
     * Utility method allow caller to retrieve the IAuthorizationService
     *
     * @param waitForAvailable flag to wait up to ten times _waitTime milliseconds, if service is not currently available. 
     * @return - The IAuthorizationService instance; may be null
     */
    public static IAuthorizationService getAuthService(boolean waitForAvailable) {
        String METHOD = "getAuthService"; 
        logger.entering(CLASSNAME, METHOD);
        
        if (waitForAvailable) {
        	// Wait for Authorization Service to start if needed
        	int i = 0;
        	while((i < 10) && (_authService == null)){
        		synchronized( _mutexAuthService ){
        			try{
        		    _mutexAuthService.wait(_waitTime);
        			}
        			catch(InterruptedException ioe){
        				logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
        			}
        			i++;
        		}
        	}
        }
        
        logger.exiting(CLASSNAME, METHOD);
        return _authService;
    }


    /**
     * Utility method allow caller to retrieve the DPSM CECManagement
     *
     * @param waitForAvailable if set to true will check if available and wait _waitTime if not.
     * @return - The CECManagement instance; may be null
     */
    public static CECManagement getDPSMCECMgmtService( boolean waitForAvailable ) {
        String METHOD = "getDPSMCECMgmtService"; 
        logger.entering(CLASSNAME, METHOD);
        
        if( waitForAvailable ) {
            // Wait for service to start if needed
            int i = 0;
            while((i < 10) && (_dpsmCECMgmtService == null)) {
                synchronized( _mutexDPSMCECMgmtService ) {
                    try{
                        _mutexDPSMCECMgmtService.wait(_waitTime);
                    }
                    catch(InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        
        logger.exiting(CLASSNAME, METHOD);
        return _dpsmCECMgmtService;
    }


    /**
     * Utility method allow caller to retrieve the DPSM VirtualServerManagement
     *
     * @param waitForAvailable if set to true will check if available and wait _waitTime if not.
     * @return - The VirtualServerManagement instance; may be null
     */
    public static VirtualServerManagement getDPSMVSMgmtService( boolean waitForAvailable ) {
        String METHOD = "getDPSMVSMgmtService"; 
        logger.entering(CLASSNAME, METHOD);
        
        if( waitForAvailable ) {
            // Wait for service to start if needed
            int i = 0;
            while((i < 10) && (_dpsmVSMgmtService == null)) {
                synchronized( _mutexDPSMVSMgmtService ) {
                    try{
                        _mutexDPSMVSMgmtService.wait(_waitTime);
                    }
                    catch(InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        
        logger.exiting(CLASSNAME, METHOD);
        return _dpsmVSMgmtService;
    }


    /**
     * Utility method allow caller to retrieve the DPSM ProcessorPoolManagement
     *
     * @param waitForAvailable if set to true will check if available and wait _waitTime if not.
     * @return - The ProcessorPoolManagement instance; may be null
     */
    public static ProcessorPoolManagement getDPSMPPMgmtService( boolean waitForAvailable ) {
        String METHOD = "getDPSMPPMgmtService"; 
        logger.entering(CLASSNAME, METHOD);
        
        if( waitForAvailable ) {
            // Wait for service to start if needed
            int i = 0;
            while((i < 10) && (_dpsmPPMgmtService == null)) {
                synchronized( _mutexDPSMPPMgmtService ) {
                    try {
                        _mutexDPSMPPMgmtService.wait(_waitTime);
                    }
                    catch(InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        
        logger.exiting(CLASSNAME, METHOD);
        return _dpsmPPMgmtService;
    }


    /**
     * Publishes the energy event filters, then attaches EventDataListener to the event router.
     */
    private class InitializeEventObjectsThread extends Thread {

        public InitializeEventObjectsThread() {
            super("AEMInitializeEventObjectsThread");
        }

        /**
         * Waits for the event router with the full timeout; it runs only after the server state is
         * active.
         */
        @Override
        public void run() {

        	// Sets the resource classloader before the filters are published, so that text looked
        	// up through MultiLocaleBundle is found in this plugin.
        	MultiLocaleBundle.setExtResourceClassloader(AemStringFetcher.class.getClassLoader());

            EventFilter.publishFilter(EventFilter.FilterType.ALL_ENERGY_EVENTS);

            EventFilter.publishFilter(EventFilter.FilterType.ALL_ENERGY_CRITICAL_EVENTS);

            // Waits for the router, because the listener cannot be attached until the router
            // exists; stop() removes the same singleton listener.
            IEventRouterService eventRouterService = getEventRouterService(true);
            eventRouterService.addListener(EventDataListener.getInstance());
        }
    }

    /**
     * Get the installed AEM feature version
     */
    public String getAEMVersion(){

        String aemRelease = "";
        try{  
            // Looks up the feature service on demand; any failure, such as a null reference or
            // result, is logged and an empty string is returned.
            ServiceReference servref = getDefault().getBundleContext().getServiceReference(IFeatureServices.class.getName());
            IFeatureServices service = (IFeatureServices) getDefault().getBundleContext().getService(servref);
            IFeatureReference[] features = service.getFeatures();

            // If several features match "com.ibm.aem", the last one found wins.
            for (int i = 0; i < features.length; i++){
                if(features[i].getVersionedIdentifier().getIdentifier().equals("com.ibm.aem")){
                    aemRelease = features[i].getVersionedIdentifier().getVersion().toString();
                }
            }
        }
        catch(Exception e){
            logger.log(Level.WARNING,"getAEMVersion ", e);
        }
        logger.log(Level.INFO,"release="+aemRelease);
        return aemRelease;
    }

    /**
     * Set Activator instance 'context'
     */
    public void setContext(BundleContext context){

    	// Replaces the context that addingService and removedService use for getService and
    	// ungetService.
    	_context = context;
    }
    
    /**
     * Handle a change in system state.
     * Once the server is active, start the daily midnight routine,
     * the resource data initialization and the event object setup.
     */
    public void serverStateChanged(ServerState stateUpdate) {
    	String METHOD = "serverStateChanged";
    	logger.entering(CLASSNAME, METHOD, stateUpdate);
    	
    	// Only STATE_ACTIVE triggers the startup work; every other state only logs.
    	if (stateUpdate.equals(ServerState.STATE_ACTIVE)) {

    		// No need to listen further.
    		_localSystemTracker.close();

    		_dailyRutine = new DailyMidnightRutine();

    		// Initialize resource data
    		InitializeResourceData initDbAccess = new InitializeResourceData( _dailyRutine, _initProps );
    		initDbAccess.start();

    		// Publish event filters and attach EventDataListener to the event router
    		InitializeEventObjectsThread thread = new InitializeEventObjectsThread();
    		thread.start();
    	}

    	logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Register our AemDbService instance with ResourceCachingService as a
     * listener for "hosts" relationships from servers to servers and to
     * resource pools.
     */
    public static void registerRelationshipListeners() {

        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO,"Activator.registerRelationshipListeners -- registering our AemDbService instance to be an RCS relationship listener");

        // The DB service is needed as the listener object, so nothing is registered while it is
        // null.
        if (_aemDbService == null) {

            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING,"Activator.registerRelationshipListeners -- no AemDbService instance (yet?), cannot register as RCS listener");

            return;
        }

        // Only one caller at a time can claim the registration; the flag is set to TRUE before the
        // slow RCS work, so a concurrent caller returns at once instead of registering twice.
        synchronized (_registeredRelationshipListeners) {

            // Only do this once per AEM load.

            if (_registeredRelationshipListeners)
                return;

            // Turn off re-entrancy until the RCS registration is complete.
            _registeredRelationshipListeners = Boolean.TRUE;
        }

        // This may block for up to ten times _waitTime (10 x 60000 ms, about 10 minutes) while RCS
        // is not yet up.
        ResourceCachingService rcs = getResourceCachingService();

        if (rcs == null) {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING,"registerRelationshipListeners : can't do it, because can't get RCS!");
            // Reset the flag so a later call can try the registration again once RCS is available.
            _registeredRelationshipListeners = Boolean.FALSE;
            return;
        }

        // Matches "hosts" relationships whose source is a Server and whose target is another
        // Server.
        RelationshipListCriteria serverHostsServerRLC   = new RelationshipListCriteria("hosts", "Server", "Server");
        // Matches "hosts" relationships whose source is a Server and whose target is a
        // ResourcePool.
        RelationshipListCriteria serverHostsResPoolRLC  = new RelationshipListCriteria("hosts", "Server", "ResourcePool");

        try {
            // Interested in 'hosts' (containing) relationships
            rcs.registerListener(_aemDbService, serverHostsServerRLC, 1);
            rcs.registerListener(_aemDbService, serverHostsResPoolRLC, 1);
        }
        catch (ResourceCachingException rcsE) {

            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING,"registerRelationshipListeners : RCS exception:\n" + rcsE);

            // A failed registration clears the flag, so a later call starts over and registers
            // both criteria again.
            _registeredRelationshipListeners = Boolean.FALSE; // allow for reregistration from some other invocation
        }
    }

}
