package com.ibm.usmi.kernel.manageableendpoint;

/* Stand-in for the platform: DefaultManageableEndpointFactory is not available here; only the members this project calls. */
public class DefaultManageableEndpointFactory {
    public String getResourceType() { return null; }
    public Object getImageURLs() { return null; }
    public void relationshipsAdded(Object value) { }
    public void relationshipsChanged(Object value1, Object value) { }
    public void relationshipsRemoved(Object value) { }
    public void resourcesAdded(Object value) { }
    public void resourcesChanged(Object value1, Object value) { }
    public void resourcesRemoved(Object value) { }
}
