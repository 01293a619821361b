package com.ibm.usmi.console.faces.model;

/* Stand-in for the platform: IWizardPage is not available here; only the members this project calls. */
public interface IWizardPage {
    String getWizardTOCTitle();
    String getWizardTitle();
    String getWizardDescription();
    com.ibm.usmi.console.faces.model.PageStatus validate(Object value);
    void reset();
    String getPageName();
    boolean isHidden();
    void setHidden(Object value);
}
