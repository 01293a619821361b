/*
 * Adds or removes cooled-device references on the cooling units picked out by a parent REST
 * handler. The parent must call setRootResourceInfo first, which stores the cooling-unit OIDs and
 * hands the parent to copyFrom. After that, a PUT or DELETE on the ids path turns that segment
 * into OIDs through Utility. It checks every root OID before it writes anything, then loads,
 * changes and saves each unit in turn. Both verbs get their database service from getAemDBService
 * and answer 204 No Content when they succeed.
 */
package com.ibm.aem.common.rest.coolingdevices;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.CoolingUnit;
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
 * CoolingUnit sub-resource URI Handler.
 *
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class CoolingDevicesURIHandler extends AbstractURIHandler implements
		IExtendedResourceServiceURIHandler {

	private static Logger _logger = Logger
			.getLogger("com.ibm.aem.common.rest.coolingdevices"); 
	
	private static final String CLASSNAME = "com.ibm.aem.common.rest.coolingdevices.CoolingDevicesURIHandler"; //$NON-NLS-1$
	private static final String MEMBER_IDS_PATH_PARAM = "ids";
	/**
	 * Resolves to "{ids}", so the template binds the trailing path segment to the ids parameter
	 * that both PUT and DELETE read.
	 */
	private static final String MEMBER_IDS_PATH = "{" + MEMBER_IDS_PATH_PARAM + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Root cooling-unit OIDs, set only by setRootResourceInfo, which must run before either
	 * request method walks this list.
	 */
	private List<Long> _coolingUnitOIDs;
	/**
	 * Service cached for the handler's lifetime; null means getAemDBService will look it up
	 * lazily.
	 */
	private AemDBServiceI _dbService = null;	
	
	
	/**
	 * Both request methods are guarded by the configureDevice permission, fetched from the
	 * authorization service found through RESTUtilities.
	 */
	protected IPermission getBasePermission() {
		IAuthorizationService authorizationService = (IAuthorizationService) RESTUtilities
				.getService(IAuthorizationService.class);
		return authorizationService.getPermission("com.ibm.aem.console.configureDevice");
	}

	
	
	/**
	 * Runs in two passes, validation and then writing, so a bad root rejects the request before
	 * any unit changes. Example: roots [5,7] and ids giving [9,5]; root 5 appears among the cooled
	 * OIDs, so the result is 400 and nothing is saved.
	 */
	@PUT
	@Path(MEMBER_IDS_PATH)
	public Response addCooledDevices( @PathParam(MEMBER_IDS_PATH_PARAM) String ids )
	{
		String METHOD = "addCooledDevices"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD);
		}

		AemDBServiceI dbService = getAemDBService();
		Utility util = new Utility(dbService);
		
		List<Long> cooledDevicesOIDs = util.getIds(ids);
		
		
		
		for (int i = 0; i < _coolingUnitOIDs.size(); i++)
		{
			Long currentOID = _coolingUnitOIDs.get(i);
			
			//Make sure each entry in the topmost relationship is a CoolingUnit
			ResourceType type = dbService.getResourceType(currentOID);
			// Every root must be a COOLING_UNIT; the cast in the write pass depends on this check.
			if (type != ResourceType.COOLING_UNIT) {
				throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("API_INVALID_OID", currentOID));
			}
			
			//Also make sure that the cooledReferences contains none of the entries in the topmost relationship
			if (cooledDevicesOIDs.contains(currentOID))
			{
				// A unit may not be listed as cooling itself, because that would make a circular
				// cooling relationship.
				_logger.log(Level.WARNING, "tried creating circular cooling relationship on MOID="+currentOID);
				throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("API_INVALID_OID", currentOID));
			}
		}
		
		if ( cooledDevicesOIDs != null )
		{
			for (int i = 0; i < _coolingUnitOIDs.size(); i++)
			{
				Long currentOID = _coolingUnitOIDs.get(i);
				// The second argument, false, is passed the same way in every load in both
				// handlers.
				CoolingUnit coolingDevice = (CoolingUnit)dbService.getResourceData(currentOID, false);
				try
				{
					for (int j = 0; j < cooledDevicesOIDs.size(); j++)
					{
						coolingDevice.addCooledReference(cooledDevicesOIDs.get(j));
					}
					// Each unit is saved once, after all its references are added. An AEMException
					// turns into 500, but units saved earlier in this loop stay saved.
					dbService.setResourceData(coolingDevice);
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
	 * Mirrors the PUT, but validation only checks that each root is a COOLING_UNIT; it has no
	 * circular check.
	 */
	@DELETE
	@Path(MEMBER_IDS_PATH)
	public Response deleteCooledDevices( @PathParam(MEMBER_IDS_PATH_PARAM) String ids )
	{
		String METHOD = "deleteCooledDevices"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD);
		}

		AemDBServiceI dbService = getAemDBService();
		Utility util = new Utility(dbService);
		
		List<Long> cooledDevicesOIDs = util.getIds(ids);
		
		
		
		for (int i = 0; i < _coolingUnitOIDs.size(); i++)
		{
			Long currentOID = _coolingUnitOIDs.get(i);
			ResourceType type = dbService.getResourceType(currentOID);
			if (type != ResourceType.COOLING_UNIT)
			{
				throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("API_INVALID_OID", currentOID));
			}
		}
		
		if ( cooledDevicesOIDs != null )
		{
			for (int i = 0; i < _coolingUnitOIDs.size(); i++)
			{
				Long currentOID = _coolingUnitOIDs.get(i);
				CoolingUnit coolingDevice = (CoolingUnit)dbService.getResourceData(currentOID, false);
				try
				{
					for (int j = 0; j < cooledDevicesOIDs.size(); j++)
					{
						coolingDevice.removeCooledReference(cooledDevicesOIDs.get(j));
					}
					dbService.setResourceData(coolingDevice);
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
	 * Called by the parent handler before dispatch; objectType is logged but not stored here.
	 */
	@Override
	public void setRootResourceInfo(List<Long> oids, String objectType, AbstractURIHandler handler) {

		String METHOD = "setRootResourceInfo"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object[] { oids, objectType, handler });
		}
		this._coolingUnitOIDs = oids;
		copyFrom(handler);
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD);
		}
	}
	
	/**
	 * Returns the injected service if one was set. Otherwise it asks the Activator and caches a
	 * non-null answer. A null answer is not cached, so the next call tries again; meanwhile the
	 * request fails with 503 SERVICE_UNAVAILABLE.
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
	 * Replaces the cached service; passing null makes the next getAemDBService fall back to the
	 * Activator.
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
