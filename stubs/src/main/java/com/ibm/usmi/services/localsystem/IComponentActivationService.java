package com.ibm.usmi.services.localsystem;

/* Stand-in for the platform: IComponentActivationService is not available here; only the members this project calls. */
public class IComponentActivationService {
    public java.util.List<com.ibm.usmi.services.group.IGroup> getAll() { return null; }
}
