package com.ibm.usmi.console.faces.utils;

/* Stand-in for the platform: UIFacesUtils is not available here; only the members this project calls. */
public class UIFacesUtils {
    public static java.util.Locale getLocale(javax.faces.context.FacesContext facesContext) { return null; }
    public static String getSessionAttribute(String text) { return null; }
    public static javax.faces.component.UIComponent findComponentInRoot(Class<?> classValue) { return null; }
    public static String getDefaultAjaxRefreshSubmitOnStart() { return null; }
    public static String getDefaultAjaxRefreshSubmitOnComplete() { return null; }
    public static Object setRefreshMarker(javax.faces.component.UIInput uIInput) { return null; }
    public static Object addAjaxBehavior(javax.faces.context.FacesContext facesContext, javax.faces.component.html.HtmlPanelGrid htmlPanelGrid1, javax.faces.component.html.HtmlSelectOneMenu htmlSelectOneMenu, javax.faces.component.html.HtmlPanelGrid htmlPanelGrid, String text, Object value, boolean bValue) { return null; }
    public static javax.faces.component.UIComponent addAjaxifiedLink(javax.faces.context.FacesContext facesContext, String text1, javax.faces.component.html.HtmlPanelGrid htmlPanelGrid1, javax.faces.component.html.HtmlPanelGrid htmlPanelGrid, String text2, Object value1, javax.faces.el.MethodBinding methodBinding, boolean bValue1, boolean bValue2, Object value2, String text, Object value, boolean bValue) { return null; }
    public static Object addAjaxRefreshSubmit(javax.faces.context.FacesContext facesContext, javax.faces.component.html.HtmlPanelGrid htmlPanelGrid) { return null; }
}
