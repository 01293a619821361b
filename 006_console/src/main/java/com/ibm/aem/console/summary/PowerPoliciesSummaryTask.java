/*
 * Adds a power policies link under the configure tasks component that opens the task
 * com.ibm.aem.console.powerPolicies. It has sort weight 1, is always visible and uses a label with
 * no arguments.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.usmi.console.summary.ISummaryTask;

import java.util.Locale;

public class PowerPoliciesSummaryTask implements ISummaryTask
	{
	/**
	 * Identifies this summary entry, and differs from the task ID the link opens.
	 */
	static final String TASK_ID = PowerPoliciesSummaryTask.class.getName();	
	
	public PowerPoliciesSummaryTask ()
		{
		super ();
		}

	@Override
	public String getLabel (Locale locale)
		{
		return AemStringFetcher.getString ("POWER_POLICIES_LINK",
			locale, new Object[0]);
		}

	@Override
	public String getParentComponentID ()
		{
		return ConfigureTasksSummaryComponent.COMPONENT_ID;
		}

	@Override
	public String getTaskID ()
		{
		return "com.ibm.aem.console.powerPolicies";
		}

	@Override
	public int getUISortWeight ()
		{
		return 1;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTask#getSummaryTaskID()
	 */
	@Override
	public String getSummaryTaskID ()
		{
		return TASK_ID;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTask#isVisible()
	 */
	@Override
	public boolean isVisible ()
		{
		return true;
		}
	}
