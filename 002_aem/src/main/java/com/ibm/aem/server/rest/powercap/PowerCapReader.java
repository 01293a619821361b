/*
 * A JAX-RS provider for JSON request bodies that builds a PowerCapBean. isReadable accepts
 * PowerCapBean and its subtypes. readFrom reads the whole stream into a string, parses it into a
 * JSONObject and passes that to createBeanFromJSON. Malformed JSON, or a value of the wrong type,
 * becomes a BAD_REQUEST.
 */
package com.ibm.aem.server.rest.powercap;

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

@Copyright("\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft Inc. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n\n")
@Provider
@Consumes(MediaType.APPLICATION_JSON)
public class PowerCapReader implements MessageBodyReader<PowerCapBean> {
	private static final String CLASSNAME = "com.ibm.aem.server.rest.powercap.PowerCapReader";
	private static final Logger logger = Logger.getLogger("com.ibm.aem.server.rest.powercap");

	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		return PowerCapBean.class.isAssignableFrom(type);
	}

	@Override
	public PowerCapBean readFrom(Class<PowerCapBean> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, "readFrom");
		}
		String jsonString = Utility.getJSONStringFromInputStream(entityStream);
		PowerCapBean pCapBean = null;
		 // Only JSONException is turned into a format error here. The RESTMessageException that
		 // createBeanFromJSON throws for an unknown state passes out unchanged, with its own
		 // message.
		 try {
	            JSONObject jsonObj = new JSONObject(jsonString);
	            pCapBean = PowerCapBean.createBeanFromJSON(jsonObj);
	         } catch (JSONException ex) {
	             // The response text joins the localized format message and the parser's own
	             // message with a space.
	             throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_JSON_FORMAT") + " " + ex.getMessage());
	         }		
		if (logger.isLoggable(Level.FINER)) {
			// pCapBean cannot be null here, because every failure above leaves the method by
			// exception.
			logger.exiting(CLASSNAME, "readFrom", pCapBean.toString());
		}
		return pCapBean;
	}
}
