/*
 * Assembles the energy policy editor wizard by registering five page beans with the inherited page
 * set, in a fixed order from the welcome page to the summary.
 */
package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

import com.ibm.usmi.console.faces.model.AbstractWizardPageSet;

public class EnergyPolicyEditorPageSet extends AbstractWizardPageSet 
{

    /**
     * Constructor for the class
     */
    public EnergyPolicyEditorPageSet()
    {
        addBean( EnergyPolicyEditorWelcomePageBean.getInstance() );
        // getInstance resolves the managed bean through the current FacesContext, so this
        // constructor only works while a Faces request is active.
        addBean( EnergyPolicyEditorNamePageBean.getInstance() );
        addBean( EnergyPolicyEditorTypePageBean.getInstance() );
        addBean( EnergyPolicyEditorSettingsPageBean.getInstance() );
        addBean( EnergyPolicyEditorSummaryPageBean.getInstance() );
    }           
}
