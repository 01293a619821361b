/*
 * Writes lists of EnergyPropertiesBean as JSON response bodies for the JAX-RS runtime. isWriteable
 * accepts only a List declared with exactly EnergyPropertiesBean as its type argument. writeTo
 * takes the resource base URI from the X-BaseURI header, picks the marshaller form by list size,
 * and writes the UTF-8 bytes straight to the entity stream.
 */
package com.ibm.aem.server.rest.energyproperties;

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
 * Implementation of MessageBodyWriter for lists of EnergyPropertiesBean for REST framework
 * 
 */

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n")
@Provider
@Produces(MediaType.APPLICATION_JSON)

public class EnergyPropertiesWriter implements
		MessageBodyWriter<List<EnergyPropertiesBean>> {

	// logging and class name for tracing
	private static final String CLASSNAME = "com.ibm.aem.server.rest.energyproperties.EnergyPropertiesWriter"; 
	private static final Logger _logger = Logger.getLogger( "com.ibm.aem.server.rest.energyproperties" );
	
	/*.
	 * (non-Javadoc)
	 * 
	 * @see javax.ws.rs.ext.MessageBodyWriter#getSize(java.lang.Object, java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[], javax.ws.rs.core.MediaType)
	 */
	@Override
	public long getSize(List<EnergyPropertiesBean> t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// -1: size not known in advance
		return -1;
	}

	/*.
	 * (non-Javadoc)
	 * 
	 * @see javax.ws.rs.ext.MessageBodyWriter#isWriteable(java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[], javax.ws.rs.core.MediaType)
	 */
	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		if ( _logger.isLoggable( Level.FINER ) ) _logger.entering( CLASSNAME, "isWriteable" );
		
		boolean isWriteable = false;

		if (List.class.isAssignableFrom(type)) {
			// Without a ParameterizedType, as with a raw List, the element type cannot be checked,
			// and the writer declines.
			if (genericType instanceof ParameterizedType) {
				ParameterizedType paramType = (ParameterizedType) genericType;

				// The type arguments must equal exactly one entry, EnergyPropertiesBean.class, so
				// a List of a subclass or a wildcard List is not writeable here.
				isWriteable = Arrays.deepEquals(paramType.getActualTypeArguments(), new Type[] { EnergyPropertiesBean.class });
			}
		}

		if ( _logger.isLoggable( Level.FINER ) ) _logger.exiting( CLASSNAME, "isWriteable", isWriteable );
		return isWriteable;
	}

	/*.
	 * (non-Javadoc)
	 * 
	 * @see javax.ws.rs.ext.MessageBodyWriter#writeTo(java.lang.Object, java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[], javax.ws.rs.core.MediaType,
	 * javax.ws.rs.core.MultivaluedMap, java.io.OutputStream)
	 */
	@Override
	public void writeTo(List<EnergyPropertiesBean> propsList, 
						Class<?> type, 
						Type genericType, 
						Annotation[] annotations, 
						MediaType mediaType,
						MultivaluedMap<String, Object> httpHeaders, 
						OutputStream entityStream) throws IOException, WebApplicationException {
		
		if ( _logger.isLoggable( Level.FINER ) ) _logger.entering( CLASSNAME, "writeTo", propsList.toString( ) );
		
		// The base URI comes from the response headers handed to the writer; getFirst yields null
		// when X-BaseURI is absent, and that value is passed on to the marshaller unchanged.
		String baseURI = (String) httpHeaders.getFirst( "X-BaseURI" );
		
		// MediaType.isCompatible ignores parameters, so a type such as application/json with a
		// charset parameter still matches.
		if (mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
			// A one-element list is written as a bare object instead of an energyproperties array,
			// so clients see a different shape for one result than for zero or several.
			if ( propsList != null && propsList.size( ) == 1 ) {
				// getBytes("UTF-8") fixes the encoding instead of relying on the platform default
				// charset.
				entityStream.write( EnergyPropertiesJSONMarshaller.energyPropertiesToJSON(propsList.get(0), baseURI).getBytes("UTF-8") );
			} // if			
			else {
				entityStream.write( EnergyPropertiesJSONMarshaller.energyPropertiesListToJSON(propsList, baseURI).getBytes("UTF-8") );	
			} // else
		} // if

		// For a media type that is not JSON-compatible, the method reaches here without writing
		// anything to the stream.
		if ( _logger.isLoggable( Level.FINER ) ) _logger.exiting( CLASSNAME, "writeTo" );
	}

}
