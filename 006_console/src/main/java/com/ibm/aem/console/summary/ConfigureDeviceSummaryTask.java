/*
 * Declares the summary-page link, labelled by the localized CONFIGURE_DEVICE_LINK string, that
 * opens the configure-device console task from the manage tasks component. All members return
 * constants: the link is always visible and passes no targets, context or data parameters, so the
 * launched task gets no preselected resources from it.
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

public class ConfigureDeviceSummaryTask implements ISummaryTargetedTask
{
	/**
	 * The fully qualified class name serves as the summary task ID, distinct from the console task
	 * ID returned by getTaskID.
	 */
	static final String TASK_ID = ConfigureDeviceSummaryTask.class.getName();

	public String getLabel(Locale locale)
	{	    
		return AemStringFetcher.getString("CONFIGURE_DEVICE_LINK", locale);
	}

	public String getParentComponentID()
	{
		// Shares its parent with the cooling-device and energy-plan links, so it appears only
		// where ConfigureTasksSummaryComponent is placed.
		return ConfigureTasksSummaryComponent.COMPONENT_ID;
	}

	public String getTaskID()
	{
		return "com.ibm.aem.console.configureDevice";
	}

	public int getUISortWeight()
	{
		// Weight 4 sits between the energy plan link (3) and the cooling-device link (5).
		return 4;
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
		// Null, not an empty list, signals that no targets are supplied.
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
