package com.ibm.usmi.server.security.cts.impl;

/* Stand-in for the platform: CTSImpl is not available here; only the members this project calls. */
public class CTSImpl {
    public static com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager getInstance() { return null; }
    public java.util.List<com.ibm.usmi.server.security.cts.services.IMapping> getMapping(String text1, String text, Object value) { return null; }
    public Object removeIdentity(String text) { return null; }
    public java.util.List<com.ibm.usmi.server.security.cts.services.IAuthRegistry> getAllAuthRegistriesByTargetService(String text) { return null; }
    public Object removeMapping(Object value) { return null; }
    public Object removeAuthRegistry(Object value) { return null; }
}
