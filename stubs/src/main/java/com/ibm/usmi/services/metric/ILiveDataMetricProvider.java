package com.ibm.usmi.services.metric;

import java.util.List;
import java.util.Locale;

/* Stand-in for the platform's metric provider (a plug-in's monitors): the live data service has it define its
 * metrics, hands out and starts monitors on resources, and keeps thresholds through it. */
public interface ILiveDataMetricProvider {
    String getProviderID();

    String getDisplayableProviderID();

    String initializeLiveData(ILiveDataService liveDataService);

    ILiveDataMetric getLiveDataMetric(long moid, String programPath, Locale locale);

    void startMonitoring(long moid, String programPath, Locale locale);

    void stopMonitoring(long moid, String programPath, Locale locale);

    int createThreshold(ILiveDataThreshold threshold);

    void changeThreshold(ILiveDataThreshold threshold);

    int deleteThreshold(ILiveDataThreshold threshold);

    List<ILiveDataThreshold> getAllThresholds();

    List<ILiveDataThreshold> getThresholds(long moid, String programPath);
}
