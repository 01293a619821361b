package com.ibm.aem.common.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.task.DefaultTaskCategory;

import java.util.Locale;

/**
 * Defines the Power Policies category that will show up in the UI's left hand
 * navigation.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PowerPoliciesCategory extends DefaultTaskCategory {

    /**
     * Power Policy category id
     */
    public static final String CATEGORY_ID = "PowerPoliciesCategory";

    /**
     * The same value serves as both the category type and the UI sort weight.
     */
    public static final int CATEGORYWEIGHT_POWER_POLICIES = 0;

    /**
     * Constructs the category globals
     */
    public PowerPoliciesCategory() {
        setID(CATEGORY_ID);
        setCategoryType(CATEGORYWEIGHT_POWER_POLICIES);
        // The parent is referenced by ID, so this string must match that category's ID exactly.
        setParent("ManageEnergyCategory");
        setUISortWeight(CATEGORYWEIGHT_POWER_POLICIES);
    }

    public String getLabel(Locale locale) {
        // The label is looked up on every call from the string key for the given locale.
        return AemStringFetcher.getString("POWER_POLICIES_TASK_TITLE", locale);
    }

}
