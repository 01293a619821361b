package com.ibm.usmi.services.dynamicproperty;

/* Stand-in for the platform: IDynamicPropertyProvider is not available here; only the members this project calls. */
public interface IDynamicPropertyProvider {
}
