/*
 * Adds or removes metered-resource references on the metering devices picked out by a parent REST
 * handler. The parent first calls setRootResourceInfo, which stores the device OIDs and the object
 * type and hands the parent to copyFrom. A PUT checks the request-level limit for power outlet
 * groups, then runs per-device checks on every root before writing. A DELETE runs a smaller set of
 * checks. Both then load each root, apply each parsed OID through the resource-reference methods
 * and save it with setResourceData. The service comes from getAemDBService, which caches it and
 * answers 503 when none is available.
 */
package com.ibm.aem.common.rest.meteringdevices;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.IExtendedResourceServiceURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTUtilities;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;
import com.ibm.usmi.services.security.IAuthorizationService;
import com.ibm.usmi.services.security.IPermission;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.DELETE;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

/**
 * Metering sub-resource URI Handler.
 *
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class MeteringDevicesURIHandler extends AbstractURIHandler implements
		IExtendedResourceServiceURIHandler {

	private static Logger _logger = Logger
			.getLogger("com.ibm.aem.common.rest.meteringdevices"); 
	private static final String CLASSNAME = "com.ibm.aem.common.rest.meteringdevices.MeteringDevicesURIHandler"; //$NON-NLS-1$
	/**
	 * Compared with the objectType the parent passed, to spot a request aimed at power outlet
	 * groups.
	 */
	private String POWER_OUTLET_GROUP_TYPE = "PowerOutletGroup";
	private static final String MEMBER_IDS_PATH_PARAM = "ids";
	private static final String MEMBER_IDS_PATH = "{" + MEMBER_IDS_PATH_PARAM + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Root metering-device OIDs; the request methods need setRootResourceInfo to have set them
	 * first.
	 */
	private List<Long> _meteringDevicesOIDs;
	private AemDBServiceI _dbService = null;
	/**
	 * Object type from the parent handler; it is read only by the PUT's count check.
	 */
	private String _objectType = null;
	
	/**
	 * Both request methods need the configureDevice permission from the authorization service.
	 */
	protected IPermission getBasePermission() {
		String METHOD = "getBasePermission"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD);
		}
		
		IAuthorizationService authorizationService = (IAuthorizationService) RESTUtilities.getService(IAuthorizationService.class);

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD);
		}
		
		return authorizationService.getPermission("com.ibm.aem.console.configureDevice");
	}
	

	/**
	 * Checks every root against all rules before any write, so one invalid root rejects the whole
	 * request with nothing saved.
	 */
	@PUT
	@Path(MEMBER_IDS_PATH)
	public Response addMeteredDevices( @PathParam(MEMBER_IDS_PATH_PARAM) String ids )
	{
		String METHOD = "addMeteredDevices"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD);
		}

		AemDBServiceI dbService = getAemDBService();
		Utility util = new Utility(dbService);
		
		List<Long> meteredDevicesOIDs = util.getIds(ids);
		// A power outlet group request may name at most one metered device. Example: ids giving
		// [11,12] is size 2, so the result is 400 REST_TOO_MANY_REFS; [11] passes.
		if (this._objectType!=null && _objectType.equals(POWER_OUTLET_GROUP_TYPE) && meteredDevicesOIDs.size()>1)
		{
			_logger.log(Level.WARNING, "PowerOutletGroups cannot meter more than 1 resource");
			throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_TOO_MANY_REFS"));			
		}
		
		// Each root is loaded in full here because several checks need its type, its reference
		// list and its parent.
		for (int i = 0; i < _meteringDevicesOIDs.size(); i++)
		{
			Long currentOID = _meteringDevicesOIDs.get(i);
			EnergyManagedResource meteringDevice = dbService.getResourceData(currentOID, false);
			// An UNKNOWN type is treated as an OID that does not resolve to a managed resource.
			if(meteringDevice.getType() == ResourceType.UNKNOWN)
			{
				throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("API_INVALID_OID", currentOID));
			}
			// The resource itself decides whether it may hold references; any type that refuses is
			// rejected.
			if(!(meteringDevice.isResourceReferencesAllowed()))
			{
				_logger.log(Level.WARNING, "invalid root resource is not a Sensor or OutletGroup OR is not metering capable - OID="+currentOID);
				throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("API_INVALID_OID", currentOID));
			}
			// Checks references the outlet group already holds, unlike the count check above.
			// Example: a group already metering one device is rejected with REST_REACHED_MAX
			// whatever the request names.
			if (meteringDevice.getType() == ResourceType.IPDU_OUTLET_GROUP && meteringDevice.getResourceReferences().size()>0)
			{
				_logger.log(Level.WARNING, "PowerOutletGroup "+currentOID+" is already metering something, cannot add another metering device to it");
				throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_REACHED_MAX", currentOID));				
			}
			// A device may not be listed as metering itself, which would make a circular
			// relationship.
			if (meteredDevicesOIDs.contains(currentOID))
			{
				_logger.log(Level.WARNING, "tried creating circular metering relationship on MOID="+currentOID);
				throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("API_INVALID_OID", currentOID));
			}
			if( meteringDevice.getType() == ResourceType.SENSOR ) //if adding a sensor, will need to verify that it is child of a PDU, UPS or meteringUnit
			{
				// For an add, the sensor's direct parent must be an IPDU, a METERING_UNIT or a
				// UPS; any other parent type gives 400.
				long parentMoid = meteringDevice.getParentMoid();
				ResourceType parentType = dbService.getResourceType(parentMoid);
				if ( parentType!=ResourceType.IPDU && parentType!=ResourceType.METERING_UNIT && parentType!=ResourceType.UPS)
				{
					_logger.log(Level.WARNING, "invalid root resource is not a Sensor child of PDU, UPS or MeteringUnit - OID="+currentOID);
					throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("API_INVALID_OID", currentOID));					
				}
			}
		}
		
		if ( meteredDevicesOIDs != null )
		{
			for (int i = 0; i < _meteringDevicesOIDs.size(); i++)
			{
				// Each root is loaded again, so the write works on freshly read data, not on the
				// objects from the validation pass.
				EnergyManagedResource meteringDevice = dbService.getResourceData(_meteringDevicesOIDs.get(i), false);
				try
				{
					for (int j = 0; j < meteredDevicesOIDs.size(); j++)
					{
						meteringDevice.addResourceReference(meteredDevicesOIDs.get(j));
					}
					// One save per device after all its references are added; an AEMException
					// turns into 500 after earlier devices are already saved.
					dbService.setResourceData(meteringDevice);
				}
				catch(AEMException aem)
				{
					throw new RESTMessageException(Response.Status.INTERNAL_SERVER_ERROR, aem.getMessage());
				}
			}
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD);
		}
		return Response.noContent().build();
	}
	
	/**
	 * Uses the same validation pass as the PUT, minus the outlet-group limits and the circular
	 * check.
	 */
	@DELETE
	@Path(MEMBER_IDS_PATH)
	public Response deleteMeteredDevices( @PathParam(MEMBER_IDS_PATH_PARAM) String ids )
	{
		String METHOD = "deleteMeteredDevices"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD);
		}

		AemDBServiceI dbService = getAemDBService();
		Utility util = new Utility(dbService);
		
		List<Long> meteredDevicesOIDs = util.getIds(ids);
		
		
		
		for (int i = 0; i < _meteringDevicesOIDs.size(); i++)
		{
			Long currentOID = _meteringDevicesOIDs.get(i);
			EnergyManagedResource meteringDevice = dbService.getResourceData(currentOID, false);
			if(meteringDevice.getType() == ResourceType.UNKNOWN)
			{
				throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("API_INVALID_OID", currentOID));
			}
			if(!(meteringDevice.isResourceReferencesAllowed()))
			{
				_logger.log(Level.WARNING, "invalid root resource is not a Sensor or OutletGroup OR is not metering capable - OID="+currentOID);
				throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("API_INVALID_OID", currentOID));
			}
			// For a delete, the sensor's root, found with getRootMoid, is checked, where the PUT
			// checks the direct parent.
			if( meteringDevice.getType() == ResourceType.SENSOR ) //if deleting a sensor, will need to verify that its root is a PDU, UPS or meteringUnit
			{
				long rootMoid = meteringDevice.getRootMoid();
				ResourceType type = dbService.getResourceType(rootMoid);
				if ( type!=ResourceType.IPDU && type!=ResourceType.METERING_UNIT && type!=ResourceType.UPS)
				{
					_logger.log(Level.WARNING, "invalid root resource is not a Sensor child of PDU, UPS or MeteringUnit - OID="+currentOID);
					throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("API_INVALID_OID", currentOID));					
				}
			}
		}
		
		if ( meteredDevicesOIDs != null )
		{
			// For each root, every parsed OID goes to removeResourceReference, and the device is
			// then saved once.
			for (int i = 0; i < _meteringDevicesOIDs.size(); i++)
			{
				EnergyManagedResource meteringDevice = dbService.getResourceData(_meteringDevicesOIDs.get(i), false);
				try
				{
					for (int j = 0; j < meteredDevicesOIDs.size(); j++)
					{
						meteringDevice.removeResourceReference(meteredDevicesOIDs.get(j));
					}
					dbService.setResourceData(meteringDevice);
				}
				catch(AEMException aem)
				{
					throw new RESTMessageException(Response.Status.INTERNAL_SERVER_ERROR, aem.getMessage());
				}
			}
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD);
		}
		return Response.noContent().build();	
	}
	
	
	/**
	 * Unlike the cooling handler, this one also keeps objectType, which the PUT needs for the
	 * outlet-group count limit.
	 */
	@Override
	public void setRootResourceInfo(List<Long> oids, String objectType, AbstractURIHandler handler) {

		String METHOD = "setRootResourceInfo"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object[] { oids, objectType, handler });
		}
		this._meteringDevicesOIDs = oids;
		this._objectType = objectType;
		copyFrom(handler);
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD);
		}
	}
	
	/**
	 * Returns the injected service or caches a non-null one from the Activator; a null lookup is
	 * retried next call and the request fails with 503.
	 */
	protected AemDBServiceI getAemDBService() {
		String METHOD = "getAemDBService"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD);
		}

		if (_dbService == null) {
			//no service set through the setter, so look it up from the Activator
			_dbService = Activator.getAemDbService(false);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD, _dbService);
		}

		//Check to make sure dbService was returned
		if (_dbService == null) {
			throw new RESTMessageException(Response.Status.SERVICE_UNAVAILABLE, "SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY");
		}

		return _dbService;
	}

	/**
	 * Overrides the cached service; null makes the next lookup go back to the Activator.
	 */
	protected void setAemDBService(AemDBServiceI dbService) {
		String METHOD = "setAemDBService"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, dbService);
		}

		//set this dbService to be returned by getAemDBService()
		_dbService = dbService;

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD);
		}
	}			
}
