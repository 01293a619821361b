package com.ibm.dpsm.api.remote;

/* Stand-in for the platform: PSMAPIFactory is not available here; only the members this project calls. */
public class PSMAPIFactory {
    public static com.ibm.dpsm.api.remote.IPSMAPIService getPSMAPIService() { return null; }
}
