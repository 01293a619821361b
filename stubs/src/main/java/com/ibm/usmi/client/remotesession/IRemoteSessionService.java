package com.ibm.usmi.client.remotesession;

/* Stand-in for the platform: IRemoteSessionService is not available here; only the members this project calls. */
public class IRemoteSessionService {
    public static com.ibm.sysmgmt.utils.ISession getSession(String text) { return null; }
}
