package com.ibm.pvcws.soap.handler;

/* Stand-in for the platform: HandlerDescriber is not available here; only the members this project calls. */
public class HandlerDescriber {
}
