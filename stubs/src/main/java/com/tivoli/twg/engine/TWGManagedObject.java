package com.tivoli.twg.engine;

/* Stand-in for the platform: TWGManagedObject is not available here; only the members this project calls. */
public class TWGManagedObject {
    public static com.tivoli.twg.engine.TWGManagedObject getManagedObjectByID(int iValue) { return null; }
    public boolean isAccessDenied() { return false; }
    public String getName() { return null; }
}
