package com.ibm.usmi.console.faces.model;

/* Stand-in for the console wizard's page bean: its titles, name, entry check, reset, and its work before it is
 * shown and after it is left. */
public interface IWizardPage {
    String getWizardTOCTitle();

    String getWizardTitle();

    String getWizardDescription();

    String getPageName();

    PageStatus validate(boolean displayMessages);

    void reset();

    void performPreProcessing();

    void performPostProcessing();

    boolean isHidden();

    /** A page that is never hidden ignores this. */
    default void setHidden(boolean hidden) {
    }
}
