package com.ibm.usmi.console.navigator.model.ext;

/* Stand-in for the platform: IUsmiPerspective is not available here; only the members this project calls. */
public interface IUsmiPerspective {
}
