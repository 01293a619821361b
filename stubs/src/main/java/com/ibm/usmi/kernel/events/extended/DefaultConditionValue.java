package com.ibm.usmi.kernel.events.extended;

/* Stand-in for the platform's value of an event condition: an id, its value, severity and label. */
public class DefaultConditionValue {
    private final String id;
    private final int value;
    private final int severity;
    private String label;

    public DefaultConditionValue(String id, int value, int severity) {
        this.id = id;
        this.value = value;
        this.severity = severity;
    }

    public void setLabel(String label) { this.label = label; }
}
