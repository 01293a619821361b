package com.ibm.usmi.services.metric;

/* Stand-in for the platform: ILiveDataService is not available here; only the members this project calls. */
public class ILiveDataService {
    public Object addLiveDataGroup(Object value) { return null; }
    public String addMetric(String text1, String text2, String text, com.ibm.sysmgmt.resource.collection.Property[] propertyArray) { return null; }
    public Object getMetric(String text) { return null; }
}
