package com.ibm.usmi.kernel.task;

/* Stand-in for the platform: DefaultTaskCategory is not available here; only the members this project calls. */
public class DefaultTaskCategory {
    public Object setID(String text) { return null; }
    public Object setCategoryType(int iValue) { return null; }
    public Object setParent(String text) { return null; }
    public Object setUISortWeight(int iValue) { return null; }
    public String getLabel(java.util.Locale locale) { return null; }
}
