/*
 * Serves the Japanese branding strings when getBundle is asked for a ja locale, with the
 * unsuffixed base class as parent. Only the managed-identifier entry carries Japanese text; the
 * other six repeat the base values.
 */
package com.ibm.aem.branding.strings;

import java.util.ListResourceBundle;

/**
 * This resource bundle contains the product specific terminology
 */
public class AEMBrandingMRI_ja extends ListResourceBundle {

	/**
	 * This notice is shorter than the base class's and, like it, is a static constant outside the
	 * bundle table.
	 */
	public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM " +
        "(C) Copyright IBM Corp. 2011 All Rights Reserved";


    public static final String CLASS_NAME = "com.ibm.aem.branding.strings.AEMBrandingMRI_ja"; //$NON-NLS-1$
	
    public static final String AEM_FULL_NAME = "AEM_FULL_NAME"; //$NON-NLS-1$
    public static final String AEM_SHORT_NAME = "AEM_SHORT_NAME"; //$NON-NLS-1$
    public static final String AEM_ENTITY_IDENTIFIER = "AEM_ENTITY_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_MANAGED_IDENTIFIER = "AEM_MANAGED_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_SUMMARY_HEADING = "AEM_SUMMARY_HEADING"; //$NON-NLS-1$
    public static final String AEM_EVENT_SENDER_NAME = "AEM_EVENT_SENDER_NAME"; //$NON-NLS-1$
    public static final String AEM_EVENT_COMPONENT_CATEGORY = "AEM_EVENT_COMPONENT_CATEGORY"; //$NON-NLS-1$
    
	/**
	 * The non-ASCII values are compiled as Java string literals, so the source file's encoding
	 * must match the compiler's encoding setting.
	 */
	private static final Object[][] CONTENTS = {
		{ AEM_FULL_NAME, "IBM Systems Director Active Energy Manager"},
		{ AEM_SHORT_NAME, "Active Energy Manager"},
		{ AEM_ENTITY_IDENTIFIER, "Active Energy"},
		{ AEM_MANAGED_IDENTIFIER, "管理対象エネルギー"},
		{ AEM_SUMMARY_HEADING, "Active Energy Manager"},
		{ AEM_EVENT_SENDER_NAME, "Active Energy Manager"},
		{ AEM_EVENT_COMPONENT_CATEGORY, "Active Energy Manager"}
	};
	
	@Override
	public Object[][] getContents() {
		return CONTENTS;
	}

}
