package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.queue.QueueTimer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueElement;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Class that implements the QeueElement interface so that,
 * in conjunction with the QueueTimer, we can have some delay
 * in between invocations of the execution of MEP lite query
 * */
public class MEPCreateQueueElement implements QueueElement
{
    /**
     * One element tracks one MEP. Its retry count persists across re-enqueues of this same
     * instance.
     */
    private AEMLiteQueryI _liteQueryImplementor = null;
    private QueueTimer _queueTimer = null;
    private long _resourceMOID = -1;
    private int _numRetries = 0;
    
    // Attributes that dictate the amount of time the delay
    // in between attempts and the maximum number of retries
    public static final int AEM_LITE_QUERY_QUEUE_WAIT_TIME = 3000;
    /**
     * At most 9 re-enqueues 3000 ms apart, about 27 seconds, before the element gives up.
     */
    public static final int AEM_LITE_QUERY_MAX_NUM_RETRIES = 10;
    private static Logger _logger = Logger.getLogger( "com.ibm.aem.server.devicediscovery");
    
    /**
     * Constructor
     * 
     * @param implementor   The instance of AEMLiteQueryI that will
     *                      be invoked after the delay specified
     * @param moid          The MOID of the MEP
     * @param timer         The QueueTimer's instance on which
     *                      the MEPCreateQueueElement instance is re-enqueued
     * */
    public MEPCreateQueueElement(AEMLiteQueryI implementor, 
                                 long moid,
                                 QueueTimer timer)
    {    
        _liteQueryImplementor = implementor;
        _resourceMOID = moid;
        _queueTimer = timer;
    }
    
    /**
     * Invoked by the QueueTimer instance
     * 
     * @param flag  Parameter passed by the
     *              TWGUtil code
     * */
    public void process(int flag)
    {
        AemDBServiceI aemDBService = 
            DeviceDiscoveryActivator.getAemDBService(true);
        // Without the DB service the element gives up at once; no retry is scheduled.
        if (aemDBService == null){
            if (_logger.isLoggable(Level.SEVERE)){
                _logger.severe("Unable to obtain AEM DB service.");
            }
            return;
        }

        EnergyManagedResource emr = 
            aemDBService.getResourceData(_resourceMOID, 
                                         false);
        // The EMR may not be in the DB yet, so the element waits and re-enqueues itself.
        if (emr == null){
            ++_numRetries;
            // For example, the 10th failed lookup makes the count 10, which stops the retries and
            // only logs.
            if (_numRetries < MEPCreateQueueElement.AEM_LITE_QUERY_MAX_NUM_RETRIES){
                // Okay wait for some time before calling the implementor
                _queueTimer.enqueue(this, 
                                    MEPCreateQueueElement.AEM_LITE_QUERY_QUEUE_WAIT_TIME, 
                                    false);
            }
            else
            {
                if (_logger.isLoggable(Level.SEVERE)){
                    _logger.severe("Unable to obtain EMR for PowerUnit in AEM DB after waiting max number of retries.");
                }
            }
            return;
        }
        
        // Runs once, only after the EMR has been found.
        _liteQueryImplementor.executeAEMLiteQuery(emr);
    } 
}
