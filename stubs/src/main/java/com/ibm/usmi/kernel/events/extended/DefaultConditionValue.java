package com.ibm.usmi.kernel.events.extended;

/* Stand-in for the platform: DefaultConditionValue is not available here; only the members this project calls. */
public class DefaultConditionValue {
    public DefaultConditionValue(String text, int iValue1, int iValue) { }
    public Object setLabel(String text) { return null; }
}
