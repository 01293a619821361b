package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.model.IWizardPage;
import com.ibm.usmi.console.faces.model.PageStatus;

import javax.faces.context.FacesContext;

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
public class EnergyPolicyEditorSummaryPageBean extends EnergyPolicyEditorBaseBean implements IWizardPage
{
	/** The page name that identifies this page. */
	public static final String PAGE_NAME = "EnergyPolicyEditorSummaryPageBean";

	// name page variables
	private String name;
	private String description;
	
	// type page variables
	private String type;
    
	// targets page variables
	private String targets;
	private boolean showTargets;

    // settings page variables
    private String powerCapType;
    private String powerCapPowerType;
    private String powerCapValue;

    private String powerSavingMode;
    
    
    // final page selections for settings page
    private boolean showPowerCap;
    private boolean showSavingMode;    

    
    // final page checkbox selections
    private boolean applyToTargetChecked = true;
    
    // allow power cap variable
    private boolean showAllowPowerCap;
    private String allowPowerCap;

    private String displayUnit;
	
	/**
	 * Returns the Wizard's table of contents title.
	 * 
	 * @return The Wizard's table of contents title.
	 */
	public String getWizardTOCTitle()
	{
		return (AemStringFetcher.getString("POLICY_WIZARD_SUMMARY_PANEL_TOC_TITLE", getLocale(), new Object[0]));
	}
	
	/**
	 * Returns the Wizard's title.
	 * 
	 * @return The Wizard's title.
	 */
	public String getWizardTitle()
	{
		return (AemStringFetcher.getString("POLICY_WIZARD_SUMMARY_PANEL_TOC_TITLE", getLocale(), new Object[0]));
	}
	
	/**
	 * Returns the Wizard's description.
	 * 
	 * @return The Wizard's description.
	 */
	public String getWizardDescription()
	{
		return(AemStringFetcher.getString("POLICY_WIZARD_SUMMARY_PANEL_DESCRIPTION", getLocale(), new Object[0]));
	}
	
	/**
	 * Returns the name of this page.
	 * 
	 * @return The name of this page.
	 */
	public String getPageName()
	{
		return PAGE_NAME;
	}
	
	/**
	 * Collects the selections of the previous wizard pages for display.
	 */
	public void performPreProcessing()
	{
		FacesContext fc = FacesContext.getCurrentInstance();
		
		// The other page beans are looked up through value bindings by their managed bean names.
		// If a name changes in the faces configuration, the lookup returns null and the cast or
		// the next call fails.
		EnergyPolicyEditorNamePageBean nameBeanInst = (EnergyPolicyEditorNamePageBean)fc.getApplication().createValueBinding("#{energyPolicyEditorNameBean}").getValue(fc);
		setName(nameBeanInst.getName());
		setDescription(nameBeanInst.getDescription());
		
		EnergyPolicyEditorTypePageBean typeBeanInst = (EnergyPolicyEditorTypePageBean)fc.getApplication().createValueBinding("#{energyPolicyEditorTypeBean}").getValue(fc);
		setType(typeBeanInst.getSelectedPolicyTypeLabel());
	
		EnergyPolicyEditorSettingsPageBean settingsBeanInst = (EnergyPolicyEditorSettingsPageBean)fc.getApplication().createValueBinding("#{energyPolicyEditorSettingsBean}").getValue(fc);

		/*
		* Show information on the page based on the selected policy type and
		* the selections made on the settings page.
		* 
		* For system power saving only the power saving mode is shown.
		* For system power capping and group power capping the power capping
		* parameters are shown.
		*/
		if (typeBeanInst.getSelectedPolicyType().equals(EnergyPolicyEditorTypePageBean.ITEM_VAL_SYS_SAV))
		{
			setShowAllowPowerCap(false);
			setShowPowerCap(false);
			setShowSavingMode(true);
			setPowerSavingMode(settingsBeanInst.getSelectedPwrSaverModeLabel());
		}
		else
		{
			setShowSavingMode(false);
		    if (typeBeanInst.getSelectedPolicyType().equals(EnergyPolicyEditorTypePageBean.ITEM_VAL_SYS_CAP))
		    {
		    	setShowAllowPowerCap(true);
		    	
		    	/*
		    	 * If the capping selection has been set to "allow", the value for the
		    	 * power capping type has to be displayed. Otherwise only the value for
		    	 * allow power capping is displayed.
		    	 */
		    	boolean allowPowerCapFlag = settingsBeanInst.getAllowDisallowPwrCap().equals("allowCapping");
		        // Only the exact value "allowCapping" counts as allowed. Any other value shows
		        // "No" and hides the cap details, and a null value throws.
		        setAllowPowerCap(booleanToYesNo(allowPowerCapFlag));
		    	setShowPowerCap(allowPowerCapFlag);

		    	// When capping is disallowed, the cap type, value and unit keep whatever was set
		    	// by an earlier run. The page must rely on the showPowerCap flag and not on those
		    	// fields being empty.
		    	if(isShowPowerCap())
		    	{
		        	setPowerCapType(settingsBeanInst.getSelectedPowerCapTypeLabel());
		        	setPowerCapPowerType(settingsBeanInst.getSelectedPowerCapPowerTypeLabel());
		        	// The system cap value and the group cap value are read from different getters
		        	// on the settings bean. Each branch must use the getter that matches its own
		        	// policy type.
		        	setPowerCapValue(String.valueOf(settingsBeanInst.getSysCap_pwrCapValue()));
		        	setDisplayUnit(convDispUnitToDispUnitLabel(settingsBeanInst.getSysCap_selPwrCapType()));
		    	}
		    }
		    else
		    {
		    	setShowAllowPowerCap(false);
		    	setShowPowerCap(true);  // always show power cap info for group power cap
		    	
		    	setPowerCapType(settingsBeanInst.getSelectedPowerCapTypeLabel());
		    	setPowerCapPowerType(settingsBeanInst.getSelectedPowerCapPowerTypeLabel());
		    	setPowerCapValue(String.valueOf(settingsBeanInst.getGrpCap_pwrCapValue()));
		    	setDisplayUnit(convDispUnitToDispUnitLabel(settingsBeanInst.getGrpCap_selPwrCapType()));
		    }
		}
	}

	/**
	 * Converts the value from the selected power capping type radio select to a
	 * displayable value. 
	 *  
	 * @param displayUnit Value of the radio select containing the
	 * selected power capping type.
	 * @return The label matching the provided input from the radio select.
	 */
	private String convDispUnitToDispUnitLabel(String displayUnit)
	{
		String displayUnitLabel;
		if(displayUnit.equals("wattsDC"))
		{		
			// The global setting is read on every call, so a change to the power unit shows up the
			// next time this page is preprocessed.
			GlobalSettingsAccess.PowerUnitType powerUnitType = GlobalSettingsAccess.getInstance().getPowerUnits();
	    	if (powerUnitType == GlobalSettingsAccess.PowerUnitType.WATTS)			   
			{
	    		displayUnitLabel=AemStringFetcher.getString("POWER_CAPPING_WATTS_ABBREVIATION", getLocale(), new Object[0]);
			}
	    	else
			{
	    		displayUnitLabel=AemStringFetcher.getString("POWER_CAPPING_BTU_ABBREVIATION", getLocale(), new Object[0]);
			}
		}
		else
		{
			displayUnitLabel=AemStringFetcher.getString("POWER_CAPPING_PERCENTAGE_ABBREVIATION", getLocale(), new Object[0]);
		}
		
		return displayUnitLabel;
	}
	
	/**
	 * Converts a boolean value to the text "Yes" or "No" (depending
	 * on the locale of the user).
	 * 
	 * @param flag Flag to be converted to text.
	 * @return The value "true" will be translated to "Yes" and the value
	 * "false" will be translated to "No". 
	 */
    private String booleanToYesNo(boolean flag)
    {
        if (flag)
            return (AemStringFetcher.getString("YES", getLocale(), new Object[0]));
        else
            return (AemStringFetcher.getString("NO", getLocale(), new Object[0]));
    }
	
	/**
	 * Post processing of this page.
	 */
	public void performPostProcessing()
	{
		// There are no post processing actions for this page
	}
	
	/**
	 * Reset this page's managed beans properties.
	 */
	public void reset()
	{
		// This page has no transient state
	}
	
	/**
	 * This method validates the current page input.
	 * @param displayMessages Boolean indicating whether to display messages. Always ignored.
	 * @return <code>PageStatus.VALID</code> to indicate that this page's state is valid.
	 */
	public PageStatus validate(boolean displayMessages)
	{
		return (PageStatus.VALID);
	}
	
	/**
	 * Indicates whether this page is hidden.
	 * @return <code>false</code> to indicate that this page should always be displayed.
	 */
	public boolean isHidden()
	{
		return false;
	}
	
	/**
	 * Returns the instance of this managed bean.
	 *
	 * @return The managed bean instance resolved through a value binding.
	 */
	public static EnergyPolicyEditorSummaryPageBean getInstance()
	{
		FacesContext fc = FacesContext.getCurrentInstance();
		return((EnergyPolicyEditorSummaryPageBean)(fc.getApplication().createValueBinding("#{energyPolicyEditorSummaryBean}").getValue(fc)));
	}
	
	/**
	 * Indicates whether the "Apply to Target(s)" checkbox is currently checked.
	 * 
	 * @return <code>true</code> if the "Apply to Target(s)" checkbox is currently checked.
	 */
	public boolean isApplyToTargetChecked()
	{
		return applyToTargetChecked;
	}
	
	/**
	 * Sets this bean's "Apply to Target(s)" property.  This property determines
	 * whether the "Apply to Target(s)" checkbox on this page has been checked.
	 * 
	 * @param applyToTargetChecked The current selection state of the "Apply to Target(s)" checkbox.
	 */
	public void setApplyToTargetChecked(boolean applyToTargetChecked)
	{
		this.applyToTargetChecked = applyToTargetChecked;
	}
	
	/**
	 * @return Returns the description.
	 */
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * @param powerCapValue
	 *            The power cap value to set.
	 */
	public void setPowerCapValue(String powerCapValue)
	{
		this.powerCapValue = powerCapValue;
	}
	
	public String getPowerCapValue()
	{
		return powerCapValue;
	}
	

	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * @param name
	 *           The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * @param powerSavingMode
	 *            The name of power saving mode to set.
	 */
	public void setPowerSavingMode(String powerSavingMode)
	{
		this.powerSavingMode = powerSavingMode;
	}
	
	/**
	 * @return The name of used power saving mode
	 */
	public String getPowerSavingMode()
	{
		return powerSavingMode;
	}
	
	/**
	 * @return Returns the flag indicating if the power capping parameters have to displayed
	 */
	public boolean isShowPowerCap()
	{
		return showPowerCap;
	}
	
	/**
	 * @param showPowerCap
	 *           The flag for showing power capping parameters to set.
	 */
	public void setShowPowerCap(boolean showPowerCap)
	{
		this.showPowerCap = showPowerCap;
	}
	
	/**
	 * @return Returns the flag indicating if the power saving mode has to displayed
	 */
	public boolean isShowSavingMode()
	{
		return showSavingMode;
	}
	
	/**
	 * @param showSavingMode
	 *           The flag for showing saving mode to set.
	 */
	public void setShowSavingMode(boolean showSavingMode)
	{
		this.showSavingMode = showSavingMode;
	}
	
	/**
	 * @return The flag whether the targets are displayed.
	 */
	public boolean isShowTargets()
	{
		return showTargets;
	}

	/**
	 * @param showTargets The flag for showing the targets to set.
	 */
	public void setShowTargets(boolean showTargets)
	{
		this.showTargets = showTargets;
	}
	
	/**
	 * @return A string listing the targets.
	 */
	public String getTargets()
	{
		return targets;
	}

	/**
	 * @param targets The string listing the targets to set.
	 */
	public void setTargets(String targets)
	{
		this.targets = targets;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType()
	{
		return type;
	}
	
	/**
	 * @param type The type to set.
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * @return Returns the allow power capping flag.
	 */
	public String getAllowPowerCap()
	{
		return allowPowerCap;
	}
	
	/**
	 * @param allowPowerCap The allow power capping flag to set.
	 */
	public void setAllowPowerCap(String allowPowerCap)
    {
    	this.allowPowerCap = allowPowerCap;
    }
	
	/**
	 * @return Returns the flag for showing allow power capping
	 */
	public boolean isShowAllowPowerCap()
    {
        return showAllowPowerCap;
    }
	
	/**
	 * @param showAllowPowerCap The flag to show allow power cap to set.
	 */
	public void setShowAllowPowerCap(boolean showAllowPowerCap)
    {
        this.showAllowPowerCap = showAllowPowerCap;
    }
	
	/**
	 * @return Returns the display unit for the policy value of the power cap
	 */
	public String getDisplayUnit()
	{
		return displayUnit;
		
	}
	
	/**
	 * @return Returns the type of the power capping value 
	 */
	public String getPowerCapType()
	{
		return powerCapType;
		
	}	

	/**
	 * @param powerCapType The power capping type to set.
	 */
	public void setPowerCapType(String powerCapType)
	{
		this.powerCapType = powerCapType;
	}	
	
	/**
	 * @return Returns the subtype of the power capping value 
	 */
	public String getPowerCapPowerType()
	{
		return powerCapPowerType;
		
	}	

	/**
	 * @param powerCapPowerType The power capping subtype to set.
	 */
	public void setPowerCapPowerType(String powerCapPowerType)
	{
		this.powerCapPowerType = powerCapPowerType;
	}
	
	/**
	 * @param displayUnit The display unit for the policy value of the power cap to set.
	 */
	public void setDisplayUnit(String displayUnit)
	{
		this.displayUnit = displayUnit;
	}
	
}
