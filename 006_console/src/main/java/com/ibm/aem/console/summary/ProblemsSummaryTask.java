/*
 * Adds a problems link under the status tasks component that opens the task
 * com.ibm.usmi.console.activeAlerts.ProblemsUITask. It has sort weight 2, is always visible and
 * uses an argument-free label.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.usmi.console.summary.ISummaryTask;

import java.util.Locale;

public class ProblemsSummaryTask implements ISummaryTask
	{
	/**
	 * Identifies the summary entry itself; getTaskID returns the opened task's ID, which is a
	 * different string.
	 */
	static final String TASK_ID = ProblemsSummaryTask.class.getName();
	
	public ProblemsSummaryTask ()
		{
		super ();
		}
	
	@Override
	public String getLabel (Locale locale)
		{
		return AemStringFetcher.getString ("PROBLEMS_LINK", locale, new Object[0]);
		}
	
	@Override
	public String getParentComponentID ()
		{
		return StatusTasksSummaryComponent.COMPONENT_ID;
		}
	
	@Override
	public String getTaskID ()
		{
		return "com.ibm.usmi.console.activeAlerts.ProblemsUITask";
		}
	
	@Override
	public int getUISortWeight ()
		{
		return 2;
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
