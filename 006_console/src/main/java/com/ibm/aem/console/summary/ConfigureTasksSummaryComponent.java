package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.AbstractTaskComponent;
import com.ibm.usmi.console.utils.ConsoleThreadContext;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"+
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Corp.\n\n\n")

public class ConfigureTasksSummaryComponent extends AbstractTaskComponent
{
	public static final String COMPONENT_ID = ConfigureTasksSummaryComponent.class.getName();

	public ConfigureTasksSummaryComponent()
	{
		// Without manage rights the parent category becomes the empty string, so the panel matches
		// no category and is not attached; weight is 3 either way.
		super(AemConsoleActivator.getServices().getAemDBService().canManage(ConsoleThreadContext.getCurrent()) ? ConfigureSummaryCategory.CATEGORY_ID : "", 3);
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
		// Label used as the heading of the manage tasks panel.
		return AemStringFetcher.getString("MANAGE_TASKS", locale);
	}
}
