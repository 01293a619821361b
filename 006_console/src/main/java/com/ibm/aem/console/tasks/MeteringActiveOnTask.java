/*
 * Counterpart of MeteringActiveOffTask that resumes polling. Its display and targeting methods
 * mirror that class, using the ON string keys and its own task ID, and execute hands the work to
 * the shared static routine with true.
 */
package com.ibm.aem.console.tasks;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.OutletStateTaskUtils;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.task.DefaultNoninteractiveTask;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITaskDisplayInfo;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
        "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n\n\n")
public class MeteringActiveOnTask extends DefaultNoninteractiveTask implements ITaskDisplayInfo {

	@Override
	public ResourceListCriteria getTargetSpec() {
		
		// Stays null unless the task was launched from the Find a Task screen, as in the Off task.
		ResourceListCriteria rc = null;
		if(OutletStateTaskUtils.isLaunchedFromFindATaskScreen()) {
			AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
			rc = aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_PROPERTIES);
		}
		return rc;
	}

	@Override
	public String getTaskID() {
		return "com.ibm.aem.console.meteringActiveOn";
	}

	@Override
	public String getCategory() {
		return "EnergyRootMenu";
	}

	@Override
	public String getContextChooserDescription(Locale locale) {
		return null;
	}

	@Override
	public String getDescription(Locale locale) {
		return AemStringFetcher.getString("METERING_ACTIVE_ON_TASK_DESC", locale);
	}

	@Override
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString("METERING_ACTIVE_ON_TASK_TITLE", locale);
	}

	@Override
	public boolean isMultiTargeted() {
		return true;
	}

	@Override
	public ITaskDisplayInfo getDisplayInfo() {
		return this;
	}

	@Override
	public boolean isCustomTask() {
		return false;
	}
	
	public int isTargeted() {
		return 1;
	}

	/**
	 * Delegating keeps per-target handling, skipping and status codes identical to the Off task;
	 * only the success message key changes to EVENT_DATA_COLLECTION_RESUMED.
	 */
	public void execute(IActivationContext context) {
		MeteringActiveOffTask.executeMeteringActiveChange(context, /*meteringActiveOn*/ true);
	}

	/**
	 * Does nothing; the shared routine runs to completion once started.
	 */
	public void terminateExecution(IActivationContext context) {
	}
}
