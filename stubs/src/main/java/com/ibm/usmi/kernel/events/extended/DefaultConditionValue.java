package com.ibm.usmi.kernel.events.extended;

/* Stand-in for the platform's value of an event condition: an id, its value, severity and label. */
public class DefaultConditionValue {
    private String label;

    public DefaultConditionValue(String id, int value, int severity) {
    }

    public void setLabel(String label) { this.label = label; }
}
