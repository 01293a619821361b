/*
 * Supplies the French branding strings; getBundle loads this class for an fr locale and links the
 * unsuffixed base class behind it as parent. Only the managed-identifier value is translated and
 * the rest copy the base text. With all seven keys present here, their lookups are answered
 * without reaching the parent.
 */
package com.ibm.aem.branding.strings;

import java.util.ListResourceBundle;

/**
 * This resource bundle contains the product specific terminology
 */
public class AEMBrandingMRI_fr extends ListResourceBundle {

	public static final String COPYRIGHT =
        "Eléments sous licence - Propriété d'IBM. " +
        "(C) Copyright IBM Corp. 2011 All Rights Reserved US Government Users Restricted Rights - Use, duplicate or " +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String CLASS_NAME = "com.ibm.aem.branding.strings.AEMBrandingMRI_fr"; //$NON-NLS-1$
	
    /**
     * The values match the key names and the other locale classes, which lets one set of constants
     * address every bundle.
     */
    public static final String AEM_FULL_NAME = "AEM_FULL_NAME"; //$NON-NLS-1$
    public static final String AEM_SHORT_NAME = "AEM_SHORT_NAME"; //$NON-NLS-1$
    public static final String AEM_ENTITY_IDENTIFIER = "AEM_ENTITY_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_MANAGED_IDENTIFIER = "AEM_MANAGED_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_SUMMARY_HEADING = "AEM_SUMMARY_HEADING"; //$NON-NLS-1$
    public static final String AEM_EVENT_SENDER_NAME = "AEM_EVENT_SENDER_NAME"; //$NON-NLS-1$
    public static final String AEM_EVENT_COMPONENT_CATEGORY = "AEM_EVENT_COMPONENT_CATEGORY"; //$NON-NLS-1$
    
	private static final Object[][] CONTENTS = {
		{ AEM_FULL_NAME, "IBM Systems Director Active Energy Manager"},
		{ AEM_SHORT_NAME, "Active Energy Manager"},
		{ AEM_ENTITY_IDENTIFIER, "Active Energy"},
		{ AEM_MANAGED_IDENTIFIER, "Energie gérée"},
		{ AEM_SUMMARY_HEADING, "Active Energy Manager"},
		{ AEM_EVENT_SENDER_NAME, "Active Energy Manager"},
		{ AEM_EVENT_COMPONENT_CATEGORY, "Active Energy Manager"}
	};
	
	/**
	 * Called once by ListResourceBundle when the table is first needed, not on each lookup.
	 */
	@Override
	public Object[][] getContents() {
		return CONTENTS;
	}

}
