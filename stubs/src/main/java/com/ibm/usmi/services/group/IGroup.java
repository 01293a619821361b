package com.ibm.usmi.services.group;

/* Stand-in for the platform: IGroup is not available here; only the members this project calls. */
public class IGroup {
    public Object registerChangeListener(Object value) { return null; }
    public java.util.List<Long> getGroupMemberIdentifiers(com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria resourceCollectionCriteria, Object value, boolean bValue) { return null; }
    public com.ibm.usmi.services.persistence.IPersistentStorage getName() { return null; }
    public Object registerChangeListener(Object value, boolean bValue) { return null; }
    public Object unregisterChangeListener(Object value) { return null; }
    public long getObjectID() { return 0; }
    public Object delete() { return null; }
    public com.ibm.usmi.services.group.IGroupMemberIterator getGroupMemberIterator() { return null; }
    public Object setProperty(com.ibm.usmi.properties.DeleteableProperty deleteableProperty) { return null; }
}
