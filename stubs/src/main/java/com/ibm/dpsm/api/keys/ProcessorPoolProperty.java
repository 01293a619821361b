package com.ibm.dpsm.api.keys;

/* Stand-in for the platform's POWER systems management API: property keys of the physical processor pool. */
public enum ProcessorPoolProperty { POWER_SAVER_MODE }
