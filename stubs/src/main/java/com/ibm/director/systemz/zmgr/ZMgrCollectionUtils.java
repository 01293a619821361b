package com.ibm.director.systemz.zmgr;

/* Stand-in for the platform: ZMgrCollectionUtils is not available here; only the members this project calls. */
public class ZMgrCollectionUtils {
    public static com.ibm.director.systemz.zmgr.zmodel.zMgrCollection GetValidatedZMgrCollection(String text) { return null; }
}
