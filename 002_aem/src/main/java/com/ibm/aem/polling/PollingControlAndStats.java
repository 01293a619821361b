package com.ibm.aem.polling;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.polling.handler.HandlerFactory;
import com.ibm.aem.polling.handler.HandlerI;
import com.ibm.aem.polling.handler.JustDiscoveryHandlerI;
import com.ibm.aem.polling.handler.PushHandlerI;
import com.ibm.aem.polling.util.Util;
import com.ibm.aem.server.cli.util.OutputFormatter;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

@Copyright
/**
 * PollingControlAndStats lets you maintain data about a specific poller -- both persistent data
 * between polls, accessible locks, and current-poll state.
 */
public class PollingControlAndStats implements Cloneable {

	// logging support
	private static final String CLASSNAME = "com.ibm.aem.polling.PollingControlAndStats"; //$NON-NLS-1$
	private static final Logger _logger = Logger.getLogger( CLASSNAME );

	/**
	 * all persistent poll control and stats based on moid -- needs to be synchronized before use
	 */
	private static final Hashtable<Long, PollingControlAndStats> _perMoidPollingEntries = new Hashtable<Long, PollingControlAndStats>();

	/**
	 * The system property sets how many getResourceData calls may run at once across all pollers,
	 * with a default of 5. It is read once, when the class loads.
	 */
	private static int _maxEMRRequests = Integer.getInteger(
			"com.ibm.aem.polling.PollingQueueElement.maxEMRRequests", 5 ); //$NON-NLS-1$

	/**
	 * A fair semaphore hands out permits in arrival order, so no waiting poller is starved.
	 */
	private static Semaphore _EMRRequest = new Semaphore(_maxEMRRequests, true);

	private final long _moid;
	private boolean _justDiscovered = false;

	private final EnergyManagedResource.ResourceType _type;

  /**
   * whether this moid is currently being polled
   */
	private boolean _inProgress = false;
	private boolean _successful = true;

	/**
	 * These static setResource counters are shared by all entries, unlike the per-entry
	 * getResource counters below.
	 */
	private static long _totalWaitTimeSetResourceMillis = 0;
	private static long _totalWaitCountSetResource = 0;

	private long _totalWaitTimeGetResourceMillis = 0;
	private long _totalWaitCountGetResource = 0;
	private long _totalPolls = 0;
	private long _totalPollTimeMillis = 0;

  private long _totalPushes = 0;
  private long _totalPushTimeMillis = 0;

	private long _totalPollAttempts = 0;
	private long _totalPollAttemptsTimeMillis = 0;

	/**
	 * internal-use subclass to hold info about current-poll state
	 */
	private class SinglePollStats {
		private long _getResMillis = 0;
		private long _pollMillis = 0;
		private long _pushMillis = 0;
		private long _overallMillis = 0;
		private long _waitForPrevPollsMillis = 0;
		/**
		 * set time to get MEP, meaning after another waiting thread got the MEP
		 * 
		 * @param newval - ms spent getting MEP
		 */
		public void getResMillis(long newval) {
			_getResMillis = newval;
		}
		/**
		 * set time to poll
		 * 
		 * @param newval - ms spent polling
		 */
		public void pollMillis(long newval) {
			_pollMillis = newval;
		}
    /**
     * set time to push
     * 
     * @param newval - ms spent pushing
     */
    public void pushMillis(long newval) {
      _pushMillis = newval;
    }

    /**
		 * set overall time for poll operation
		 * 
		 * @param newval - overall ms spent polling and pushing
		 */
		public void overallMillis(long newval) {
			_overallMillis = newval;
		}
		/**
		 * set time to wait to start poll, meaning waiting on other thread working on same moid
		 * 
		 * @param newval - ms spent waiting on other thread working on same moid
		 */
		public void waitForPrevPollsMillis(long newval) {
			_waitForPrevPollsMillis = newval;
		}
		/**
		 * Human-readable representation
		 * 
		 * @return human-readable representation of current poll stats
		 */
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer( 100 );
			sb.append( "WaitToStart: " ); //$NON-NLS-1$
			sb.append( Long.toString( _waitForPrevPollsMillis ) );
			sb.append( "ms, GetRes: " ); //$NON-NLS-1$
			sb.append( Long.toString( _getResMillis ) );
			sb.append( "ms, Poll: " ); //$NON-NLS-1$
			sb.append( Long.toString( _pollMillis ) );
      sb.append( "ms, Push: " ); //$NON-NLS-1$
      sb.append( Long.toString( _pushMillis ) );
      sb.append( "ms, Overall: " ); //$NON-NLS-1$
			sb.append( Long.toString( _overallMillis ) );
			sb.append( "ms\n" ); //$NON-NLS-1$
			return sb.toString();
		}
	}

	private SinglePollStats _currentPollStats = null;

	private String _lastMsg = null;

	/**
	 * constructor
	 * 
	 * @param moid - moid to associate with this entry
	 * @param justDiscovered - whether recently discovered
	 * @param type - ResourceType of EMR associated with moid
	 */
	protected PollingControlAndStats( long moid, boolean justDiscovered, EnergyManagedResource.ResourceType type ) {
		_moid = moid;
		_justDiscovered = justDiscovered;
		_type = type;
	}

	/**
	 * Acquire the static semaphore that controls how many threads may getResource() at the same time.
	 * 
	 * @throws InterruptedException - preventing this thread from getting the request semaphore
	 */
	public static void acquireEMRRequestSem() throws InterruptedException {
		_EMRRequest.acquire();
	}
	/**
	 * Release the static semaphore, letting in more threads that may getResource() at the same time.
	 */
	public static void releaseEMRRequestSem() {
		_EMRRequest.release();
	}
	/**
	 * simple accessor method to get mapping of Long MOIDs to persistent-poll entries
	 * 
	 * @return entire poll entry list
	 */
	protected static Hashtable<Long, PollingControlAndStats> getPerMoidPollingEntriesList() {
		return _perMoidPollingEntries;
	}
	/**
	 * Internal use only
	 * 
	 * @param moid - moid to associate with this entry
	 * @param justDiscovered - whether just discovered (update this)
	 * @param type - ResourceType of EMR associated with moid
	 * @param keepThisPollStats - whether to keep last full poll stats for this poller (certain statuses only)
	 * @return the inflated PollingControlAndStats entry for this moid as stored internally
	 * 
	 * <p>If entry doesn't currently exist for this moid, it will be created</p>
	 * <p>In all cases, justDiscovered is updated in the persistent polling object
	 */
	protected static PollingControlAndStats getEntryCreateIfNeeded( Long moid, boolean justDiscovered,
			EnergyManagedResource.ResourceType type, boolean keepThisPollStats ) {

		Hashtable<Long, PollingControlAndStats> perMoidPollingEntries = getPerMoidPollingEntriesList();
		if ( _logger.isLoggable( java.util.logging.Level.FINEST ) ) {
		  _logger.finest("getEntryCreateIfNeeded, current persistent polling stats list:\n" + perMoidPollingEntries ); //$NON-NLS-1$
		}

		PollingControlAndStats entry = perMoidPollingEntries.get( moid );
		if ( null == entry ) {
			// Double-checked creation. The first get is unlocked, and the second one under the map
			// lock makes sure that two threads racing on a new moid end up sharing a single entry.
			synchronized (perMoidPollingEntries) {
				// may have it by now
				entry = perMoidPollingEntries.get( moid );
				if ( entry == null ) {
					// definitely don't have it -- so create it
    			// using values passed in
					entry = new PollingControlAndStats( moid, justDiscovered, type );
					perMoidPollingEntries.put( moid, entry );
					if (_logger.isLoggable( java.util.logging.Level.FINE )) {
						_logger.log( java.util.logging.Level.FINE, "getEntryCreateIfNeeded -- first time getting entry for moid " + moid //$NON-NLS-1$
								+ ", so creating it -- justDiscovered=" + (justDiscovered ? "true" : "false") + //$NON-NLS-1$ //$NON-NLS-2$
								", polling moid table now has" + perMoidPollingEntries.size() + " entries."); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
		// Both the new and the existing entry get justDiscovered overwritten. keepThisPollStats
		// either keeps the current SinglePollStats or clears it to null.
		if ( null != entry ) {
			// entry exists.  Just update fields
			entry._justDiscovered = justDiscovered;
		  if ( keepThisPollStats ) {
		    if ( entry._currentPollStats == null ) {
		      // SinglePollStats is an inner class, so it must be created through the owning entry.
		      entry._currentPollStats = entry. new SinglePollStats();
		    }
		  } else {
		    entry._currentPollStats = null;
		  }
		}

		return entry;
	}
	/**
	 * get entry with no locking
	 * 
	 * @param moid - moid to get
	 * @return entry of moid being retrieved (without synchronization), or null if not available
	 */
	public static PollingControlAndStats getEntry( Long moid ) {
		return getPerMoidPollingEntriesList().get( moid );
	}
	/**
	 * delete entry with no locking
	 * 
	 * @param moid - moid to delete
	 * @return entry of moid being deleted (without synchronization), or null if not available
	 */
	public static PollingControlAndStats deleteEntry( Long moid ) {
		// The get and the remove are not one atomic step on the map. The returned entry is
		// whatever get saw.
		PollingControlAndStats entry = getPerMoidPollingEntriesList().get( moid );
		if ( null != entry ) {
			getPerMoidPollingEntriesList().remove( moid );
			if (_logger.isLoggable( java.util.logging.Level.FINE )) {
				_logger.log( java.util.logging.Level.FINE, "getEntryCreateIfNeeded -- deleted entry for moid " + moid ); //$NON-NLS-1$
			}
		}
		return entry;
	}
  /**
   * @return moid of this entry, cannot be null or updated
   */
	public long getMoid() {
		return _moid;
	}
  /**
   * @return ResourceType of this entry, cannot be updated
   */
	public EnergyManagedResource.ResourceType getType() {
		return _type;
	}

  /**
   * @return entry is brand-new, and therefore should be handled differently
   */
	public boolean justDiscovered() {
		return _justDiscovered;
	}

	/**
	 * @return whether this moid is currently being polled
	 */
	public boolean inProgress() {
		return _inProgress;
	}
	/**
	 * @param newval - whether this moid is currently being polled
	 */
	private void setInProgress( boolean newval ) {
		_inProgress = newval;
	}

  /**
   * @return count of # of getResources() times total (waits on EMR stored in AEM's RepositoryResource)
   */
	public long getTotalWaitCountGetResource() {
		return _totalWaitCountGetResource;
	}
	/**
	 * @return total time waiting to get EMR for this moid.  This is a wait on the EMR stored in AEM's RepositoryResource.
	 */
	public long getTotalWaitTimeGetResourceMillis() {
		return _totalWaitTimeGetResourceMillis;
	}
	/**
	 * add an instance of one wait getResource time
	 * 
	 * @param toAdd - time to add to the getResource wait time
	 */
	private void addAWaitTimeGetResourceMillis(long toAdd) {
		_totalWaitTimeGetResourceMillis += toAdd;
		_totalWaitCountGetResource += 1;
	}

	/**
	 * @return the total setResource wait count (total times)
	 */
	public static long getTotalWaitCountSetResource() {
		return _totalWaitCountSetResource;
	}
	/**
	 * @return the total setResource wait time
	 */
	public static long getTotalWaitTimeSetResourceMillis() {
		return _totalWaitTimeSetResourceMillis;
	}
	/**
	 * add an instance of one wait setResource time
	 * 
	 * @param toAdd - time to add to the instrumented setResource wait time
	 */
	public static void addAWaitTimeSetResourceMillis(long toAdd) {
		_totalWaitTimeSetResourceMillis += toAdd;
		_totalWaitCountSetResource += 1;
	}

  /**
   * @return the total successful polls for this entry
   */
	public long getTotalPolls() {
		return _totalPolls;
	}
	/**
	 * @return the total time (ms) spent on successful polls
	 */
	public long getTotalPollTimeMillis() {
		return _totalPollTimeMillis;
	}

	/**
	 * add an instance of one poll time
	 * 
	 * @param toAdd - time to add to the poll time
	 */
	private void addAPollTimeMillis(long toAdd) {
		_totalPollTimeMillis += toAdd;
		_totalPolls += 1;
	}

  /**
   * @return the total poll attempts for this entry
   */
	public long getTotalPollAttempts() {
		return _totalPollAttempts;
	}
	/**
	 * @return the total time (ms) spent on poll attempts
	 */
	public long getTotalPollAttemptsTimeMillis() {
		return _totalPollAttemptsTimeMillis;
	}

	/**
	 * add an instance of one poll attempt time
	 * 
	 * @param toAdd - time to add to the poll attempt time
	 */
	private void addAPollAttemptTimeMillis(long toAdd) {
		_totalPollAttempts += 1;
		_totalPollAttemptsTimeMillis += toAdd;
	}
	   /**
   * @return the total # of pushes
   */
  public long getTotalPushes() {
    return _totalPushes;
  }
  /**
   * @return the total time spent pushing
   */
  public long getTotalPushTimeMillis() {
    return _totalPushTimeMillis;
  }

  /**
   * add an instance of one push time
   * 
   * @param toAdd - time to add to the push time
   */
  private void addAPushTimeMillis(long toAdd) {
    _totalPushTimeMillis += toAdd;
    _totalPushes += 1;
  }

 /**
	 * @return the last error message (exception text, etc)
	 */
	public String getLastMessage() {
		return _lastMsg;
	}
	/**
	 * @param msg - error message to associate with poll entry
	 */
	private void setLastMessage( String msg ) {
		_lastMsg = msg;
	}

	/**
	 * @return whether last poll was successful
	 */
	public boolean successful() {
		return _successful;
	}
	/**
	 * @param newval - whether last poll was successful
	 */
	private void setSuccessful( boolean newval ) {
		_successful = newval;
	}

  /**
   * allow calls to reference the correct poll handler
   * 
   * @param moid - moid for which to get a poller
   * @param emr - EnergyManagedResource
   * @param dbService - AEM database API
   * @return the correct polling Handler for this moid
   */
	protected HandlerI getPollHandler( Long moid, EnergyManagedResource emr, AemDBServiceI dbService ) {
		return HandlerFactory.getHandlerInstance( moid, emr, dbService );
	}
  /**
   * allow calls to reference the correct push handler
   * 
   * @param moid - moid for which to get a pusher
   * @param emr - EnergyManagedResource
   * @param dbService - AEM database API
   * @return the correct push Handler for this moid
   */
	protected PushHandlerI getPushHandler( Long moid, EnergyManagedResource emr, AemDBServiceI dbService ) {
		return HandlerFactory.getPushHandlerInstance( moid, emr, dbService );
	}

	/**
	 * @return clone of this entry
	 */
	private PollingControlAndStats getClone() {
	  PollingControlAndStats copyToReturn = null;
	  try {
      // The class implements Cloneable, so the catch should not run. If it does, the live entry
      // itself is returned and the caller's changes would affect shared state.
      copyToReturn = (PollingControlAndStats) this.clone();
    } catch ( CloneNotSupportedException e ) {
      // should never occur -- no good recovery here
      FfdcLogger.log( e, PollingControlAndStats.class, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[] { this.getMoid() } );
      copyToReturn = this;
    }
    return copyToReturn;
	}
	/**
	 * create entry when it has to be returned but couldn't be gotten from AEM
	 * 
	 * @param moid - moid to use to create PCAS entry
	 * @param justDiscovered - whether just discovered
	 * @param type - ResourceType
	 * @param errMsg - error message explaining failure to create entry for this moid, if needed
	 * @return entry created for failed PCAS entry
	 * 
	 * <p>Also sets success status and error message needed to describe failure</p>
	 */
	private static PollingControlAndStats getNonListFailureEntry(
			Long moid, boolean justDiscovered, EnergyManagedResource.ResourceType type,
			String errMsg) {
		// This entry is never stored in the map. A null moid becomes -1 and a null type becomes
		// UNKNOWN, so the caller can still display it.
		PollingControlAndStats instToReturn =
				new PollingControlAndStats(
				    moid == null ? -1 : moid.longValue(), justDiscovered,
				    type == null ? EnergyManagedResource.ResourceType.UNKNOWN : type );
		instToReturn.setLastMessage( errMsg );
		instToReturn.setSuccessful( false );
		return instToReturn;
	}
	/**
	 * poll the desired node once and return stats on what occurred
	 * 
	 * @param moid - moid to poll
	 * @param justDiscovered - is it just discovered?
	 * @param type - resource type of EMR associated with moid
	 * @param dbService - AEM database API
	 * @param keepThisPollStats - whether to keep last full poll stats for this poller (certain statuses only)
	 * @return copy of entry after polling and pushing have completed
	 * 
	 * <p>Will also return entries when exception occurs while attempting to poll</p>
	 */
	public static PollingControlAndStats poll( Long moid, boolean justDiscovered, EnergyManagedResource.ResourceType type, AemDBServiceI dbService, boolean keepThisPollStats ) {
		final String METHOD = "poll"; //$NON-NLS-1$
		long prePollAndPushStartTimeMillis = 0;
    PollingControlAndStats entryCopyToReturn = null;

		// Null arguments return a detached failure entry instead of throwing, so callers always
		// receive an entry here.
		if ( moid == null || dbService == null || type == null ) {
		  Exception e = new Exception("In PollingControlAndStats.poll() -- an object passed in is null."); //$NON-NLS-1$
      FfdcLogger.debug( e, PollingControlAndStats.class, Thread.currentThread().getStackTrace()[2].getLineNumber(),
          new Object[] { moid, type, dbService } );

			return getNonListFailureEntry( moid, justDiscovered, type, e.getMessage());
		}

		EnergyManagedResource.ResourceType knownType = type;
		// UNKNOWN is resolved through the database before the entry is created. Because of this, a
		// newly created entry stores the resolved type, while an existing entry keeps its original
		// type.
		if ( type == EnergyManagedResource.ResourceType.UNKNOWN ) {
			knownType = dbService.getResourceType( moid );
		}

		PollingControlAndStats pollControlAndStatsEntry = getEntryCreateIfNeeded( moid, justDiscovered, knownType, keepThisPollStats );

		// Returns null. Callers must handle this, even though the method otherwise returns an
		// entry.
		if ( null == pollControlAndStatsEntry ) {
      _logger.exiting( CLASSNAME, METHOD);
      return entryCopyToReturn;
    }

		if (_logger.isLoggable( java.util.logging.Level.FINER )) {
			_logger.log( java.util.logging.Level.FINER, "About to sync on pollControlAndStatsEntry for moid " + moid );  //$NON-NLS-1$
		}
		long waitForSyncMillisStart = System.currentTimeMillis();
		// Just about to lock on particular MOID.  If we get the lock, we are the poller for this moid.  If we did not get
		// the lock, we will wait for poll to complete

    pollControlAndStatsEntry.setSuccessful( true );
		// Threads polling the same moid are serialized here. A second caller blocks until the
		// first poll ends and then runs its own full poll; it does not reuse the first result.
		synchronized (pollControlAndStatsEntry) {

		  // Entry is locked.  No polling is pending for this moid
			pollControlAndStatsEntry.setInProgress( true );
			if ( null != pollControlAndStatsEntry._currentPollStats ) {
			  // Records how long this thread waited for the lock, which includes any earlier poll
			  // of the same moid that was still running.
			  pollControlAndStatsEntry._currentPollStats.waitForPrevPollsMillis( System.currentTimeMillis() - waitForSyncMillisStart );
			}

			// Now keep detailed stats about this poll attempt
			prePollAndPushStartTimeMillis = System.currentTimeMillis();
			pollControlAndStatsEntry.setLastMessage( null );

			// any failure leaves this block early; the attempt stats below are still recorded
			pollAttempt: {
			// This shared fair semaphore limits how many threads across all moids fetch EMR data
			// at once. It is held only while getResourceData runs and is released in the finally
			// block below.
			try {  _EMRRequest.acquire(); } catch ( InterruptedException ie ) {
				_logger.log( java.util.logging.Level.WARNING, "interrupted polling wait for emr moid:" + moid, ie ); //$NON-NLS-1$
				_logger.exiting( CLASSNAME, METHOD);
				pollControlAndStatsEntry.setLastMessage( ie.getMessage() );
				pollControlAndStatsEntry.setSuccessful( false );
				// no emr, so just skip this poll
				break pollAttempt;
			}
			// The getResource wait is counted as soon as the permit is granted, even if the fetch
			// that follows fails.
			pollControlAndStatsEntry.addAWaitTimeGetResourceMillis( System.currentTimeMillis() - prePollAndPushStartTimeMillis) ;

			EnergyManagedResource emr = null;
			try {
				emr = dbService.getResourceData( moid.longValue(), false );
			} catch (Exception e) {
				_logger.log( java.util.logging.Level.WARNING, "exception with getResourceData for emr moid:" + moid, e ); //$NON-NLS-1$
				pollControlAndStatsEntry.setLastMessage( e.getMessage() );
				pollControlAndStatsEntry.setSuccessful( false );
			} finally {
				// Released in finally so that a failed fetch cannot leak a permit. A leaked permit
				// would permanently reduce the number of concurrent requests below
				// _maxEMRRequests.
				_EMRRequest.release();
			}
			// This relies on the flag being true on entry. The only way it can be false here is
			// the catch block just above.
			if ( pollControlAndStatsEntry.successful() == false ) {
        // already have message, so just leave the attempt
        break pollAttempt;
			}
			if ( null == emr ) {
				_logger.warning( "Couldn't get the emr moid:" + moid ); //$NON-NLS-1$
				pollControlAndStatsEntry.setLastMessage( "Could not get the EMR for moid " + moid );
				pollControlAndStatsEntry.setSuccessful( false );
        break pollAttempt;
			}

      if ( null != pollControlAndStatsEntry._currentPollStats ) {
        pollControlAndStatsEntry._currentPollStats.getResMillis( System.currentTimeMillis() - prePollAndPushStartTimeMillis );
      }

			if ( false == emr.isStartStopMeteringCapable() ) {
				_logger.info( "emr instance is not start stop metering capable, moid:" + moid ); //$NON-NLS-1$
				// dequeue polling request for such nodes
				QueueManager.dequeuePollRequestForNode( moid );
				// Removes the stored entry from the map while this thread still holds its lock.
				// The local reference is still updated and returned, but later calls will create a
				// new entry.
				deleteEntry( moid );   // clean up existing entry, if any
				pollControlAndStatsEntry.setLastMessage( "The resource with moid " + moid + " is not capable of being directly polled." );
				pollControlAndStatsEntry.setSuccessful( false );
        break pollAttempt;
			}

		  if ( emr.getType() != EnergyManagedResource.ResourceType.RACK ) {
		    if ( emr.needToCheckLock() && !Util.isUnlockedMEP( emr ) ) {
		      if ( _logger.isLoggable( java.util.logging.Level.FINE ) ) {
		        _logger.fine("System locked, skipping poll for moid: " + emr.getMEPMoid()); //$NON-NLS-1$
		      }
		      pollControlAndStatsEntry.setLastMessage( "The resource with moid " + moid + " is locked, so it cannot be polled.  " +
		      		"Perform a Request Access first." );
				  pollControlAndStatsEntry.setSuccessful( false );
		      break pollAttempt;
		    }
		    // For non-rack resources that pass the lock check, the check is switched off for later
		    // polls of this same EMR instance.
		    emr.needToCheckLock( false );
		  }

		  // A polling interval below 1 means the moid should not be queued at all, so it is
		  // dequeued and this attempt fails.
		  if ( emr.getPollingInterval() < 1) {
		    // This is a problem!  Why are we here, with nothing to do?
	      Exception e = new Exception("In PollingControlAndStats.poll() -- moid " + moid + " supposedly valid to poll, but polling interval is < 1 " +
	        		"-- should not occur!  Dequeueing." ); //$NON-NLS-1$
	      FfdcLogger.debug( e, PollingControlAndStats.class, Thread.currentThread().getStackTrace()[2].getLineNumber(),
	          new Object[] { emr.getMoid(), emr.getType(), emr.getPollingInterval() } );

	      QueueManager.dequeuePollRequestForNode( moid );
	      pollControlAndStatsEntry.setLastMessage( e.getMessage() );
	      pollControlAndStatsEntry.setSuccessful( false );
        break pollAttempt;
	    }

			if (_logger.isLoggable( java.util.logging.Level.FINER )) {
				_logger.log( java.util.logging.Level.FINER, "Right before call to HandlerFactory" );  //$NON-NLS-1$
			}
			HandlerI handler = pollControlAndStatsEntry.getPollHandler( moid, emr, dbService );
			if (_logger.isLoggable( java.util.logging.Level.FINER )) {
				_logger.log( java.util.logging.Level.FINER, "Right after call to HandlerFactory" );       //$NON-NLS-1$
			}

			// This is the area where the EMR can be reset to lastPolledTime == resetTime == -1.
			// First it checks whether this is the first time to poll this emr. If it is just discovered by AEM,
			// then it will set lastpolled and reset time to -1; after that it set justDiscovered to false as the new boolean value will be persisted to prevent resetting the lastPoll
			// and resetTime.
			// After justDiscovered is set to false once, in the next poll cycle, it will pass non-just-discovered to the handler as default.

			// If the EMR is just discovered, inform the handler and override the justDiscovered default as false.

			if ( pollControlAndStatsEntry.justDiscovered() ) {
				emr.setTimeLastPolled( -1 );
				emr.setTimeLastReset( -1 );
				if ( handler instanceof JustDiscoveryHandlerI ) {
					if (_logger.isLoggable( java.util.logging.Level.FINE )) {
						_logger.fine( "Inform the handler for moid: " + moid + " that it is just discovered. " ); //$NON-NLS-1$ //$NON-NLS-2$
					}
					(( JustDiscoveryHandlerI ) handler).setJustDiscovery( pollControlAndStatsEntry.justDiscovered() );
				}

				// Now move this moid to the non-justDiscovered category
				// Future polling will be based non-just-discovered information.
				pollControlAndStatsEntry._justDiscovered = false;
				if (_logger.isLoggable( java.util.logging.Level.FINE )) {
				  _logger.fine("set _justDiscovered = false for moid: " + moid); //$NON-NLS-1$
				}
			}

			long pollTimeMillisStart = 0;
			long pollElapsedMillis = 0;

			if ( null != handler ) {
				if (_logger.isLoggable( java.util.logging.Level.FINER )) {
					_logger.log( java.util.logging.Level.FINER, "polling moid: " + moid  ); //$NON-NLS-1$
				}
				try {
				  pollTimeMillisStart = System.currentTimeMillis();
          // save times to see if have a successful poll
				  int prePoll_timeLastPolled = dbService.getTimeLastPolled( moid );
				  // compare the saved timelastpolled value before and after the polling;
				  //   if it did not change, then we failed the poll.
				  //   resourceLastChanged is compared the same way to report partial updates
				  int prePoll_resourceLastChanged = dbService.getResourceLastChanged( moid );

				  // do the polling
					handler.preProcess();
					handler.process();
					handler.postProcess();

				  if ( !dbService.timeLastPolledChanged( moid, prePoll_timeLastPolled )) {
            String pollFailedMsg = "The polling handler could not complete the poll for moid " + moid + //$NON-NLS-1$
                ".  Check for communication failure or other problems.  " +  //$NON-NLS-1$
                "Some resources, such as BladeCenters, may fail a poll if no new data are available."; //$NON-NLS-1$
            int postPoll_resourceLastChanged = dbService.getResourceLastChanged( moid );
            if ( prePoll_resourceLastChanged != postPoll_resourceLastChanged ) {
              pollFailedMsg = pollFailedMsg + "\nSome resource properties may have been updated by the polling cycle."; //$NON-NLS-1$
            }
            if ( _logger.isLoggable( java.util.logging.Level.FINE )) {
              _logger.log( java.util.logging.Level.FINE, pollFailedMsg );
            }
            pollControlAndStatsEntry.setLastMessage( pollFailedMsg );
            pollControlAndStatsEntry.setSuccessful( false );
          }

				} catch (Exception e) {
					_logger.log( java.util.logging.Level.WARNING, "Exception in handler for moid: " + moid, e ); //$NON-NLS-1$
					pollControlAndStatsEntry.setLastMessage( e.getMessage());
					pollControlAndStatsEntry.setSuccessful( false );
				}
				// Poll time is measured whether the handler succeeded or not, but it is added to
				// the totals only on success.
				pollElapsedMillis = System.currentTimeMillis() - pollTimeMillisStart;

		    if ( null != pollControlAndStatsEntry._currentPollStats ) {
          pollControlAndStatsEntry._currentPollStats.pollMillis( pollElapsedMillis );
        }

        // Pushing only happens after a successful poll. A failed poll adds no poll time and skips
        // the push handler.
        if ( pollControlAndStatsEntry.successful()) {
          // only update successful stats if the poll succeeded
          pollControlAndStatsEntry.addAPollTimeMillis( pollElapsedMillis );

          // do those pushing things, if any
          long pushTimeMillisStart = 0;
          long pushElapsedMillis = 0;
          pushTimeMillisStart = System.currentTimeMillis();
          PushHandlerI pushHandler = pollControlAndStatsEntry.getPushHandler( moid, emr, dbService );

          if ( null != pushHandler ) {
            try {
              pushHandler.process();
            } catch ( Exception e ) {
              _logger.log( java.util.logging.Level.WARNING, "Exception in push handler for moid: " + moid, e ); //$NON-NLS-1$
              pollControlAndStatsEntry.setLastMessage( e.getMessage());
              pollControlAndStatsEntry.setSuccessful( false );
            }
            pushElapsedMillis = System.currentTimeMillis() - pushTimeMillisStart;

            // Push stats are added only when no message was set during this attempt. A push
            // exception sets one, so failed pushes are not counted.
            if ( pollControlAndStatsEntry.getLastMessage() == null ) {
              // only update successful stats if we succeeded
              pollControlAndStatsEntry.addAPushTimeMillis( pushElapsedMillis );
            }

            if ( null != pollControlAndStatsEntry._currentPollStats ) {
              pollControlAndStatsEntry._currentPollStats.pushMillis( pushElapsedMillis );
            }

          } else {
            if (_logger.isLoggable( java.util.logging.Level.FINEST )) {
              _logger.finest( "null push handler for moid: " + moid ); //$NON-NLS-1$
            }
          }
        }
			} else {  // null == handler
				_logger.warning( "null handler for moid: " + moid ); //$NON-NLS-1$
				pollControlAndStatsEntry.setLastMessage( "Could not get polling handler for moid " + moid );
				pollControlAndStatsEntry.setSuccessful( false );
			}
			}
		  // This runs after every exit from the pollAttempt block, including early failures, so
		  // each call inside the lock counts as one attempt. Its time runs from just before the
		  // semaphore wait until now.
		  long totalPollAttemptMillis = System.currentTimeMillis() - prePollAndPushStartTimeMillis;
		  pollControlAndStatsEntry.addAPollAttemptTimeMillis( totalPollAttemptMillis ) ;
			if ( null != pollControlAndStatsEntry._currentPollStats ) {
			  pollControlAndStatsEntry._currentPollStats.overallMillis( totalPollAttemptMillis );
      }

			// create the return entry
			entryCopyToReturn = pollControlAndStatsEntry.getClone();
      entryCopyToReturn.setInProgress( false );

			// Reset current-poll stats since this poll is complete
			pollControlAndStatsEntry._currentPollStats = null;

			// truncate message for runtime return if long
			String lastMsg = pollControlAndStatsEntry._lastMsg;
			if ( null != lastMsg && lastMsg.length() > 80 ) {
			  String truncMsg = lastMsg.substring(0, 80) + "..."; //$NON-NLS-1$
			  pollControlAndStatsEntry._lastMsg = truncMsg;
      }
			pollControlAndStatsEntry.setInProgress( false );
		}
		if (_logger.isLoggable( java.util.logging.Level.FINER )) {
			_logger.log( java.util.logging.Level.FINER, "Exited sync on pollControlAndStatsEntry for moid " + moid );   //$NON-NLS-1$
		}
		_logger.exiting( CLASSNAME, METHOD);
		return entryCopyToReturn;
	}
	/**
	 * display important request-based stats
	 * 
	 * @return human-readable representation of the request-based stats
	 */
	public static String dump() {

		return
			new StringBuilder()
				.append( "Max number of EMR requests:                " ) //$NON-NLS-1$
				.append( _maxEMRRequests )
				.append( "\n" ) //$NON-NLS-1$
				.append( "Number of available EMR requests:          " ) //$NON-NLS-1$
				.append( _EMRRequest.availablePermits() )
				.append( "\n" ) //$NON-NLS-1$
				.append( "Number of threads waiting for EMR request: " ) //$NON-NLS-1$
				.append( _EMRRequest.getQueueLength() )
				.append( "\n" ) //$NON-NLS-1$
				.append( "SetResource total wait time (ms):          " ) //$NON-NLS-1$
				.append( _totalWaitTimeSetResourceMillis )
				.append( "\n" ) //$NON-NLS-1$
				.append( "SetResource total wait count:              " ) //$NON-NLS-1$
				.append( _totalWaitCountSetResource )
				.append( "\n" ) //$NON-NLS-1$
				.append( "SetResource average wait (ms):             " ) //$NON-NLS-1$
				.append( _totalWaitCountSetResource == 0 ? 0 : (_totalWaitTimeSetResourceMillis / _totalWaitCountSetResource) )
				.append( "\n" ) //$NON-NLS-1$
				.toString();
	}

	/**
	 * get String of entry, readable for CLI display
	 * 
	 * @return non-clone String representation of entry, presented for human-readable output
	 */
	@Override
	public String toString() {
	  String returnStr = "oid: " + Long.toString( _moid ) + ", justDisc: " + _justDiscovered + //$NON-NLS-1$ //$NON-NLS-2$
				", att: " + _totalPollAttempts + " avg: " + ( _totalPollAttempts == 0 ? 0 : _totalPollAttemptsTimeMillis / _totalPollAttempts ) + "ms, " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"succ poll: " + _totalPolls + " avg: " + ( _totalPolls == 0 ? 0 : _totalPollTimeMillis / _totalPolls ) + "ms, " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"succ push: " + _totalPushes + " avg: " + ( _totalPushes == 0 ? 0 : _totalPushTimeMillis / _totalPushes ) + "ms, " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"getres: " + _totalWaitCountGetResource + " tot: " + _totalWaitTimeGetResourceMillis + "ms " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"avg: " + ( _totalWaitCountGetResource == 0 ? 0 : _totalWaitTimeGetResourceMillis / _totalWaitCountGetResource )  + //$NON-NLS-1$ 
				"ms, " + "t: " + _type + '\n' + //$NON-NLS-1$ //$NON-NLS-2$
				( _successful ? "Poll succeeded" : "Poll failed" ) + ( _lastMsg == null ? "" : ": " + _lastMsg );
	    if ( null != _currentPollStats ) returnStr = returnStr + "\nLast poll stats: " + _currentPollStats.toString();
	    return returnStr;
	}

	/**
	 * CSV header for logging to csv file for troubleshooting -- consistent with toStringCSVData()
	 * 
	 * @return header string for use with toStringCSVData()
	 */
	public static String toStringCSVHeader() {
		StringBuilder returnString = new StringBuilder(512);

		OutputFormatter.formatWithCSVDelim(
				returnString,
				",", //$NON-NLS-1$
				"Name", //$NON-NLS-1$
				"Identifier", //$NON-NLS-1$
				"Type", //$NON-NLS-1$
				"Total Poll Attempts", //$NON-NLS-1$
				"Average Attempt Time (ms)", //$NON-NLS-1$
				"Total Successful Polls", //$NON-NLS-1$
				"Average Poll Time (ms)", //$NON-NLS-1$
        "Total Successful Pushes", //$NON-NLS-1$
        "Average Push Time (ms)", //$NON-NLS-1$
				"Total Get EMR Waits", //$NON-NLS-1$
				"Average EMR Wait Time (ms)", //$NON-NLS-1$
				"Just Discovered", //$NON-NLS-1$
				"Status", //$NON-NLS-1$
				null );

		return returnString.toString();
	}

	/**
	 * return CSV data instance, used to report poller stats in csv format -- consistent with toStringCSVHeader()
	 * 
	 * @return CSV data string for use with toStringCSVHeader()
	 */
	public String toStringCSVData() {
		StringBuilder returnString = new StringBuilder(512);

		OutputFormatter.formatWithCSVDelim(
				returnString,
				",", //$NON-NLS-1$
				"\"" + Activator.getAemDBService(true).getNameFromRR(_moid) + "\"", //$NON-NLS-1$ //$NON-NLS-2$
				Long.toString( _moid ),
				_type,
				_totalPollAttempts,
				_totalPollAttemptsTimeMillis == 0 ? 0 : _totalPollAttemptsTimeMillis / _totalPollAttempts,
				_totalPolls,
				_totalPolls == 0 ? 0 : _totalPollTimeMillis / _totalPolls,
        _totalPushes,
        _totalPushes == 0 ? 0 : _totalPushTimeMillis / _totalPushes,
				_totalWaitCountGetResource,
				_totalWaitCountGetResource == 0 ? 0 : _totalWaitTimeGetResourceMillis / _totalWaitCountGetResource,
				_justDiscovered,
				_inProgress ? "running" : (_lastMsg == null ? "succeeded" : "failed"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				null );

		return returnString.toString();
	}

  /**
   * @return String representation of stats for the current poll, or null if those stats not available
   */
  public String getCurrentPollStatsString() {
    if ( null != _currentPollStats ) {
      return _currentPollStats.toString();
    } else {
      return null;
    }
  }
}
