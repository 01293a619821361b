package com.ibm.aem.common.dbservice;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ResourceListUpdateI;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueBatch;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Corp. 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n\n")

public class ResourceAccess
{
	private static ArrayList<ResourceListUpdateI> _resourceListUpdates = new ArrayList<ResourceListUpdateI>();
	private static Hashtable<Long, ArrayList<ResourceChangeNotifierHelper>> _resourceChangesMap = new Hashtable<Long, ArrayList<ResourceChangeNotifierHelper>>();	
	private static boolean _isNotifierEnabled = true;
	
	private static QueueBatch _theResourceAccessThreadQueue;
	private static long _totalResourceAccessThreadQueueElementsAdd;

	private final static Logger _logger;

    static Property updateUSMIPeakPowerTime(int peakPowerTime) throws ResourceCollectionException
    {
        Property setProperty = null;
        // The literal 7 is the same type code used elsewhere in this file for Integer-valued
        // properties, and 12 is used for Long values.
        setProperty = new Property("PeakPowerTime", Integer.valueOf(peakPowerTime), 7);
        setProperty.setHidden(true);

        return setProperty;
    }
  
    static RelationshipInstance getServiceDataRelationship(ResourceInstance resource, ResourceInstance servicedata) 
    {
        return getServiceDataRelationship(resource.getResourceReference(), servicedata);
    }

    static RelationshipInstance getServiceDataRelationship(ResourceReference resource, ResourceInstance servicedata) 
    {
        RelationshipInstance relationship = new RelationshipInstance((String)null, "provides");
        relationship.setSourceReference(resource);
        relationship.setTargetReference(servicedata);
        // The identity hash serves as the relationship id. It is not guaranteed to be unique
        // across objects.
        relationship.setRelationshipId(String.valueOf(System.identityHashCode(relationship)));
        return relationship;
    }

	/**
	 * The method is synchronized on the instance while the state it changes is static. Separate
	 * instances therefore do not exclude each other.
	 */
	synchronized void addResourceListUpdateNotifier(ResourceListUpdateI changeObject)
	{
		final String METHOD = "addResourceListUpdateNotifier";
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, changeObject);
		
		// The notifier is registered before the queued ADD elements are built. Each element gets
		// the whole shared listener list, not just this new notifier.
		_resourceListUpdates.add(changeObject);
		
		for (Long moid : this.getAllEnergyMoids()) 
		{			
     		EnergyManagedResource.ResourceType resourceType = this.getResourceTypeFromCache(moid);
     		// Only moids whose cached type can start and stop metering are announced. Nothing is
     		// queued while notification is disabled.
     		if (EnergyManagedResource.isStartStopMeteringCapable(resourceType))
     		{
    			if (_isNotifierEnabled)
    			{
    				ResourceListQueueElement notifyAdd = new ResourceListQueueElement(moid, _resourceListUpdates, ResourceListQueueElement.Action.ADD ); 
    	   			_theResourceAccessThreadQueue.enqueue(notifyAdd);	 
    	   			// This counts every ADD element queued across all calls. It is static and is
    	   			// never reset here.
    	   			_totalResourceAccessThreadQueueElementsAdd++;
    			}
     		}
		}
		
		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
	}

	synchronized void removeResourceListUpdateNotifier(ResourceListUpdateI changeObject)
	{
		final String METHOD = "removeResourceListUpdateNotifier";
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, changeObject);
		
		_resourceListUpdates.remove(changeObject);
 		
		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD + "()");	
	}

	/**
	 * Add a resource property change notifier into the map
	 * 
	 * If the resource is already deleted, it will not be put into the map
	 * 
	 * @param changeObject
	 */

	synchronized void addResourceChangeNotifier(ResourceChangeI changeObject, long moid)
	{
		final String METHOD = "addResourceChangeNotifier";
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, changeObject);
		
		// Notifiers for a moid that was deleted recently are dropped, so no list is created for a
		// resource that is gone.
		if (moidRecentlyDeleted(moid)) 
		{
			_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
			return;
		}

		ArrayList<ResourceChangeNotifierHelper> rcList = _resourceChangesMap.get(moid);
		
		if (rcList ==null) rcList = new ArrayList<ResourceChangeNotifierHelper>();
		rcList.add(new ResourceChangeNotifierHelper(changeObject));
		// Putting the list back is needed only when it was just created. Adding the same notifier
		// twice keeps both entries.
		_resourceChangesMap.put(moid, rcList);

		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
	}

	/**
	 * Add a resource property change notifier into the map
	 * 
	 * If the resource is already deleted, it will not be put into the map
	 * 
	 * @param resObject
	 * @param thermalUnit
	 * @param powerUnit
	 */
	
	synchronized void addResourceChangeNotifier(ResourceChangeI resObject, long moid, GlobalSettingsAccess.ThermalUnitType thermalUnit, GlobalSettingsAccess.PowerUnitType powerUnit)
	{
		ResourceChangeNotifierHelper changeObject = new ResourceChangeNotifierHelper(resObject, thermalUnit, powerUnit);

		final String METHOD = "addResourceChangeNotifier";  
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, changeObject);

		if (moidRecentlyDeleted(moid)) 
		{		
			_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
			return;
		}
		ArrayList<ResourceChangeNotifierHelper> rcList = _resourceChangesMap.get(moid);
		if (rcList ==null) rcList = new ArrayList<ResourceChangeNotifierHelper>();
		rcList.add(changeObject);
		_resourceChangesMap.put(moid, rcList);	  

		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);		
	}
	
	/**
	 * Removes a single resource instance change notifier.
	 * 
	 * @param changeObject - resource instance change notifier object being removed.
	 */
	
	synchronized void removeResourceChangeNotifier(ResourceChangeI changeObject, long moid)
	{
		final String METHOD = "removeResourceChangeNotifier";
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, changeObject);

		ArrayList<ResourceChangeNotifierHelper> rcList = _resourceChangesMap.get(moid);

		if (rcList !=null) 
		{
			// The list holds ResourceChangeNotifierHelper wrappers, so removing by the
			// ResourceChangeI works only if a helper's equals matches it. An emptied list stays in
			// the map.
			rcList.remove(changeObject);			
		}		
		
		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);	
	}
	
	static Location createLocation(ResourceInstance resource)
	{
		Location location = new Location();
		ResourceInstance locationResource;
		Property property;

   		property = resource.getProperty("OID");
		if (property != null)
			location.setMoid(Long.parseLong(property.getValue()));

		// Without a related Location, only the moid is filled in.
		locationResource = ResourceAccess.getRelatedResource(resource, "locatedAt", "Location", "");
		if (locationResource != null)
		{
			property = locationResource.getProperty("Name");
			if (property != null)
				location.setName(property.getValue());

			property = locationResource.getProperty("Country");
			if (property != null)
				location.setCountry(property.getValue());

    		property = locationResource.getProperty("Address");
			if (property != null)
				location.setAddress(property.getValue());

			property = locationResource.getProperty("Building");
			if (property != null)
				location.setBuilding(property.getValue());

			property = locationResource.getProperty("City");
			if (property != null)
				location.setCity(property.getValue());

			property = locationResource.getProperty("StateOrProvince");
			if (property != null)
				location.setState(property.getValue());

			property = locationResource.getProperty("ZipCode");
			if (property != null)
				location.setZipCode(property.getValue());

			property = locationResource.getProperty("Floor");
			if (property != null)
				location.setFloor(property.getValue());

			property = locationResource.getProperty("RoomNumber");
			if (property != null)
				location.setRoomNumber(property.getValue());

			property = locationResource.getProperty("PhoneNumber");
			if (property != null)
				location.setPhoneNumber(property.getValue());

			property = locationResource.getProperty("Latitude");
			if (property != null)
				location.setLatitude(property.getValue());

			property = locationResource.getProperty("Longitude");
			if (property != null)
				location.setLongitude(property.getValue());

			property = locationResource.getProperty("Altitude");
			// Altitude and DisplacedHeight must parse as floats, or NumberFormatException
			// propagates to the caller.
			if (property != null)
				location.setAltitude(Float.parseFloat(property.getValue()));

			property = locationResource.getProperty("OtherInfo");
			if (property != null)
				location.setOtherInfo(property.getValue());

			property = locationResource.getProperty("Row");
			if (property != null)
				location.setRow(property.getValue());

			property = locationResource.getProperty("Aisle");
			if (property != null)
				location.setAisle(property.getValue());

			property = locationResource.getProperty("DisplacedHeight");
			if (property != null)
				location.setDisplacedHeight(Float.parseFloat(property.getValue()));
		}
		// Clearing the changed list marks the loaded values as the baseline, not as edits.
		location.clearAllProperties();
		
		return location;
	}

	static PowerCapSettings createPowerCapSettings(long moid, ResourceInstance aemService)
	{
		PowerCapSettings settings = new PowerCapSettings(moid);
		Property property = null;
		
		if (aemService != null)
		{
			property = aemService.getProperty("PowerCapMin");
			if (property != null)
			{
				settings.setPCapMin(Integer.parseInt(property.getValue()));
			}

			property = aemService.getProperty("PowerCapMax");
			if (property != null)
			{
				settings.setPCapMax(Integer.parseInt(property.getValue()));
			}
			
			property = aemService.getProperty("PowerCap");
			if (property != null)
			{
				settings.setPCap(Integer.parseInt(property.getValue()));
			}
		  
			property = aemService.getProperty("PowerCapState");
			if (property != null)
			{
				String pcapStateProp = property.getValue();
				// An empty PowerCapState string means disabled. Any other value must parse as an
				// int, or NumberFormatException propagates to the caller.
				if ("".equals(pcapStateProp))
				{
					settings.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
				}
				else
				{
					settings.setPCapState(PowerCapSettings.PowerCapState.convertFromUSMi(Integer.parseInt(pcapStateProp)));
				}
			}
			else
			{ 
				// check if old property is there
				property = aemService.getProperty("PowerCappingEnabled");
				if (property != null)
				{
					// This assumes the stored value object is a Boolean. Any other type throws
					// ClassCastException.
					settings.setPCapState(((Boolean)property.getValueObject()).booleanValue() ? PowerCapSettings.PowerCapState.ENABLED : PowerCapSettings.PowerCapState.DISABLED);
				}
			}
			
			property = aemService.getProperty("PowerCapUnit");
			if (property != null)
			{
				settings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.convert(Integer.parseInt(property.getValue())));
			}
			
			property = aemService.getProperty("PowerCapType");
			if (property != null)
			{
				settings.setPowerCapTypeInt(Integer.parseInt(property.getValue()));
			}
			
			property = aemService.getProperty("PowerCapHotPlugMax");
			if (property != null)
			{
				settings.setPCapMaxHotPlug(Integer.parseInt(property.getValue()));
			}
			
			property = aemService.getProperty("PowerCapSoftMin");
			if (property != null)
			{
				settings.setPCapSoftMin(Integer.parseInt(property.getValue()));
			}
			
		}
		// Clearing the changed list makes the values just loaded count as unchanged. Otherwise the
		// update methods would write every loaded property back.
		settings.clearAllProperties(); // start off with clear list of changed properties
		
		return settings;
	}

    static ResourceInstance updateUSMIPowerCap(ResourceInstance pcapResource, PowerCapSettings settings)
    {
    	Property prop;
        try
        {
        	prop = pcapResource.getProperty("OID");
        	// Without an OID the moid is unknown, so the resource is returned untouched. A moid
        	// that was deleted recently is likewise left unchanged.
        	if (prop==null) return pcapResource;
        	
        	long moid = Long.parseLong(prop.getValue());
         	if (moidRecentlyDeleted(moid)) return pcapResource;
        	
        	// The cast assumes getProperties returns an ArrayList. Any other List type throws
        	// ClassCastException here.
        	ArrayList<ResourceProperty> pCapChangedProperties = (ArrayList<ResourceProperty>) settings.getProperties();
        	for (int pcapNum=0; pcapNum<pCapChangedProperties.size(); pcapNum++)
        	{
                Property setProperty = null;
                Property deleteProperty = null;
 
        		// Only properties in the settings' changed list are written. A type that matches
        		// no case leaves setProperty null and changes nothing.
        		switch(pCapChangedProperties.get(pcapNum).getType())
        		{
        			case POWER_CAP_STATE:
        				Integer newPCapForUSMi = settings.getPCapState().convertToUSMi();
        				// A null USMi value is stored as a null PowerCapState value rather than
        				// being skipped.
        				setProperty = new Property("PowerCapState", (newPCapForUSMi == null ? null : Long.valueOf(newPCapForUSMi.intValue())), 12);
        				setProperty.setHidden(true);
        				// The older PowerCappingEnabled property is built here but never applied,
        				// because only setProperty is written to the resource below.
        				deleteProperty = new Property("PowerCappingEnabled", null, 15);
        				deleteProperty.setHidden(true);
        				break;
        			case POWER_CAP:
        				setProperty = new Property("PowerCap", Long.valueOf(settings.getPCap()), 12);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_MAX:
        				setProperty = new Property("PowerCapMax", Long.valueOf(settings.getPCapMax()), 12);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_MIN:
        				setProperty = new Property("PowerCapMin", Long.valueOf(settings.getPCapMin()), 12);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_UNIT_OF_POWER:
        				setProperty = new Property("PowerCapType", Integer.valueOf(settings.getPowerCapTypeInt()), 7);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_CONVERSION_FACTOR:
        				setProperty = new Property("PowerCapUnit", Integer.valueOf(settings.getPowerCapConversionFactor().getDBEnumInt()), 7);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_MAX_HOTPLUG:
        				setProperty = new Property("PowerCapHotPlugMax", Long.valueOf(settings.getPCapMaxHotPlug()), 12);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_SOFT_MIN:
        				setProperty = new Property("PowerCapSoftMin", Long.valueOf(settings.getPCapSoftMin()), 12);
        				setProperty.setHidden(true);
        				break;
        		}
                if (setProperty != null) 
                {
                	pcapResource.setProperty(setProperty);
                }
        	}
           
        }
        catch (ResourceCollectionException e)
        {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }
        return pcapResource;
    }
 
	static PowerSaverSettings createPowerSaverSettings(long moid, ResourceInstance ems)
	{
		PowerSaverSettings settings = new PowerSaverSettings(moid);
		Property prop;
		
		if (ems != null)
		{
	        prop = ems.getProperty("PowerSaver");
			if (prop != null)
			{
				// This assumes the value object is a Byte. A null value or another type fails on
				// the cast or in the setter.
				settings.setPowerSaverByte((Byte)prop.getValueObject());
			}
		}
		settings.clearAllProperties(); // start off with clear list of changed properties
		
		return settings;
	}

    static ResourceInstance updateUSMIPowerSaver(ResourceInstance ems, PowerSaverSettings settings)
    {
    	Property property;
        try
        {
        	property = ems.getProperty("OID");
        	if (property==null) return ems;
        	
        	long moid = Long.parseLong(property.getValue());
        	if (moidRecentlyDeleted(moid)) return ems;
        	
        	// The byte starts as 0 when the resource has no PowerSaver property, so only the bits
        	// in the changed list end up set.
        	byte b=0;
        	
            Property setProperty = null;
			Property prop;
			
            prop = ems.getProperty("PowerSaver");
            if (prop != null)
                b = ((Byte)prop.getValueObject()).byteValue();
 
        	ArrayList<ResourceProperty> pSaverChangedProperties = (ArrayList<ResourceProperty>) settings.getProperties();
        	for (int i=0; i<pSaverChangedProperties.size(); i++)
        	{
        		switch(pSaverChangedProperties.get(i).getType())
        		{
					case POWER_SAVER_ENABLED:
						// Each case sets or clears one bit of the PowerSaver byte and leaves the
						// rest as read from the resource: 0x01 static, 0x02 dynamic, 0x04
						// OS-controlled, 0x08 performance boost, 0x10 inherited, 0x20 derived,
						// 0x40 component-level control. For example, a stored 0x03 with static
						// turned off becomes 0x02.
						b = (byte) (settings.isStaticPowerSaverEnabled() ? (b |= 0x01) : (b &= ~0x01));
						break;
					case POWER_SAVINGS_ENABLED:
						b = (byte) (settings.isDynamicPowerSaverEnabled() ? (b |= 0x02) : (b &= ~0x02));
						break;
					case POWER_SAVER_OSCONTROLLED_ENABLED:
						b = (byte) (settings.isOSPowerSaverEnabled() ? (b |= 0x04) : (b &= ~0x04));
						break;
					case PERF_BOOST_ENABLED:
						b = (byte) (settings.isPerformanceBoostEnabled() ? (b |= 0x08) : (b &= ~0x08));
						break;
					case POWER_SAVINGS_INHERITED:
						b = (byte) (settings.isSettingInherited() ? (b |= 0x10) : (b &= ~0x10));
						break;
					case POWER_SAVINGS_DERIVED:
						b = (byte) (settings.isDerived() ? (b |= 0x20) : (b &= ~0x20));
						// When derived is set, every other bit is dropped and the byte becomes
						// exactly 0x20. Any bits applied earlier in this loop are lost, so the
						// result depends on the order of the changed-property list.
						if (settings.isDerived())
							b = 0x20;
						break;
					case POWER_SAVINGS_COMPLVLCTL:
						b = (byte) (settings.isComponentLevelControlled() ? (b |= 0x40) : (b &= ~0x40));
						break;
        		}
        	}
        	
            // The byte is always written back, even when the changed list is empty, which stores
            // the current value again.
            setProperty = new Property("PowerSaver", Byte.valueOf(b), 5);
            ems.setProperty(setProperty);
            
        }
        catch (ResourceCollectionException e)
        {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }
        return ems;
    }

}
