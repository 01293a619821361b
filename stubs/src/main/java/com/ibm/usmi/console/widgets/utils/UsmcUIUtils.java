package com.ibm.usmi.console.widgets.utils;

/* Stand-in for the platform: UsmcUIUtils is not available here; only the members this project calls. */
public class UsmcUIUtils {
    public static String getBehaviorActionForDialogLaunchButton() { return null; }
    public static String getTargetActionForDialogLaunchButton() { return null; }
    public static Object getLaunchParameters(javax.faces.context.FacesContext facesContext) { return null; }
    public static javax.portlet.PortletSession getPortletSession() { return null; }
    public static com.ibm.faces.component.html.HtmlCommandExButton createAjaxifiedPanelDialogButton(javax.faces.context.FacesContext facesContext, int iValue, String text1, String text, javax.faces.el.MethodBinding methodBinding, boolean bValue) { return null; }
    public static com.ibm.faces.component.html.HtmlCommandExButton createPanelDialogLaunchButton(javax.faces.context.FacesContext facesContext, String text1, String text, Object value, boolean bValue) { return null; }
    public static Object dynamicRefreshContainer(Object value, String text) { return null; }
}
