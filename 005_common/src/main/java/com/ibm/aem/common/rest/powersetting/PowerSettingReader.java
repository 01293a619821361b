/*
 * Acts as a JAX-RS provider that turns a JSON request body into a PowerSettingMapContainer for the
 * power settings PUT method. The @Consumes annotation limits it to JSON media, and isReadable then
 * claims only the container type. readFrom reads the whole stream into a string and delegates the
 * parsing to PowerSettingJSONMarshaller. Malformed JSON is reported to the client as a 400 Bad
 * Request.
 */
package com.ibm.aem.common.rest.powersetting;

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

/**
 * Message body reader for global power setting values.
 */
@Copyright(
"\n\nLicensed Materials - Property of IBM\n\n" +
		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n"	 +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
"IBM Corp.\n\n\n")
@Provider
@Consumes(MediaType.APPLICATION_JSON)
public class PowerSettingReader implements	MessageBodyReader<PowerSettingMapContainer>
{
	private static final String CLASSNAME = "com.ibm.aem.common.rest.powersetting.PowerSettingReader";
	private static final Logger logger = Logger.getLogger("com.ibm.aem.common.rest.powersetting");


	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType)
	{

		// Accepts PowerSettingMapContainer and any subclass of it. The generic type, annotations
		// and media type are not consulted here.
		return PowerSettingMapContainer.class.isAssignableFrom(type);

	}

	/**
	 * Reads a JSON string from the input stream and puts it into a PowerSettingMapContainer.
	 * 
	 * @return a PowerSettingMapContainer
	 */
	@Override
	public PowerSettingMapContainer readFrom(Class<PowerSettingMapContainer> type, Type genericType, Annotation[] annotations, 
			MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream entityStream) 
	throws IOException, WebApplicationException 
	{
		final String METHOD = "readFrom"; 
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, METHOD);
		}


		// Get the JSON and parse it into a PowerSettingMapContainer.
		String jsonString = Utility.getJSONStringFromInputStream(entityStream);
		// This starts as null and is assigned only inside the try block. The catch block always
		// throws, so the value returned is always the parsed container.
		PowerSettingMapContainer pSettingMapContainer=null;
		try
		{			
		
			// Parsing copies only the recognised keys. Unknown keys in the body are dropped
			// without any error.
			pSettingMapContainer =  PowerSettingJSONMarshaller.jsonToPowerSettingMapContainer(jsonString);
		}
		catch (JSONException ex)
		{
			// The JSONException is converted to a REST exception with status 400. The localised
			// format message has the parser's own message appended, so the client sees what was
			// wrong.
			throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_JSON_FORMAT") + " " + ex.getMessage());
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASSNAME, METHOD,pSettingMapContainer.toString());
		}
		
		return pSettingMapContainer;
	}
}
