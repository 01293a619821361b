package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

import com.ibm.usmi.console.faces.model.IWizardPage;
import com.ibm.usmi.console.faces.model.PageStatus;

/**
 * This abstract class provides default implementations of the functions that wizard pages need to support.
 */
public abstract class AbstractEnergyPolicyEditorWizardPage extends EnergyPolicyEditorBaseBean implements IWizardPage
{
    /**
     * Is this page hidden from the user
     */
    protected boolean m_hidden = false; 
	
    /**
     * Pages are shown unless the wizard marks them hidden.
     */
    @Override
    public void setHidden(boolean hidden) 
    {
        m_hidden = hidden;
    }
    
    @Override
	public boolean isHidden() 
	{
		return m_hidden;
	}	

	@Override
	public abstract String getWizardTOCTitle();
	@Override
	public abstract String getWizardTitle();
	@Override
	public abstract String getWizardDescription();
	@Override
	public abstract String getPageName();

	/**
	 * Resets the page to its initial state.
	 */
	public void reset()
	{
	    // Default to no-op
	}

	/**
	 * Pages that need input checks override this; the default never blocks the wizard.
	 */
	@Override
	public PageStatus validate(boolean displayMessages)
	{
	    // Default is valid
		return PageStatus.VALID;
	}
	
	/**
	 * Used to set up the page before it is shown.
	 */
	public void performPreProcessing()
	{
	    // Default to no-op
	}

	/**
	 * Used to finalize the data on the page after it was accepted.
	 */
	public void performPostProcessing()
	{
	    // Default to no-op
	}
	
}
