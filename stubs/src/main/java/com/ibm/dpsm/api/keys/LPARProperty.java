package com.ibm.dpsm.api.keys;

/* Stand-in for the platform: LPARProperty is not available here; only the members this project calls. */
public class LPARProperty {
    public static final Object PARTITION_ID = null;
    public static final Object POWER_SAVER_MODE = null;
    public static final Object CUR_PROC_TYPE = null;
}
