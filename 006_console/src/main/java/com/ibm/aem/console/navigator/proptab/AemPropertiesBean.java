/*
 * Holds the values edited on a resource's or group's AEM properties tab and writes them back on
 * commit. Each field stays null until its setter is called, so commit only touches properties the
 * user actually set. A setter given null stores -1 (or "" for currency), and the getters turn -1
 * back into null. On commit, a managed resource is updated through its record and the polling
 * server service. Otherwise the moid is loaded as a group, and -1 or NO_VALUE means "leave members
 * unchanged". After saving, the stored values are read back and passed to the handler registered
 * with setPropertyChangeHandler, which must be set before commit.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n"
		+ "\n"
		+ "Licensed Materials - Property of IBM\n"
		+ "\n"
		+ "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n"
		+ "\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "IBM Corp.\n"
		+ "\n"
		+ "\n")
public class AemPropertiesBean {

	private static final Logger logger = Logger.getLogger(AemPropertiesBean.class.getPackage().getName());
	/**
	 * String marker for "no change" on group edits; changePropertiesWithValidation(true) turns a
	 * metering value equal to it into null so it is skipped, and the group branch of commit skips
	 * a currency type equal to it.
	 */
	public static final String NO_VALUE = "-1";
	
	/**
	 * Fields below use null for "not edited in this dialog"; numeric ones hold -1 after their
	 * setter received null.
	 */
	protected long _moid;
	protected Locale _locale;
	protected Float _priceKWh = null;
	protected Float _coolingRateMultiplier = null;
	protected String _currencyType = null;
	protected String _meteringEnabled = null;
	protected Integer _pollingInterval = null;
	protected PropertyChangeHandlerI _updateHandler = null;
	protected Float _voltage = null;
	protected Float _powerFactor = null;
	protected GlobalSettingsAccess.UPSChangeNotify _upsChangeNotifyOption = null;

	/**
	 * Create a new instance of a Properties Bean.
	 * 
	 * @param moid	MOID of the resource for the properties extended tab page.
	 * @param locale The user locale.
	 */
	public AemPropertiesBean(long moid, Locale locale) {
		_moid = moid;
		_locale = locale;
	}

	/**
	 * Apply changes to the group members.
	 */
	 public void applyToGroupMembers() {
		 // Same save as commit(), but group edits are also pushed to every member and the
		 // metering, polling and UPS settings are sent to the server service.
		 commit(true);
	 }

	public void commit() {
		commit(false);
	}
	
	/**
	 * Saves the properties changes to AEM database and Plugin.
	 */
	protected void commit(boolean applyToGroupMembers) {
		
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		
		// Get base so we can test if it is a sensor.
		EnergyManagedResource emr = aemDB.getBaseResource(_moid, aemDB.getResourceType(_moid), true);
		PhysicalSensor sensor = null;
		PowerUnitOutletGroup outletGroup = null;
		CostCalculatorI ccResource = null;

		if (emr != null) {
			// Power factor applies to all managed resources
			if (_powerFactor != null) {
				emr.setPowerFactor(_powerFactor);
			}

			// Only sensors and iPDU outlet groups take a voltage; for any other type a set voltage
			// is silently ignored.
			if (_voltage != null) {
				EnergyManagedResource.ResourceType emrType = emr.getType();
				if (emrType == EnergyManagedResource.ResourceType.SENSOR) {
					sensor = (PhysicalSensor) emr;
					sensor.setVoltage(_voltage);
				}
				else if (emrType == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP) {
					outletGroup = (PowerUnitOutletGroup) emr;
					outletGroup.setVoltage(_voltage);
				}
			}

			// Metering enablement, polling interval and UPS notify go to the polling server
			// service, not into emr, and are sent before the record is saved.
			changePropertiesWithValidation();	

			// The cost fields are written only when the resource implements CostCalculatorI and at
			// least one of them was edited.
			if ((_priceKWh != null || _currencyType != null || _coolingRateMultiplier != null) 
					&&  emr instanceof CostCalculatorI) {

				ccResource = (CostCalculatorI) emr;

				if (_priceKWh != null) {
					ccResource.setPriceKWh(_priceKWh);
				}
				if (_currencyType != null) {
					ccResource.setPriceCurrencyType(_currencyType);
				}
				if (_coolingRateMultiplier != null) {
					ccResource.setCoolingMultiplier(_coolingRateMultiplier);
				}
			}
		
			try{
				// Save first, then refresh, so the values reported to the update handler are the
				// ones just stored.
				aemDB.setResourceData(emr);
				refreshResourceValues(aemDB);
			}catch(AEMException aeme){
				// A failed save is logged and shown to the user but not rethrown, so commit
				// returns normally.
				if (logger.isLoggable(Level.SEVERE)) {
					logger.severe("AEMException caught while trying change properties for moid: " + _moid + ": " + aeme);
				}
				ConsoleUtils.displayMessage(aeme.getLocalizedMessage());
			}

		} else {
			
			// For Groups, the input parms have to either be a valid value
			// that should be applied to all group members, or a value
			// to indicate don't update the member: -1 for numeric values,
			// NO_VALUE for String values.
			Group group = aemDB.getGroup(_moid);
			
			// If neither a resource nor a group exists for the moid, commit does nothing and the
			// handler is not called.
			if (group != null) {
				if (applyToGroupMembers) {
					// For a plain group commit the server-side metering settings are not sent at
					// all; only the cost fields are saved.
					changePropertiesWithValidation(true);
				}
				// Groups are always treated as cost calculators here; a group that did not
				// implement CostCalculatorI would throw ClassCastException.
				ccResource = (CostCalculatorI) group;

				// -1 marks "keep each member's own value"; for example, a price of -1 with a
				// currency of "USD" changes only the currency.
				if (_priceKWh != null)
					if (_priceKWh != -1)
						ccResource.setPriceKWh(_priceKWh);
				if (_currencyType != null)
					if (!_currencyType.equals(NO_VALUE))	
						ccResource.setPriceCurrencyType(_currencyType);
				if (_coolingRateMultiplier != null)
					if (_coolingRateMultiplier != -1)
						ccResource.setCoolingMultiplier(_coolingRateMultiplier);

				try{
					// The flag tells the database service whether the group's settings are also
					// applied to its members.
					aemDB.setResourceData(group, applyToGroupMembers);
					refreshGroupValues(aemDB);
				}catch(AEMException aeme){
					if (logger.isLoggable(Level.SEVERE)) {
						logger.severe("AEMException caught while trying change properties for moid: " + _moid + ": " + aeme);
					}
					ConsoleUtils.displayMessage(aeme.getLocalizedMessage());
				}

			}
		}
	}

	/**
	 * @return the priceKWh
	 */
	public Float getPriceKWh() {
		if (_priceKWh == null)
			return null;
		
		// Reverses the setter's null-to-minus-one mapping, so a cleared price shows as empty; for
		// example, setPriceKWh(null) stores -1 and this returns null.
		return (_priceKWh != -1) ? _priceKWh : null;
	}

	/**
	 * @return the coolingRateMultiplier
	 */
	public Float getCoolingRateMultiplier() {
		if (_coolingRateMultiplier == null)
			return null;
		
		return (_coolingRateMultiplier != -1) ? _coolingRateMultiplier : null;
	}

	/**
	 * @return the meteringEnabled
	 */
	public String getMeteringEnabled() {
		if (_meteringEnabled == null)
			return null;
		
		return _meteringEnabled;
	}

	/**
	 * @return the pollingInterval
	 */
	public Integer getPollingInterval() {
		if (_pollingInterval == null)
			return null;
		
		return (_pollingInterval != -1) ? _pollingInterval : null;
	}

	/**
	 * @return the powerFactor
	 */
	public Float getPowerFactor() {
		if (_powerFactor == null)
			return null;
		
		return (_powerFactor != -1) ? _powerFactor : null;
	}

	/**
	 * @return the voltage
	 */
	public Float getVoltage() {
		if (_voltage == null)
			return null;
		
		return (_voltage != -1) ? _voltage : null;
	}

	/**
	 * @return the currencyType
	 */
	public String getCurrencyType() {
		return _currencyType;
	}

	/**
	 * @return the upsChangeNotify
	 */
	public Integer getUPSChangeNotify() {
		// initialize with default change notify type if _upsChangeNotifyOption is null.
		if (_upsChangeNotifyOption == null)
			return (GlobalSettingsAccess.UPSChangeNotify.DEFAULT_CHANGE_NOTIFY.getOption());
		// A null option falls back to DEFAULT_CHANGE_NOTIFY, so the page never sees null even
		// though commit skips sending it.
		return (_upsChangeNotifyOption.getOption());
	}

	/**
	 * @param priceKWh the priceKWh to set
	 */
	public void setPriceKWh(Float priceKWh) {
		_priceKWh = (priceKWh != null) ? priceKWh : -1;
	}

	/**
	 * @param coolingRateMultiplier the coolingRateMultiplier to set
	 */
	public void setCoolingRateMultiplier(Float coolingRateMultiplier) {
		_coolingRateMultiplier = (coolingRateMultiplier != null) ? coolingRateMultiplier : -1;
	}

	/**
	 * @param currencyType the currencyType to set
	 */
	public void setCurrencyType(String currencyType) {
		// A null currency becomes "", which is non-null, so commit still writes "" to a resource
		// or group.
		_currencyType = (currencyType != null) ? currencyType : "";
	}

	/**
	 * @param meteringEnabled the meteringEnabled to set
	 */
	public void setMeteringEnabled(String meteringEnabled) {
		_meteringEnabled = meteringEnabled;
	}

	/**
	 * @param pollingInterval the pollingInterval to set
	 */
	public void setPollingInterval(Integer pollingInterval) {
		_pollingInterval = (pollingInterval != null) ? pollingInterval : -1;
	}

	/**
	 * @param powerFactor the powerFactor to set
	 */
	public void setPowerFactor(Float powerFactor) {
		_powerFactor = (powerFactor != null) ? powerFactor : -1;
	}

	/**
	 * @param voltage the voltage to set
	 */
	public void setVoltage(Float voltage) {
		_voltage = (voltage != null) ? voltage : -1;
	}

	/**
	 * @param type the UPS change notify option to set
	 */
	public void setUPSChangeNotify(Integer type) {
		// Integer codes are mapped through UPSChangeNotify.convert; null clears the option, so
		// commit will not send it.
		_upsChangeNotifyOption = (type != null) ? GlobalSettingsAccess.UPSChangeNotify.convert(type) : null;
	}

	/**
	 * @param updateHandler the updateHandler to set
	 */
	public void setPropertyChangeHandler(PropertyChangeHandlerI updateHandler) {
		_updateHandler = updateHandler;
	}

	/**
	 * @return the moid
	 */
	public long getMoid() {
		return _moid;
	}
	
	private void changePropertiesWithValidation() {
		changePropertiesWithValidation(false);
	}
	
	/**
	 * With isGroup, string NO_VALUE and numeric -1 are turned into null first so the server calls
	 * below skip them; on a single resource no such filtering happens.
	 */
	private void changePropertiesWithValidation(boolean isGroup) {
		if (isGroup){
			if (_meteringEnabled != null)
				if (_meteringEnabled.equals(NO_VALUE))
					_meteringEnabled = null;
			if (_pollingInterval != null)
				if (_pollingInterval == -1)
					_pollingInterval = null;	
		}

		AEMServerServiceI serverService = AemConsoleActivator.getServices().getAemServerService();

		// Set polling enabled.
		if (_meteringEnabled != null) {
			// Only the exact string "true" enables polling; any other non-null text, including
			// "TRUE", disables it.
			boolean meteringEnabled = _meteringEnabled.equals((Boolean.TRUE).toString());
			try {
				serverService.enablePolling(_moid, meteringEnabled);
			} catch (AEMServerServiceException aemsse) {
				logger.severe("AEMServerServiceException caught while trying to set metering active for moid: " + _moid + ": " + aemsse);
				// Each failed server call is reported separately, and the remaining calls are
				// still attempted.
				ConsoleUtils.concatenateAndDisplayMessages(aemsse, _locale);
			}
		}
		
		// Set metering interval.
		if (_pollingInterval != null) {
			try {
				serverService.setPollingInterval(_moid, _pollingInterval);
			} catch (AEMServerServiceException aemsse) {
				logger.severe("AEMServerServiceException caught while trying to set metering interval for moid: " + _moid + ": "
						+ aemsse);
				ConsoleUtils.concatenateAndDisplayMessages(aemsse, _locale);
			}
		}

		//set the change notify option
		if( _upsChangeNotifyOption != null )
		{
			try {
				serverService.setUPSChangeNotify(_moid, _upsChangeNotifyOption);
			} catch (AEMServerServiceException aemsse) {
				logger.severe("AEMServerServiceException caught while trying to set UPS change notify option for moid: " + _moid + ": "
						+ aemsse);
				ConsoleUtils.concatenateAndDisplayMessages(aemsse, _locale);
			}
		}
	}
	
	/**
	 * Refresh the cached detailed properties
	 */
	public void refreshResourceValues(AemDBServiceI aemDB) {
		// Get base so we can test if it is a sensor.
		EnergyManagedResource emr = aemDB.getBaseResource(_moid, aemDB.getResourceType(_moid), true);
		// Assumes the resource exists; commit calls this only in the branch where getBaseResource
		// returned non-null.
		EnergyManagedResource.ResourceType emrType = emr.getType();

		// Pass the changed values on to the update handler.
		Hashtable<String, Object> propData = new Hashtable<String,Object>();
	
		// Only edited properties are reported, but the value sent is the one read back from
		// storage, not the field's own value.
		if( null != _pollingInterval )
			propData.put("_aemProps_pollRate",emr.getPollingInterval());
		
		if( null != _powerFactor )
			propData.put("_aemProps_powerFactor",emr.getPowerFactor());

		if( null != _meteringEnabled )
			propData.put("_aemProps_meterEnable",emr.isPollingActive() ? 
					AemStringFetcher.getString("TRUE", _locale) : AemStringFetcher.getString("FALSE", _locale));
		
		if( null != _upsChangeNotifyOption )
			propData.put("_aemProps_upsChangeNotify",emr.getUPSChangeNotify());
		
		if (emrType == EnergyManagedResource.ResourceType.SENSOR) {
			if (_voltage != null) {
				PhysicalSensor sensor = (PhysicalSensor) emr;
				propData.put("_aemProps_voltage",sensor.getVoltage());
			}
		}
		else if (emrType == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP) {
			if (_voltage != null) {
				PowerUnitOutletGroup outletGroup = (PowerUnitOutletGroup) emr;
				propData.put("_aemProps_voltage",outletGroup.getVoltage());
			}
		}
		
		// Cost values are always reported for cost-calculating resources, whether or not they were
		// edited.
		if (emr instanceof CostCalculatorI) {

			CostCalculatorI ccResource = (CostCalculatorI) emr;
			
			float priceKWh = ccResource.getPriceKWh();
			if (ConsoleUtils.isInBTUHourMode()) {
				// In BTU-hour mode the stored per-unit price is scaled by one million for display;
				// for example, 0.0000002 becomes 0.2.
				priceKWh *= 1E06F;
			}

			// Hashtable rejects null values, so a null currency type read back here would throw
			// NullPointerException.
			propData.put("_aemProps_priceKWh",priceKWh);
			propData.put("_aemProps_currencyType",ccResource.getPriceCurrencyType());
			propData.put("_aemProps_coolRateMult",ccResource.getCoolingMultiplier());
		}
		
		this._updateHandler.propsChanged(propData);
	}

	/**
	 * Refresh the cached detailed properties
	 */
	public void refreshGroupValues(AemDBServiceI aemDB) {
		// Reports only the three cost properties, which are the only ones the group branch of
		// commit writes.
		Group group = aemDB.getGroup(_moid);

		CostCalculatorI ccResource = (CostCalculatorI) group;
		Hashtable<String, Object> propData = new Hashtable<String,Object>();
		float priceKWh = ccResource.getPriceKWh();
		if (ConsoleUtils.isInBTUHourMode()) {
			// Same one-million display scaling as for single resources in BTU-hour mode.
			priceKWh *= 1E06F;
		}
		propData.put("_aemProps_priceKWh",priceKWh);
		propData.put("_aemProps_currencyType",ccResource.getPriceCurrencyType());
		propData.put("_aemProps_coolRateMult",ccResource.getCoolingMultiplier());

		this._updateHandler.propsChanged(propData);
	}
}
