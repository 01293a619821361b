package com.ibm.dpsm.api.keys;

/* Stand-in for the platform's POWER systems management API: property keys of a partition. */
public enum LPARProperty { PARTITION_ID, POWER_SAVER_MODE, CUR_PROC_TYPE }
