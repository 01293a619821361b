package com.ibm.usmi.services.metric;

/* Stand-in for the platform's base class of metric providers. */
public abstract class LiveDataMetricProviderAdapter implements ILiveDataMetricProvider {
}
