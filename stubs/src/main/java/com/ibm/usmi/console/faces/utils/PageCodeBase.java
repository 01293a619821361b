package com.ibm.usmi.console.faces.utils;

/* Stand-in for the platform: PageCodeBase is not available here; only the members this project calls. */
public class PageCodeBase {
    public static javax.faces.component.UIComponent findComponent(javax.faces.component.UIComponent uIComponent, String text) { return null; }
    public static javax.faces.component.UIComponent findComponentInRoot(String text) { return null; }
}
