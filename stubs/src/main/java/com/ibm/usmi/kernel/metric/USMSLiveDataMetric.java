package com.ibm.usmi.kernel.metric;

import java.util.Locale;

import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.metric.ILiveDataMetric;
import com.ibm.usmi.services.metric.ILiveDataMetricProvider;
import com.ibm.usmi.services.metric.MetricData;

/* Stand-in for the platform's monitor of a metric (its definition) on a resource: keeps the latest reading. */
public class USMSLiveDataMetric implements ILiveDataMetric {
    private final long moid;
    private volatile MetricData latest;

    public USMSLiveDataMetric(ILiveDataMetricProvider provider, long moid, ResourceInstance definition, Locale locale,
            Object options) {
        this.moid = moid;
    }

    public long getMOID() { return moid; }

    public void notifyDataChanged(MetricData data) { latest = data; }

    public MetricData getLatestData() { return latest; }
}
