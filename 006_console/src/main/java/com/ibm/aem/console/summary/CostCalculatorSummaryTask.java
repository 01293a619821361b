/*
 * Declares a summary-page link, labelled by the localized COST_CALCULATOR_LINK string, that
 * launches the cost calculator console task from MonitorTasksSummaryComponent. Each method returns
 * a constant, so the link is always shown and passes no targets, target context or data parameters
 * to the task it opens.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryTargetedTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;
import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"+
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Corp.\n\n\n")

public class CostCalculatorSummaryTask implements ISummaryTargetedTask
{
	/**
	 * The class name doubles as the summary task ID; getTaskID instead returns the console task to
	 * launch.
	 */
	static final String TASK_ID = CostCalculatorSummaryTask.class.getName();

	public String getLabel(Locale locale)
	{	    
		return AemStringFetcher.getString("COST_CALCULATOR_LINK", locale);
	}

	public String getParentComponentID()
	{
		return MonitorTasksSummaryComponent.COMPONENT_ID;
	}

	public String getTaskID()
	{
		// This ID must match a console task declared elsewhere for the link to open anything.
		return "com.ibm.aem.console.costCalculator";
	}

	public int getUISortWeight()
	{
		// Weight 2 orders this link among the other tasks attached to the same parent component.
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

	public List<IManageableElement> getTargets()
	{
		// Null rather than an empty list, since these lists may be null but not empty.
		return null;
	}

	public List<IManageableElement> getTargetContext()
	{
		return null;
	}

	public List<Property> getDataParameters()
	{
		return null;
	}

}
