/*
 * Turns a JSON request body into a PowerPolicy, picking the parser from the URI rather than from
 * the body. The runtime first asks isReadable, then calls readFrom. readFrom reads the whole
 * stream into a string, and getPolicyTypeFromURI finds the path segment that follows
 * "energypolicies" and maps it to a PolicyType. The string then goes to the power-savings or
 * power-cap marshaller. JSON parse errors become 400 responses, and an unsupported type becomes a
 * 404 that names the segment.
 */
package com.ibm.aem.server.rest.energypolicies;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.PathSegment;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

import org.apache.wink.json4j.JSONException;

@Copyright("\n" +
"\n" + 
"Licensed Materials - Property of Acme Systems\n" + 
"\n" +
"(C) Copyright Acme Systems 2009, 2011 All Rights Reserved.\n" +
"\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"Acme Systems.\n" + 
"\n" + 
"\n")
@Provider
@Consumes(MediaType.APPLICATION_JSON)
public class PowerPolicyReader implements MessageBodyReader<PowerPolicy> {
	private static final String CLASSNAME = "com.ibm.aem.server.rest.energypolicies.PowerPolicyReader";
	private static final Logger logger = Logger.getLogger("com.ibm.aem.server.rest.energypolicies");
	/**
	 * Injected per request by the JAX-RS runtime; getPolicyTypeNameFromURI reads it, so that
	 * method only works inside a request.
	 */
	@Context
	private UriInfo uriInfo;

	public PowerPolicyReader() {
	}


	@Override
	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Accepts PowerPolicy itself and any subclass, so subtype targets are handled here too.
		return PowerPolicy.class.isAssignableFrom(type);
	}

	/*
	 * Get the policy type name from the URI: the path segment that follows the
	 * last "energypolicies" segment.
	 */
	public String getPolicyTypeNameFromURI() {
		List<PathSegment> uriParts;		// parts of URI being processed
		String curPart = null;			// current part of URI
		String prevPart = null;			// previous part of URI


		uriParts = uriInfo.getPathSegments();
		if (uriParts == null) {
			return null;
		}
		
		// Walking backward means the last "energypolicies" segment wins, and prevPart holds the
		// segment to its right. For a path energypolicies/powercap/42 the loop sets prevPart to
		// "42", then to "powercap", then meets "energypolicies" and returns "powercap". If
		// "energypolicies" is the final segment, prevPart is still null and null is returned.
		for (int i = uriParts.size()-1; i >= 0; i--) {
			curPart = uriParts.get(i).toString();
			if (curPart == null) {
				break;
			} else if (curPart.equalsIgnoreCase("energypolicies")) {
				return prevPart;
			}
			prevPart = curPart;
		}
		return null;		// couldn't find the desired substring in the URI
	}

	public PowerPolicy.PolicyType getPolicyTypeFromURI() {
		String polTypeName = getPolicyTypeNameFromURI();
		return EnergyPoliciesURIHandler.polTypeURIToEnum(polTypeName);
	}

	@Override
	public PowerPolicy readFrom(Class<PowerPolicy> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
		final String METHOD = "readFrom";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, METHOD);
		}
		// The whole body is buffered, because the marshallers take a String.
		String jsonString = Utility.getJSONStringFromInputStream(entityStream);
		PowerPolicy polInfo = null;

		try {
			PowerPolicy.PolicyType polType = getPolicyTypeFromURI();
			switch (polType) {
			case POWERSAVINGS:
				polInfo = PowerSavingsPolicyJSONMarshaller.jsonToPowerSavingsPolicy(jsonString);
				break;
			case POWERCAP:
			case GROUPPOWERCAP:
				// Both cap variants share one marshaller; polType is passed so it can tell them
				// apart.
				polInfo = PowerCapPolicyJSONMarshaller.jsonToPowerCapPolicy(jsonString, polType);
				break;
			default:
				// put type name into the unsupported policy type error message
				String polTypeName = getPolicyTypeNameFromURI();
				String msg = AemStringFetcher.getString("REST_INVALID_POLICY_TYPE", ThreadContextService.getLocale(), new Object[]{
							(polTypeName != null)? polTypeName : "(null)"
				});
				throw new RESTMessageException(Response.Status.NOT_FOUND, msg);
			}
		} catch (JSONException ex) {
			// Malformed JSON maps to 400, while the marshallers raise their own
			// RESTMessageException for bad keys or values.
			throw new RESTMessageException(Response.Status.BAD_REQUEST, ex);
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASSNAME, METHOD, polInfo.toString());
		}
		return polInfo;
	}
}
