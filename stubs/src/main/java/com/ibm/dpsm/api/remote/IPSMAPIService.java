package com.ibm.dpsm.api.remote;

/* Stand-in for the platform: IPSMAPIService is not available here; only the members this project calls. */
public class IPSMAPIService {
    public Object getManager(com.ibm.usmi.services.manageableelement.IManageableElement iManageableElement, Class<?> classValue) { return null; }
    public Object getManager(com.ibm.usmi.services.manageableelement.IManageableElement iManageableElement, Class<?> classValue, String text) { return null; }
    public com.ibm.dpsm.api.data.ElementID getElementID(String text) { return null; }
}
