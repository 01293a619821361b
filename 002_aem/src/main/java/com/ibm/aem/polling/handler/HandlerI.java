package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.Copyright;

/** 
 * Interface for polling handlers
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n" +
        "(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n\n\n")
public interface HandlerI 
{
    /** 
     * Initialize the handler for polling
     * @param moid long Moid of the resource.
     * @param emr {@link EnergyManagedResource} to poll.
     * @param aemDb {@link AemDBServiceI} instance
     * @return true if initialization succeeded
     */
    public boolean init(long moid, EnergyManagedResource emr, AemDBServiceI aemDb);
    /** 
     * Necessary processing to be done before poll
     */
    public void preProcess();
    /** 
     * Poll the resource 
     */
    public void process();
    /** 
     * Necessary processing to be done after poll
     * Store the polled data to database
     */
    public void postProcess();
    /** 
     * @return the time stop set to the handler
     */
    public int getTimeStop();
    /** 
     * set the time stop of the handler
     * @param timeStop
     */
    public void setTimeStop(int timeStop);
    /** 
     * get the EnergyManagedResource associated with the handler
     * @return {@link EnergyManagedResource} 
     */
    public EnergyManagedResource getEmr();
    /** 
     * get AemDBServiceI associated with the handler
     * @return {@link AemDBServiceI}
     */
    public AemDBServiceI getDbService();
    /** 
     * get the Managed Object Id (Moid) of the handler
     * @return Managed Object Id (Moid)
     */
    public long getMoid();
    /** 
     * Polling status
     * 
     */
    public enum PollingStatus
    {
        /**
         * Outcomes of a polling cycle; the polling scheduler decides the next query from them.
         */
        SUCCESS,
        /**
         * Skips the next process when the last basic query is too close to the system time.
         */
        SKIP_NEXT_PROCESS,      // SKIP first-query after last basic query compare to system time 
        BASIC_QUERY_NEEDED,     // Time for a New Basic query
        LITE_QUERY_NEEDED,      // Time for the New Lite query
        /**
         * Tells the poller to drop this resource from further polling cycles.
         */
        REMOVE_FROM_QUEUE,      // Remove the resource from polling cycle
        EXCEPTION_OCCURRED;
    }
}
