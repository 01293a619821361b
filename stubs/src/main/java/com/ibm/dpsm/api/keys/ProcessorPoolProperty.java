package com.ibm.dpsm.api.keys;

/* Stand-in for the platform: ProcessorPoolProperty is not available here; only the members this project calls. */
public class ProcessorPoolProperty {
    public static final Object POWER_SAVER_MODE = null;
}
