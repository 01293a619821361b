package com.ibm.usmi.kernel.remoteinterfaces.rest.external;

/* Stand-in for the platform: IExtendedResourceServiceURIHandler is not available here; only the members this project calls. */
public interface IExtendedResourceServiceURIHandler {
}
