package com.ibm.usmi.console.faces.binding;

/* Stand-in for the platform: BaseMethodBinding is not available here; only the members this project calls. */
public class BaseMethodBinding {
    public void restoreState(Object value1, Object value) { }
    public Object saveState(Object value) { return null; }
    public Object invoke(Object value1, Object value) { return null; }
}
