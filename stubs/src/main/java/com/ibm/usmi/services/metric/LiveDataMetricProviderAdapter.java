package com.ibm.usmi.services.metric;

/* Stand-in for the platform: LiveDataMetricProviderAdapter is not available here; only the members this project calls. */
public class LiveDataMetricProviderAdapter {
}
