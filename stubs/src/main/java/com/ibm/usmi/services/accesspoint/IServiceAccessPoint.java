package com.ibm.usmi.services.accesspoint;

/* Stand-in for the platform: IServiceAccessPoint is not available here; only the members this project calls. */
public interface IServiceAccessPoint {
}
