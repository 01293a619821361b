package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.Copyright;

/** 
 * Interface for push handlers
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n" +
        "(C) Copyright Example Corp. 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n\n\n")
public interface PushHandlerI 
{
    /** 
     * Initialize the handler
     * @param moid long Moid of the resource.
     * @param emr {@link EnergyManagedResource} to handle.
     * @param aemDb {@link AemDBServiceI} instance
     * @return true if initialization succeeded
     */
    public boolean init(long moid, EnergyManagedResource emr, AemDBServiceI aemDb);
    /** 
     * Process the resource 
     */
    public void process();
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
}
