package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's property: an id, a value, a type and the resource bundle of its
 * label; cells compare by their values. */
public class NavProperty implements INavProperty {
    private final Object value;
    private int valueState;
    private NavIscPageTask task;

    public NavProperty(String id, Object value, int type, ClassLoader loader, String bundle) {
        this.value = value;
    }

    public Object getValue() { return value; }

    public void setValueState(int valueState) { this.valueState = valueState; }

    public void setTask(NavIscPageTask task) { this.task = task; }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compareTo(INavProperty other) {
        Object mine = getValue();
        Object theirs = other.getValue();
        if (mine instanceof Comparable && theirs != null && mine.getClass() == theirs.getClass()) {
            return ((Comparable) mine).compareTo(theirs);
        }
        return String.valueOf(mine).compareTo(String.valueOf(theirs));
    }
}
