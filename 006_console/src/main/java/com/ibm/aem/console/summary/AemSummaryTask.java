package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Locale;

/**
 * This is a Task and Page unit that launches a PanelBox inside the ISC detail panel.
 */
@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Inc.\n\n\n")
public class AemSummaryTask extends DefaultISCPageTask
{
    /**
     * Return a null ResourceListCriteria object indicating
     * that we want to activate on any object of this type type.
     * Note that just because we can launch this on any type of object
     * and want to show up in the context menu, doesn't mean we can
     * apply this task to multiple objects.  That is indicated via
     * what is returned from <B>isTargeted</B>
     *
     */
    public ResourceListCriteria getTargetSpec()
    {
        // A null criteria lets the task activate on any object type. Whether it can act on several
        // objects is decided by isTargeted.
        return null;
    }

    /**
     * Returns the task id for this task.
     *
     * @return This task id.
     */
    public String getTaskID()
    {
        // This id must stay unique among registered tasks, since tasks are looked up by id.
        return "com.ibm.aem.console.aemSummary";
    }

    /**
     * Given the locale, get the String from the MRI file that is used
     * as the description for the task (shown in the context menu)
     *
     * @param locale   Used to determine which String to get for the description.
     * @return  String to be used as the description.
     */
    public String getContextChooserDescription(Locale locale)
    {
        return AemStringFetcher.getString(
            "AEM_SUMMARY_DESC",
            locale,
            new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
    }


    /**
     * Given the locale, get the String from the MRI file that is used
     * as the description for the task (shown in the context menu)
     *
     * @param locale Used to determine which String to get for the description.
     * @return  String to be used as the description.
     */
    public String getDescription(Locale locale)
    {
        return AemStringFetcher.getString(
            "AEM_SUMMARY_DESC",
            locale,
            new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
    }

    /**
     * Get the brand specific String that is used as the title/name
     * for the task (shown in the context menu)
     *
     * @param locale Not used; the brand string is fetched without a locale.
     * @return  String to be used as the title.
     */
    public String getTitle(Locale locale)
    {
        // The locale argument is ignored. The title comes from the branding service under the
        // summary heading type.
        return AemStringFetcher.getString(
            "BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI",
            null,
            new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SUMMARY_HEADING_STR });
    }

    /**
     * This method is called to return the unique ID of the page
     * to launch.
     *
     * @param context ISC contextual data.
     * @return The unique ID of the summary page.
     */
    protected String getpageUID(IUserInterfaceActivationContext context)
    {
        // Must match the page unique id that the summary page is registered under.
        return "com.ibm.aem.console.aemSummary.Nav";
    }

    /**
     * Determines if this task can be only applied to a single object (targeted)
     * or can be launched untargeted, or both.  Returning 2 (optional targeting)
     * allows a given task to appear in the context menu, but only be activated
     * on one object.
     *
     * @return An enumeration that also specifies targeting
     */
    public int isTargeted() { return 2; }

    /**
     * Called by ISC to determine which category should show this task
     * in the navigation tree.
     */
    public String getCategory()
    {
        // Places the task under this navigation tree category.
        return "EnergyRootMenu";
    }
}
