package com.ibm.dpsm.api.ops;

/* Stand-in for the platform: CECManagement is not available here; only the members this project calls. */
public class CECManagement {
    public Object getLparPowerMgmtMode(com.ibm.dpsm.api.data.ElementID elementID, Object value1, Object value) { return null; }
    public com.ibm.dpsm.api.data.IPMIPassThruResponse passThruIPMICmd(com.ibm.dpsm.api.data.ElementID elementID, String text) { return null; }
}
