package com.ibm.sysmgt.utils.skm;

/* Stand-in for the platform's key manager access point: hands out the key manager. */
public class SKMConstants {
    private static final SKMService SERVICE = new SKMService();

    public static SKMService getService() { return SERVICE; }
}
