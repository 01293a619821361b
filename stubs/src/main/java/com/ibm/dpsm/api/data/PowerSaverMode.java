package com.ibm.dpsm.api.data;

/* Stand-in for the platform: PowerSaverMode is not available here; only the members this project calls. */
public class PowerSaverMode {
    public static final com.ibm.dpsm.api.data.PowerSaverMode DYNAMIC_MAX_PERF = null;
    public static final com.ibm.dpsm.api.data.PowerSaverMode DYNAMIC = null;
    public static final com.ibm.dpsm.api.data.PowerSaverMode NONE = null;
    public static final com.ibm.dpsm.api.data.PowerSaverMode NOMINAL = null;
}
