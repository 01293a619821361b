/*
 * Holds the Italian branding strings, picked by getBundle for an it locale with the unsuffixed
 * base class as parent. The only entry that differs from the base is the full product name; the
 * managed-identifier text stays the same as in the base.
 */
package com.ibm.aem.branding.strings;

import java.util.ListResourceBundle;

/**
 * This resource bundle contains the product specific terminology
 */
public class AEMBrandingMRI_it extends ListResourceBundle {

	/**
	 * Localized notice held only as a constant; it is not a bundle entry.
	 */
	public static final String COPYRIGHT =
        "Materiale su licenza - Proprietà di IBM " +
        "(C) Copyright IBM Corp. 2011 Tutti i diritti riservati Limitazioni previste per gli utenti del Governo degli Stati Uniti - " +
        "L'uso, la duplicazione o la divulgazione sono limitati dal GSA ADP Schedule Contract con la IBM Corp.";
    
    public static final String CLASS_NAME = "com.ibm.aem.branding.strings.AEMBrandingMRI_it"; //$NON-NLS-1$
	
    public static final String AEM_FULL_NAME = "AEM_FULL_NAME"; //$NON-NLS-1$
    public static final String AEM_SHORT_NAME = "AEM_SHORT_NAME"; //$NON-NLS-1$
    public static final String AEM_ENTITY_IDENTIFIER = "AEM_ENTITY_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_MANAGED_IDENTIFIER = "AEM_MANAGED_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_SUMMARY_HEADING = "AEM_SUMMARY_HEADING"; //$NON-NLS-1$
    public static final String AEM_EVENT_SENDER_NAME = "AEM_EVENT_SENDER_NAME"; //$NON-NLS-1$
    public static final String AEM_EVENT_COMPONENT_CATEGORY = "AEM_EVENT_COMPONENT_CATEGORY"; //$NON-NLS-1$
    
	/**
	 * Row order has no effect on lookups, because the table is turned into a hash map keyed by the
	 * first column.
	 */
	private static final Object[][] CONTENTS = {
		{ AEM_FULL_NAME, "Active Energy Manager di IBM Systems Director"},
		{ AEM_SHORT_NAME, "Active Energy Manager"},
		{ AEM_ENTITY_IDENTIFIER, "Active Energy"},
		{ AEM_MANAGED_IDENTIFIER, "Energy Managed"},
		{ AEM_SUMMARY_HEADING, "Active Energy Manager"},
		{ AEM_EVENT_SENDER_NAME, "Active Energy Manager"},
		{ AEM_EVENT_COMPONENT_CATEGORY, "Active Energy Manager"}
	};

	@Override
	public Object[][] getContents() {
		return CONTENTS;
	}

}
