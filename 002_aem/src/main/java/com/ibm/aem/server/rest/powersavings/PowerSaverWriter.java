/*
 * Serializes a list of power saver settings to a UTF-8 JSON response body through
 * PowerSaverJSONMarshaller. The JAX-RS runtime first calls isWriteable to pick this provider, and
 * only a List declared as List<PowerSaverSettings> qualifies. writeTo then reads the base URI from
 * the X-BaseURI header, which PowerSaverURIHandler.getPowerSavings sets, and passes it to the
 * marshaller. If the media type is not compatible with JSON, nothing is written.
 */
package com.ibm.aem.server.rest.powersavings;

import com.ibm.aem.common.resource.PowerSaverSettings;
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

/**
 * 
 * Entity Writer for power saver GET requests. 
 * @see PowerSaverJSONMarshaller
 * 
 *
 */
@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n\n")
@Provider
@Produces(MediaType.APPLICATION_JSON)
public class PowerSaverWriter implements MessageBodyWriter<List<PowerSaverSettings>> {

    private static final String CLASSNAME = PowerSaverWriter.class.getName();	
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.server.rest.powersavings");

    /**
     * Returning -1 tells the runtime the length is unknown in advance, because the JSON is built
     * only when writeTo runs.
     */
    public long getSize(List<PowerSaverSettings> t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
    	// as we are marshalling the message for return, our data is built on the fly and is unknown.
    	return -1;
    }

    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
    	if(_logger.isLoggable(Level.FINER)) {
    		_logger.entering(CLASSNAME, "isWriteable");
    	}

    	//check if we have a list of type power savings settings
    	boolean isWriteable = false;
    	// The raw type must be a List. The generic type must also be parameterized, so a raw List
    	// with no type information is rejected.
    	if(List.class.isAssignableFrom(type)) {
    		if (genericType instanceof ParameterizedType) {
    			ParameterizedType paramType = (ParameterizedType) genericType;
    			// deepEquals needs exactly one type argument equal to PowerSaverSettings. For
    			// example, List<PowerSaverSettings> passes, while List<Object> or List<? extends
    			// PowerSaverSettings> fail.
    			isWriteable = Arrays.deepEquals(paramType.getActualTypeArguments(), new Type[] {PowerSaverSettings.class});
    		}
    	}
    	
    	if(_logger.isLoggable(Level.FINER)) {
    		_logger.exiting(CLASSNAME, "isWriteable", isWriteable);
    	}

    	return isWriteable;
    }

    public void writeTo(List<PowerSaverSettings> pSavingsList, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException, WebApplicationException 
    {
    	if(_logger.isLoggable(Level.FINER)) {
    		_logger.entering( CLASSNAME, "writeTo", pSavingsList.toString() );
    	}
    	
        // If the header is absent, baseURI stays null and is passed to the marshaller unchanged.
        String baseURI = (String) httpHeaders.getFirst("X-BaseURI");

    	// Process list of power saver settings
        if (mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
            // A one-element list is written as a single settings object. Empty lists, null lists
            // and lists of two or more go through the list form.
            if( pSavingsList != null && pSavingsList.size() == 1 ) {
            	entityStream.write(PowerSaverJSONMarshaller.powerSavingsToJSON(pSavingsList.get(0), baseURI).getBytes("UTF-8"));
            }
            else {
            	entityStream.write(PowerSaverJSONMarshaller.powerSavingsListToJSON(pSavingsList,baseURI).getBytes("UTF-8"));
            }
        }

    	if(_logger.isLoggable(Level.FINER)) {
    		_logger.exiting( CLASSNAME, "writeTo" );
    	}

    }

}
