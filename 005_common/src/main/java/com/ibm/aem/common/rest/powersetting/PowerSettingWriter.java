package com.ibm.aem.common.rest.powersetting;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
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
 * Writes a {@link GlobalSettingsAccess} resource in its JSON form.
 */

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
@Provider
@Produces("application/json")
public class PowerSettingWriter implements MessageBodyWriter<GlobalSettingsAccess> {
    /**
     * class name
     */
    private static final String CLASSNAME = PowerSettingWriter.class
            .getName();
    /**
     * logger for the package
     */
    private static final Logger _logger = Logger
            .getLogger("com.ibm.aem.common.rest.powersetting");

    /**
     * Return the size, in bytes, of the serialized output for the specified
     * object, with the specified media type and provider configuration.
     * 
     * @param t The object to be serialized
     * @param type Class of the object to be serialized
     * @param genericType Generic type of the object to be serialized
     * @param annotations Annotations of the object to be serialized
     * @param mediaType Media type of the object to be serialized
     * 
     * @return Size of the serialized output, or -1 if it cannot be computed in
     *         an efficient fashion.
     */
    @Override
    public long getSize(final GlobalSettingsAccess t, final Class<?> type, final Type genericType,
            final Annotation[] annotations, final MediaType mediaType) {
        // Returning -1 leaves the content length to the JAX-RS runtime; the JSON size is only
        // known after marshalling, so any fixed number here would be wrong.
        return -1L;
    }

    /**
     * Return true if, and only if, the specified object can be marshalled to
     * the specified media type.
     * 
     * @param type Class of the object to be marshalled
     * @param genericType Generic type of the object to be marshalled
     * @param annotations Annotations of the object to be marshalled
     * @param mediaType The media type to which the object is to be marshalled
     * 
     * @return true if the object can be written, false otherwise
     */
    public boolean isWriteable(final Class<?> type, final Type genericType,
            final Annotation[] annotations, final MediaType mediaType) {
        final String METHOD = "isWriteable";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, METHOD);
        }

        // A subclass of GlobalSettingsAccess is also accepted, because isAssignableFrom checks the
        // whole hierarchy. The media type is not checked here, so the check in writeTo is the only
        // one.
        final boolean isWriteable = GlobalSettingsAccess.class.isAssignableFrom(type);

        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(isWriteable));
        }

        return isWriteable;
    }

    /**
     * Serialize the {@link GlobalSettingsAccess} instance to the resource's
     * {@link OutputStream}.
     * 
     * @param gsAccess The object to be serialized
     * @param type Class of the object to be serialized
     * @param genericType Generic type of the object to be serialized
     * @param annotations Annotations of the object to be serialized
     * @param mediaType Media type of the object to be serialized
     * @param httpHeaders Mutable map of HTTP headers appended to HTTP message
     * @param entityStream OutputStream of object to be serialized
     * 
     * @throws IOException if an error occurs in the low level I/O
     * @throws WebApplicationException if an error occurs in processing the HTTP
     *             header
     */
    @Override
    public void writeTo(final GlobalSettingsAccess gsAccess, final Class<?> type,
            final Type genericType, final Annotation[] annotations, final MediaType mediaType,
            final MultivaluedMap<String, Object> httpHeaders, final OutputStream entityStream)
            throws IOException, WebApplicationException {
        final String METHOD = "writeTo";

        if (_logger.isLoggable(Level.FINER)) {
            // The object is logged only at FINER, so toString is never called unless tracing is
            // on; a null object would fail here before the media type check.
            _logger.entering(CLASSNAME, METHOD, gsAccess.toString());
        }

        // Only a type compatible with application/json writes a body. Parameters, such as a
        // charset, are ignored by the comparison.
        if (mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
            // The JSON string is encoded explicitly as UTF-8, so the bytes do not depend on the
            // platform default charset.
            entityStream.write(PowerSettingJSONMarshaller.powerSettingToJSON(gsAccess)
                    .getBytes("UTF-8"));
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLASSNAME, METHOD);
        }
    }
}
