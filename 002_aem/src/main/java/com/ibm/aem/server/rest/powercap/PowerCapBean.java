/*
 * Holds the power-cap fields parsed from a request's JSON body: an optional cap value, the older
 * enabled flag and the newer cap state. The constructor is private, so createBeanFromJSON is the
 * only way to build one. It reads each key, leaves a null one null, and rejects an unrecognised
 * state before constructing. All fields are final, so a bean never changes after parsing.
 */
package com.ibm.aem.server.rest.powercap;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.PowerCapSettings.PowerCapState;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;

import javax.ws.rs.core.Response;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

@Copyright("\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft Inc. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n\n")
public class PowerCapBean {
	
	// The JSON keys are common, so let the JSONMarshaller constants represent them.
	private final Integer _powerCap;
	private final Boolean _powerCapEnabled; // old logic
	private final PowerCapState _powerCapState; // new logic
		
	// Factory method: create an instance of this bean from the JSON-derived Java object passed.
	// Missing values are left null; an unrecognized power cap state causes an exception.

	public static PowerCapBean createBeanFromJSON(JSONObject obj) throws JSONException {
		// getInt and getBoolean throw JSONException when a value has the wrong type; that
		// exception propagates to the caller, which reports it as a JSON format error.
		Integer pCapVal = (obj.isNull(PowerCapJSONMarshaller.POWER_CAP_KEY)) ? null : Integer.valueOf(obj.getInt(PowerCapJSONMarshaller.POWER_CAP_KEY));
		Boolean pCapEnabledVal = (obj.isNull(PowerCapJSONMarshaller.POWER_CAP_ENABLED_KEY)) ? null : Boolean.valueOf(obj.getBoolean(PowerCapJSONMarshaller.POWER_CAP_ENABLED_KEY));
		PowerCapState pCapStateVal = (obj.isNull(PowerCapState.getAPIPropName())) 
				? null : PowerCapState.convertFromREST(obj.getString(PowerCapState.getAPIPropName()));
		// A null state is let through, since older API versions send the enabled flag instead. A
		// state string that converts to UNKNOWN is refused with BAD_REQUEST, and the message names
		// the state property.
		if (pCapStateVal == PowerCapState.UNKNOWN) {
			throw new RESTMessageException(Response.Status.BAD_REQUEST,
					AemStringFetcher.getString("REST_INVALID_PARAM_VALUE",
							ThreadContextService.getLocale(),
							new Object[] { PowerCapState.getAPIPropName() }));
		}
		return new PowerCapBean(pCapVal, pCapEnabledVal, pCapStateVal);
	}
	
	private PowerCapBean(Integer pCap, Boolean pCapEnabled, PowerCapState pCapStateVal) {
		_powerCap = pCap;
		_powerCapEnabled = pCapEnabled;
		_powerCapState = pCapStateVal;
	}
	
	public Integer getPowerCap() {
		return _powerCap;
	}
	
	public Boolean isPowerCapEnabled() {
		return _powerCapEnabled;
	}
	
	public PowerCapState getPowerCapState() {
		return _powerCapState;
	}
}
