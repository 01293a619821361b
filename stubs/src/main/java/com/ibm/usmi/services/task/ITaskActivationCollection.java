package com.ibm.usmi.services.task;

/* Stand-in for the platform: ITaskActivationCollection is not available here; only the members this project calls. */
public class ITaskActivationCollection {
    public java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> getTargets() { return null; }
}
