/*
 * Each instance lazily looks up the power policy service and the AEM server service from the
 * Activator and caches the result in its own fields. The one-argument constructor and the setters
 * can inject a service, which then replaces the lookup. The fields are plain instance fields with
 * no synchronization.
 */
package com.ibm.aem.server.rest;

import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;

import java.util.logging.Logger;

import javax.ws.rs.core.Response;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class Utility {

	private static Logger _logger = Logger.getLogger("com.ibm.aem.server.rest");
	private static final String CLASSNAME = "Utility";

	private IPowerPolicyService _policyService = null;
	private AEMServerServiceI _serverService = null;

	public Utility() {

	}

	public Utility (IPowerPolicyService polService){
		setAemPolicyService(polService);
	}
	
	public IPowerPolicyService getAemPolicyService()
	{
		// If the Activator returns null, the field stays null, so this getter returns null and the
		// lookup runs again on the next call.
		if (_policyService == null)
		{
			_policyService = Activator.getPolicyService(true);
		}

		return (_policyService);
	}
	
	public void setAemPolicyService(IPowerPolicyService service)
	{
		
		_policyService = service;
	
	}
	

	public AEMServerServiceI getAEMServerServive()
	{

		if (_serverService == null)
		{
			_serverService = Activator.getAemServerService(false);
		}

		// Unlike the policy getter, this one never returns null. If the lookup still yields
		// nothing, it throws a 503 RESTMessageException, and the next call retries the lookup.
		if (_serverService == null)
		{
			throw new RESTMessageException(Response.Status.SERVICE_UNAVAILABLE, "SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY");
		}

		return (_serverService);

	}
	
	
	
	
	
	/**
	 * Passing null clears the cache, so the next getAEMServerServive call looks up the service
	 * from the Activator again.
	 */
	protected void setAEMServerServive(AEMServerServiceI service)
	{

		_serverService = service;

	}
	
}
