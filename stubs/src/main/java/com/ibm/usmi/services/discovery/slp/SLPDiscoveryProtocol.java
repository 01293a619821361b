package com.ibm.usmi.services.discovery.slp;

import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.usmi.services.discovery.DiscoveryProtocol;

/* Stand-in for the platform's SLP discovery protocol: the service type looked for and the attributes asked of it. */
public abstract class SLPDiscoveryProtocol extends DiscoveryProtocol {
    public SLPDiscoveryProtocol(String identifier) { super(identifier); }

    public abstract String getServiceType();

    public abstract PropertyHintList getServiceAttributes();
}
