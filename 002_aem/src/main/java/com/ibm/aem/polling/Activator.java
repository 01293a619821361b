/*
 * Bundle activator for the polling plug-in. On start it opens a ServiceTracker for each of
 * thirteen service types with itself as the customizer, starts the queue manager, license handler
 * and UPS listener, and registers its own AEMServerService. addingService stores each arriving
 * service in a static field and wakes the threads waiting on that service's monitor, while the
 * static getters let callers block for up to ten timed waits until the field is set. The power
 * policy service is not tracked: once the local system service reports the server active,
 * serverStateChanged creates a PowerPolicyService, and registerPolicyService registers it and
 * marks it available. stop shuts down the helpers, clears the static fields, shortens the wait
 * time and wakes any waiters before closing the trackers.
 */
package com.ibm.aem.polling;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.license.AEMLicenseServiceI;
import com.ibm.aem.polling.listener.UPSChangeListener;
import com.ibm.aem.polling.service.AEMServerService;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.aem.server.license.LicenseHandler;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.aem.server.policy.PowerPolicyService;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.client.cim.IUsmiCimClientFactory;
import com.ibm.usmi.client.remotesession.IRemoteSessionService;
import com.ibm.usmi.client.services.IUsmiClientService;
import com.ibm.usmi.services.group.IGroupService;
import com.ibm.usmi.services.localsystem.ILocalStartupListener;
import com.ibm.usmi.services.localsystem.ILocalSystemService;
import com.ibm.usmi.services.localsystem.ServerState;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.persistence.IPersistenceService;
import com.ibm.usmi.services.scheduler.IJobService;
import com.ibm.usmi.services.task.ITaskService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The activator class controls the plug-in lifecycle
 * 
 */

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

public class Activator extends Plugin implements ServiceTrackerCustomizer,
        ILocalStartupListener {
    
    /**
     * Plugin ID
     */
    public static final String PLUGIN_ID = "AemPolling";

    /**
     * The constructor
     */

    public Activator() {
        // The shared instance is set by the constructor, so getDefault and getContext read from
        // the most recently constructed Activator until stop sets it back to null.
        plugin = this;
    }

    /**
     * Class Logger
     */
    private static final Logger logger = Logger
            .getLogger("com.ibm.aem.polling");
    /**
     * Passed as the source class to logger.entering and logger.exiting, so trace records name this
     * class whatever logger name is used.
     */
    private static final String CLASSNAME = "com.ibm.aem.polling.Activator";

    /**
     * The shared instance
     */

    private static Activator plugin;

    /*
     * These are the services that this plugin relies on. The OSGI framework
     * will populate them 
     */

    private static AemDBServiceI _aemDBService = null;
    private static IManageableElementService _meService = null;
    private static IUsmiClientService _clientService = null;
    private static IPersistenceService _persistenceService = null;
    private static IGroupService _groupService = null;
    private static IUsmiCimClientFactory _cimFactoryService = null;
    private static ResourceCachingService _rcsService = null;
    private static ITaskService _taskService = null;
    private static IJobService _jobService = null;
    private static ILocalSystemService _localSystemService = null;
    private static AEMLicenseServiceI _aemLicenseService = null;
    /**
     * start assigns this field directly. The tracker opened for AEMServerServiceI also sees that
     * registration and assigns it again in addingService.
     */
    private static AEMServerServiceI _aemServerService = null;
    private static IRemoteSessionService _remSessionService = null;

    /*
     * These are trackers for the services that we depend on
     */
    private ServiceTracker _aemDBTracker = null;
    /**
     * Every tracker below passes this Activator as its customizer, so a single addingService and
     * removedService pair handles all the tracked types by instanceof checks.
     */
    private ServiceTracker _meServiceTracker = null;
    private ServiceTracker _clientServiceTracker = null;
    private ServiceTracker _persistenceServiceTracker = null;
    private ServiceTracker _groupServiceTracker = null;
    private ServiceTracker _cimFactoryServiceTracker = null;
    private ServiceTracker _rcsServiceTracker = null;
    private ServiceTracker _taskServiceTracker = null;
    private ServiceTracker _jobServiceTracker = null;
    private ServiceTracker _aemLicTracker = null;
    private ServiceTracker _aemServerTracker = null;
    private ServiceTracker _remSessionTracker = null;
    private ServiceTracker _localSystemTracker = null;

    /*
     * This is our copy of our BundleContext. We stash it so that we'll have
     * access to it via the static Activator.getContext() method
     */
    private BundleContext _context = null;

    
    /**
     * Mutex for services 
     */
    private static Object _mutexAemDbService = new Object();
    /**
     * Each mutex pairs with one static service field: the matching getter waits on it,
     * addingService notifies it when the field is set, and stop notifies it on shutdown. The
     * mutexes are never replaced, so a thread waiting across a service removal keeps waiting on
     * the same monitor.
     */
    private static Object _mutexManageableEndpointService = new Object();
    private static Object _mutexIUsmiClientService = new Object();
    private static Object _mutexIPersistenceService = new Object();
    private static Object _mutexIGroupService = new Object();
    private static Object _mutexIUsmiCimClientFactory = new Object();
    private static Object _mutexResourceCachingService = new Object();
    private static Object _mutexTaskService = new Object();
    private static Object _mutexJobService = new Object();
    private static Object _mutexAemLicService = new Object();
    private static Object _mutexAemServerService = new Object();
    private static Object _mutexRemSessionService = new Object();

    /*
     * This is sort of an "odd man out", since _policyService is created here
     * rather than tracked
     */
    private static PowerPolicyService _policyService = null;
    /**
     * Monitor for the policy service. Unlike the others, its waiters test policyServiceAvailable
     * rather than the field itself.
     */
    private static Object _mutexIPowerPolicyService = new Object();

    /**
     * Set to true only in registerPolicyService. getPolicyService returns _policyService only
     * while this is true, so the instance created in serverStateChanged stays hidden until it has
     * been registered.
     */
    private static boolean policyServiceAvailable = false;

    /**
     * This is the AemServerService we create and register
     */
    private ServiceRegistration aemServerServiceRegistration = null;

    /**
     * Listener for UPS power status changes
     */
    private UPSChangeListener _upsChangeListener;

    /**
     * This object manages the internal queues used in power management.
     */
    private QueueManager _queueManager;

    /**
     * How long each wait for a service lasts
     */
    private static long _waitTime = 60000;

    /**
     * Overriding Eclipse method called at bundle initialization
     */

    public void start(BundleContext context) throws Exception {
        // Trackers are opened before the helpers are started, and the AEMServerService is
        // registered last, after its tracker is already open.
        final String METHOD = "start";
        logger.entering(CLASSNAME, METHOD);

        super.start(context);
        // The context must be stored before any tracker is opened, because open() calls
        // addingService at once for services that are already registered, and addingService reads
        // _context.
        this._context = context;
        // Reset because stop sets the wait to 1 ms. At 60000 ms per wait, a waiting getter blocks
        // for at most 10 × 60000 ms, or about ten minutes, before it gives up and returns null.
        _waitTime = 60000;

        _aemDBTracker = new ServiceTracker(context, AemDBServiceI.class.getName(), this);
        _aemDBTracker.open();

        _meServiceTracker = new ServiceTracker(context,
                IManageableElementService.class.getName(), this);
        _meServiceTracker.open();

        _clientServiceTracker = new ServiceTracker(context,
                IUsmiClientService.class.getName(), this);
        _clientServiceTracker.open();

        _persistenceServiceTracker = new ServiceTracker(context,
                IPersistenceService.class.getName(), this);
        _persistenceServiceTracker.open();

        _groupServiceTracker = new ServiceTracker(context, IGroupService.class.getName(),
                this);
        _groupServiceTracker.open();

        _cimFactoryServiceTracker = new ServiceTracker(context,
                IUsmiCimClientFactory.class.getName(), this);
        _cimFactoryServiceTracker.open();

        _rcsServiceTracker = new ServiceTracker(context,
                ResourceCachingService.class.getName(), this);
        _rcsServiceTracker.open();
        
        _taskServiceTracker = new ServiceTracker(context, ITaskService.class.getName(), this);
        _taskServiceTracker.open();
        
        _jobServiceTracker = new ServiceTracker(context, IJobService.class.getName(), this);
        _jobServiceTracker.open();

        _remSessionTracker = new ServiceTracker(context, IRemoteSessionService.class.getName(), this);
        _remSessionTracker.open();

        _aemLicTracker = new ServiceTracker(context,
                AEMLicenseServiceI.class.getName(), this);
        _aemLicTracker.open();

        _aemServerTracker = new ServiceTracker(context, AEMServerServiceI.class.getName(), this);
        _aemServerTracker.open();
        
        _localSystemTracker = new ServiceTracker(context, ILocalSystemService.class.getName(), this);
        // When a local system service arrives, addingService registers this Activator as its
        // startup listener, and that is how serverStateChanged is later called.
        _localSystemTracker.open();

        /*
         * Start up the queue manager for power management.
         */
        this._queueManager = new QueueManager();
        // stop calls shutdown on the queue manager, so this reference must stay in the field.
        _queueManager.start();

        /*
         * Start the license handler.
         */

        LicenseHandler licenseHandler = new LicenseHandler();
        // The license handler is only started here. No reference is kept, so stop does not shut it
        // down.
        licenseHandler.start();
        
        /*
         * Initialize the UPS change listener before the local startup
         * listener fires.
         */
        this._upsChangeListener = UPSChangeListener.getInstance();
        // A shared instance is obtained through getInstance. stop calls shutdown on this same
        // reference.
        _upsChangeListener.initialize();

        /*
         * We register the AemServerservice so others may use it.
         */
        AEMServerServiceI serverService = new AEMServerService();
        // Stored at once so that getAemServerService inside this bundle returns without waiting,
        // even before the tracker has reported the registration.
        _aemServerService = serverService;

        // The null check keeps a second start from registering the service twice. stop clears the
        // registration, so a later start registers it again.
        if (null == aemServerServiceRegistration) {
            // Because _aemServerTracker is already open, this registration also reaches
            // addingService, which stores the object again and wakes any waiters on
            // _mutexAemServerService.
            aemServerServiceRegistration = context.registerService(
                    AEMServerServiceI.class.getName(), serverService, null);

        }

        logger.exiting(CLASSNAME, METHOD);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // Helpers are shut down first. The null checks cover a start that failed before creating
        // them.
        if (null != this._queueManager) this._queueManager.shutdown();
        if (null != this._upsChangeListener) this._upsChangeListener.shutdown();
        
        if (null != aemServerServiceRegistration)
            aemServerServiceRegistration.unregister();
        // Cleared so that the null check in start registers the service again on a restart.
        aemServerServiceRegistration = null;

        // From here on getDefault returns null.
        plugin = null;
        // Callers that do not wait now get null at once. Waiting callers find the field still null
        // after they wake, so they go round their loop again.
        _aemDBService = null;
        _meService = null;
        _clientService = null;
        _persistenceService = null;
        _groupService = null; 
        _cimFactoryService = null;
        _rcsService = null;
        _taskService = null;
        _jobService = null;
        _policyService = null;
        _aemLicenseService = null;
        _aemServerService = null;
        _localSystemService = null;
        // _waitTime is set to 1 when the plug-in stops, so later waits end almost at once. In Java,
        // Object.wait(0) would wait with no timeout until it is notified.
        _waitTime = 1;
          
        /*
         * Alert all pending and future service requesters that we're going
         * down, so they can free up their threads or whatever
         */
        synchronized (_mutexAemDbService) {
            // Threads blocked in a getter wake here and loop again. With _waitTime now 1, a thread
            // woken on its first attempt spends its remaining nine waits at about 1 ms each and
            // then returns null, instead of blocking for up to nine more minutes.
            _mutexAemDbService.notifyAll();
        }
        synchronized (_mutexManageableEndpointService) {
            _mutexManageableEndpointService.notifyAll();
        }
        synchronized (_mutexIUsmiClientService) {
            _mutexIUsmiClientService.notifyAll();
        }
        synchronized (_mutexIPersistenceService) {
            _mutexIPersistenceService.notifyAll();
        }
        synchronized (_mutexIGroupService) {
            _mutexIGroupService.notifyAll();
        }
        synchronized (_mutexIUsmiCimClientFactory) {
            _mutexIUsmiCimClientFactory.notifyAll();
        }
        synchronized (_mutexResourceCachingService) {
            _mutexResourceCachingService.notifyAll();
        }
        synchronized (_mutexTaskService) {
            _mutexTaskService.notifyAll();
        }
        synchronized (_mutexJobService) {
            _mutexJobService.notifyAll();
        }
        
        synchronized (_mutexAemLicService) {
            _mutexAemLicService.notifyAll();
        }
        synchronized (_mutexAemServerService) {
            _mutexAemServerService.notifyAll();
        }

        // Each tracker is closed after super.stop. Closing a tracker calls removedService for
        // every service it still holds, and that releases each service through _context.
        super.stop(context);

        /*
         * Clean up the tracker
         */
        this._aemDBTracker.close();
        this._meServiceTracker.close();
        this._clientServiceTracker.close();
        this._persistenceServiceTracker.close();
        this._groupServiceTracker.close();
        this._cimFactoryServiceTracker.close();
        this._rcsServiceTracker.close();
        this._taskServiceTracker.close();
        this._jobServiceTracker.close();
        this._aemLicTracker.close();
        this._aemServerTracker.close();
        this._remSessionTracker.close();
        // This tracker may already have been closed by serverStateChanged once the server reached
        // the active state.
        this._localSystemTracker.close();        
    }

    /**
     * Returns the shared instance
     * 
     * @return The shared instance of this plug-in
     */
    public static Activator getDefault() {
        // Returns null before the first construction and after stop.
        return plugin;
    }

    /**
     * The tests run in a fixed order, and the first matching interface wins. An object that
     * implements two of these interfaces is stored only under the earlier one. The returned object
     * is what the tracker later passes to removedService, and returning null tells the tracker not
     * to track that reference.
     */
    public Object addingService(ServiceReference servRef) {
        Object service = this._context
                .getService(servRef);
        
        if (service instanceof AemDBServiceI) {
            logger.log(Level.FINE, "Adding service: "
                    + AemDBServiceI.class.getName());
            _aemDBService = (AemDBServiceI) service;
            // The field is assigned before the notify, so a waiter that wakes and re-tests the
            // field in its loop sees the new service. Java requires the monitor to be held to call
            // notifyAll.
            synchronized (_mutexAemDbService) {
                _mutexAemDbService.notifyAll();
            }
            return _aemDBService;
        }
        else if (service instanceof IManageableElementService) {
            logger.log(Level.FINE, "Adding service: "
                    + IManageableElementService.class.getName());
            _meService = (IManageableElementService) service;
            // Same store-then-notify order as the AemDBServiceI branch, here for the manageable
            // element service.
            synchronized (_mutexManageableEndpointService) {
                _mutexManageableEndpointService.notifyAll();
            }
            
            return _meService;
        }
        else if (service instanceof IUsmiClientService) {
            logger.log(Level.FINE, "Adding service: "
                    + IUsmiClientService.class.getName());
            _clientService = (IUsmiClientService) service;
            synchronized (_mutexIUsmiClientService) {
                _mutexIUsmiClientService.notifyAll();
            }
            
            return _clientService;
        }
        else if (service instanceof IPersistenceService) {
            logger.log(Level.FINE, "Adding service: "
                    + IPersistenceService.class.getName());
            _persistenceService = (IPersistenceService) service;
            synchronized (_mutexIPersistenceService) {
                _mutexIPersistenceService.notifyAll();
            }
            return _persistenceService;
        }
        else if (service instanceof IGroupService) {
            logger.log(Level.FINE, "Adding service: "
                    + IGroupService.class.getName());
            _groupService = (IGroupService)service;
            synchronized (_mutexIGroupService) {
                _mutexIGroupService.notifyAll();
            }
            return _groupService;
        }
        else if (service instanceof IUsmiCimClientFactory) {
            logger.log(Level.FINE, "Adding service: "
                    + IUsmiCimClientFactory.class.getName());
            // The CIM client factory follows the same pattern: store, then wake the waiters in
            // getCimFactoryService.
            _cimFactoryService = (IUsmiCimClientFactory)service;
            synchronized (_mutexIUsmiCimClientFactory) {
                _mutexIUsmiCimClientFactory.notifyAll();
            }
            return _cimFactoryService;
        }
        else if (service instanceof ResourceCachingService) {
            logger.log(Level.FINE, "Adding service: " +
                    ResourceCachingService.class.getName());
            _rcsService = (ResourceCachingService)service;
            synchronized (_mutexResourceCachingService) {
                _mutexResourceCachingService.notifyAll();
            }
            return _rcsService;
        }
        else if (service instanceof ITaskService) {
            logger.log (Level.FINE, "Adding service: " +
                    ITaskService.class.getName());
            _taskService = (ITaskService)service;
            synchronized (_mutexTaskService) {
                _mutexTaskService.notifyAll();
            }
            return _taskService;
        }
        else if (service instanceof IJobService) {
            logger.log (Level.FINE, "Adding service: " +
                    IJobService.class.getName());
            _jobService = (IJobService)service;
            synchronized (_mutexJobService) {
                _mutexJobService.notifyAll();
            }
            return _jobService;
        }
        else if (service instanceof AEMLicenseServiceI) {
            logger.log(Level.FINE, "Adding service: "
                    + AEMLicenseServiceI.class.getName());
            // Wakes callers blocked in getAemLicService.
            _aemLicenseService = (AEMLicenseServiceI) service;
            synchronized (_mutexAemLicService) {
                _mutexAemLicService.notifyAll();
            }
            return _aemLicenseService;
        }
        else if (service instanceof AEMServerServiceI) {
            logger.log(Level.FINE, "Adding service: "
                    + AEMServerServiceI.class.getName());
            // This branch also runs for the AEMServerService this bundle registers itself in
            // start.
            _aemServerService = (AEMServerServiceI) service;
            synchronized (_mutexAemServerService) {
                _mutexAemServerService.notifyAll();
            }
            return _aemServerService;
        }
        else if (service instanceof IRemoteSessionService) {
            logger.log(Level.FINE, "Adding service: "
                    + IRemoteSessionService.class.getName());
            _remSessionService = (IRemoteSessionService) service;
            synchronized (_mutexRemSessionService) {
                _mutexRemSessionService.notifyAll();
            }
            return _remSessionService;
        }
        else if (service instanceof ILocalSystemService) {
            logger.log (Level.FINE, "Adding service: " + ILocalSystemService.class.getName());
            _localSystemService = (ILocalSystemService) service;
            // Registering as a startup listener is what later calls serverStateChanged. No mutex
            // is notified, because no getter waits on the local system service.
            _localSystemService.registerStartupListener(this);
            // don't set the mutex yet.  This will be done later
            // when we are REALLY ready
            return service;
        }
        /*
         * IF it's not one we care about, ignore it
         */
        return null;
    }

    /**
     * Property changes on a tracked service are ignored, and the stored reference stays as it is.
     */
    public void modifiedService(ServiceReference reference, Object service) {
    }

    /**
     * Nulling a field makes later waiting getters block again until a replacement service is
     * added. No waiter is notified here, so threads already waiting keep waiting for a new service
     * or a timeout.
     */
    public void removedService(ServiceReference reference, Object service) {
        if (service instanceof AemDBServiceI) {
            logger.log(Level.FINE, "Removing service: "
                    + AemDBServiceI.class.getName());
            _aemDBService = null;
            // don't null out the mutex...
        }
        else if (service instanceof IManageableElementService) {
            logger.log(Level.FINE, "Removing service: "
                    + IManageableElementService.class.getName());
            _meService = null;
        }
        else if (service instanceof IUsmiClientService) {
            logger.log(Level.FINE, "Removing service: "
                    + IUsmiClientService.class.getName());
            _clientService = null;
        }
        else if (service instanceof IPersistenceService) {
            logger.log(Level.FINE, "Removing service: "
                    + IPersistenceService.class.getName());
            _persistenceService = null;
        }
        else if (service instanceof IGroupService) {
            logger.log(Level.FINE, "Removing service: " +
                    IGroupService.class.getName());
            _groupService = null;
        }
        else if (service instanceof IUsmiCimClientFactory) {
            logger.log(Level.FINE, "Removing service: " +
                    IUsmiCimClientFactory.class.getName());
            _cimFactoryService = null;
        }
        else if (service instanceof ResourceCachingService) {
            logger.log(Level.FINE, "Removing service: " +
                    ResourceCachingService.class.getName());
            _rcsService = null;
        }
        else if (service instanceof ITaskService) {
            logger.log(Level.FINE, "Removing service: " +
                    ITaskService.class.getName());
            _taskService = null;
        }
        else if (service instanceof IJobService) {
            logger.log(Level.FINE, "Removing service: " +
                    IJobService.class.getName());
            _jobService = null;
        }
        else if (service instanceof AEMLicenseServiceI) {
            logger.log(Level.FINE, "Removing service: "
                    + AEMLicenseServiceI.class.getName());
            _aemLicenseService = null;
            // don't null out the mutex...
        }
        else if (service instanceof AEMServerServiceI) {
            logger.log(Level.FINE, "Removing service: "
                    + AEMServerServiceI.class.getName());
            _aemServerService = null;
            // don't null out the mutex...
        }
        else if (service instanceof IRemoteSessionService) {
            logger.log(Level.FINE, "Removing service: "
                    + IRemoteSessionService.class.getName());
            _remSessionService = null;
            // don't null out the mutex...
        }
        // Reached for every tracked type. It balances the getService call made in addingService.
        this._context.ungetService(reference);

    }
    
    /**
     * Public getter for the service instance
     * Allows someone to hang around until the service becomes available
     * @param waitForAvailable True if we should block for a while; false otherwise
     */
    static public AemDBServiceI getAemDBService(boolean waitForAvailable) {
        // Each pass tests the field and then waits on the mutex for up to _waitTime. A timeout, a
        // notify or an interrupt each count as one of the ten attempts. With waitForAvailable
        // false the current value is returned at once and may be null.
        if (waitForAvailable) {
            int i = 0;
            while (i < 10 && (null == _aemDBService)) {
                 synchronized (_mutexAemDbService) {
                     try {
                         _mutexAemDbService.wait(_waitTime);
                     } catch (InterruptedException ioe) {
                        // The interrupt is only logged; the loop goes on to its next attempt.
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                     }
                         i++;
                 }
           }
        }
        // May still be null after all ten waits, or after stop has cleared the field.
        return _aemDBService;
    }  

    /**
     * Uses the same ten-attempt timed wait as getAemDBService, on the manageable element mutex.
     */
    public static IManageableElementService getManageableElementService(boolean waitForAvailable) {
        if (waitForAvailable) {
            int i = 0;
            while (i < 10 && (null == _meService)) {
                 synchronized (_mutexManageableEndpointService) {
                     try {
                         _mutexManageableEndpointService.wait(_waitTime);
                     } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                     }
                         i++;
                 }
           }
        }
        return _meService;
    }

    /**
     * Uses the same bounded wait as the other getters. With the default 60000 ms wait, a caller
     * blocks for at most about ten minutes.
     */
    public static IUsmiClientService getClientService(boolean waitForAvailable) {
        if (waitForAvailable) {
            int i = 0;
            while (i < 10 && (null == _clientService)) {
                 synchronized (_mutexIUsmiClientService) {
                     try {
                         _mutexIUsmiClientService.wait(_waitTime);
                     } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                     }
                         i++;
                 }
           }
        }
        return _clientService;
    }

    /**
     * Bounded wait for the persistence service, woken by the IPersistenceService branch of
     * addingService.
     */
    public static IPersistenceService getPersistenceService(boolean waitForAvailable) {
        if (waitForAvailable) {
            int i = 0;
            while (i < 10 && (null == _persistenceService)) {
                 synchronized (_mutexIPersistenceService) {
                     try {
                         _mutexIPersistenceService.wait(_waitTime);
                     } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                     }
                         i++;
                 }
           }
        }
        return _persistenceService;
    }

    /**
     * Bounded wait for the group service, woken by the IGroupService branch of addingService.
     */
    public static IGroupService getGroupService(boolean waitForAvailable) {
        if (waitForAvailable) {
            int i = 0;
            while (i < 10 && (null == _groupService)) {
                 synchronized (_mutexIGroupService) {
                     try {
                         _mutexIGroupService.wait(_waitTime);
                     } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                     }
                         i++;
                 }
           }
        }
        return _groupService;
    }

    /**
     * Bounded wait for the CIM client factory, woken by the IUsmiCimClientFactory branch of
     * addingService.
     */
    public static IUsmiCimClientFactory getCimFactoryService(boolean waitForAvailable) {
        if (waitForAvailable) {
            int i = 0;
            while (i < 10 && (null == _cimFactoryService)) {
                 synchronized (_mutexIUsmiCimClientFactory) {
                     try {
                         _mutexIUsmiCimClientFactory.wait(_waitTime);
                     } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                     }
                         i++;
                 }
           }
        }
        return _cimFactoryService;
    }
    
    /**
     * Bounded wait for the resource caching service, woken by the ResourceCachingService branch of
     * addingService.
     */
    public static ResourceCachingService getResourceCachingService(boolean waitForAvailable) {
        if (waitForAvailable) {
            int i=0;
            while (i < 10 && (null == _rcsService)) {
                synchronized (_mutexResourceCachingService) {
                    try {
                        _mutexResourceCachingService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        return _rcsService;
    }
    
    /**
     * Bounded wait for the task service, woken by the ITaskService branch of addingService.
     */
    public static ITaskService getTaskService(boolean waitForAvailable) {
        if (waitForAvailable) {
            int i=0;
            while (i < 10 && (null==_taskService)) {
                synchronized (_mutexTaskService) {
                    try {
                        _mutexTaskService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        return _taskService;
    }
    
    /**
     * Bounded wait for the job service, woken by the IJobService branch of addingService.
     */
    public static IJobService getJobService(boolean waitForAvailable) {
        if (waitForAvailable) {
            int i=0;
            while (i < 10 && (null==_jobService)) {
                synchronized(_mutexJobService) {
                    try {
                        _mutexJobService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        return _jobService;
    }
    
    /**
     * The loop tests the availability flag rather than the field, so it keeps waiting even after
     * serverStateChanged has created the instance, until registerPolicyService has run.
     */
    public static IPowerPolicyService getPolicyService(boolean waitForAvailable) {
        if (waitForAvailable) {
            int i = 0;
            while ((i < 10) && !policyServiceAvailable) {
                synchronized (_mutexIPowerPolicyService) {
                    try {
                        _mutexIPowerPolicyService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        
        /* Don't return it unless we had a policy service registered */
        if (policyServiceAvailable) {
            // Only returned once the flag is set. Otherwise the caller gets null, even if
            // _policyService is not null.
            return _policyService;
        }
        
        return null;          
    }
    
    /**
     * Makes one check, then at most one wait of msWaitTime, then a second check. For example, with
     * 5000 it returns either at once, or after a notify, or after about 5 s. Passing 0 makes
     * Object.wait block with no timeout until notified, and a negative value makes Object.wait
     * throw IllegalArgumentException.
     */
    public static IPowerPolicyService getPolicyService(int msWaitTime) {
        IPowerPolicyService polSvc = Activator.getPolicyService(false);
        if (null == polSvc) {
            synchronized (_mutexIPowerPolicyService) {
                try {
                    _mutexIPowerPolicyService.wait(msWaitTime);
                } catch (InterruptedException ioe) {
                    logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                }
            }
            polSvc = Activator.getPolicyService(false);
        }
        return polSvc;
    }

    /**
     * Same bounded wait as the other getters, with entry and exit traced in the log.
     */
    public static AEMLicenseServiceI getAemLicService(boolean waitForAvailable) {
        final String METHOD = "getAemLicService";
        logger.entering(CLASSNAME, METHOD);

        if (waitForAvailable) {
            int i = 0;
            while (i < 10 && (null == _aemLicenseService)) {
                synchronized (_mutexAemLicService) {
                    try {
                        _mutexAemLicService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        logger.exiting(CLASSNAME, METHOD);
        return _aemLicenseService;
    }

    /**
     * Returns without waiting once start has assigned the field, because start sets it before
     * registering the service.
     */
    public static AEMServerServiceI getAemServerService(boolean waitForAvailable) {
        final String METHOD = "getAemServerService";
        logger.entering(CLASSNAME, METHOD);
        if (waitForAvailable) {
            int i = 0;
            while (i < 10 && (null == _aemServerService)) {
                synchronized (_mutexAemServerService) {
                    try {
                        _mutexAemServerService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        logger.exiting(CLASSNAME, METHOD);

        return _aemServerService;
    }

    /**
     * Bounded wait for the remote session service, woken by the IRemoteSessionService branch of
     * addingService.
     */
    public static IRemoteSessionService getRemSessionService(boolean waitForAvailable) {
        final String METHOD = "getRemSessionService";
        logger.entering(CLASSNAME, METHOD);
        if (waitForAvailable) {
            int i = 0;
            while (i < 10 && (null == _remSessionService)) {
                synchronized (_mutexRemSessionService) {
                    try {
                        _mutexRemSessionService.wait(_waitTime);
                    } catch (InterruptedException ioe) {
                        logger.log(Level.SEVERE, "Interrupt Exceptiong waiting on service: ", ioe);
                    }
                    i++;
                }
            }
        }
        logger.exiting(CLASSNAME, METHOD);
        return _remSessionService;
    }
    
    public static BundleContext getContext() { 
        // Reads the context of the shared instance, which start or setContext stores.
        return plugin._context;
    } 

    @Override
    public void serverStateChanged(ServerState stateUpdate) {
        final String METHOD = "serverStateChanged";
        logger.entering(CLASSNAME, METHOD, stateUpdate);
        // Any state other than STATE_ACTIVE is logged and otherwise ignored.
        if (stateUpdate.equals(ServerState.STATE_ACTIVE)) {
            /* Stop listening for these events */
            _localSystemTracker.close();

            /* Create and initialize the power policy service */
            _policyService = new PowerPolicyService();
            // Initialization is only begun here. Callers of getPolicyService still get null until
            // registerPolicyService sets the availability flag.
            _policyService.startInitialize();
        }
        
        logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * When the policy service is ready, we need to register it and set the 
     * mutex to ON.
     */
    static public void registerPolicyService() {
        // Goes through the shared instance's context, so it depends on start having run. The
        // instance registered is the one created in serverStateChanged.
        Activator.getContext().registerService(IPowerPolicyService.class.getName(), _policyService, null);
        // The flag is set before the notify, so a woken waiter re-tests it and leaves its loop
        // with the registered service.
        policyServiceAvailable = true;
        synchronized (_mutexIPowerPolicyService) {
            _mutexIPowerPolicyService.notifyAll();
        }
    }
    
    public void setContext(BundleContext context) {
        // Replaces the context that addingService, removedService and getContext use, so later
        // getService and ungetService calls go through this context.
        _context = context;
    }


}
