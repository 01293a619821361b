/*
 * Provides the Spanish branding strings. getBundle loads them for an es locale, or for a regional
 * variant without its own class, with the unsuffixed base class chained as parent. Only the
 * managed-identifier entry is translated and the other six repeat the base text. Because all seven
 * keys appear here, the parent is never consulted for them.
 */
package com.ibm.aem.branding.strings;

import java.util.ListResourceBundle;

/**
 * This resource bundle contains the product specific terminology
 */
public class AEMBrandingMRI_es extends ListResourceBundle {

	/**
	 * Kept as a static field outside CONTENTS, so the notice cannot be fetched through the bundle.
	 */
	public static final String COPYRIGHT =
        "Material bajo licencia - Propiedad de IBM " +
        "(C) Copyright IBM Corp. 2011 Reservados todos los derechos Derechos restringidos de los " +
        "usuarios del gobierno de los Estados Unidos - El uso, la duplicación o la divulgación están " +
        "restringidos por el GSA ADP Schedule Contract con IBM Corp.";
    
    public static final String CLASS_NAME = "com.ibm.aem.branding.strings.AEMBrandingMRI_es"; //$NON-NLS-1$
	
    public static final String AEM_FULL_NAME = "AEM_FULL_NAME"; //$NON-NLS-1$
    public static final String AEM_SHORT_NAME = "AEM_SHORT_NAME"; //$NON-NLS-1$
    public static final String AEM_ENTITY_IDENTIFIER = "AEM_ENTITY_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_MANAGED_IDENTIFIER = "AEM_MANAGED_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_SUMMARY_HEADING = "AEM_SUMMARY_HEADING"; //$NON-NLS-1$
    public static final String AEM_EVENT_SENDER_NAME = "AEM_EVENT_SENDER_NAME"; //$NON-NLS-1$
    public static final String AEM_EVENT_COMPONENT_CATEGORY = "AEM_EVENT_COMPONENT_CATEGORY"; //$NON-NLS-1$
    
	/**
	 * Keys must stay unique strings; on a duplicate, the later row overwrites the earlier one in
	 * the built map.
	 */
	private static final Object[][] CONTENTS = {
		{ AEM_FULL_NAME, "IBM Systems Director Active Energy Manager"},
		{ AEM_SHORT_NAME, "Active Energy Manager"},
		{ AEM_ENTITY_IDENTIFIER, "Active Energy"},
		{ AEM_MANAGED_IDENTIFIER, "Energía gestionada"},
		{ AEM_SUMMARY_HEADING, "Active Energy Manager"},
		{ AEM_EVENT_SENDER_NAME, "Active Energy Manager"},
		{ AEM_EVENT_COMPONENT_CATEGORY, "Active Energy Manager"}
	};
	
	@Override
	public Object[][] getContents() {
		return CONTENTS;
	}

}
