/*
 * Defines the console page task that launches the cost calculator, supplying its fixed task id,
 * page uid, menu category and localized title and descriptions. Its target specification comes
 * from the AEM database service, which is asked for the criteria registered for the energy cost
 * list type, and the task works on a single target.
 */
package com.ibm.aem.console.costcalc;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
@SuppressWarnings("serial")
public class CostCalculatorTask extends DefaultISCPageTask {

    public ResourceListCriteria getTargetSpec() {

        // Fetches the database service through the activator on every call, then asks it for the
        // criteria of the energy cost list type, which this task returns as its target
        // specification.
        AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        return aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_ENERGY_COST);

    }

    public String getTaskID() {

        return "com.ibm.aem.console.costCalculator";
    }

    /**
     * Uses the same string key as getDescription, so the context chooser and the task description
     * show identical text.
     */
    public String getContextChooserDescription(Locale locale) {
        return AemStringFetcher.getString("COST_CALCULATOR_DESC", locale);
    }

    public String getDescription(Locale locale) {
        return AemStringFetcher.getString("COST_CALCULATOR_DESC", locale);
    }

    public String getTitle(Locale locale) {
        return AemStringFetcher.getString("COST_CALCULATOR", locale);
    }

    public boolean isMultiTargeted() {
        return false;
    }

    /**
     * Returns the same page uid whatever the activation context holds.
     */
    protected String getpageUID(IUserInterfaceActivationContext context) {
        return "com.ibm.aem.console.costCalculator.Nav";
    }

    public String getCategory() {
        return "EnergyRootMenu"; //NON-NLS //$NON-NLS-1$
    }

}
