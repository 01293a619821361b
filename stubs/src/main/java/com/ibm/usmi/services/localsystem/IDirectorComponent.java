package com.ibm.usmi.services.localsystem;

/* Stand-in for the platform: IDirectorComponent is not available here; only the members this project calls. */
public class IDirectorComponent {
    public String getComponentActivateBundleFileName() { return null; }
    public Object getComponentState() { return null; }
    public static final Object ComponentState = null;
}
