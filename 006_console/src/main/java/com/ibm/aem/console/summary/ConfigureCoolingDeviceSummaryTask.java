/*
 * Declares a summary-page link, labelled with the localized CONFIGURE_COOLING_DEVICE_LINK string,
 * that launches the console task named by getTaskID and sits under ConfigureTasksSummaryComponent.
 * Every method returns a fixed value, so the link is always visible and carries no targets, target
 * context or data parameters.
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

public class ConfigureCoolingDeviceSummaryTask implements ISummaryTargetedTask
{
	/**
	 * Identifies this summary entry by its fully qualified class name; it is separate from
	 * getTaskID, which names the console task the link opens.
	 */
	static final String TASK_ID = ConfigureCoolingDeviceSummaryTask.class.getName();

	public String getLabel(Locale locale)
	{	    
		return AemStringFetcher.getString("CONFIGURE_COOLING_DEVICE_LINK", locale);
	}

	public String getParentComponentID()
	{
		// The parent component takes the manage category only when the current console user can
		// manage resources; otherwise its category ID is the empty string.
		return ConfigureTasksSummaryComponent.COMPONENT_ID;
	}

	public String getTaskID()
	{
		return "com.ibm.aem.console.configureCoolingDevice";
	}

	public int getUISortWeight()
	{
		// Weight 5, against 4 for the device link and 3 for the energy plan link under the same
		// parent component.
		return 5;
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
		// Returns null instead of an empty list, matching the "null but not empty" rule stated in
		// EventLogSummaryTask.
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
