package com.ibm.aem.server.rest.energyconfigurationsettings;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.marshalling.JSONMarshaller;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;

/**
 * This class converts the in memory representation of properties in JAVA as
 * beans to a JSON representation that is usable by the client.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

public class EnergyConfigurationSettingsJSONMarshaller extends JSONMarshaller
{

	/**
	 * Private, because all methods are static.
	 */
	private EnergyConfigurationSettingsJSONMarshaller()
	{
		// cannot instantiate this class
		// all methods here must be static
	}


	private static final Logger _logger = Logger
			.getLogger("com.ibm.aem.server.rest.energyconfigurationsettings");

	private static final String CLASSNAME = "com.ibm.aem.server.rest.energyconfigurationsettings.EnergyConfigurationSettingsJSONMarshaller";

	public static final String POWER_REDUNDANCY_MODE = "PowerRedundancyMode";

	/**
	 * Writes all of the properties from a resource out into a JSON string.
	 * 
	 * @param settingsBean
	 *            Bean bean
	 * @param baseURI
	 *            String that represents the baseURI
	 * @return String that contains relevant properties
	 */
	public static String energyConfigurationSettingsToJSON(
			final EnergyConfigurationSettingsBean settingsBean,
			final String baseURI) {

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering(CLASSNAME, "energyConfigurationSettingsToJSON",
					settingsBean);
		}
		// LinkedHashMap keeps the key order uri, OID, then properties in the output JSON.
		Map<String, Object> settingsPropsMap = new LinkedHashMap<String, Object>();
		// add uri

		settingsPropsMap.put("uri", "/ibm/director/rest/" + baseURI);

		// getOid is unboxed below, so a bean with a null OID throws NullPointerException here
		// rather than producing JSON.
		settingsPropsMap.put("OID", settingsBean.getOid());

		long curMoid = settingsBean.getOid().longValue();
		String[] props = null;

		// Only the properties the resource reports are written. A resource that reports none is
		// answered with 400, not with a body that lacks them.
		props = EnergyConfigurationSettingsURIHandler
				.getResourcesProps(curMoid);

		if (props != null && props.length != 0) {
			// add properties
			String curProp = null;
			for (int i = 0; i < props.length; i++) {
				curProp = props[i];

				// Only PowerRedundancyMode is emitted; other reported property names are ignored.
				// The mode is written by API name, never by numeric code.
				if (curProp.equals(POWER_REDUNDANCY_MODE)) {
					settingsPropsMap.put(POWER_REDUNDANCY_MODE,
							settingsBean.getPowerRedundancyMode().getAPIName());
				}

			}
		} else {
			throw new RESTMessageException(Response.Status.BAD_REQUEST,
					Utility.createExceptionText(
							"REST_NO_ENERGY_PROPERTIES",
							new Object[] {
									AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR,
									Long.toString(curMoid) }));
		}

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.server.rest.energyconfigurationsettings.EnergyConfigurationSettingsJSONMarshaller", "energyConfigurationSettingsToJSON", settingsPropsMap);
		}
		return mapToJSONString(settingsPropsMap);
	}

	/**
	 * Creates a JSON representation of the properties for multiple resources in
	 * the format:
	 * 
	 * { "energyconfigurationsettings": [ {PowerConfigurationSettingsJSON},
	 * {PowerConfigurationSettingsJSON}, {PowerConfigurationSettingsJSON} ] }
	 * 
	 * @param settingsBeanList
	 *            List containing a list of Propertybeans
	 * @param baseURI
	 *            String that represents the baseURI
	 * @return String that contains relevant properties
	 */
	public static String energyConfigurationSettingsListToJSON(
			final List<EnergyConfigurationSettingsBean> settingsBeanList,
			final String baseURI) {

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering(CLASSNAME,
					"energyConfigurationSettingsListToJSON", settingsBeanList);
		}

		// Each element is a full JSON object produced by the single-bean method. Commas go only
		// between elements, so an empty list yields {"energyconfigurationsettings":[]}.
		StringBuilder builder = new StringBuilder(
				"{\"energyconfigurationsettings\":[");

		Iterator<EnergyConfigurationSettingsBean> settingsItr = settingsBeanList
				.iterator();

		while (settingsItr.hasNext()) {
			EnergyConfigurationSettingsBean props = settingsItr.next();

			// Each element gets its own URI, narrowed from the list URI to that bean's OID. A bean
			// with a null OID fails here.
			builder.append(energyConfigurationSettingsToJSON(
					props,
					Utility.uriNarrowedToSingleId(baseURI, props.getOid()
							.toString())));

			if (settingsItr.hasNext()) {
				builder.append(",");
			}
		}
		builder.append("]}");

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME,
					"energyConfigurationSettingsListToJSON");
		}
		return builder.toString();
	}
}
