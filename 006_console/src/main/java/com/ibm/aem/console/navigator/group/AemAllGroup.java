package com.ibm.aem.console.navigator.group;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.group.IGroupExtension;
import com.ibm.usmi.services.group.IGroupTranslator;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Acts as both the group extension and its own translator. It holds no fields, so one instance can
 * serve both roles.
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class AemAllGroup implements IGroupExtension, IGroupTranslator
{
    /**
     * Get the unique collection identifier used to get the appropriate collection for which the group matches.
     * 
     * @return the criteria
     */
    public ResourceCollectionCriteria getCriteria()
    {
        // criteria is not implemented for our "all" criteria
        return null;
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
				// The stack trace comes from an Exception that is never thrown, and is built only
				// when INFO is enabled. Execution always continues with the null locale.
				log.log(Level.INFO, "Locale is null " + Arrays.asList( new Exception().getStackTrace()).toString()); //$NON-NLS-1$
			}
		}
    	
        // equals is called on propertyID, so a null ID throws NullPointerException. Only exact,
        // case-sensitive "DisplayName" and "Description" are handled; anything else returns null.
        if(propertyID.equals("DisplayName")) //$NON-NLS-1$
        {
        	return AemStringFetcher.getString("AEM_GROUPS", locale, new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});  //$NON-NLS-1$
        }
        else if(propertyID.equals("Description")) //$NON-NLS-1$
        {
        	return AemStringFetcher.getString("AEM_GROUPS_DESC", locale, new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_MANAGED_IDENT_STR});  //$NON-NLS-1$
        }
        return null;
    }
}
