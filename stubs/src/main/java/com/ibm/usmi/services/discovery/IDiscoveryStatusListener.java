package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: IDiscoveryStatusListener is not available here; only the members this project calls. */
public interface IDiscoveryStatusListener {
}
