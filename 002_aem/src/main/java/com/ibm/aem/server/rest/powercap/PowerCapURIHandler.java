package com.ibm.aem.server.rest.powercap;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.ReleaseInfo;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.CriteriaAccess;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerCapSettings.PowerCapState;
import com.ibm.aem.common.rest.Utility;
import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.aem.polling.Activator;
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Copyright("\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft Inc. 2009, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n\n")
public class PowerCapURIHandler extends AbstractURIHandler implements IExtendedResourceServiceURIHandler {

	private static final Logger _logger = Logger.getLogger("com.ibm.aem.server.rest.powercap");
	private static final String CLASSNAME = "com.ibm.aem.server.rest.powercap.PowerCapURIHandler";

	private static AEMServerServiceI _serverService = null;
	private static AemDBServiceI _dbService = null;
	
	//The values we deal with
	private List<Long> _oids;
	public static String _objectType = null;
	

	@Override
	protected IPermission getBasePermission() {
		IAuthorizationService authorizationService = (IAuthorizationService)RESTUtilities.getService(IAuthorizationService.class);
		return authorizationService.getPermission("ActiveEnergyManager/getpcap");
	}

	@Override
	protected IPermission getWritePermission() {
		IAuthorizationService authorizationService = (IAuthorizationService)RESTUtilities.getService(IAuthorizationService.class);
		return authorizationService.getPermission("ActiveEnergyManager/setpcap");
	}

	@GET
	public Response getPowerCap(@Context UriInfo uriInfo) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "getPowerCap");
		}

		List<PowerCapSettings> returnList = new ArrayList<PowerCapSettings>();
		returnList.addAll(getPowerCappingSettingsList(_oids));
		// Any query string is cut off so the X-BaseURI header holds only the path.
		String baseURI = (uriInfo.getPath(false) != null) ? uriInfo.getPath(false).split("\\?")[0] : null;
		GenericEntity<List<PowerCapSettings>> tempList = new GenericEntity<List<PowerCapSettings>>(returnList) {
		};
		// The ETag is derived from the same settings list that forms the body, so it changes
		// whenever any returned value changes.
		Response.ResponseBuilder responseBuilder = createResponseWithETag(getETag(returnList), tempList);
		Response response = responseBuilder.header("X-BaseURI", baseURI).build();
				
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, response.toString());
		}
		return response;
	}

	/**
	 * Determines the new PowerCapState to use, given the property parameters passed
	 * 
	 * @param statePropSpecified the power cap state given in the request, or null
	 * @param enabledPropSpecified the PowerCapEnabled value given in the request, or null
	 * @return the power cap state to set
	 * @throws RESTMessageException if the property required by the API version is missing
	 */
	protected static PowerCapState newStateToSet(PowerCapState statePropSpecified, Boolean enabledPropSpecified)
			throws RESTMessageException {
		// Exactly one property is required, chosen by API version: the state from AEM442 on, the
		// enabled flag before it. The other property is ignored.
		boolean verRequiresPCapState = (Utility.getISDAPIVersion().compareTo(ReleaseInfo.AEM442.getISDVersion()) >= 0);
		// Older API versions use the PowerCapEnabled property, later ones
		// use the PCapState property
		boolean verRequiresEnabled = !verRequiresPCapState;

		// UNKNOWN is never returned, because exactly one branch below applies and each either sets
		// a state or throws.
		PowerCapState newState = PowerCapState.UNKNOWN;
		if (verRequiresPCapState) {
			if (statePropSpecified == null) {
				throw new RESTMessageException(
						Response.Status.BAD_REQUEST,
						Utility.createExceptionText("REST_REQUIRED_PARAM",
								PowerCapState.getAPIPropName()));
			}
			newState = statePropSpecified;
		} else if (verRequiresEnabled) {
			if (enabledPropSpecified == null) {
				throw new RESTMessageException(
						Response.Status.BAD_REQUEST,
						Utility.createExceptionText("REST_REQUIRED_PARAM",
								PowerCapJSONMarshaller.POWER_CAP_ENABLED_KEY));
			}
			newState = (enabledPropSpecified.booleanValue()) ? PowerCapState.ENABLED
					: PowerCapState.DISABLED;
		}
		return newState;
	}

	@PUT
	public Response updatePowerCap(PowerCapBean pCapBean) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "updatePowerCap", pCapBean.toString());
		}
		// Checked before any lookup so that an unlicensed call fails with 403 and nothing is read
		// or written.
		if (!LicenseUtil.isLicenseActive()) {
			throw new RESTMessageException(Response.Status.FORBIDDEN,
					Utility.createExceptionText("API_INVALID_LICENSE"));
		}
		
		// Every oid is validated before any change is made, so a read-only or disallowed resource
		// stops the whole request without partial updates.
		List<EnergyManagedResource> emrs = getListToSet(_oids);
		AEMServerServiceI serverService = getAEMServerService();

		PowerCapState newStateToSet = newStateToSet(pCapBean.getPowerCapState(), pCapBean.isPowerCapEnabled());
		// Only enabling needs a cap value; disabling with no value is allowed.
		if (newStateToSet == PowerCapState.ENABLED) {
			//enabling the power cap requires a power cap value
			if (pCapBean.getPowerCap() == null) {
				throw new RESTMessageException(
						Response.Status.BAD_REQUEST,
						Utility.createExceptionText("REST_REQUIRED_PARAM",
								PowerCapJSONMarshaller.POWER_CAP_KEY));
			}
			
		}

		//-1 when no power cap value was given
		int newPcapValue = -1;
		if(pCapBean.getPowerCap()!=null){
			newPcapValue = pCapBean.getPowerCap();
		}
		

		// Resources are updated one at a time, and a service failure aborts the loop, so resources
		// earlier in the list keep their new settings.
		for (int i = 0; i < emrs.size(); i++) {
			CappingSavingsCapableI powerCapEMR = (CappingSavingsCapableI) emrs
					.get(i);
			long curOID = powerCapEMR.getMoid();

			// Create PowerCapSettings object
			PowerCapSettings newPCapSettings = new PowerCapSettings(curOID);
			setupPCapSettings(newPCapSettings, newPcapValue, newStateToSet);
			try {			
				serverService.setPowerCap(newPCapSettings, true);
			} catch (AEMServerServiceException ex) {
				throw new RESTMessageException(ex.equivHTTPStatus(),
						AEMServerServiceException
								.getAEMServerServiceExceptionMessageText(ex,
										ThreadContextService.getLocale()));
			}
		}

		
		Response response = Response.noContent().build();
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "updatePowerCap", response.toString());
		}
		return response;
	}

	
	
	private List<EnergyManagedResource> getListToSet(List<Long> oids) {
		AemDBServiceI dbService = getAemDBService();
	    List<EnergyManagedResource> returnList = new ArrayList<EnergyManagedResource>();
		for (int i = 0; i < oids.size(); i++) {
			EnergyManagedResource emr = dbService.getBaseResource(
					oids.get(i).longValue(),
					EnergyManagedResource.ResourceType.UNKNOWN);
			// user can not set any power capping related property for
			// read-only resources
			if (CriteriaAccess.isPowerCapReadOnly(emr)) {
				throw new RESTMessageException(Response.Status.BAD_REQUEST,
						Utility.createExceptionText(
								"cli_exec_err_pwxObjectPCapReadOnly",
								new Object[] {
										AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR,
										oids.get(i) }));
			}

			// user can not modify any power capping related property for these
			if (!CriteriaAccess.canUserSetPowerCap(emr)) {
				throw new RESTMessageException(
						Response.Status.BAD_REQUEST,
						Utility.createExceptionText(
								"SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE",
								oids.get(i).longValue(),
								emr != null ? emr.getName() : ""));
			}
			returnList.add(emr);
		}
		return returnList;
	}
	
	private List<PowerCapSettings> getPowerCappingSettingsList(List<Long> oids) {
		AemDBServiceI dbService = getAemDBService();
	    List<PowerCapSettings> returnList = new ArrayList<PowerCapSettings>();
		for (int i = 0; i < oids.size(); i++) {
			EnergyManagedResource emr = dbService.getBaseResource(
					oids.get(i).longValue(),
					EnergyManagedResource.ResourceType.UNKNOWN);
			// user can not view any power capping related settings for these
			if (!CriteriaAccess.canUserViewPowerCap(emr)) {
				throw new RESTMessageException(
						Response.Status.BAD_REQUEST,
						Utility.createExceptionText(
								"SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE",
								oids.get(i).longValue(),
								emr != null ? emr.getName() : ""));
			}
			// The cast assumes that any resource passing canUserViewPowerCap implements
			// CappingSavingsCapableI.
			CappingSavingsCapableI capSavings = (CappingSavingsCapableI)emr;
			returnList.add(capSavings.getPowerCapSettings());
		}
		return returnList;
	}	

	/**
	 * Set up a pcapSettings object
	 * 
	 * @param settings
	 *            - the settings to fill in
	 * @param capValue
	 *            - the power cap value, applied only when enabling
	 * @param state
	 *            - the power cap state to set
	 */
	protected static void setupPCapSettings(PowerCapSettings settings,
			int capValue, PowerCapState state) {
		// The cap value is written only when enabling, so other states keep the existing stored
		// cap and the -1 placeholder is never written for them.
		if (state == PowerCapState.ENABLED) {
			settings.setPCap(capValue);
		}
		settings.setPCapState(state);
		// The settings apply to this resource alone, not through global settings.
		settings.allowGlobalSettings(false);
	}

	/**
	 * Folds every field that is serialized into one value; a null setting gives 0, otherwise the
	 * seed is 1.
	 */
	private long pCapHashCode(PowerCapSettings pCapSetting) {
		long hashCode = 0;
		if (pCapSetting != null) {
			// By default the hashCode for any object is "1"
			hashCode = 1l;

			hashCode = HashcodeBuilder.advanceHashCodeLong(
					pCapSetting.getMoid(), hashCode);
			hashCode = HashcodeBuilder.advanceHashCodeLong(
					pCapSetting.getPCap(), hashCode);
			hashCode = HashcodeBuilder.advanceHashCodeLong(
					pCapSetting.getPCapMin(), hashCode);
			hashCode = HashcodeBuilder.advanceHashCodeLong(
					pCapSetting.getPCapMax(), hashCode);
			hashCode = HashcodeBuilder.advanceHashCodeLong(
					pCapSetting.getPCapSoftMin(), hashCode);
			hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(
					pCapSetting.getPCapState(), hashCode);
		}
		return hashCode;
	}

	private String getETag(List<PowerCapSettings> pCapList) {
		 
		 long hashCode = 1l;
		 long hashSum = 0;
		 String etag = "0";
		 // The per-item hashes are summed, so the ETag does not depend on list order. An empty or
		 // null list always gives the ETag "0".
		 if (pCapList != null && !pCapList.isEmpty()) {
		    for (PowerCapSettings pCap : pCapList) {
				hashSum += pCapHashCode(pCap);
			}
		    
		    hashCode = HashcodeBuilder.advanceHashCodeLong(
					hashSum, hashCode);
		    etag = Long.toHexString(hashCode);
		 }
		 
		 return etag;
	}
	
	/*
	 * If the AEMServerService is not already set, then try to get it from the
	 * Activator.
	 * 
	 * @return AEMServerService interface
	 */
	public static AEMServerServiceI getAEMServerService() {
		// The service is cached in a static on first success; a null lookup is tried again on the
		// next call.
		if (_serverService == null) {
			_serverService = Activator.getAemServerService(false);
		}

		if (_serverService == null) {
			throw new RESTMessageException(
					Response.Status.SERVICE_UNAVAILABLE,
					"SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY");
		}
		return _serverService;
	}

	
	/*
	 * If the AEMServerService is not already set, then it should ideally be
	 * injected by calling this method..
	 */
	protected static void setAEMServerService(AEMServerServiceI service) {
		_serverService = service;
	}
	
	
	/*
	 * Return the AemDBService, fetching it from the Activator if not yet set.
	 * If it is not available, a SERVICE_UNAVAILABLE error is thrown so the
	 * request can be retried later.
	 *
	 * @return AemDBServiceI interface
	 */
	protected static AemDBServiceI getAemDBService() {
		if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, "getAemDBService"); //$NON-NLS-1$
        }

		// Cached like the server service; a failed lookup is retried on the next call instead of
		// being stored permanently.
		if (_dbService == null) {
			_dbService = com.ibm.aem.common.Activator.getAemDbService(false);
		}
		if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLASSNAME, "getAemDBService", _dbService); //$NON-NLS-1$
        }

		if(_dbService == null) {
			throw new RESTMessageException(Response.Status.SERVICE_UNAVAILABLE,
					"SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY");
		} else {
			return _dbService;
		}
	}

	/*
	 * Set the database service that will be used by this implementation to
	 * access the database
	 */
	protected static void setAemDBService(AemDBServiceI dbService) {
		if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, "setAemDBService", dbService); //$NON-NLS-1$
        }

		_dbService = dbService;
		if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLASSNAME, "setAemDBService"); //$NON-NLS-1$
        }
	}

	// IExtendedResourceServiceURIHandler
	public void setRootResourceInfo(List<Long> oids, String objectType,
			AbstractURIHandler handler) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "setRootResourceInfo", new Object[] {
					oids, objectType, handler });
		}

		// First copy most of the fields into ourselves
		_oids = oids;
		// This is static, so it is shared by all handler instances and the last call sets it for
		// all.
		_objectType = objectType;
		copyFrom(handler);

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "setRootResourceInfo");
		}
	}
	
	public static String getObjectType(){
		return _objectType;
	}
	
}
