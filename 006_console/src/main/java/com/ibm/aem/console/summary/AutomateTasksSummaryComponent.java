package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.AbstractTaskComponent;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"+
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Corp.\n\n\n")

public class AutomateTasksSummaryComponent extends AbstractTaskComponent
{
	/**
	 * Literal ID rather than the class name; ConfigThresholdSummaryTask and
	 * CreateAutomationPlanSummaryTask refer to it through this constant to attach their links
	 * here.
	 */
	public static final String COMPONENT_ID = "aemComponentAutomate";

	public AutomateTasksSummaryComponent()
	{
		// Places this task panel under the automation category with sort weight 4.
		super (AutomateSummaryCategory.CATEGORY_ID, 4);
	}

	/**
	 * The Component ID is used for determining the display order or the
	 * summary components when they are on the same panel.
	 */
	@Override
	public String getComponentID()
	{
		return COMPONENT_ID;
	}

	/**
	 * Returns the localized label of the component.
	 */
	public String getLabel(Locale locale)
	{	    
		return AemStringFetcher.getString("AUTOMATE_TASKS", locale);
	}
}
