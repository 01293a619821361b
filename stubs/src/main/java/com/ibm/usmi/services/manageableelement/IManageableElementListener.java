package com.ibm.usmi.services.manageableelement;

/* Stand-in for the platform: IManageableElementListener is not available here; only the members this project calls. */
public interface IManageableElementListener {
}
