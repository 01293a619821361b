package com.ibm.usmi.services.metric;

/* Stand-in for the platform: ILiveDataMetricProvider is not available here; only the members this project calls. */
public class ILiveDataMetricProvider {
    public String getDisplayableProviderID() { return null; }
    public String getProviderID() { return null; }
}
