package com.ibm.usmi.services.manageableendpoint;

/* Stand-in for the platform: IManageableEndpointFactory is not available here; only the members this project calls. */
public class IManageableEndpointFactory {
}
