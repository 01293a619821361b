package com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions;

import javax.ws.rs.core.Response;

/* Stand-in for the platform's REST framework: an unchecked error that the REST host answers with its HTTP status and message. */
public class RESTMessageException extends RuntimeException {
    private final Response.Status status;

    public RESTMessageException(Response.Status status, String message) {
        super(message);
        this.status = status;
    }
    public RESTMessageException(Response.Status status, Throwable cause) {
        super(cause.getMessage(), cause);
        this.status = status;
    }
    public Response.Status getStatus() { return status; }
}
