package com.ibm.usmi.services.discovery.snmp;

import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;

import java.util.List;

/* Stand-in for the platform's SNMP discovery work item: probes one address and hands what it found to createManageableEndpoints. */
public abstract class SNMPDiscoveryQueueElement implements Runnable {
    protected final String ipAddress;
    protected final List<SNMPConfigurationData> configurations;

    public SNMPDiscoveryQueueElement(String ipAddress, List<SNMPConfigurationData> configurations) {
        this.ipAddress = ipAddress;
        this.configurations = configurations;
    }

    public abstract void createManageableEndpoints(SNMPAddressBlock[] addressBlock, SNMPDeviceData deviceData);

    public List<ResourceInstance> getSNMPCredentialInstances(String discoveryInstanceId, String accessInfo) {
        return null;
    }

    public void run() {
    }
}
