package com.ibm.usmi.services.discovery.snmp;

import com.ibm.sysmgmt.utils.UnicastThreadPool;
import com.ibm.sysmgmt.utils.UnicastThreadPoolListener;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;

import java.util.List;

/* Stand-in for the platform's SNMP discovery module: gives the thread pool that probes each address. */
public abstract class SNMPDiscoveryModule {
    public abstract String getModuleIdentifier();

    public abstract String[] getSupportedResourceTypes();

    public abstract String[] getSupportedManageableComponentTypes();

    public abstract SNMPDiscoveryProtocol[] getSupportedProtocols();

    public abstract UnicastThreadPool getSNMPThreadPool(List<String> addresses, UnicastThreadPoolListener listener,
            List<SNMPConfigurationData> configurations, BasicDiscoveryModuleAttributes attributes);
}
