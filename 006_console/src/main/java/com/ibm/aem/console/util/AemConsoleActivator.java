package com.ibm.aem.console.util;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.license.AEMLicenseServiceI;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.persistence.IPersistenceService;

import java.util.logging.Level;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.webapplication.WebApplicationActivator;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Console class for DC plugin activator.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AemConsoleActivator 
extends 
WebApplicationActivator 
implements
ServiceTrackerCustomizer, 
IAemConsoleServices {
	protected BundleContext _context = null;
	/**
	 * Static handle set in the constructor so getServices() works from anywhere. With more than
	 * one instance, the last constructed wins.
	 */
	protected static AemConsoleActivator _aemConsolePlugin = null;		
	protected ServiceTracker _persistenceServiceTracker;
	protected ServiceTracker _aemDBServiceTracker;
	protected ServiceTracker _aemLicenseServiceTracker;
	protected ServiceTracker _aemPowerPolicyServiceTracker;
	protected ServiceTracker _aemServerServiceTracker;
	
	protected IPersistenceService _persistenceService = null;
	protected AemDBServiceI _aemDBService = null;
	protected AEMLicenseServiceI _aemLicenseService = null;
	protected AEMServerServiceI _aemServerService = null;
	
	/**
	 * Static because waiting threads in getPowerPolicyService and the tracker callbacks share
	 * these fields across all instances.
	 */
	private static IPowerPolicyService _aemPowerPolicyService = null;
	private static Object _mutexIPowerPolicyService = new Object();
	private static boolean policyServiceAvailable = false;
	/**
	 * One minute per wait. With up to 10 waits, a caller can block about 10 minutes in total
	 * before null is returned.
	 */
	private static long _waitTime = 1*(60*1000); // time to wait in milliseconds
	
	private static final String CLASSNAME = AemConsoleActivator.class.getName();
	
	/**
	 * Contruct DC plugin.
	 */
	public AemConsoleActivator() 
	{
		super();
		_aemConsolePlugin = this;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void start(BundleContext context) throws Exception
	{
		final String METHOD = "start";
		Log.logger.entering( CLASSNAME, METHOD );
		super.start(context);
		
		/* save the context */
		_context = context;			
		_waitTime = 1*(60*1000); // time to wait in milliseconds
		
		/*----------------------------------------------------------------*/
		/* create a new service tracker and save it in the persistence    */
		/*      service                                                   */
		/*----------------------------------------------------------------*/	
		_persistenceServiceTracker = new ServiceTracker(context, IPersistenceService.class.getName(), this);
		_persistenceServiceTracker.open();				

		/*----------------------------------------------------------------*/
		/* create a new service tracker and save it in the DC DB service  */
		/*----------------------------------------------------------------*/	
		_aemDBServiceTracker = new ServiceTracker(context, AemDBServiceI.class.getName(), this);
		_aemDBServiceTracker.open();
		
		/*----------------------------------------------------------------*/
		/* create a new service tracker and save it in the DC License     */
		/* service                                                        */
		/*----------------------------------------------------------------*/	
		_aemLicenseServiceTracker = new ServiceTracker(context, AEMLicenseServiceI.class.getName(), this);
		_aemLicenseServiceTracker.open();
		
		/*----------------------------------------------------------------*/
		/* create a new service tracker and save it in the DC Power       */
		/* Policy service                                                 */
		/*----------------------------------------------------------------*/
		_aemPowerPolicyServiceTracker = new ServiceTracker(context, IPowerPolicyService.class.getName(), this);	
		_aemPowerPolicyServiceTracker.open();
		
		/*----------------------------------------------------------------*/
		/* create a new service tracker and save it in the DC AEMServerService  */
		/*----------------------------------------------------------------*/	
		_aemServerServiceTracker = new ServiceTracker(context, AEMServerServiceI.class.getName(), this);
		_aemServerServiceTracker.open();
		
		Log.logger.exiting( CLASSNAME, METHOD );
	}

	/**
	 * {@inheritDoc}
	 */
	public void stop(BundleContext context) throws Exception
	{
		final String METHOD = "stop";
		Log.logger.entering( CLASSNAME, METHOD );
		
		_persistenceServiceTracker.close();
		_aemDBServiceTracker.close();
		_aemLicenseServiceTracker.close();	
		
		// Order matters: clear the wait time and availability flag before notifying. Woken threads
		// then see false and get null, and any later wait is skipped.
		_waitTime = 0;
		policyServiceAvailable = false;
		_aemPowerPolicyService = null;
		
		// Free worker threads waiting for the policy service to become ready.
		synchronized (_mutexIPowerPolicyService) 
		{
			_mutexIPowerPolicyService.notifyAll();
		}
		
		// Closed only after waiters are released, so no thread stays parked on the mutex after
		// shutdown.
		_aemPowerPolicyServiceTracker.close();
		
		_aemServerService = null;
		_aemServerServiceTracker.close();
		
		super.stop(context);
		Log.logger.exiting( CLASSNAME, METHOD );
	}

	/**
	 * {@inheritDoc}
	 */	
	public Object addingService(ServiceReference servRef) 
	{
		final String METHOD = "addingService";
		Log.logger.entering( CLASSNAME, METHOD );
		
		/* get the service */
		Object service = _context.getService(servRef);
		
		if (service instanceof IPersistenceService)
		{
			if(Log.logger.isLoggable(Level.FINER)){
				Log.logger.finer("Console plugin received service: " + IPersistenceService.class.getName());
			}			
			_persistenceService = (IPersistenceService)service;
		} /* AemDBServiceI */
		else if (service instanceof AemDBServiceI )
		{
			if(Log.logger.isLoggable(Level.FINER)){
				Log.logger.finer("Console plugin received service: " + AemDBServiceI.class.getName());
			}			
			_aemDBService = (AemDBServiceI)(service);
		} /* AEMLicenseServiceI */		
		else if (service instanceof AEMLicenseServiceI )
		{
			if(Log.logger.isLoggable(Level.FINER)){
				Log.logger.finer("Console plugin received service: " + AEMLicenseServiceI.class.getName());
			}			
			_aemLicenseService =  (AEMLicenseServiceI)(service);
		}		
		/* IPowerPolicyService */
		else if (service instanceof IPowerPolicyService )
		{
			if(Log.logger.isLoggable(Level.FINER)){
				Log.logger.finer("Console plugin received service: " + IPowerPolicyService.class.getName());
			}
			
			_aemPowerPolicyService = (IPowerPolicyService)service;
			// The flag is set before notifyAll so woken waiters see it true on their next loop
			// check.
			policyServiceAvailable = true;
			
			// Any threads that are waiting for us to process an event now can proceed.
			synchronized (_mutexIPowerPolicyService) 
			{
				_mutexIPowerPolicyService.notifyAll();
			}			
		}else if (service instanceof  AEMServerServiceI)
		{
			
			if(Log.logger.isLoggable(Level.FINER)){
				Log.logger.finer("Console plugin received service: " + AEMServerServiceI.class.getName());
			}
			_aemServerService = (AEMServerServiceI)service;
		}
				
		
		Log.logger.exiting( CLASSNAME, METHOD );	
		/* return the service so the tracker tracks it */
		return service;
	}

	/**
	 * {@inheritDoc}
	 */	
	public void modifiedService(ServiceReference reference, Object service) 
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void removedService(ServiceReference reference, Object service) 
	{	
		if (service instanceof AEMServerServiceI)
		{
			if(Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.fine("Removing service: " + AEMServerServiceI.class.getName());
			}			
			// Only the server service is cleared on removal; the other cached references stay as
			// they were.
			_aemServerService = null;
		}
		
		// Let the OSGi services framework know that we are done using this object.
		_context.ungetService( reference );
	}

	/**
	 * {@inheritDoc}
	 */	
	public IPersistenceService getPersistenceService()
	{
		return _persistenceService;
	}	
	
	/**
	 * {@inheritDoc}
	 */		
	public AemDBServiceI getAemDBService()
	{
		return _aemDBService;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public AEMLicenseServiceI getAemLicenseService()
	{
		return _aemLicenseService;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IPowerPolicyService getPowerPolicyService(boolean waitForAvailable)
	{
		// With true, polls up to 10 times, each waiting at most _waitTime. A notify from
		// addingService or stop ends a wait early, and the loop re-checks the flag.
		if (waitForAvailable == true)
		{
			int i = 0;
			while ((i < 10) && (policyServiceAvailable == false))
			{
				synchronized (_mutexIPowerPolicyService) 
				{
					try 
					{
						long waitTime = _waitTime;
						if (waitTime > 0)
						{
							_mutexIPowerPolicyService.wait(waitTime);
						}
					} 
					catch (InterruptedException ioe) 
					{
						// An interrupt is logged and counted as one attempt; the loop continues
						// rather than ending early.
						Log.logger.log(Level.SEVERE, "Interrupt Exception waiting on service: ",ioe);
					}
				}
				i++;
			}				
		}
		
		if (policyServiceAvailable)
		{
			return _aemPowerPolicyService;
		}else{
			return null;
		}
	}
	
	public AEMServerServiceI getAemServerService()
	{
		return _aemServerService;
	}
	
	/**
	 * Gets an instance of the DC plug-in.
	 * 
	 * @return DC plug-in
	 */
	static public IAemConsoleServices getServices()
	{
		// Returns null before the activator has been constructed. Callers then fail on the next
		// dereference.
		return _aemConsolePlugin;
	}
	
	/**
	 * Setup the bundle context.
	 * @param context the bundle context
	 */
	public void setContext(BundleContext context)
	{
		// Replaces the context that start() set; service lookups in addingService use whichever
		// was set last.
		_context = context;
	}

}
