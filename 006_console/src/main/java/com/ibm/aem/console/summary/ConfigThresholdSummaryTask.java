package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryTask;
import com.ibm.usmi.console.widgets.livedata.task.LiveDataThresholdsTask;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"+
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Corp.\n\n\n")

public class ConfigThresholdSummaryTask implements ISummaryTask
{
	/**
	 * Package-private; the class name doubles as the summary task identifier.
	 */
	static final String TASK_ID = ConfigThresholdSummaryTask.class.getName();

	/**
	 * Gets the task string to be displayed in the UI.  The label should be
	 * localized.
	 */
	public String getLabel(Locale locale)
	{	    
		return AemStringFetcher.getString("THRESHOLDS_LINK", locale);
	}

	/**
	 * Gets the summary component identifier of the parent component of the
	 * link.
	 */
	public String getParentComponentID()
	{
		// Attaches this link to the automation tasks panel.
		return AutomateTasksSummaryComponent.COMPONENT_ID;
	}

	/**
	 * Gets the console framework managed task identifier that references
	 * a developer declared task to be launched from this link.
	 */
	public String getTaskID()
	{
		// Launches the framework's live data thresholds task rather than a task of its own.
		return LiveDataThresholdsTask.TASK_ID;
	}

	/**
	 * Get the UI ranking weight of the managed element, used for display
	 * placement.
	 */
	public int getUISortWeight()
	{
		// Weight 2 places this link after the automation plan link, which has weight 1.
		return 2;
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
