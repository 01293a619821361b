/*
 * Registers a summary-page link that opens the live data task, under the monitor tasks component,
 * with sort weight 3 and always visible. Its label is the MONITORS_LINK string filled with the
 * branding entity identifier.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.usmi.console.summary.ISummaryTask;
import com.ibm.usmi.console.widgets.livedata.task.LiveDataTask;

import java.util.Locale;

public class LiveDataSummaryTask implements ISummaryTask
	{
	/**
	 * Package-private ID of this summary entry itself. It is distinct from the ID of the launched
	 * task, which getTaskID returns.
	 */
	static final String TASK_ID = LiveDataSummaryTask.class.getName();
	
	public LiveDataSummaryTask ()
		{
		super ();
		}
	
	@Override
	public String getLabel (Locale locale)
		{
		return AemStringFetcher.getString ("MONITORS_LINK", locale, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR});
		}
	
	@Override
	public String getParentComponentID ()
		{
		return MonitorTasksSummaryComponent.COMPONENT_ID;
		}
	
	@Override
	public String getTaskID ()
		{
		return LiveDataTask.TASK_ID;
		}
	
	@Override
	public int getUISortWeight ()
		{
		return 3;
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
