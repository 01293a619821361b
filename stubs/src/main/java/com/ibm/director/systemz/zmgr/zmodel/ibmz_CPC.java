package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform's zManager client: the energy properties of a CPC (zCPC and its zBX) as the zManager reports them. */
public class ibmz_CPC extends ibmz_ManagedObject {
    public Integer getCpcPowerRating() { return null; }
    public Integer getCpcPowerConsumption() { return null; }
    public Integer getZcpcPowerRating() { return null; }
    public com.ibm.director.systemz.zmgr.zmodel.EnergyMgmtSnapshotBuffer getSnapshotBuffer() { return null; }
    public Float getZcpcAmbientTemperature() { return null; }
    public Float getZcpcExhaustTemperature() { return null; }
    public Integer getZcpcHumidity() { return null; }
    public Float getZcpcDewPoint() { return null; }
    public String getCpcPowerSaveAllowed() { return null; }
    public String getCpcPowerCapAllowed() { return null; }
    public String getCpcPowerSaving() { return null; }
    public String getCpcPowerCappingState() { return null; }
    public String getZcpcPowerSaveAllowed() { return null; }
    public String getZcpcPowerCapAllowed() { return null; }
    public String getZcpcPowerSaving() { return null; }
    public String getZcpcPowerCappingState() { return null; }
    public Integer getCpcPowerCapCurrent() { return null; }
    public Integer getCpcPowerCapMaximum() { return null; }
    public Integer getCpcPowerCapMinimum() { return null; }
    public Integer getZcpcPowerCapCurrent() { return null; }
    public Integer getZcpcPowerCapMaximum() { return null; }
    public Integer getZcpcPowerCapMinimum() { return null; }
    public void loadEnergyProperties() throws ZMgrUnknownErrorException, ZMgrUnreachableException, ZMgrFailedRequestException, ZMgrUnexpectedResultsException { }
    public com.ibm.director.systemz.zmgr.zmodel.ibmz_AsyncJob updateCPCPowerSave(String text) { return null; }
    public com.ibm.director.systemz.zmgr.zmodel.ibmz_AsyncJob updateZCPCPowerSave(String text) { return null; }
    public com.ibm.director.systemz.zmgr.zmodel.ibmz_AsyncJob updateCPCPowerCapping(String text, int iValue) { return null; }
    public com.ibm.director.systemz.zmgr.zmodel.ibmz_AsyncJob updateZCPCPowerCapping(String text, int iValue) { return null; }
}
