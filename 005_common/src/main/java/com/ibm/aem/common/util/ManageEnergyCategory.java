package com.ibm.aem.common.util;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.task.DefaultTaskCategory;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ManageEnergyCategory extends DefaultTaskCategory {

    /**
     * Id of this category.
     */
    public static final String CATEGORY_ID = "ManageEnergyCategory";

    /**
     * Weight of this category.
     */
    public static final int CATEGORYWEIGHT_MANAGE_ENERGY = 0;

    /**
     * This constructor sets the following attributes of the manage energy
     * category.
     * 
     * <li>Category ID</li>
     * <li>Category Type</li>
     * <li>Parent Root Menu Task ID</li>
     * <li>Sort Weight of this task category.</li>
     */
    public ManageEnergyCategory() {
        super();
        // The id is also the public constant CATEGORY_ID, so the two must stay the same.
        setID(CATEGORY_ID);
        setCategoryType(CATEGORYWEIGHT_MANAGE_ENERGY);
        // Places this category under the task with id "EnergyRootMenu"; the id must match that
        // menu's own id.
        setParent("EnergyRootMenu");
        setUISortWeight(0);
    }

    /**
     * @return the label or display name of this task category.
     * @see com.ibm.usmi.kernel.task.DefaultTaskCategory#getLabel(java.util.Locale)
     */
    @Override
    public String getLabel(final Locale locale) {
        // Looked up per call so the label follows the caller's locale.
        return AemStringFetcher.getString("MANAGE_ENERGY_CATEGORY_LABEL", locale);
    }
}
