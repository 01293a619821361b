package com.ibm.aem.console.navigator;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.PollingDataHandlerI;
import com.ibm.aem.console.util.TimeUtils;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueBatch;
import com.tivoli.twg.libs.QueueElement;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * This class makes a best effort to look up the most recent polled data
 * for a set of moids and hands data that is recent enough to a data handler.
 */
@Copyright("\n\nLicensed Materials - Property of Exemplar Systems\n\n(C) Copyright Exemplar Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExemplar Systems.\n\n\n")
public class LastPolledDataRetriever {

    AemDBServiceI _aemDB;
    PollingDataHandlerI _dataHandler;

    /**
     * Data older than this many hours is dropped; a value of 0 turns retrieval off entirely in
     * addMoids.
     */
    private static int _maxDataAgeInHours = Integer.getInteger("com.ibm.aem.console.navigator.LastPolledDataRetriever.maxDataAgeInHours",2).intValue();

    private static int _threadPriorityDecrement = Integer.getInteger("com.ibm.aem.console.navigator.LastPolledDataRetriever.threadPriorityDecrement",1).intValue();

    private static int _maxPoolThreadsSize = Integer.getInteger("com.ibm.aem.console.navigator.LastPolledDataRetriever.maxThreads",1).intValue();

    /**
     * One shared queue serves all instances. The priority is 5 minus the decrement, falling back
     * to normal priority if that goes below the minimum, e.g. decrement 1 gives 4, decrement 5
     * gives normal. 600000 ms is ten minutes.
     */
    private static QueueBatch _theLastPolledDataRetrieverThreadQueue =
        new QueueBatch("AEMPolledDataRetrieverThread",_maxPoolThreadsSize,true,600000,((5 - _threadPriorityDecrement)>=Thread.MIN_PRIORITY)? (5 - _threadPriorityDecrement):Thread.NORM_PRIORITY);

    private static Logger _logger = Logger.getLogger("com.ibm.aem.console.navigator.LastPolledDataRetriever");

    /*
     * Constructor
     * @param[in] aemDB
     * @param[in] dataHandler - processPollingData method will be called on this
     * instance when data is found
     */
    public LastPolledDataRetriever(AemDBServiceI aemDB, PollingDataHandlerI dataHandler) {
        // Both references are used later on the queue thread, not the caller's thread.
        this._aemDB = aemDB;
        this._dataHandler = dataHandler;
        if(_logger.isLoggable(Level.FINEST)) {
            _logger.finest("LastPolledDataRetriever maxDataAgeInHours:"+_maxDataAgeInHours+" threadPriorityDecrement:"+_threadPriorityDecrement+" maxPoolThreadsSize:"+_maxPoolThreadsSize+" poolthreadpriority:"+ _theLastPolledDataRetrieverThreadQueue.getThreadPriority());
        }

    }

    /*
     * Enqueues the getting of data for the list of MOIDs on a priority
     * @param[in] Vector <Long> vector of moids
     */
    public void addMoids(Vector <Long> moids) {
        // With age 0 no data could ever pass the age check, so nothing is queued.
        if( _maxDataAgeInHours==0 ) {
            return;
        }
        // enqueue the request so that it can process at a lower priority
        _theLastPolledDataRetrieverThreadQueue.enqueue(new LastPolledDataRetrieverThread(moids));
    }

    // queued work item that fetches the most recent polled data for each moid
    private class LastPolledDataRetrieverThread implements QueueElement {
        Vector <Long> _pendingMoids;
        public LastPolledDataRetrieverThread(Vector <Long> moids) {
            // The list is copied so later changes by the caller do not affect the queued work.
            _pendingMoids = new Vector <Long> (moids);  // copy the vector
        }
        public void process(int servicingThread) {
            // The level is checked on Log.logger, but the message is written to _logger.
            if (Log.logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST,"LastPolledDataRetrieverThread list size: "+_pendingMoids.size());
            }
            // Each moid is fetched separately, so one failure does not stop the rest.
            for(long moid: _pendingMoids) {
                getData(moid);
            }
        }
        private void getData(long moid) {
            try {
                // check for the last polled data only
                List <AbstractDataCollection> pollingData = _aemDB.getPollingDataMostRecent(moid,null,true);

                if(null != pollingData && !pollingData.isEmpty()) {
                    // Only the first entry's stop time decides freshness; timestamps are in epoch
                    // seconds.
                    int ts = pollingData.get(0).getTimeStop();
                    // The current time is converted from milliseconds to seconds to match ts, e.g.
                    // 1700000000123 ms becomes 1700000000.
                    if(TimeUtils.getHourCount(ts,(int)((new Date()).getTime()/1000L)) < _maxDataAgeInHours) {
                        // A single-entry map is built because the handler expects data keyed by
                        // moid.
                        Hashtable<Long,List<AbstractDataCollection>> pollingInfo = new Hashtable<Long, List<AbstractDataCollection>> (1);
                        pollingInfo.put(moid,pollingData);
                        _dataHandler.processPollingData(pollingInfo);
                    }

                }
            }
            catch (Exception e)
            {
                // Exceptions are logged and swallowed, which keeps the pool thread alive for later
                // moids.
                if(Log.logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING,"LastPolledDataRetrieverThread getData moid: "+moid,e);
                }
            }
        }
    }
}
