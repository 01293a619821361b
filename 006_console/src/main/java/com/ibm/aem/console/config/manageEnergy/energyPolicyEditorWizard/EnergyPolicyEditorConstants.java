package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

/**
 * Keys shared by the energy policy editor wizard pages.
 */
public class EnergyPolicyEditorConstants 
{
    /**
     * Key of the setting whether to show the welcome page
     */
    public static final String PERSISTENCE_CREATERESOURCEWIZARD_SHOWWELCOME = "CreateResourceWizard.showWelcome";
}
