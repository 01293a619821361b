/*
 * Contract for SLP discovery extensions: turn one reply's attributes into a resource, or return
 * null so the next extension is tried.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.PropertyHintList;

@Copyright("")
public interface SLPDiscoveryExtI {
    public EnergyManagedResource processInitialDiscoveryData(PropertyHintList discoveredData);
}
