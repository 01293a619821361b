package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform: zMgrCollection is not available here; only the members this project calls. */
public class zMgrCollection {
    public Object lockCollection() { return null; }
    public Object unlockCollection(Object value) { return null; }
    public <T> T getManagedObject(String text, Class<T> classValue) { return null; }
}
