package com.ibm.usmi.services.metric;

/* Stand-in for the platform: ILiveDataMetric is not available here; only the members this project calls. */
public class ILiveDataMetric {
    public Object notifyDataChanged(com.ibm.usmi.services.metric.MetricData metricData) { return null; }
    public long getMOID() { return 0; }
}
