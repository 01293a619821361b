/*
 * Provides a navigator perspective limited to the power-perspective collection criteria from the
 * energy database service. The criteria are fetched once when the object is built and kept in
 * _criteria, and getCriteria returns that cached object. The label comes from POWER_HEADING in the
 * caller's locale on each call.
 */
package com.ibm.aem.console.navigator;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.ext.IUsmiPerspective;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Exemplar Systems\n\n(C) Copyright Exemplar Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExemplar Systems.\n\n\n")
public class AemPowerPerspective implements IUsmiPerspective {

    /**
     * The lookup runs here and not lazily, so the console activator's services must be available
     * before this perspective is created.
     */
    public AemPowerPerspective() {
        AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        _criteria = aemDB.getResourceCollectionCriteria(EnergyManagedResource.ResourceCriteria.COLLECTION_CRITERIA_TYPE_POWER_PERSPECTIVE);
    }

    public ResourceCollectionCriteria getCriteria() {
        return(_criteria);
    }

    public String getId() {
        return(ID);
    }

    public String getLabel(Locale locale) {
        String label = AemStringFetcher.getString("POWER_HEADING", locale, new Object[0]);

        return(label);
    }

    protected ResourceCollectionCriteria _criteria;

    public static final String ID = "AEMPowerPerspective";
}
