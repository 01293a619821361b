/*
 * Provides the general navigator perspective, built on the perspective-type collection criteria
 * from the energy database service. The constructor fetches the criteria once and caches them in
 * _criteria, and getCriteria returns that cached object. The label is looked up from ALL_HEADING
 * for the requested locale on every call.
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
public class AemPerspective implements IUsmiPerspective {

    /**
     * The database lookup runs at construction time, so the activator's services must already be
     * set up when the perspective is built.
     */
    public AemPerspective() {
        AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        _criteria = aemDB.getResourceCollectionCriteria(EnergyManagedResource.ResourceCriteria.COLLECTION_CRITERIA_TYPE_PERSPECTIVE);
    }

    public ResourceCollectionCriteria getCriteria() {
        return(_criteria);
    }

    public String getId() {
        return(ID);
    }

    public String getLabel(Locale locale) {
        return(AemStringFetcher.getString("ALL_HEADING", locale, new Object[0]));
    }

    protected ResourceCollectionCriteria _criteria;

    public static final String ID = "AEMPerspective";
}
