package com.ibm.dpsm.api.data;

/* Stand-in for the platform: ProcessorType is not available here; only the members this project calls. */
public class ProcessorType {
    public static final Object PROC_TYPE_DEDICATED = null;
    public static final Object PROC_TYPE_SHARED = null;
}
