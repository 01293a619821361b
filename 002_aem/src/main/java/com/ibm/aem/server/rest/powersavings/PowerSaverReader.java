/*
 * Reads a JSON request body into a PowerSaverMode for the JAX-RS runtime. isReadable accepts
 * PowerSaverMode or any subclass as the target, and @Consumes limits the provider to
 * application/json. readFrom reads the whole stream into a string and passes it to
 * PowerSaverJSONMarshaller.jsonToPowerSaverMode. Every parse or validation failure reaches the
 * client as a BAD_REQUEST RESTMessageException.
 */
package com.ibm.aem.server.rest.powersavings;

import com.ibm.aem.common.rest.Utility;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.logging.Level;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

import org.apache.wink.json4j.JSONException;

//@formatter:off

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
@Provider
@Consumes(MediaType.APPLICATION_JSON)
public class PowerSaverReader implements MessageBodyReader<PowerSaverMode> {

	/**
	 * Source class name used in the entering and exiting log records.
	 */
	private final static String CLASSNAME = "com.ibm.aem.server.rest.powersavings.PowerSaverReader";

	private final static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("com.ibm.aem.server.rest.powersavings");

	/**
	 * Default Constructor
	 */
	public PowerSaverReader() {
		super();
	}

	/**
	 * @see MessageBodyReader#isReadable(Class, Type, Annotation[],
	 *   MediaType)
	 */
	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {

		// The media type is not checked here; that filtering relies on the @Consumes annotation.
		return PowerSaverMode.class.isAssignableFrom(type);
	}

	/**
	 * @see MessageBodyReader#readFrom(Class, Type, Annotation[],
	 *   MediaType, MultivaluedMap, InputStream)
	 */
	@Override
	public PowerSaverMode readFrom(Class<PowerSaverMode> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream entityStream)
			throws IOException, WebApplicationException
	{

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, "readFrom");
		}

		// Read the input data to the operation.
		String jsonString = Utility.getJSONStringFromInputStream(entityStream);


		// convert the json to a PowerSaverMode object.
		PowerSaverMode pSaverMode = null;

		try {
			// A missing SavingsType, or a dynamic mode without FavorPerformance, raises
			// RESTMessageException directly, so it passes through this catch unchanged.
			pSaverMode = PowerSaverJSONMarshaller.jsonToPowerSaverMode(jsonString);
		} catch (JSONException ex) {
			// Malformed JSON, such as a body of just "{", becomes a 400 response whose text is the
			// REST_JSON_FORMAT message, a space, then the parser's own message.
			throw new RESTMessageException(Response.Status.BAD_REQUEST, (Utility.createExceptionText("REST_JSON_FORMAT") + " " + ex.getMessage()));
		}

		if (logger.isLoggable(Level.FINER)) {
			// pSaverMode is non-null here because jsonToPowerSaverMode dereferences its result
			// before returning it.
			logger.exiting(CLASSNAME, "readFrom", pSaverMode.toString());
		}
		return pSaverMode;
	}
}
