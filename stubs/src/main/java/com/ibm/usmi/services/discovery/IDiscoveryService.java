package com.ibm.usmi.services.discovery;

/* Stand-in for the platform's discovery service: runs the named modules over the addresses and reports to the listener. */
public interface IDiscoveryService {
    String discover(String[] addresses, BasicDiscoveryModuleAttributes[] attributes, IDiscoveryStatusListener listener);
}
