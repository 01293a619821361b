package com.ibm.usmi.console.faces.binding;

/* Stand-in for the platform: BaseValueBinding is not available here; only the members this project calls. */
public class BaseValueBinding {
    public String getValue(Object value) { return null; }
    public void setValue(Object value1, Object value) { }
    public void restoreState(Object value1, Object value) { }
    public Object saveState(Object value) { return null; }
    public BaseValueBinding(boolean bValue, Class<?> classValue) { }
}
