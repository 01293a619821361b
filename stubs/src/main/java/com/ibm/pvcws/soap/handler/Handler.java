package com.ibm.pvcws.soap.handler;

/* Stand-in for the platform: Handler is not available here; only the members this project calls. */
public interface Handler {
}
