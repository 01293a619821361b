package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform's zManager client: the energy properties of a zBX blade as the zManager reports them. */
public class ibmz_Blade extends ibmz_ManagedObject {
    public Integer getPowerRating() { return intProperty("power-rating"); }
    public Integer getPowerConsumption() { return intProperty("power-consumption"); }
    public String getPowerSaveAllowed() { return stringProperty("power-save-allowed"); }
    public String getPowerCapAllowed() { return stringProperty("power-cap-allowed"); }
    public String getPowerSaving() { return stringProperty("power-saving"); }
    public String getPowerCappingState() { return stringProperty("power-capping-state"); }
    public Integer getPowerCapCurrent() { return intProperty("power-cap-current"); }
    public Integer getPowerCapMax() { return intProperty("power-cap-maximum"); }
    public Integer getPowerCapMin() { return intProperty("power-cap-minimum"); }
    public ibmz_AsyncJob updatePowerSave(String text) { return update("power-saving", text); }
    public ibmz_AsyncJob updatePowerCapping(String text, int iValue) { return update("power-capping-state", text, "power-cap-current", iValue); }
}
