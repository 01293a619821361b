package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform's zManager client: the energy properties of a CPC (zCPC and its zBX) as the zManager reports them. */
public class ibmz_CPC extends ibmz_ManagedObject {
    public Integer getCpcPowerRating() { return intProperty("cpc-power-rating"); }
    public Integer getCpcPowerConsumption() { return intProperty("cpc-power-consumption"); }
    public Integer getZcpcPowerRating() { return intProperty("zcpc-power-rating"); }
    public EnergyMgmtSnapshotBuffer getSnapshotBuffer() { return snapshotBuffer(); }
    public Float getZcpcAmbientTemperature() { return floatProperty("zcpc-ambient-temperature"); }
    public Float getZcpcExhaustTemperature() { return floatProperty("zcpc-exhaust-temperature"); }
    public Integer getZcpcHumidity() { return intProperty("zcpc-humidity"); }
    public Float getZcpcDewPoint() { return floatProperty("zcpc-dew-point"); }
    public String getCpcPowerSaveAllowed() { return stringProperty("cpc-power-save-allowed"); }
    public String getCpcPowerCapAllowed() { return stringProperty("cpc-power-cap-allowed"); }
    public String getCpcPowerSaving() { return stringProperty("cpc-power-saving"); }
    public String getCpcPowerCappingState() { return stringProperty("cpc-power-capping-state"); }
    public String getZcpcPowerSaveAllowed() { return stringProperty("zcpc-power-save-allowed"); }
    public String getZcpcPowerCapAllowed() { return stringProperty("zcpc-power-cap-allowed"); }
    public String getZcpcPowerSaving() { return stringProperty("zcpc-power-saving"); }
    public String getZcpcPowerCappingState() { return stringProperty("zcpc-power-capping-state"); }
    public Integer getCpcPowerCapCurrent() { return intProperty("cpc-power-cap-current"); }
    public Integer getCpcPowerCapMaximum() { return intProperty("cpc-power-cap-maximum"); }
    public Integer getCpcPowerCapMinimum() { return intProperty("cpc-power-cap-minimum"); }
    public Integer getZcpcPowerCapCurrent() { return intProperty("zcpc-power-cap-current"); }
    public Integer getZcpcPowerCapMaximum() { return intProperty("zcpc-power-cap-maximum"); }
    public Integer getZcpcPowerCapMinimum() { return intProperty("zcpc-power-cap-minimum"); }
    /* Re-reads the CPC's (energy) properties from the zManager. */
    public void loadEnergyProperties() throws ZMgrUnknownErrorException, ZMgrUnreachableException, ZMgrFailedRequestException, ZMgrUnexpectedResultsException {
        load();
    }
    public ibmz_AsyncJob updateCPCPowerSave(String text) { return update("cpc-power-saving", text); }
    public ibmz_AsyncJob updateZCPCPowerSave(String text) { return update("zcpc-power-saving", text); }
    public ibmz_AsyncJob updateCPCPowerCapping(String text, int iValue) { return update("cpc-power-capping-state", text, "cpc-power-cap-current", iValue); }
    public ibmz_AsyncJob updateZCPCPowerCapping(String text, int iValue) { return update("zcpc-power-capping-state", text, "zcpc-power-cap-current", iValue); }
}
