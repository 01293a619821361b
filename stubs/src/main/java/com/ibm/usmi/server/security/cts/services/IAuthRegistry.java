package com.ibm.usmi.server.security.cts.services;

import java.util.List;

/* Stand-in for the platform's credential store (CTS): a registry of identities, associated with target services. */
public interface IAuthRegistry {
    String getRegistryId();

    List<IIdentity> getAllIdentities();
}
