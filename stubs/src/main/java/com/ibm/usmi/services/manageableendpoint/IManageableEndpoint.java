package com.ibm.usmi.services.manageableendpoint;

/* Stand-in for the platform: IManageableEndpoint is not available here; only the members this project calls. */
public class IManageableEndpoint {
    public com.ibm.sysmgmt.resource.collection.Property getProperty(String text, java.util.Locale locale) { return null; }
    public Object query(int iValue, String text, com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener iExtendedDiscoveryStatusListener) { return null; }
    public long getObjectID() { return 0; }
    public String getResourceType() { return null; }
}
