package com.ibm.usmi.client.cim;

/* Stand-in for the platform: IUsmiCimClientFactory is not available here; only the members this project calls. */
public class IUsmiCimClientFactory {
    public com.ibm.usmi.client.cim.IUsmiCimClient getClientByAccessPoint(String text) { return null; }
    public com.ibm.usmi.client.cim.IUsmiCimClient getClientByEndpoint(String text) { return null; }
    public com.ibm.usmi.client.cim.IUsmiCimClient getClient(String text, javax.cim.CIMObjectPath cIMObjectPath, javax.security.auth.Subject subject, Object value) { return null; }
}
