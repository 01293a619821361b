/*
 * Serializes a list of PowerCapSettings as a JSON response body for the JAX-RS runtime. The
 * runtime first asks isWriteable whether the declared entity type fits, then calls writeTo, which
 * reads the X-BaseURI request header and hands each list to PowerCapJSONMarshaller. A one-element
 * list becomes a single JSON object, and any other list uses the list form. getSize leaves the
 * body length to the runtime.
 */
package com.ibm.aem.server.rest.powercap;

import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

//@formatter:off

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

@Provider
@Produces(MediaType.APPLICATION_JSON)
public class PowerCapWriter implements MessageBodyWriter<List<PowerCapSettings>> {

	/**
	 * Source class name passed to the logger's entering and exiting records.
	 */
	private final static String CLASSNAME = "com.ibm.aem.server.rest.powercap.PowerCapWriter";

	private final static java.util.logging.Logger _logger = java.util.logging.Logger
			.getLogger("com.ibm.aem.server.rest.powercap");

	/**
	 * @see javax.ws.rs.ext.MessageBodyWriter#getSize(java.lang.Object,
	 *      java.lang.Class, java.lang.reflect.Type,
	 *      java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType)
	 */
	@Override
	public long getSize(List<PowerCapSettings> t, Class<?> type,
			Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Returning -1 tells the runtime that the body length is not known before writing.
		return -1;
	}

	/**
	 * @see javax.ws.rs.ext.MessageBodyWriter#isWriteable(java.lang.Class,
	 *      java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType)
	 */
	public boolean isWriteable(Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		if (_logger.isLoggable(java.util.logging.Level.FINER)) {
			_logger.entering(CLASSNAME, "isWriteable");
		}
		boolean isWriteable = false;
		// Only the declared generic type is checked, so a raw List is never writeable because it
		// carries no ParameterizedType.
		if (List.class.isAssignableFrom(type)
				&& genericType instanceof ParameterizedType) {
			ParameterizedType paramType = (ParameterizedType) genericType;
			// The type arguments must equal exactly [PowerCapSettings.class]. For example,
			// List<PowerCapSettings> passes, while List<? extends PowerCapSettings> yields a
			// WildcardType and fails, and so does a list of a subclass.
			isWriteable = Arrays.deepEquals(paramType
					.getActualTypeArguments(), new Type[] { PowerCapSettings.class });
		}
		if (_logger.isLoggable(java.util.logging.Level.FINER)) {
			_logger.exiting(CLASSNAME, "isWriteable",
					Boolean.valueOf(isWriteable));
		}
		return isWriteable;
	}

	/**
	 * @see javax.ws.rs.ext.MessageBodyWriter#writeTo(java.lang.Object,
	 *      java.lang.Class, java.lang.reflect.Type,
	 *      java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType,
	 *      javax.ws.rs.core.MultivaluedMap, java.io.OutputStream)
	 */
	@Override
	public void writeTo(List<PowerCapSettings> pCapList, Class<?> type,
			Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
			throws java.io.IOException, WebApplicationException {
		if (_logger.isLoggable(java.util.logging.Level.FINER)) {
			_logger.entering(CLASSNAME, "writeTo", pCapList.toString());
		}
		// The base URI comes from the first X-BaseURI header value and is passed unchanged to the
		// marshaller; it is null when the header is absent.
		String baseURI = (String) httpHeaders.getFirst("X-BaseURI");

		// Only the application/json type is written, whatever its parameters such as a charset;
		// any other media type leaves the stream empty.
		if (mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
			// A single element is written as one object rather than a one-item list. A null list,
			// an empty list or a list of two or more takes the list branch.
			if (pCapList != null && pCapList.size() == 1) {
				// The bytes are always UTF-8, whatever charset the media type names.
				entityStream.write(PowerCapJSONMarshaller.powerCapToJSON(
						pCapList.get(0), baseURI).getBytes("UTF-8"));
			} else {
				entityStream.write(PowerCapJSONMarshaller.powerCapListToJSON(
						pCapList, baseURI).getBytes("UTF-8"));
			}
		}

		if (_logger.isLoggable(java.util.logging.Level.FINER)) {
			_logger.exiting(CLASSNAME, "writeTo");
		}
	}

}
