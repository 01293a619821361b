/*
 * Provides a chooser whose target list is defined by criteria loaded from the energy database
 * service through the DefaultISCPageTask overrides; every other override returns a fixed value.
 */
package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;

import java.util.Locale;

/**
 * Hidden, multi-targeted chooser task whose targets are the resources a power policy
 * can be applied to (EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_POLICY_APPLICABLE_RESOURCES).
 * The chooser description is the string 'POLICY_APPLICABLE_RESOURCE_CHOOSER_DESC'.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n" + "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n\n")
public class PowerPoliciesChooserTask extends DefaultISCPageTask
{
    public ResourceListCriteria getTargetSpec()
    {
		// The criteria are fetched from the AEM database service on each call, using the
		// policy-applicable resources list type.
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		ResourceListCriteria listCriteria = aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_POLICY_APPLICABLE_RESOURCES);
		return listCriteria;
    } 
    
    public String getTaskID()
    {
		return "com.ibm.aem.console.powerPoliciesChooser";
    }
    
    public String getContextChooserDescription(Locale locale)
    {
		// This is the only localized text the class supplies; it is looked up in the locale passed
		// in.
		return AemStringFetcher.getString("POLICY_APPLICABLE_RESOURCE_CHOOSER_DESC", locale);
    }

    public String getDescription(Locale locale)
    {
		// Description and title are both empty strings.
		return "";
    }

    public String getTitle(Locale locale)
    {
		return "";
    }
    
    public boolean isMultiTargeted()
    {
		return true;
    }

    public boolean isHidden ()
    {
		return true;
    }
}
