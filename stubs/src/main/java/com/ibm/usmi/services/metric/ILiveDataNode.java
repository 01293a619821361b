package com.ibm.usmi.services.metric;

/* Stand-in for the platform: ILiveDataNode is not available here; only the members this project calls. */
public class ILiveDataNode {
}
