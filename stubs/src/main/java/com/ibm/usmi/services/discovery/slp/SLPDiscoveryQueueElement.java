package com.ibm.usmi.services.discovery.slp;

import com.ibm.sysmgmt.utils.PropertyHintList;

/* Stand-in for the platform's SLP discovery work item: asks one address for its SLP records and hands them to createManageableElements. */
public abstract class SLPDiscoveryQueueElement implements Runnable {
    protected final String ipAddress;
    protected final SLPConfigurationData configuration;

    public SLPDiscoveryQueueElement(String ipAddress, SLPConfigurationData configuration) {
        this.ipAddress = ipAddress;
        this.configuration = configuration;
    }

    public abstract void createManageableElements(PropertyHintList[] attributes);

    public void run() {
    }
}
