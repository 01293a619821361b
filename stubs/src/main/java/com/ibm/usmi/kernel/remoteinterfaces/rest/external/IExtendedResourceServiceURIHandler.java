package com.ibm.usmi.kernel.remoteinterfaces.rest.external;

import java.util.List;

/* Stand-in for the platform's REST framework: a handler mounted below a resource; told the resources (oids) and
   type it is reached from, and the handler that reached it. */
public interface IExtendedResourceServiceURIHandler {
    void setRootResourceInfo(List<Long> oids, String objectType, AbstractURIHandler handler);
}
