/*
 * Lets the JAX-RS runtime build an EnergyPropertiesBean from a JSON request body. isReadable
 * accepts the bean type or any subclass. readFrom reads the whole stream into a string, parses it
 * as a JSONObject and hands it to EnergyPropertiesBean.createBeanFromJSON.
 */
package com.ibm.aem.server.rest.energyproperties;

import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n")
@Provider
@Consumes(MediaType.APPLICATION_JSON)
public class EnergyPropertiesReader implements MessageBodyReader<EnergyPropertiesBean>
{
	private static final String CLASSNAME = "com.ibm.aem.server.rest.energyproperties.EnergyPropertiesReader";
	private static final Logger logger = Logger.getLogger("com.ibm.aem.server.rest.energyproperties");

	@Override
	public boolean isReadable( Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType ) {
		// Only the target class is checked here; the media type is limited by the @Consumes
		// annotation on the class.
		return EnergyPropertiesBean.class.isAssignableFrom( type );
	}

	@Override
	public EnergyPropertiesBean readFrom( Class<EnergyPropertiesBean> type, Type genericType,
										  Annotation[] annotations, MediaType mediaType,
										  MultivaluedMap<String, String> httpHeaders, InputStream entityStream )
	throws IOException, WebApplicationException {
		if ( logger.isLoggable(Level.FINER) ) logger.entering(CLASSNAME, "readFrom");

		// get JSON string from body content
		String jsonString = Utility.getJSONStringFromInputStream( entityStream );

		// create JSON object, from which the energy properties bean will be populated
		EnergyPropertiesBean propsBean = null;
		// A parse error and a JSONException raised while building the bean both become 400 Bad
		// Request, with the parser's own message appended after the localized REST_JSON_FORMAT
		// text.
		try {
			JSONObject jsonObj = new JSONObject( jsonString );
			propsBean = EnergyPropertiesBean.createBeanFromJSON( jsonObj );
		} catch ( JSONException ex ) {
			throw new RESTMessageException( Response.Status.BAD_REQUEST, Utility.createExceptionText( "REST_JSON_FORMAT" ) + " " + ex.getMessage( ) );
		}
		
		// propsBean.toString() runs only when FINER tracing is enabled, so building the bean's
		// string form costs nothing otherwise.
		if ( logger.isLoggable(Level.FINER) ) logger.exiting(CLASSNAME, "readFrom", propsBean.toString( ));

		return propsBean;
	}
}
