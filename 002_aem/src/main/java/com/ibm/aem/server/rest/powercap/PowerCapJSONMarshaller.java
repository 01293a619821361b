/*
 * Turns power-cap settings into JSON text for REST responses. powerCapToJSON maps one
 * PowerCapSettings into an ordered map of uri, OID, cap limits and either the enabled flag or the
 * state, depending on the caller's API version, then serializes it with the inherited
 * mapToJSONString. powerCapListToJSON joins those objects into a "powercap" array. The key
 * constants are also used when parsing request bodies.
 */
package com.ibm.aem.server.rest.powercap;

import com.ibm.aem.common.ReleaseInfo;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerCapSettings.PowerCapState;
import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.marshalling.JSONMarshaller;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft Inc. 2009, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n\n")
public class PowerCapJSONMarshaller extends JSONMarshaller {
	private static Logger _logger = Logger.getLogger("com.ibm.aem.server.rest.powercap");
	private static final String CLASSNAME = "com.ibm.aem.server.rest.powercap.PowerCapJSONMarshaller";
	
	public static final String POWER_CAP_KEY = "PowerCapValue";
	public static final String POWER_CAP_MIN_KEY = "PowerCapMinValue";
	public static final String POWER_CAP_SOFT_MIN_KEY = "PowerCapSoftMinValue";
	public static final String POWER_CAP_MAX_KEY = "PowerCapMaxValue";
	public static final String POWER_CAP_ENABLED_KEY = "PowerCapEnabled";
	
	public static String powerCapToJSON(PowerCapSettings pCapSettings, String baseURI) {
		final String METHOD = "powerCapToJSON";
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering(CLASSNAME, METHOD, pCapSettings);
		}
	
		// Insertion order fixes the key order of the output. The value 4 is only the starting
		// capacity, since seven entries are put.
		Map<String, Object> powerCapJSONMap  = new LinkedHashMap<String, Object>(4) ;
		// String concatenation turns a null baseURI into the literal text null.
		powerCapJSONMap.put("uri", "/ibm/director/rest/"
				+ baseURI);
		powerCapJSONMap.put("OID", pCapSettings.getMoid());
		
		// A getter value of -1 means not set and is written as a null value, so the key is always
		// present. For example, a cap of 250 gives PowerCapValue 250, while -1 gives null.
		powerCapJSONMap.put(POWER_CAP_KEY, (pCapSettings.getPCap() == -1) ? null : Integer.valueOf(pCapSettings.getPCap())); 
		powerCapJSONMap.put(POWER_CAP_MIN_KEY, (pCapSettings.getPCapMin() == -1) ? null : Integer.valueOf(pCapSettings.getPCapMin()));
		powerCapJSONMap.put(POWER_CAP_SOFT_MIN_KEY, (pCapSettings.getPCapSoftMin() == -1) ? null : Integer.valueOf(pCapSettings.getPCapSoftMin()));
		powerCapJSONMap.put(POWER_CAP_MAX_KEY, (pCapSettings.getPCapMax() == -1) ? null : Integer.valueOf(pCapSettings.getPCapMax()));
		
		// Older API versions get "PowerCapEnabled" - later versions get the PowerCapState
		PowerCapState state = pCapSettings.getPCapState();
		// Callers below the AEM442 API version get a boolean PowerCapEnabled, which is true only
		// for ENABLED and false for every other state. Newer callers get the state's REST name
		// under the state property, so exactly one of the two keys is written.
		if (Utility.getISDAPIVersion().compareTo(ReleaseInfo.AEM442.getISDVersion()) < 0) {
			boolean isEnabled = (state == PowerCapState.ENABLED);
			powerCapJSONMap.put(POWER_CAP_ENABLED_KEY, isEnabled);
		} else {
			powerCapJSONMap.put(PowerCapState.getAPIPropName(), state.getRESTName()); 
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting(CLASSNAME, METHOD, powerCapJSONMap);
		}
		return mapToJSONString(powerCapJSONMap);
		
	}
	
	public static String powerCapListToJSON(List<PowerCapSettings> pCapList, String baseURI) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "powerCapListToJSON");
		}
	
		StringBuilder builder = new StringBuilder("{\"powercap\":[");
		Iterator<PowerCapSettings> pCapItr = pCapList.iterator();
		while (pCapItr.hasNext()) {
			PowerCapSettings pCap = pCapItr.next();
			// Each element's uri is the list URI narrowed to that element's own OID.
			builder.append(powerCapToJSON(pCap, Utility.uriNarrowedToSingleId(baseURI, Long.toString(pCap.getMoid()))));
			// A comma goes only between elements, so an empty list yields {"powercap":[]}.
			if (pCapItr.hasNext()) {
				builder.append(",");
			}
		}
		builder.append("]}");
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "powerCapListToJSON");
		}
		return builder.toString();
	}
}
