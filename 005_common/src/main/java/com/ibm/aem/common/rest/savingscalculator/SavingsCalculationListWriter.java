package com.ibm.aem.common.rest.savingscalculator;

import com.ibm.aem.common.dbservice.SavingsCalculation;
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
 * Writes a list of {@link SavingsCalculation} resources in their JSON form.
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
@Provider
@Produces("application/json")
public class SavingsCalculationListWriter implements MessageBodyWriter<List<SavingsCalculation>> {
	/**
	 * The logger.
	 */
	private static Logger _logger = Logger.getLogger("com.ibm.aem.common.rest.savingscalculator");

	
	/**
	 * The class name used for logging.
	 */
	private static final String CLASSNAME = "com.ibm.aem.common.rest.savingscalculator.SavingsCalculatorListWriter";

	/**
	 * Return the size, in bytes, of the serialized output for the specified
	 * object, with the specified media type and provider configuration.
	 * 
	 * param t The object to be serialized
	 * param type Class of the object to be serialized
	 * param genericType Generic type of the object to be serialized
	 * param annotations Annotations of the object to be serialized
	 * param mediaType Media type of the object to be serialized
	 * 
	 * @return Size of the serialized output, or -1 if it cannot be computed in
	 *         an efficient fashion
	 */
	@Override
	public long getSize(final List<SavingsCalculation> t, final Class<?> type,
			final Type genericType, final Annotation[] annotations,
			final MediaType mediaType) {

		// The list length in bytes is only known after marshalling, so -1 leaves the content
		// length to the runtime.
		return -1L;
	}

	/**
	 * Return true if, and only if, the specified object can be marshalled to
	 * the specified media type.
	 * 
	 * @param type
	 *            Class of the object to be marshalled
	 * @param genericType
	 *            Generic type of the object to be marshalled
	 * @param annotations
	 *            Annotations of the object to be marshalled
	 * @param mediaType
	 *            The media type to which the object is to be marshalled
	 * 
	 * @return True if the object can be written, false otherwise.
	 */
	public boolean isWriteable(final Class<?> type, final Type genericType,
			final Annotation[] annotations, final MediaType mediaType) {

		final String METHOD = "isWriteable";

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD);
		}

		boolean isWriteable = false;

		// Erasure means the Class alone cannot tell a List of SavingsCalculation from any other
		// list, so the generic type must be a ParameterizedType. A raw List is rejected.
		if (List.class.isAssignableFrom(type)
				&& (genericType instanceof ParameterizedType)) {
			final ParameterizedType paramType = (ParameterizedType) genericType;

			// The single type argument must be exactly SavingsCalculation. Subclasses, wildcards
			// and type variables do not match, and such lists are left for other writers.
			isWriteable = Arrays.deepEquals(paramType.getActualTypeArguments(),
					new Type[] { SavingsCalculation.class });
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(isWriteable));
		}
		
		return isWriteable;
	}

	/**
	 * Serialize the Energy Savings List Instance to the resource's
	 * {@link OutputStream}.
	 * 
	 * @param SavingsCalculationList
	 *            The object to be serialized
	 * @param type
	 *            Class of the object to be serialized
	 * @param genericType
	 *            Generic type of the object to be serialized
	 * @param annotations
	 *            Annotations of the object to be serialized
	 * @param mediaType
	 *            Media type of the object to be serialized
	 * @param httpHeaders
	 *            Mutable map of HTTP headers to be appended to HTTP response
	 * @param entityStream
	 *            {@link OutputStream} of object to be serialized
	 * 
	 * @throws IOException
	 *             if an error occurs in the low level I/O
	 * @throws WebApplicationException
	 *             if an error occurs in processing the HTTP header
	 */
	@Override
	public void writeTo(final List<SavingsCalculation> SavingsCalculationList,
			final Class<?> type, final Type genericType,
			final Annotation[] annotations, final MediaType mediaType,
			final MultivaluedMap<String, Object> httpHeaders,
			final OutputStream entityStream) throws IOException,
			WebApplicationException {

		final String METHOD = "writeTo";

		if (_logger.isLoggable(Level.FINER)) {
			// toString on the whole list runs only when FINER is on, and its cost grows with the
			// list size.
			_logger.entering(CLASSNAME, METHOD, SavingsCalculationList
					.toString());
		}

		// Only an application/json match (parameters such as charset ignored) writes anything; with
		// any other media type the body stays empty and no error is raised.
		if (MediaType.APPLICATION_JSON_TYPE.getType().equalsIgnoreCase(mediaType.getType())
				&& MediaType.APPLICATION_JSON_TYPE.getSubtype().equalsIgnoreCase(mediaType.getSubtype())) {

			// UTF-8 is given explicitly, so non-ASCII text in names is encoded the same way on
			// every platform.
			entityStream.write(SavingsCalculationJSONMarshaller.SavingsCalculationListToJSONString(
					SavingsCalculationList).getBytes("UTF-8"));
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD);
		}
		
	}
}
