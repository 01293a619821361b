package com.ibm.usmi.kernel.manageableendpoint;

/* Stand-in for the platform: DefaultSAPManageableEndpoint is not available here; only the members this project calls. */
public class DefaultSAPManageableEndpoint {
    public Object setEncryptionEnabled(boolean bValue) { return null; }
    public boolean isEncryptionEnabled() { return false; }
    public com.ibm.sysmgmt.resource.collection.ResourceInstance getResourceInstance() { return null; }
    public com.ibm.sysmgmt.resource.collection.Property getProperty(Object value1, Object value) { return null; }
    public String getAccessState() { return null; }
    public Object setCommunicationState(int iValue) { return null; }
    public String setAccessState(String text) { return null; }
    public java.util.List<com.ibm.sysmgmt.resource.collection.ResourceInstance> getServiceAccessPoints() { return null; }
    public DefaultSAPManageableEndpoint(com.ibm.sysmgmt.resource.collection.ResourceInstance resourceInstance, String[] stringArray, String text, com.ibm.usmi.services.manageableendpoint.IManageableEndpointFactory iManageableEndpointFactory) { }
    public Object changeResource(com.ibm.sysmgmt.resource.collection.ResourceInstance resourceInstance) { return null; }
    public Object setPropertyQualifiers(com.ibm.sysmgmt.resource.collection.Property[] propertyArray, java.util.Locale locale) { return null; }
    public Object setProperty(com.ibm.sysmgmt.resource.collection.Property property) { return null; }
}
