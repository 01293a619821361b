package com.ibm.usmi.client.services;

/* Stand-in for the platform: IUsmiClientService is not available here; only the members this project calls. */
public class IUsmiClientService {
    public java.util.List<com.ibm.usmi.server.security.cts.services.IIdentity> getCredentials(String text1, String text, java.util.List<Integer> list) { return null; }
    public Object removeAllCredentials(String text1, String text) { return null; }
}
