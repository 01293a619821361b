/*
 * Energy-managed resource of type STORAGE_DEVICE. It carries cost settings seeded from the global
 * settings, a label power input, an HMC object id and an I/O operations-per-hour count. Each
 * setter passes the old and new values to addProperty before storing. The label power is stored
 * raw and converted to the resource's power unit only when it is read.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.UnitTypeConverter;

public class StorageDevice extends EnergyManagedResource implements CostCalculatorI, LabelPowerInI
{
    private static final long serialVersionUID = 1L;
    private float _priceKWh = -1;
    private String _priceCurrencyType="";
    private float _coolingMultiplier = -1;
    private int _labelPowerIn = -1;
    /**
     * The HMC object id and the ops-per-hour count both use -1 as their unset default.
     */
    private long _hmcOID = -1;
    private long _opsPerHr = -1;

    protected void setupStorageDeviceGS()
    {
        // Writes the fields directly, so the seeded values create no addProperty records.
        _coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
        _priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
        _priceKWh = GlobalSettingsAccess.getInstance().getPriceKWh();
    }

    public StorageDevice()
    {
        // The type is set before the global settings are applied.
        setType( ResourceType.STORAGE_DEVICE );
        setupStorageDeviceGS();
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
    public int getLabelPowerIn()
    {
        // A value of -1 means unset and is returned without conversion. Otherwise, when global
        // settings are enabled, the stored value is converted to getPowerMeasurementUnit and then
        // truncated by intValue, so a converted 123.9 becomes 123.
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
        // The value is stored raw. With global settings enabled, reading it back can give a
        // converted number that differs from the one passed in.
        addProperty( ResourceData.PropertyType.LABEL_POWER_IN, _labelPowerIn, power );
        _labelPowerIn = power;
    }

    public void setHmcOID( long hmcOID )
    {
        addProperty( ResourceData.PropertyType.HMC_OID, this._hmcOID, hmcOID );
        this._hmcOID = hmcOID;
    }

    public long getHmcOID()
    {
        return this._hmcOID;
    }

    public void setOpsPerHr( long ops )
    {
        addProperty( ResourceData.PropertyType.IO_OPS_HR, this._opsPerHr, ops );
        this._opsPerHr = ops;
    }

    public long getOpsPerHr()
    {
        return this._opsPerHr;
    }

    @Override
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append( "storage device "+getName()+"\n" );
        // The parent's description follows this device's header line.
        ret.append( super.toString() );
        ret.append( "  priceKWH = "+getPriceKWh()+"\n" );
        ret.append( "  priceCurrencyType = "+getPriceCurrencyType()+"\n" );
        ret.append( "  coolingMultiplier = "+getCoolingMultiplier()+"\n" );
        ret.append( "  labelPowerIn = "+getLabelPowerIn()+"\n" );
        ret.append( "  hmcOID = "+getHmcOID()+"\n" );
        ret.append( "  opsPerHr = "+getOpsPerHr()+"\n" );
        return ret.toString();
    }
}
