/*
 * Non-interactive console task that turns off polling for each selected resource, and serves as
 * its own display info. Targeting criteria are supplied only when the task is launched from the
 * Find a Task screen. The static executeMeteringActiveChange does the actual work for both this
 * task and MeteringActiveOnTask. It walks the activation targets, skips those with object IDs
 * below 1, and asks the server service to enable or disable polling for each remaining target. It
 * logs a localized message per target and sets an execution status that records whether any target
 * failed.
 */
package com.ibm.aem.console.tasks;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.OutletStateTaskUtils;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.task.DefaultNoninteractiveTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITaskDisplayInfo;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
        "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n\n\n")
public class MeteringActiveOffTask extends DefaultNoninteractiveTask implements ITaskDisplayInfo {

	private static Logger logger = Logger.getLogger(MeteringActiveOffTask.class.getPackage().getName());
	 /**
	  * Class name passed to the entering and exiting trace calls.
	  */
	 private static final String CLASSNAME = "com.ibm.aem.console.tasks.MeteringActiveOffTask";
	@Override
	public ResourceListCriteria getTargetSpec() {

		// Stays null unless the task was launched from the Find a Task screen.
		ResourceListCriteria rc = null;
		if (OutletStateTaskUtils.isLaunchedFromFindATaskScreen()) {
			AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
			rc = aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_PROPERTIES);
		}
		return rc;
	}

	@Override
	public String getTaskID() {
		return "com.ibm.aem.console.meteringActiveOff";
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
		return AemStringFetcher.getString("METERING_ACTIVE_OFF_TASK_DESC", locale);
	}

	@Override
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString("METERING_ACTIVE_OFF_TASK_TITLE", locale);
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

	public void execute(IActivationContext context) {

		// Passing false makes the shared routine suspend collection.
		executeMeteringActiveChange(context, /*meteringActiveOn*/ false);

	}
	/**
	 * executeMeteringActiveChange enables or disables polling of each target; used
	 * by both MeteringActiveOn and MeteringActiveOff tasks
	 * 
	 * @param context
	 * @param meteringActiveOn - whether collection on or off
	 */
	public static void executeMeteringActiveChange(IActivationContext context, boolean meteringActiveOn) {
		final String METHOD = "executeMeteringActiveChange";
		logger.entering(CLASSNAME, METHOD);

		Locale locale = ThreadContextService.getLocale();
		boolean errorsDuringProcessing = false; // will hold boolean value if errors were encountered
		// Only a null list is treated as missing targets. An empty list skips the loop and still
		// ends with status -1.
		List<IManageableElement> targetList = context.getActivationCollection().getTargets();
		if (targetList == null) {
			// Logged at level 100, the same level used for every failure message below; level 1 is
			// used for success messages.
			context.logMessage(AemStringFetcher.getString("cli_usage_err_nosingletarget", locale), 100);
			if (logger.isLoggable(Level.INFO)) {
				logger.info(METHOD + " no target list for this task.");
			}
		} else {
			// The service is looked up once, and only when a target list exists.
			AEMServerServiceI aemServerService = Activator.getAemServerService(true);
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest(METHOD + " targets size: " + targetList.size());
			}
			for (IManageableElement target : targetList) {
				long moid = target.getObjectID();
				// IDs below 1 are reported and skipped without setting errorsDuringProcessing, so
				// skipped targets alone never change the final status.
				if (moid < 1) {
					// target is not polling capable
					context.logMessage(AemStringFetcher.getString("SERVER_SERVICE_ERROR_NOT_POLLING_CAPABLE", locale,
							moid), 100);
					if (logger.isLoggable(Level.FINEST)) {
						logger.finest(METHOD + " skipping moid: " + moid);
					}
					continue;
				}
				Property p = target.getProperty("DisplayName", locale);
				// Falls back to the ID's digits when there is no DisplayName property; for
				// example, moid 42 gives the name "42".
				String name = null != p ? p.getDisplayValue() : moid + "";
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest(METHOD + " processing moid: " + moid + " name:" + name);
				}
				// Each target is handled on its own, so one failure does not stop the loop for the
				// remaining targets.
				try {
					aemServerService.enablePolling(moid, meteringActiveOn);
					context.logMessage(AemStringFetcher.getString(
							meteringActiveOn ? "EVENT_DATA_COLLECTION_RESUMED" : "EVENT_DATA_COLLECTION_SUSPENDED", locale, name), 1);
				} catch (AEMServerServiceException aemsse) {
					logger.finest(METHOD + " aemsse moid: " + moid + " name: " + name + "\n" + aemsse.getMessage());
					errorsDuringProcessing = true;
					// One exception can carry several messages; each index is resolved to
					// localized text and logged to the context separately.
					int numErrors = aemsse.getSize();
					for (int i = 0; i < numErrors; i++) {
						context.logMessage(AEMServerServiceException.getAEMServerServiceExceptionMessageText(aemsse, locale, i), 100);
					}
				} catch (Exception e) {
					logger.log(Level.SEVERE, METHOD + " exception moid: " + moid + " name: " + name, e);
					errorsDuringProcessing = true;
				}
			} // end for targets
		}
		// The status is -2 if any target failed and -1 otherwise, including when the target list
		// was null.
		context.setStatusForExecution(errorsDuringProcessing ? -2 : -1);
		logger.exiting(CLASSNAME, METHOD, errorsDuringProcessing);
	}
	/**
	 * Does nothing; executeMeteringActiveChange has no termination check, so a running loop always
	 * completes.
	 */
	public void terminateExecution(IActivationContext context) {
		
	}
}
