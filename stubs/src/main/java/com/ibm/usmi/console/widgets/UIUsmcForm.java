package com.ibm.usmi.console.widgets;

import javax.faces.context.FacesContext;

/* Stand-in for the console widget library's form component, whose client id is where the page's scripts act. */
public class UIUsmcForm extends javax.faces.component.html.HtmlForm {
    /** The client id of the form of the current view. */
    public static String getJavaScriptContainerClientId() {
        FacesContext context = FacesContext.getCurrentInstance();
        return com.ibm.usmi.console.faces.utils.UIFacesUtils.findComponentInRoot(javax.faces.component.UIForm.class)
                .getClientId(context);
    }
}
