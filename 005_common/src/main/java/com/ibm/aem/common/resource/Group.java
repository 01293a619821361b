/*
 * Holds a named set of member resource ids (moids) with the cost, polling and measurement-unit
 * settings that apply to them. Construction first assigns fixed defaults, then setGroupGS
 * overwrites the cost and unit fields from the GlobalSettingsAccess singleton. The setters for
 * name, price, currency, cooling and polling pass the previous and new value to addProperty before
 * assigning. Each of their two-argument overloads also calls addObjectChangeProperty when force is
 * true. addMemberMoid and removeMemberMoid call addObjectChangeProperty only when the list really
 * changes. The unit getters return WATTS and CELSIUS unless allowGlobalSettings(true) has been
 * called.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n" +
		"(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Vendor.\n\n\n")
public class Group extends ResourceData implements CostCalculatorI
{
    private static final long serialVersionUID = 1L;
    private String _name;
	/**
	 * The -1.0f set in the constructor never survives construction, because setGroupGS replaces it
	 * with the global price.
	 */
	private float _priceKWh;
	private String _priceCurrencyType;
	private float _coolingMultiplier;
	/**
	 * Has no duplicates as long as members are added only through addMemberMoid, which checks
	 * contains first.
	 */
	private Vector <Long> _memberMoids;
    /**
     * Starts at -1 and, unlike the cost and unit fields, is not replaced by setGroupGS, so it
     * stays -1 until setPollingInterval is called.
     */
    private int  _pollingInterval;
    private boolean _pollingActive;
    private GlobalSettingsAccess.PowerUnitType _powerUnitType;
    private GlobalSettingsAccess.ThermalUnitType _thermalUnitType;
    /**
     * Stays false from construction, so the unit getters return the fixed WATTS and CELSIUS until
     * allowGlobalSettings(true) is called.
     */
    private boolean _allowGlobalSettings;

	public Group()
	{
		_name              = "";
		_priceKWh          = -1.0f;
		_priceCurrencyType = "";
		_coolingMultiplier = -1.0f;
		_memberMoids       = new Vector<Long>();
        _pollingInterval   = -1;
        _pollingActive     = true;
        _powerUnitType     = GlobalSettingsAccess.PowerUnitType.WATTS;
        _thermalUnitType   = GlobalSettingsAccess.ThermalUnitType.CELSIUS;
        _allowGlobalSettings  = false;
        // Runs last, so the global values replace the cooling, currency, price and unit defaults
        // above; name, polling and the global-settings flag keep the constructor values.
        setGroupGS();
	}

    /**
     * set the default values specified in the energy manager 
     * preferences based on the current global settings
     */
    protected void setGroupGS(){
        // set the default values specified in the energy manager general 
        // preferences
        _coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
        _priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
        _priceKWh          = GlobalSettingsAccess.getInstance().getPriceKWh();
        // The unit types are stored even though the unit getters ignore them while
        // _allowGlobalSettings is false.
        _powerUnitType     = GlobalSettingsAccess.getInstance().getPowerUnits();
        _thermalUnitType   = GlobalSettingsAccess.getInstance().getThermalUnits();
     }
	public String getName()
	{
		return _name;
	}
	public void setName(String name)
	{
        // The old value must reach addProperty before the assignment; swapping these two lines
        // would pass the new name twice.
        addProperty(PropertyType.EMR_NAME, _name, name);
		_name = name;
	}

    /**
     * With force false this does exactly what setName(name) does; with true it also calls
     * addObjectChangeProperty for the name.
     */
    public void setName(String name, boolean force){
        setName(name);
        if(force){
            addObjectChangeProperty(PropertyType.EMR_NAME);
        }
    }
	public List<Long> getMemberMoids()
	{
		// Returns the Vector field itself, so an add or remove through it skips the duplicate
		// check and the addObjectChangeProperty call.
		return _memberMoids;
	}
	
	public long [] getEMRMoids()
	{
		// Unboxes the members into a new array in list order; an empty group yields a zero-length
		// array.
		long [] moids = new long[_memberMoids.size()];
		for(int i = 0; i < moids.length; i++)
		{
		    moids[i] = _memberMoids.get(i);
		}
		return moids;
	}
	
	public void addMemberMoid(long moid)
	{
		// The long is boxed for contains, so adding a moid already present changes nothing and
		// gives no notification; adding 7 twice leaves one entry and one call.
		if(!_memberMoids.contains(moid))
		{
			_memberMoids.add(moid);
            addObjectChangeProperty(ResourceData.PropertyType.GROUP_RESOURCE);
		}
	}
	
	public void removeMemberMoid(long moid)
	{
		// Boxing to Long selects remove(Object), which removes by value and returns false when the
		// moid was absent, in which case nothing is reported.
		if(_memberMoids.remove(Long.valueOf(moid)))
        {
            addObjectChangeProperty(ResourceData.PropertyType.GROUP_RESOURCE);
        }
	}
	
	@Override
	public void setPriceKWh(float price)
	{
		addProperty(PropertyType.PRICE_KWH, _priceKWh, price);
		_priceKWh = price;
	}

    public void setPriceKWh(float price,boolean force){
        setPriceKWh(price);
        if(force){
            addObjectChangeProperty(PropertyType.PRICE_KWH);
        }
    }
	
	@Override
	public float getPriceKWh()
	{
		return _priceKWh;
	}
	
	@Override
	public void setPriceCurrencyType(String type)
	{
		addProperty(PropertyType.PRICE_CURRENCY_TYPE, _priceCurrencyType, type);
		_priceCurrencyType = type;
	}
    
    public void setPriceCurrencyType(String type,boolean force){
        setPriceCurrencyType(type);
        if(force){
            addObjectChangeProperty(PropertyType.PRICE_CURRENCY_TYPE);
        }
    }
	
	@Override
	public String getPriceCurrencyType()
	{
		return _priceCurrencyType;
	}

	@Override
	public void setCoolingMultiplier(float multiplier)
	{
		addProperty(PropertyType.COOLING_MULTIPLIER, _coolingMultiplier, multiplier);
		_coolingMultiplier = multiplier;
	}

	public void setCoolingMultiplier(float multiplier,boolean force)
	{
        setCoolingMultiplier(multiplier);
        if(force){
            addObjectChangeProperty(PropertyType.COOLING_MULTIPLIER);
        }
	}
	
	@Override
	public float getCoolingMultiplier()
	{
		return _coolingMultiplier;
	}
	
    /**
     * get the polling interval time
     */
    public int getPollingInterval()
    {
        return _pollingInterval;
    }

    /**
     * set the polling interval time
     * @param interval the polling interval
     */
    public void setPollingInterval(int interval)
    {
        addProperty(PropertyType.EMR_POLLING_INTERVAL, _pollingInterval, interval);
        _pollingInterval = interval;
    }

    public void setPollingInterval(int interval,boolean force) {
        setPollingInterval(interval);
        if(force){
            addObjectChangeProperty(PropertyType.EMR_POLLING_INTERVAL);
        }
    }
    /**
     * return true if polling is active.
     */
    public boolean getPollingActive()
    {
        return _pollingActive;
    }
 

    public void setPollingActive(boolean active)
    {
        addProperty(PropertyType.EMR_POLLING_ACTIVE, Boolean.valueOf(_pollingActive), Boolean.valueOf(active));
        _pollingActive = active;
    }

    public void setPollingActive(boolean active,boolean force) {
        setPollingActive(active);
        if(force){
            addObjectChangeProperty(PropertyType.EMR_POLLING_ACTIVE);
        }
    }

    /**
     * methods setting/getting whether or not this group should use
     * the global settings when utilized for measurement unit conversion
     * 
     */
    public boolean isGlobalSettingsEnabled(){
        return _allowGlobalSettings;
    }

    /**
     * use global settings when converting units for this group
     * @param allow true if global setting sensitive
     */
    public void allowGlobalSettings(boolean allow){
        // Unlike the tracked setters this calls neither addProperty nor addObjectChangeProperty;
        // the two unit setters below behave the same way.
        _allowGlobalSettings = allow;
    }

    
    /**
     * set thermal measurement unit for this group
     * @param type thermal measurement unit type
     */
    public void setThermalMeasurementUnit(GlobalSettingsAccess.ThermalUnitType type)
    {
        _thermalUnitType = type;
    }

    /**
     * get thermal measurement unit for this group
     * @return thermal measurement unit type of current 
     * group
     */
    public GlobalSettingsAccess.ThermalUnitType getThermalMeasurementUnit()
    {
        // While the flag is false the stored unit is ignored and CELSIUS is returned, whatever
        // setThermalMeasurementUnit stored.
        if(!_allowGlobalSettings){
            return GlobalSettingsAccess.ThermalUnitType.CELSIUS;
        }
        return _thermalUnitType;
    }

    /**
     * set the power measurement unit for this group
     * @param type power measurement type
     */
    public void setPowerMeasurementUnit(GlobalSettingsAccess.PowerUnitType type)
    {
        _powerUnitType = type;
    }

    /**
     * get power measurement unit for this group
     * @return power measurement unit type 
     */
    public GlobalSettingsAccess.PowerUnitType getPowerMeasurementUnit()
    {
        if(!_allowGlobalSettings)
            return GlobalSettingsAccess.PowerUnitType.WATTS;
        return _powerUnitType;
    }

	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append("group " + getName() + "\n");
		ret.append("  moid = " + getMoid() + "\n");
		ret.append("  priceKWH = " + getPriceKWh() + "\n");
		ret.append("  priceCurrencyType = " + getPriceCurrencyType() + "\n");
		ret.append("  coolingMultiplier = " + getCoolingMultiplier() + "\n");
        ret.append("  pollingInterval   = " + getPollingInterval() + "\n");
        ret.append("  pollingActive     = " + getPollingActive() + "\n");
        // These lines go through the getters, so they show the units in effect, not necessarily
        // the stored fields.
        ret.append("  thermalUnitType = " + getThermalMeasurementUnit() + "\n");
        ret.append("  powerUnitType   = " + getPowerMeasurementUnit() + "\n");
        List<Long> members = getMemberMoids();
		Long memberMoid;
		
		ret.append("  members moids:\n");
		// Every moid is followed by ", ", the last one too; with no members only the header and a
		// blank line are printed.
		for(Iterator<Long> i = members.iterator(); i.hasNext(); )
		{
			memberMoid = i.next();
			ret.append(memberMoid + ", ");
		}
		ret.append("\n");
		
		return ret.toString();
	}

}
