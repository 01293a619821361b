package com.ibm.usmi.services.metric;

import com.ibm.sysmgmt.resource.collection.Property;

/* Stand-in for the platform's live data (monitors) service: metric definitions by id and groups of them. */
public interface ILiveDataService {
    /** Defines a metric of a provider from its properties; returns the metric id. */
    String addMetric(String name, String providerId, String programPath, Property[] properties);

    /** The metric definition (a resource instance holding its properties), or null. */
    Object getMetric(String metricId);

    void addLiveDataGroup(com.ibm.usmi.kernel.metric.USMSLiveDataGroup group);
}
