package com.ibm.sysmgmt.install;

/* Stand-in for the platform: InstallHandler is not available here; only the members this project calls. */
public class InstallHandler {
    public void completeInstall(Object value) { }
    public void installCompleted(Object value) { }
    public void completeUninstall() { }
    public Object getInitialDirectory() { return null; }
    public String getProductPath() { return null; }
}
