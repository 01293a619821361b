package com.ibm.usmi.client.services;

import com.ibm.usmi.server.security.cts.services.IIdentity;

import java.util.List;

/* Stand-in for the platform's client service: the credentials held for an endpoint (access info) and protocol. */
public interface IUsmiClientService {
    List<IIdentity> getCredentials(String accessInfo, String protocol, List<Integer> credentialTypes);

    void removeAllCredentials(String accessInfo, String protocol);
}
