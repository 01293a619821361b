/*
 * Defines the Status category of the summary page, which the status tasks component and its
 * entries reference through CATEGORY_ID. It has a localized label, no description (null) and sort
 * weight 1.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.usmi.console.summary.ISummaryCategory;

import java.util.Locale;

public class StatusSummaryCategory implements ISummaryCategory
	{
	public static final String CATEGORY_ID = StatusSummaryCategory.class.getName();
	
	public StatusSummaryCategory ()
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
		return AemStringFetcher.getString ("STATUS", locale, new Object[0]);
		}
	
	@Override
	public String getDescription (Locale locale)
		{
		return null;
		}
	
	@Override
	public int getUISortWeight ()
		{
		return 1;
		}
	}
