package com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions;

/* Stand-in for the platform: RESTMessageException is not available here; only the members this project calls. */
public class RESTMessageException extends RuntimeException {
    public RESTMessageException(javax.ws.rs.core.Response.Status status, String text) { }
}
