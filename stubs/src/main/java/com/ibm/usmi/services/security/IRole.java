package com.ibm.usmi.services.security;

/* Stand-in for the platform's authorization service: a role, known by its name. */
public interface IRole {
    String getName();
}
