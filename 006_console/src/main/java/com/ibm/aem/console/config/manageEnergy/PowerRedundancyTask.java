/*
 * Registers the console task that opens the power redundancy page, whose target spec comes from
 * the database service's redundancy criteria on each call. The page behind the returned UID takes
 * its chassis from the activation context's first target. Unlike the capping and saving tasks, it
 * doesn't override getContextMap, weight or external availability, so those come from the base
 * class.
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

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PowerRedundancyTask extends DefaultISCPageTask {

	// Localized task context chooser description
	public String getContextChooserDescription(Locale locale) {
		return AemStringFetcher.getString("POWER_REDUNDANCY_TASK_DESC", locale);
	}

	// Localized task description
	public String getDescription(Locale locale) {
		return AemStringFetcher.getString("POWER_REDUNDANCY_TASK_DESC", locale);
	}

	// Criteria for the resources which can be targeted
	public ResourceListCriteria getTargetSpec() {
		// The service is looked up on every call, so the targetable resources follow the current
		// database state.
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		return aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_POWER_REDUNDANCY);
	}

	// Localized task title
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString("POWER_REDUNDANCY_TASK_TITLE", locale);
	}

	// Unique task ID
	public String getTaskID() {
		return "com.ibm.aem.console.powerRedundancy";
	}

	// Page UID to associate with this task
	protected String getpageUID(IUserInterfaceActivationContext context) {
		// This page is backed by the redundancy page bean, which reads its target from the
		// activation context stored in the session.
		return "com.ibm.aem.console.powerRedundancy.Nav";
	}

	public String getCategory() {
		return "ManageEnergyCategory";
	}
}
