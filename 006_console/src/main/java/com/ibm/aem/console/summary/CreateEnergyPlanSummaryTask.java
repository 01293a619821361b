/*
 * Declares a summary-page link, labelled with the localized POWER_SAVER_LINK string, that opens
 * the power-saving console task from ConfigureTasksSummaryComponent. All methods return constants:
 * the link is always visible and supplies no targets, target context or data parameters, so the
 * task starts without preselected resources.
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


public class CreateEnergyPlanSummaryTask implements ISummaryTargetedTask
{
	/**
	 * The fully qualified class name is used as the summary task ID, separate from the console
	 * task ID given by getTaskID.
	 */
	static final String TASK_ID = CreateEnergyPlanSummaryTask.class.getName();

	public String getLabel(Locale locale)
	{	    
	    
		return AemStringFetcher.getString("POWER_SAVER_LINK", locale);
	}

	public String getParentComponentID()
	{
		// Under the manage tasks component, whose category is set only when the current user can
		// manage resources.
		return ConfigureTasksSummaryComponent.COMPONENT_ID;
	}

	public String getTaskID()
	{
		return "com.ibm.aem.console.powerSaving";
	}

	public int getUISortWeight()
	{
		// Weight 3 is the lowest of the three links sharing this parent; the device link uses 4
		// and the cooling-device link 5.
		return 3;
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
		// Returns null, not an empty list, for each target-related list.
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
