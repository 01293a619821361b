package com.ibm.usmi.server.security.cts.services;

/* Stand-in for the platform: ICTS is not available here; only the members this project calls. */
public class ICTS {
    public java.util.List<com.ibm.usmi.server.security.cts.services.IAuthRegistry> getAllAuthRegistriesByTargetService(String text) { return null; }
    public com.ibm.usmi.server.security.cts.services.IMapping getMapping(String text1, String text2, int iValue, String text) { return null; }
    public com.ibm.usmi.server.security.cts.services.IAuthRegistry getAuthRegistry(String text1, String text) { return null; }
    public String addAuthRegistry(String text1, char[] charArray, String text) { return null; }
    public com.ibm.usmi.server.security.cts.services.IAuthRegistry getAuthRegistryById(String text) { return null; }
    public Object associateTargetServiceToAuthRegistry(String text1, String text, boolean bValue) { return null; }
    public com.ibm.usmi.server.security.cts.services.IIdentity getIdentityById(String text) { return null; }
    public Object addMapping(com.ibm.usmi.server.security.cts.services.IIdentity iIdentity1, com.ibm.usmi.server.security.cts.services.IIdentity iIdentity, String text1, String text) { return null; }
    public Object removeAuthRegistry(Object value) { return null; }
    public String addIdentity(String text, com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential passwordCredential, Object value) { return null; }
}
