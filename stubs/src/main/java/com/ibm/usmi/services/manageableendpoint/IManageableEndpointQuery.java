package com.ibm.usmi.services.manageableendpoint;

import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;

/* Stand-in for the platform's endpoint query extension: asked to query the endpoint with the given object id. */
public interface IManageableEndpointQuery {
    void mepQuery(long moid, IExtendedDiscoveryStatusListener listener);
}
