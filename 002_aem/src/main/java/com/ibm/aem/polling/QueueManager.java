/*
 * Schedules repeated power polling of managed resources, keyed by MOID, on one shared timer queue.
 * MOIDs that arrive before polling starts are parked in a pending list. startPolling sets the
 * start flag under that list's lock and enqueues every parked MOID with no delay. run() registers
 * the object with the database service, after which its callbacks enqueue on additions and on
 * polling or metering changes, cancel on removal or deactivation, and pass altitude changes to the
 * server service. All state is static and shared across instances: the element map is guarded by
 * its own monitor, and the start flag is guarded by the pending list's monitor.
 */
package com.ibm.aem.polling;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.queue.QueueTimer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceCapabilities.SupportLevel;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ResourceData.PropertyType;
import com.ibm.aem.common.resource.ResourceListUpdateI;
import com.ibm.aem.polling.comm.CommProviderBMC;
import com.ibm.aem.polling.comm.CommProviderHypervisorHMC;
import com.ibm.aem.polling.comm.CommProviderMM;
import com.ibm.aem.polling.comm.CommProviderPower6;
import com.ibm.aem.polling.comm.CommProviderRSA;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueBatch;
import com.tivoli.twg.libs.TWGOpSysEvent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft\n\n\n")
public class QueueManager extends Thread implements ResourceListUpdateI, ResourceChangeI
{
	// a standardize AEM ThreadGroup that does not ignore uncaught exceptions.
	private static ThreadGroup _aemThreadGroup = null;
	
	/**
	 * Returns the group that the static block below builds during class initialization.
	 */
	public static ThreadGroup getAEMThreadGroup()
	{
		return _aemThreadGroup;
	}
		
	/**
	 * Holds at most one live element per MOID; enqueue reuses an existing entry instead of
	 * creating a second, and dequeue removes it, so compound get/put steps run under this map's
	 * monitor.
	 */
	private static Hashtable <Long, PollingQueueElement> _queueElementMap = new Hashtable <Long, PollingQueueElement> ();

	/**
	 * Integer.getInteger falls back to 50 when the system property is absent or not a valid
	 * integer.
	 */
	private static int _maxThreads = Integer.getInteger("com.ibm.aem.polling.QueueManager.maxThreads", 50);
	/**
	 * Single timer shared by all resources; elements are scheduled with a delay in milliseconds
	 * through enqueue and withdrawn through remove.
	 */
	private static QueueTimer _queueTimer = new QueueTimer(new QueueBatch("AEMPollingQueue", _maxThreads, true, 3600000), false);

	/**
	 * Its monitor also guards _pollingStarted, so the flag check and the list add or drain can't
	 * interleave.
	 */
	private static final List<Long> _pendingResources = new ArrayList<Long>();
	/**
	 * Set from false to true only by startPolling; nothing in this class resets it.
	 */
	private static boolean _pollingStarted = false;
	
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling.queue");
	
	private static final String CLASSNAME = "com.ibm.aem.polling.QueueManager";
	
	/**
	 * takes a Long (MOID) and creates a hex string prefixed with 0x.
	 * @param data MOID
	 * @return 0x-prefixed Hex format of MOID
	 */	
	public static String toHex(Long data)
	{
		// For example, 255 gives "0xff"; data must be non-null because longValue is called on it.
		return "0x"+Long.toHexString(data.longValue());
	}
	
	/**
	 * When true, a stored interval of exactly 59 is replaced by SecondsForPollingInterval seconds
	 * in enqueuePollRequestForNode.
	 */
	private static boolean UseSecondsInsteadOfMinutes = Boolean.parseBoolean(System.getProperty("com.ibm.aem.UseSecondsInsteadOfMinutes", "false"));
    private static int SecondsForPollingInterval = Integer.parseInt(System.getProperty("com.ibm.aem.SecondsForPollingInterval", "10"));
	
	static
	{
	    // Threads created in this group report uncaught throwables through the override below.
	    _aemThreadGroup = new ThreadGroup("AEMThreadGroup")
	    {
	        @Override
	        public void uncaughtException(Thread thrd, Throwable excpt)
	        {
	        	// ThreadDeath goes to the default ThreadGroup handling, which does not print it.
	        	if (excpt instanceof ThreadDeath)
	        	{
	        		super.uncaughtException(thrd, excpt);
	        	}
	        	else
	        	{
	        		// Any other throwable is logged with the group and thread names before the
	        		// VM-error check.
	        		TWGOpSysEvent.logUnhandledException(getName(), thrd, excpt);
	        		
	        		// if this is a Java Virtual Machine error (e.g. OutOfMemoryError), then exit.
	                if (excpt instanceof VirtualMachineError)
	                    System.exit(-1);
	        	}
	        }
	    };
	}
				
	/**
	 * Removes, cancels and unschedules under the map lock, so a concurrent enqueue can't re-create
	 * the entry between these steps; an unknown MOID does nothing.
	 */
	public static void dequeuePollRequestForNode(Long moid)
	{
    	final String METHOD = "dequeuePollRequestForNode";
    	_logger.entering(CLASSNAME, "dequeuePollRequestForNode", Long.toString(moid.longValue()));
    	
    	synchronized (_queueElementMap)
    	{
    		// retrieve the queue element and cancel it.
    		PollingQueueElement queueElement = _queueElementMap.remove(moid);
    		if (queueElement != null)
    		{
    			queueElement.cancel();
        		if (_logger.isLoggable(Level.FINEST))
        			_logger.log(Level.FINEST, "dequeuePollRequestForNode moid=" + Long.toString(moid.longValue()));
    			
    			_queueTimer.remove(queueElement);
    		}
    	}
    	
    	_logger.exiting(CLASSNAME, "dequeuePollRequestForNode");
	}
	
	/**
	 * enqueue poll request for specified moid
	 * @param moid resource identifier
	 * @param justDiscovered true indicates to schedule with no wait. 
	 * If not, waits for the resource's polling interval in minutes.
	 */
	public static void enqueuePollRequestForNode(long moid, boolean justDiscovered)
	{
    	final String METHOD = "enqueuePollRequestForNode";
    	
    	if (_logger.isLoggable(Level.FINER))
    		_logger.entering(CLASSNAME, METHOD, new Object[] {Long.valueOf(moid), Boolean.valueOf(justDiscovered)});
    	
    	// Because startPolling sets the flag and drains the list under this same lock, a MOID is
    	// either parked before the drain or sees the flag set, so none is lost. Java monitors are
    	// reentrant, so when startPolling's loop calls this method while holding the lock, it
    	// passes straight through.
    	synchronized (_pendingResources)
    	{
	    	if (false == pollingStarted())
	    	{
	    		// keep in pending queue until polling starts
	    		addPendingResource(moid);
	    		return;
	    	}
    	}

		// This check comes after the pending check, so a zero MOID parked before start is
		// resubmitted by startPolling and only rejected here.
		if (0L == moid)
		{
			_logger.warning("emr polling moid: 0. The queue element was cancelled before the enqueue call, likely due to polling being deactivated");
			_logger.exiting(CLASSNAME, "enqueuePollRequestForNode");
			return;
		}
    	
    	// Each gate below returns without scheduling: no DB service, a type that isn't start/stop
    	// metering capable, polling inactive, or external support level.
    	AemDBServiceI dbService = Activator.getAemDBService(true);
    	if (null == dbService)
    	{
    		if (_logger.isLoggable(Level.WARNING))
    			_logger.warning("could not get aem db service");
        	_logger.exiting(CLASSNAME, "enqueuePollRequestForNode");
    		return;
    	}
    	
    	final ResourceType resourceType = dbService.getResourceType(moid);

		if (false == EnergyManagedResource.isStartStopMeteringCapable(resourceType))
    	{
			if (_logger.isLoggable(Level.INFO))
				_logger.info("emr does not support polling moid: "+moid);
        	_logger.exiting(CLASSNAME, "enqueuePollRequestForNode");
    		return;
    	}
    	
    	Boolean pollingActive = dbService.isPollingActive(moid);
    	// A null answer from the service counts as inactive.
    	if (null == pollingActive || false == pollingActive.booleanValue())
    	{
			_logger.info("polling not active for moid: "+moid);
        	_logger.exiting(CLASSNAME, "enqueuePollRequestForNode");
    		return;
    	}
    	
    	SupportLevel supportLevel = dbService.getSupportLevel(moid);
    	if ( supportLevel != null) {
    		if (supportLevel.equals(SupportLevel.EXTERNAL_SUPPORT)) {
    			_logger.info("External support level for moid: "+moid);
            	_logger.exiting(CLASSNAME, "enqueuePollRequestForNode");
        		return;
    		}
    	}
    	
    	
    	// The interval is in minutes, and any value below 1, including 0 or a negative, becomes 5,
    	// which is 300000 ms.
    	int pollingInterval = dbService.getPollingInterval(moid);
    	if (pollingInterval < 1)
    	{
    		// use a default of five minutes.
    		pollingInterval = 5;
    		
			if (_logger.isLoggable(Level.INFO))
				_logger.info("polling interval invalid for moid: "+moid);
    	}
		// Holding the map lock makes the lookup-create-put atomic, so two concurrent callers for
		// one MOID share one element.
		synchronized(_queueElementMap)
		{
	    	PollingQueueElement queueElement = _queueElementMap.get(moid);
	    	final boolean newQueueElement;
	
	    	if (queueElement == null)
	    	{
	    		newQueueElement = true;
	    		
	    		if (_logger.isLoggable(Level.FINEST))
	    			_logger.log(Level.FINEST, "Adding moid: "+moid+" polling interval:"+pollingInterval+" justdiscovered:"+justDiscovered+" to polling queue");

	    		queueElement = new PollingQueueElement(moid, justDiscovered, resourceType);
	    		_queueElementMap.put(moid, queueElement);
	    	}
	    	else
	    	{
	    		newQueueElement = false;
	    	}
	
	    	// A fresh discovery polls right away with a delay of 0.
	    	if (justDiscovered)
	    	{
	    		pollingInterval = 0;
	    	}
	
	    	// An existing element with justDiscovered true is left as it is, so a repeated
	    	// discovery doesn't queue a second immediate poll. A call with justDiscovered false
	    	// re-enqueues with the full interval; for example, 15 minutes gives 15 * 60000 =
	    	// 900000 ms.
	    	if (newQueueElement || !justDiscovered)
	    	{
        		if (_logger.isLoggable(Level.FINEST))
        			_logger.log(Level.FINEST, "moid:"+moid+" will poll in "+pollingInterval+" minutes");
        		
        		long multiplier = 60000l; //minutes
        		// Only an exact 59 switches units; with the default of 10, the delay becomes 10 *
        		// 1000 = 10000 ms. A justDiscovered call already has 0 here and never switches.
        		if (UseSecondsInsteadOfMinutes && 59 == pollingInterval)
        		{
        		    multiplier = 1000l; //seconds
        		    pollingInterval = SecondsForPollingInterval;
        		    if (_logger.isLoggable(Level.FINEST))
                        _logger.log(Level.FINEST, "Change for sub-minute polling moid:"+moid+" will poll in "+pollingInterval+" seconds");
        		}
	    		_queueTimer.enqueue(queueElement, multiplier*pollingInterval, false);
	    	}
		} /*synchronized*/
    	_logger.exiting(CLASSNAME, "enqueuePollRequestForNode");
	}
	
	/**
	 * Only registers this object for list and change notifications and then returns, so the thread
	 * ends and all later scheduling is driven by the callbacks. If the service is missing, nothing
	 * is registered.
	 */
	@Override
	public void run()
	{
    	final String METHOD = "run";
    	
    	_logger.entering(CLASSNAME, METHOD);
    	
    	AemDBServiceI service = Activator.getAemDBService(true);
    	if (service == null)
    	{
    		if (_logger.isLoggable(Level.WARNING))
    			_logger.warning("null service");
        	_logger.exiting(CLASSNAME, METHOD);
    		return;
    	}
    	
    	service.addResourceListUpdateNotifier(this);
    	service.addResourceChangeNotifier(this, -1L);
    	
    	_logger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * Types that count as discovered-metering-capable must also have a base resource with
	 * capabilities that report power metering, or they are skipped. Other types go straight to
	 * enqueue, where its own type and state gates apply, and they are polled immediately.
	 */
	public void resourceAdded(long moid)
	{
        if (_logger.isLoggable(Level.FINEST))
            _logger.finest("resourceAdded moid:"+moid);
        
    	AemDBServiceI dbService = Activator.getAemDBService(true);
    	if (null == dbService)
    	{
    		if (_logger.isLoggable(Level.WARNING))
    			_logger.warning("could not get aem db service");
    		return;
    	}
    	
    	final ResourceType resourceType = dbService.getResourceType(moid);
    	
    	if (true == EnergyManagedResource.isDiscoveredMeteringCapable(resourceType))
    	{
        	EnergyManagedResource emr = dbService.getBaseResource(moid, resourceType);
        	if (null == emr)
        	{
        		if (_logger.isLoggable(Level.WARNING))
        			_logger.warning("could not get emr moid="+moid);
        		return;
        	}
	    	ResourceCapabilities resourceCapabilities = emr.getResourceCapabilities();
	    	if (null == resourceCapabilities)
	    	{
	    		if (_logger.isLoggable(Level.WARNING))
	    			_logger.warning("no capabilities for moid: "+moid);
	    		return;
	    	}
	    	if (false == resourceCapabilities.isPowerMeteringCapable())
	    	{
	    		if (_logger.isLoggable(Level.INFO))
	    			_logger.info("not power metering capable for moid: "+moid+" rc\n"+resourceCapabilities.toString());
	    		return;
	    	}
    	}

    	enqueuePollRequestForNode(moid, true);
	}

	/**
	 * Scheduling is cancelled before the disconnect attempts and outside the try block, so it
	 * still happens if a provider throws. The first four providers are tried in order while the
	 * result is -1. Exceptions are logged as warnings rather than propagated.
	 */
	public void resourceRemoved(long moid)
	{
        if (_logger.isLoggable(Level.FINEST))
            _logger.finest("resourceRemoved moid:"+moid);

    	dequeuePollRequestForNode(moid);
        try
        {
            int rc = CommProviderBMC.disconnectOnResourceRemoved(moid);
            if (-1 == rc)
                rc = CommProviderMM.disconnectOnResourceRemoved(moid);
            if (-1 == rc)
                rc = CommProviderPower6.disconnectOnResourceRemoved(moid);
            if (-1 == rc)
                rc = CommProviderRSA.disconnectOnResourceRemoved(moid);
            rc = CommProviderHypervisorHMC.disconnectOnResourceRemoved(moid);
        }
        catch (Exception e)
        {
            _logger.log(Level.WARNING, "Exception in disconnectOnResourceRemoved for :"+moid+" : Exception "+e);
        }
	}

	/**
	 * START_POLLING takes precedence, and when it is present the other properties in the same list
	 * are ignored. Otherwise only the first match is handled, in this order: polling active, then
	 * metering capable, then altitude. Losing metering capability does not dequeue here.
	 */
	public void resourceUpdated(EnergyManagedResource emr, List<PropertyType> changedPropTypes)
	{
		if (changedPropTypes.contains(PropertyType.START_POLLING))
		{
			startPolling();
		}
		else if (changedPropTypes.contains(PropertyType.LOCATION_ALTITUDE) ||
				 changedPropTypes.contains(PropertyType.EMR_POLLING_ACTIVE) || 
				 changedPropTypes.contains(PropertyType.METERING_CAPABLE))
		{		
			_logger.info("resourceUpdated moid="+emr.getMoid()+" type="+emr.getType());		
			if (changedPropTypes.contains(PropertyType.EMR_POLLING_ACTIVE))
			{
				if (emr.isPollingActive())
				{
					enqueuePollRequestForNode(emr.getMoid(), true);
				}
				else
				{
					dequeuePollRequestForNode(emr.getMoid());
				}
			}
			else if (changedPropTypes.contains(PropertyType.METERING_CAPABLE))
			{
		    	ResourceCapabilities resourceCapabilities = emr.getResourceCapabilities();
		    	if (null == resourceCapabilities)
		    	{
		    		_logger.warning("null resource capabilities moid: "+emr.getMoid());
		    		return;
		    	}
		    	if (true == resourceCapabilities.isPowerMeteringCapable())
		    	{
					_logger.info("resourceUpdated moid="+emr.getMoid()+" type="+emr.getType()+" true");		
					enqueuePollRequestForNode(emr.getMoid(), true);
		    	}
			}
			else if (changedPropTypes.contains(PropertyType.LOCATION_ALTITUDE))
			{
				try
				{
					// A server-service exception is logged with the hex MOID only when INFO is
					// enabled; any other exception is logged with its stack trace.
					Activator.getAemServerService(true).setAltitude(emr.getMoid(), emr.getLocation().getAltitude());
				}
				catch (AEMServerServiceException aemsse)
				{
					if(_logger.isLoggable(Level.INFO))
					{
						String msg = "Location update failed for resource identifier:" + toHex(Long.valueOf(emr.getMoid())) + "\n";
						msg = msg + aemsse.getMessage() + "\n";
						_logger.log(Level.INFO, msg);
					}
				}
				catch (Exception e)
				{
					_logger.log(Level.INFO, "Location update failed", e);
				}
			}
		} /*if changedPropTypes contains*/
	}
	
	/**
	 * Builds text diagnostics: the thread cap, the timer, map and pending counts, then each
	 * element, then the element class summary and the timer state.
	 */
	public static String dump()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("AEM Polling Queue\n");
		sb.append("Max number of queue threads: " + _maxThreads  +"\n");
		sb.append("Number of timer elements:    " + _queueTimer.getNumberOfNodes() + "\n");
		sb.append("Number of queue elements:    " + _queueElementMap.size() + "\n");
		sb.append("Number of pending elements:  " + _pendingResources.size() + "\n");
		for (PollingQueueElement qe : _queueElementMap.values())
		{
			sb.append(qe.toString()+"\n");
		}
		sb.append(PollingQueueElement.dump());
		sb.append(_queueTimer.toString());
		return sb.toString();
	}
	
	/**
	 * Writes one header row followed by one data row per mapped element.
	 */
	public static String dumpCSV()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(PollingQueueElement.toStringCSVHeader());
		for (PollingQueueElement qe : _queueElementMap.values())
		{
			sb.append(qe.toStringCSVData());
		}
		return sb.toString();
	}

	/**
	 * Returns just the header when the MOID has no element.
	 */
	public static String dumpCSVByMoid(long moid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(PollingQueueElement.toStringCSVHeader());
		PollingQueueElement qe = _queueElementMap.get(moid);
		if (null != qe)
		{
			sb.append(qe.toStringCSVData());
		}
		return sb.toString();
	}
	
	/**
	 * Reads under the pending-list lock, so it sees a flag set by startPolling on another thread.
	 */
	public static boolean pollingStarted()
	{
		synchronized (_pendingResources)
        {
			return _pollingStarted;
        }
	}
	
	/**
	 * Called from enqueue while that lock is already held; the nested synchronized block re-enters
	 * it.
	 */
	private static void addPendingResource(long moid)
	{
		synchronized (_pendingResources)
        {
			_pendingResources.add(Long.valueOf(moid));
        }

        if (_logger.isLoggable(Level.INFO))
        	_logger.log(Level.INFO, "Resource added to polling pending list " + moid);
	}
	
	/**
	 * The flag guard means only the first call drains the list. Each parked MOID is enqueued with
	 * a delay of 0, and because the flag is already true, none of those calls adds to the list
	 * during the loop. The list is cleared after the loop, while still inside the lock.
	 */
	public static void startPolling()
	{
    	final String METHOD = "startPolling";
    	_logger.entering(CLASSNAME, METHOD);
    	
    	// use pendingResources lock so that both start polling and adding pending resources
    	// can be synchronized. This prevents missing the moids added to pendingResoures as
    	// the loop is being performed
		synchronized (_pendingResources)
        {
			if (_pollingStarted)
				return;
			
			_pollingStarted = true;
			
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "AEM polling starting. Number of waiting resources = " + _pendingResources.size());
			
			for (Long moid : _pendingResources)
			{
				enqueuePollRequestForNode(moid, true);
			}
			
			_pendingResources.clear();
        }


    	_logger.exiting(CLASSNAME, METHOD);
	}
	
	/**
	 * Unregisters both listeners, using the same -1L argument that run passed; failures are logged
	 * at INFO. Elements that are already scheduled stay on the timer.
	 */
	public void shutdown()
	{
		try
		{
			AemDBServiceI dbService = Activator.getAemDBService(true);
			if (null != dbService)
			{
				dbService.removeResourceChangeNotifier(this, -1L);
				dbService.removeResourceListUpdateNotifier(this);
			}
		}
		catch (Exception e)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "Unable to remove change listeners as part of shutdown " + e);
		}
	}
}
