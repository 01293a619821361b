package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.AemConsoleConstants;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.usmi.console.faces.model.IWizardPage;
import com.ibm.usmi.console.faces.model.PageStatus;
import com.ibm.usmi.console.portlet.ErrorMessageHelper;

import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;

/**
 * Backs the page of the energy policy editor wizard where the name and
 * description of the policy are entered.
 */
public class EnergyPolicyEditorNamePageBean extends EnergyPolicyEditorBaseBean implements IWizardPage
{
    /**
     * Constant used for page name
     */
    public static final String PAGE_NAME = "EnergyPolicyEditorNamePage";

    /**
     * Name of the policy managed by the wizard
     */
    private String _name = "";
    
    /**
     * Description of the policy managed by the wizard
     */
    private String _description = "";
    
    /**
     * If editing an already existing policy, then this value is set
     */
    private String _editPolicyID = null;

    /**
     * Set only in pre-processing when the edited policy already has targets; it drives the targets
     * warning.
     */
    private boolean _hasTargets = false;
    
    /**
     * Return the name of the policy
     * @return String
     */
    public String getName() 
    {
        return _name;
    }

    /**
     * Set the name of the policy
     * @param name
     */
    public void setName(String name)
    {
        _name = name;
    }

    /**
     * Return the description of the policy
     * @return String
     */
    public String getDescription()
    {
        return _description;
    }

    public boolean isTargetsWarningRendered()
    {
        return _hasTargets;
    }

    /**
     * Set the description of the policy
     * @param description
     */
    public void setDescription(String description)
    {
        _description = description;
    }
    
    public void setPolicyID( String policyID )
    {
        _editPolicyID = policyID;
    }
    
    @Override
    public String getWizardTOCTitle()
    {
        return AemStringFetcher.getString("POLICY_WIZARD_NAME_PANEL_TOC_TITLE", getLocale());
    }

    @Override
    public String getWizardTitle()
    {
        return AemStringFetcher.getString("POLICY_WIZARD_NAME_PANEL_TOC_TITLE", getLocale());
    }

    @Override
    public String getWizardDescription()
    {
        return AemStringFetcher.getString("POLICY_WIZARD_NAME_PANEL_DESCRIPTION", getLocale());
    }

    /**
     * A new policy has no ID, so the warning stays off; the flag is never cleared here once set.
     */
    public void performPreProcessing()
    {
    	// If the edited policy has targets, the targets warning is rendered.
    	if (_editPolicyID != null)
    	{
    	    IPowerPolicyService policyService = AemConsoleActivator.getServices().getPowerPolicyService( true );
    	    final List<Long> targets = policyService.getTargetsForPolicy( _editPolicyID );
    	    if (targets.size() > 0)
    	    	_hasTargets = true;
    	}
    }

    public void performPostProcessing()
    {
        ErrorMessageHelper.removeAllMessages( getPortletSession() );
    }

    @Override
    public PageStatus validate(boolean displayMessages)
    {
        final FacesContext context = FacesContext.getCurrentInstance();
        
        // The trimmed name is stored back, so surrounding blanks never reach the saved policy and
        // a name of spaces only counts as empty.
        _name = _name.trim();
        if ( _name.equals("") )
        {
            // Old messages are cleared first so only the current error is shown.
            ErrorMessageHelper.removeAllMessages( context );
            ErrorMessageHelper.displayMessage(context, AemStringFetcher.getString("ID_POLICY_ERROR_POLICY_NAME_REQUIRES_VALUE", getLocale()));
            return PageStatus.ERROR;
        }
        // Check for policy conflicts
        else if ( isDuplicatePolicyName(_name))
        {
            ErrorMessageHelper.removeAllMessages( context );
            ErrorMessageHelper.displayMessage(context, AemStringFetcher.getString("ID_POLICY_ERROR_POLICY_ALREADY_EXISTS", getLocale()));
            return PageStatus.ERROR;
        }
        else 
        {
            return PageStatus.VALID;
        }        
    }
    
    @Override
    public void reset() 
    {
    }

    @Override
    public String getPageName()
    {
        return PAGE_NAME;
    }

    @Override
    public boolean isHidden()
    {
        return false;
    }
    
    /**
     * Check to see if the new policy name already exists
     * @param policyName - the name of the new policy
     */
    protected boolean isDuplicatePolicyName(String policyName) {

        boolean isDuplicate = false;
        
        // A duplicate name is allowed for the policy being edited.
        IPowerPolicyService policyService = AemConsoleActivator.getServices().getPowerPolicyService( true );
        List<PowerPolicy> allPolicies = policyService.getAllPolicies();
        
        String currentPolicyID = null;
        // With CREATE_LIKE the copied policy's ID is ignored, so reusing its name counts as a
        // duplicate; when editing, the policy may keep its own name.
        if (! EnergyPolicyEditorStateMachine.getInstance().getWizardAction().equals(AemConsoleConstants.PolicyWizardAction.CREATE_LIKE))
            currentPolicyID = EnergyPolicyEditorStateMachine.getInstance().getEditPolicyID();
        
        if (allPolicies != null && !allPolicies.isEmpty()){
            Iterator policyIterator = allPolicies.iterator();
            PowerPolicy policy;
            while(policyIterator.hasNext()){
                policy = (PowerPolicy) policyIterator.next();
                // IDs are compared ignoring case while names are compared exactly, so names
                // differing only in case are allowed; a null current ID matches no policy.
                if (!policy.getPolicyID().equalsIgnoreCase(currentPolicyID) && policy.getName().equals(policyName)){
                    isDuplicate = true;
                    break;
                }
            }
        }
        
        return isDuplicate;
    
    }


    
    public static EnergyPolicyEditorNamePageBean getInstance()
    {
        FacesContext fc = FacesContext.getCurrentInstance();
        // Resolves the managed bean through its expression, so the instance is the one the faces
        // framework keeps for this scope.
        return (EnergyPolicyEditorNamePageBean)fc.getApplication().createValueBinding("#{energyPolicyEditorNameBean}").getValue(fc);
    }

}
