/*
 * Writes a list of energy configuration settings beans as a UTF-8 JSON response body. isWriteable
 * accepts only a List whose single generic argument is exactly the bean class, so the caller has
 * to wrap its list in a GenericEntity. writeTo takes the base URI from the X-BaseURI header and
 * hands it to the JSON marshaller. A one-element list goes to the marshaller as a single object,
 * and any other list goes to it as a list.
 */
package com.ibm.aem.server.rest.energyconfigurationsettings;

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
 * <p>
 * <em>EnergyConfigurationSettingsWriter</em> is a JAX-RS implementation class
 * to convert an energy configuration settings JAVA entity to a JSON object.
 * </p>
 * 
 * @see EnergyConfigurationSettingsBean
 */

@Provider
@Produces({ MediaType.APPLICATION_JSON })
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EnergyConfigurationSettingsWriter implements
		MessageBodyWriter<List<EnergyConfigurationSettingsBean>> {

	private static final String CLASSNAME = EnergyConfigurationSettingsWriter.class
			.getName();

	private static final Logger _logger = Logger
			.getLogger("com.ibm.aem.server.rest.energyconfigurationsettings");

	public EnergyConfigurationSettingsWriter() {
	}

	public long getSize(List<EnergyConfigurationSettingsBean> t, Class<?> type,
			Type genericType, Annotation[] annotations, MediaType mediaType) {
		// -1 tells JAX-RS that the length is not known before writing.
		return -1;
	}

	public boolean isWriteable(Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "isWriteable");
		}

		boolean isWriteable = false;
		// test to make sure that it is a list and a generic list of energy
		// configuration settings beans
		if (List.class.isAssignableFrom(type)) {
			if (genericType instanceof ParameterizedType) {
				ParameterizedType paramType = (ParameterizedType) genericType;
				// deepEquals requires exactly one type argument equal to the bean class; a
				// wildcard, a subclass or a raw List is refused.
				isWriteable = Arrays.deepEquals(
						paramType.getActualTypeArguments(),
						new Type[] { EnergyConfigurationSettingsBean.class });
			}
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "isWriteable", Boolean
					.valueOf(isWriteable));
		}

		return isWriteable;
	}

	public void writeTo(List<EnergyConfigurationSettingsBean> propsList,
			Class<?> type, Type genericType, Annotation[] annotations,
			MediaType mediaType, MultivaluedMap<String, Object> httpHeaders,
			OutputStream entityStream) throws IOException,
			WebApplicationException {

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "writeTo", propsList.toString());
		}

		// Null when the handler did not set the header; it is passed to the marshaller unchanged.
		@SuppressWarnings("unchecked")
		String baseURI = (String) httpHeaders.getFirst("X-BaseURI");

		// Only application/json is written. Parameters such as a charset are ignored in the
		// comparison.
		if (mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE)) {

			// A one-element list is written as a bare object rather than a list; null, empty and
			// longer lists use the list form. A body is written only when the media type is
			// compatible with application/json.
			if (propsList != null && propsList.size() == 1) {
				entityStream
						.write(EnergyConfigurationSettingsJSONMarshaller
								.energyConfigurationSettingsToJSON(
										propsList.get(0), baseURI).getBytes(
										"UTF-8"));
			} else {
				entityStream.write(EnergyConfigurationSettingsJSONMarshaller
						.energyConfigurationSettingsListToJSON(propsList,
								baseURI).getBytes("UTF-8"));
			}
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "writeTo");
		}

	}

}
