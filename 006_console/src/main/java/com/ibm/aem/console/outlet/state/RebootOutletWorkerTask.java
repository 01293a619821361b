package com.ibm.aem.console.outlet.state;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerUnitOutlet;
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

/**
 * Represents the rebootOutlet task.  
 * 
 */
@Copyright(value = "\n\n" +
		"Licensed Materials - Property of IBM\n" +
		"\n" +
		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"IBM Corp.\n" +
		"\n\n")
public class RebootOutletWorkerTask extends DefaultNoninteractiveTask implements ITaskDisplayInfo {
	private static Logger logger=Logger.getLogger(RebootOutletWorkerTask.class.getPackage().getName());

	/**
	 * @return Resource criteria upon which the task can be run
	 */
	public ResourceListCriteria getTargetSpec() {
		ResourceListCriteria rc=null;
		
		boolean promptUser=GlobalSettingsAccess.getInstance().getPromptUser();
		// Matches targets only when prompting is off or the launch is from the Find a Task screen;
		// when prompting is on, outlets are meant to be reached through the RebootOutletTask
		// confirmation dialog.
		if (!promptUser||OutletStateTaskUtils.isLaunchedFromFindATaskScreen()) {
			AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
			rc=aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_REBOOT_OUTLET_WORKER);
		}
		
		return rc;
	}
	
	/**
	 * @return the unique identifier for this task
	 */
	public String getTaskID() {
		return "com.ibm.aem.console.rebootOutletWorker";
	}

	/**
	 * @return the UID of this task's category (folder path)
	 */
	public String getCategory() {
		return "EnergyRootMenu";
	}

	/**
	 * @param locale the Locale for which to return the description
	 * @return the description the appears in the Context Chooser window 
	 */
	public String getContextChooserDescription(Locale locale) {
		// No context chooser description is given for the worker task.
		return null;
	}

	/**
	 * @param locale the Locale for which to return the description
	 * @return the task description
	 */
	public String getDescription(Locale locale) {
		return AemStringFetcher.getString("REBOOT_OUTLET_WORKER_TASK_DESC", locale, new Object[0]);
	}

	/**
	 * @param locale the Locale for which to return the task title
	 * @return the task title
	 */
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString("REBOOT_OUTLET", locale, new Object[0]);
	}

	/**
	 * @return true if the task is multi-targeted, false otherwise.
	 * 
	 */
	public boolean isMultiTargeted() {
		return true;
	}

	/**
	 * @return ITaskDisplayInfo
	 */
	public ITaskDisplayInfo getDisplayInfo() {
		return this;
	}
	
	/**
	 * @return true if the task is implemented by a DefaultCompoundTask or CompoundTask
	 */
	public boolean isCustomTask() {
		return false;
	}	
	
	/**
	 * @return Whether the task can be run on global, targeted, or either. See IUserInterfaceActivationContext.
	 */
	public int isTargeted() {
		return 1;
	}

	/**
	 * @param context the activation context of the task
	 * Executes the task for each target in the activation collection.
	 * Since this task is multi-targeted the collection can contain one or more targets.
	 */
	public void execute(IActivationContext context) {		
		List<IManageableElement> targetList=context.getActivationCollection().getTargets();
		if (targetList!=null&&targetList.size()>0) {
			// Targets are handled one at a time, so a failed reboot on one outlet does not prevent
			// reboot requests to the others.
			boolean failed=false;
			for (int i=0;i<targetList.size();i++) {
				IManageableElement target=targetList.get(i);
				
				long moid=target.getObjectID();
				logger.info("In RebootOutletWorkerTask for power outlet with moid: "+moid+".");

				AEMServerServiceI aemServerService = Activator.getAemServerService(true);
				try {
					// Status 1 is set before the request and -1 only after it returns, unless an
					// earlier target failed; the catch replaces it with -2 for this target.
					if (!failed) context.setStatusForExecution(1);
					// CYCLING is the state requested to reboot an outlet; the same setOutletState
					// call with ON is used by PowerOutletOnTask.
					aemServerService.setOutletState(moid, PowerUnitOutlet.OutletState.CYCLING);
					logger.fine("Successfully called AEMServerService to reboot outlet: "+moid+": ");
					if (!failed) context.setStatusForExecution(-1);
				} catch(AEMServerServiceException aemsse) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.severe("Exception caught while trying to use AEMServerService to REBOOT outlet: "+moid+": "+aemsse);
					}
					failed=true;
					context.setStatusForExecution(-2);
					Locale locale=ThreadContextService.getLocale();
					// A missing DisplayName property leaves the outlet name null in the message
					// arguments; the moid is always included.
					Property outletNameProp=target.getProperty("DisplayName", locale);
					String outletName = outletNameProp!=null?outletNameProp.getDisplayValue():null;
					// log the error so that the user knows what's wrong
					String failureMsg=AemStringFetcher.getString("SERVER_SERVICE_ERROR_FAILED_OUTLET_STATE_COMMAND", 
						ThreadContextService.getLocale(), new Object[]{moid, outletName});
					// The localized failure text is written to the task log so the user can see
					// which outlet failed.
					context.logMessage(failureMsg,100);
				}
			}
		}
		else {
			// An empty or null target list is only logged; no execution status is set.
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe("Unable to reboot outlet; Director framework did not return valid targets for this task.");
			}
		}
	}

	/**
	 * @param context the activation context
	 * Stops the execution of the task instance
	 */
	public void terminateExecution(IActivationContext context) {  
	}
	 
}
