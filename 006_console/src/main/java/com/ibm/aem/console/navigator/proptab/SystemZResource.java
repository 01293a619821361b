/*
 * Builds the highlights, details and task-link panels of the property tab for a server resource
 * cast to SystemZ. It adds power, temperature and sensor entries as the storage and switch views
 * do. It also reads ServerCapabilities and the resource's power cap and power saver settings to
 * decide which capping and power-saving entries appear. Each method creates a fresh builder and
 * returns its UIComponent; they share only inherited fields such as _emr and _locale.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class SystemZResource extends AemResource
{
	/**
	 * PREFIX serves the details and task builders; HIGHLIGHT_PREFIX serves the highlights builder.
	 */
	private static final String PREFIX = "sysZ"; //$NON-NLS-1$
	private static final String HIGHLIGHT_PREFIX = "hlsysZ"; //$NON-NLS-1$

	public SystemZResource() {  }

	@Override
	public UIComponent getHighlights() {
		AemPropertyComponent highlights = new AemPropertyComponent(
                this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);
		highlights.setAddNullValues(false);
		if (isDirectPowerMetered()) {
			highlights.addAverageInputPowerProp();
		}
		if (isDirectPowerMetered()) {
			highlights.addAmbientTempProp();
		}

		// Both casts assume the capabilities object is a ServerCapabilities and _emr is a SystemZ;
		// otherwise ClassCastException is thrown before any capping entry is added.
		ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
		PowerCapSettings pCapSettings = ((SystemZ) _emr).getPowerCapSettings();
		boolean canViewCap = serverCaps.canUserViewPowerCap();
		boolean capEnabled = pCapSettings.isEnabled();
		// The two capping cases do not overlap. If the user can view the cap and capping is
		// disabled, the capping state is shown; this requires a known support level. If the user
		// can view the cap and capping is enabled, the cap value is shown. Example:
		// canViewCap=true and capEnabled=false with a known level gives only the capping entry. If
		// canViewCap is false, neither entry is added.
		if ((!isSupportLevelUnknown()) && canViewCap && (!capEnabled)) {
			highlights.addPowerCappingProp(pCapSettings, canViewCap);
		}
		if (canViewCap && capEnabled) {
			highlights.addPowerCapProp(pCapSettings);
		}

		// Power savings appear only with a known support level and static capability; the dynamic
		// and inherit flags only shape the entry.
		boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
		boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
		boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
		if ((!isSupportLevelUnknown()) && canPowerSaveStatic) {
			PowerSaverSettings pSaverSettings = ((SystemZ) _emr).getPowerSaverSettings();
			highlights.addPowerSavingsProp(pSaverSettings, canPowerSaveDynamic,
					canPowerSaveStatic, canPowerSaveInherit);
		}

		return highlights.getComponent();
	}

	@Override
	public UIComponent getDetails(AemPropertiesBean aemPropBean) {
		AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter,
                _aemDB, PREFIX, _locale);
		details.setPropBean(aemPropBean);
		// A null bean selects the full view; with a bean, only the pricing and metering-control
		// entries after this block are added.
		if (aemPropBean == null) {
			details.addSupportLevelProp();
			// When the support level is known but there is no direct metering, a read-only row
			// under the power meter label shows the localized "NOT_SUPPORTED" text.
			if ((!isSupportLevelUnknown()) && (!isDirectPowerMetered())) {
				details.addReadOnlyProp("sysZ_aemProps_powerMetering", "POWER_METER_LABEL", //$NON-NLS-1$ //$NON-NLS-2$
                        AemStringFetcher.getString("NOT_SUPPORTED", _locale, new Object[] {})); //$NON-NLS-1$
			}
			if (isDirectPowerMetered()) {
				details.addTimeProp();
			}
			details.addNameplateProp();
			if (isDirectPowerMetered()) {
				details.addAverageInputPowerProp();
				details.addMaximumInputPowerProp();
			}
			if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION)) {
				details.addExtAverageInputPowerProp();
			}
			if (isDirectPowerMetered()) {
				details.addAmbientTempProp();
			}
			if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) {
				details.addExtAmbientTempProp();
			}
			if (isDirectPowerMetered()) {
				details.addExhaustTempProp();
			}
			// Null values are switched off just around the humidity entry, so a missing reading is
			// skipped, and then switched back on so later entries are added even when null.
			if (isDirectPowerMetered()) {
				details.setAddNullValues(false);
				details.addHumidityProp();
				details.setAddNullValues(true);
			}
			if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY)) {
				details.addExtHumidityProp();
			}
			// The dew point entry uses the same off-then-on toggle as humidity.
			if (isDirectPowerMetered()) {
				details.setAddNullValues(false);
				details.addDewPointProp();
				details.setAddNullValues(true);
			}
			if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT)) {
				details.addExtDewPointProp();
			}

			ServerCapabilities serverCaps = (ServerCapabilities) _emr
					.getResourceCapabilities();
			PowerCapSettings pCapSettings = ((SystemZ) _emr).getPowerCapSettings();
			boolean canViewCap = serverCaps.canUserViewPowerCap();
			// Capping state and settability appear whenever the support level is known, regardless
			// of view permission; the cap values below need canViewCap.
			if ((!isSupportLevelUnknown())) {
				details.addPowerCappingProp(pCapSettings, canViewCap);
				details.addPowerCapChangeProp(serverCaps.getPowerCappingSettability());
			}
			if (canViewCap) {
				details.addPowerCapProp(pCapSettings);
				details.addMinimumGuaranteedPowerCap(pCapSettings);
				details.addMaximumPowerCapProp(pCapSettings);
			}

			PowerSaverSettings pSaverSettings = ((SystemZ) _emr).getPowerSaverSettings();
			boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
			boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
			boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
			if ((!isSupportLevelUnknown()) && canPowerSaveStatic) {
				details.addPowerSavingsProp(pSaverSettings, canPowerSaveDynamic,
						canPowerSaveStatic, canPowerSaveInherit);
			}

			details.addMeteringDeviceProp();
			details.addCoolingDeviceProp();
		}
		if (isPowerMetered()) {
			details.addPriceKWhProp();
			details.addPriceCurrencyTypeProp();
			details.addCoolingRateMultProp();
		}
		// The metering controls need start/stop capability as well as either direct metering or an
		// unknown support level.
		if (_emr.isStartStopMeteringCapable()) {
			if (isDirectPowerMetered() || isSupportLevelUnknown()) {
				details.addMeteringEnabledProp();
				details.addMeteringIntervalProp();
			}
		}

		return details.getComponent();
	}

	@Override
	public UIComponent getTasks() {
		// The capabilities are read first because addPowerSavingsLink takes them as an argument.
		ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
		AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
		tasks.addCostCalcLink();
		tasks.addSavingsCalcLink();
		tasks.addTrendDataLink();
		tasks.addPowerSavingsLink(serverCaps);
		tasks.addListPoweringPowerUnitsLink("Server"); //$NON-NLS-1$
		tasks.addListPoweringOutletsLink("Server"); //$NON-NLS-1$
		tasks.addListMeteringSensorsLink("Server"); //$NON-NLS-1$
		tasks.addListCoolingDevicesLink("Server"); //$NON-NLS-1$
		tasks.addPowerZoneLink();
		tasks.addCoolingZoneLink();
		return tasks.getComponent();
	}
}
