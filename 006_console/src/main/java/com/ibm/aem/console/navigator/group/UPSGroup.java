/*
 * Supplies a navigator group whose membership comes from a criteria that the database service
 * holds under the group constant used below, together with the localized text for that group.
 * getCriteria is resolved through the console activator on each call, getGroupTranslator returns
 * the object itself, and getString maps the two known property keys to message templates filled
 * with branding strings.
 */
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

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class UPSGroup implements IGroupExtension, IGroupTranslator {

    /**
     * No state is held, so instances are interchangeable and each call queries the service again.
     */
    public ResourceCollectionCriteria getCriteria() {
        AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        return aemDB.getResourceCollectionCriteria(EnergyManagedResource.ResourceCriteria.COLLECTION_CRITERIA_TYPE_GROUP_UPS);
    }

    public IGroupTranslator getGroupTranslator() {
        return this;
    }

    /**
     * propertyID must be non-null, since equals is invoked on it directly.
     */
    public String getString(Locale locale, String propertyID) {

        if (propertyID.equals("DisplayName")) {
            // Uses the managed-identifier branding value as the message argument, whereas the
            // description uses the short-name value.
            return AemStringFetcher.getString("UPS_GROUP", locale, new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_MANAGED_IDENT_STR });
        } else if (propertyID.equals("Description")) {
            return AemStringFetcher.getString("UPS_GROUP_DESC", locale, new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
        } else {
            // Unknown keys produce null rather than an error.
            return null;
        }
    }

}
