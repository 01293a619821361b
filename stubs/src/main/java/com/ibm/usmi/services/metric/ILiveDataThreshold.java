package com.ibm.usmi.services.metric;

/* Stand-in for the platform's threshold on a monitor of a resource: its id, levels and whether it is set and
 * activated. */
public interface ILiveDataThreshold {
    String getThresholdID();

    long getMOID();

    String getProgramPath();

    String getDescription();

    boolean isSet();

    boolean isActivated();

    ThresholdData getThresholdData();
}
