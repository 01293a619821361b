package com.ibm.usmi.console.navigator.model.ext;

/* Stand-in for the platform: UsmiService is not available here; only the members this project calls. */
public class UsmiService {
    public static final java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> ManageableElement = null;
    public static final Object Task = null;
    public static final Object Persistence = null;
    public static final boolean Group = false;
}
