package com.ibm.aem.console.outlet.state;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.console.util.AemConsoleActivator;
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
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents the powerOutletOn task.  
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
public class PowerOutletOnTask extends DefaultNoninteractiveTask implements ITaskDisplayInfo {
	private static Logger logger=Logger.getLogger(PowerOutletOnTask.class.getPackage().getName());

	/**
	 * @return Filter defining targets upon which the task can be run
	 */
	public ResourceListCriteria getTargetSpec() {
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		return aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_POWER_OUTLET_ON);
	}
	
	
	/**
	 * @return the unique identifier for this task
	 */
	public String getTaskID() {
		return "com.ibm.aem.console.powerOutletOn";
	}

	/**
	 * @param locale the Locale for which to return the description
	 * @return the description the appears in the Context Chooser window 
	 */
	public String getContextChooserDescription(Locale locale) {
		return AemStringFetcher.getString("POWER_OUTLET_ON_DESC", locale, new Object[0]);
	}

	/**
	 * @param locale the Locale for which to return the description
	 * @return the task description
	 */
	public String getDescription(Locale locale) {
		return AemStringFetcher.getString("POWER_OUTLET_ON_DESC", locale, new Object[0]);
	}

	/**
	 * @param locale the Locale for which to return the task title
	 * @return the task title
	 */
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString("POWER_OUTLET_ON", locale, new Object[0]);
	}


	/**
	 * @return true if the task is multi-targeted, false otherwise.
	 * 
	 */
	public boolean isMultiTargeted() {
		return true;
	}

	protected String getpageUID(IUserInterfaceActivationContext context) {
		return "com.ibm.aem.console.powerOutletOn.Nav";
	}
	
	/**
	 * @return the UID of this task's category (folder path)
	 */
	public String getCategory() {
		return "EnergyRootMenu";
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
		// Returns 1, which the framework reads through the IUserInterfaceActivationContext
		// constants for targeted tasks.
		return 1;
	}

	/**
	 * @param context the activation context of the task
	 * Executes the task for each target in the activation collection.
	 * Since this task is multi-targeted the collection can contain one or more targets.
	 */
	public void execute(IActivationContext context) {		
		// A null or empty target list is not an error to the caller; it is only logged at SEVERE
		// and the task returns without setting any execution status.
		List<IManageableElement> targetList=context.getActivationCollection().getTargets();
		if (targetList!=null&&targetList.size()>0) {
			// Each outlet is handled on its own, so a failure on one outlet is logged and the loop
			// goes on to the next; one bad target never stops the rest.
			boolean failed=false;
			for (int i=0;i<targetList.size();i++) {
				IManageableElement target=targetList.get(i);
				
				long moid=target.getObjectID();
				logger.info("In PowerOutletOnTask for power outlet with moid: "+moid+".");

				// The service is fetched anew for every target rather than once before the loop.
				AEMServerServiceI aemServerService = Activator.getAemServerService(true);
				try {
					// Status 1 is set before the call and -1 only after setOutletState returns (-2
					// if an earlier outlet failed), so an exception leaves status 1 until the catch sets -2.
					context.setStatusForExecution(1);
					// Only AEMServerServiceException is caught here; any other exception from this
					// call ends the whole loop and skips the remaining targets.
					aemServerService.setOutletState(moid, PowerUnitOutlet.OutletState.ON);
					logger.fine("Successfully called AEMServerService to power on outlet: "+moid+": ");
					context.setStatusForExecution(failed?-2:-1);
				} catch(AEMServerServiceException aemsse) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.severe("Exception caught while trying to use AEMServerService to POWER ON outlet: "+moid+": "+aemsse);
					}
					failed=true;
					context.setStatusForExecution(-2);
					
					// log the error so that the user knows what's wrong
					Locale locale=ThreadContextService.getLocale();
					// The display name may be absent, in which case a null name is passed into the
					// message arguments alongside the moid.
					Property outletNameProp=target.getProperty("DisplayName", locale);
					String outletName = (outletNameProp!=null?outletNameProp.getDisplayValue():null);
					String failureMsg=AemStringFetcher.getString("SERVER_SERVICE_ERROR_FAILED_OUTLET_STATE_COMMAND", 
						ThreadContextService.getLocale(), new Object[]{moid, outletName});
					// The localized failure text goes to the task's own log so it is visible to
					// the user, separate from the server-side logger entry above.
					context.logMessage(failureMsg,100);
				}
			}
		}
		else {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe("Unable to power on outlet; Director framework did not return valid targets for this task.");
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
