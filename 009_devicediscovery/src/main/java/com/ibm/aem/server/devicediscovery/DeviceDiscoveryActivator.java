/*
 * Connects the OSGi service registry to static accessors for the device discovery plug-in. start
 * opens one ServiceTracker per required service type, with this object as the customizer.
 * addingService stores each arriving service in a static field and notifies that field's mutex,
 * and removedService clears the field again. Static getters return the stored service; the waiting
 * variants block on the mutex in rounds of _waitTime until addingService fills the field or the
 * rounds run out. stop clears every field, shortens _waitTime and wakes all waiters before it
 * closes the trackers.
 */
package com.ibm.aem.server.devicediscovery;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.server.devicediscovery.common.DeviceDiscoveryQueryHandler;
import com.ibm.aem.server.devicediscovery.common.DeviceDiscoverySAPListener;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.client.services.IUsmiClientService;
import com.ibm.usmi.server.security.cts.services.ICTS;
import com.ibm.usmi.services.discovery.IDiscoveryService;
import com.ibm.usmi.services.discovery.integrator.IDiscoveryIntegratorService;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Acts as the bundle activator through the Plugin methods start and stop, and as the
 * ServiceTrackerCustomizer for all eight trackers, so every tracker callback arrives in the same
 * addingService and removedService methods and is routed by the service object's type.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class DeviceDiscoveryActivator extends Plugin implements ServiceTrackerCustomizer {

    // The plug-in ID
    public static final String PLUGIN_ID = "com.ibm.aem.server.devicediscovery"; //$NON-NLS-1$
    
    // The shared instance
    private static DeviceDiscoveryActivator plugin;
    
    /**
     * Saved in start and read by the tracker callbacks and, through plugin.context, by the static
     * getters; while it is null those getters skip the registry lookup and the wait and return the
     * field as it stands.
     */
    private BundleContext context = null;
    
    // Services used
    private static IDiscoveryIntegratorService _diService = null;
    /**
     * Each service has the same three parts: a static field holding the service, a tracker opened
     * in start, and a mutex that addingService and stop notify and the getters wait on.
     */
    private ServiceTracker _diTracker = null;
    /**
     * Monitor used only for wait and notifyAll around _diService; being static, it outlives any
     * single activator instance.
     */
    private static Object _mutexIDiscoveryService = new Object();
    //	RCS Service
    private static ResourceCachingService _resourceCachingService = null;
    private ServiceTracker _rcsTracker = null;
    private static Object _mutexRrscCachingService = new Object();
    // MEP Service
    private static IManageableEndpointService _mepService = null;
    private ServiceTracker _mepTracker = null;
    private static Object _mutexMepService = new Object();
    // MEL Service
    private static IManageableElementService _melService = null;
    private ServiceTracker _melTracker = null;
    private static Object _mutexMelService = new Object();
    // USMIClientService
    private static IUsmiClientService _csService = null;
    private ServiceTracker _csTracker = null;
    private static Object _mutexUsmiClientService = new Object();
    // CTS Service
    private static ICTS          _ctsService = null;
    private ServiceTracker		_ctsTracker = null;
    private static Object _mutexUsmiCTSService = new Object();
    // USMI Discovery Service
    private static IDiscoveryService          _usmiDiscService = null;
    private ServiceTracker		_usmiDiscTracker = null;
    private static Object _mutexUsmiDiscService = new Object();
    //	AEM DB Service
    private static AemDBServiceI	_aemDBService = null;
    private ServiceTracker			_aemDBTracker = null;
    private static Object _mutexAEMDBService = new Object();
    // Listener/Handler Service
    public static DeviceDiscoverySAPListener _DeviceDiscoverySAPListener = new DeviceDiscoverySAPListener();
    public static DeviceDiscoveryQueryHandler _DeviceDiscoveryQueryHandlerListener = new DeviceDiscoveryQueryHandler();
    
    // Trace variables
    private static final Logger logger = Logger.getLogger(PLUGIN_ID);
    /**
     * Passed as the source class to the logger's entering and exiting calls.
     */
    private static final String CLASSNAME = DeviceDiscoveryActivator.class.getName();
    
    // Timeout to wait for services (ms)
    private static long _waitTime = 1 * 60000;
    
    // Constructors
    public DeviceDiscoveryActivator() {
          super();
          // Set before start so getDefault works as soon as the framework constructs the
          // activator; every static getter dereferences plugin, so it must have been set first.
          plugin = this;
          // initialize the listener(s)
          if (_DeviceDiscoverySAPListener == null)
              _DeviceDiscoverySAPListener = new DeviceDiscoverySAPListener();
          // These fields are null only after stop has cleared them; a new activator then replaces
          // them instead of leaving them null.
          if (_DeviceDiscoveryQueryHandlerListener == null)
              _DeviceDiscoveryQueryHandlerListener = new DeviceDiscoveryQueryHandler();
          // Only the SAP listener is initialized here; the query handler is used as constructed.
          _DeviceDiscoverySAPListener.initialize();
    }
    
    /**
     * Each tracker is opened with this object as customizer, so addingService may run inside
     * open() for services that are already registered, and later whenever a matching service
     * appears.
     */
    public void start(BundleContext context) throws Exception {
        final String METHOD = "start";
        logger.entering(CLASSNAME, METHOD);
        // The superclass start runs first, mirroring stop, which calls super.stop last.
        super.start(context);
        // Must be set before any tracker opens, because addingService calls context.getService and
        // may run inside open().
        this.context = context;
        // Restores the wait round to 60000 ms, one minute, because stop drops it to 1 ms and the
        // static value survives into a restart; with ten rounds a waiting getter can block for up
        // to ten minutes.
        _waitTime = 1 * 60000;

        // grab the needed services
        _diTracker = new ServiceTracker(context, IDiscoveryIntegratorService.class.getName(), this);
        // The tracker filters by interface name, so only services registered under
        // IDiscoveryIntegratorService reach addingService from this tracker.
        _diTracker.open();
        // grab the resource caching service
        _rcsTracker = new ServiceTracker(context, ResourceCachingService.class.getName(), this);
        _rcsTracker.open();
        // grab the IManageableEndpoint service
        _mepTracker = new ServiceTracker(context, IManageableEndpointService.class.getName(), this);
        _mepTracker.open();
        // grab the IManageableElement service
        _melTracker = new ServiceTracker(context, IManageableElementService.class.getName(), this);
        _melTracker.open();
        // grab the USMI Client service 
        _csTracker = new ServiceTracker(context, IUsmiClientService.class.getName(), this);
        _csTracker.open();
        // grab the USMI CTS service 
        _ctsTracker = new ServiceTracker(context, ICTS.class.getName(), this);
        _ctsTracker.open();
        // grab the USMI DISC service 
        _usmiDiscTracker = new ServiceTracker(context, IDiscoveryService.class.getName(), this);
        _usmiDiscTracker.open();
        // grab the AEM DB service
        _aemDBTracker = new ServiceTracker(context, AemDBServiceI.class.getName(), this);
        _aemDBTracker.open();  
        logger.exiting(CLASSNAME,METHOD);
    }
 
    /**
     * Tears down in an order that lets blocked getters finish: the services are nulled first, then
     * the wait round is cut to 1 ms and every mutex is notified, then the trackers are closed, and
     * the superclass stop runs last.
     */
    public void stop(BundleContext context) throws Exception {
        final String METHOD = "stop";
        logger.entering(CLASSNAME,METHOD);
        // From here on getDefault returns null.
        plugin = null;
        
        // The listener getters return null after this point.
        _DeviceDiscoverySAPListener = null;
        _DeviceDiscoveryQueryHandlerListener = null;
        
        // Clean up and clear all objects/reference(s)
        _aemDBService = null;
        // Cleared before the notifications below, so a woken getter finds null rather than a
        // service that is being withdrawn.
        _csService = null;
        _ctsService	= null;
        _melService = null;
        _mepService	= null;
        _resourceCachingService	= null;
        _diService = null;
        _usmiDiscService = null;
        
        // A woken getter may still have rounds left in its loop; at 1 ms per round, ten rounds
        // finish in about 10 ms instead of up to ten minutes.
        _waitTime = 1;
        
        // Wakes every thread blocked in a getter so it re-checks its loop condition now rather
        // than waiting out its current round.
        synchronized (_mutexIDiscoveryService) {
            _mutexIDiscoveryService.notifyAll();
        }
        synchronized (_mutexRrscCachingService) {
            _mutexRrscCachingService.notifyAll();
        }    
        synchronized (_mutexMepService) {
            _mutexMepService.notifyAll();
        }
        synchronized (_mutexMelService) {
            _mutexMelService.notifyAll();
        }
        synchronized (_mutexUsmiClientService) {
            _mutexUsmiClientService.notifyAll();
        }
        synchronized (_mutexUsmiCTSService) {
            _mutexUsmiCTSService.notifyAll();
        }
        synchronized (_mutexUsmiDiscService) {
            _mutexUsmiDiscService.notifyAll();
        }
        synchronized (_mutexAEMDBService) {
            _mutexAEMDBService.notifyAll();
        }
        
        // Closing a tracker calls removedService for each service it still tracks, which clears
        // the matching field again and ungets the service through context.
        _diTracker.close();
        _rcsTracker.close();
        _mepTracker.close();
        _melTracker.close();
        _csTracker.close();
        _ctsTracker.close();
        _usmiDiscTracker.close();
        _aemDBTracker.close();
        
        // The trackers are rebuilt by the next start.
        _diTracker	= null;
        _rcsTracker = null;
        _mepTracker = null;
        _melTracker = null;
        _csTracker  = null;
        _ctsTracker = null;        
        _usmiDiscTracker = null;
        _aemDBTracker = null;
        
        logger.exiting(CLASSNAME,METHOD);
        super.stop(context);
    }
  
    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static DeviceDiscoveryActivator getDefault() {
        // Null until the constructor runs, and null again after stop.
        return plugin;
    }

    /**
     * Gets the service object from the context and stores it in the static field of the first
     * interface it matches, tested in the order below, so an object implementing several of these
     * interfaces fills only the first. Returning the object makes the tracker track it and later
     * pass it to removedService; returning null tells the tracker not to track that reference.
     */
    public Object addingService(ServiceReference servRef) {
        final String METHOD = "addingService";
        logger.entering(CLASSNAME,METHOD);
        Object service = context.getService(servRef);
        if (service instanceof IDiscoveryIntegratorService) {
            logger.log(Level.FINE, "Adding service: "+IDiscoveryIntegratorService.class.getName());
            // Assigned before the notify, so a getter woken by notifyAll finds the field set and
            // leaves its wait loop.
            _diService = (IDiscoveryIntegratorService)service;
            // The monitor must be held to call notifyAll, which wakes every getter waiting for
            // this service.
            synchronized(_mutexIDiscoveryService){
                _mutexIDiscoveryService.notifyAll();
            }
            logger.exiting(CLASSNAME,METHOD);
            
            return _diService;
        }
        else if (service instanceof ResourceCachingService) {
            logger.log(Level.FINE, "Adding service: "+ResourceCachingService.class.getName());
            _resourceCachingService = (ResourceCachingService)service;
            synchronized(_mutexRrscCachingService) {
                _mutexRrscCachingService.notifyAll();
            }
            logger.exiting(CLASSNAME,METHOD);
            
            return _resourceCachingService;
        }
        else if (service instanceof IManageableEndpointService) {
            logger.log(Level.FINE, "Adding service: "+IManageableEndpointService.class.getName());
            _mepService = (IManageableEndpointService)service;
            synchronized(_mutexMepService) {
                _mutexMepService.notifyAll();
            }
            logger.exiting(CLASSNAME,METHOD);
            
            return _mepService;
        }
        else if (service instanceof IManageableElementService) {
            logger.log(Level.FINE, "Adding service: "+IManageableElementService.class.getName());
            _melService = (IManageableElementService)service;
            synchronized(_mutexMelService) {
                _mutexMelService.notifyAll();
            }
            logger.exiting(CLASSNAME,METHOD);
            
            return _melService;
        }
        else if (service instanceof IUsmiClientService) {
            logger.log(Level.FINE, "Adding service: "+IUsmiClientService.class.getName());
            _csService = (IUsmiClientService)service;
            synchronized(_mutexUsmiClientService) {
                _mutexUsmiClientService.notifyAll();
            }
            logger.exiting(CLASSNAME,METHOD);
            
            return _csService;
        }
        else if (service instanceof ICTS) {
            logger.log(Level.FINE, "Adding service: "+ICTS.class.getName());
            _ctsService  = (ICTS)service;
            synchronized(_mutexUsmiCTSService) {
                _mutexUsmiCTSService.notifyAll();
            }
            logger.exiting(CLASSNAME,METHOD);
            
            return _ctsService;
        }
        else if (service instanceof IDiscoveryService) {
            logger.log(Level.FINE, "Adding service: "+IDiscoveryService.class.getName());
            _usmiDiscService = (IDiscoveryService)service;
            synchronized(_mutexUsmiDiscService) {
                _mutexUsmiDiscService.notifyAll();
            }
            logger.exiting(CLASSNAME,METHOD);
            
            return _usmiDiscService;
        }
        else if (service instanceof AemDBServiceI) {
            logger.log(Level.FINE, "Adding service: "+AemDBServiceI.class.getName());
            _aemDBService = (AemDBServiceI)service;
            synchronized(_mutexAEMDBService) {
                _mutexAEMDBService.notifyAll();
            }
            logger.exiting(CLASSNAME,METHOD);
            
            return _aemDBService;
        } 
        
        // Reached only for a service that matches none of the eight types; its class is logged for
        // tracing.
        logger.log(Level.FINE, "Returning **null**, service "+service.getClass().toString()+" not available");
        logger.exiting(CLASSNAME,METHOD);
        return null;
    }

    /**
     * Property changes on a tracked service are ignored, and the stored field keeps the same
     * object.
     */
    public void modifiedService(ServiceReference reference, Object service) {
    }

    /**
     * Clears the static field that matches the removed service's type, using a first-match test
     * like addingService in its own order, then releases the reference. Nothing is notified here,
     * so a waiting getter keeps waiting until a replacement arrives or its rounds run out.
     */
    public void removedService(ServiceReference reference, Object service) {
        final String METHOD = "removedService";
        logger.entering(CLASSNAME,METHOD);	
        if (service instanceof IDiscoveryIntegratorService) {
            logger.log(Level.FINE, "Removing service: "+IDiscoveryIntegratorService.class.getName());
            _diService = null;
        }
        else if (service instanceof ResourceCachingService) {
            logger.log(Level.FINE, "Removing service: "+ResourceCachingService.class.getName());
            _resourceCachingService = null;
        }
        else if (service instanceof IManageableEndpointService) {
            logger.log(Level.FINE, "Removing service: "+IManageableEndpointService.class.getName());
            _mepService = null;
        }
        else if (service instanceof IUsmiClientService) {
            logger.log(Level.FINE, "Removing service: "+IUsmiClientService.class.getName());
            _csService = null;
        }
        else if (service instanceof ICTS) {
            logger.log(Level.FINE, "Removing service: "+ICTS.class.getName());
            _ctsService  = null;
        }
        else if (service instanceof IDiscoveryService) {
            logger.log(Level.FINE, "Removing service: "+IDiscoveryService.class.getName());
            _usmiDiscService  = null;
        }
        else if (service instanceof IManageableElementService) {
            logger.log(Level.FINE, "Removing service: "+IManageableElementService.class.getName());
            _melService  = null;
        }
        else if (service instanceof AemDBServiceI) {
            logger.log(Level.FINE, "Removing service: "+AemDBServiceI.class.getName());
            _aemDBService  = null;
        }
        // Balances the context.getService call that addingService made for this reference.
        context.ungetService(reference);
    	logger.exiting(CLASSNAME,METHOD);
    }
    
    /**
     * Unlike the other getters, this one never queries the registry itself and relies only on
     * addingService to fill _aemDBService; with waitForAvailable false it returns the field as it
     * is, which may be null.
     */
    public static AemDBServiceI getAemDBService(boolean waitForAvailable)
    {
        if (waitForAvailable)
        {
            // Up to ten rounds of _waitTime each: 10 x 60000 ms gives at most ten minutes, after
            // which null is returned if the service never arrived.
            int i=0;
            // The field is read outside the mutex; the lock is taken only around each single wait.
            while (i < 10 && _aemDBService == null)
            {
                synchronized(_mutexAEMDBService)
                {
                    try
                    {
                    // wait releases the mutex so addingService can take it and notify; whether
                    // woken, timed out or interrupted, the round is counted and the field is
                    // re-checked.
                    _mutexAEMDBService.wait(_waitTime);
                    }
                    catch(InterruptedException ioe)
                    {
                        logger.log(Level.SEVERE,"Interrupt Exception waiting on AEM DB service: ",ioe);
                    }
                    i++;
                }
            }
        }
        
        return _aemDBService;
    }

    /**
     * Returns the stored service at once if it is set. Otherwise, once start has run, it looks the
     * service up directly in the registry, which covers a service that exists but has not yet
     * reached addingService. Only if that lookup also finds nothing and waitForAvailable is true
     * does it wait up to ten rounds of _waitTime for addingService to notify.
     */
    public static IDiscoveryIntegratorService getDiscoveryIntegratorService(boolean waitForAvailable){
        synchronized(_mutexIDiscoveryService){
            // Dereferences plugin, so the activator must already be constructed; when context is
            // still null the field is returned unchanged, even if waiting was requested.
            if (_diService == null && plugin.context != null) {
                // getServiceReference returns null when no such service is registered, and
                // getService is then skipped.
                ServiceReference serviceref = plugin.context.getServiceReference(IDiscoveryIntegratorService.class.getName());
                if (serviceref != null) 
                    _diService = (IDiscoveryIntegratorService) plugin.context.getService(serviceref);

                if (waitForAvailable) {
                    // The loop ends early once addingService sets the field; a wake-up from stop
                    // leaves the field null, and with _waitTime at 1 ms the remaining rounds pass
                    // quickly.
                    for (int i=0;i<10 && _diService == null; i++) {
                        try{
                            // Waiting inside the synchronized block releases the mutex, which lets
                            // addingService and stop acquire it to notify.
                            _mutexIDiscoveryService.wait(_waitTime);
                        }
                        catch(InterruptedException ioe){
                            logger.log(Level.SEVERE,"Interrupt Exception waiting on Discovery service: ",ioe);
                        }
                    }
                }
            }
        }        
        // Read after the lock is released; null when no lookup succeeded and the wait ran out or
        // was not requested.
        return _diService;
    }
    
    /**
     * Same lookup-then-wait sequence as getDiscoveryIntegratorService, applied to the resource
     * caching service with its own mutex.
     */
    public static ResourceCachingService getResourceCachingService(boolean waitForAvailable) { 
        synchronized(_mutexRrscCachingService) {
            if (_resourceCachingService == null && plugin.context != null) {
                ServiceReference serviceref = plugin.context.getServiceReference(ResourceCachingService.class.getName());
                if (serviceref != null) 
                    _resourceCachingService = (ResourceCachingService) plugin.context.getService(serviceref);

                if (waitForAvailable) {
                    for (int i=0;i<10 && _resourceCachingService == null; i++) {
                        try{
                            _mutexRrscCachingService.wait(_waitTime);
                        }
                        catch(InterruptedException ioe){
                            logger.log(Level.SEVERE,"Interrupt Exception waiting on RCS service: ",ioe);
                        }
                    }
                }
            }
        }
        return _resourceCachingService;
    }
    
    /**
     * Same lookup-then-wait sequence, for the manageable endpoint service and _mutexMepService.
     */
    public static IManageableEndpointService getManageableEndpointService(boolean waitForAvailable) { 
        synchronized(_mutexMepService) {
            if (_mepService == null && plugin.context != null) {
                ServiceReference serviceref = plugin.context.getServiceReference(IManageableEndpointService.class.getName());
                if (serviceref != null) 
                    _mepService = (IManageableEndpointService) plugin.context.getService(serviceref);

                if (waitForAvailable) {
                    for (int i=0;i<10 && _mepService == null; i++) {
                        try{
                            _mutexMepService.wait(_waitTime);
                        }
                        catch(InterruptedException ioe){
                            logger.log(Level.SEVERE,"Interrupt Exception waiting on MEP service: ",ioe);
                        }
                    }
                }
            }
        }        
        return _mepService;
    }
    
    /**
     * Same lookup-then-wait sequence, for the manageable element service and _mutexMelService.
     */
    public static IManageableElementService getManageableElementService(boolean waitForAvailable) { 
        synchronized(_mutexMelService) {
            if (_melService == null && plugin.context != null) {
                ServiceReference serviceref = plugin.context.getServiceReference(IManageableElementService.class.getName());
                if (serviceref != null) 
                    _melService = (IManageableElementService) plugin.context.getService(serviceref);

                if (waitForAvailable) {
                    for (int i=0;i<10 && _melService == null; i++) {
                        try{
                            _mutexMelService.wait(_waitTime);
                        }
                        catch(InterruptedException ioe){
                            logger.log(Level.SEVERE,"Interrupt Exception waiting on MEP service: ",ioe);
                        }
                    }
                }
            }
        }        
        return _melService;
    }    

    /**
     * Same lookup-then-wait sequence, for the USMI client service and _mutexUsmiClientService.
     */
    public static IUsmiClientService getClientService(boolean waitForAvailable) {
       
        synchronized(_mutexUsmiClientService) {
            if (_csService == null && plugin.context != null) {
                ServiceReference serviceref = plugin.context.getServiceReference(IUsmiClientService.class.getName());
                if (serviceref != null) 
                    _csService = (IUsmiClientService) plugin.context.getService(serviceref);

                if (waitForAvailable) {
                    for (int i=0;i<10 && _csService == null; i++) {
                        try{
                            _mutexUsmiClientService.wait(_waitTime);
                        }
                        catch(InterruptedException ioe){
                            logger.log(Level.SEVERE,"Interrupt Exception waiting on USMI Client service: ",ioe);
                        }
                    }
                }
            }
        }
  
        return _csService;
    }

    /**
     * Same lookup-then-wait sequence, for the ICTS service and _mutexUsmiCTSService.
     */
    public static ICTS getCTSService(boolean waitForAvailable)
    {
        synchronized(_mutexUsmiCTSService) {
            if (_ctsService == null && plugin.context != null) {
                ServiceReference serviceref = plugin.context.getServiceReference(ICTS.class.getName());
                if (serviceref != null) 
                    _ctsService = (ICTS) plugin.context.getService(serviceref);

                if (waitForAvailable) {
                    for (int i=0;i<10 && _ctsService == null; i++) {
                        try{
                            _mutexUsmiCTSService.wait(_waitTime);
                        }
                        catch(InterruptedException ioe){
                            logger.log(Level.SEVERE,"Interrupt Exception waiting on USMI CTS service: ",ioe);
                        }
                    }
                }
            }
        }        
        return _ctsService;
    }

    /**
     * Same lookup-then-wait sequence, for the IDiscoveryService and _mutexUsmiDiscService.
     */
    public static IDiscoveryService getUSMiDiscoveryService(boolean waitForAvailable) {
        synchronized(_mutexUsmiDiscService) {
            if (_usmiDiscService == null && plugin.context != null) {
                ServiceReference serviceref = plugin.context.getServiceReference(IDiscoveryService.class.getName());
                if (serviceref != null) 
                    _usmiDiscService = (IDiscoveryService) plugin.context.getService(serviceref);

                if (waitForAvailable) {
                    for (int i=0;i<10 && _usmiDiscService == null; i++) {
                        try{
                            _mutexUsmiDiscService.wait(_waitTime);
                        }
                        catch(InterruptedException ioe){
                            logger.log(Level.SEVERE,"Interrupt Exception waiting on USMI CTS service: ",ioe);
                        }
                    }
                }
            }
        }
        return _usmiDiscService;        
    }    
    
    /**
     * The waitForAvailable flag is not consulted; the shared listener is returned directly, and
     * after stop it is null.
     */
    public static DeviceDiscoverySAPListener getDeviceDiscoverySAPListener(boolean waitForAvailable) {
        return _DeviceDiscoverySAPListener;
    }
    
    /**
     * The waitForAvailable flag is ignored here as well; the shared handler is returned, and it is
     * null after stop.
     */
    public static DeviceDiscoveryQueryHandler getDeviceDiscoveryQueryHandlerListener(boolean waitForAvailable) {
        return _DeviceDiscoveryQueryHandlerListener;                
    }
}
