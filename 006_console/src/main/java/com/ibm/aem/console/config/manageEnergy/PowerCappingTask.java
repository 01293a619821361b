/*
 * Registers the console task that opens the power capping page for resources chosen by database
 * criteria. The target spec asks the database service for the capping criteria on every call, so
 * the list of resources that can be chosen follows the current database state. The task is also
 * marked externally available for the "ComputerSystem" type with no listed parameters, and it
 * passes an empty context map to the page.
 */
package com.ibm.aem.console.config.manageEnergy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PowerCappingTask extends DefaultISCPageTask {

	// Localized task context chooser description
	public String getContextChooserDescription(Locale locale) {
		return AemStringFetcher.getString("POWER_CAPPING_TASK_DESC", locale);
	}

	// Localized task description
	public String getDescription(Locale locale) {
		return AemStringFetcher.getString("POWER_CAPPING_TASK_DESC", locale);
	}

	// Criteria for the resources which can be targeted
	public ResourceListCriteria getTargetSpec() {
		// Looks up the services and the database service on each call instead of caching them, so
		// it always uses the service registered at that moment.
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		return aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_POWER_CAPPING);
	}

	// Unique task ID
	public String getTaskID() {
		return "com.ibm.aem.console.powerCapping";
	}

	// Localized task title
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString("POWER_CAPPING_TASK_TITLE", locale);
	}

	// Page UID to associate with this task
	protected String getpageUID(IUserInterfaceActivationContext context) {
		return "com.ibm.aem.console.powerCapping.Nav";
	}

	// Context Map to associate with ActivationContext
	protected Map getContextMap(IUserInterfaceActivationContext context) {
		// Hashtable, unlike the HashMap in the policy tasks, rejects null keys and values; the map
		// is empty and a new one is built on each call.
		Map map = new Hashtable();
		return map;
	}

	public String getCategory() {
		return "ManageEnergyCategory";
	}
	
	/**
	 * Together with the two overrides below, this exposes the task outside the console.
	 */
	protected boolean isExternallyAvailable()
	{
		return true;
	}
	
	protected String[] getExternallyAvailableCdmTypes()
	{
		// A new array is built on each call, so a caller that changes it can't change the result
		// of later calls.
		String[] cdmTypes = { "ComputerSystem" };
		return cdmTypes;
	}

	protected String[] getExternallyAvailableParameters()
	{
		// Returns null rather than an empty array.
		return null;
	}

}
