/*
 * Switch resource of type SWITCH_DEVICE. It carries cost settings seeded from the global settings
 * at construction and a label power input. Setters pass the old and new values to addProperty
 * before assigning. getLabelPowerIn returns the stored raw value, converted to the power unit when
 * global settings apply.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.UnitTypeConverter;

public class SwitchDevice extends AccessPoint implements CostCalculatorI, LabelPowerInI
{
    private static final long serialVersionUID = 1L;
    private float _priceKWh = -1;
    private String _priceCurrencyType="";
    private float _coolingMultiplier = -1;
    private int _labelPowerIn = -1;

    protected void setupSwitchDeviceGS()
    {
        // Direct field writes, so the seeded values raise no addProperty records.
        _coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
        _priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
        _priceKWh = GlobalSettingsAccess.getInstance().getPriceKWh();
    }

    public SwitchDevice()
    {
        setType( ResourceType.SWITCH_DEVICE );
        setupSwitchDeviceGS();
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
        _priceCurrencyType =type;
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
    public int getLabelPowerIn()
    {
        // An unset value of -1 skips conversion. A set value is converted to the resource's power
        // unit, and the fractional part is then dropped by intValue.
        if( isGlobalSettingsEnabled() && _labelPowerIn != -1 )
        {
            Float val = UnitTypeConverter.convertTo( this._labelPowerIn, getPowerMeasurementUnit() );
            return val.intValue();
        }
        return _labelPowerIn;
    }

    @Override
    public void setLabelPowerIn( int power )
    {
        // Stores the unconverted value, and conversion happens only in the getter.
        addProperty( ResourceData.PropertyType.LABEL_POWER_IN, _labelPowerIn, power );
        _labelPowerIn = power;
    }

    @Override
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append( "switch device "+getName()+"\n" );
        ret.append( super.toString() );
        ret.append( "  priceKWH = "+getPriceKWh()+"\n" );
        ret.append( "  priceCurrencyType = "+getPriceCurrencyType()+"\n" );
        ret.append( "  coolingMultiplier = "+getCoolingMultiplier()+"\n" );
        ret.append( "  labelPowerIn = "+getLabelPowerIn()+"\n" );
        return ret.toString();
    }
}
