package host;

import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/* Stand-in for the platform's REST host: answers a RESTMessageException with its status and message (plain text). */
@Provider
public class RESTMessageExceptionMapper implements ExceptionMapper<RESTMessageException> {
    public Response toResponse(RESTMessageException e) {
        return Response.status(e.getStatus()).entity(String.valueOf(e.getMessage())).type(MediaType.TEXT_PLAIN).build();
    }
}
