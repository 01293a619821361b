package com.ibm.usmi.console.summary;

/* Stand-in for the platform: ISummaryComponent is not available here; only the members this project calls. */
public interface ISummaryComponent {
    String getComponentID();
    Object getLayout();
    String getParentCategoryID();
    javax.faces.component.UIComponent getUIComponent(Object value);
    int getUISortWeight();
}
