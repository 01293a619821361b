package com.ibm.usmi.services.metric;

/* Stand-in for the platform's monitor of one metric of a resource: told of each new reading. */
public interface ILiveDataMetric {
    long getMOID();

    void notifyDataChanged(MetricData data);
}
