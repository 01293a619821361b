package com.ibm.usmi.services.manageableelement;

/* Stand-in for the platform: IManageableElement is not available here; only the members this project calls. */
public class IManageableElement extends com.ibm.usmi.services.manageableendpoint.IManageableEndpoint {
    public long getObjectID() { return 0; }
    public String getResourceType() { return null; }
    public com.ibm.sysmgmt.resource.collection.Property getProperty(String text, java.util.Locale locale) { return null; }
    public Object delete() { return null; }
    public Object setProperty(com.ibm.sysmgmt.resource.collection.Property property) { return null; }
    public Object getGUID() { return null; }
    public Object getElementType() { return null; }
}
