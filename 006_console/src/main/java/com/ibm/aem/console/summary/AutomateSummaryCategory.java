package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryCategory;

import java.util.Locale;

/**
 * This is the category that will be used by ISC to determine where
 * the task to get the AEM summary goes in the navigation tree.
 */
@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Inc.\n\n\n")
public class AutomateSummaryCategory implements ISummaryCategory
{
    /// Unique category id for our summary category
    public static final String CATEGORY_ID = AutomateSummaryCategory.class.getName();


    /**
     * Method required by interface ISummaryCategory
     *
     * @return         The category id.
     */
    @Override
    public String getCategoryID()
    {
        // The id is the fully qualified class name, so renaming or moving the class changes the
        // category id.
        return CATEGORY_ID;
    }

    /**
     * Method required by interface ISummaryCategory
     *
     * @param locale   Used to find the correct string
     * @return         The label attached to the category.
     */
    @Override
    public String getLabel(Locale locale)
    {
        return AemStringFetcher.getString(
            "AUTOMATE",
            locale,
            new Object[0]);
    }

    /**
     * Method required by interface ISummaryCategory
     *
     * @param locale   Used to find the correct string
     * @return         The description for this category.
     */
    @Override
    public String getDescription(Locale locale)
    {
        // No description is provided for this category.
        return null;
    }

    /**
     * Method required by interface ISummaryCategory
     *
     * @return         The sort weight of this category
     */
    @Override
    public int getUISortWeight()
    {
        // Weight used to order this category among other summary categories.
        return 4;
    }
}
