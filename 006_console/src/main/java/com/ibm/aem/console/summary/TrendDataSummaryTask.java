package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryTargetedTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;
import java.util.Locale;

/**
 * TrendDataSummaryTask creates the trend data task item in the Monitor Tasks section of the summary page.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
        "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n\n\n")
public class TrendDataSummaryTask implements ISummaryTargetedTask {

	/**
	 * Package-private and equal to the class name; getSummaryTaskID returns it, while getTaskID
	 * returns a different ID.
	 */
	static final String TASK_ID = TrendDataSummaryTask.class.getName();
	
	public TrendDataSummaryTask(){
		super();
	}

	/**
	 * Returns the localized label of the trend data link.
	 */
	@Override
	public String getLabel(Locale locale) {
		return AemStringFetcher.getString("TREND_DATA_LINK", locale);
	}

	public String getParentComponentID() {
		return MonitorTasksSummaryComponent.COMPONENT_ID;
	}

	//Returns the GUI task ID of the trend data task, not the summary task ID.
	public String getTaskID() {
		
		// Must match the ID of the registered trend data GUI task, or the link will not find it.
		return "com.ibm.aem.console.trendData";
	}

	public int getUISortWeight() {
		return 1;
	}

	public String getSummaryTaskID() {
		return TASK_ID;
	}

	public boolean isVisible() {
		return true;
	}
	
	/**
	 * Null for targets, target context and data parameters means the task is launched with no
	 * preselected targets or parameters.
	 */
	public List<IManageableElement> getTargets() {
		return null;
	}

	public List<IManageableElement> getTargetContext() {
		return null;
	}

	public List<Property> getDataParameters() {
		return null;
	}

}
