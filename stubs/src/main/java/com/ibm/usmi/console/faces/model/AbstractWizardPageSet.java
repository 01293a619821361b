package com.ibm.usmi.console.faces.model;

/* Stand-in for the platform: AbstractWizardPageSet is not available here; only the members this project calls. */
public class AbstractWizardPageSet {
    public Object addBean(Object value) { return null; }
}
