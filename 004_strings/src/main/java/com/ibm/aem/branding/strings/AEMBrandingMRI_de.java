/*
 * Holds the German branding strings; getBundle picks this class for a de locale and chains the
 * unsuffixed base class as its parent. Only the managed-identifier text differs from the base
 * values. Because all seven keys are defined here, lookups for them never reach the parent.
 */
package com.ibm.aem.branding.strings;

import java.util.ListResourceBundle;

/**
 * This resource bundle contains the product specific terminology
 */
public class AEMBrandingMRI_de extends ListResourceBundle {

	/**
	 * The notice is only a static constant and not a bundle entry, so getString cannot return it.
	 */
	public static final String COPYRIGHT =
        "Lizenziertes Material - Eigentum von IBM " +
        "(C) Copyright IBM Corp. 2011 Alle Rechte vorbehalten US Government Users Restricted Rights - Use, duplicate or " +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String CLASS_NAME = "com.ibm.aem.branding.strings.AEMBrandingMRI_de"; //$NON-NLS-1$
	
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
		{ AEM_MANAGED_IDENTIFIER, "Energieverwaltet"},
		{ AEM_SUMMARY_HEADING, "Active Energy Manager"},
		{ AEM_EVENT_SENDER_NAME, "Active Energy Manager"},
		{ AEM_EVENT_COMPONENT_CATEGORY, "Active Energy Manager"}
	};
	
	@Override
	public Object[][] getContents() {
		// Returns the shared static array itself; ListResourceBundle reads it once, when it first
		// builds its lookup table.
		return CONTENTS;
	}

}
