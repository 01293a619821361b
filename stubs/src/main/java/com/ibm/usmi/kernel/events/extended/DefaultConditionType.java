package com.ibm.usmi.kernel.events.extended;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's event condition type: an id, a label and the values the condition can take. */
public class DefaultConditionType {
    private String label;
    private final List<DefaultConditionValue> values = new ArrayList<DefaultConditionValue>();

    public DefaultConditionType(String id) { }

    public void setLabel(String label) { this.label = label; }

    public void addValue(DefaultConditionValue value) { values.add(value); }
}
