/*
 * Supplies the default branding strings through the standard ResourceBundle mechanism. getBundle
 * loads this class for the base name when no locale-specific class matches, and the suffixed
 * classes use it as their parent. ListResourceBundle calls getContents once, builds its lookup
 * table from the key/value pairs, and answers getString from that table.
 */
package com.ibm.aem.branding.strings;

import java.util.ListResourceBundle;

/**
 * This resource bundle contains the product specific terminology
 */
public class AEMBrandingMRI extends ListResourceBundle {

	public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM " +
        "(C) Copyright IBM Corp. 2011 All Rights Reserved " +
        "US Government Users Restricted Rights - Use, duplicate or " +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String CLASS_NAME = "com.ibm.aem.branding.strings.AEMBrandingMRI"; //$NON-NLS-1$
	
    /**
     * Each key's text equals its constant name, and the locale classes declare the same seven
     * values, so a key taken from any of them matches every bundle.
     */
    public static final String AEM_FULL_NAME = "AEM_FULL_NAME"; //$NON-NLS-1$
    public static final String AEM_SHORT_NAME = "AEM_SHORT_NAME"; //$NON-NLS-1$
    public static final String AEM_ENTITY_IDENTIFIER = "AEM_ENTITY_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_MANAGED_IDENTIFIER = "AEM_MANAGED_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_SUMMARY_HEADING = "AEM_SUMMARY_HEADING"; //$NON-NLS-1$
    public static final String AEM_EVENT_SENDER_NAME = "AEM_EVENT_SENDER_NAME"; //$NON-NLS-1$
    public static final String AEM_EVENT_COMPONENT_CATEGORY = "AEM_EVENT_COMPONENT_CATEGORY"; //$NON-NLS-1$
    
	/**
	 * Every row is one key/value pair; a null key or value makes the table build throw
	 * NullPointerException.
	 */
	private static final Object[][] CONTENTS = {
		{ AEM_FULL_NAME, "IBM Systems Director Active Energy Manager"},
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
