package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's property: an id, a value shown as text, a type and the
 * resource bundle of its label; cells compare by their text. */
public class NavProperty implements INavProperty {
    private final String id;
    private final Object value;
    private final int type;
    private int valueState;
    private NavIscPageTask task;

    public NavProperty(String id, Object value, int type, ClassLoader loader, String bundle) {
        this.id = id;
        this.value = value;
        this.type = type;
    }

    public String getId() { return id; }

    public String getValue() { return value == null ? null : value.toString(); }

    public void setValueState(int valueState) { this.valueState = valueState; }

    public void setTask(NavIscPageTask task) { this.task = task; }

    public int compareTo(INavProperty other) {
        return String.valueOf(getValue()).compareTo(String.valueOf(other.getValue()));
    }
}
