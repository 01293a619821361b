package com.ibm.usmi.services.security;

/* Stand-in for the platform's authorization service: a permission, known by its name. */
public interface IPermission {
    String getName();
}
