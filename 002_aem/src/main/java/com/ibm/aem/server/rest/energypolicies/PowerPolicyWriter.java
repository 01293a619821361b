package com.ibm.aem.server.rest.energypolicies;

import com.ibm.aem.common.policy.PowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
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

@Copyright("\n" + 
"\n" + 
"Licensed Materials - Property of Acme Systems\n" + 
"\n" + 
"(C) Copyright Acme Systems 2008, 2011 All Rights Reserved.\n" + 
"\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"Acme Systems.\n" + 
"\n" + 
"\n")
@Provider
@Produces(MediaType.APPLICATION_JSON)
public class PowerPolicyWriter implements MessageBodyWriter<PowerPolicy> {
	private static final String CLASSNAME = "com.ibm.aem.server.rest.energypolicies.PowerSavingsWriter";
	private static final Logger logger = Logger.getLogger("com.ibm.aem.server.rest.energypolicies");


	public PowerPolicyWriter() {
	}

	@Override
	public long getSize(PowerPolicy t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// the size is not known in advance
		return -1L;
	}

	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		final String METHOD = "isWriteable";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, METHOD);
		}
		boolean isWriteable = PowerPolicy.class.isAssignableFrom(type);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASSNAME, METHOD, isWriteable);
		}
		return isWriteable;
	}

	@Override
	public void writeTo(PowerPolicy polInfo, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException, WebApplicationException {
		final String METHOD = "writeTo";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, METHOD, polInfo.toString());
		}
		// Only application/json (with any parameters) is written. Any other media type, or a policy type not
		// listed below, ends with an empty body and no error.
		if (mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
			switch(polInfo.getPolicyType()) {
			case POWERSAVINGS:
				// convert the SavingsMode to a String, and put the parts in a JSONObject which is written out to the response
				entityStream.write(PowerSavingsPolicyJSONMarshaller.PowerSavingsPolicyToJSONString((SystemPowerModePolicy)polInfo).getBytes("UTF-8"));
				break;
			case POWERCAP:
			case GROUPPOWERCAP:
				// convert the details about capping to a String, and put the parts in a JSONObject which is written out to the response
				entityStream.write(PowerCapPolicyJSONMarshaller.PowerCapPolicyToJSONString((PowerCappingPolicy)polInfo).getBytes("UTF-8"));
				break;
			}
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASSNAME, METHOD);
		}
	}
}
