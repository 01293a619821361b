package com.ibm.usmi.services.manageableendpoint;

import java.util.List;

/* Stand-in for the platform's manageable endpoint service: the endpoints that exist. */
public interface IManageableEndpointService {
    List<IManageableEndpoint> getAll();
}
