/*
 * Provides the perspective category that groups the energy perspectives, with a fixed ID and a
 * label taken from a branding-specific string.
 */
package com.ibm.aem.console.navigator;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.ext.UsmiAbstractPerspectiveCategory;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Exemplar Systems\n\n(C) Copyright Exemplar Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExemplar Systems.\n\n\n")
public class AemPerspectiveCategory extends UsmiAbstractPerspectiveCategory {

    /**
     * Returns this perspective category's ID.
     */
    public String getId() {
        return(ID);
    }

    /**
     * Returns this category's externalized label.
     */
    public String getLabel(Locale locale) {
        // Passes null as the locale and supplies the branding entity identity string type as the
        // only substitution argument, so the caller's locale is not forwarded.
        return(AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", null, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR}));
    }

    protected ResourceCollectionCriteria _criteria;

    public static final String ID = "AEMPerspectiveCategory";
}
