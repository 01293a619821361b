package com.ibm.usmi.services.security;

/* Stand-in for the platform: IPermission is not available here; only the members this project calls. */
public class IPermission {
}
