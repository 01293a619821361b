/*
 * A JAX-RS body reader that turns a JSON request entity into an EnergyConfigurationSettingsBean.
 * isReadable decides by target class alone. readFrom reads the stream into a string, parses it
 * into a JSONObject and delegates to createBeanFromJSON. Any JSONException, whether from malformed
 * JSON or from a missing or invalid redundancy mode, is rethrown as a RESTMessageException with
 * status BAD_REQUEST and the original message.
 */
package com.ibm.aem.server.rest.energyconfigurationsettings;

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

@Provider
@Consumes(MediaType.APPLICATION_JSON)
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EnergyConfigurationSettingsReader implements
		MessageBodyReader<EnergyConfigurationSettingsBean> {

	private static final String CLASSNAME = "com.ibm.aem.server.rest.energyconfigurationsettings.EnergyConfigurationSettingsReader";
	private static final Logger logger = Logger
			.getLogger("com.ibm.aem.server.rest.energyconfigurationsettings");

	public boolean isReadable(final Class<?> type, final Type genericType,
			final Annotation[] annotations, final MediaType mediaType) {
		// The media type is not checked here, since @Consumes already limits this reader to
		// application/json. Subclasses of the bean are accepted too.
		return EnergyConfigurationSettingsBean.class.isAssignableFrom(type);
	}

	/**
	 * transforms the JSON input into an EnergyConfigurationSettingsBean
	 * 
	 * @param annotations
	 * @param httpHeaders
	 * @param entityStream
	 * @throws IOException
	 * @throws WebApplicationException
	 * @return EnergyConfigurationSettingsBean
	 */
	@Override
	public EnergyConfigurationSettingsBean readFrom(
			final Class<EnergyConfigurationSettingsBean> type,
			final Type genericType,
			final Annotation[] annotations,
			final MediaType mediaType,
			final MultivaluedMap<String, String> httpHeaders,
			final InputStream entityStream) throws IOException,
			WebApplicationException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, "readFrom");
		}
		EnergyConfigurationSettingsBean settingsBean = null;
		String jsonString = null;
		// This call sits outside the try block, so its failures are not converted into a 400 by
		// the catch below.
		jsonString = Utility.getJSONStringFromInputStream(entityStream);
		try {
			JSONObject jsonObj = null;
			jsonObj = new JSONObject(jsonString);
			settingsBean = EnergyConfigurationSettingsBean
					.createBeanFromJSON(jsonObj);
		} catch (JSONException ex) {
			throw new RESTMessageException(Response.Status.BAD_REQUEST,
					ex.getMessage());

		}
		if (logger.isLoggable(Level.FINER)) {
			// settingsBean cannot be null here, because createBeanFromJSON either returns a new
			// bean or throws, and every throw leaves this method.
			logger.exiting(CLASSNAME, "readFrom", settingsBean.toString());
		}
		return settingsBean;
	}

}
