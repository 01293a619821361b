package com.ibm.aem.console.navigator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.AllocatedPowerI;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.LabelPowerInI;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.console.navigator.proptab.AemPropertyComponent;
import com.ibm.aem.console.util.ConsoleUtils;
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

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class AemDynamicPropertyProvider implements IDynamicPropertyProvider, PollingDataHandlerI, ResourceChangeI
{
	/** 
	 * a holder for polled minimum output power values
	 */
	protected Map<IManageableElement, Float> _minOutputPowerValues;

	protected Map<IManageableElement, Float> _maxOutputPowerValues;
	protected Map<IManageableElement, Float> _minAmbientTempValues;
	protected Map<IManageableElement, Float> _maxAmbientTempValues;

	
	protected Map<IManageableElement, Float> _avgInputPowerValues;
	protected Map<IManageableElement, Float> _maxInputPowerValues;
	protected Map<IManageableElement, Float> _avgOutputPowerValues;
	
	/** 
	 * a holder for polled ambient temp values
	 */
	protected Map<IManageableElement, Float> _ambientTempValues;
	
	/** 
	 * a holder for polled exhaust temp values
	 */
	protected Map<IManageableElement, Float> _exhaustTempValues;

	/** 
	 * a holder for polled external ambient temp values
	 */
	protected Map<IManageableElement, Float> _ambientTempExtValues;
	
	/** 
	 * a holder for polled external humidity values
	 */
	protected Map<IManageableElement, Float> _humidityExtValues;
	
	/** 
	 * a holder for polled external dewpoint values
	 */
	protected Map<IManageableElement, Float> _dewPointExtValues;

	/** 
	 * a holder for polled humidity values
	 */
	protected Map<IManageableElement, Float> _humidityValues;

	/**
	 * Reference to the AEM database service
	 */
	protected AemDBServiceI _aemDB;
	
	/**
	 * An extension of {@link Property} used to return integer property values
	 */
	protected class AemIntProp extends Property
	{
		static final long serialVersionUID = 42L;
		
		/**
		 * Constructor to create a Property object from the params
		 * @param value the integer value of the property
		 * @param id property ID
		 * @param name ID for the translated display name for the property
		 * @param desc  ID for the translated description for the property
		 * @param units ID for abbreviation translated for the property units
		 * @param locale the appropriate locale
		 * @throws ResourceCollectionException If an error occurs in the creation of the Property instance.
		 */
		public AemIntProp(Integer value, String id, String name, String desc, String units, Locale locale) throws ResourceCollectionException
		{
			// Type code 7 marks the value as an integer property; AemStringProp uses 1 for
			// strings. A null value is passed through as is, which the callers use for unknown
			// readings.
			super(id, value, 7);
						
			// set up the property
			setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
			setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
			// Every property built by this provider is read-only and visible.
			setReadOnly(1);
			setHidden(false);
			
			// Units are optional; with null no UNITS qualifier is set and the value shows without
			// a unit.
			if(units != null)
				setQualifier("UNITS", AemStringFetcher.getString(units, locale, new Object[0]));
		}
	}
	
	/**
	 * An extension of {@link Property} used to return string property values
	 */
	protected class AemStringProp extends Property
	{
		static final long serialVersionUID = 42L;
	
		/**
		 * Constructor to create a Property object from the params
		 * @param value the string value of the property
		 * @param id property ID
		 * @param name ID for the translated display name for the property
		 * @param desc  ID for the translated description for the property
		 * @param locale the appropriate locale
		 * @throws ResourceCollectionException If an error occurs in the creation of the Property instance.
		 */
		public AemStringProp(String value, String id, String name, String desc, Locale locale) throws ResourceCollectionException
		{
			super(id, value, 1);
						
			// set up the property
			setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
			setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
			setReadOnly(1);
			setHidden(false);
		}
		
		/**
		 * Constructor that allows caller to pass the already translated display name and description.
		 * @param value the string value of the property
		 * @param id property ID
		 * @param translatedName translated display name for the property 
		 * @param translatedDesc translated description for the property
		 * @throws ResourceCollectionException If an error occurs in the creation of the Property instance.
		 */
		public AemStringProp(String value, String id, String translatedName, String translatedDesc) throws ResourceCollectionException
		{
			super(id, value, 1);
						
			// set up the property
			setDisplayName(translatedName);
			setDescription(translatedDesc);
			setReadOnly(1);
			setHidden(false);
		}
	}

	/**
	 * Construct the Blade Module resource properties
	 * 
	 * @param moid		The moid of the blade module
	 * @param me		The IManageableElement object
	 * @param propId	The Id of the requested property
	 * @param locale	The client's locale
	 * @param isSlot    If the moid is of a BLADE_SLOT as opposed to a BLADE_MODULE, this is true
	 * @return			The dynamic property
	 */
	public DynamicProperty getBladeModuleProp(long moid, IManageableElement me, String propId, Locale locale, boolean isSlot)
	{
		DynamicProperty prop = null;
		int propState = 0;
		EnergyManagedResource emr;
		
		// The resource type chosen here decides both the lookup and which class emr is cast to
		// when the slot type is read.
		EnergyManagedResource.ResourceType resType = isSlot ? EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT : EnergyManagedResource.ResourceType.BLADE_MODULE;

		// The cast to BladeCenterSlot or BladeModule below depends on resType matching isSlot;
		// passing the wrong flag for a moid throws ClassCastException before the try block, so it
		// reaches the caller.
		emr = getResourceForPropProvider(moid, resType, true);
		 
		// Find the slot type
		BladeCenterSlot.SlotType slotType = isSlot ? ((BladeCenterSlot) emr).getSlotType() : ((BladeModule) emr).getSlotType();

		try 
		{
			// Power module slots expose rated power and output power readings; every other slot
			// type falls to default, which offers nameplate power, allocated power limits and
			// metering and cooling devices instead.
			switch(slotType)
			{
				case SLOT_TYPE_POWER_MODULE:
					// Rated power and the nameplate power in the default branch both come from
					// getLabelPowerIn; only the property id and labels differ.
					if (propId.equals("AEM_RATED_POWER"))
					{
						LabelPowerInI lpi =  (LabelPowerInI) emr;
						// Units follow the resource's configured power measurement unit: BTU per
						// hour when set to BTUHOUR, otherwise watts.
						String powerUnits = (emr.getPowerMeasurementUnit()==GlobalSettingsAccess.PowerUnitType.BTUHOUR)
										? "BTUS_VALUE"
										: "WATTS_VALUE";

						Integer ratedPower = lpi.getLabelPowerIn();
						// The resource reports -1 when the label power is unknown; it is shown as
						// an empty value with property state 1 rather than as the number -1.
						if(ratedPower == -1)
						{
							propState = 1;
							ratedPower = null;
						}
						
						prop = new DynamicProperty(me, new AemIntProp(ratedPower, "AEM_RATED_POWER", "RATED_POWER", "RATED_POWER_DESC", powerUnits, locale), propState);						
					} 							
					else if (propId.equals("AEM_MAXIMUM_INPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _maxInputPowerValues, locale, "AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_AVG_INPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _maxOutputPowerValues, locale, "AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_AVG_OUTPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_AMBIENT_TEMP_EXT"))
					{
						prop = getPolledTempProp(me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC");						
					}
					else if (propId.equals("AEM_HUMIDITY_EXT"))
					{
						// Humidity reuses the percentage abbreviation from power capping as its
						// unit label.
						prop = getPolledFloatProp(me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT", 
								"HUMIDITY_EXT", "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");					
					}
					else if (propId.equals("AEM_DEW_POINT_EXT"))
					{
						prop = getPolledTempProp(me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
					}

					break;
				default:
					if (propId.equals("AEM_AVG_INPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_MAXIMUM_INPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _maxInputPowerValues, locale, "AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_NAMEPLATE_POWER")) 
					{
						LabelPowerInI lpi =  (LabelPowerInI) emr;
						String powerUnits = (emr.getPowerMeasurementUnit()==GlobalSettingsAccess.PowerUnitType.BTUHOUR)
										  ? "BTUS_VALUE"
										  : "WATTS_VALUE";
						
						Integer inputLabelPower = lpi.getLabelPowerIn();
						if(inputLabelPower == -1)
						{
							propState = 1;
							inputLabelPower = null;
						}
																	
						prop = new DynamicProperty(me, new AemIntProp(inputLabelPower, "AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
					}
					else if (propId.equals("AEM_MINIMUM_ALLOCATED_POWER"))
					{
						Integer minAllocatedPower = -1;
						String powerUnits = (emr.getPowerMeasurementUnit()==GlobalSettingsAccess.PowerUnitType.BTUHOUR)
											? "BTUS_VALUE"
											: "WATTS_VALUE";
						
						minAllocatedPower = ((AllocatedPowerI)emr).getMinimumAllocatedPower();
						// -1 means no minimum allocation is known; it becomes a null value with
						// state 1, the same rule as for label power.
						if(minAllocatedPower == -1)
						{
							propState = 1;
							minAllocatedPower = null;
						}
						
						prop = new DynamicProperty(me, new AemIntProp(minAllocatedPower, "AEM_MINIMUM_ALLOCATED_POWER", "MINIMUM_ALLOCATED_POWER", "MINIMUM_ALLOCATED_POWER_DESC", powerUnits, locale), propState);	
					}
					else if (propId.equals("AEM_MAXIMUM_ALLOCATED_POWER")) 
					{
						Integer maxAllocatedPower = -1;
						String powerUnits = (emr.getPowerMeasurementUnit()==GlobalSettingsAccess.PowerUnitType.BTUHOUR)
										  ? "BTUS_VALUE"
									      : "WATTS_VALUE";
						
						maxAllocatedPower = ((AllocatedPowerI)emr).getMaximumAllocatedPower();
						// -1 means no maximum allocation is known and is handled like the minimum
						// above.
						if(maxAllocatedPower == -1)
						{
							propState = 1;
							maxAllocatedPower = null;
						}
						
						prop = new DynamicProperty(me, new AemIntProp(maxAllocatedPower, "AEM_MAXIMUM_ALLOCATED_POWER", "MAXIMUM_ALLOCATED_POWER", "MAXIMUM_ALLOCATED_POWER_DESC", powerUnits, locale), propState);
					}
					else if (propId.equals("AEM_AMBIENT_TEMP_EXT"))
					{
						prop = getPolledTempProp(me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC");
					}
					else if (propId.equals("AEM_HUMIDITY_EXT"))
					{
						prop = getPolledFloatProp(me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT", 
								"HUMIDITY_EXT", "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
					}
					else if (propId.equals("AEM_DEW_POINT_EXT"))
					{
		                prop = getPolledTempProp(me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
					}
					else if (propId.equals("AEM_METERING_DEVICE")) 
					{						
						// Find the string of metering devices to power this slot
						String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(emr, _aemDB, locale);
						
						// Build a property with this information
						prop = new DynamicProperty(me, new AemStringProp(meteringDevices, "AEM_METERING_DEVICE", "METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale), 0);	
					}
					else if (propId.equals("AEM_COOLING_DEVICE")) 
					{	
						List<Long> coolingDeviceList = emr.getCoolingReferences();
						String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);					
						prop = new DynamicProperty(me, new AemStringProp(coolingDevices, "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale), 0);
					}
					break;
			}
		}
		catch (ResourceCollectionException rce)
		{ 
		}
		
		return prop;
	}
	
	/**
	 * Construct the Blade Server Slot resource properties
	 * 
	 * @param  moid     The moid of the blade slot
	 * @param  me       The IManageableElement object
	 * @param  propId   The Id of the requested property
	 * @param  locale   The client's locale
	 * @return          The dynamic property
	 */
	public DynamicProperty getBladeSlotProp(long moid, IManageableElement me, String propId, Locale locale) 
	{
	    // A blade slot holding a server is answered with server properties; any other slot type is
	    // treated as a module slot, with isSlot true so the resource is looked up as a
	    // BLADE_CENTER_SLOT.
	    if(_aemDB.isBladeServerSlotType(moid))
			return getBladeServerProp(moid, me, propId, locale, true);
	    
		return getBladeModuleProp(moid, me, propId, locale, true);
	}


	/**
	 * Construct the PDU resource properties
	 * 
	 * @param moid		The moid of the PDU
	 * @param me		The IManageableElement object
	 * @param propId	The Id of the requested property
	 * @param locale	The client's locale
	 * @return			The dynamic property
	 */
	public DynamicProperty getPowerUnitProp(long moid, IManageableElement me, String propId, Locale locale) 
	{
		DynamicProperty prop = null;
	
		try
		{
			if (propId.equals("AEM_AVG_INPUT_POWER"))
			{	
				prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");
			}
			else if (propId.equals("AEM_AVG_OUTPUT_POWER"))
			{	
				prop = getPolledPowerProp(me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");
			}
			else if (propId.equals("AEM_MINIMUM_OUTPUT_POWER"))
			{	
				 prop = getPolledPowerProp(me, _minOutputPowerValues, locale, "AEM_MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER_DESC");
			}
			else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER"))
			{	
				prop = getPolledPowerProp(me, _maxOutputPowerValues, locale, "AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER_DESC");
			}
			else if (propId.equals("AEM_AMBIENT_TEMPERATURE"))
			{	
				prop = getPolledTempProp(me, _ambientTempValues, locale, "AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP", "AMBIENT_TEMP_DESC");												
			}
			else if (propId.equals("AEM_MINIMUM_AMBIENT_TEMPERATURE"))
			{	
				prop = getPolledTempProp(me, _minAmbientTempValues, locale, "AEM_MINIMUM_AMBIENT_TEMPERATURE", "MINIMUM_AMBIENT_TEMPERATURE", "MINIMUM_AMBIENT_TEMPERATURE_DESC");												
			}
			else if (propId.equals("AEM_MAXIMUM_AMBIENT_TEMPERATURE"))
			{	
				prop = getPolledTempProp(me, _maxAmbientTempValues, locale, "AEM_MAXIMUM_AMBIENT_TEMPERATURE", "MAXIMUM_AMBIENT_TEMPERATURE", "MAXIMUM_AMBIENT_TEMPERATURE_DESC");												
			}
			else if (propId.equals("AEM_EXHAUST_TEMPERATURE"))
			{	
				// Exhaust temperature, humidity and amperage capacity are only offered for
				// PowerXpert PDUs; for other PDUs these ids return null.
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU, true);
				
				if(ConsoleUtils.isPowerXpertResource(pdu))
					prop = getPolledTempProp(me, _exhaustTempValues, locale, "AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP", "EXHAUST_TEMP_DESC");														
			}
			else if (propId.equals("AEM_HUMIDITY"))
			{	
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU, true);
				
				if(ConsoleUtils.isPowerXpertResource(pdu))
					prop = getPolledFloatProp(me, _humidityValues, locale, "AEM_HUMIDITY", 
							"HUMIDITY", "HUMIDITY_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
			}
			else if (propId.equals("AEM_AMPERAGE_CAPACITY"))  
			{	
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU, true);
				
				if(ConsoleUtils.isPowerXpertResource(pdu))
				{
					prop = getCapacityUsedProp(me, pdu.getAmperageUsed(), pdu.getAmperageCapacity(), locale);
				}
			}
			else if (propId.equals("AEM_METERED_DEVICE")) 
			{					
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU, true);
								
				List<Long> meteredDeviceList = pdu.getResourceReferences();			
				String meteredDevices = AemPropertyComponent.mapMoidListToString(meteredDeviceList, locale);					
				prop = new DynamicProperty(me, new AemStringProp(meteredDevices, "AEM_METERED_DEVICE", "METERED_DEVICE_TITLE", "METERED_DEVICE_DESC", locale), 0);								
			}
			else if (propId.equals("AEM_COOLING_DEVICE")) 
			{	
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU, true);
				List<Long> coolingDeviceList = pdu.getCoolingReferences();
				String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);					
				prop = new DynamicProperty(me, new AemStringProp(coolingDevices, "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale), 0);					
			}
			else if (propId.equals("AEM_SUPPORT_LEVEL")) 
			{	
				// Unlike the other lookups here, this one uses the two-argument form of
				// getResourceForPropProvider.
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU);
				String supportLevel = AemPropertyComponent.getSupportLevel(pdu.getResourceCapabilities());	
			
 				// The title takes the short product name as a formatting argument, while the
 				// description needs none.
 				String propName =  AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, 
						new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});					   
			   
				String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale, new Object[0]); 
				   
			   // The support level string is a resource id and is translated here, so the
			   // already-translated constructor is used for the name and description.
			   prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale, new Object[0]), "AEM_SUPPORT_LEVEL",
						   propName, propDesc), 0); 
			}
			
		}
		catch(Exception rce)
		{ 
		}
		
		return prop;
	}
	

	/**
	 * Construct the metering unit resources properties
	 * 
	 * @param moid		The moid of the metering unit
	 * @param me		The IManageableElement object
	 * @param propId	The Id of the requested property
	 * @param locale	The client's locale
	 * @return			The dynamic property
	 */
	public DynamicProperty getMeteringUnitProp(long moid, IManageableElement me, String propId, Locale locale) 
	{
		DynamicProperty prop = null;
		// The metering unit is fetched before the try block, so a failure in this lookup or cast
		// is not caught here and reaches the caller.
		MeteringUnit mu = (MeteringUnit) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.METERING_UNIT);
	
		try
		{
			if (propId.equals("AEM_AVG_OUTPUT_POWER"))
			{	
				prop = getPolledPowerProp(me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");
			}
			else if (propId.equals("AEM_COOLING_DEVICE")) 
			{	
				List<Long> coolingDeviceList = mu.getCoolingReferences();
				String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);					
				prop = new DynamicProperty(me, new AemStringProp(coolingDevices, "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale), 0);					
			}
			else if (propId.equals("AEM_SUPPORT_LEVEL")) 
			{		
				String supportLevel = AemPropertyComponent.getSupportLevel(mu.getResourceCapabilities());			
				String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale,
						new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});				
				String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale, new Object[0]);			   
				prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale, new Object[0]), "AEM_SUPPORT_LEVEL", propName, propDesc), 0);
			}
			
		}
		catch(ResourceCollectionException rce)
		{ 
		}
		
		return prop;
	}


}
