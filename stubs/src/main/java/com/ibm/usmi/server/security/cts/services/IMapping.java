package com.ibm.usmi.server.security.cts.services;

/* Stand-in for the platform's credential store (CTS): maps a source identity to the identity used at a target service. */
public interface IMapping {
    String getMappingId();

    IIdentity getSourceUserIdentity();

    IIdentity getTargetUserIdentity();
}
