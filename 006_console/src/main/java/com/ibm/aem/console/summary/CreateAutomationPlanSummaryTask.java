package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryTask;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"+
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Corp.\n\n\n")

public class CreateAutomationPlanSummaryTask implements ISummaryTask
{
	/**
	 * The class name is the summary task identifier.
	 */
	static final String TASK_ID = CreateAutomationPlanSummaryTask.class.getName();

	/**
	 * Gets the task string to be displayed in the UI.  The label should be
	 * localized.
	 */
	public String getLabel(Locale locale)
	{	    
	    
		return AemStringFetcher.getString("AUTOMATION_PLAN_LINK", locale);
	}

	/**
	 * Gets the summary component identifier of the parent component of the
	 * link.
	 */
	public String getParentComponentID()
	{
		return AutomateTasksSummaryComponent.COMPONENT_ID;
	}

	/**
	 * Gets the console framework managed task identifier that references
	 * a developer declared task to be launched from this link.
	 */
	public String getTaskID()
	{
		// Launches the director automation plan manager rather than a task of this package.
		return "com.ibm.director.console.automation.planManager";
	}

	/**
	 * Get the UI ranking weight of the managed element, used for display
	 * placement.
	 */
	public int getUISortWeight()
	{
		// Weight 1 puts this link first on the automation tasks panel.
		return 1;
	}

	public String getSummaryTaskID()
	{
		return TASK_ID;
	}

	public boolean isVisible()
	{
		return true;
	}

}
