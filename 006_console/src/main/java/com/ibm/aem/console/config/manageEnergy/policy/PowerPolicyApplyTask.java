package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.NavLocale;
import com.ibm.usmi.kernel.task.DefaultNoninteractiveTask;
import com.ibm.usmi.services.discovery.IDiscoveryStatusListener;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITaskActivationCollection;
import com.ibm.usmi.services.task.ITaskDisplayInfo;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Power Policy Apply Task
 * 
 * A hidden non-interactive task that logs its targets and the POLICY_ID
 * property from the activation data.
 */
@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n"
		+ "(C) Copyright Sample Vendor 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Sample Vendor.\n\n\n")
public class PowerPolicyApplyTask extends DefaultNoninteractiveTask implements
		ITaskDisplayInfo
{
	/**
	 * Also serves as the task id, so renaming or moving the class changes the id.
	 */
	public static final String CLASSNAME = PowerPolicyApplyTask.class.getName();
	public static final int WAIT_TIME = 15000;


	/**
	 * The listener argument is not stored or used.
	 */
	public PowerPolicyApplyTask(IDiscoveryStatusListener dsl)
	{
		super();
	}


	public PowerPolicyApplyTask()
	{
		super();
	}


	/**
	 * Get the target(s) for this task from the activation context The target is
	 * obtained from the activation collection
	 * 
	 * @param context
	 * 
	 * @return the targets, or null if there is no context
	 */
	public IManageableElement[] getTaskTargets(IActivationContext context)
	{

		IManageableElement[] discoveryTargets = null;

		if (context != null)
		{

			// Use activation collection to get the targets
			ITaskActivationCollection collection = context.getActivationCollection();

			// Assumes a non-null context always has an activation collection. A null collection or
			// target list throws here.
			List<IManageableElement> targets = collection.getTargets();

			// Sizing the array exactly lets toArray fill it in place, in list order.
			discoveryTargets = new IManageableElement[targets.size()];
			targets.toArray(discoveryTargets);
		}

		return discoveryTargets;
	}


	/*****************************************************************************************************
	 * 
	 * Task operation methods...
	 * 
	 ******************************************************************************************************/

	@Override
	public void execute(IActivationContext context)
	{
		Log.logger.log(Level.INFO,"" + " POWER POLICY APPLY TASK");
		// Status 0 is set before any work and -1 only after a run with targets. A run without
		// targets returns with the status still 0.
		context.setStatusForExecution(0);

		Log.logger.log(Level.INFO," POWER POLICY APPLY TASK: WORKING.......");

		IManageableElement[] discoveryTargets = getTaskTargets(context);
		if (discoveryTargets != null)
		{
			Log.logger.log(Level.INFO,"Number of targets: " + discoveryTargets.length);
			for (int i = 0; i < discoveryTargets.length; i++)
			{
				Log.logger.log(Level.INFO,"target[" + i + "] = "
						+ discoveryTargets[i].getProperty("DisplayName", NavLocale.current()).getDisplayValue());
			}

			List<Property> proplist = context.getData();
			String policyID = null; 
			//Go through all the properties
			for (int i = 0 ; (proplist != null) && (i < proplist.size()); i++)
			{
				// Property names are matched ignoring case. The first match wins and later
				// duplicates are ignored.
				if (proplist.get(i).getName().equalsIgnoreCase("POLICY_ID")){
					// Assumes the POLICY_ID value is a String; any other type causes a
					// ClassCastException.
					policyID = (String) proplist.get(i).getValueObject();
					break;
				}
			}
			// Logs null when the data is null or no POLICY_ID is present.
			Log.logger.log(Level.INFO," policy ID = " + policyID);

			Log.logger.log(Level.INFO,"" + " POWER POLICY APPLY TASK: WORK done.......");
			context.setStatusForExecution(-1);
			return;
		}

		Log.logger.log(Level.INFO,"No targets found for, returning");
	}


	/**
	 * Logs the termination request.
	 */
	public void terminateExecution(IActivationContext context)
	{
		Log.logger.log(Level.INFO,"" + " POWER POLICY APPLY TASK - terminate....");
	}


	/*****************************************************************************************************
	 * 
	 * Task target and identity methods...
	 * 
	 ******************************************************************************************************/

	public ITaskDisplayInfo getDisplayInfo()
	{
		return this;
	}


	/**
	 * Describes the target specification to be used to populate the list of
	 * possible targets for the task
	 * 
	 * @return null for no target
	 */
	public ResourceListCriteria getTargetSpec()
	{
		return null;
	}


	public String getTaskID()
	{
		// The id is the fully qualified class name.
		return PowerPolicyApplyTask.CLASSNAME;
	}


	public boolean isCustomTask()
	{
		return false;
	}


	public boolean isMultiTargeted()
	{
		return false;
	}


	public int isTargeted()
	{
		// The value 2 is passed through as returned; this class does not interpret it.
		return 2;
	}


	/*****************************************************************************************************
	 * 
	 * ITaskDisplayInfo operation methods used to describe the task...
	 * 
	 ******************************************************************************************************/

	public String getContextChooserDescription(Locale loc)
	{
		return "getContextChooserDescription-Apply";
	}


	public String getDescription(Locale loc)
	{
		return "Apply description";
	}


	public String getTitle(Locale loc)
	{
		return "Apply title";
	}


	@Override
	public boolean isHidden()
	{
		// Hidden from menus, so it is reached only by being activated directly.
		return true;	
	}

}
