package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavDialogTask is not available here; only the members this project calls. */
public class NavDialogTask {
    public Object run(java.util.HashMap<Object,Object> hashMap) { return null; }
    public javax.faces.component.UIComponent getUIComponent() { return null; }
    public Object hideDialog() { return null; }
    public NavDialogTask(String text1, ClassLoader classLoader, String text) { }
}
