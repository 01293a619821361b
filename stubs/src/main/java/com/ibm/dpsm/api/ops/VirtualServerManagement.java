package com.ibm.dpsm.api.ops;

/* Stand-in for the platform: VirtualServerManagement is not available here; only the members this project calls. */
public class VirtualServerManagement {
    public Object setLparPowerMgmtMode(com.ibm.dpsm.api.data.ElementID elementID, com.ibm.dpsm.api.data.PowerSaverMode powerSaverMode) { return null; }
}
