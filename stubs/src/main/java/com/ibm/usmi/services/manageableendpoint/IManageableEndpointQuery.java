package com.ibm.usmi.services.manageableendpoint;

/* Stand-in for the platform: IManageableEndpointQuery is not available here; only the members this project calls. */
public interface IManageableEndpointQuery {
    void mepQuery(Object value1, Object value);
}
