/*
 * Defines a live data group whose name and description are resource keys resolved each time they
 * are requested, for the locale the caller passes. The superclass receives fixed flags: shown by
 * default, not forced active, no shared active state, not a threshold group, item names shown.
 * getDisplayName passes a branding identifier as a message argument so the text can include it.
 */
package com.ibm.aem.console.monitor;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.metric.USMSLiveDataGroup;

import java.util.Locale;

@Copyright(
	    "\n"+
	    "\n"+
	    "Licensed Materials - Property of IBM\n"+
	    "\n"+
	    "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n"+
	    "\n"+
	    "US Government Users Restricted Rights - Use, duplication or\n"+
	    "disclosure restricted by GSA ADP Schedule Contract with\n"+
	    "IBM Corp.\n"+
	    "\n"+
	    "\n"
)

public class AemLiveDataGroup extends USMSLiveDataGroup {
    /**
     * Kept locally so the getters can resolve the keys themselves rather than relying on how the
     * superclass uses them.
     */
    private String displayNameMRIKey_m = null;
    private String descriptionMRIKey_m = null;

    /**
     * Constructor.
     * 
     * @param groupId
     * @param members
     * @param displayNameMRIKey
     * @param descriptionMRIKey
     */
    public AemLiveDataGroup(String groupId, String[] members,
        String displayNameMRIKey, String descriptionMRIKey) {
        super(groupId, /* showByDefault */true,
            /* forceActive */false, /* sharedActiveState */false,
            /* isThresholdGroup */false, /* itemNameShown */
            true, displayNameMRIKey, descriptionMRIKey, members);
        
        displayNameMRIKey_m=displayNameMRIKey;
        descriptionMRIKey_m=descriptionMRIKey;
   }

    public String getDescription(Locale locale) {
        return AemStringFetcher.getString(descriptionMRIKey_m, locale, new Object[0]);
    }

    public String getDisplayName(Locale locale) {
        // The branding string type is passed as the single format argument, so the display-name
        // text can include the product identifier.
        return AemStringFetcher.getString(displayNameMRIKey_m, locale, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR}) ;
    }
}
