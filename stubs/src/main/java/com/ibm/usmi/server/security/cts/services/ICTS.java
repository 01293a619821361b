package com.ibm.usmi.server.security.cts.services;

import java.util.List;

/* Stand-in for the platform's credential store (CTS) service: registries, identities and mappings per target service. */
public interface ICTS {
    String addAuthRegistry(String name, char[] password, String type) throws CTSException;

    IAuthRegistry getAuthRegistry(String name, String type) throws CTSException;

    IAuthRegistry getAuthRegistryById(String registryId) throws CTSException;

    List<IAuthRegistry> getAllAuthRegistriesByTargetService(String targetService) throws CTSException;

    void associateTargetServiceToAuthRegistry(String targetService, String registryId, boolean associate) throws CTSException;

    void removeAuthRegistry(String registryId) throws CTSException;

    String addIdentity(String userPrincipal, ICredential credential, String registryId) throws CTSException;

    IIdentity getIdentityById(String identityId) throws CTSException;

    void addMapping(IIdentity source, IIdentity target, String targetService, String mappingName) throws CTSException;

    IMapping getMapping(String sourceUser, String targetService, int credentialType, String mappingName) throws CTSException;
}
