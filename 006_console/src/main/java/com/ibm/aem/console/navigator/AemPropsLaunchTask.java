/*
 * Defines a page task that opens the energy properties navigator page for a single target. It is
 * flagged hidden and kept out of the task map. Its target specification is requested from the
 * database service each time it is asked for, using the properties list criteria. Its title and
 * description come from externalized strings.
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
public class AemPropsLaunchTask extends DefaultISCPageTask {

    public String getTaskID() {
        return("com.ibm.aem.console.aemPropsLaunch");
    }

    public String getTitle(Locale locale) {
    	// The title string gets the branding entity identity string type as its one substitution
    	// argument, so the displayed product name follows the branding service.
    	String title = AemStringFetcher.getString("AEM_PROPS", locale, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR});

        return(title);
    }

    public String getDescription(Locale locale) {
        return(AemStringFetcher.getString("AEM_PROPS_DESC", locale, new Object[0]));
    }

    /**
     * Shares the AEM_PROPS_DESC text with getDescription, so changing that key changes both
     * places.
     */
    public String getContextChooserDescription(Locale locale) {
        return(AemStringFetcher.getString("AEM_PROPS_DESC", locale, new Object[0]));
    }

    public boolean isMultiTargeted() {
        return(false);
    }

    public boolean isTaskMapEntry() {
        return(false);
    }

    public boolean isHidden() {
        return(true);
    }

    /**
     * The activation context is ignored; every launch resolves to the same fixed page ID.
     */
    protected String getpageUID(IUserInterfaceActivationContext taskContext) {
        return("com.ibm.aem.console.aemPropsLaunch.Nav");
    }

    public ResourceListCriteria getTargetSpec() {
    	// Resolved on every call rather than cached, so each request goes through the activator's
    	// current database service.
    	AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        return(aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_PROPERTIES));
    }
}
