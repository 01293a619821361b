package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform's zManager client: an object managed by the zManager, known by its object id. */
public abstract class ibmz_ManagedObject {
    private String objectId;

    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
}
