package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: DiscoveryProtocol is not available here; only the members this project calls. */
public class DiscoveryProtocol {
    public com.ibm.sysmgmt.resource.collection.Property getProperty(String text) { return null; }
    public DiscoveryProtocol(String text) { }
    public Object setProperties(com.ibm.sysmgmt.resource.collection.Property[] propertyArray) { return null; }
    public javax.cim.CIMProperty[] getProperties() { return null; }
}
