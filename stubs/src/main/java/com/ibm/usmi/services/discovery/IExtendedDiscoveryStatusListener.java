package com.ibm.usmi.services.discovery;

import com.ibm.sysmgmt.resource.collection.ResourceCollectionStatus;

/* Stand-in for the platform's extended discovery (endpoint query) status listener. */
public interface IExtendedDiscoveryStatusListener {
    void discoveryComplete(String requestId, ResourceCollectionStatus status);

    void discoveryProgressUpdate(String requestId, ResourceCollectionStatus status);
}
