package com.ibm.usmi.console.faces.utils;

/* Stand-in for the platform: UIUtils is not available here; only the members this project calls. */
public class UIUtils {
    public static Object printAllChildrenAndFacetsIds(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent) { return null; }
}
