package com.ibm.usmi.client.cim;

import java.util.Locale;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.WBEMException;

/* Stand-in for the platform's CIM client factory service: clients for an access point, an endpoint or a server. */
public interface IUsmiCimClientFactory {
    IUsmiCimClient getClientByAccessPoint(String accessInfo) throws WBEMException;
    IUsmiCimClient getClientByEndpoint(String endpointMoid) throws WBEMException;
    IUsmiCimClient getClient(String protocol, CIMObjectPath server, Subject subject, Locale[] locales) throws WBEMException;
}
