package com.ibm.usmi.services.dynamicproperty;

/* Stand-in for the platform: IDynamicPropertyNotifier is not available here; only the members this project calls. */
public class IDynamicPropertyNotifier {
}
