package com.ibm.usmi.kernel.remoteinterfaces.rest.external;

import com.ibm.usmi.services.security.IPermission;
import java.util.List;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.EntityTag;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;

/* Stand-in for the platform's REST framework: base of the resource handlers; holds the request the JAX-RS runtime
   injects (a sub-resource handler takes it over with copyFrom) and answers with entity tags. */
public abstract class AbstractURIHandler {
    @Context
    private Request request;

    public Request getRequest() { return request; }
    /* The permissions a handler requires to read and to change; none unless the handler says. */
    protected IPermission getBasePermission() { return null; }
    protected IPermission getWritePermission() { return null; }
    /* 200 with the entity and its tag, or 304/412 when the request's preconditions say so. */
    public Response.ResponseBuilder createResponseWithETag(String etag, Object entity) {
        EntityTag tag = new EntityTag(etag);
        Response.ResponseBuilder notModified = request == null ? null : request.evaluatePreconditions(tag);
        return notModified != null ? notModified : Response.ok(entity).tag(tag);
    }
    public Response.ResponseBuilder createResponseWithETag(Object entity) {
        return createResponseWithETag(Integer.toHexString(entity.hashCode()), entity);
    }
    /* The part of a list a request pages to; the whole list here. */
    public <T> List<T> getSubList(List<T> list) { return list; }
    public Response.ResponseBuilder addPOEHeader(Response.ResponseBuilder builder) { return builder; }
    public void copyFrom(AbstractURIHandler handler) { this.request = handler.request; }
}
