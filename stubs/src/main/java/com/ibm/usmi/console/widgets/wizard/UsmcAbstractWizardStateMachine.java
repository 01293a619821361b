package com.ibm.usmi.console.widgets.wizard;

/* Stand-in for the platform: UsmcAbstractWizardStateMachine is not available here; only the members this project calls. */
public class UsmcAbstractWizardStateMachine {
    public void resetWizard() { }
    public Object nextAction() { return null; }
}
