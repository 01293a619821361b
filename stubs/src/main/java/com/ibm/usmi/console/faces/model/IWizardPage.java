package com.ibm.usmi.console.faces.model;

/* Stand-in for the console wizard's page bean: its titles, name, entry check and reset. */
public interface IWizardPage {
    String getWizardTOCTitle();

    String getWizardTitle();

    String getWizardDescription();

    String getPageName();

    PageStatus validate(boolean displayMessages);

    void reset();

    boolean isHidden();

    /** A page that is never hidden ignores this. */
    default void setHidden(boolean hidden) {
    }
}
