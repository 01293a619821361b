package com.ibm.usmi.kernel.metric;

/* Stand-in for the platform: USMSLiveDataMetric is not available here; only the members this project calls. */
public class USMSLiveDataMetric {
    public USMSLiveDataMetric(com.ibm.usmi.services.metric.ILiveDataMetricProvider iLiveDataMetricProvider, long lValue, com.ibm.sysmgmt.resource.collection.ResourceInstance resourceInstance, java.util.Locale locale, Object value) { }
}
