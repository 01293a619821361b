/*
 * Backs the settings page of the energy policy editor wizard as a faces bean, and provides the
 * IWizardPage title, name, validation and lifecycle hooks for that page. The constructor reads the
 * configured power unit once and builds the select-item lists, so unit-dependent labels and
 * conversions follow that setting for the life of the bean. Which panels show depends on the
 * policy type that getPolicyType reads live from the type page bean. System-cap and group-cap
 * forms keep separate fields, prefixed sysCap_ and grpCap_. The policy loader calls the FromPolicy
 * setters, which convert without marking a change, while form submits go through the plain
 * setters, which set the change flag.
 */
package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.model.IWizardPage;
import com.ibm.usmi.console.faces.model.PageStatus;

import java.util.ArrayList;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

/**
 * Each paired field, such as sysCap_pwrCapValue and grpCap_pwrCapValue, holds the same setting for
 * a different policy type. Which field a label method reads is chosen by the policy type.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EnergyPolicyEditorSettingsPageBean extends
		EnergyPolicyEditorBaseBean implements IWizardPage {

	//Style Constants
	public static final String STYLE_DISPLAY_BLOCK = "display:block";
	public static final String STYLE_DISPLAY_NONE ="display:none";
	public static final String STYLE_DISPLAY_INLINE ="display:inline";
	/**
	 * Returned by getPageName so the wizard can identify this page.
	 */
	public static final String PAGE_NAME = "EnergyPolicySettingsPage";
	
	//TODO: These might need adjustment/vary based on unit
	public static final int DEFAULT_MAX_PERCENT_PCAP_VALUE = 100;
	/**
	 * Equals Integer.MAX_VALUE, the largest value the int cap fields can hold.
	 */
	public static final int DEFAULT_MAX_ABSOLUTE_PCAP_VALUE = 2147483647; //2^31 -1
	public static final int DEFAULT_MIN_PERCENT_PCAP_VALUE = 0;
	public static final int DEFAULT_MIN_ABSOLUTE_PCAP_VALUE = 0;
	/**
	 * These lengths are returned by getPwrCapValueInputMaxLength and getPwrCapValueInputSize. The
	 * input max length is currently returned whatever cap type is selected.
	 */
	public static final int ABSOLUTE_INPUT_MAX_LENGTH = 19;
	public static final int PERCENT_INPUT_MAX_LENGTH = 3;
	public static final int CAP_VALUE_INPUT_SIZE = 20;
	
	//Options - Possible Values
	//Power Capping Type Options
	public static final String ITEM_VAL_WATTS_DC = "wattsDC";
	/**
	 * ITEM_VAL_WATTS_DC marks an absolute cap whatever the unit; buildMenuItems only changes its
	 * label to BTU per hour when that unit is configured.
	 */
	public static final String ITEM_VAL_PERCENTAGE = "percentage"; 
	
	//Dynamic power saver sub-options
	public static final String ITEM_VAL_PERFORMANCE = "performance";
	public static final String ITEM_VAL_POWER = "power";

	//Power Saver Mode options
	public static final String ITEM_VAL_STATIC_HIGH_PERF = "staticHighPerf";
	public static final String ITEM_VAL_STATIC_LOW_POWER = "staticLowPower";
	public static final String ITEM_VAL_DYNAMIC_POWER_SAVER = "dynamicPowerSaver";
	public static final String ITEM_VAL_PSAV_INHERIT = "inheritFromParent";	// Not valid at the default policy

	//Power Capping mode page options
	public static final String ITEM_VAL_ALLOW_POWER_CAP = "allowCapping";
	public static final String ITEM_VAL_DISALLOW_POWER_CAP = "disallowCapping";
	public static final String ITEM_VAL_INPUT_POWER_CAP = "inputCapping";
	public static final String ITEM_VAL_OUTPUT_POWER_CAP = "outputCapping";	

	//Model data for Form selections
	private String sysCap_selPwrCapType = ITEM_VAL_WATTS_DC;
	private String grpCap_selPwrCapType = ITEM_VAL_WATTS_DC;
	private int sysCap_pwrCapValue = 0; //For system power cap
	private int grpCap_pwrCapValue = 0; //For group power cap
	
	/**
	 * Filled once in the constructor, so the labels keep the locale in effect at that moment.
	 */
	private ArrayList<SelectItem> powerCapTypeMenuItems;
	private ArrayList<SelectItem> selFavorSubOptionButtons;
		
	//set pwr cap options - (allow or disallow)
	private String allowDisallowPwrCap = ITEM_VAL_ALLOW_POWER_CAP;
	
	//select power cap options (input or output)
	private String sysCap_outputInputPwrCap = ITEM_VAL_OUTPUT_POWER_CAP;
	private String grpCap_outputInputPwrCap = ITEM_VAL_OUTPUT_POWER_CAP;

	
	//This is the power saver mode radio button options for: Static high perf, static low power, 
	//	dynamic power saver, inherit from parent (Default policy will not have the inherit option)
	private String selPwrSaverOption;
	
	//This is the model data for sub options for the Dynamic Power Savings option.  Choices
	// are Favors Performance or Favors Power Savings.
	private String selFavorSubOption = ITEM_VAL_PERFORMANCE;
	
	/**
	 * This default is replaced in the constructor by the configured unit before anything reads it.
	 */
	private GlobalSettingsAccess.PowerUnitType _powerUnitType = GlobalSettingsAccess.PowerUnitType.WATTS;

	//flag to indicate that we need to store new value in the policy/
	private boolean _pwrCapHasChanged = false;
	
	public EnergyPolicyEditorSettingsPageBean()
	{
		//get the configured powercap type
		GlobalSettingsAccess gsa = GlobalSettingsAccess.getInstance();
		// This must run before buildMenuItems, which picks the absolute-cap label from
		// _powerUnitType.
		_powerUnitType = gsa.getPowerUnits();
		
		buildMenuItems();
	}
	
	/*
	 * Returns the string for the label of the power saver mode that is chosen.
	 */
	public String getSelectedPwrSaverModeLabel()
	{
		String powerSaverModeLabel;
		
		// Any value other than the three checked here falls to the dynamic branch, including any
		// value not among the known options.
		if (getSelPwrSaverOption().equals(ITEM_VAL_STATIC_HIGH_PERF))
		{
			powerSaverModeLabel = AemStringFetcher.getString("POWER_SAVING_MODE_STATIC_HIGH", getLocale());
		}
		else if (getSelPwrSaverOption().equals(ITEM_VAL_STATIC_LOW_POWER))
		{
			powerSaverModeLabel = AemStringFetcher.getString("POWER_SAVING_MODE_STATIC_LOW", getLocale());
		}
		else if (getSelPwrSaverOption().equals(ITEM_VAL_PSAV_INHERIT))
		{
			powerSaverModeLabel = AemStringFetcher.getString("POWER_SAVING_MODE_INHERIT", getLocale());
		}
		else
		{
			// The dynamic label is built from two localized strings joined by " - ": the mode
			// label, then the performance or power sub-option label. Any sub-option other than
			// performance gets the power text.
			if (getSelFavorSubOption().equals(ITEM_VAL_PERFORMANCE))
			{
				powerSaverModeLabel = AemStringFetcher.getString("POWER_SAVING_MODE_DYNAMIC", getLocale())
										+ " - " + AemStringFetcher.getString("POWER_SAVING_DYNAMIC_OPTION_PERFORMANCE", getLocale());
			}
			else
			{
				powerSaverModeLabel = AemStringFetcher.getString("POWER_SAVING_MODE_DYNAMIC", getLocale()) 
										+ " - " + AemStringFetcher.getString("POWER_SAVING_DYNAMIC_OPTION_POWER", getLocale());
			}
		}
			
		return powerSaverModeLabel;
	}
	
	public String getSelFavorSubOption() {
		return selFavorSubOption;
	}

	public void setSelFavorSubOption(String selFavorSubOption) {
		this.selFavorSubOption = selFavorSubOption;
	}

	public String getSelPwrSaverOption() {
		return selPwrSaverOption;
	}

	public void setSelPwrSaverOption(String selPwrSaverOption) {
		this.selPwrSaverOption = selPwrSaverOption;
	}

	public String getStaticHighPerfLabel() 
	{
		return AemStringFetcher.getString("POWER_SAVING_MODE_STATIC_HIGH", getLocale());
	}
	
	public String getStaticLowPowerLabel() 
	{
		return AemStringFetcher.getString("POWER_SAVING_MODE_STATIC_LOW", getLocale());
	}

	public String getDynamicPowerSaverLabel()
	{
		return AemStringFetcher.getString("POWER_SAVING_MODE_DYNAMIC", getLocale());
	}
	
	public String getInheritPowerSaverLabel()
	{
		return AemStringFetcher.getString("POWER_SAVING_MODE_INHERIT", getLocale());
	}

	public String getDynamicPowerSaverVal() 
	{
		return ITEM_VAL_DYNAMIC_POWER_SAVER;
	}

	public String getStaticHighPerfVal() 
	{
		return ITEM_VAL_STATIC_HIGH_PERF;
	}
	
	public String getStaticLowPowerVal() 
	{
		return ITEM_VAL_STATIC_LOW_POWER;
	}

	public String getPSavInheritVal() 
	{
		return ITEM_VAL_PSAV_INHERIT;
	}

	public ArrayList<SelectItem> getPowerCapTypeMenuItems() 
	{
		return powerCapTypeMenuItems;
	}

	public ArrayList getSelFavorSubOptionButtons() 
	{
		return selFavorSubOptionButtons;
	}

	/**
	 * The select items pair a fixed option value with a localized label; the form submits the
	 * value and shows the label.
	 */
	private void buildMenuItems()
	{
		powerCapTypeMenuItems = new ArrayList<SelectItem>();
		// Only the label of the absolute option varies with the unit; its value stays
		// ITEM_VAL_WATTS_DC, so the stored selection has the same meaning in watts or BTU per
		// hour.
		if (_powerUnitType == GlobalSettingsAccess.PowerUnitType.WATTS)
			powerCapTypeMenuItems.add(new SelectItem(ITEM_VAL_WATTS_DC, AemStringFetcher.getString("POWER_CAP_TYPE_WATTS_DC", getLocale())));			
		else
			powerCapTypeMenuItems.add(new SelectItem(ITEM_VAL_WATTS_DC, AemStringFetcher.getString("POWER_CAP_TYPE_BTU_PER_HOUR", getLocale())));			
		powerCapTypeMenuItems.add(new SelectItem(ITEM_VAL_PERCENTAGE, AemStringFetcher.getString("POWER_CAP_TYPE_PERCENTAGE", getLocale())));
		
		selFavorSubOptionButtons = new ArrayList<SelectItem>();
		selFavorSubOptionButtons.add(new SelectItem(ITEM_VAL_PERFORMANCE, AemStringFetcher.getString("POWER_SAVING_DYNAMIC_OPTION_PERFORMANCE", getLocale())));
		selFavorSubOptionButtons.add(new SelectItem(ITEM_VAL_POWER, AemStringFetcher.getString("POWER_SAVING_DYNAMIC_OPTION_POWER", getLocale())));
	}
	
	public String getAllowPwrCapLabel()
	{
		return AemStringFetcher.getString("ACTIVATE_POWER_CAPPING_LABEL", getLocale());
	}
	
	public String getDisallowPwrCapLabel()
	{
		return AemStringFetcher.getString("DEACTIVATE_POWER_CAPPING_LABEL", getLocale());
	}
	
	public String getPwrCapType_OutputLabel()
	{
		String label = AemStringFetcher.getString("POWER_CAP", getLocale());
		
		return label;
	}
	
	public String getPwrCapType_InputLabel()
	{
		return AemStringFetcher.getString("INPUT_POWER_CAP", getLocale());
	}
	
	public boolean isShowPowerSaver()
	{
		// Each panel flag compares the live type page selection, so switching the type on the
		// earlier page changes which panels render without resetting this bean.
		return getPolicyType().equals("sysSav");
	}
	
	public boolean isShowGrpCapSettings()
	{
		return getPolicyType().equals("groupCap");
	}
	
	public boolean isShowSysCapSettings()
	{
		return getPolicyType().equals("sysCap");
	}
	
	public boolean isShowAllowDisallowPwrCapPanel()
	{
		// Uses the same condition as isShowSysCapSettings, so the allow/disallow panel only
		// appears for system cap policies.
		return getPolicyType().equals("sysCap");
	}
	
	private String getPolicyType()
	{
		// Resolves the type page bean through its own faces lookup, so this only works while a
		// FacesContext is current.
		EnergyPolicyEditorTypePageBean typePageBean = EnergyPolicyEditorTypePageBean.getInstance();
		String policyType = typePageBean.getSelectedPolicyType();
		
		return policyType;
	}
	
	@Override
	public String getWizardTOCTitle()
	{
		return AemStringFetcher.getString("POLICY_WIZARD_SETTINGS_PANEL_TOC_TITLE", getLocale());
	}
	
	@Override
	public String getWizardTitle()
	{
		// The title and the table-of-contents title use the same string key.
		return AemStringFetcher.getString("POLICY_WIZARD_SETTINGS_PANEL_TOC_TITLE", getLocale());
	}

	@Override
	public String getWizardDescription()
	{
		return AemStringFetcher.getString("POLICY_WIZARD_SETTINGS_PANEL_DESCRIPTION", getLocale());		
	}

	public void performPreProcessing()
	{
		
	}

	public void performPostProcessing()
	{
			
	}

	/**
	 * No checks are made here; every call reports the page as valid, whatever displayMessages is.
	 */
	public PageStatus validate(boolean displayMessages)
	{
		
		return PageStatus.VALID;
	}

	public String getPageName()
	{
		return PAGE_NAME;
	}

	public void reset()
	{
		
	}

	public boolean isHidden()
	{
		return false;
	}

	/*
	 * Quick little helper to expose myself as a managed bean so we can get to the
	 * backing data when we need some
	 */
	public static EnergyPolicyEditorSettingsPageBean getInstance()
	{
		FacesContext fc = FacesContext.getCurrentInstance();
		// Evaluates the EL expression against the current faces context, returning the managed
		// instance registered under that name. JSF creates the instance on first lookup.
		// FacesContext.getCurrentInstance returns null outside a faces request.
		return (EnergyPolicyEditorSettingsPageBean) fc.getApplication().createValueBinding("#{energyPolicyEditorSettingsBean}").getValue(fc);
	}
	
	public String getSysCap_selPwrCapType() {
		return sysCap_selPwrCapType;
	}

	public void setSysCap_selPwrCapType(String sysCap_selPwrCapType) {
		this.sysCap_selPwrCapType = sysCap_selPwrCapType;
	}
	
	
	public String getAllowDisallowPwrCap() {
		return allowDisallowPwrCap;
	}

	public void setAllowDisallowPwrCap(String allowDisallowPwrCap) {
		this.allowDisallowPwrCap = allowDisallowPwrCap;
	}


	public String getAllowPwrCap() 
	{
		return ITEM_VAL_ALLOW_POWER_CAP;
	}
	
	/**
	 * The allow, disallow, input and output getters return fixed constants. Each one serves as a
	 * radio button value, not as stored state.
	 */
	public void setAllowPwrCap(String allowPwrCap) {
		//ignore
	}
	
	public String getDisallowPwrCap() {
		return ITEM_VAL_DISALLOW_POWER_CAP;
	}

	public void setDisallowPwrCap(String disallowPwrCap) {
		//ignore - needed for binding to read/write value
	}
	
	
	public String getPwrCapType_Output() {
		return ITEM_VAL_OUTPUT_POWER_CAP;
	}

	public void setPwrCapType_Output(String outputPwrCap) {
		//ignore - needed for binding to read/write value
	}
	
	public String getPwrCapType_Input() {
		return ITEM_VAL_INPUT_POWER_CAP;
	}
	
	public void setPwrCapType_Input(String inputPwrCap) {
		//ignore - needed for binding to read/write value
	}

	public String getSysPwrCapPowerType() {
		return sysCap_outputInputPwrCap;
	}

	/**
	 * Holds whether the system cap applies to input or output power; the group cap keeps its own
	 * copy in grpCap_outputInputPwrCap.
	 */
	public void setSysPwrCapPowerType(String pwrCapType) {
		sysCap_outputInputPwrCap = pwrCapType;
	}


	public String getGrpPwrCapPowerType() {
		return grpCap_outputInputPwrCap;
	}

	public void setGrpPwrCapPowerType(String pwrCapType) {
		grpCap_outputInputPwrCap = pwrCapType;
	}
	
	
	public String getSelectedPowerCapTypeLabel() 
	{
		// A group cap policy returns from inside this block. Every other policy type, power saver
		// included, falls through to the system cap selection.
		if (getPolicyType().equals("groupCap"))
		{
			if (getGrpCap_selPwrCapType().equals(ITEM_VAL_PERCENTAGE))
			{
				return AemStringFetcher.getString("POWER_CAP_TYPE_PERCENTAGE", getLocale());
			}
			else 
			{
				if (_powerUnitType == GlobalSettingsAccess.PowerUnitType.WATTS)
					return AemStringFetcher.getString("POWER_CAP_TYPE_WATTS_DC", getLocale());
				else
					return AemStringFetcher.getString("POWER_CAP_TYPE_BTU_PER_HOUR", getLocale());
				
			}
		}
		
		// Percentage is tested first. Any other value, including wattsDC, is labelled as an
		// absolute cap in the configured unit.
		if (getSysCap_selPwrCapType().equals(ITEM_VAL_PERCENTAGE))
		{
			return AemStringFetcher.getString("POWER_CAP_TYPE_PERCENTAGE", getLocale());
		}
		else 
		{
			if (_powerUnitType == GlobalSettingsAccess.PowerUnitType.WATTS)
				return AemStringFetcher.getString("POWER_CAP_TYPE_WATTS_DC", getLocale());
			else
				return AemStringFetcher.getString("POWER_CAP_TYPE_BTU_PER_HOUR", getLocale());
			
		}

	}
	
	
	
	public String getSelectedPowerCapPowerTypeLabel() {
		
		// Group and system caps use different string keys for the same choice: group uses the
		// DC/AC keys, system uses POWER_CAP/INPUT_POWER_CAP. Any value other than output gets the
		// second label.
		if (getPolicyType().equals("groupCap"))
		{
			if (getGrpPwrCapPowerType().equals(ITEM_VAL_OUTPUT_POWER_CAP))
			{
				return AemStringFetcher.getString("DC_POWER_CAP", getLocale());
			}
			else 
			{
				return AemStringFetcher.getString("AC_POWER_CAP", getLocale());
			}
		}
		
		// Matches the labels that getPwrCapType_OutputLabel and getPwrCapType_InputLabel give the
		// radio buttons.
		if (getSysPwrCapPowerType().equals(ITEM_VAL_OUTPUT_POWER_CAP))
		{
			return AemStringFetcher.getString("POWER_CAP", getLocale());
		}
		else 
		{
			return AemStringFetcher.getString("INPUT_POWER_CAP", getLocale());
		}
	}
	
	public String getConstantAllowCapping() {
		return ITEM_VAL_ALLOW_POWER_CAP;
	}
	
	public void setConstantAllowCapping(String constantAllowCapping) {
		//ignore - must bind to allow display of text
	}

	public String getConstantDynPwrSaver() {
		return ITEM_VAL_DYNAMIC_POWER_SAVER;
	}

	public void setConstantDynPwrSaver(String constantDynPwrSaver) {
		//ignore - must bind to allow display of text
	}
	

	public int getSysCap_pwrCapValue() 
	{
		return sysCap_pwrCapValue;
	}

	public void setSysCap_pwrCapValue(int sysCap_pwrCapValue) 
	{
		// The flag is set only on a real change, so resubmitting the loaded value leaves it false.
		// Nothing in this class clears it, not even reset, so once true it stays true for this
		// bean.
		if (this.sysCap_pwrCapValue != sysCap_pwrCapValue)
		{
			_pwrCapHasChanged = true;
		}
		this.sysCap_pwrCapValue = sysCap_pwrCapValue;
	}
	
	/*
	 * Load method we call ourselves, that does not set the 
	 * changed flag.
	 */
	public void setSysCap_pwrCapValueFromPolicy(int sysCap_pwrCapValue) 
	{
		// We need to do power unit type conversion if required
		if (sysCap_selPwrCapType.equals(ITEM_VAL_WATTS_DC) && _powerUnitType == GlobalSettingsAccess.PowerUnitType.BTUHOUR)
		{			
			// Converts only when the cap type is absolute and the unit is BTU per hour;
			// percentages and watts pass through unchanged. The caller must set
			// sysCap_selPwrCapType before this, or the wrong branch is taken.
			float temp = sysCap_pwrCapValue;
			Float tempFloat = DataConverter.convertWattsToBTUHours(temp);
			
			// intValue truncates toward zero, so a converted 341.9 is stored as 341.
			this.sysCap_pwrCapValue = tempFloat.intValue();
		}
		else
			this.sysCap_pwrCapValue = sysCap_pwrCapValue;
	}
	
	public String getGrpCap_selPwrCapType() {
		return grpCap_selPwrCapType;
	}

	public void setGrpCap_selPwrCapType(String grpCap_selPwrCapType) {
		this.grpCap_selPwrCapType = grpCap_selPwrCapType;
	}

	public int getGrpCap_pwrCapValue() {
		return grpCap_pwrCapValue;
	}

	/**
	 * Same change rule as the system setter, and it shares the one _pwrCapHasChanged flag, so a
	 * change to either value sets it.
	 */
	public void setGrpCap_pwrCapValue(int grpCap_pwrCapValue) {
		if (this.grpCap_pwrCapValue != grpCap_pwrCapValue)
		{
			_pwrCapHasChanged = true;
		}
		this.grpCap_pwrCapValue = grpCap_pwrCapValue;
	}
	
	/*
	 * Load method we call ourselves, that does not set the 
	 * changed flag.
	 */
	public void setGrpCap_pwrCapValueFromPolicy(int grpCap_pwrCapValue) 
	{
		// We need to do power unit type conversion if required
		if (grpCap_selPwrCapType.equals(ITEM_VAL_WATTS_DC) && _powerUnitType == GlobalSettingsAccess.PowerUnitType.BTUHOUR)
		{
			// Same conditional conversion as the system loader, gated on grpCap_selPwrCapType,
			// which must be loaded first.
			float temp = grpCap_pwrCapValue;
			Float tempFloat = DataConverter.convertWattsToBTUHours(temp);
			
			this.grpCap_pwrCapValue = tempFloat.intValue();
		}
		else
			this.grpCap_pwrCapValue = grpCap_pwrCapValue;
	}

	
	/**
	 * Lets the caller decide whether the cap value entered on the form must be written back to the
	 * policy. Values set through the FromPolicy loaders never set this flag.
	 */
	public boolean hasPwrCapChanged()
	{
		return _pwrCapHasChanged;
	}
	
	/**
	 * Returns the absolute length limit even when the percentage type is selected.
	 */
	public int getPwrCapValueInputMaxLength()
	{
		//TODO: This will need to be adjusted based on selected type
		return EnergyPolicyEditorSettingsPageBean.ABSOLUTE_INPUT_MAX_LENGTH;
	}

	public int getPwrCapValueInputSize()
	{
		//TODO: This will need to be adjusted based on selected type
		return EnergyPolicyEditorSettingsPageBean.CAP_VALUE_INPUT_SIZE;
	}
	
	/**
	 * Delegates to the base bean; the override adds no behaviour.
	 */
	public String getViewId() {
		return super.getViewId();
	}

}
