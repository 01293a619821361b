package com.ibm.usmi.services.manageableendpoint;

/* Stand-in for the platform: IManageableEndpointService is not available here; only the members this project calls. */
public class IManageableEndpointService {
    public java.util.List<IManageableEndpoint> getAll() { return null; }
}
