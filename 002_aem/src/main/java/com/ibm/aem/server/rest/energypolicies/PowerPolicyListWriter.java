package com.ibm.aem.server.rest.energypolicies;

import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
@Provider
@Produces("application/json")
/**
 * Marshals/serializes a list of power policy objects to a JSON string for transport over REST
 *
 */
public class PowerPolicyListWriter implements MessageBodyWriter<List<PowerPolicy>>{
	
	/**
	 * This text is used only as the logging class name.
	 */
	private final static String CLASSNAME = "com.ibm.aem.server.rest.energypolicies.PowerCapPolicyListWriter"; // $NON-NLS-1$
	private final static Logger logger = Logger.getLogger("com.ibm.aem.server.rest.energypolicies"); // $NON-NLS-1$
	

	@Override
	/**
	 * Gets the size of the output buffer. We return -1 to indicate that the size of the data isn't known in advance
	 */
	public long getSize(List<PowerPolicy> t, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		// -1 tells JAX-RS that the length is unknown, so no Content-Length is taken from here.
		return -1;
	}

	
	@Override
	public boolean isWriteable(Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		final String METHOD = "isWriteable";
		if (logger.isLoggable(Level.FINER))
    	{
    		logger.entering(CLASSNAME, "isWriteable");	 //$NON-NLS-1$
    	}
		
		boolean isWriteable = false;
        if (List.class.isAssignableFrom(type)) 
        {
            if (genericType instanceof ParameterizedType) 
            {
                ParameterizedType paramType = (ParameterizedType) genericType;
                // Matches only an exact List<PowerPolicy>; lists of subtypes or wildcard lists are
                // not claimed by this writer.
                isWriteable = Arrays.deepEquals(paramType.getActualTypeArguments(), new Type[] { PowerPolicy.class });
            }
        }
		
        if (logger.isLoggable(Level.FINER))
    	{
    		logger.exiting(CLASSNAME, "isWriteable", isWriteable);	 //$NON-NLS-1$
    	}
        
		return isWriteable;
	}

	@Override
	/**
	 * Serializes a list of power policy objects to OutputStream using the specified MediaType (e.g. JSON)
	 */
	public void writeTo(List<PowerPolicy> polList, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders,
			OutputStream entityStream) throws IOException,
			WebApplicationException {
		
		final String METHOD = "writeTo"; // $NON-NLS-1$
		if (logger.isLoggable(Level.FINER))
    	{
    		// toString on the list formats every policy, so the entry log is guarded by the level
    		// check.
    		logger.entering(CLASSNAME, "writeTo", polList.toString());	 //$NON-NLS-1$
    	}
		
		// isCompatible ignores media-type parameters, so a JSON type carrying a charset is
		// written too.
		if (mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE)) 
		{
			// The output is always encoded as UTF-8, whatever charset the request negotiated.
			entityStream.write(PowerPolicyJSONMarshaller.PowerPolicyListToJSONString(polList).getBytes("UTF-8"));
		} 
		
		if (logger.isLoggable(Level.FINER))
    	{
    		logger.exiting(CLASSNAME, "writeTo");	 //$NON-NLS-1$
    	}
		
		return;
	}

}
