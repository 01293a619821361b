package com.ibm.usmi.kernel.events.extended;

/* Stand-in for the platform: DefaultConditionType is not available here; only the members this project calls. */
public class DefaultConditionType {
    public Object addValue(com.ibm.usmi.kernel.events.extended.DefaultConditionValue defaultConditionValue) { return null; }
}
