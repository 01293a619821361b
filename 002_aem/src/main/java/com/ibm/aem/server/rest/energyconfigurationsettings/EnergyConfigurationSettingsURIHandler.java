/*
 * Serves a JAX-RS resource that reads and updates energy configuration settings for a list of
 * target object ids, and the only setting handled is the power redundancy mode of blade-center
 * resources. setRootResourceInfo must first store the ids on the handler. GET then builds one
 * settings bean per id from the database service and returns the list with an ETag and an
 * X-BaseURI header. PUT validates every id, pushes a new redundancy mode through the server
 * service and saves each resource. Both services are looked up lazily and cached in static fields
 * shared by all instances.
 */
package com.ibm.aem.server.rest.energyconfigurationsettings;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenter.RedundancyMode;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.rest.Utility;
import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.IExtendedResourceServiceURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTUtilities;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;
import com.ibm.usmi.services.security.IAuthorizationService;
import com.ibm.usmi.services.security.IPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.UriInfo;

/**
 * REST API handler for energy configuration settings.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EnergyConfigurationSettingsURIHandler extends AbstractURIHandler
		implements IExtendedResourceServiceURIHandler {
	private static final Logger _logger = Logger
			.getLogger("com.ibm.aem.server.rest.energyconfigurationsettings");
	private static final String CLASSNAME = EnergyConfigurationSettingsURIHandler.class
			.getName();
	// The AEM Server service instance. It gets initialized as it is needed.
	private static AEMServerServiceI _serverService = null;
	// The AEM DB service instance. It gets initialized as it is needed.
	private static AemDBServiceI _dbService = null;
	/**
	 * Target ids stored by setRootResourceInfo; GET and PUT both iterate it, so that call must
	 * come first.
	 */
	private List<Long> _oids;
	/**
	 * Static, so each setRootResourceInfo call overwrites this value for every handler instance.
	 */
	public static String _objectType = null;

	/**
	 * Maps a resource type to the setting names it exposes; a type missing from the map yields
	 * null from getResourcesProps(ResourceType).
	 */
	private static final Map<EnergyManagedResource.ResourceType, String[]> _resourcePropertiesMapCurrentRelease;
	static {
		_resourcePropertiesMapCurrentRelease = new HashMap<ResourceType, String[]>();
		_resourcePropertiesMapCurrentRelease.put(ResourceType.BLADE_CENTER,
				new String[] { "PowerRedundancyMode" });

	}

	/**
	 * Read permission, looked up by name from the authorization service on every call.
	 */
	protected IPermission getBasePermission() {
		IAuthorizationService authorizationService = (IAuthorizationService) RESTUtilities
				.getService(IAuthorizationService.class);
		return authorizationService
				.getPermission("ActiveEnergyManager/lsconfiginfo");
	}

	/**
	 * Write permission, looked up the same way as the read permission.
	 */
	protected IPermission getWritePermission() {
		IAuthorizationService authorizationService = (IAuthorizationService) RESTUtilities
				.getService(IAuthorizationService.class);
		return authorizationService
				.getPermission("ActiveEnergyManager/chconfiginfo");
	}


	/**
	 * Gets the energy configuration settings on this target
	 * 
	 * @return the response
	 */
	@GET
	public Response getEnergyConfigurationSettings(@Context UriInfo uriInfo) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "getEnergyConfigurationSettings");
		}
		
		// Throws a 400 for the first id that is not a blade center or has no stored resource, so
		// one bad id fails the whole GET.
		List<EnergyConfigurationSettingsBean> returnList = getEnergyConfigurationSettingsBeanList(_oids);
		
		// Drops anything after a '?' in the path, e.g. "a/b?x=1" becomes "a/b"; stays null if the
		// path is null.
		String baseURI = (uriInfo.getPath(false) != null?
				uriInfo.getPath(false).split("\\?")[0]: null);
	
		

		// The anonymous subclass keeps the generic element type at runtime, which the writer's
		// isWriteable needs to match List<EnergyConfigurationSettingsBean>.
		GenericEntity<List<EnergyConfigurationSettingsBean>> tempList = new GenericEntity<List<EnergyConfigurationSettingsBean>>(
				returnList) {
		};
		ResponseBuilder responseBuilder = createResponseWithETag(
				getETag(returnList), tempList);
		// The JSON writer reads X-BaseURI back from the response headers and passes it to the
		// marshaller.
		Response response = responseBuilder.header("X-BaseURI", baseURI).build();
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "getEnergyConfigurationSettings",
					response.toString());
		}
		return response;
	}
	

	
	/**
	 * Runs two passes over the ids: the first rejects any id unknown to the type cache before
	 * anything changes; the second applies and saves. A 400 in the second pass can leave ids
	 * earlier in the list already updated and saved.
	 */
	@PUT
	public Response updateEnergyConfigurationSettings(
			EnergyConfigurationSettingsBean configurationSettingsBean)
			throws RESTMessageException, Exception {
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "updateEnergyConfigurationSettings",
					configurationSettingsBean.toString());
		}

		AemDBServiceI dbService = getAemDBService();
		//need to check if they are valid ids
		for (int i = 0; i < this._oids.size(); i++) {
			long oid = _oids.get(i);
			ResourceType type = dbService.getResourceTypeFromCache(oid);
			// Null and UNKNOWN both mean the cache has no type for this id.
			if (type == ResourceType.UNKNOWN || type == null) {
				throw new RESTMessageException(
						Response.Status.BAD_REQUEST,
						Utility.createExceptionText(
								"REST_NO_SUCH_AEM_RESOURCE",
								new Object[] {
										AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR,
										Long.toString(oid) }));
			}
		}
		
		for(int i = 0; i < this._oids.size(); i++) {
			long oid = _oids.get(i);
		
			
			// Loaded as a blade center; getResourcesProps on the next lines throws a 400 for any
			// other type.
			EnergyManagedResource emr = dbService.getBaseResource(oid, ResourceType.BLADE_CENTER);
			String[] props = null;
			
			props = getResourcesProps(oid);
			
			// Only a resource whose isInAccipiter() is true accepts this update.
			if (emr == null || !emr.isInAccipiter()) {
				throw new RESTMessageException(
						Response.Status.BAD_REQUEST,
						Utility.createExceptionText(
								"REST_RESOURCE_NOT_CAPABLE_OF_URI",
								new Object[] { Long.toString(oid),
										"energyconfigurationsettings" }));
			}
				
			if (props == null || props.length == 0) {
				// No energy properties on this resource
				throw new RESTMessageException(
						Response.Status.BAD_REQUEST,
						Utility.createExceptionText(
								"REST_NO_ENERGY_PROPERTIES",
								new Object[] {
										AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR,
										Long.toString(oid) }));
			}
	
			for (int j = 0; j < props.length; j++) {
				String curProp = props[j];
				if (curProp == "PowerRedundancyMode") {
					// A null mode in the request leaves the current mode as it is.
					if(configurationSettingsBean.getPowerRedundancyMode() != null) {
						AEMServerServiceI serverService = getAEMServerService();
						try {
							serverService.setPowerRedundancy(oid, configurationSettingsBean.getPowerRedundancyMode());
						}
						catch (AEMServerServiceException ex)
						{
							// Server errors become a 400 whose text is localized for the current
							// thread's locale.
							throw new RESTMessageException(
									Response.Status.BAD_REQUEST,
									AEMServerServiceException.getAEMServerServiceExceptionMessageText(ex, ThreadContextService.getLocale()));
						}
					}
				}
			}
			// Saved even when the request carried no mode to change.
			dbService.setResourceData(emr);
		
		}
		Response response = Response.noContent().build();
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "updateEnergyConfigurationSettings",
					response.toString());
		}
		return response;
	}
	
	/**
	 * Adds up the per-bean hashes, so bean order does not change the tag. It then advances a start
	 * value of 1 with the sum and renders the result in hex. A null or empty list gives the fixed
	 * tag "0".
	 */
	private String getETag(List<EnergyConfigurationSettingsBean> settingsList) {
		long hashCode = 1L;
		String etag = "0";
		if (settingsList != null && settingsList.size() > 0) {
			long hashSum = 0L;
			for (EnergyConfigurationSettingsBean props : settingsList) {
				hashSum += settingsHashCode(props);
			}
			hashCode = HashcodeBuilder.advanceHashCodeLong(hashSum, hashCode);
			etag = Long.toHexString(hashCode);
		}
		return etag;
	}
	/**
	 * Hashes only the redundancy mode, so two beans for different oids with equal modes give the
	 * same value. A null bean gives 0.
	 */
	private long settingsHashCode(EnergyConfigurationSettingsBean settings) {
		if (settings == null) {
			return 0L;
		}
		long hashCode = 1L;
		hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(
				settings.getPowerRedundancyMode(), hashCode);
		return hashCode;
	}
	/**
	 * Builds one bean per id in input order. A missing resource, a type other than blade center or
	 * an empty property list aborts the whole list with a 400.
	 */
	private List<EnergyConfigurationSettingsBean> getEnergyConfigurationSettingsBeanList(List<Long> oids) {
		
		AemDBServiceI dbService = getAemDBService();
		List<EnergyConfigurationSettingsBean> returnList = new ArrayList<EnergyConfigurationSettingsBean>();
		String[] props = null;
		
		//build up little lists
		for (int i = 0; i < oids.size(); i++) {
			long curMoid = oids.get(i);
			EnergyManagedResource emr = dbService.getBaseResource(curMoid, ResourceType.BLADE_CENTER);
			props = getResourcesProps(curMoid);

			if (emr == null) {
				throw new RESTMessageException(
						Response.Status.BAD_REQUEST,
						Utility.createExceptionText(
								"REST_NO_ENERGY_PROPERTIES",
								new Object[] {
										AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR,
										Long.toString(curMoid) }));
			}
			if (props == null || props.length == 0) {
				throw new RESTMessageException(
						Response.Status.BAD_REQUEST,
						Utility.createExceptionText(
								"REST_NO_ENERGY_PROPERTIES",
								new Object[] {
										AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR,
										Long.toString(curMoid) }));
			}
			
			// Stays null unless the type's property list names PowerRedundancyMode.
			RedundancyMode powerRedundancyMode = null;
			for (int j = 0; j < props.length; j++) {
				String curProp = props[j];
				if (curProp == "PowerRedundancyMode") {
					// The cast relies on getResourcesProps having accepted only BLADE_CENTER ids.
					powerRedundancyMode = ((BladeCenter) emr).getRedundancyMode();
				}
			}
			EnergyConfigurationSettingsBean settingsBean = new EnergyConfigurationSettingsBean(curMoid, powerRedundancyMode);
			returnList.add(settingsBean);	
		}		
		return returnList;
	}
	/**
	 * Get AemDBService object that will be used throughout JRE
	 */
	protected static AemDBServiceI getAemDBService() {

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "getAemDBService");
		}

		// Cached once a lookup returns non-null; a null lookup is retried on the next call.
		if (_dbService == null) {
			_dbService = Activator.getAemDbService(false);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "getAemDBService", _dbService);
		}

		// A missing service yields a 503 instead of a null return, so callers never see null.
		if (_dbService == null)
			throw new RESTMessageException(
					Response.Status.SERVICE_UNAVAILABLE,
					"SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY");

		return _dbService;
	}

	/**
	 * Method to get the AemServerService.
	 * 
	 * @return Reference the AemServerService.
	 * @throws RESTMessageException
	 *             If AemServerService not found.
	 */
	public static AEMServerServiceI getAEMServerService() {
		// Same lazy caching and 503 rule as getAemDBService.
		if (_serverService == null) {
			_serverService = com.ibm.aem.polling.Activator.getAemServerService(false);
		}
		if (_serverService == null)
			throw new RESTMessageException(
					Response.Status.SERVICE_UNAVAILABLE,
					"SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY");
		return _serverService;
	}
	
	/**
	 * Reads the type from the database service, not from the cache used by PUT's first pass. Any
	 * type other than BLADE_CENTER throws a 400, so a non-null return always comes from the map.
	 */
	public static String[] getResourcesProps(long moid) {
		String[] props = null;

		AemDBServiceI dbService = getAemDBService();
		EnergyManagedResource.ResourceType emrType = dbService
				.getResourceType(moid);

		
		if (emrType == ResourceType.BLADE_CENTER) {
			props = getResourcesProps(emrType); 
		} else {
			throw new RESTMessageException(
					Response.Status.BAD_REQUEST,
					Utility.createExceptionText(
							"REST_NO_ENERGY_PROPERTIES",
							new Object[] {
									AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR,
									Long.toString(moid) }));
		}

		return props;
	}
	
	/**
	 * Returns the array stored in the static map, or null for a type absent from it.
	 */
	public static String[] getResourcesProps(
			EnergyManagedResource.ResourceType emrType) {
		String[] propsList = null;
		propsList = _resourcePropertiesMapCurrentRelease.get(emrType);
		return propsList;
	}
	
	/**
	 * Must run before GET or PUT. It stores the id list reference, sets the shared object type and
	 * then calls copyFrom with the given handler.
	 */
	public void setRootResourceInfo(List<Long> oids, String objectType,
			AbstractURIHandler handler) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "setRootResourceInfo", new Object[] {
					oids, objectType, handler });
		}
		this._oids = oids;		
		_objectType = objectType;
		copyFrom(handler);
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "setRootResourceInfo");
		}
	}

}
