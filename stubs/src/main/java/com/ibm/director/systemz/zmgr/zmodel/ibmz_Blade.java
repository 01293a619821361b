package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform's zManager client: the energy properties of a zBX blade as the zManager reports them. */
public class ibmz_Blade extends ibmz_ManagedObject {
    public Integer getPowerRating() { return null; }
    public Integer getPowerConsumption() { return null; }
    public String getPowerSaveAllowed() { return null; }
    public String getPowerCapAllowed() { return null; }
    public String getPowerSaving() { return null; }
    public String getPowerCappingState() { return null; }
    public Integer getPowerCapCurrent() { return null; }
    public Integer getPowerCapMax() { return null; }
    public Integer getPowerCapMin() { return null; }
    public com.ibm.director.systemz.zmgr.zmodel.ibmz_AsyncJob updatePowerSave(String text) { return null; }
    public com.ibm.director.systemz.zmgr.zmodel.ibmz_AsyncJob updatePowerCapping(String text, int iValue) { return null; }
}
