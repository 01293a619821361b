/*
 * Models an expansion unit as an energy-managed resource that carries label input power, standby
 * power, an AME handle and per-resource cost settings. The cost settings start from the global
 * settings. Every setter passes the old and new value to addProperty before assigning, so the
 * inherited tracking sees the change. The two power getters convert to the configured power unit
 * when global settings are enabled. toString reports those converted values along with the
 * inherited AME configuration data.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Arrays;
import java.util.List;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class Expansion extends EnergyManagedResource implements LabelPowerInI, CostCalculatorI
{
    private static final long serialVersionUID = 1L;
    /**
     * -1 in the power fields and in the AME handle means not yet set, and the power getters return
     * it unconverted.
     */
    private int _labelPowerIn = -1;
    private int _standbyPower = -1;       // energy efficiency data
    private short _ameHandle = -1;        // AME handle / reference
    private float _priceKWh = -1;           // price per kilowatt-hour
    private String _priceCurrencyType= ""; // dollars, Euros, etc.
    private float _coolingMultiplier = -1;

    
    
    public Expansion()
    {
        // Seeding assigns the fields directly rather than through the setters, so the initial
        // global values are not registered as property changes.
        setupExpansionGS();
        setType(EnergyManagedResource.ResourceType.EXPANSION);
    }
    
    protected void setupExpansionGS(){
        _coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
        _priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
        _priceKWh = GlobalSettingsAccess.getInstance().getPriceKWh();
    }

    public int getInputStandbyPower()
    {
        // The converted Float is truncated toward zero by intValue, so a converted 7.9 becomes 7.
        if (isGlobalSettingsEnabled() && !(_standbyPower == -1)) {
            Float val = UnitTypeConverter.convertTo(_standbyPower, getPowerMeasurementUnit());
            return val.intValue();
        }
        return _standbyPower;
    }

    public void setInputStandbyPower(int power) 
    { 
        // The old value is read before the field changes, so this call must come first.
        addProperty(PropertyType.INPUT_STANDBY_POWER, _standbyPower, power);
        _standbyPower = power; 
    }

    @Override
    public int getLabelPowerIn()
    {
        if (isGlobalSettingsEnabled() && !(_labelPowerIn == -1)) {
            Float val = UnitTypeConverter.convertTo(_labelPowerIn, getPowerMeasurementUnit());
            return val.intValue();
        }
        return _labelPowerIn;
    }
  
    @Override
    public void setLabelPowerIn(int power)
    {
        addProperty(PropertyType.LABEL_POWER_IN, _labelPowerIn, power);
        _labelPowerIn =  power;
    }
    /**
     * Unlike the power fields, the AME handle is a short and is never unit-converted.
     */
    public short getAMEHandle()
    {
        return _ameHandle;
    }

    public void setAMEHandle(short handle)
    {
        addProperty(PropertyType.AME_HANDLE, _ameHandle, handle);
        _ameHandle = handle;
    }

    @Override
    public void setPriceKWh(float price) {
        addProperty(PropertyType.PRICE_KWH, _priceKWh, price);
        _priceKWh = price;
    }

    @Override
    public float getPriceKWh() {
        return _priceKWh;
    }

    @Override
    public void setPriceCurrencyType(String type) {
        addProperty(PropertyType.PRICE_CURRENCY_TYPE, _priceCurrencyType, type);
        _priceCurrencyType = type;
    }

    @Override
    public String getPriceCurrencyType() {
        return _priceCurrencyType;
    }

    @Override
    public void setCoolingMultiplier(float multiplier) {
        addProperty(PropertyType.COOLING_MULTIPLIER, _coolingMultiplier, multiplier);
        _coolingMultiplier = multiplier;
    }

    @Override
    public float getCoolingMultiplier() {
        return _coolingMultiplier;
    }
    
    @Override
    public void clearAllProperties()
    {
        super.clearAllProperties();
    }

    @Override
    public List<ResourceProperty> getAllProperties ()
    {
        List<ResourceProperty> properties =  super.getAllProperties();
        return properties;
    }
    
    @Override
    public String toString() {
        // Power values come from the getters, so they appear in the configured unit when global
        // settings are enabled, while -1 still marks an unset value.
        StringBuffer ret = new StringBuffer(300);
        ret.append("expansion " + getName() + "\n");
        ret.append("  moid        = " + getMoid() + "\n");
        ret.append("  name        = " + getName() + "\n");
        ret.append("  type        = " + getType() + "\n");
        ret.append("  labelPowerIn        = " + getLabelPowerIn() + "\n");
        ret.append("  inputStandbyPower      = " + getInputStandbyPower() + "\n");
        ret.append("  priceKWH            = " + getPriceKWh() + "\n");
        ret.append("  priceCurrencyType   = " + getPriceCurrencyType() + "\n");
        ret.append("  coolingMultiplier   = " + getCoolingMultiplier() + "\n");
        ret.append("  ameHandle           = " + getAMEHandle() + "\n");
        // Arrays.toString renders a null array as the text null.
        ret.append("  ameConfigData       = " + Arrays.toString(getAmeConfigData()) + "\n");

        return ret.toString();
    }
}
