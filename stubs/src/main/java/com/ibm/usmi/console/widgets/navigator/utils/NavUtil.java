package com.ibm.usmi.console.widgets.navigator.utils;

/* Stand-in for the platform: NavUtil is not available here; only the members this project calls. */
public class NavUtil {
    public static Object getURLPrefix(javax.faces.context.FacesContext facesContext) { return null; }
    public static String getImageFileName(String text) { return null; }
    public static Object launchResourceNavigator(String text1, String text) { return null; }
    public static String getLabelMinusColon(String text) { return null; }
}
