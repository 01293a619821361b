package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * Power Policies Task -- presentation task to display the page
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n"
		+ "(C) Copyright Sample Vendor 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Sample Vendor.\n\n\n")
public class PowerPoliciesTask extends DefaultISCPageTask
{


	// ---------- Task specific to ISC -------------

	/**
	 * Get the category to which this task will belong.
	 * 
	 * @return The category ID
	 */
	@Override
	public String getCategory()
	{
		return "EnergyRootMenu";
	}


	/**
	 * Get the description of the task for the chooser
	 * 
	 * @param locale .
	 * 
	 * @return description to be displayed during chooser task configuration
	 * 
	 */
	@Override
	public String getContextChooserDescription(Locale locale)
	{

		// This is the same resource key as getDescription, so the chooser and the task show the
		// same text.
		return AemStringFetcher.getString(
				"POWER_POLICIES_TASK_DESC", locale);
	}


	/**
	 * Get the description of the task.
	 * 
	 * @param locale
	 * 
	 * @return The description of the task
	 */
	@Override
	public String getDescription(Locale locale)
	{
		return AemStringFetcher.getString("POWER_POLICIES_TASK_DESC", locale);
	}


	/**
	 * Describes the target specification to be used to populate the list of
	 * possible targets for the task: the AC and DC power managed groups.
	 * 
	 * @return the criteria selecting the power managed groups
	 */
	@Override
	public ResourceListCriteria getTargetSpec()
	{

		// Targets of this task are groups, limited to the two power managed groups below.
		ResourceListCriteria taskCriteria = new ResourceListCriteria("Group");

		// build the query string for the ResourceListCriteria used in creating
		// the management chooser
		StringBuilder criteriaQuery = new StringBuilder();
		// The trailing " OR " joins the two clauses. With both appended the query reads: GroupID =
		// 'POWER_MANAGED_AC' OR GroupID = 'POWER_MANAGED_DC'.
		criteriaQuery.append("GroupID = 'POWER_MANAGED_AC' OR ");
		criteriaQuery.append("GroupID = 'POWER_MANAGED_DC'");

		taskCriteria.setQueryString(criteriaQuery.toString());

		return taskCriteria;
	}


	/**
	 * Use the custom ID.
	 * 
	 * com.ibm.aem.console.powerPolicies
	 * 
	 * @return The custom ID of the task
	 */
	@Override
	public String getTaskID()
	{
		// This id differs from "com.ibm.aem.console.powerPoliciesChooser", which the page bean
		// looks up for its chooser task.
		return "com.ibm.aem.console.powerPolicies";
	}


	/**
	 * Get the localized title for the task.
	 * 
	 * @param locale The locale in which to return the title
	 * 
	 * @return The title of the task
	 */
	@Override
	public String getTitle(Locale locale)
	{

		return AemStringFetcher.getString(
				"POWER_POLICIES_TASK_TITLE", locale);
	}


	/**
	 * Get any value-added content that should be displayed when the page when
	 * initially submitted.
	 * 
	 * @param context Current activation context
	 * 
	 * @return an empty map
	 */
	@Override
	protected Map getContextMap(IUserInterfaceActivationContext context)
	{

		// A fresh empty map on each call, so the page receives no extra content.
		Hashtable map = new Hashtable();

		return map;
	}


	/**
	 * Get the unique identifier of the JSF navigation page that should be
	 * rendered by this task.
	 * 
	 * @return "com.ibm.aem.console.powerPolicies.Nav"
	 */
	@Override
	protected String getpageUID(IUserInterfaceActivationContext context)
	{

		// The navigation page id is fixed; the activation context does not change it.
		return "com.ibm.aem.console.powerPolicies.Nav";
	}
}
