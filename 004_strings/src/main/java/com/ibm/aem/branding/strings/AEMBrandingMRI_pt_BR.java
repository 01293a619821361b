/*
 * Supplies the Brazilian Portuguese strings. For a pt_BR locale, getBundle tries this class, then
 * a plain pt class, then the unsuffixed base class, and links the bundles it finds as parents.
 * Only the managed-identifier text is translated here, and all seven keys are defined, so their
 * lookups stop at this class.
 */
package com.ibm.aem.branding.strings;

import java.util.ListResourceBundle;

/**
 * This resource bundle contains the product specific terminology
 */
public class AEMBrandingMRI_pt_BR extends ListResourceBundle {

	/**
	 * Localized notice kept as a static constant; it is not one of the bundle's keys.
	 */
	public static final String COPYRIGHT =
        "Materiais Licenciados - Propriedade da IBM " +
        "(C) Copyright IBM Corp. 2011 Todos os Direitos Reservados. " +
        "Direitos Restritos para Usuários do Governo dos EUA - " +
        "Uso, duplicação ou divulgação restrita pelo documento " +
        "GSA ADP Schedule Contract com a IBM Corp.";

    public static final String CLASS_NAME = "com.ibm.aem.branding.strings.AEMBrandingMRI_pt-BR"; //$NON-NLS-1$
	
    public static final String AEM_FULL_NAME = "AEM_FULL_NAME"; //$NON-NLS-1$
    public static final String AEM_SHORT_NAME = "AEM_SHORT_NAME"; //$NON-NLS-1$
    public static final String AEM_ENTITY_IDENTIFIER = "AEM_ENTITY_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_MANAGED_IDENTIFIER = "AEM_MANAGED_IDENTIFIER"; //$NON-NLS-1$
    public static final String AEM_SUMMARY_HEADING = "AEM_SUMMARY_HEADING"; //$NON-NLS-1$
    public static final String AEM_EVENT_SENDER_NAME = "AEM_EVENT_SENDER_NAME"; //$NON-NLS-1$
    public static final String AEM_EVENT_COMPONENT_CATEGORY = "AEM_EVENT_COMPONENT_CATEGORY"; //$NON-NLS-1$
    
	/**
	 * Each row pairs a String key with its value. ListResourceBundle requires non-null entries and
	 * otherwise throws NullPointerException while building the table.
	 */
	private static final Object[][] CONTENTS = {
		{ AEM_FULL_NAME, "IBM Systems Director Active Energy Manager"},
		{ AEM_SHORT_NAME, "Active Energy Manager"},
		{ AEM_ENTITY_IDENTIFIER, "Active Energy"},
		{ AEM_MANAGED_IDENTIFIER, "Energia Gerenciada"},
		{ AEM_SUMMARY_HEADING, "Active Energy Manager"},
		{ AEM_EVENT_SENDER_NAME, "Active Energy Manager"},
		{ AEM_EVENT_COMPONENT_CATEGORY, "Active Energy Manager"}
	};
	
	@Override
	public Object[][] getContents() {
		return CONTENTS;
	}

}
