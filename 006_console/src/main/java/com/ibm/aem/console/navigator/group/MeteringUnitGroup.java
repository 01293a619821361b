package com.ibm.aem.console.navigator.group;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.group.IGroupExtension;
import com.ibm.usmi.services.group.IGroupTranslator;

import java.util.Locale;

/**
 * Serves as its own translator; getGroupTranslator returns this instance, and the class has no
 * state.
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class MeteringUnitGroup implements IGroupExtension, IGroupTranslator
{
    /**
     * Get the unique collection identifier used to get the appropriate collection for which the group matches.
     * 
     * @return the criteria
     */
    public ResourceCollectionCriteria getCriteria()
    {
        // The DB service is fetched through the activator on each call, not cached, so those
        // services must be available whenever criteria are requested.
        AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        return aemDB.getResourceCollectionCriteria(EnergyManagedResource.ResourceCriteria.COLLECTION_CRITERIA_TYPE_GROUP_METERING_UNIT);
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
        // A null locale is passed on without logging, while a null propertyID throws
        // NullPointerException on this equals call.
        if(propertyID.equals("DisplayName")) //$NON-NLS-1$
        {
        	return AemStringFetcher.getString("METERING_UNIT_GROUP", locale, new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_MANAGED_IDENT_STR});  //$NON-NLS-1$
        }
        else if(propertyID.equals("Description")) //$NON-NLS-1$
        {
        	return AemStringFetcher.getString("METERING_UNIT_GROUP_DESC", locale, new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});  //$NON-NLS-1$
        }
        // Any property other than exact "DisplayName" or "Description" returns null.
        return null;
    }
}
