package com.ibm.sysmgt.utils.skm;

/* Stand-in for the platform: SKMConstants is not available here; only the members this project calls. */
public class SKMConstants {
    public static com.ibm.sysmgt.utils.skm.SKMService getService() { return null; }
}
