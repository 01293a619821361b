package com.ibm.usmi.services.manageableelement;

/* Stand-in for the platform: IManageableElementService is not available here; only the members this project calls. */
public class IManageableElementService {
    public enum HARDWARE_CONTROL_TYPE { FSM, DOMAIN_SERVER, NONE }

    public com.ibm.usmi.services.manageableelement.IManageableElement getByID(long lValue) { return null; }
    public HARDWARE_CONTROL_TYPE getHWControlType(long lValue) { return null; }
    public java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> getByID(java.util.List<Long> list) { return null; }
    public Object registerNotificationListener(Object value, com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria resourceCollectionCriteria) { return null; }
    public Object unregisterNotificationListener(Object value) { return null; }
    public java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> getByProperty(com.ibm.sysmgmt.resource.collection.Property property) { return null; }
    public java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> getByGUID(String text) { return null; }
    public java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> getByCriteria(com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria resourceCollectionCriteria) { return null; }
}
