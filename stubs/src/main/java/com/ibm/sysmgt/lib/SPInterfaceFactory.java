package com.ibm.sysmgt.lib;

/* Stand-in for the platform: SPInterfaceFactory is not available here; only the members this project calls. */
public class SPInterfaceFactory {
    public static Object getSPInterfaceFactoryForCommProvider(Object value) { return null; }
}
