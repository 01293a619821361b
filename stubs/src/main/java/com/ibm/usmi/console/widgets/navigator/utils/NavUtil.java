package com.ibm.usmi.console.widgets.navigator.utils;

import javax.faces.context.FacesContext;

/* Stand-in for the console navigator's helpers: labels without their colon, image addresses, and opening the
 * resource navigator on a resource. */
public class NavUtil {
    public static String getLabelMinusColon(String label) {
        return label != null && label.endsWith(":") ? label.substring(0, label.length() - 1) : label;
    }

    /** The address of an image served by the console. */
    public static String getImageFileName(String path) {
        return FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath() + path;
    }

    /** The scheme, host and port of the request being served. */
    public static String getURLPrefix(FacesContext context) {
        Object request = context.getExternalContext().getRequest();
        if (request instanceof javax.servlet.http.HttpServletRequest) {
            javax.servlet.http.HttpServletRequest http = (javax.servlet.http.HttpServletRequest) request;
            return http.getScheme() + "://" + http.getServerName() + ":" + http.getServerPort();
        }
        return "";
    }

    /** Opens the resource navigator on the resource, in the given view (such as PROPERTIES). */
    public static void launchResourceNavigator(String moid, String view) {
        java.util.Hashtable<String, String> parameters = new java.util.Hashtable<String, String>();
        parameters.put("moid", moid);
        parameters.put("view", view);
        com.ibm.usmi.console.utils.DefaultUserInterfaceTask.getGuiService()
                .launchPage("com.ibm.usmi.console.resnav.navigationElement", parameters);
    }
}
