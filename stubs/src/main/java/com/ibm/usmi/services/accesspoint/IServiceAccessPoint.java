package com.ibm.usmi.services.accesspoint;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionStatus;
import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;

import java.util.List;
import java.util.Locale;

/* Stand-in for the platform's service access point: how an endpoint is pinged, queried and given or denied access over one protocol. */
public interface IServiceAccessPoint {
    String getProtocol();

    int getWeighting(int weightType);

    int getDefaultPort();

    ResourceCollectionStatus query(String accessInfo, int level, PropertyHintList propertyList);

    void query(ResourceCollectionCriteria criteria, String requestId, IExtendedDiscoveryStatusListener listener);

    int requestAccess(String accessInfo, String uid, String pwd, PropertyHintList propertyList);

    int revokeAccess(String accessInfo);

    List getProperties(List ids, Locale locale);

    Property getProperty(String propId, Locale locale);

    List getPropertyIDList();
}
