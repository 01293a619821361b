/*
 * Adds to EnergyManagedResource the cost settings, a label input power, a version string and a
 * computer-system flag for a metered device. The constructor assigns fixed defaults, copies price,
 * currency and cooling multiplier from the GlobalSettingsAccess singleton, then sets the resource
 * type. Setters report old and new values to addProperty before storing. getLabelPowerIn returns
 * the stored value unless global settings are enabled, in which case it converts through
 * UnitTypeConverter into the power unit from getPowerMeasurementUnit.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n" +
		"(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Vendor.\n\n\n")
public class MeteredDevice extends EnergyManagedResource implements CostCalculatorI, LabelPowerInI
{
    private static final long serialVersionUID = 1L;
    private float _priceKWh;
	private String _priceCurrencyType;
	private float _coolingMultiplier;
	private String _version;
	private int _labelPowerIn;
	private boolean _isComputerSystem;
	
	
	public MeteredDevice()
	{
		_priceKWh          = -1;
		_priceCurrencyType = "";
		_coolingMultiplier = -1;
		_version             = "";
		// -1 marks an unset label power, and getLabelPowerIn returns it untouched.
		_labelPowerIn        = -1;
        _isComputerSystem = false;
        setMeteredDeviceGS();
		// Runs after setMeteredDeviceGS, so the type is set once the cost defaults are in place.
		setType(ResourceType.METERED_DEVICE);
	}
     /**
     * set the default cost values based on the current global settings
     */
    protected void setMeteredDeviceGS(){
        // set the default values specified in the energy manager general 
        // preferences
        _coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
        _priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
        _priceKWh          = GlobalSettingsAccess.getInstance().getPriceKWh();
     }
	@Override
	public void setPriceKWh(float price)
	{
		addProperty(PropertyType.PRICE_KWH, _priceKWh, price);
		_priceKWh = price;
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

	
	@Override
	public float getCoolingMultiplier()
	{
		return _coolingMultiplier;
	}
	
	@Override
	public int getLabelPowerIn()
	{
        // The -1 check keeps the unset marker from being passed to the converter and coming back
        // as some other number.
        if(!isGlobalSettingsEnabled() || _labelPowerIn == -1){
		    return _labelPowerIn;
        } else {
            Float val = UnitTypeConverter.convertTo(_labelPowerIn, getPowerMeasurementUnit());
            // intValue truncates, so a converted 341.9 is returned as 341; a value read back can
            // therefore differ from the one last set.
            return val.intValue();
        }
	}
	
	@Override
	public void setLabelPowerIn(int power)
	{
		addProperty(PropertyType.LABEL_POWER_IN, _labelPowerIn, power);
		// Stores the raw value; conversion happens only when reading.
		_labelPowerIn = power;
	}

	public void setVersion(String ver)
	{
		addProperty(PropertyType.VERSION, _version, ver);
        _version = ver;
	}
	
	public String getVersion()
	{
		return _version;
	}
    
    public void setIsComputerSystem(boolean val)
    {
        addProperty(PropertyType.IS_COMPUTER_SYSTEM, Boolean.valueOf(_isComputerSystem), Boolean.valueOf(val));
        _isComputerSystem = val;
    }
    
    public boolean getIsComputerSystem()
    {
        return _isComputerSystem;
    }
	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append("metered device " + getName() + "\n");
		ret.append(super.toString());
		ret.append("  priceKWH = " + getPriceKWh() + "\n");
		ret.append("  priceCurrencyType = " + getPriceCurrencyType() + "\n");
		ret.append("  coolingMultiplier = " + getCoolingMultiplier() + "\n");
        ret.append("  isComputerSystem = " + (getIsComputerSystem()?"true\n":"false\n"));
		ret.append("  version = " + getVersion() + "\n");
		// Goes through the getter, so the printed label power is the converted value when global
		// settings are enabled.
		ret.append("  labelPowerIn = " + getLabelPowerIn() + "\n");
		return ret.toString();
	}
}
