package com.ibm.dpsm.api.data;

/* Stand-in for the platform's POWER systems management API: how a partition's processors are assigned. */
public enum ProcessorType { PROC_TYPE_DEDICATED, PROC_TYPE_SHARED }
