package com.ibm.usmi.kernel.remoteinterfaces.rest.external;

/* Stand-in for the platform: AbstractURIHandler is not available here; only the members this project calls. */
public class AbstractURIHandler {
    public javax.ws.rs.core.Response.ResponseBuilder createResponseWithETag(String text, Object value) { return null; }
    public void setRootResourceInfo(java.util.List<Long> oids, String objectType, AbstractURIHandler handler) { }
    protected com.ibm.usmi.services.security.IPermission getBasePermission() { return null; }
    protected com.ibm.usmi.services.security.IPermission getWritePermission() { return null; }
    public javax.ws.rs.core.Request getRequest() { return null; }
    public <T> java.util.List<T> getSubList(java.util.List<T> list) { return null; }
    public javax.ws.rs.core.Response.ResponseBuilder addPOEHeader(javax.ws.rs.core.Response.ResponseBuilder responseBuilder) { return null; }
    public javax.ws.rs.core.Response.ResponseBuilder createResponseWithETag(Object value) { return null; }
    public Object copyFrom(com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler abstractURIHandler) { return null; }
}
