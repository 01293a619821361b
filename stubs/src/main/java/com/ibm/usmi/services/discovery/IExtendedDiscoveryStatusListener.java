package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: IExtendedDiscoveryStatusListener is not available here; only the members this project calls. */
public interface IExtendedDiscoveryStatusListener {
    Object discoveryComplete(String text, com.ibm.sysmgmt.resource.collection.ResourceCollectionStatus resourceCollectionStatus);
}
