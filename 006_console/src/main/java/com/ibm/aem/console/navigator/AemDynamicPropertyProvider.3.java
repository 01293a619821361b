package com.ibm.aem.console.navigator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.console.navigator.proptab.AemPropertyComponent;
import com.ibm.aem.console.util.PollingDataHandlerI;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.dynamicproperty.DynamicProperty;
import com.ibm.usmi.services.dynamicproperty.IDynamicPropertyProvider;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Copyright(
		"\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
public class AemDynamicPropertyProvider implements IDynamicPropertyProvider,
		PollingDataHandlerI, ResourceChangeI {
	/**
	 * Polled readings are cached per managed element; each map backs one property id and is read
	 * through the polled property helpers.
	 */
	protected Map<IManageableElement, Float> _maxOutputPowerValues;
	protected Map<IManageableElement, Float> _avgInputPowerValues;
	protected Map<IManageableElement, Float> _maxInputPowerValues;

	protected Map<IManageableElement, Float> _avgOutputPowerValues;
	protected Map<IManageableElement, Float> _ambientTempValues;
	protected Map<IManageableElement, Float> _exhaustTempValues;
	protected Map<IManageableElement, Float> _avgInputPowerExtValues;
	protected Map<IManageableElement, Float> _ambientTempExtValues;
	protected Map<IManageableElement, Float> _humidityExtValues;
	protected Map<IManageableElement, Float> _dewPointExtValues;
	protected Map<IManageableElement, Float> _airFlowValues;
	protected AemDBServiceI _aemDB;

	protected class AemIntProp extends Property {
		static final long serialVersionUID = 42L;

		/**
		 * Constructor for creating a property from an AEM Int value that uses
		 * the values from a bundle property file to set the dynamic resource
		 * property name, description and units (if provided).
		 * 
		 * @param value - Int value for a property
		 * @param id - property ID
		 * @param name - resource bundle name of the property name
		 * @param desc - resource bundle name of the property's description
		 * @param units - resource bundle name of the units. If no units, pass
		 *        null.
		 * @param locale - locale to retrieve correct name and description
		 * @throws ResourceCollectionException
		 */
		public AemIntProp(Integer value, String id, String name, String desc,
				String units, Locale locale) throws ResourceCollectionException {
			// The value is stored with type code 7 for integer properties; a null value is allowed
			// and is used for unavailable readings.
			super(id, value, 7);
			setDisplayName(AemStringFetcher.getString(name, locale));
			setDescription(AemStringFetcher.getString(desc, locale));
			// Every AEM property built here is read-only and visible.
			setReadOnly(1);
			setHidden(false);
			// The units qualifier is set only when a units key is given, so unitless integers
			// carry no UNITS qualifier.
			if (units != null) {
				setQualifier("UNITS", AemStringFetcher.getString(units, locale));
			}
		}
	} // End of inner class

	protected class AemStringProp extends Property {
		static final long serialVersionUID = 42L;

		/**
		 * Constructor for creating a property from an AEM String value that
		 * uses the values from a bundle property file to set the dynamic
		 * resource property name and description.
		 * 
		 * @param value - String value for a property
		 * @param id - property ID
		 * @param name - resource bundle name of the property name
		 * @param desc - resource bundle name of the property's description
		 * @param locale - locale to retrieve correct name and description
		 * @throws ResourceCollectionException
		 */
		public AemStringProp(String value, String id, String name, String desc,
				Locale locale) throws ResourceCollectionException {
			// String properties use type code 1.
			super(id, value, 1);
			setDisplayName(AemStringFetcher.getString(name, locale));
			setDescription(AemStringFetcher.getString(desc, locale));
			setReadOnly(1);
			setHidden(false);
		}

		/**
		 * Constructor for creating a property from an AEM String value that
		 * uses pre-translated name and description attributes to set the
		 * dynamic resource property name and description.
		 * 
		 * @param value - String value for a property
		 * @param id - property ID
		 * @param translatedName - pre-translated property name
		 * @param translatedDesc - pre-translated property description
		 * @throws ResourceCollectionException
		 */
		public AemStringProp(String value, String id, String translatedName,
				String translatedDesc) throws ResourceCollectionException {
			// Create a Property object with the id and value
			super(id, value, 1);
			// Name and description are used as given, with no bundle lookup, so callers must pass
			// text already in the target locale.
			setDisplayName(translatedName);
			setDescription(translatedDesc);
			setReadOnly(1);
			setHidden(false);
		}
	} // End of inner class

	/**
	 * Builds the dynamic property with the given id for a blade center.
	 * 
	 * @return DynamicProperty object, or null if the id is not handled or the
	 *         property could not be created
	 */
	public DynamicProperty getBladeCenterProp(long moid,
			IManageableElement me, String propId, Locale locale) {
		DynamicProperty prop = null;
		// State 0 marks a normal value; branches set 1 when the value is unavailable and nulled.
		int propState = 0;

		// A null base resource is tolerated only for the maximum output power check; the branches
		// that read the blade center through getResourceForPropProvider do not guard against null.
		EnergyManagedResource bs = _aemDB.getBaseResource(moid, EnergyManagedResource.ResourceType.BLADE_CENTER, false);
		// Maximum output power is offered for a blade center only when it is Accipiter power
		// managed; otherwise that id returns null with no property built.
		boolean isAccipiterPowerManaged = bs != null ? bs.isInAccipiter(): false;
		try {
			if (propId.equals("AEM_AVG_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgInputPowerValues, locale,
						"AEM_AVG_INPUT_POWER", "AV_INPUT_POWER",
						"AV_INPUT_POWER_DESC");
			} else if (propId.equals("AEM_AVG_OUTPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgOutputPowerValues, locale,
						"AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER",
						"AV_OUTPUT_POWER_DESC");
			} else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
				// Create a new property
				prop = getPolledTempProp(me, _ambientTempValues, locale,
						"AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP",
						"AMBIENT_TEMP_DESC");
			} else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
				// Create a new property
				prop = getPolledTempProp(me, _exhaustTempValues, locale,
						"AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP",
						"EXHAUST_TEMP_DESC");
			} else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale,
						"AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER",
						"AVERAGE_EXTERNAL_INPUT_POWER_DESC");
			} else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
				// Create a new property
				prop = getPolledTempProp(me, _ambientTempExtValues, locale,
						"AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP",
						"EXTERNAL_TEMP_DESC");
			} else if (propId.equals("AEM_HUMIDITY_EXT")) {
				// Create a new property
				prop = getPolledFloatProp(me, _humidityExtValues, locale,
						"AEM_HUMIDITY_EXT", "HUMIDITY_EXT", "HUMIDITY_EXT_DESC",
						"POWER_CAPPING_PERCENTAGE_ABBREVIATION");
			} else if (propId.equals("AEM_DEW_POINT_EXT")) {
				// Create a new property
				prop = getPolledTempProp(me, _dewPointExtValues, locale,
						"AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
			} else if (propId.equals("AEM_AIRFLOW")) {
				// Create a new property
				prop = getPolledFloatProp(me, _airFlowValues, locale,
						"AEM_AIRFLOW", "AIRFLOW", "AIR_FLOW_DESC", "CFM"); //$NON-NLS-1$
			} else if (propId.equals("AEM_NAMEPLATE_POWER")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER, true);
				// The units label follows the resource's own power unit setting: BTU per hour
				// gives the BTU label, any other unit gives watts. The number itself is passed
				// through unconverted.
				String powerUnits = bc.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
						: "WATTS_VALUE";
				Integer inputLabelPower = bc.getLabelPowerIn();
				// A label power of -1 marks the value as unavailable: the property is still built,
				// but with a null value and state 1 instead of 0. The Integer must not be null
				// here, since intValue would throw.
				if (inputLabelPower.intValue() == -1) {
					propState = 1;
					inputLabelPower = null;
				}
				prop = new DynamicProperty(me, new AemIntProp(inputLabelPower,
						"AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER",
						"NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
			} else if (propId.equals("AEM_METERING_DEVICE")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(bc, _aemDB, locale);
				prop = new DynamicProperty(me, new AemStringProp(
						meteringDevices, "AEM_METERING_DEVICE",
						"METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale), 0);
			} else if (propId.equals("AEM_COOLING_DEVICE")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				List<Long> coolingDeviceList = bc.getCoolingReferences();
				String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);
				prop = new DynamicProperty(me, new AemStringProp(
						coolingDevices, "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE",
						"COOLING_DEVICE_DESC", locale), 0);
			} else if (propId.equals("AEM_SUPPORT_LEVEL")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				String supportLevel = AemPropertyComponent.getSupportLevel(bc.getResourceCapabilities());
				// The title is formatted with the short product name as an argument, so it is
				// built here and passed pre-translated rather than by bundle key.
				String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});
				String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale);
				prop = new DynamicProperty(me, new AemStringProp(
						AemStringFetcher.getString(supportLevel,locale), "AEM_SUPPORT_LEVEL",
						propName, propDesc), 0);
			} else if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _maxInputPowerValues, locale,
						"AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER",
						"MAXIMUM_INPUT_POWER_DESC");
			} else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
				// Create a new property
				if (isAccipiterPowerManaged) {
					// The power domain provider builds this property without the Accipiter check,
					// so the rule applies to blade centers only.
					prop = getPolledPowerProp(me, _maxOutputPowerValues, locale,
							"AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER",
							"MAXIMUM_OUTPUT_POWER_DESC");
				}
			} else if (propId.equals("AEM_POWER_CAPPING")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				ServerCapabilities serverCaps = bc.getResourceCapabilities();
				PowerCapSettings pCapSettings = bc.getPowerCapSettings();
				boolean canViewCap = serverCaps.canUserViewPowerCap();
				boolean capEnabled = pCapSettings.isEnabled();
				// The text reflects both whether the user may view the cap and whether capping is
				// enabled.
				String powerCappingStr = AemPropertyComponent.mapCapabilityToString(canViewCap, capEnabled, locale);
				prop = new DynamicProperty(me, new AemStringProp(
						powerCappingStr, "AEM_POWER_CAPPING", "POWER_CAPPING",
						"POWER_CAPPING_DESC", locale), 0);
			} else if (propId.equals("AEM_POWER_CAP")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				String powerUnits = bc.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
						: "WATTS_VALUE";
				ServerCapabilities serverCaps = bc.getResourceCapabilities();
				PowerCapSettings pCapSettings = bc.getPowerCapSettings();
				Integer powerCap = pCapSettings.getPCap();

				// The cap is shown only when the user may view it and the cap is of DC power type;
				// in every other case the value is cleared and state 1 is set, even if a cap
				// exists.
				if ((serverCaps.canUserViewPowerCap())
						&& (pCapSettings.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA)) {
					// Within a viewable DC cap, -1 still means no cap value is available.
					if (powerCap.intValue() == -1) {
						propState = 1;
						powerCap = null;
					}
				} else {
					propState = 1;
					powerCap = null;
				}
				prop = new DynamicProperty(me, new AemIntProp(powerCap,
						"AEM_POWER_CAP", "POWER_CAP", "POWER_CAP_DESC", powerUnits,
						locale), propState);
			} else if (propId.equals("AEM_POWER_SAVER")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				ServerCapabilities serverCaps = bc.getResourceCapabilities();
				PowerSaverSettings pSaverSettings = bc.getPowerSaverSettings();
				boolean canPowerSaveDynamic = serverCaps
						.isPowerSavingsCapable();
				boolean dynamicPowerSaverEnabled = pSaverSettings
						.isDynamicPowerSaverEnabled();
				boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
				boolean staticPowerSaverEnabled = pSaverSettings
						.isStaticPowerSaverEnabled();
				boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
				boolean inheritPowerSaverEnabled = pSaverSettings
						.isSettingInherited();
				boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();
				// Dynamic, static, inherited and derived power saver capabilities and states are
				// all combined into one display string.
				String powerSaverStr = AemPropertyComponent.mapPowerSaverToString(canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit, dynamicPowerSaverEnabled, 
						staticPowerSaverEnabled, inheritPowerSaverEnabled, derivedPowerSaverEnabled, locale);
				prop = new DynamicProperty(me, new AemStringProp(
						powerSaverStr, "AEM_POWER_SAVER", "POWER_SAVER",
						"POWER_SAVER_DESC", locale), 0);
			}
		} catch (ResourceCollectionException rce) {
			// The property could not be created; null is returned
		} 
		
		// Null when the id matches no branch, or when a property could not be created.
		return prop;
	}

	/**
	 * Builds the dynamic property with the given id for a blade center power
	 * domain.
	 * 
	 * @return DynamicProperty object, or null if the id is not handled or the
	 *         property could not be created
	 */
	public DynamicProperty getBladeCenterPowerDomainProp(
			long moid, IManageableElement me, String propId,
			Locale locale) {
		DynamicProperty prop = null;
		// State 0 marks a normal value; only the nameplate branch sets 1.
		int propState = 0;

		try {
			if (propId.equals("AEM_AVG_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgInputPowerValues, locale,
						"AEM_AVG_INPUT_POWER", "AV_INPUT_POWER",
						"AV_INPUT_POWER_DESC");
			}
			// This is a fresh if, not an else-if, so the average input power branch above falls
			// through here; no later branch matches that id, so its result is kept.
			if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _maxInputPowerValues, locale,
						"AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER",
						"MAXIMUM_INPUT_POWER_DESC");
			} else if (propId.equals("AEM_AVG_OUTPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgOutputPowerValues, locale,
						"AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER",
						"AV_OUTPUT_POWER_DESC");
			} else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _maxOutputPowerValues, locale,
						"AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER",
						"MAXIMUM_OUTPUT_POWER_DESC");
			} else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale,
						"AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER",
						"AVERAGE_EXTERNAL_INPUT_POWER_DESC");
			} else if (propId.equals("AEM_NAMEPLATE_POWER")) {
				// Read the resource for processing on-the-go
				BladeCenterPowerDomain bcpd = (BladeCenterPowerDomain) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN, true);
				String powerUnits = bcpd.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
						: "WATTS_VALUE";
				Integer inputLabelPower = bcpd.getLabelPowerIn();
				// As for blade centers, -1 marks an unavailable label power and yields a null
				// value with state 1.
				if (inputLabelPower.intValue() == -1) {
					propState = 1;
					inputLabelPower = null;
				}
				prop = new DynamicProperty(me, new AemIntProp(inputLabelPower,
						"AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER",
						"NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
			} else if (propId.equals("AEM_METERING_DEVICE")) {
				// Read the resource for processing on-the-go
				BladeCenterPowerDomain bcpd = (BladeCenterPowerDomain) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN);
				String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(bcpd, _aemDB, locale);
				prop = new DynamicProperty(me, new AemStringProp(
						meteringDevices, "AEM_METERING_DEVICE",
						"METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale), 0);
			} 
		} catch (ResourceCollectionException rce) {
			// The property could not be created; null is returned
		}
	
		// Null for ids not handled for a power domain, such as temperatures or capping, or when
		// creation failed.
		return prop;
	}


}
