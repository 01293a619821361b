package com.ibm.aem.server.rest.powersavings;

import com.ibm.aem.common.ReleaseInfo;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.CriteriaAccess;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.rest.Utility;
import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.IExtendedResourceServiceURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTUtilities;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTVersionUtilities;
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

/**
 * URI Handler for PowerSaver GET and PUT commands.
 * 
 *
 */
@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor 2009, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n\n")
public class PowerSaverURIHandler extends AbstractURIHandler implements
		IExtendedResourceServiceURIHandler {

	private static Logger _logger = Logger.getLogger("com.ibm.aem.server.rest.powersavings");
	
	private static final String CLASSNAME = PowerSaverURIHandler.class.getName();

	private static AEMServerServiceI _serverService = null;
	
	private static AemDBServiceI _dbService = null;
	
	/** List of parent oids. */
	private List<Long> _oids;
	
	/** Object type.
	 * 
	 */
	
	public static String _objectType = null;
	
	/**
	 * Returns the read permission.
	 *
	 * @return the read permission
	 */
	@Override
	protected IPermission getBasePermission() {
		IAuthorizationService authorizationService =
			(IAuthorizationService)RESTUtilities.getService(IAuthorizationService.class);
		return authorizationService.getPermission("ActiveEnergyManager/getpsaver");
	}

	/**
	 * Returns the write permission.
	 *
	 * @return the write permission
	 */
	@Override
	protected IPermission getWritePermission() {
		IAuthorizationService authorizationService = (IAuthorizationService)RESTUtilities
		.getService(IAuthorizationService.class);
		return authorizationService.getPermission("ActiveEnergyManager/setpsaver");
	}
			
	
	/**
	 * Returns the Power Saver information for the specified list of resources (including containers)
	 * as an HTTP response.
	 */
	@GET
	public Response getPowerSavings( @Context UriInfo uriInfo) {

		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "getPowerSavings");
		}
		
		
		List<PowerSaverSettings> returnList = new ArrayList<PowerSaverSettings>();
		
		
		// Builds the settings for every oid in the list; a single resource that is not
		// power-savings capable fails the whole request with BAD_REQUEST, so no partial list is
		// ever returned.
		returnList.addAll(getPowerSavingsSettingsList(_oids));
		
		// Keeps only the part before any '?', or null when the path is null; PowerSaverWriter
		// reads it back from the X-BaseURI header when building the JSON.
		String baseURI = uriInfo.getPath(false) != null ? uriInfo.getPath(false).split("\\?")[0] : null;
		
		// The anonymous subclass keeps the generic element type at runtime, so
		// PowerSaverWriter.isWriteable can see List<PowerSaverSettings> rather than a raw List.
		GenericEntity<List<PowerSaverSettings>> tempList = new GenericEntity<List<PowerSaverSettings>>(returnList) { };
		
		// The ETag is derived from the returned settings, so clients see a new tag whenever one of
		// the hashed fields changes.
		Response.ResponseBuilder responseBuilder = createResponseWithETag(getETag(returnList), tempList);
		Response response = responseBuilder.header("X-BaseURI", baseURI).build();
		
		if(_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "getPowerSavings", response.toString());
		}
		
		return response;
	}

	/**
	 * Sets Power Saver for the specified list of resources (including containers) and returns an HTTP 
	 * response.
	 */
	@PUT
	public Response updatePowerSavings( PowerSaverMode newPSaverMode ) {

		if(_logger.isLoggable(Level.FINER)) {
			// newPSaverMode is dereferenced here only when FINER logging is on; with no body it
			// fails at getPowerSaverValue below in any case.
			_logger.entering(CLASSNAME, "updatePowerSavings", newPSaverMode.toString());
		}
		
		// The license check comes before any lookup or change, so an inactive license never
		// touches a resource.
		if( ! LicenseUtil.isLicenseActive() ) {
			throw new RESTMessageException(Response.Status.FORBIDDEN,
					Utility.createExceptionText("API_INVALID_LICENSE"));
		}
		
		// retrieve new power saver settings and attempt to set them on each OID in list
		List<PowerSaverSettings> pSavingsOfSpecifiedOids = getPowerSavingsSettingsList(_oids);
		

		AEMServerServiceI serverService = getAEMServerService();
		
		PowerSaverMode.PowerSaverValue newPSavValue=newPSaverMode.getPowerSaverValue();
		// DERIVED cannot be requested by a client; it is rejected before any resource is changed.
		if( newPSavValue == PowerSaverMode.PowerSaverValue.DERIVED ) {
			throw new RESTMessageException( Response.Status.BAD_REQUEST, 
			             Utility.createExceptionText("REST_INVALID_PARAM_VALUE", "SavingsType" ) );
		}
		
		for( PowerSaverSettings pSavingsNextOid : pSavingsOfSpecifiedOids ) { 
			
			switch( newPSavValue ) {
			case STATIC_POWER_SAVER:
				pSavingsNextOid.setStaticPowerSaverEnabled(true);
				break;
			case DYNAMIC:
				
				pSavingsNextOid.setDynamicPowerSaverEnabled(true);
				pSavingsNextOid.setPerformanceBoostEnabled(newPSaverMode.isFavorPerformance());
				break;
			case INHERIT:
				pSavingsNextOid.setInherited(true);
				break;
			case COMPONENT_LEVEL_CONTROL:
				// Component level control is only available with the 4.4.2 API or later.
				// Otherwise, bad request error will be thrown.
				if (RESTVersionUtilities.getISDAPIVersion().compareTo(ReleaseInfo.AEM442.getISDVersion()) >= 0) {
					pSavingsNextOid.setComponentLevelControlled(true);
				}
		        else {
		            throw new RESTMessageException(Response.Status.BAD_REQUEST,
		                    Utility.createExceptionText("REST_INVALID_PARAM_VALUE",
		                        "SavingsType"));
		        }
				break;
			// Any value not handled above is stored as static power saver with high performance.
			default:
				pSavingsNextOid.setStaticPowerSaverHighPerformanceEnabled();
				break;
			}		
			
			try {
				// Settings are applied one oid at a time; a failure stops the loop, so earlier
				// oids keep their new settings while later ones are left unchanged.
				serverService.setPowerSaver( pSavingsNextOid, true );
			}
			catch( AEMServerServiceException ex ) {				
				
				// if exception is warning only, return HttpStatus.OK with message text encoded
				// in response
				Response.Status returnStatus = Response.Status.BAD_REQUEST;
				// A warning-only failure is still thrown, but as status OK with the message text,
				// and the remaining oids are not processed.
				if( ex.isWarningOnly() ) {
					returnStatus = Response.Status.OK;
				}
					throw new RESTMessageException(returnStatus,
							AEMServerServiceException.getAEMServerServiceExceptionMessageText(ex, ThreadContextService.getLocale()));
					}
		}
		
		Response response = Response.noContent().build();
		
		if(_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "updatePowerSavings", response.toString());
		}
		
		return response;		
	}
	
	private List<PowerSaverSettings> getPowerSavingsSettingsList(List<Long> oids) {

		AemDBServiceI dbService = getAemDBService();
		
		List<PowerSaverSettings> returnList = new ArrayList<PowerSaverSettings>();

		// The oids list must have been set through setRootResourceInfo; it is read as is, with no
		// null check.
		for( int i = 0; i < oids.size(); i++ ) {
			EnergyManagedResource emr = 
				dbService.getBaseResource(oids.get(i), EnergyManagedResource.ResourceType.UNKNOWN);
			
			// The capability check comes before the cast below, so the cast to
			// CappingSavingsCapableI only runs on resources that passed it.
			if( ! CriteriaAccess.isPowerSavingsCapable(emr ) ) {
				throw new RESTMessageException( Response.Status.BAD_REQUEST,
						Utility.createExceptionText( "SERVER_SERVICE_ERROR_NO_POWER_SAVING_CAPABLE",
								oids.get(i), emr != null ? emr.getName() : "" ) );
			}
			
			CappingSavingsCapableI capSavings = (CappingSavingsCapableI)emr;			
			
			PowerSaverSettings tempSaverSetting = capSavings.getPowerSaverSettings();
			
			// Component level control is only known to the 4.4.2 API or later. With an older
			// API version, a component level controlled setting is shown as static power saver
			// with high performance enabled.
			if (RESTVersionUtilities.getISDAPIVersion().compareTo(ReleaseInfo.AEM442.getISDVersion()) < 0
			            && tempSaverSetting.isComponentLevelControlled()) {
			   tempSaverSetting.setStaticPowerSaverHighPerformanceEnabled();
			}

			returnList.add(  tempSaverSetting );
		}

		return returnList;
	}

			
	/**
	 * Calculate hashcode for specified power saver.
	 * @param pSavSetting
	 * @return the hashcode value of the specified power saver
	 */
	private long pSavHashCode( PowerSaverSettings pSavSetting ) {
		
		// if no power saver setting, just return 
		if( pSavSetting == null ) {
			// A null setting adds 0 to the ETag sum, so it has no effect on the tag.
			return 0;
		}
		
		long hashCode = 1;
		boolean isDynamic = pSavSetting.isDynamicPowerSaverEnabled(); 
		hashCode = HashcodeBuilder.advanceHashCodeLong( pSavSetting.getMoid(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCodeLong( pSavSetting.isStaticPowerSaverEnabled(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCodeLong( pSavSetting.isSettingInherited(), hashCode );
		// Performance boost is only hashed when dynamic is on, so changing boost while dynamic is
		// off leaves the ETag unchanged. Component level control is not hashed.
		hashCode = HashcodeBuilder.advanceHashCodeLong( isDynamic, hashCode );
		if( isDynamic ) {
			hashCode = HashcodeBuilder.advanceHashCodeLong( pSavSetting.isPerformanceBoostEnabled(), hashCode );
		}

		
		return hashCode;
	}
	
	/**
	 * Calculate etag for specified list of power savings settings.
	 * @param pSavList
	 * @return etag value for specified list of power savings
	 */
	private String getETag( List<PowerSaverSettings> pSavList ) {
		
		long hashCode = 1;
		String etag = "0";
		
		// A null or empty list always gives the tag "0" without hashing.
		if( pSavList != null && pSavList.size() > 0 ) {
			
			// The per-item hashes are summed, so the tag does not depend on list order; the sum
			// may wrap around on long overflow.
			long hashSum = 0;
			for( PowerSaverSettings pSav : pSavList ) {
				hashSum += pSavHashCode(pSav);
			}
			
			hashCode = HashcodeBuilder.advanceHashCodeLong(hashSum, hashCode );
			etag = Long.toHexString(hashCode);
		}
		
		return etag;
	}
	
	/**
	 * Returns an instance of the AEM Server Service.
	 * @return instance of the AEM Server service
	 * @throws RESTMessageException If the AEM Sever Service is not available
	 */
	public static AEMServerServiceI getAEMServerService() {

		// The service is looked up lazily and cached in a static field shared by all handler
		// instances; a failed lookup is retried on the next call.
		if( _serverService == null ) {
			_serverService = Activator.getAemServerService(false);
		}
		// A missing service becomes SERVICE_UNAVAILABLE instead of a null being returned.
		if( _serverService == null) {
	    	// Service is unavailable
	    	throw new RESTMessageException( Response.Status.SERVICE_UNAVAILABLE,
	    			"SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY" );	    	
	    }
		
		return _serverService;		
	}
	
	/**
	 * Sets the AEM Server Service
	 * @param service instance of the AEM Server service
	 */
	protected static void setAEMServerService(AEMServerServiceI service) {
		// Replaces the cached service for every instance, since the field is static.
		_serverService = service;		
	}
	
    /**
     * Gets the AEM Database service
     * @return the AEM Database service 
     * @throws RESTMessageException if the AEM Database service is not available
     */
    protected static AemDBServiceI getAemDBService() {
    	if(_logger.isLoggable(Level.FINER)) {
    		_logger.entering(CLASSNAME, "getAemDBService");
    	}

		// Cached the same way as the server service; a null result is looked up again on the next
		// call.
		if( _dbService  == null ) {
			_dbService = com.ibm.aem.common.Activator.getAemDbService(false);
		}
		
		if(_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "getAemDBService", _dbService);
		}

		if(_dbService == null) {
		    	// Service is unavailable
		    	throw new RESTMessageException(
		    		Response.Status.SERVICE_UNAVAILABLE, "SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY");	    	
		}
		
		return _dbService;
    }
    
    /**
	 * Sets the DB Service
	 * @param dbService instance of the AEM Database service
	 */
	protected static void setAemDBService(AemDBServiceI dbService) {
    	if(_logger.isLoggable(Level.FINER)) {
    		_logger.entering(CLASSNAME, "setAemDBService", dbService);
    	}
		
		_dbService = dbService;		
		
		if(_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "setAemDBService");
		}
	}
	
	/**
	 * Set root resource info
	 * 
	 * @param oids list of parent Main Resource.
	 * @param objectType object type.
	 * @param handler Abstract uri handler.
	 */
	@Override
	public void setRootResourceInfo(List<Long> oids, String objectType, AbstractURIHandler handler) {

		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering( CLASSNAME, "setRootResourceInfo", new Object[] {oids, objectType, handler});
		}
		
		this._oids = oids;
		// _objectType is static, so each call overwrites the value seen by every instance, while
		// _oids is kept per instance.
		_objectType = objectType;
		
		// Copy the REST properties from the given handler.
		copyFrom(handler);

		if(_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "setRootResourceInfo");			
		}
		
	}
	
	/**
	 * 
	 * Returns the Object type.
	 * @return the Object type
	 */
	public static String getObjectType() {
		return _objectType;
	}
}
