package com.ibm.usmi.services.metric;

/* Stand-in for the platform: MetricData is not available here; only the members this project calls. */
public class MetricData {
    public MetricData(double dValue, int iValue, java.util.Date date1, java.util.Date date, java.util.HashMap<String,Object> hashMap) { }
}
