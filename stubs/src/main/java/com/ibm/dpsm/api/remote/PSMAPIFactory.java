package com.ibm.dpsm.api.remote;

/* Stand-in for the platform's POWER systems management service factory: the service the host set, if any. */
public class PSMAPIFactory {
    private static volatile IPSMAPIService service;

    public static IPSMAPIService getPSMAPIService() { return service; }
    public static void setPSMAPIService(IPSMAPIService s) { service = s; }
}
