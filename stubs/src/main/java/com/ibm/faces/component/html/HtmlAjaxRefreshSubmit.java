package com.ibm.faces.component.html;

/* Stand-in for the extended HTML library's partial-refresh component, placed in the panel it refreshes. */
public class HtmlAjaxRefreshSubmit extends javax.faces.component.UIPanel {
}
