package com.ibm.usmi.services.group;

/* Stand-in for the platform: IGroupExtension is not available here; only the members this project calls. */
public interface IGroupExtension {
}
