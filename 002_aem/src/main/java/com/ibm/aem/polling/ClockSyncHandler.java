package com.ibm.aem.polling;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.ClockSyncDetectorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.polling.comm.CommProviderCIM;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Clock Sync Handler is a class to handle the Clock Sync processing. It 
* has a few convenience methods to support the processing.
* The main functionality including: 
* 1. check clock sync details and update the resource's clock sync fields
* 2. post clock sync events if needed
 */

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class ClockSyncHandler {
    /** The logger instance       */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	/*** The constant used for class name.   */
	private static final String CLASSNAME = ClockSyncHandler.class.getSimpleName();
    /**  The value used when no time sync difference is available. */
	public static final long NO_TIME_SYNC_DIFF_OR_NOT_AVAIL = 0l;
	/** the table to save the list of managed resources that need to have 
	 *  clock sync events being posted. The key is moid and the value is last 
	 *  time the event was posted.
	 */	
	private static final Hashtable<Long, Long> _clockEventTable = new Hashtable<Long, Long>();

//	Start of static member variables that are set by system properties or command-line flags
	
	/** Indicates whether the clock check between the server and the management server 
     * is enabled.  Yes means we will do the clock checking at all; 
     * If this is set to false, everything else in this class won't matter.
     * <p>
     * This controlling flag defaults to true to make sure that you don't have
     * to explicitly turn it on. We always enable the clock sync check.
     * <p>
     * This indicator can be overriden via the system properties.  
     * 
     */
	private static boolean clockCheckEnabled = Boolean.valueOf(System.getProperty(
		    					"com.ibm.aem.server.util.ClockSyncHandler.clockCheckEnabled", "true"));
	/** Indicates the allowed difference between the server and the 
	 *  management server clock time, in minutes.
     *  If the sync difference is greater than this allowed difference,
     *  will post clock sync problematic events. 
     *  <p>
     *  Defaults to 10 minutes.
     *  <p>
     *  This can also be overridden via the system properties.
     */
	private static int allowedClockDifference = Integer.getInteger(
			"com.ibm.aem.server.util.ClockSyncHandler.allowedClockDifferenceInMins", 10);
    /**
     * Defines the frequency for performing a clock (common name for system
     * time) check between the server managed by AEM and the machine running the
     * management server in minutes.
     * <p>
     * Defaults to 1440 minutes (24 hours)
     * <p>
     * This value can be overridden using the java system property.
     * 
     */
	private static int clockCheckInterval = Integer.getInteger(
			"com.ibm.aem.server.util.ClockSyncHandler.clockCheckIntervalInMins", 1440);
	/**
	 * Defines the frequency for making the clock sync alerts posted in minutes.
	 * <p>
	 * Defaults to 1440 minutes, 24 hours.
	 * <p>
	 * This value can also be overridden using the java system property.
	 * 
	 */
	private static int eventPostInterval = Integer.getInteger(
			"com.ibm.aem.server.util.ClockSyncHandler.eventPostIntervalInMins", 1440);

//	 End of static member variables that are set by system properties or command-line flags	
	
//	 Methods
	
	/**
	 * Checks the clock sync state of the resource against the management server
	 * and posts or clears clock sync alerts.
	 * 
	 * @param	emr                     the managed resource to check
	 * @param	commProvider            the CIM connection to the resource
     * @param	dbService				DB service
	 */
	public static void handleClockSync(EnergyManagedResource emr, 
									   CommProviderCIM commProvider, AemDBServiceI dbService) {
		final String METHOD = "handleClockSync";
		
		ClockSyncDetectorI csd = null;
		
		if ( _logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASSNAME, METHOD,
					"Entering clock sync processing....");
			dumpProperties();
			dumpClockEventTable();
		}
		
		// Resources that do not implement ClockSyncDetectorI are never clock checked; they only
		// produce a warning and no events or state changes.
		if ( emr instanceof ClockSyncDetectorI ) {
			csd = (ClockSyncDetectorI) emr;
		
			// The enabled flag is tested before the interval, so turning checks off also stops
			// events from being posted and cleared.
			if (isClockCheckEnabled() && isTimetoRunClockCheck(csd)) {
				// The stored state is captured before the fresh query so the in-sync branch can
				// tell a recovery apart from a resource that was already in sync.
				boolean oldSyncState = csd.isClockInSyncWithManagementServer(); 
				// by calling from commProvider directly, we are getting the latest status 
				// checked from server
				boolean isSynced = commProvider.isClockSyncWithMgmtServer();
				long moid = emr.getMoid();

				if (!isSynced) {
					if (_logger.isLoggable(Level.FINEST)) {
						// The guard tests FINEST but the message is logged at FINER, so it only
						// appears when FINEST is enabled.
						_logger.logp(Level.FINER, CLASSNAME, METHOD,
								"Clock NOT sync between the managed resource: "
										+ moid + " and management server.");
					}
					// While out of sync, the check runs on every call, but a new issue event is
					// posted only when no entry exists for this moid or more than
					// eventPostInterval minutes have passed since the last one.
					if (isTimetoPostClockEvent(moid)) {
						EventData eventData = EventDataDefaults.getEventData(
								"EVENT_CLOCK_SYNC_ISSUE_DETECTED", moid);
						// The template receives the resource name twice with the allowed
						// difference in minutes between them; the order must match the event text.
						eventData
								.setTextSubstitutionVariables(new String[] {
										emr.getName(),
										Long.toString(getAllowedClockDifference()),
										emr.getName() });
						dbService.addEventData(eventData);
						// remember when the event was posted for this resource
						long eventPostTime = System.currentTimeMillis();
						// The post time is recorded only after addEventData returns; if it throws,
						// no entry is stored and the next call tries to post again.
						_clockEventTable.put(moid, eventPostTime);
					}
				} else {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.logp(Level.FINEST, CLASSNAME, METHOD,
								"Clock IN sync between the managed resource: "
										+ moid + " and management server.");
					}

					// if old sync status is not in-sync, need to clear the event
					if (!oldSyncState) {
						// post the clock problem cleared event
						EventData eventData = EventDataDefaults.getEventData(
								"EVENT_CLOCK_SYNC_ISSUE_CLEARED", moid);
						eventData.setTextSubstitutionVariables(new String[] {
								emr.getName(),
								Long.toString(getAllowedClockDifference()) });
						dbService.addEventData(eventData);
						// entry already existed in clock event table, remove
						// it now
						_clockEventTable.remove(moid);
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.logp(Level.FINEST, CLASSNAME, METHOD,
									"Clock has been changed to sync state now between the managed resource: "
											+ moid + " and management server.");
						}
					}

				}
				// record the check time and the new sync state
				csd.setTimeLastClockDetected(Util.getCurrentTime());
				// Storing the new state is what ends the every-call checking that
				// isTimetoRunClockCheck applies to out-of-sync resources.
				csd.setClockInSyncWithManagementServer(isSynced);

				if ( _logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST, CLASSNAME, METHOD,
							"Exiting clock sync processing....");
				}
			} // end -- if (isClockCheckEnabled() && isTimetoRunClockCheck(csd))
			
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.logp(Level.WARNING, CLASSNAME, METHOD,
					"EMR should be instanceof ClockSyncDetectorI. \n" + emr.toString());
			}
		}
		
	}
	
	/**
	 * Check to see whether time diff is not greater than allowed max difference
	 * @param timeDiff              The time difference between the server
	 *                              and management server
	 *                              
	 * @return                      True if time diff is not greater than
	 *                              the allowed max value
	 */
	public static boolean isTimeDiffSmallerThanMaxAllowed(long timeDiff) {
		// The comparison is inclusive; with the default of 10, a difference of exactly 10 still
		// counts as in sync.
		if ( timeDiff <= allowedClockDifference ) {
			return true;
		}
		return false;
	}

	/**
     * Checks to see if clock check is desired.
     * 
     * @return                      True if we are to perform a clock check
     */
	public static boolean isClockCheckEnabled() {
		return clockCheckEnabled;
	}
	
	/**
	 * Sets the flag that determines if clock check is to be enabled
	 * @param isClockCheckEnabled   new state value
	 */
	public static void setClockCheckEnabled(boolean isClockCheckEnabled) {
		clockCheckEnabled = isClockCheckEnabled;
	}
	
	/**
	 * Returns the allowed clock difference
	 * 
	 * @return                      max Allowed difference between server
	 *                              and management server
	 */
	public static long getAllowedClockDifference() {
		return allowedClockDifference;
	}

	/**
	 * Sets the allowed clock difference; negative values are ignored.
	 * @param diff                  new allowed difference in minutes
	 */
	private static void setAllowedClockDifference(int diff) {
		// A negative value leaves the current difference unchanged.
		if ( diff >= 0 ) {
			allowedClockDifference = diff;
		}
	}
	
	/**
	 * Returns the max interval between alerts issued by clock check
	 * 
	 * @return                      max interval in minues between alerts
	 */
	public static long getEventPostInterval() {
		return eventPostInterval;
	}

	/**
	 * Sets the max allowed interval between alerts issued by Clock Check;
	 * negative values are ignored.
	 * @param interval              new interval in minutes
	 */
	private static void setEventPostInterval(int interval) {
		// A negative value leaves the current interval unchanged; zero posts again once a full
		// minute has passed.
		if ( interval >= 0 ) {
			eventPostInterval = interval;
		}
	}

	/**
	 * Returns indicator to run clock check or not based on if clock check 
	 * has been executed before and current time is over the clock sync check
	 * interval since the last execution time.
	 * 
	 * @param   csd                 the clock sync detector of the managed resource
     * @return                      True if it is time to run clock sync check
	 */
	private static boolean isTimetoRunClockCheck( ClockSyncDetectorI csd) {
		final String METHOD = "isTimetoRunClockCheck";
		final long UNINITIALIZED_LONG_VALUE = -1;
		
		// if the clock is not sync already, just return true so we can clear the 
		// alert saved in cache. Note, if current clock check somehow failed 
		// (for ex, cannot detect clock details during the current run), this 
		// field won't be updated
		if ( !csd.isClockInSyncWithManagementServer()) {
			if ( _logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, CLASSNAME, METHOD,
						"Clock not synced, isTimetoRunClockCheck() = true");
			}
			return true;
		}

		long timeLastCheck = csd.getTimeLastClockDetected();
		if ( _logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASSNAME, METHOD,
					"timeLastCheck = " + timeLastCheck + " ms.");
		}
		
		// A last-check time of -1 means the resource has never been checked, so the first check
		// always runs.
		if ( UNINITIALIZED_LONG_VALUE == timeLastCheck ) {
			if ( _logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, CLASSNAME, METHOD,
						"First time to run clock check....");
			}
			return true;
		} else {

			// Integer division truncates to whole minutes; for example, 1441.9 minutes becomes
			// 1441.
			long timePassed = (System.currentTimeMillis() - timeLastCheck) / (60*1000);
			if ( _logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, CLASSNAME, METHOD,
						"timePassed = " + timePassed + " minutes");
			}
			
			// The comparison is strict; with the default 1440, a check runs only after at least
			// 1441 whole minutes have passed.
			if ( timePassed > clockCheckInterval) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Returns whether it is time to post another alert with the interval defined. 
	 * 
	 * @param   moid                the managed resource id
     * @return                      True if it is time to post another clock sync alert
	 */
	private static boolean isTimetoPostClockEvent(long moid) {
		
		if ( _logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST,
					"Entering isTimetoPostClockEvent processing....");
		}
		
		Long timeLastEvent = _clockEventTable.get(moid);
		if ( timeLastEvent == null ) {
			if ( _logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST,
						"clockEventTable doesn't contain entry for moid: " + moid);
			}
			return true;
		} else {
			// clockEventTable already have an entry for this node
			long timePassed = (System.currentTimeMillis() - timeLastEvent) / (60*1000);
			if ( _logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST,
						"timePassed for moid: " + moid + " is " + timePassed + ".");
			}
	
			// The comparison is strict; with the default 1440, the issue event is reposted at most
			// about once every 1441 minutes.
			if ( timePassed > eventPostInterval) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	///// start of internal methods /////

	/**
     * internal method for dump clock event table to the log. For debug 
     * purpose
     * 
     */
	private static void dumpClockEventTable() {
		StringBuffer ret = new StringBuffer();
		ret.append("\n--------------- dump _clockEventTable ----------------\n");
		Iterator it = _clockEventTable.keySet().iterator();
		while (it.hasNext()) {
			Long key = (Long)it.next();
			// Each key is looked up again in the table; Hashtable is synchronized per call, not
			// for the whole iteration.
			ret.append("Moid: " + key + "; Time: " + new Date( _clockEventTable.get(key)).toLocaleString() + "\n");
		}
		if ( _logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, ret.toString());
		}
	}

	/**
     * internal method for dump properties. For debug purpose
     * 
     */
	private static void dumpProperties() {
		StringBuffer ret = new StringBuffer();
		ret.append("\n--------------- dump Clock Sync Handler Properties ----------------\n");
		ret.append("clockCheckEnabled: " + isClockCheckEnabled() + "\n");
		ret.append("allowedClockDifference: " + getAllowedClockDifference() + "\n");
		ret.append("clockCheckInterval: " + clockCheckInterval + "\n");
		ret.append("eventPostInterval: " + eventPostInterval + "\n");
		if ( _logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, ret.toString());
		}
	}

}
