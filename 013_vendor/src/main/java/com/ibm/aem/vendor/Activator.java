package com.ibm.aem.vendor;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.vendor.powerxpert.event.PXREventListener;
import com.ibm.usmi.services.events.IEventRouterService;
import com.ibm.usmi.services.manageableelement.IManageableElementService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Bundle activator that tracks the AEM DB, event router and manageable element services and
 * exposes them through static getters that can block until each one arrives.
 */
public class Activator extends Plugin implements ServiceTrackerCustomizer {


	/**
	 * Set by the constructor and cleared at the start of stop(), so getDefault() returns null once
	 * the bundle is stopping.
	 */
	private static Activator _plugin;
	private BundleContext _context = null;

	private static AemDBServiceI _aemDBService = null;
	private ServiceTracker _aemDBTracker = null;
	/**
	 * Waiters in getAemDBService(true) block on this monitor, and addingService notifies it when
	 * the service shows up.
	 */
	private static Object _aemDBMutex = new Object();


	private static IEventRouterService _eventRouterService = null;
	private ServiceTracker _eventRouterTracker = null;
	private static Object _eventRouterMutex = new Object();
	
	private static IManageableElementService _meService = null;
	private ServiceTracker _meTracker = null;
	private static Object _meMutex = new Object();
	
	
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.vendor");
	private static final String CLASSNAME = Activator.class.getName();

	 


	
	public Activator() {
		super();
		_plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		String method = "start";
		_logger.entering(CLASSNAME, method);

		super.start(context);

		_context = context;

		/* Keep a tracker for the AEM DB Service */ 
		_aemDBTracker = new ServiceTracker(_context, AemDBServiceI.class.getName(), this);
		// Opening a tracker calls addingService for every matching service already registered, so
		// a static field can be filled before open() returns.
		_aemDBTracker.open();
		
		/* Keep a tracker for the EventRouter Service */ 
		_eventRouterTracker = new ServiceTracker(_context, IEventRouterService.class.getName(), this);
		_eventRouterTracker.open();	

		/* Keep a tracker for the ManageableElement Service */ 
		_meTracker = new ServiceTracker(_context, IManageableElementService.class.getName(), this);
		// All trackers are opened before InitializeThread starts, so that thread's wait can be
		// woken by addingService.
		_meTracker.open();	
		
		(new InitializeThread()).start();

		_logger.exiting(CLASSNAME, method);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		String method = "stop";
		_logger.entering(CLASSNAME, method);

		/* Now unset the plugin */
		_plugin=null;
		
		// This passes wait=false, so stop() does not block if the event router
		// service is not present.
		IEventRouterService eventRouter = getEventRouterService(false);
		if (eventRouter != null) {
			eventRouter.removeListener(PXREventListener.getInstance());
		}
		

		/*Close the AEM DB Service tracker */ 
		_aemDBTracker.close();
		_aemDBService = null;

		/*Close the EventRouter Service tracker */ 
		_eventRouterTracker.close();
		_eventRouterService = null;

		/*Close the ManageableElement Service tracker */ 
		_meTracker.close();
		_meService = null;
	

		super.stop(context);

		_logger.exiting(CLASSNAME, method);
	}

	/* (non-Javadoc)
	 * @see org.osgi.util.tracker.ServiceTrackerCustomizer#addingService(org.osgi.framework.ServiceReference)
	 */
	public Object addingService(ServiceReference reference) {
		String method = "addingService";
		_logger.entering(CLASSNAME, method);

		// Every tracker shares this customizer, so the service type decides which static field is
		// filled. Returning null tells the tracker not to track the reference.
		Object service = _context.getService(reference);
		if (service instanceof AemDBServiceI) {
			_logger.log(Level.FINE, "Adding service: " + AemDBServiceI.class.getName());
			_aemDBService = (AemDBServiceI)service;
			
			// notify() wakes one blocked getter. Any other waiters only see the new value after
			// their one-minute timeout ends and they check the field again.
			synchronized (_aemDBMutex) {
				_aemDBMutex.notify();
			}
			_logger.exiting(CLASSNAME, method);
			return _aemDBService;
		}
		else if (service instanceof IEventRouterService) {
			_logger.log(Level.FINE, "Adding service: " + IEventRouterService.class.getName());
			_eventRouterService = (IEventRouterService)service;
			synchronized (_eventRouterMutex) {
				_eventRouterMutex.notify();
			}
			_logger.exiting(CLASSNAME, method);
			return _eventRouterService;
		}
		else if (service instanceof IManageableElementService) {
			_logger.log(Level.FINE, "Adding service: " + IManageableElementService.class.getName());
			_meService = (IManageableElementService)service;
			synchronized (_meMutex) {
				_meMutex.notify();
			}
			_logger.exiting(CLASSNAME, method);
			return _meService;
		}
		else {
			// The service has already been obtained with getService here. removedService is only
			// called for tracked services, so nothing ungets this one.
			_logger.log(Level.FINE, "Returning null, service " + service.getClass().toString() + " not available");
			_logger.exiting(CLASSNAME, method);
			return null;	
		}
	}

	/* (non-Javadoc)
	 * @see org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org.osgi.framework.ServiceReference, java.lang.Object)
	 */
	public void modifiedService(ServiceReference reference, Object service) {
	}

	/* (non-Javadoc)
	 * @see org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.osgi.framework.ServiceReference, java.lang.Object)
	 */
	public void removedService(ServiceReference reference, Object service) {
		String method = "removedService";
		_logger.entering(CLASSNAME, method);

		// Only the DB service field is cleared on removal. The event router and manageable element
		// fields keep their last value until stop().
		if (service instanceof AemDBServiceI) {
			_logger.log(Level.FINE, "Removing service: " + AemDBServiceI.class.getName());
			_aemDBService = null;
			
		}
		// This balances the getService call in addingService for the tracked reference.
		_context.ungetService(reference);

		_logger.exiting(CLASSNAME, method);
	}

	/**
	 * Get the AEMDBService
	 * @param wait wait for the service to be loaded (up to 10 minutes)
	 * @return AemDBServiceI representing the DBService interface
	 */
	public static AemDBServiceI getAemDBService(boolean wait) 
	{
		//If the caller wants to wait until the AEM DB Service interface is ready 
		if (wait) 
		{
			//Wait for up to 10 minutes
			int numLoops = 0;
			// Ten waits of 60000 ms each give at most ten minutes. An interrupt is swallowed and
			// still uses up one of the ten tries. Returns null if the service is still missing.
			while ((numLoops < 10) && (_aemDBService==null)) 
			{
				synchronized (_aemDBMutex) {
					try 
					{
						_aemDBMutex.wait(60000); //Block for 1 minute
					} 
					catch (InterruptedException e) {}
					
					++numLoops;
				}
			}
		}

		// With wait=false this returns at once, possibly null.
		return(_aemDBService);		
	}


	/**
	 * Same ten-by-one-minute wait rule as getAemDBService, using the event router monitor.
	 */
	public static IEventRouterService getEventRouterService(boolean wait) 
	{
		//If the caller wants to wait until the Event Router Service interface is ready 
		if (wait) 
		{
			//Wait for up to 10 minutes
			int numLoops = 0;
			while ((numLoops < 10) && (_eventRouterService ==null)) 
			{
				synchronized (_eventRouterMutex) {
					try 
					{
						_eventRouterMutex.wait(60000); //Block for 1 minute
					} 
					catch (InterruptedException e) {}
					
					++numLoops;
				}
			}
		}

		return(_eventRouterService);		
	}
	
	/**
	 * Same ten-by-one-minute wait rule as getAemDBService, using the manageable element monitor.
	 */
	public static IManageableElementService getManageableElementService(boolean wait) 
	{
		//If the caller wants to wait until the ManageableElement Service interface is ready 
		if (wait) 
		{
			//Wait for up to 10 minutes
			int numLoops = 0;
			while ((numLoops < 10) && (_meService ==null)) 
			{
				synchronized (_meMutex) {
					try 
					{
						_meMutex.wait(60000); //Block for 1 minute
					} 
					catch (InterruptedException e) {}
					
					++numLoops;
				}
			}
		}

		return(_meService);		
	}



	/**
	 * Get the default instance for this plugin.
	 *
	 * @return Activator
	 */
	public static Activator getDefault()
	{
		return _plugin;
	}

	/**
	 * Thread that registers the PXR event listener once the
	 * event router service is available.
	 */
	private class InitializeThread extends Thread {
		/**
		 * Constructor
		 */
		public InitializeThread() {
			super("com.ibm.aem.vendor.Activator.InitializeThread");
		}

		/**
		 * Runs off the start() thread so bundle start is not held up while the event router may be
		 * missing for up to ten minutes.
		 */
		public void run() {
			/* Now that the EventRouterService is available, start listening to PXR events */
			getEventRouterService(true).addListener(PXREventListener.getInstance());
		}
	}


}
