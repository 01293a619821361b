package com.ibm.aem.polling;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueElement;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queue element which describes an object-to-be-polled, and which
 * implements 'process' and 'toString' of com.tivoli.twg.libs.QueueElement.
 */

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class PollingQueueElement implements QueueElement {
    /** The logger instance       */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling.queue");
    /*** The constant used for class name.   */
    private static final String CLASSNAME = PollingQueueElement.class.getName();

    /**
     * Polling starts paused only when the pauseOnStart property is exactly 1; any other value or
     * an absent property starts it running.
     */
    private static boolean _pausedFlag = (1 == Integer.getInteger(
                        "com.ibm.aem.polling.PollingQueueElement.pauseOnStart", 0 )) ?
                        true : false;

    private Long _moid = null;
    EnergyManagedResource.ResourceType _type = EnergyManagedResource.ResourceType.UNKNOWN;
    private boolean _justDiscovered = false;


    /** Constructor.
     *
     * @param    moid            moid of the object-to-be-polled.
     * @param    justDiscovered  whether the object was just discovered.
     * @param    type            resource type.
     */
    public PollingQueueElement( long moid, boolean justDiscovered,
                                EnergyManagedResource.ResourceType type )
    {
        _moid = moid;
        _type = type;
        _justDiscovered = justDiscovered;
    }


    /**
     * Wrapper to set the pause (debug) state for polling.
     *
     * @param     newval  new Pause state.
     * @return    the prior pause state.
     */
    public static boolean setPause( boolean newval ) {

        final boolean oldval = _pausedFlag;
        _pausedFlag = newval;
        return oldval;
    }


    /**
     * Wrapper to get the pause state for polling.
     *
     * @return    the current pause state.
     */
    public static boolean getPause() {

        return _pausedFlag;
    }


    /**
     * Flags this object as 'cancelled' by setting its moid to 0.
     */
    public void cancel() {

        // A moid of 0 marks the element as cancelled; process then returns without polling or
        // requeueing it.
        _moid = 0L;
    }


    /**
     * Override of Object.toString
     *
     * @return      String description of this object.
     */
    @Override
    public String toString() {

        final PollingControlAndStats entry = PollingControlAndStats.getEntry( _moid );
        if ( entry != null ) {
            return entry.toString();
        }
        return "";
    }


    /**
     * Generates a single linefeed-terminated line containing comma-separated
     * headers names corresponding to the column names in 'toStringCSVData'.
     *
     * @return  CSV header description string for this object.
     */
    public static String toStringCSVHeader() {
        return PollingControlAndStats.toStringCSVHeader();
    }


    /**
     * Generates a single linefeed-terminated line containing comma-separated
     * values corresponding to the column names in 'toStringCSVHeader'.
     *
     * @return  CSV entry description string for this object.
     */
    public String toStringCSVData() {
        final PollingControlAndStats entry = PollingControlAndStats.getEntry( _moid );
        if ( entry != null ) {
            return entry.toStringCSVData();
        }
        return "";
    }


    /**
     * Returns a dump of the current polling control and stats object.
     *
     * @see com.ibm.aem.polling.PollingControlAndStats#dump()
     * @return  dump string with header lines and an entry for each managed node
     */
    public static String dump() {

        String outs = PollingControlAndStats.dump();
            outs += "Status:                                    "
                                                + (_pausedFlag ?
                                                    "-=>  Paused!  <=-" :
                                                    "Running") + "\n";
        return outs;
    }


    /** Organises the polling of the given object, via 'poll', and then
     * queues a new poll request for it.
     *
     * @param    i   request ID; only logged.
     */
    public void process(int i) {

        final String METHOD = "process";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering( CLASSNAME, METHOD, new Object[] { "i:"+ i, "moid:" + _moid, "type" + _type});
        }

        final String threadName = Thread.currentThread().getName();
        // The moid and type are appended to the worker thread name for diagnostics; every return
        // path restores the original name.
        Thread.currentThread().setName( threadName + " "+_moid+":"+_type );

        if(0 == _moid) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.finest("PollingQueueElement cancelled moid = 0");
            }
            Thread.currentThread().setName( threadName );
            _logger.exiting( CLASSNAME, METHOD );
            return;
        }

        // While paused, nothing is polled, but the element still falls through and is requeued, so
        // polling resumes when the pause is cleared.
        if(true == _pausedFlag) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.finest("PollingQueueElement paused moid: "+ _moid);
            }
        } else {
            final AemDBServiceI dbService = Activator.getAemDBService(true);
            if( null == dbService )
            {
                if(_logger.isLoggable(Level.SEVERE)) {
                    _logger.severe("Couldn't get the Aem DB Service moid: "+_moid);
                }
            }
            else
            {
               // A resource whose polling is no longer active is dequeued and returns before the
               // requeue, so it leaves the polling cycle.
               if(false == dbService.isPollingActive(_moid))
               {
                   if(_logger.isLoggable(Level.FINEST)) {
                       _logger.finest("polling not active for emr moid "+_moid+", removing it from the queue");
                   }
                   QueueManager.dequeuePollRequestForNode( _moid );
                   Thread.currentThread().setName( threadName );
                   _logger.exiting( CLASSNAME, METHOD );
                   return;
               }
               final PollingControlAndStats pollEntry =
                            PollingControlAndStats.poll( _moid,
                            _justDiscovered, _type, dbService, _logger.isLoggable(Level.FINEST) );

                // The discovered flag is taken from the poll result so that later polls see the
                // updated value.
                _justDiscovered = pollEntry.justDiscovered();

                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.finest("Polling for moid " + _moid + " complete; current control and stats info:\n" + pollEntry.toString());
                }
            }
        }

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.finest( "putting back on queue -- moid: "+_moid+", HEX moid : 0x"+Long.toHexString( _moid ) );
        }
        // Every path that reaches here requeues the element, so polling continues indefinitely
        // until it is cancelled or deactivated.
        QueueManager.enqueuePollRequestForNode( _moid, false );

        Thread.currentThread().setName( threadName );

        _logger.exiting( CLASSNAME, METHOD );
    }


    /** Wrapper to call the AEM DB service for setting
     * a resource, with associated error handling.
     *
     * @param    resource    EnergyManagedResource
     * @return   the table moid; -1 on error.
     */
    public static long setResourceData(EnergyManagedResource resource)
    {
        final String METHOD = "setResourceData";
        _logger.entering( CLASSNAME, METHOD,
                                        ( resource == null ? 0 : resource.getMoid() ) );

        if( null == resource)
        {
            _logger.exiting( CLASSNAME, METHOD, -1 );
            return -1;
        }

        final long startTime = System.currentTimeMillis();
        try {
            // The semaphore bounds concurrent DB updates; if interrupted while waiting, the method
            // returns -1 and does not release a permit it never acquired.
            PollingControlAndStats.acquireEMRRequestSem();
        } catch (InterruptedException ie) {
            _logger.log( Level.WARNING, "interrupted polling wait for emr moid:"+resource.getMoid(), ie);
            _logger.exiting( CLASSNAME, METHOD, -1 );
            return -1;
        }
        // Time spent waiting for the semaphore is added to the statistics, separately from the DB
        // update itself.
        PollingControlAndStats.addAWaitTimeSetResourceMillis(System.currentTimeMillis() - startTime);

        long moid = -1;
        // On any exception moid stays -1, and the finally block always releases the semaphore.
        try {
            moid = Activator.getAemDBService(true).setResourceData( resource );
        } catch (Exception e) {
            _logger.log( Level.WARNING, "exception with setResourceData for emr:"+resource, e);
            FfdcLogger.getInstance().log(e, CLASSNAME,
                             Thread.currentThread().getStackTrace()[2].getLineNumber(),
                                  new Object[] {resource.getName()+" moid:"+resource.getMoid()
                                                +" had problems when updating the database.", resource } );
        } finally {
            PollingControlAndStats.releaseEMRRequestSem();
        }
        _logger.exiting( CLASSNAME, METHOD, moid );
        return moid;
    }


    /**
     * Obtains the last poll time from the database, and returns it.
     *
     * @param emr Energy managed resource
     * @return the last poll time, -1 if none is in the database
     */
    public static int getTimeLastPolledFromDatabase(EnergyManagedResource emr) {
        final String methodName = "getTimeLastPolledFromDatabase";
        _logger.entering(CLASSNAME,methodName);

        int timeStopInDatabase = -1;

        Integer endPollTime = Activator.getAemDBService(true).getMostRecentEndPollTime(emr.getMoid());

        if (null != endPollTime) {
            timeStopInDatabase = endPollTime.intValue();
        }

        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine("getTimeLastPolledFromDatabase -- moid: "+emr.getMoid()+
                            " server type: "+emr.getType()+
                            " last polled time in cache: "+emr.getTimeLastPolled()+
                            " last polled time in database: "+timeStopInDatabase);
        }

        // The cached last-poll time is overwritten only when the database has a value; otherwise
        // the cached value is kept and -1 is returned.
        if(timeStopInDatabase != -1) {
            emr.setTimeLastPolled(timeStopInDatabase);
        }

        _logger.exiting(CLASSNAME, methodName);

        return timeStopInDatabase;
    }
}
