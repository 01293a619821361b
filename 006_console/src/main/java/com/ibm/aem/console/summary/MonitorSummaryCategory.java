/*
 * Defines the Monitor category of the summary page; monitor components attach to it through
 * CATEGORY_ID. It has a localized label, no description (null) and sort weight 2.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.usmi.console.summary.ISummaryCategory;

import java.util.Locale;

public class MonitorSummaryCategory implements ISummaryCategory
	{
	public static final String CATEGORY_ID = MonitorSummaryCategory.class.getName();

	public MonitorSummaryCategory ()
		{
		super ();
		}

	@Override
	public String getCategoryID ()
		{
		return CATEGORY_ID;
		}

	@Override
	public String getLabel (Locale locale)
		{
		return AemStringFetcher.getString ("MONITOR", locale, new Object[0]);
		}

	@Override
	public String getDescription (Locale locale)
		{
		return null;
		}

	@Override
	public int getUISortWeight ()
		{
		return 2;
		}
	}
