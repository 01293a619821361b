package com.ibm.aem.console.navigator.group;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.group.IGroupExtension;
import com.ibm.usmi.services.group.IGroupTranslator;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Acts as both the group extension and its own translator, with no fields, so getGroupTranslator
 * can hand back this same instance.
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class AllSupportedGroup implements IGroupExtension, IGroupTranslator
{
    /**
     * Get the unique collection identifier used to get the appropriate collection for which the group matches.
     * 
     * @return the criteria
     */
    public ResourceCollectionCriteria getCriteria()
    {
        // The DB service is looked up on every call rather than kept in a field, so the
        // activator's services must be available whenever criteria are requested.
        AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        return aemDB.getResourceCollectionCriteria(EnergyManagedResource.ResourceCriteria.COLLECTION_CRITERIA_TYPE_GROUP_ALL_SUPPORTED_AEM);
    }
    
    /**
     * Gets an implementation of the <code>com.ibm.usmi.services.group.IGroupTranslator</code> interface to translate the strings
     * that this extension identifies.
     * 
     * @return an instance of the <code>com.ibm.usmi.services.group.IGroupTranslator</code> class
     */
    public IGroupTranslator getGroupTranslator()
    {
        return this;
    }

    /* (non-Javadoc)
     * @see com.ibm.usmi.services.group.IGroupTranslator#getString(java.util.Locale, java.lang.String)
     */
    public String getString(Locale locale, String propertyID)
    {
    	// log a stack trace if we got a null locale here, as that's unexpected.
		if (locale == null)
		{
			Logger log = Logger.getLogger("com.ibm.aem.console.navigator.group"); //$NON-NLS-1$
			if (log.isLoggable(Level.INFO)) {
				// This only logs; the string lookups below still run with the null locale. The
				// unthrown Exception's stack is built only when INFO is enabled.
				log.log(Level.INFO, "Locale is null " + Arrays.asList( new Exception().getStackTrace()).toString()); //$NON-NLS-1$
			}
		}
    	
        // A null propertyID throws NullPointerException here. IDs other than the two exact names
        // fall through to return null.
        if(propertyID.equals("DisplayName")) //$NON-NLS-1$
        {
        	return AemStringFetcher.getString("AEM_SUPPORTED_RESOURCES_GROUP", locale, new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR});  //$NON-NLS-1$
        }
        else if(propertyID.equals("Description")) //$NON-NLS-1$
        {
        	return AemStringFetcher.getString("AEM_SUPPORTED_RESOURCES_GROUP_DESC", locale, new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});  //$NON-NLS-1$
        }
        return null;
    }
}
