package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryCategory;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"+
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Corp.\n\n\n")

public class LicenseSummaryCategory
   implements ISummaryCategory
{
   /**
    * The class name is the category identifier.
    */
   public static final String CATEGORY_ID = LicenseSummaryCategory.class.getName();

	/**
	 * Obtain the identifier for this summary category element
	 */
	public String getCategoryID()
	{		
		return CATEGORY_ID;
	}
	
	/**
	 * Returns the display label of the category used in the UI.
	 * This label should be localized.
	 */
	public String getLabel(Locale locale)
	{
		// Always shown; unlike the manage category there is no permission check.
		return AemStringFetcher.getString("LICENSE", locale);
	}
	
	/**
	 * The text display as the summary category description in the user interface.
	 * Can return null to avoid any content the user interface
	 */
	public String getDescription(Locale locale)
	{
		return null;
	}

	/**
	 * The sort ranking associated with the category
	 */
	public int getUISortWeight()
	{
		// Weight 5 sorts this category after the manage category, which uses 3 when shown.
		return 5;
	}
}
