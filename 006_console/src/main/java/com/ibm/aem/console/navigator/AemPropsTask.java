/*
 * Defines the visible page task that opens the energy properties navigator page for a single
 * target. It is placed under the EnergyRootMenu category. It does not override the hidden or
 * task-map flags that the launch variant sets. It draws its title, descriptions and target
 * criteria from the same sources as that variant.
 */
package com.ibm.aem.console.navigator;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Exemplar Systems\n\n(C) Copyright Exemplar Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExemplar Systems.\n\n\n")
public class AemPropsTask extends DefaultISCPageTask {

    public String getTaskID() {
        return("com.ibm.aem.console.aemProps");
    }

    public String getTitle(Locale locale) {
        // Formats AEM_PROPS with the branding entity identity string type, so the title names the
        // product as the branding service reports it.
        String title = AemStringFetcher.getString("AEM_PROPS", locale, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR});

        return(title);
    }

    public String getDescription(Locale locale) {
        return(AemStringFetcher.getString("AEM_PROPS_DESC", locale, new Object[0]));
    }

    /**
     * Reuses the AEM_PROPS_DESC key, so the chooser text always matches the task description.
     */
    public String getContextChooserDescription(Locale locale) {
        return(AemStringFetcher.getString("AEM_PROPS_DESC", locale, new Object[0]));
    }

    public boolean isMultiTargeted() {
        return(false);
    }

    protected String getpageUID(IUserInterfaceActivationContext taskContext) {
        // Returns a fixed page ID that differs from the launch task's page, whatever the
        // activation context.
        return("com.ibm.aem.console.aemProps.Nav");
    }

    public String getCategory() {
        // This category string decides which console menu lists the task.
        return("EnergyRootMenu");
    }

    public ResourceListCriteria getTargetSpec() {
    	// The properties list criteria are looked up from the database service on every call, so
    	// no copy is held in the task.
    	AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        return(aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_PROPERTIES));
    }
}
