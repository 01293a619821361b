package com.ibm.pvcws.soap.handler;

/* Stand-in for the platform's web services runtime: a handler known to the runtime by its description. */
public interface HandlerDescriber {
}
