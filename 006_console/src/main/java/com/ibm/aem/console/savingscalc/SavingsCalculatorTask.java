/*
 * Registers the savings calculator as a console page task, supplying its task ID, localized title
 * and descriptions, menu category and the page identifier to open. The resources it can be
 * launched against are chosen by a resource list criteria object taken from the database service,
 * filtered by the energy-savings criteria type.
 */
package com.ibm.aem.console.savingscalc;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Locale;

@Copyright()
public class SavingsCalculatorTask extends DefaultISCPageTask
{
    public ResourceListCriteria getTargetSpec() 
    {
        AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        // The database service is looked up through the console activator on every call, so each
        // request gets the criteria afresh rather than a cached copy.
        return aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_ENERGY_SAVINGS);
    }
 
    public String getTaskID() {
        return "com.ibm.aem.console.savingsCalculator";
    }
    public String getContextChooserDescription(Locale locale) {
       // The context chooser text and the general description read the same
       // SAVINGS_CALCULATOR_DESC string.
       return AemStringFetcher.getString("SAVINGS_CALCULATOR_DESC", locale);
    }
    public String getDescription(Locale locale) {
       return AemStringFetcher.getString("SAVINGS_CALCULATOR_DESC", locale);
    }
    public String getTitle(Locale locale) {
        return AemStringFetcher.getString("SAVINGS_CALCULATOR", locale);
    } 

    /**
     * Returning true lets the task accept more than one selected resource at a time.
     */
    public boolean isMultiTargeted() {
        return true;
    }

    protected String getpageUID(IUserInterfaceActivationContext context) {
        return "com.ibm.aem.console.savingsCalculator.Nav";
    }

    /**
     * The task is filed under the EnergyRootMenu category.
     */
    public String getCategory()
    {
        return "EnergyRootMenu";
    }
}
