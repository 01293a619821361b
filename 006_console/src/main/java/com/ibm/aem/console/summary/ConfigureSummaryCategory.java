package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryCategory;
import com.ibm.usmi.console.utils.ConsoleThreadContext;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"+
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Corp.\n\n\n")

public class ConfigureSummaryCategory
   implements ISummaryCategory
{
   /**
    * The class name is the category ID that the manage component and the manage task panel attach
    * to.
    */
   public static final String CATEGORY_ID = ConfigureSummaryCategory.class.getName();
   protected boolean _showCategory = true;

        //
        // Constructor
        //
        public ConfigureSummaryCategory()
        {
          super();
          //
          // Show the category only if the console user may manage resources
          //
          _showCategory = AemConsoleActivator.getServices().getAemDBService().canManage(ConsoleThreadContext.getCurrent());
        }
	/**
	 * Obtain the identifier for this summary category element
	 * @return the string identifier for this category element
	 */
	public String getCategoryID()
	{		
		return CATEGORY_ID;
	}
	
	/**
	 * Returns the display label of the category used in the UI.
	 * This label should be localized.
	 * 
	 * @param locale the locale to use for retrieving the translated value of the string
	 * @return the localized display label for the category element
	 */
	public String getLabel(Locale locale)
	{
		// An empty label hides the heading from users who may not manage resources.
		return 
		   _showCategory ?  
	           AemStringFetcher.getString("MANAGE", locale) : "";         
	}
	
	/**
	 * The text display as the summary category description in the user interface.
	 * Can return null to avoid any content the user interface
	 * 
	 * @param locale the locale that should be used for the translated string
	 * @return the string description of the category
	 */
	public String getDescription(Locale locale)
	{
		return null;
	}

	/**
	 * The sort ranking associated with the category
	 * 
	 * @return a value that will be used for the relative ordering of the category in the tree.
	 */
	public int getUISortWeight()
	{
		// Hidden categories get weight 300 so they sort after all visible ones; weight 3 is used
		// when shown.
		return _showCategory ? 3 : 300;
	}
}
