package com.ibm.usmi.services.metric;

/* Stand-in for the platform: ILiveDataThreshold is not available here; only the members this project calls. */
public class ILiveDataThreshold {
    public boolean isSet() { return false; }
    public long getMOID() { return 0; }
    public String getThresholdID() { return null; }
    public boolean isActivated() { return false; }
    public com.ibm.usmi.services.metric.ThresholdData getThresholdData() { return null; }
    public String getDescription() { return null; }
    public String getProgramPath() { return null; }
}
