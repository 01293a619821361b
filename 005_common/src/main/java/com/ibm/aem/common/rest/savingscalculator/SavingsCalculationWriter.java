package com.ibm.aem.common.rest.savingscalculator;

import com.ibm.aem.common.dbservice.SavingsCalculation;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/**
 * Writes a {@link SavingsCalculation} resource in its JSON form.
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
@Provider
@Produces("application/json")
public class SavingsCalculationWriter implements MessageBodyWriter<SavingsCalculation> {
	/**
	 * The logger.
	 */
	private static Logger _logger = Logger.getLogger("com.ibm.aem.common.rest.savingscalculator");
	
	/**
	 * The class name used for logging.
	 */
	private static final String CLASSNAME = "com.ibm.aem.common.rest.savingscalculator.SavingsCalculatorWriter";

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
	 *         an efficient fashion.
	 */
	@Override
	public long getSize(final SavingsCalculation t, final Class<?> type,
			final Type genericType, final Annotation[] annotations,
			final MediaType mediaType) {
		// -1 tells the runtime the size is not known in advance, since the field set depends on
		// isDisplayed.
		return -1L;
	}

	/**
	 * Return true if, and only if, the specified object can be marshalled to
	 * the specified media type.
	 * 
	 * param type
	 *            Class of the object to be marshalled
	 * param genericType
	 *            Generic type of the object to be marshalled
	 * param annotations
	 *            Annotations of the object to be marshalled
	 * param mediaType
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

		// Subclasses are accepted as well. The media type is left to writeTo to check, so this
		// writer may claim a type it will then write as an empty body.
		final boolean isWriteable = SavingsCalculation.class
				.isAssignableFrom(type);

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(isWriteable));
		}

		return isWriteable;
	}

	/**
	 * Serialize the {@link SavingsCalculation} instance to the resource's
	 * {@link OutputStream}.
	 * 
	 * param savingsCalculation
	 *            The object to be serialized
	 * param type
	 *            Class of the object to be serialized
	 * param genericType
	 *            Generic type of the object to be serialized
	 * param annotations
	 *            Annotations of the object to be serialized
	 * param mediaType
	 *            Media type of the object to be serialized
	 * param httpHeaders
	 *            Mutable map of HTTP headers appended to HTTP message
	 * param entityStream
	 *            {@link OutputStream} of object to be serialized
	 * 
	 * @throws IOException
	 *             if an error occurs in the low level I/O
	 * @throws WebApplicationException
	 *             if an error occurs in processing the HTTP header
	 */
	@Override
	public void writeTo(final SavingsCalculation savingsCalculation,
			final Class<?> type, final Type genericType,
			final Annotation[] annotations, final MediaType mediaType,
			final MultivaluedMap<String, Object> httpHeaders,
			final OutputStream entityStream) throws IOException,
			WebApplicationException {
		
		final String METHOD = "writeTo";

		if (_logger.isLoggable(Level.FINER)) {
			// The object is logged only at FINER; a null calculation fails here only when tracing
			// is on, and otherwise fails later in the marshaller.
			_logger.entering(CLASSNAME, METHOD, savingsCalculation.toString());
		}

		// Only the application/json type is written, and parameters on the type such as a charset
		// are ignored. With no match, nothing is written and no exception is raised.
		if (mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE)) {

			// This uses the same marshalling as each item in the list writer, so a single
			// calculation and a list item have the same JSON shape.
			entityStream.write(SavingsCalculationJSONMarshaller.SavingsCalculationToJSONString(
					savingsCalculation).getBytes("UTF-8"));
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD);
		}
	}
}
