package com.ibm.usmi.console.summary;

/* Stand-in for the platform: ISummaryCategory is not available here; only the members this project calls. */
public interface ISummaryCategory {
    String getCategoryID();
    String getLabel(Object value);
    String getDescription(Object value);
    int getUISortWeight();
}
