package com.ibm.usmi.kernel.metric;

/* Stand-in for the platform: USMSLiveDataThreshold is not available here; only the members this project calls. */
public class USMSLiveDataThreshold {
    public com.ibm.usmi.services.metric.ThresholdData getThresholdData() { return null; }
    public byte[] toByteArray() { return null; }
    public boolean isSet() { return false; }
    public USMSLiveDataThreshold setActivated(boolean bValue) { return null; }
    public USMSLiveDataThreshold setSet(boolean bValue) { return null; }
    public USMSLiveDataThreshold(com.ibm.usmi.services.metric.ILiveDataMetricProvider iLiveDataMetricProvider, long lValue, boolean bValue, String text1, String text2, String text3, java.util.Locale locale, String text, Object value1, Object value) { }
    public USMSLiveDataThreshold(com.ibm.usmi.services.metric.ILiveDataMetricProvider iLiveDataMetricProvider, byte[] byteArray) { }
    public Object setThresholdData(com.ibm.usmi.services.metric.ThresholdData thresholdData) { return null; }
}
