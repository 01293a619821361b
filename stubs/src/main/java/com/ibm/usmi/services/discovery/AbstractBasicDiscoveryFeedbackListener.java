package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: AbstractBasicDiscoveryFeedbackListener is not available here; only the members this project calls. */
public class AbstractBasicDiscoveryFeedbackListener {
    public Object runnableCreated(Object value) { return null; }
    public Object discoveryComplete(int iValue) { return null; }
    public Object allDiscoveryRunnablesCreated() { return null; }
}
