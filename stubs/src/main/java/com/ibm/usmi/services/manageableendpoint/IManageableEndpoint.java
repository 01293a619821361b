package com.ibm.usmi.services.manageableendpoint;

import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the platform's manageable endpoint: an element reached through service access points, which query it. */
public interface IManageableEndpoint extends IManageableElement {
    void query(int level, String requestId, IExtendedDiscoveryStatusListener listener);
}
