package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.model.IWizardPage;
import com.ibm.usmi.console.faces.model.PageStatus;

import java.util.ArrayList;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

@Copyright(
	"\n" +
	"\n" +
	"Licensed Materials - Property of Northwind Systems\n" +
	"\n" +
	"(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"Northwind Systems.\n" +
	"\n" +
	"\n"
)
public class EnergyPolicyEditorTypePageBean extends EnergyPolicyEditorBaseBean implements IWizardPage
{
	/** The page name that identifies this page. */
	public static final String PAGE_NAME = "EnergyPolicyEditorTypePage";

	// Define the currently supported policy types
	public static final String ITEM_VAL_GROUP_CAP = "groupCap";
	public static final String ITEM_VAL_SYS_CAP = "sysCap";
	public static final String ITEM_VAL_SYS_SAV = "sysSav";

	// Define variables for saved information on form
	private String selectedPolicyType;

	/**
	 * Only stored here. Whatever disables the menu entries lives outside this class.
	 */
	private boolean typeDisabled = false;

	// Menu items for the list box
	private ArrayList<SelectItem> policyTypeMenuItems = new ArrayList<SelectItem>();
	
	/**
	 * Labels are fetched once, with the locale in effect when the bean is built, so a later change
	 * of locale does not relabel the menu. The menu order follows the order of the add calls.
	 */
	public EnergyPolicyEditorTypePageBean()
	{
		// Build menu items
		policyTypeMenuItems.add(new SelectItem(ITEM_VAL_GROUP_CAP, AemStringFetcher.getString("POLICY_TYPE_GROUP_POWER_CAPPING_LABEL", getLocale(), new Object[0])));
		policyTypeMenuItems.add(new SelectItem(ITEM_VAL_SYS_CAP, AemStringFetcher.getString("POLICY_TYPE_SYSTEM_POWER_CAPPING_LABEL", getLocale(), new Object[0])));
		policyTypeMenuItems.add(new SelectItem(ITEM_VAL_SYS_SAV, AemStringFetcher.getString("POLICY_TYPE_SYSTEM_POWER_SAVING_LABEL", getLocale(), new Object[0])));
	}
	
	/**
	 * @return the selectedPolicyType
	 */
	public String getSelectedPolicyType() {
		return selectedPolicyType;
	}
	
	/**
	 * @param selectedPolicyType Sets the name/id of the currently selected type.
	 */
	public void setSelectedPolicyType(String selectedPolicyType) {
		this.selectedPolicyType = selectedPolicyType;
	}
	
	/**
	 * Get name of item value group power capping
	 * 
	 * @return Menu item value group power capping
	 */
	public String getItemValGroupCap()
	{
		return(ITEM_VAL_GROUP_CAP);
	}
	
	/**
	 * Get name of item value system power cap
	 * 
	 * @return Menu item value system power cap
	 */
	public String getItemValSysCap()
	{
		return(ITEM_VAL_SYS_CAP);
	}
	
	/**
	 * Get name of item value system power saving
	 * 
	 * @return Menu item value system power saving
	 */
	public String getItemValSysSav()
	{
		return(ITEM_VAL_SYS_SAV);
	}
	
	/**
	 * @return Returns the menu items for the policy type list box.
	 */
	public ArrayList<SelectItem> getPolicyTypeMenuItems()
	{
		return policyTypeMenuItems;
	}

	/**
	 * @return The flag indicating if the current type menu entries are disabled
	 */
	public boolean isTypeDisabled()
	{
		return typeDisabled;
	}
	
	/**
	 * Sets if the current type menu entries are disabled
	 */
	public void setTypeDisabled(boolean typeDisabled)
	{
		this.typeDisabled = typeDisabled;
	}
	
	/**
	 * Returns the Wizard's table of contents title.
	 * 
	 * @return The Wizard's table of contents title.
	 */
	public String getWizardTOCTitle()
	{
		return (AemStringFetcher.getString("POLICY_WIZARD_TYPE_PANEL_TOC_TITLE", getLocale(), new Object[0]));
	}
	
	/**
	 * Returns the Wizard's title.
	 * 
	 * @return The Wizard's title.
	 */
	public String getWizardTitle()
	{
		return (AemStringFetcher.getString("POLICY_WIZARD_TYPE_PANEL_TOC_TITLE", getLocale(), new Object[0]));
	}
	
	/**
	 * Returns the Wizard's description.
	 * 
	 * @return The Wizard's description.
	 */
	public String getWizardDescription()
	{
		return(AemStringFetcher.getString("POLICY_WIZARD_TYPE_PANEL_DESCRIPTION", getLocale(), new Object[0]));
	}
	
	/**
	 * Returns the name of this page.
	 * 
	 * @return The name of this page.
	 */
	public String getPageName()
	{
		return(PAGE_NAME);
	}

	/**
	 * Reset this page's managed beans properties.
	 */
	public void reset()
	{
	}
	
	/**
	 * Indicates whether this page is hidden.
	 * 
	 * @return <code>false</code> to indicate that this page should
	 *         always be displayed.
	 */
	public boolean isHidden()
	{	     
		return false;
	}
	
	/**
	 * This method validates the current page input.
	 * 
	 * @param displayMessages <code>true</code> if error messages
	 *                        should be displayed.
	 * 
	 * @return <code>PageStatus.VALID</code> to indicate that this
	 *         page's state is valid.
	 */
	public PageStatus validate(boolean displayMessages)
	{
		//Everything is fine
		return PageStatus.VALID;
	}
	
	/**
	 * Pre processing of this page.
	 */
	public void performPreProcessing()
	{
	}
	
	/**
	 * Post processing of this page.
	 */
	public void performPostProcessing()
	{
	}
	
	/**
	 * Returns the instance of this managed bean.
	 * 
	 * @return the managed bean instance resolved through a value binding.
	 */
	public static EnergyPolicyEditorTypePageBean getInstance()
	{
		FacesContext fc = FacesContext.getCurrentInstance();
		return (EnergyPolicyEditorTypePageBean)(fc.getApplication().createValueBinding("#{energyPolicyEditorTypeBean}").getValue(fc));
	}
	
	/**
	 * @return The label from the policy type menu list which fits the currently selected value.
	 */
	public String getSelectedPolicyTypeLabel()
	{
		String returnVar = null;
		
		if (getSelectedPolicyType().equals(ITEM_VAL_GROUP_CAP))
		{
			returnVar = AemStringFetcher.getString("POLICY_TYPE_GROUP_POWER_CAPPING_LABEL", getLocale(), new Object[0]);
		}
		else 
		{
			if (getSelectedPolicyType().equals(ITEM_VAL_SYS_CAP))
			{
				returnVar = AemStringFetcher.getString("POLICY_TYPE_SYSTEM_POWER_CAPPING_LABEL", getLocale(), new Object[0]);
			}
			else
			{
				returnVar = AemStringFetcher.getString("POLICY_TYPE_SYSTEM_POWER_SAVING_LABEL", getLocale(), new Object[0]);
			}
		}
		
		return(returnVar);
	}
}
