package com.ibm.usmi.services.metric;

/* Stand-in for the platform's node of the monitors tree. */
public interface ILiveDataNode {
}
