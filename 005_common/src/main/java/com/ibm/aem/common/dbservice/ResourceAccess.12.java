package com.ibm.aem.common.dbservice;
import com.ibm.aem.common.resource.CachedResourceData;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of ExampleVendor\n\n(C) Copyright ExampleVendor 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExampleVendor.\n\n\n")
public class ResourceAccess {
	
	
	private static Hashtable<Long, CachedResourceData> _cachedDataMap = new Hashtable<Long, CachedResourceData>();
	
	private static final Logger _logger;
	
	public enum RelationshipSource {IS_PARENT, IS_CHILD};   //when searching for related resources, are we looking at resources that are parents of or children of the resource?
	public enum WhatToRemove {REMOVE_RELATIONSHIP,REMOVE_RESOURCE};  //for figuring out what we should remove when deleting relationships
		
	void updateUSMIMeteringReferences(EnergyManagedResource data, ResourceInstance resource)
	{
		List<Long> newMeteringReferences = data.getMeteringReferences();
		List<Long> oldMeteringReferences;
		// A moid of -1 marks a resource not yet stored, so it has no existing relationships and
		// every new reference counts as an addition.
		if (data.getMoid() == -1)
		{
			oldMeteringReferences = new ArrayList<Long>();
		}
		else
		{
			EnergyManagedResource tempEMR = new MeteredDevice();
			// Old references are read back from the repository rather than the cache, so the diff
			// is against what is actually stored.
			queryUSMIMeteringReferences(resource.getResourceReference(), tempEMR);
			oldMeteringReferences = tempEMR.getMeteringReferences();
		}
		
		// References are split by kind because each kind is stored through a different
		// relationship and target type. Moids of any other type are dropped and never updated
		// here.
		List<Long> oldOutletRef = new ArrayList<Long>();
		List<Long> oldMUref = new ArrayList<Long>();
		List<Long> oldPDUref = new ArrayList<Long>();
		List<Long> newOutletRef = new ArrayList<Long>();
		List<Long> newMUref = new ArrayList<Long>();
		List<Long> newPDUref = new ArrayList<Long>();
		
		for (int i = 0; i < oldMeteringReferences.size(); i++)
		{
			Long moid = oldMeteringReferences.get(i);
			EnergyManagedResource.ResourceType type = findResourceType(moid.longValue());
			if (type == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
			{
				// Outlet groups are not linked to the device directly. The "suppliesPowerTo" link
				// runs from the outlet the group federates, so the group moid is translated to
				// that outlet's moid. A group with no outlet (-1) is skipped.
				long outletMoid = IPDUAccess.queryOutletMoidForOutletGroup(moid); //gets outlet that group "federates"
				if (outletMoid != -1)
					oldOutletRef.add(Long.valueOf(outletMoid));
			}
			else if (type == EnergyManagedResource.ResourceType.SENSOR)
			{
				oldMUref.add(moid);
			}
			else if (type == EnergyManagedResource.ResourceType.IPDU || type == EnergyManagedResource.ResourceType.UPS)
			{
				oldPDUref.add(moid);
			}
		}
		
		for (int i = 0; i < newMeteringReferences.size(); i++)
		{
			Long moid = newMeteringReferences.get(i);
			EnergyManagedResource.ResourceType type = findResourceType(moid.longValue());
			if (type == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
			{
				// Same translation as for the old list, so old and new outlet lists hold
				// comparable outlet moids.
				long outletMoid = IPDUAccess.queryOutletMoidForOutletGroup(moid); //gets outlet that group "federates"
				if (outletMoid != -1)
					newOutletRef.add(Long.valueOf(outletMoid));
			}
			else if (type == EnergyManagedResource.ResourceType.SENSOR)
			{
				newMUref.add(moid);
			}
			else if (type == EnergyManagedResource.ResourceType.IPDU || type == EnergyManagedResource.ResourceType.UPS)
			{
				newPDUref.add(moid);
			}
		}
		
		//bring each kind of metering relationship (outlet, sensor, power unit) in line with the new references
		updateUSMIListChanges(resource, newOutletRef, oldOutletRef, data, "suppliesPowerTo", EnergyManagedResource.ResourceType.IPDU_OUTLET, RelationshipSource.IS_CHILD, WhatToRemove.REMOVE_RELATIONSHIP);
		// Sensors are linked through "appliesTo", unlike outlets and power units.
		updateUSMIListChanges(resource, newMUref, oldMUref, data, "appliesTo", EnergyManagedResource.ResourceType.SENSOR, RelationshipSource.IS_CHILD, WhatToRemove.REMOVE_RELATIONSHIP);
		updateUSMIListChanges(resource, newPDUref, oldPDUref, data, "suppliesPowerTo", EnergyManagedResource.ResourceType.IPDU, RelationshipSource.IS_CHILD, WhatToRemove.REMOVE_RELATIONSHIP);
	}
	
	static List<Long> getMeteringReferenceMoids(long moid)
	{
		// A null from the cache means "not cached" and triggers a repository query. An empty list
		// is a valid cached answer and is returned as is.
		List<Long> cachedMeteringReferences= getInstance().getMeteringReferencesFromCache(moid);
		if(cachedMeteringReferences != null)
			return cachedMeteringReferences;
		else
		{
			// An unknown moid gives an empty list, never null.
			ResourceReference resource = getResourceReference(moid, null);
			
			if (resource != null)
			{
				EnergyManagedResource emr = new MeteredDevice();
				emr.setMoid(moid);
				queryUSMIMeteringReferences(resource, emr);
				return emr.getMeteringReferences();
			}
			else
				return new ArrayList<Long>();
		}
	}
	
	static List<Long> getPowerMeteringReferenceMoids(long moid)
	{
		List<Long> rtnList = getInstance().getPowerMeteringReferencesFromCache(moid);
		
		// Callers always get a list. This path never falls back to a repository query.
		return rtnList == null ? new ArrayList<Long>() : rtnList; //getPowerMeteringReferencesFromCache returns null if nothing in cache
	}
	
	static List<Long> getResourceReferenceMoids(long moid)
	{
		List<Long> cachedResourceReferences= getInstance().getResourceReferencesFromCache(moid);
		if(cachedResourceReferences != null)
			return cachedResourceReferences;
		else
		{
			// Falls back to the repository only on a cache miss. An unknown moid yields an empty
			// list.
			ResourceInstance resource = getResourceInstance(moid, null);
			
			if (resource != null)
			{
				EnergyManagedResource emr = new MeteredDevice();
				emr.setMoid(moid);
				queryUSMIResourceReferences(resource, emr);
				return emr.getResourceReferences();
			}
			else
				return new ArrayList<Long>();
		}
	}
	
	static EnergyManagedResource setMeteringReferences(EnergyManagedResource emr, ResourceInstance resource)
	{
		// On a cache hit the cached references are appended to whatever emr already holds, and the
		// repository is not queried.
		List<Long> cachedMeteringReferences= getInstance().getMeteringReferencesFromCache(emr.getMoid());
		if(cachedMeteringReferences != null )
		{
			for (int i = 0; i < cachedMeteringReferences.size(); i++)
			{
				emr.addMeteringReference(cachedMeteringReferences.get(i));
			}
			return emr;
		}
		
		
		queryUSMIMeteringReferences(resource.getResourceReference(), emr);
		
		return emr;
	}
	
	//true if the power unit contains an outlet group or a power monitoring sensor
	static boolean queryUSMIpuHasPowerMeteringChildren(ResourceReference puReference)
	{
		// Outlet groups are checked first, so the more costly per-sensor property reads happen
		// only when there are none.
		ResourceReference[] outletGroups = getRelatedReferences(puReference, "contains", "PowerOutletGroup");
		if (outletGroups.length != 0)
			return true;
		ResourceInstance[] sensors = getRelatedResources(puReference, "contains", "NumericSensor");
		boolean hasPowerSensor = false;
		// Stops at the first power monitoring sensor found.
		for (int i = 0; i < sensors.length && !hasPowerSensor; i++)
		{
			ResourceInstance sensor = sensors[i];
			Property sensorTypeProp = sensor.getProperty("SensorType");
			// Assumes every contained NumericSensor carries a numeric SensorType property.
			PhysicalSensor.SensorType sensorType = PhysicalSensor.SensorType.convertToSensorType(Short.valueOf(sensorTypeProp.getValue()));
			if (PhysicalSensor.isPowerMonitoringSensor(sensorType))
			{
				hasPowerSensor = true;
			}
		}
		return hasPowerSensor;
	}
	
	static List<Long> getPowerMeteringChildrenMoids(long moid)
	{
		List<Long> powerMeteringChildren = new ArrayList<Long>();
		EnergyManagedResource.ResourceType type = getInstance().findResourceType(moid);
		
		// Only power units and metering units have power metering children. Every other type gets
		// an empty list.
		if (type == EnergyManagedResource.ResourceType.IPDU || type == EnergyManagedResource.ResourceType.UPS || type == EnergyManagedResource.ResourceType.METERING_UNIT)
		{
			ResourceReference parentReference = getResourceReference(moid, type);
			
			if (parentReference == null)
			{
				return powerMeteringChildren;
			}
			
			// Only IPDUs and UPSs contain outlet groups, so metering units skip this step.
			if (type == EnergyManagedResource.ResourceType.IPDU || type == EnergyManagedResource.ResourceType.UPS)
			{
				ResourceReference[] outletGroups = getRelatedReferences(parentReference, "contains", "PowerOutletGroup");
				for (int i = 0; i < outletGroups.length; i++)
				{
					powerMeteringChildren.add(outletGroups[i].getInternalId());
				}
			}
			
			// A metering unit reaches its sensors through "controls", while IPDUs and UPSs contain
			// theirs.
			String sensorRel = type == EnergyManagedResource.ResourceType.METERING_UNIT ? "controls" : "contains";
			ResourceReference[] sensors = getRelatedReferences(parentReference, sensorRel, "NumericSensor");
			for (int i = 0; i < sensors.length; i++)
			{
				long sensorMoid = sensors[i].getInternalId();
				// Sensor types come from the cache, so sensors missing from it depend on how the
				// cache lookup handles them.
				PhysicalSensor.SensorType sensorType = getInstance().getSensorTypeFromCache(sensorMoid);
				if (PhysicalSensor.isPowerMonitoringSensor(sensorType))
				{
					powerMeteringChildren .add(sensorMoid);
				}
			}
		}
		
		return powerMeteringChildren;
	}
	
	/**
	 * Collects metering references in three forms: outlet groups, sensors and power units.
	 */
	private static void queryUSMIMeteringReferences(ResourceReference resource, EnergyManagedResource emr)
	{
		ResourceReference[] suppliesPowerTo = getRelatedReferences(resource, "suppliesPowerTo", "PowerOutlet");
		if (suppliesPowerTo != null && suppliesPowerTo.length > 0)
		{
			for (int i = 0; i < suppliesPowerTo.length; i++)
			{
				ResourceReference poweredBy = suppliesPowerTo[i];
				Long outletMoid = poweredBy.getInternalId();
				if (outletMoid != null)
				{
					// The device is linked to an outlet, but the reference recorded is the outlet
					// group that federates it. Outlets without a group are left out.
					long outletGroupMoid = getRelatedMoid(poweredBy, "federates", "PowerOutletGroup");
					if (outletGroupMoid != -1)
					{
						emr.addMeteringReference(outletGroupMoid);
					}
				}
			}
		}
		
		ResourceReference[] sensors = getRelatedReferences(resource, "appliesTo", "NumericSensor");
		if (sensors != null && sensors.length > 0)
		{
			for (int i = 0; i < sensors.length; i++)
			{
				ResourceReference sensor = sensors[i];
				Long sensorMoid = sensor.getInternalId();
				if (sensorMoid != null)
				{
					emr.addMeteringReference(sensorMoid);
				}
			}
		}
		
		ResourceReference[] powerUnits = getRelatedReferences(resource, "suppliesPowerTo", "PowerUnit");
		if (powerUnits != null && powerUnits.length > 0)
		{
			for (int i = 0; i < powerUnits.length; i++)
			{
				ResourceReference powerUnit = powerUnits[i];
				Long powerUnitMoid = powerUnit.getInternalId();
				if (powerUnitMoid != null)
				{
					// A power unit counts as a direct metering reference only when it has no
					// outlet groups and no power sensors. Otherwise the finer-grained outlet group
					// or sensor is the meter.
					if (!queryUSMIpuHasPowerMeteringChildren(powerUnit))
					{
						emr.addMeteringReference(powerUnitMoid);
					}
				}
			}
		}
	}
	
	private static void queryUSMIResourceReferences(ResourceInstance resource, EnergyManagedResource emr)
	{
		if (emr.getType() == EnergyManagedResource.ResourceType.SENSOR)
		{
			// An empty type name is passed so related resources of any type are included.
			ResourceInstance[] resourceReferences = getRelatedResources(resource, "appliesTo", "");
			if (resourceReferences != null)
			{
				for (int i = 0; i < resourceReferences.length; i++)
				{
					ResourceInstance resourceReferenceInstance = resourceReferences[i];
					Property property = resourceReferenceInstance.getProperty("OID");
					if (property != null)
					{
						// The OID property is expected to hold a decimal long.
						emr.addResourceReference(Long.parseLong(property.getValue()));
					}
				}
			}
		}
		else if (emr.getType() == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
		{
			ResourceInstance[] outletResources = getRelatedResources(resource, "federates", "PowerOutlet");
			ArrayList<ResourceReference> resourceReferences = new ArrayList<ResourceReference>();
			if (outletResources != null)
			{
				for (int i = 0; i < outletResources.length; i++)
				{
					ResourceInstance outletResource = outletResources[i];
					// Several outlets of one group can supply the same device.
					resourceReferences.addAll(Arrays.asList(getRelatedReferences(outletResource, "suppliesPowerTo", "")));
				}
			}
			// Duplicates are removed so each device appears once.
			removeDuplicate(resourceReferences);
			for (int i = 0; i < resourceReferences.size(); i++)
			{
				ResourceReference existingMeteredResource = resourceReferences.get(i);
				Long meteredDeviceMoid = existingMeteredResource.getInternalId();
				if (meteredDeviceMoid != null)
				{
					emr.addResourceReference(meteredDeviceMoid);
				}
			}
		}
		else if (emr.getType() == EnergyManagedResource.ResourceType.IPDU && !queryUSMIpuHasPowerMeteringChildren(resource.getResourceReference()))  //if the ipdu has a power outlet group or power numeric sensor, we don't need to get outlets
		{
			ResourceInstance[] resourceReferences = getRelatedResources(resource, "suppliesPowerTo", "");
			if (resourceReferences != null)
			{
				for (int i = 0; i < resourceReferences.length; i++)
				{
					ResourceInstance resourceReferenceInstance = resourceReferences[i];
					Property property = resourceReferenceInstance.getProperty("OID");
					if (property != null)
					{
						emr.addResourceReference(Long.parseLong(property.getValue()));
					}
				}
			}
		}
	}
	
	static EnergyManagedResource setResourceReferences(EnergyManagedResource emr, ResourceInstance meteringResource, String relationship)
	{
		List<Long> cachedResourceReferences= getInstance().getResourceReferencesFromCache(emr.getMoid());
		if(cachedResourceReferences != null )
		{
			for (int i = 0; i < cachedResourceReferences.size(); i++)
			{
				emr.addResourceReference(cachedResourceReferences.get(i));
			}
			return emr;
		}
		
		// The relationship name is supplied by the caller, and any resource type is accepted.
		ResourceReference[] resourceReference = getRelatedReferences(meteringResource, relationship, "");
		
		if (resourceReference != null && resourceReference.length > 0)
		{
			for (int i = 0; i < resourceReference.length; i++)
			{
				ResourceReference resource = resourceReference[i];
				Long moid = resource.getInternalId();
				if (moid != null)
				{
					emr.addResourceReference(moid);
				}
			}
		}
		return emr;
	}
	
	/**
	 * The cached sensor type of each moid is compared in list order. Returns the first match, or
	 * -1 when none matches or the list is empty.
	 */
	static long findFirstMeteringReferenceOfSpecifiedType(List<Long> extMeteringMoids, PhysicalSensor.SensorType sensorType)
	{
		for (int i = 0; i < extMeteringMoids.size(); i++)
		{
			long moid = extMeteringMoids.get(i);
			PhysicalSensor.SensorType type = getInstance().getSensorTypeFromCache(moid);
			// Assumes every moid has a cached sensor type. A null type would throw here.
			if (type.equals(sensorType))
			{
				return moid;
			}
		}
		return -1;
	}
	
	static EnergyManagedResource setCoolingReferences(EnergyManagedResource emr, ResourceInstance resource)
	{
		List<Long> cachedCoolingReferences= getInstance().getCoolingReferencesFromCache(emr.getMoid());
		if(cachedCoolingReferences != null )
		{
			for (int i = 0; i < cachedCoolingReferences.size(); i++)
			{
				emr.addCoolingReference(cachedCoolingReferences.get(i));
			}
			return emr;
		}
		
		ResourceReference[] coolingReferences = getRelatedReferences(resource, "cools", "");
		// Unlike the metering lookup, a null result is not checked here.
		for (int i = 0; i < coolingReferences.length; i++)
		{
			ResourceReference coolingReference = coolingReferences[i];
			Long moid = coolingReference.getInternalId();
			if (moid != null)
			{
				emr.addCoolingReference(moid);
			}
		}
		
		return emr;
	}
	
	List<Long> getCoolingReferencesFromCache(long moid)
	{
		// -1 and uncached moids both return null, so callers can tell "not cached" apart from "no
		// references".
		if(moid != -1)
		{
			CachedResourceData cachedData =_cachedDataMap.get(moid);	
	
			if (cachedData != null)
			{
				return cachedData.getCoolingReferences();
			}
		}
		
		return null;
	}
	
	void updateUSMICoolingReferences(EnergyManagedResource data, ResourceInstance resource)
	{
		List<Long> newCoolingReferences = data.getCoolingReferences();
		List<Long> oldCoolingReferences;
		// A new resource (-1) has no stored cooling relationships, so every reference counts as an
		// addition.
		if (data.getMoid() == -1)
		{
			oldCoolingReferences = new ArrayList<Long>();
		}
		else
		{
			EnergyManagedResource tempEMR = new MeteredDevice();
			// Only CoolingUnit resources count as existing cooling references, read from the
			// repository.
			ResourceReference[] cools = getRelatedReferences(resource, "cools", "CoolingUnit");
			
			for (int i = 0; i < cools.length; i++)
			{
				ResourceReference cooledBy = cools[i];
				Long coolingUnitMoid = cooledBy.getInternalId();
				if (coolingUnitMoid != null)
				{
					tempEMR.addCoolingReference(coolingUnitMoid);
				}
			}
			
			
			oldCoolingReferences = tempEMR.getCoolingReferences();
		}
		
		updateUSMIListChanges(resource, newCoolingReferences, oldCoolingReferences, data, "cools", EnergyManagedResource.ResourceType.COOLING_UNIT, RelationshipSource.IS_CHILD, WhatToRemove.REMOVE_RELATIONSHIP);
	}
	
	static CoolingUnit setCooledReferences(CoolingUnit cu, ResourceInstance coolingResource)
	{
		
		// On a cache hit the cached references are appended and the repository is not queried.
		List<Long> cachedCooledReferences= getInstance().getCooledReferencesFromCache(cu.getMoid());
		if(cachedCooledReferences != null )
		{
			for (int i = 0; i < cachedCooledReferences.size(); i++)
			{
				cu.addCooledReference(cachedCooledReferences.get(i));
			}
			return cu;
		}
		
		ResourceReference[] cooledReferences = getRelatedReferences(coolingResource, "cools", "");
		for (int i = 0; i < cooledReferences.length; i++)
		{
			ResourceReference cooledReference = cooledReferences[i];
			Long moid = cooledReference.getInternalId();
			if (moid != null)
			{
				cu.addCooledReference(moid);
			}
		}
		return cu;
	}
	
	List<Long> getCooledReferencesFromCache(long moid)
	{
		// Returns null for -1 or when nothing is cached, so callers can fall back to the
		// repository.
		if(moid != -1)
		{
			CachedResourceData cachedData =_cachedDataMap.get(moid);	
	
			if (cachedData != null)
			{
				return cachedData.getCooledReferences();
			}
		}
		
		return null;
	}
	
	/**
	 * Keeps only power monitoring sensors and outlet groups, in input order. Power units and every
	 * other type are dropped.
	 */
	static List<Long> getUpdatedListOfPowerCapableMoids(List<Long> moidList)
	{
		List<Long> updatedMoidList = new ArrayList<Long>();
		for (int i = 0; i < moidList.size(); i++)
		{
			long moid = moidList.get(i);
			EnergyManagedResource.ResourceType resourceType = getInstance().getResourceTypeFromCache(moid);
			if (resourceType == EnergyManagedResource.ResourceType.SENSOR)
			{
				PhysicalSensor.SensorType type = getInstance().getSensorTypeFromCache(moid);
				if (PhysicalSensor.isPowerMonitoringSensor(type))
				{
					updatedMoidList.add(moid);
				}
			}
			else if (resourceType == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
			{
				updatedMoidList.add(moid);
			}
		}
		return updatedMoidList;
	}
	
	/**
	 * The price is written to the resource only when it is set (not -1) and differs from the
	 * global setting or from the value already stored. Otherwise a valueless property is returned.
	 * For example, with a global price of 0.10, a resource price of 0.12 is written, while 0.10
	 * matching both global and stored yields no value.
	 */
	static Property genUSMIPriceKWhProp(ResourceInstance resource, ResourceData data)
	{
		Property ret = null;
		float globalVal = -1.0f;
		globalVal = GlobalSettingsAccess.getInstance().getPriceKWh();
		//Do we have the property?
		Property usmiPriceKWhProp = resource.getProperty("PriceKWh");
		Float usmiPriceKWhValue = null;
	
		if ( usmiPriceKWhProp != null)
		{
			// A stored value that is not a valid float throws NumberFormatException here.
			usmiPriceKWhValue = new Float(usmiPriceKWhProp.getValue());
		}
	
		CostCalculatorI costCalc = (CostCalculatorI) data;
		try
		{
			if(costCalc.getPriceKWh() != -1f &&
					(globalVal != costCalc.getPriceKWh() || 
					(usmiPriceKWhValue != null && 
					( !(usmiPriceKWhValue.equals(new Float(costCalc.getPriceKWh())))))))
			{
				ret = new Property("PriceKWh", Float.valueOf(costCalc.getPriceKWh()), 13);
			}
			else
				ret = new Property("PriceKWh", 13);
		} 
		catch (ResourceCollectionException ce)
		{
			// On failure the error is logged and null is returned, so callers must handle null.
			_logger.log(Level.SEVERE, "Problems updating RCS", ce);
		}
		return ret;
	}
	/**
	 * Follows the same rule as the price: write the multiplier only when it is set and differs
	 * from the global or the stored value, otherwise return a valueless property. Returns null on
	 * failure.
	 */
	static Property genUSMICoolingMultProp(ResourceInstance resource, ResourceData data)
	{
		Property ret = null;
		float globalVal = -1.0f;
		globalVal = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
		//Do we have the property?
		Property usmiCoolingMultProp = resource.getProperty("CoolingMultiplier");
		Float usmiCoolingMultValue = null;
		
		if ( usmiCoolingMultProp != null)
		{
			usmiCoolingMultValue = new Float(usmiCoolingMultProp.getValue());
		}
		CostCalculatorI costCalc = (CostCalculatorI) data;
		
		try
		{
			if(costCalc.getCoolingMultiplier() != -1f &&
					(globalVal != costCalc.getCoolingMultiplier() || 
					(usmiCoolingMultValue != null &&
					( !(usmiCoolingMultValue.equals(new Float(costCalc.getCoolingMultiplier())))))))
			{
					
				ret = new Property("CoolingMultiplier",  Float.valueOf(costCalc.getCoolingMultiplier()), 13);
			}
			else
				ret = new Property("CoolingMultiplier", 13);
		}
		catch (ResourceCollectionException ce)
		{
			_logger.log(Level.SEVERE, "Problems updating RCS", ce);
		}
		return ret;
	}
	/**
	 * Follows the same rule for currency, where the string "-1" means unset. Returns null on
	 * failure.
	 */
	static Property genUSMICurrencyTypeProp(ResourceInstance resource, ResourceData data)
	{
		Property ret = null;
		String globalVal = "";
		globalVal = GlobalSettingsAccess.getInstance().getCurrencyType();
	
		//Do we have the property?
		Property usmiPriceCurrTypeProp = resource.getProperty("PriceCurrencyType");
		String usmiPriceCurrTypeValue = null;
		if(usmiPriceCurrTypeProp != null)
			usmiPriceCurrTypeValue = usmiPriceCurrTypeProp.getValue();
		
		CostCalculatorI costCalc = (CostCalculatorI)data;
		// A null currency from the resource would throw at the comparison below.
		String resourceVal = costCalc.getPriceCurrencyType();
		
		try
		{
			if(!resourceVal.equals("-1") &&
					( !(globalVal.equals(resourceVal)) || //default Global Setting
					(usmiPriceCurrTypeValue != null && 
					( !(usmiPriceCurrTypeValue.equals(resourceVal))))))
			{
				ret = new Property("PriceCurrencyType",  costCalc.getPriceCurrencyType(), 1);
			}
			else
			{
				ret = new Property("PriceCurrencyType", 1);
				
			}
		}
		catch (ResourceCollectionException ce)
		{
			_logger.log(Level.SEVERE, "Problems updating RCS", ce);
		}
		return ret;
	}
}
