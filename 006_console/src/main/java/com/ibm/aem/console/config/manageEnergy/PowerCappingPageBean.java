package com.ibm.aem.console.config.manageEnergy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.console.config.manageEnergy.settingModels.CappingTargetListCollection;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.model.SelectItem;

/**
 * 
 * Back bean for Power Capping page.
 * 
 */

@Copyright(
	"\n\nLicensed Materials - Property of Acme Systems\n\n" +  
	"(C) Copyright Acme Systems 2008, 2011 All Rights Reserved.\n\n" +  
	"US Government Users Restricted Rights - Use, duplication or\n" +  
	"disclosure restricted by GSA ADP Schedule Contract with\n" +  
	"Acme Systems\n\n\n"  
)
public class PowerCappingPageBean extends PowerSettingsPageBase 
{
	
	private static final String VALUE_ACTIVE_CAPPING = "active";
	private static final String VALUE_DEACTIVE_CAPPING = "deactive";
	
	private static final String VALUE_CAPPING_TYPE_ABSOLUTE = "absolute";
	private static final String VALUE_CAPPING_TYPE_PERCENTAGE = "percentage";

	
	/**
	 * logging variables
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.aem.console.config.manageEnergy");
	private static final String CLASSNAME = PowerCappingPageBean.class.getName();

	/**
	 * Fields binded to form components
	 */
	private String _cappingTypeValue;   	// absolute or percentage 
	private String _currentCapValue;       // value for the current cap (percentage or absolute)
	private String _activatedCappingValue; // active or deactive
	
	/**
	 * Fields for check box options
	 */
	private List<SelectItem> _activatedCappingItems;
	private List<String> _activatedCappingValidValues;
	
	/**
	 * Fields for radio button options
	 */
	private List<SelectItem> _cappingTypeItems;
	private List<String> _cappingTypeValidValues;

	
	/**
	 * Fields holding resources settings
	 */
	private int _pCapMax;      //max guaranteed cap
	private int _pCapMin;      //min guaranteed cap - if soft caping is support, min value that can be set
	private int _pCapSoftMin;  //must be -1 if soft capping is not supported. Otherwise represents the min value for power cap
	private int _pCap;         //current power cap
	
	/**
	 * Units used in the capping settings page
	 */
	private GlobalSettingsAccess.PowerUnitType _powerUnitType;

	/**
	 * Fields holding resources settings as they are presented in the form
	 */
	private boolean _pCapActive;
	private boolean _pCapOutput;

	/**
	 * Constructor - 
	 */
	public PowerCappingPageBean ()
	{
		// The form starts invalid; readResourcesSettings sets it valid only when at least one
		// target passes its checks.
		setFormValid(false);
		// The unit type must be read before createCappingTypeItems, because the absolute radio
		// label is chosen from it.
		setPowerUnitType(getCurrentPowerUnitType());
		final String METHOD = "PowerCappingPageBean";
		logger.entering(CLASSNAME, METHOD);
		Locale locale = getLocale();
		
		// The license state is read once here and used twice: once for the polling warning and
		// once, at the end, to invalidate the form.
		boolean activeLicense = LicenseUtil.isLicenseActive();
		if (!activeLicense)
		{
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_LICENSE_EXPIRED", getLocale(), 
					AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
		}
		
		//Sets defaults
		setCappingTypeValue(VALUE_CAPPING_TYPE_ABSOLUTE);

		createActivatedCappingItems(locale);
		createCappingTypeItems(locale);
		
		List<EnergyManagedResource> emrs = getEMRObjects();
		
		if (activeLicense)
		{
			// A null result means no warning is shown. A non-null list names every resource whose
			// polling is not active.
			List<String> nameOfEMRsWithPollingNotActive = ConsoleUtils.checkPollingNotActive(emrs);
			if (null != nameOfEMRsWithPollingNotActive)
			{	
				// When the list's text is longer than 100 characters, a shortened list goes into
				// the visible message and the full list goes into the second argument.
				if (nameOfEMRsWithPollingNotActive.toString().length() > 100)
				{
					List<String> truncatedEMRList = ConsoleUtils.truncateList(nameOfEMRsWithPollingNotActive, 100);
		            ConsoleUtils.displayMessage(AemStringFetcher.getString("ID_MANAGE_WARNING_RESOURCES_NOT_METERING_ACTIVE", locale, new Object[]{truncatedEMRList}), 
		            		                    AemStringFetcher.getString("ID_MANAGE_WARNING_RESOURCES_NOT_METERING_ACTIVE", locale, new Object[]{nameOfEMRsWithPollingNotActive}));
				}
				else
				{
					ConsoleUtils.displayMessage("ID_MANAGE_WARNING_RESOURCES_NOT_METERING_ACTIVE", locale, nameOfEMRsWithPollingNotActive);
				}
			}
		}
		
		// Resources that do not support capping are left out here. Any warning about them is
		// raised later, in readResourcesSettings.
		List<CappingSavingsCapableI> resources = getCapableObjects(emrs);
		readResourcesSettings(resources, locale);

		// The session key built from the activation context is later used by updateNavigator to
		// find the resource navigator.
		IUserInterfaceActivationContext context = (IUserInterfaceActivationContext) UIFacesUtils.getSessionAttribute("ACTIVATION_CONTEXT_KEY");
		String navigatorSessionKey = CappingTargetListCollection.generateSessionKey(context);
		setNavigatorSessionKey(navigatorSessionKey);
		if (logger.isLoggable(Level.FINEST))
		{
			logger.finest("Power capping settings resource navigator will be looked up with key: " + navigatorSessionKey);
		}
		
		// This runs after readResourcesSettings because that method can set the form valid again
		// when it finds a valid target. Without this step, an expired license could still leave
		// the form submittable.
		if (!activeLicense)
		{
			setFormValid(false);
		}
		
		logger.exiting(CLASSNAME, METHOD);
	}
	
	
	/*
	 * Creates the items used to create the activated capping radio buttons
	 */
	private void createActivatedCappingItems (Locale locale)
	{
		List<SelectItem> activatedCappingItems = new ArrayList<SelectItem>();
		List<String> activatedCappingValidValues = new ArrayList<String>();
		SelectItem selectItem;
		String label;
		
		//Active
		selectItem = new SelectItem();
		label = AemStringFetcher.getString("ACTIVATE_POWER_CAPPING_LABEL", locale, new Object[0]);
		selectItem.setLabel(label);
		selectItem.setValue(VALUE_ACTIVE_CAPPING);
		activatedCappingItems.add(selectItem);
		activatedCappingValidValues.add(VALUE_ACTIVE_CAPPING);
		
		// Deactive
		selectItem = new SelectItem();
		label = AemStringFetcher.getString("DEACTIVATE_POWER_CAPPING_LABEL", locale, new Object[0]);
		selectItem.setLabel(label);
		selectItem.setValue(VALUE_DEACTIVE_CAPPING);
		activatedCappingItems.add(selectItem);
		activatedCappingValidValues.add(VALUE_DEACTIVE_CAPPING);

		setActivatedCappingItems(activatedCappingItems);
		setActivatedCappingValidValues(activatedCappingValidValues);
		
		if (logger.isLoggable(Level.FINEST))
		{
			logger.finest("Created activated capping items");
		}
	}
	
	
	/*
	 * Creates the items used to create the capping type radio buttons
	 */
	private void createCappingTypeItems (Locale locale)
	{
		List<SelectItem> cappingTypeItems = new ArrayList<SelectItem>();
		List<String> cappingTypeValidValues = new ArrayList<String>();
		SelectItem selectItem;
		String label;
		
		//Watts																	
		selectItem = new SelectItem();
		if (getPowerUnitType() == GlobalSettingsAccess.PowerUnitType.WATTS) 
		{
			label = AemStringFetcher.getString("POWER_CAP_TYPE_WATTS_DC", locale, new Object[0]);
		} 
		else 
		{
			label = AemStringFetcher.getString("POWER_CAP_TYPE_BTU_PER_HOUR", locale, new Object[0]);
		}	
		selectItem.setLabel(label);
		selectItem.setValue(VALUE_CAPPING_TYPE_ABSOLUTE);
		cappingTypeItems.add(selectItem);
		cappingTypeValidValues.add(VALUE_CAPPING_TYPE_ABSOLUTE);
		
		//Percentage
		selectItem = new SelectItem();
		label = AemStringFetcher.getString("POWER_CAP_TYPE_PERCENTAGE", locale, new Object[0]);
		selectItem.setLabel(label);
		selectItem.setValue(VALUE_CAPPING_TYPE_PERCENTAGE);
		cappingTypeItems.add(selectItem);
		cappingTypeValidValues.add(VALUE_CAPPING_TYPE_PERCENTAGE);

		setCappingTypeItems(cappingTypeItems);
		setCappingTypeValidValues(cappingTypeValidValues);
		
		if (logger.isLoggable(Level.FINEST))
		{
			logger.finest("Created capping type items");
		}

	}
	
	
	/*
	 * Reads the capping settings for the selected targets. The form could have been populated before.
	 */
	private void readResourcesSettings(List<CappingSavingsCapableI> resources, Locale locale)
	{
		// With an empty list the method stops early. The form stays invalid and every cap field is
		// set to -1 by invalidateForm.
		if (resources.size() <= 0)
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("Power capping form is invalid since no valid capable targets were found");
			}
	    	invalidateForm("ID_MANAGE_ERROR_CAPPING_TARGET_NOT_SUPORTED", locale);
	    	return;
	    }
		
		//Values needed from resources capping settings
		//All values should have the same unit of measurement: Watts or BTU/hr
		int pCapMax = -1;
		int pCapMin = -1;
		
		//Used to generate warnings
		int validTargets = 0;
		int inputTargets = 0;
		int outputTargets = 0;
		
		//Used to store information about each resource
		for (int resourceIndex = 0; resourceIndex < resources.size(); resourceIndex++)
		{
			CappingSavingsCapableI resource = resources.get(resourceIndex);
			EnergyManagedResource.ResourceType resourceType = ((EnergyManagedResource)resource).getType();		
			
			//Ignore resources that do not have a power cap set
			PowerCapSettings powerCapSettings = resource.getPowerCapSettings();
			if (powerCapSettings != null)
			{
				// DC power caps count as output caps, except on blade servers and blade center
				// slots, which are counted as input. Mixing input and output targets invalidates
				// the form further down.
				if (powerCapSettings.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA
						&& resourceType != EnergyManagedResource.ResourceType.BLADE_SERVER && resourceType != EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)
				{
					outputTargets++;
				}
				else
				{
					inputTargets++;
				}
				
				//Add resource measure unit
				resource.setPowerMeasurementUnit(getPowerUnitType());
				
				ServerCapabilities capabilities = resource.getServerCapabilities();
				
				logTargetData(resource);
			
				//Check the following conditions: 
				boolean validTarget = true;
				validTarget &= capabilities.canUserSetPowerCap();                                 //that we can set the power cap
				// Max and min must both be positive. A resource reporting 0 or -1 for either one
				// is counted as present but invalid.
				validTarget &= (powerCapSettings.getPCapMax() > 0 && powerCapSettings.getPCapMin() > 0);  //that max and min are set to valid values.
				
				if (validTarget)
				{
					// Any single valid target makes the form valid, even if an earlier target in
					// the list invalidated it.
					setFormValid(true); //form could have been invalidated before by an invalid target
					
					//Warn if the target is under policy capping control
					IPowerPolicyService policyService = AemConsoleActivator.getServices().getPowerPolicyService(false);
					List<String> groupPolicies = policyService.getGroupCappingPoliciesForSystem(resource.getMoid());
					String systemPolicy = policyService.getSystemCappingPolicyForSystem(resource.getMoid());
					// The warning is shown once for every valid target that is under a system or
					// group capping policy, so several targets can produce repeated messages.
					boolean isUnderPolicy = ((systemPolicy != null) || !groupPolicies.isEmpty());
					if (isUnderPolicy)
					{
						ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_HAVE_POLICY_CAPPING", locale);
					}
					
					validTargets++;
					if (logger.isLoggable(Level.FINEST))
					{
						logger.finest("Power capping form is valid with target: " + resource.getName());
					}
					
					/* Values needed to verify settings for each resource */
					
					//pCapMax - Max supported power cap
					pCapMax = Math.max(pCapMax, powerCapSettings.getPCapMax());

					//pCapMin - If the selected resources support power capping and have valid min values, form that values 
					//must be in range [pCapMax, pCapMin]
					//If soft capping is supported by the resource, pCapSoftMin is the allowed minimum. Otherwise pCapMin.
					//It is important that min, max and soft min are valid values to process them.
					//For soft capping, capableResource.getPowerCapSettings().getPCapSoftMin() == -1 means soft capping not supported.
					//We also need resource capabilities in case neither min nor soft min available
					int pCapMinPossible = powerCapSettings.getPCapMin();	
					// Soft min replaces min only when the resource can soft-cap and reports a
					// positive soft min. -1 means soft capping is not supported.
					if (capabilities.isSoftPowerCappingCapable() && powerCapSettings.getPCapSoftMin() > 0)
					{
						pCapMinPossible = powerCapSettings.getPCapSoftMin();
					}
					
					// Because pCapMin starts at -1, the first valid target's value is taken
					// directly. After that, the smaller value is kept.
					if (pCapMin < 0)
					{
						pCapMin = pCapMinPossible;
					}
					else
					{
						pCapMin = Math.min(pCapMin, pCapMinPossible);
					}
				}
			}
		}
		
		//Obtained maximum and minimum caps
		setPCapMax(pCapMax);
		setPCapMin(pCapMin);
		
		//Single target: populate the form with resource data
		//Let the setters decide if data returned by target s valid
		//Multiple targets: the max cap is selected as new cap
		if (resources.size() == 1)
		{
			//Set if the form will be in global settings state (yes or no)
			setServingMultipleTargets(false);
			
			PowerCapSettings powerCapSettings = resources.get(0).getPowerCapSettings();
			
			//Populate the form with the power capping settings of the resource selected
			if (powerCapSettings != null)
			{
				//Resource has already valid power capping settings.
				powerCapSettings.allowGlobalSettings(true);
			
				//PCAP minimums
				setPCapMin(powerCapSettings.getPCapMin());         //Resource min cap used to populate power caps min labels in form
				setPCapSoftMin(powerCapSettings.getPCapSoftMin()); //Resource soft min in caps. -1 when not supported
				
				//Activated capping in form
				setPcapActive(powerCapSettings.isEnabled());
				setActivatedCappingInForm(powerCapSettings.isEnabled());
				
				//Current cap in checked value, so it can be set in form, if it is less than the minimum.
				int currentResourceCap = powerCapSettings.getPCap();
				// A current cap outside [min possible, max] is replaced by the max. For example,
				// with a range of [100,300], a stored cap of 0 is shown as 300.
				if ((currentResourceCap < getPCapMinPossible()) || (currentResourceCap > getPCapMax()))
				{
					//We choose max cap as default value to show
					currentResourceCap = getPCapMax();
				}
				setPCap(currentResourceCap);
				setCurrentCapValue(String.valueOf(currentResourceCap));
			}
		}
		else
		{
			setServingMultipleTargets(true);
		
			//Safest for pCapSoftMin = -1
			setPCapSoftMin(-1);
			
			//Set the pCap and pCapValue to pCapMax with activated capping

			setPCap(pCapMax);
			setCurrentCapValue(String.valueOf(pCapMax));
			setPcapActive(true);
			setActivatedCappingInForm(true);
		}
		
		//If the target does not support power capping, this should be the only message displayed 
		if (validTargets <= 0)
		{
			// pcapMin and pCapMin is not valid for single target or inaccurate for multiple targets
	    	invalidateForm("ID_MANAGE_ERROR_CAPPING_TARGET_NOT_SUPORTED", locale);

	    	if (logger.isLoggable(Level.WARNING))
	    	{
				logger.warning("Power capping form is invalid since the target does not support power capping");    		
	    	}

		}
		
		//Sets if power capping is input or output. Warning if they do not match or only invalid targets were found
		if (outputTargets > 0)
		{
			_pCapOutput = true;
		}
		else
		{
			_pCapOutput = false;
		}
		
		// Input and output caps cannot be set from the same form. Having both kinds invalidates
		// the form even if every target is valid.
		if (inputTargets > 0 && outputTargets > 0)
		{
			invalidateForm("ID_MANAGE_ERROR_CAPPING_TARGET_MISMATCH", locale);

			if (logger.isLoggable(Level.WARNING))
	    	{
				logger.warning("Power capping form is invalid since the targets power capping types don't match");    		
	    	}
		}
		
     	//Warning about invalid resources
     	//If the targets of the current user interface activation do not support power capping, a warning already appears. Unless
		//the activation was done from navigator, the gathered resources are the same.
     	int numActualTargets = getNumActualTargets();
     	// The warning is shown when several targets were gathered and some of them are invalid, or
     	// when fewer capable resources were gathered than the activation actually targeted.
     	if ((((validTargets < resources.size()) && (resources.size() > 1)))
     			|| (numActualTargets > resources.size()))	
     	{	
     		ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_DO_NOT_SUPPORT_CAPPING", locale);
     	}
	}
	
	
	/*
	 * Displays a message. The form values and target valid values are set to invalid.
	 */
	private void invalidateForm(String userMessageKey, Locale locale)
	{
		// The form is marked invalid and every cap value is reset to -1 or empty, so the labels
		// fall back to the not-available abbreviation.
		setFormValid(false);
		
		//Set invalid values and display message. Called when form can't be populated or will be inconsistent
		setActivatedCappingInForm(false);
		setCurrentCapValue("");
		setPCapMax(-1);
		setPCapMin(-1);
		setPCapSoftMin(-1);
		setPCap(-1);
		setServingMultipleTargets(false);
		
		//Display message
		ConsoleUtils.displayMessage(userMessageKey, locale);
	}
	
	
	/*
	 * Accesses this.currentCapValue and parses the integer in it.
	 * Returns the value parsed if no errors are found
	 */
	private int parsePowerCapFieldValue()
	{
		// A null value shows the form-invalid message and returns -1. Callers treat any negative
		// result as already reported.
		if (getCurrentCapValue() == null)
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("Invalid value in capping settings page: NULL was received as the power cap value.");   		
			}
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_CAPPING_FORM_INVALID", getLocale());
			return -1;
		}
		
		/*
		 * < - Java RegExp - >
		 * ^ beginning of string
		 * \s blank character
		 * * zero or more of previous
		 * \d one digit
		 * + one or more of previous
		 * ( ) group 
		 * $ end of string
		 * <  - Java RegExp - >
		 * The COMMENTS flag makes the literal space in the pattern ignored.
		 */
		Pattern pattern = Pattern.compile("^\\s*\\d+ (\\.0+)?\\s*$", Pattern.CASE_INSENSITIVE | Pattern.COMMENTS);
		Matcher matcher = pattern.matcher(getCurrentCapValue());
		if (matcher.find())
		{
			if (logger.isLoggable(Level.FINEST))
			{
				logger.finest("Correct power cap pattern found: " + getCurrentCapValue());
			}
			// After the full match passes, only the first run of digits is parsed, so any ".00" is
			// dropped. For example, " 120.00 " gives 120. A digit run too large for an int makes
			// Integer.parseInt throw an exception.
			pattern = Pattern.compile("\\d+");
			matcher = pattern.matcher(getCurrentCapValue());
			matcher.find();
			int value = Integer.parseInt(matcher.group());
			if (logger.isLoggable(Level.FINEST))
			{
				logger.finest("Correct power cap pattern found: " + getCurrentCapValue());
				logger.finest("Power cap parsed value: " + value);
			}
			return value;
		}
		else
		{		
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("Incorrect power cap pattern found: " + getCurrentCapValue());			
			}
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_CAPPING_VALUE_NOT_PARSED", getLocale());
			return -1;
		}
	}
	
	
	/*
	 * Validates the current cap entered in the current cap values field of the form.
	 * 
	 * Returns -1 when the validation fails. Otherwise returns the value validated(converted).
	 */
	private int validateAndGetNewPowerCap()
	{
		// The capping type must be one of the two values registered in createCappingTypeItems. Any
		// other value posted with the form is rejected.
		if (!isCappingTypeValidValue(getCappingTypeValue()))
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("A invalid capping type was received: " + getCappingTypeValue());
			}
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_CAPPING_FORM_INVALID", getLocale());
			return -1;
		}
		
		int powerCapFieldValue = parsePowerCapFieldValue();
		if (logger.isLoggable(Level.FINEST))
		{
			logger.finest("Power cap value parsed: " + powerCapFieldValue);
		}
		
		if (powerCapFieldValue < 0)
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("Power cap value could not be parsed: " + getCurrentCapValue());
			}	
			//If value parsed is less than 0, message was already displayed.
			return -1;
		}
		
		if (VALUE_CAPPING_TYPE_ABSOLUTE.equals(getCappingTypeValue()))
		{
			//If soft capping is supported, we have to validate against soft min. Otherwise min
			if (isSoftCapSupported())
			{
				if (powerCapFieldValue < getPCapSoftMin())
				{
					ConsoleUtils.displayMessage("ID_MANAGE_ERROR_CAPPING_VALUE_WATTS_TOO_SMALL", getLocale());
					return -1;
				}
			}
			else if (powerCapFieldValue < getPCapMin())
			{
				ConsoleUtils.displayMessage("ID_MANAGE_ERROR_CAPPING_VALUE_WATTS_TOO_SMALL", getLocale());
				return -1;
			}
			if (powerCapFieldValue > getPCapMax())
			{
				ConsoleUtils.displayMessage("ID_MANAGE_ERROR_CAPPING_VALUE_WATTS_TOO_BIG", getLocale());
				return -1;
			}
			
			//Return the absolute cap value
			return powerCapFieldValue;
		}
		
		if (VALUE_CAPPING_TYPE_PERCENTAGE.equals(getCappingTypeValue()))
		{
			// A percentage is mapped linearly onto [min possible, max] and rounded. For example,
			// with soft min 100 and max 300, 50% gives round(0.5 × 200) + 100 = 200. 0% maps to
			// the min possible and 100% maps to max.
			if (powerCapFieldValue >= 0 && powerCapFieldValue <= 100)
			{
				int percentageCap;
				if (isSoftCapSupported())
				{
					//Range of possible values	
					int powerCapRange = (getPCapMax() - getPCapSoftMin());
					percentageCap = (Math.round(((float)powerCapFieldValue) / 100.0f * powerCapRange) + getPCapSoftMin());
				}
				else
				{
					int powerCapRange = (getPCapMax() - getPCapMin());
					percentageCap = (Math.round(((float)powerCapFieldValue) / 100.0f * powerCapRange) + getPCapMin());
				}
				
				return percentageCap;
			}
			else
			{
				ConsoleUtils.displayMessage("ID_MANAGE_ERROR_CAPPING_VALUE_NOT_PERCENT", getLocale());
				return -1;
			}
		}
		
		//If we reach here, there is something wrong with the parsed value
		return -1;
	}
	
	
	/**
	 * Call made when the apply button is pressed
	 * 
	 * @return -
	 */
	public String onApplySettings ()
	{
		// Messages from earlier requests are cleared first, so only the messages from this submit
		// are shown.
		ConsoleUtils.removeAllMessages();
		Locale locale = getLocale();
		
		// The license is checked again at submit time, because it may have expired since the page
		// was built.
		if (!LicenseUtil.isLicenseActiveNow())
		{
			setFormValid(false);		
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_LICENSE_EXPIRED", locale, 
					AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
			return "fail";			
		}
		
		if (!isFormValid())
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("Power capping form is invalid, it cannot be submited");   
			}
			//Middle-tier should not allow this when the grid is invalid. Do nothing.
			return "fail";
		}
		
		if (!isActivatedCappingValidValue(getActivatedCappingValue()))
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("A invalid activated capping value was received: " + getActivatedCappingValue());
			}
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_CAPPING_FORM_INVALID", locale);
			return "fail";
		}

		// The capable resources are fetched again instead of reusing the list read in the
		// constructor.
		List<CappingSavingsCapableI> resources = getCapableObjects(null);
		if (resources.size() <= 0)
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("A valid capable resource could not be retrieved");  
			}
			//If the middle-tier is working fine, this should never happen - hence simply don't do anything
			return "fail";
		}
		
		//Validate the current cap if the activated value is set active in the form
		int newPowerCap = -1;

		// When capping is being deactivated, no cap value is validated and newPowerCap stays -1.
		// Only the enabled flag is sent.
		if (isActivatedCappingInForm())
		{
			newPowerCap = validateAndGetNewPowerCap();
			if (newPowerCap < 0)
			{
				//if newPowerCap < 0, the value could not be validated. Message should have been displayed by validateAndGetNewPowerCap().
				return "fail";
			}
		} 
		
		AEMServerServiceI serverService = AemConsoleActivator.getServices().getAemServerService();
		if (serverService == null)
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("AEM Server Service could not be retrieved");  
			}
			
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_SERVER_SERVICE_NOT_FOUND", locale, 
					AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
			return "fail";
		}

		
		/*
		 * Finally set the power capping settings for each resource
		 */
		int adjustedSettings = 0;
		List<Long> appliedMoids = new ArrayList<Long>();  //Used to know which nodes were set
		List<Integer> appliedCaps = new ArrayList<Integer>();
		for (int resourceIndex = 0; resourceIndex < resources.size(); resourceIndex++)
		{
			CappingSavingsCapableI resource = resources.get(resourceIndex);
			
			resource.setPowerMeasurementUnit(_powerUnitType);
			
			PowerCapSettings newPCapSettings = new PowerCapSettings(resource.getMoid());
			
			// Resources that cannot have their cap set by the user are skipped without a message.
			// They are not added to appliedMoids, so the partial-apply warning below is triggered.
			if (resource.getServerCapabilities().canUserSetPowerCap())
			{
				//Add values for capping status and activation
				newPCapSettings.setPCapState(isActivatedCappingInForm() ? PowerCapSettings.PowerCapState.ENABLED : PowerCapSettings.PowerCapState.DISABLED);

				//Regardless of if there are others resources being set in this form, setting Global Policy false is correct, since the setting is always on one resource only in the server
				newPCapSettings.allowGlobalSettings(false); 
				
				/*
				 * When capping is active, the new cap is clamped to the range of the resource.
				 * A warning message appears later if the value gets adjusted.
				 */	
				
				//Add values for power cap value
				int clappedNewPowerCap = -1;
				if (isActivatedCappingInForm())
				{
					// The form value is clamped to this resource's own range, which can be
					// narrower than the combined form range. Each resource whose value changed is
					// counted for the adjusted warning.
					clappedNewPowerCap = clapPowerCapForResource(resource, newPowerCap);
					
					//The settings to save should NOT be global settings
					newPCapSettings.setPCapAsGlobal(clappedNewPowerCap);
					
					if (clappedNewPowerCap != newPowerCap)
					{
						adjustedSettings++;
					}
				}
				
				logSettingsToApply(resource, newPCapSettings);

				//Set the new power capping settings in persisted config and apply if needed
				try
				{
					// A failure on one resource shows its messages and moves on to the next.
					// Resources that were already applied stay applied.
					serverService.setPowerCap(newPCapSettings, true);
					// A moid and its cap are added at the same index in the two lists, and
					// updateNavigator pairs them by index. The cap is -1 when capping was
					// deactivated.
					appliedMoids.add(resource.getMoid());
					appliedCaps.add(clappedNewPowerCap);
				}
				catch (AEMServerServiceException aemsse)
				{
					if (logger.isLoggable(Level.WARNING))
					{
						logger.warning(aemsse.getSize() + " error messages were returned when trying to set the new power capping settings: " + aemsse.getMessage());  
					}
					ConsoleUtils.concatenateAndDisplayMessages(aemsse, locale);
				    //If the operation succeeded on this resource, we accept that applied on the other(s).
				  	//Therefore, we DO NOT return when a call fails. Otherwise we should skip successes if error messages exists
					continue;   
				}
				
				//Update fields after set changes. This code assumes all results from the grid are from the same power type.
				if (isActivatedCappingInForm())
				{
					// The form is updated with the unclamped value entered by the user.
					setCurrentCapValue(Integer.toString(newPowerCap));
			
					//Only update the power cap if we actually set it.
					setPCap(newPowerCap);
				}
				
				setPcapActive(isActivatedCappingInForm());
				
				if (logger.isLoggable(Level.FINE))
				{
					logger.fine("Power capping settings were saved for resource with moid: " + resource.getMoid());
				}
			}
		}
		
		//Update node data in resource navigator
		//If this tree-table page was activated from a resource navigator leaf, update the tree-table nodes with the new power caps.
		updateNavigator(appliedMoids, appliedCaps, locale);

		if (adjustedSettings > 0)
		{
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Power capping settings for " + adjustedSettings + " resources were adjusted.");
			}
			
			//Power capping settings for one resource where adjusted. Displays warning and continue
			ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_WHERE_NOT_SET_CAPPING", locale);
		}	
		
		if (appliedMoids.isEmpty())
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("Power capping settings could not be applied to any resources.");
			}
			
			//Power capping settings could not be applied to any resource. Display warning and return 'fail' to keep on page.
			ConsoleUtils.displayMessage("ID_MANAGE_WARNING_NO_RESOURCES_WHERE_NOT_SET_CAPPING", locale);
    		return "fail";
		}
		
		// Any resource that was skipped or failed keeps the page open with "fail", even though the
		// other resources were saved.
		if (appliedMoids.size() < resources.size())
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("Power capping settings where applied on " + appliedMoids.size() + " resources, from a total of " + resources.size() + ".");
			}
			//Power capping settings could not be applied to some resources. Display warning message and return 'fail' to keep on page. 
			ConsoleUtils.displayMessage("ID_MANAGE_WARNING_SOME_RESOURCES_WHERE_NOT_SET_CAPPING", locale);
			return "fail";
		}
		
		if (logger.isLoggable(Level.FINER))
		{
			logger.finer("Power capping settings where applied on all " + appliedMoids.size() + " resources.");
		}
		// The portlet is closed only when every resource was applied.
		closePortlet();
		return "success";
	}
	
	
	/*
	 * Displays the target data that is received for debugging purposes
	 */
	private void logTargetData(CappingSavingsCapableI resource)
	{
		if (logger.isLoggable(Level.FINEST))
		{
			PowerCapSettings settings = resource.getPowerCapSettings();
			ServerCapabilities capabilities = resource.getServerCapabilities();
			
			logger.finest("The following capping settings where found for the target:" +
					"\n\tResource name:        " + resource.getName() +
					"\n\tResource moid:        " + resource.getMoid() +
					"\n\tPCapMax:              " + settings.getPCapMax() +
					"\n\tPCapMin:              " + settings.getPCapMin() +
					"\n\tPCapSoftMin:          " + settings.getPCapSoftMin() +
					"\n\tPCap:                 " + settings.getPCap() +
					"\n\tPCapEnabled:          " + settings.isEnabled() +
					"\n\tCapping Set Capable:  " + capabilities.isPowerCappingSetCapable() +
					"\n\tSoft Capping Capable: " + capabilities.isSoftPowerCappingCapable() + 
					"\n\tUser capping read-only:  " + capabilities.isUserPowerCappingReadOnly());
		}
	}
	
	
	/*
	 * Displays the power capping settings that are being set for debugging purposes
	 */
	private void logSettingsToApply(CappingSavingsCapableI resource, PowerCapSettings settings)
	{
		if (logger.isLoggable(Level.FINEST))
		{
			logger.finest("The following capping settings will be applied to the target:" +
					"\n\tResource name: " + resource.getName() +
					"\n\tResource moid: " + resource.getMoid() +
					"\n\tPCap:          " + settings.getPCap() +
					"\n\tPCapEnabled:   " + settings.isEnabled());
		}
	}
	
	
	/*
	 * Returns the closest adjusted value for pCap so that it falls within minimum and maximum for the given resource.
	 * Returns value pCap if it was already valid.
	 */
	private int clapPowerCapForResource(CappingSavingsCapableI resource, int powerCap)
	{
		//For the new power cap to be valid, the value has to be within soft min/min and max
		PowerCapSettings currentSettings = resource.getPowerCapSettings();
		int resourcePCapMax = currentSettings.getPCapMax();
		int resourcePCapMinPossible = currentSettings.getPCapMin();
		
		// Like the form range, the soft min takes the place of min only when the resource can
		// soft-cap and reports a positive soft min.
		if ((resource.getServerCapabilities().isSoftPowerCappingCapable()) && (currentSettings.getPCapSoftMin() > 0))
		{
			resourcePCapMinPossible = currentSettings.getPCapSoftMin();
		}

		int clappedPowerCap = powerCap;
		// For example, with a resource range of [120,250], 300 becomes 250, 100 becomes 120, and
		// 200 is unchanged.
		if (powerCap > resourcePCapMax)
		{
			clappedPowerCap = resourcePCapMax;
		}
		else if (powerCap < resourcePCapMinPossible)
		{
			clappedPowerCap = resourcePCapMinPossible;
		}

		return clappedPowerCap;
	}
	
	
	/*
	 * Update the data in corresponding leafs in the opened resource navigator. It can do nothing.
	 */
	private void updateNavigator(List<Long> moids, List<Integer> powerCaps, Locale locale)
	{
		if (moids.size() <= 0)
		{
			return; //nothing to update
		}
		
		Object navigatorTemp;
		
		ISession session = ThreadContextService.getCurrent().getSession();
		// The navigator is updated only if the session attribute under the key from the
		// constructor is a CappingTargetListCollection. Anything else just logs a warning.
		navigatorTemp = session.getAttribute(getNavigatorSessionKey());
		CappingTargetListCollection navigator = null; 

		if ( (navigatorTemp != null) && (navigatorTemp instanceof CappingTargetListCollection) )
		{
			navigator = (CappingTargetListCollection) navigatorTemp;
			if (logger.isLoggable(Level.FINEST))
			{
				logger.finest("Power capping settings resources navigator was retrieved");
			}
			navigator.updateNodesPowerCap(moids, powerCaps, locale);
		}
		else
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.warning("Power capping settings resource navigator could not be retrieved"); 
			}
		}
	}
	
	
	/*
	 * Sets the activated capping value of the form according to the flag received.
	 */
	private void setActivatedCappingInForm(boolean activatedCapping)
	{
		if (activatedCapping)
		{
			setActivatedCappingValue(VALUE_ACTIVE_CAPPING);
		}
		else
		{
			setActivatedCappingValue(VALUE_DEACTIVE_CAPPING);
		}
	}
	
	
	/**
	 * Gets the power units from the system global settings
	 * 
	 * @return PowerUnitType - the power units from the system global settings
	 */
	public static GlobalSettingsAccess.PowerUnitType getCurrentPowerUnitType() 
	{
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		return aemDB.getGlobalSettings().getPowerUnits();
	}
	
	
	/**
	 * Formats a number as its digits, followed by a dot and no more than one or two digits in the decimal component.
	 * 
	 * @param number - A double to be formatted
	 * @return String - A String representing the formatted number.
	 */
	public static String formatDoubleString(double number)
	{
		Pattern pattern = Pattern.compile("\\d+(\\.\\d{1,2})");
		// For example, 33.333333333333336 gives "33.33" and 25.0 gives "25.0". Only the first
		// match is returned, with at most two decimal digits.
		Matcher matcher = pattern.matcher(String.valueOf(number));
		matcher.find();
		return matcher.group();
	}
	
	
	//Setters and getters using form field
	private void setPowerUnitType (GlobalSettingsAccess.PowerUnitType powerUnitType)
	{
		_powerUnitType = powerUnitType;
	}
	
	private GlobalSettingsAccess.PowerUnitType getPowerUnitType ()
	{
		return _powerUnitType;
	}
	
	/**
	 * returns true if activated capping in form is active
	 * 
	 * @return boolean if activated capping in form is active or not
	 */
	private boolean isActivatedCappingInForm ()
	{
		return VALUE_ACTIVE_CAPPING.equals(getActivatedCappingValue());
	}
	
	
	public String getActivatedCappingValue()
	{
		return _activatedCappingValue;
	}
	
	
	public void setActivatedCappingValue(String activatedCappingValue)
	{
		this._activatedCappingValue = activatedCappingValue;
	}
	
	public void setCappingTypeValue(String cappingTypeValue)
	{
		this._cappingTypeValue = cappingTypeValue;
	}
	
	public String getCappingTypeValue()
	{
		return _cappingTypeValue;
	}
	
	
	/**
	 * set current cap value
	 * 
	 * @param currentCapValue - set current cap value
	 */
	public void setCurrentCapValue(String currentCapValue)
	{
		_currentCapValue = currentCapValue;
	}

	/**
	 * get current cap value
	 * @return - current cap value
	 */
	public String getCurrentCapValue()
	{
		return _currentCapValue;
	}

	private void setPCapMin(int pCapMin) 
	{
		_pCapMin = pCapMin;
	}

	public int getPCapMin() 
	{
		return _pCapMin;
	}

	private void setPCapMax(int pCapMax) 
	{
		_pCapMax = pCapMax;
	}

	public int getPCapMax() 
	{
		return _pCapMax;
	}

	private void setPCapSoftMin(int pCapSoftMin) 
	{
		_pCapSoftMin = pCapSoftMin;
	}

	/**
	 * get PCapSoftMin
	 * 
	 * @return int - PCapSoftMin
	 */
	public int getPCapSoftMin() 
	{
		return _pCapSoftMin;
	}

	private void setPCap(int pCap) 
	{
		_pCap = pCap;
	}

	/**
	 * get PCap
	 * 
	 * @return int - PCap
	 */
	public int getPCap() 
	{
		return _pCap;
	}

	private void setPcapActive(boolean pCapActive) 
	{
		_pCapActive = pCapActive;
	}

	/**
	 * checks if PCap is active
	 * 
	 * @return boolean - if PCap is active or not
	 */
	public boolean isPCapActive() 
	{
		return _pCapActive;
	}
	
	/**
	 * get PCap Minimum possible
	 * 
	 * @return int - PCap Minimum possible
	 */
	public int getPCapMinPossible()
	{
		// The soft min is used only when isSoftCapSupported holds, so a leftover soft min of -1
		// falls back to the plain min.
		if (isSoftCapSupported())
		{
			return getPCapSoftMin();
		}
		
		return getPCapMin();
	}
	
	/**
	 * if Soft Cap is supported
	 * 
	 * @return boolean - if Soft Cap is supported
	 */
	public boolean isSoftCapSupported()
	{
		// Soft capping counts as supported only when the soft min is positive and lies below the
		// guaranteed min. For example, min 150 with soft min 100 qualifies, but soft min 150 does
		// not.
		return ((getPCapSoftMin() > 0) && (getPCapMin() > getPCapSoftMin()));
	}
	
	/**
	 * get PowerCapMinLabel
	 * 
	 * @return String - PowerCapMinLabel
	 */
	public String getPowerCapMinLabel()
	{
		if (isFormValid())
		{
			int min = getPCapMinPossible();

			// A min of -1 or 0, as left by invalidateForm or by several targets with no valid min,
			// is shown as not available.
			if (min > 0)
			{
				return generateUnitsInAbsoluteAbbreviation(min);
			}

		}
		
		return getNoAvailableAbbreviation();
	}
	
	/**
	 * get PowerCapMin Guaranteed Label
	 * 
	 * @return String - PowerCapMin Guaranteed Label
	 */
	public String getPowerCapMinGuaranteedLabel()
	{
		if (isFormValid() && isSoftCapSupported())
		{
			return generateUnitsInAbsoluteAbbreviation(getPCapMin());
		}		
		
		return getNoAvailableAbbreviation();
	}

	/**
	 * get PowerCapMax Label
	 * 
	 * @return String - PowerCapMax Label
	 */
	public String getPowerCapMaxLabel()
	{
		if (isFormValid() && getPCapMax() > 0)
		{
			return generateUnitsInAbsoluteAbbreviation(getPCapMax());
		}
		
		return getNoAvailableAbbreviation();
	}
	
	/**
	 * get PowerCapMin Percent Label
	 * 
	 * @return String - PowerCapMin Percent Label
	 */
	public String getPowerCapMinPercentLabel()
	{
		if (isFormValid())
		{
			if (isSoftCapSupported() || (getPCapMin() > 0)) 
			{
				Locale locale = getLocale();
				String percentLabel = AemStringFetcher.getString("POWER_CAPPING_PERCENTAGE_UNITS", locale, new Object[]{"0"});
				String absoluteLabel = AemStringFetcher.getString("IN_PARENTESIS", locale, new Object[]{getPowerCapMinLabel()});
				return (percentLabel + " " + absoluteLabel);
			}
		}
		
		return getNoAvailableAbbreviation();
	}
	
	/**
	 * get PowerCapMin Guaranteed Percent Label
	 * 
	 * @return String - PowerCapMin Guaranteed Percent Label
	 */
	public String getPowerCapMinGuaranteedPercentLabel()
	{
		if (isFormValid() && isSoftCapSupported()) 
		{
			//Calculate percentage value
			double range = (getPCapMax() - getPCapSoftMin());
			double minValue = (getPCapMin() - getPCapSoftMin());
			double minPercent = ((minValue / range) * 100);
			
			Locale locale = getLocale();
			String percentLabel = AemStringFetcher.getString("POWER_CAPPING_PERCENTAGE_UNITS", locale, new Object[]{formatDoubleString(minPercent)});
			String absoluteLabel = AemStringFetcher.getString("IN_PARENTESIS", locale, new Object[]{getPowerCapMinGuaranteedLabel()});
			return (percentLabel + " " + absoluteLabel);
		}


		return getNoAvailableAbbreviation();
	}
	
	/**
	 * get PowerCapMax Percent Label
	 * 
	 * @return String - PowerCapMax Percent Label
	 */
	public String getPowerCapMaxPercentLabel()
	{
		if (isFormValid() && getPCapMax() > 0) 
		{
			Locale locale = getLocale();
			String percentLabel = AemStringFetcher.getString("POWER_CAPPING_PERCENTAGE_UNITS", locale, new Object[]{"100"});
			String absoluteLabel = AemStringFetcher.getString("IN_PARENTESIS", locale, new Object[]{getPowerCapMaxLabel()});
			return (percentLabel + " " + absoluteLabel);
		}

		return getNoAvailableAbbreviation();
	}

	
	/**
	 * Returns the label used for the entire radio buttons group in the form.
	 */ 
	public String getCappingTypeLabel ()
	{
		if (_pCapOutput)
		{
			return AemStringFetcher.getString("POWER_CAPPING_CAP_TYPE_OUTPUT_LABEL", getLocale(), new Object[0]);
		}
		else
		{
			return AemStringFetcher.getString("POWER_CAPPING_CAP_TYPE_INPUT_LABEL", getLocale(), new Object[0]);
		}
	}

	
	/**
	 * get CappingValueLabel
	 * 
	 * @return String - CappingValueLabel
	 */
	public String getCappingValueLabel ()
	{
		if (_pCapOutput)
		{
			return AemStringFetcher.getString("POWER_CAPPING_CAP_VALUE_OUTPUT_LABEL", getLocale(), new Object[0]);
		}
		else
		{
			return AemStringFetcher.getString("POWER_CAPPING_CAP_VALUE_INPUT_LABEL", getLocale(), new Object[0]);
		}
	}

	
	/**
	 * get allowed values no guarantee label
	 * 
	 * @return String  - allowed values no guarantee label
	 */
	public String getAllowedValuesNoGuaranteeLabel()
	{
		return AemStringFetcher.getString("POWER_CAPPING_ALLOWED_CAP_VALUES_NO_GUARANTEE", getLocale(),
				new Object[]{getPowerCapMinLabel(), getPowerCapMinGuaranteedLabel()});
	}
	
	
	/**
	 * get allowed values no guarantee percent label
	 * 
	 * @return String - allowed values no guarantee percent label
	 */
	public String getAllowedValuesNoGuaranteePercentLabel()
	{
		return AemStringFetcher.getString("POWER_CAPPING_ALLOWED_CAP_VALUES_NO_GUARANTEE", getLocale(),
				new Object[]{getPowerCapMinPercentLabel(), getPowerCapMinGuaranteedPercentLabel()});
	}
	
	
	/**
	 * get absolute abbreviation
	 * 
	 * @return String - absolution abbreviation 
	 */
	public String getAbsoluteAbbreviation()
	{
		if (getPowerUnitType() == GlobalSettingsAccess.PowerUnitType.WATTS)
		{
			return AemStringFetcher.getString("POWER_CAPPING_WATTS_ABBREVIATION", getLocale(), new Object[0]);
		}
		else
		{
			return AemStringFetcher.getString("POWER_CAPPING_BTU_ABBREVIATION", getLocale(), new Object[0]);
		}
	}
	
	
	/**
	 * get percent abbreviation
	 * 
	 * @return String - percent abbreviation 
	 */
	public String getPercentAbbreviation()
	{
		return AemStringFetcher.getString("POWER_CAPPING_PERCENTAGE_ABBREVIATION", getLocale(), new Object[0]);
	}
	
	
	/**
	 * get No Available abbreviation
	 * 
	 * @return String - No Available abbreviation 
	 */
	public String getNoAvailableAbbreviation()
	{
		return AemStringFetcher.getString("NO_AVAILABLE_ABBREVIATION", getLocale(), new Object[0]);
	}
	
	/**
	 * Generate a string representing the absolute amount of units indicated, with the corresponding absolute abbreviation. For example:
	 * "234W" or "4523BTU/hr".
	 * 
	 * @param units How many units in absolute value to use in the string
	 * @return A string containing how many units with corresponding abbreviation and measurement
	 */
	public String generateUnitsInAbsoluteAbbreviation(int units)
	{
		
		// This reads the unit from the global settings on every call rather than using the unit
		// stored on the page. BTU values are shown as the number followed by the abbreviation,
		// with no localized pattern.
		if (getCurrentPowerUnitType() == GlobalSettingsAccess.PowerUnitType.WATTS)
		{
			return AemStringFetcher.getString("POWER_CAPPING_WATTS_UNITS", getLocale(), new Object[]{units});
		} 
		else
		{
			String btuAbbreviation = AemStringFetcher.getString("POWER_CAPPING_BTU_ABBREVIATION", getLocale(), new Object[0]);
			return (units + btuAbbreviation);
		}							
		
	}
	
	public String getAbsoluteCappingTypeValue()
	{
		return VALUE_CAPPING_TYPE_ABSOLUTE;
	}
	
	public String getCurrentCapAbbreviationLabel() 
	{
		if (VALUE_CAPPING_TYPE_ABSOLUTE.equals(getCappingTypeValue()))
		{
			return getAbsoluteAbbreviation();
		}
		else if (VALUE_CAPPING_TYPE_PERCENTAGE.equals(getCappingTypeValue()))
		{
			return getPercentAbbreviation();
		}
		else if (logger.isLoggable(Level.WARNING))
		{
			logger.warning("A invalid power capping type value was received: " + getCappingTypeValue()); 
		}
		
		// An unknown capping type gives an empty abbreviation and a logged warning.
		return "";
	}
	
	
	public boolean isFormEnabled() 
	{
		// Cap entry fields are enabled only while the activated radio button is set to active.
		return isActivatedCappingInForm();
	}
	
	
	public List<SelectItem> getActivatedCappingItems()
	{
		return _activatedCappingItems;
	}


	private void setActivatedCappingItems(List<SelectItem> activatedCappingItems)
	{
		this._activatedCappingItems = activatedCappingItems;
	}


	/**
	 * get Capping Type Items
	 * 
	 * @return List of SelectItem - Capping Type Items
	 */
	public List<SelectItem> getCappingTypeItems()
	{
		return _cappingTypeItems;
	}


	private void setCappingTypeItems(List<SelectItem> cappingTypeItems)
	{
		this._cappingTypeItems = cappingTypeItems;
	}
	
	
	private void setActivatedCappingValidValues(List<String> activatedCappingValidValues)
	{
		this._activatedCappingValidValues = activatedCappingValidValues;
	}
	
	
	private boolean isActivatedCappingValidValue(String value)
	{
		// This works only after createActivatedCappingItems has run in the constructor. Before
		// that, the list is null.
		return _activatedCappingValidValues.contains(value);
	}

	
	private void setCappingTypeValidValues(List<String> cappingTypeValidValues)
	{
		this._cappingTypeValidValues = cappingTypeValidValues;
	}
	
	
	private boolean isCappingTypeValidValue(String value)
	{
		return _cappingTypeValidValues.contains(value);
	}
	
	
	/**
	 * get Active Capping Value
	 * 
	 * @return String - Active Capping Value
	 */
	public String getActiveCappingValue()
	{
		return VALUE_ACTIVE_CAPPING;
	}
	
	
	public String getCollectionId()
	{
		return "CAPPING_TARGET_LIST_COLLECTION";
	}
	

}
