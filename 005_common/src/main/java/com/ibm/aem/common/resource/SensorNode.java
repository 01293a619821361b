/*
 * Abstract resource that groups physical sensors with cost settings: price per kWh, currency type
 * and cooling multiplier. The constructor seeds the cost settings from the global settings.
 * Setters first pass the old and new values to addProperty and then store the new value. Changes
 * to the sensor list are flagged through addObjectChangeProperty with SN_SENSORS.
 * clearAllProperties cascades from this node to each of its sensors. The static
 * reportsPowerFromSensors looks up a resource's type by moid and answers false only for SYSTEM_Z.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This is a really loose class that is only intended for organizing a set
 * of resources that have sensors associated with them.
 */
public abstract class SensorNode extends AccessPoint implements CostCalculatorI
{

    private static final long serialVersionUID = 1L;
    private String _softwareVersion = "";
    /**
     * The -1 and empty defaults on these cost fields last only until the constructor calls
     * setSensorNodeGS, which overwrites them.
     */
    private float _priceKWh = -1;
    private String _priceCurrencyType="";
    private float _coolingMultiplier = -1;
    /**
     * Membership is tested with equals, and addSensor rejects a sensor that is already present, so
     * the list holds no duplicates.
     */
    private Vector<PhysicalSensor> _sensors = new Vector<PhysicalSensor>();

	/**
	 * Starts as an empty array, and setAvailableModels ignores null, so this is never null.
	 */
	private String[] _availableModels = new String[0];
    /**
     * Assigns the fields directly instead of going through the setters, so the seeded values
     * produce no addProperty records.
     */
    protected void setSensorNodeGS()
    {
        _coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
        _priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
        _priceKWh = GlobalSettingsAccess.getInstance().getPriceKWh();
    }

    /**
     * Any type other than SYSTEM_Z, including a null lookup result, gives true.
     */
    public static boolean reportsPowerFromSensors(long sensorNodeMoid)
    {
        AemDBServiceI dbService = Activator.getAemDbService(true);
        ResourceType type = dbService.getResourceType(sensorNodeMoid);
        if (type == EnergyManagedResource.ResourceType.SYSTEM_Z)
        {
        	return false;
        }
        
        return true;
    	
    }
    
    public SensorNode()
    {
        setSensorNodeGS();
    }

    /**
     * Returns a fresh array on each call, so changing the array leaves the list intact, although
     * the sensor objects themselves are shared.
     */
    public PhysicalSensor[] getSensors()
    {
        PhysicalSensor[] sensors = new PhysicalSensor[_sensors.size()];
        _sensors.copyInto(sensors);
        return sensors;
    }
    
    public List<Long> getSensorsMoidList()
    {
        ArrayList<Long> moids = new ArrayList<Long>();
        for (int i = 0; i < _sensors.size(); i++)
        {
            moids.add(_sensors.get(i).getMoid());
        }
        return moids;
    }

    /**
     * A duplicate returns early, so no change flag is raised for it.
     */
    public void addSensor( PhysicalSensor sensor )
    {
        if( _sensors.contains(sensor) ) return;
        _sensors.add(sensor);

        addObjectChangeProperty( ResourceData.PropertyType.SN_SENSORS );
    }

    public void removeSensor( PhysicalSensor sensor )
    {
        // The change is flagged only when remove actually found and removed the sensor.
        if( _sensors.remove(sensor) ) addObjectChangeProperty( ResourceData.PropertyType.SN_SENSORS );
    }

    public String getSoftwareVersion()
    {
        return _softwareVersion;
    }

    public void setSoftwareVersion( String softwareVersion )
    {
        // The old value must be read here, before the assignment below overwrites it.
        addProperty( ResourceData.PropertyType.SN_SOFTWARE_VER, _softwareVersion, softwareVersion );
        _softwareVersion = softwareVersion;
    }

    @Override
    public void setPriceKWh( float price )
    {
        addProperty( ResourceData.PropertyType.PRICE_KWH, _priceKWh, price );
        _priceKWh=price;
    }

    @Override
    public float getPriceKWh()
    {
        return _priceKWh;
    }

    @Override
    public void setPriceCurrencyType( String type )
    {
        addProperty( ResourceData.PropertyType.PRICE_CURRENCY_TYPE, _priceCurrencyType, type );
        _priceCurrencyType = type;
    }

    @Override
    public String getPriceCurrencyType()
    {
        return _priceCurrencyType;
    }

    @Override
    public void setCoolingMultiplier( float multiplier )
    {
        addProperty( ResourceData.PropertyType.COOLING_MULTIPLIER, _coolingMultiplier, multiplier );
        _coolingMultiplier = multiplier;
    }

    @Override
    public float getCoolingMultiplier()
    {
        return _coolingMultiplier;
    }

    @Override
    public void clearAllProperties()
    {
        super.clearAllProperties();
        // Iterates over a copy rather than the live list.
        PhysicalSensor[] sensors = getSensors();
        for( PhysicalSensor sensor : sensors ) sensor.clearAllProperties();

    }

    public String[] getAvailableModels()
    {
        return _availableModels;
    }

    public void setAvailableModels( String[] models )
    {
    	// A null argument keeps the previous models and records nothing.
    	if( models == null ) return;
        addProperty( ResourceData.PropertyType.SN_AVAILABLE_MODELS, _availableModels, models );
        // The array is stored as given, and the getter returns this same reference.
        _availableModels = models;
    }

    @Override
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append( super.toString() );
        ret.append( "  softwareVersion = "+getSoftwareVersion()+"\n" );
        ret.append( "  priceKWh = "+getPriceKWh()+"\n" );
        ret.append( "  priceCurrencyType = "+getPriceCurrencyType()+"\n" );
        ret.append( "  coolingMultiplier = "+getCoolingMultiplier()+"\n" );
        
        PhysicalSensor[] sensors = getSensors();
        ret.append( "  sensors:\n" );
        for( int i = 0; i < sensors.length; i++ )
        {
            // Each sensor's own toString follows a header line, and no newline is added after the
            // sensor text.
            ret.append( "sensor for "+getName()+"\n"+sensors[i] );
        }
        
        for( int i = 0; i < _availableModels.length; i++ )
        {
            ret.append( " availableModel = " + _availableModels[i] +"\n" );
        }
        
        return ret.toString();
    }
}
