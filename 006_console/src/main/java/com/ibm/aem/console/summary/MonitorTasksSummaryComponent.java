/*
 * Supplies the Monitor tasks component, which task entries such as the live data and savings
 * calculator links name as their parent through COMPONENT_ID. The constructor passes the monitor
 * category ID and the value 2 to the base class.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.usmi.console.summary.AbstractTaskComponent;

import java.util.Locale;

public class MonitorTasksSummaryComponent extends AbstractTaskComponent
	{
	public static final String COMPONENT_ID = MonitorTasksSummaryComponent.class.getName(); 

	public MonitorTasksSummaryComponent ()
		{
		super(MonitorSummaryCategory.CATEGORY_ID, 2);
		}
	
	@Override
	public String getLabel (Locale locale)
		{
		return AemStringFetcher.getString ("MONITOR_TASKS", locale, new Object[0]);
		}

	@Override
	public String getComponentID ()
		{
		return COMPONENT_ID;
		}
	}
