/*
 * Adds a task-list component under the status summary category, labelled with the localized
 * STATUS_TASKS string. The category ID and weight 1 are passed to the AbstractTaskComponent
 * constructor, which holds them for the base class.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.AbstractTaskComponent;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
        "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n\n\n")
public class StatusTasksSummaryComponent extends AbstractTaskComponent
{
	/**
	 * The fully qualified class name, returned by getComponentID, so all instances share one ID.
	 */
	public static final String COMPONENT_ID = StatusTasksSummaryComponent.class.getName();
	
	public StatusTasksSummaryComponent(){
		super(StatusSummaryCategory.CATEGORY_ID, 1);
	}

	@Override
	public String getLabel(Locale locale) {
		return AemStringFetcher.getString("STATUS_TASKS", locale);
	}

	public String getComponentID() {
		return COMPONENT_ID;
	}

}
