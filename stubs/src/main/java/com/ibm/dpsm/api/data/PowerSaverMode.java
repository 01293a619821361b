package com.ibm.dpsm.api.data;

/* Stand-in for the platform's POWER systems management API: the power saver mode of a partition or pool. */
public enum PowerSaverMode { NONE, NOMINAL, DYNAMIC, DYNAMIC_MAX_PERF }
