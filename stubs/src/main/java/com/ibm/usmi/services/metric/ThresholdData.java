package com.ibm.usmi.services.metric;

/* Stand-in for the platform: ThresholdData is not available here; only the members this project calls. */
public class ThresholdData {
    public ThresholdData(byte[] byteArray) { }
    public byte[] toByteArray() { return null; }
    public boolean hasHighCritical() { return false; }
    public boolean hasLowCritical() { return false; }
    public boolean hasHighWarning() { return false; }
    public boolean hasLowWarning() { return false; }
    public double getHighCritical() { return 0; }
    public double getLowCritical() { return 0; }
    public double getHighWarning() { return 0; }
    public double getLowWarning() { return 0; }
    public Object setHighCritical(double dValue) { return null; }
    public Object setLowCritical(double dValue) { return null; }
    public Object setHighWarning(double dValue) { return null; }
    public Object setLowWarning(double dValue) { return null; }
}
