package com.ibm.usmi.services.discovery.slp;

import com.ibm.sysmgmt.utils.UnicastThreadPool;
import com.ibm.sysmgmt.utils.UnicastThreadPoolListener;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;

import java.util.List;

/* Stand-in for the platform's SLP discovery module: gives the thread pool that asks each address for its SLP services. */
public abstract class SLPDiscoveryModule {
    public abstract String getModuleIdentifier();

    public abstract String[] getSupportedResourceTypes();

    public abstract String[] getSupportedManageableComponentTypes();

    public abstract SLPDiscoveryProtocol[] getSupportedProtocols();

    public abstract UnicastThreadPool getSLPThreadPool(List<String> addresses, UnicastThreadPoolListener listener,
            SLPConfigurationData configuration, BasicDiscoveryModuleAttributes attributes);
}
