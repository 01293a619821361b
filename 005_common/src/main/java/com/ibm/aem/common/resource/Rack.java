/*
 * Represents a rack resource that tracks the moids of its member servers and the moids of servers
 * removed from it, plus power, standby and cost figures. The price per kWh, currency type and
 * cooling multiplier are seeded from global settings at construction; the other figures start at
 * -1 until set. Each setter passes the old value to addProperty before storing. The label-power
 * and standby-power getters convert the stored value to the power measurement unit when global
 * settings are enabled and the value has been set.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
public class Rack extends EnergyManagedResource implements LabelPowerInI, CostCalculatorI {
    private static final long serialVersionUID = 1L;
    private Vector<Long> _serverMoids = new Vector<Long>();
    /**
     * Every successful removal appends here. A moid that is removed and later re-added stays in
     * this list.
     */
    private Vector<Long> _removedServerMoids = new Vector<Long>();
    /**
     * -1 marks an unset value, and the converting getters return it unconverted.
     */
    private int _labelPowerIn = -1;
    private float _priceKWh = -1.0f;
    private String _priceCurrencyType = "";
    private float _coolingMultiplier = -1.0f;
    private int _numberCecNodes = -1;
    private int _maxBulkPowerLimit = -1;
    private int _framePowerExcludeCecs = -1;
    private int _inputStandbyPower = -1;
    private int _outputStandbyPower = -1;
    private int _iplTime = -1;

    public Rack() {
    	// Seeds the cost fields by direct assignment, so no property change is recorded for these
    	// initial values.
    	setRackGS();
        this.setType(ResourceType.RACK);
    }
    
   protected void setRackGS()
   {
			// Each value is read from the GlobalSettingsAccess singleton at the time the rack is
			// built.
			_coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
			_priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
			_priceKWh = GlobalSettingsAccess.getInstance().getPriceKWh();
		
	}
    
    
    public void addServerMoid(long moid) {
        // The long is boxed and compared by value, so a duplicate moid is ignored and records no
        // change.
        if (!_serverMoids.contains(moid)) {
            this.addObjectChangeProperty(ResourceData.PropertyType.RACK_MEMBERS);
            _serverMoids.add(Long.valueOf(moid));
        }
    }

    public void removeServerMoid(long moid) {
        // Passing a boxed Long selects remove(Object), which removes by value rather than by
        // index. A change is recorded only if the moid was present.
        if (_serverMoids.remove(Long.valueOf(moid))) {
            this.addObjectChangeProperty(ResourceData.PropertyType.RACK_MEMBERS);
            _removedServerMoids.add(Long.valueOf(moid));
        }
    }

    public List<Long> getServerMoids() {
        // Returns a copy, so callers cannot alter the rack's membership through it.
        ArrayList<Long> returnList = new ArrayList<Long>();
        returnList.addAll(_serverMoids);
        return returnList;
    }

    public List<Long> getRemovedServerMoids() {
        ArrayList<Long> returnList = new ArrayList<Long>();
        returnList.addAll(_removedServerMoids);
        return returnList;
    }
    
	@Override
	public int getLabelPowerIn() {
		// Conversion happens on read and intValue truncates; for example, a converted value of
		// 1706.9 is returned as 1706. The raw stored value is never changed.
		if(this.isGlobalSettingsEnabled() && _labelPowerIn != -1){
		Float val = UnitTypeConverter.convertTo(_labelPowerIn, this.getPowerMeasurementUnit());
		return val.intValue();
		}
		return _labelPowerIn;
	}

	@Override
	public void setLabelPowerIn(int power) {
		// Stores the raw value; the unit conversion is applied only in getLabelPowerIn.
		this.addProperty(ResourceData.PropertyType.LABEL_POWER_IN, _labelPowerIn, power);
		_labelPowerIn = power;
	}

	@Override
	public void setPriceKWh(float price) {
		// Unlike the seeding done in the constructor, these cost setters record a property change.
		this.addProperty(ResourceData.PropertyType.PRICE_KWH, _priceKWh, price);
		_priceKWh = price;
	}

	@Override
	public float getPriceKWh() {
		return _priceKWh;
	}

	@Override
	public void setPriceCurrencyType(String type) {
		this.addProperty(ResourceData.PropertyType.PRICE_CURRENCY_TYPE, _priceCurrencyType, type);
		_priceCurrencyType = type;
	}

	@Override
	public String getPriceCurrencyType() {
		return _priceCurrencyType;
	}

	@Override
	public void setCoolingMultiplier(float multiplier) {
		this.addProperty(ResourceData.PropertyType.COOLING_MULTIPLIER, _coolingMultiplier, multiplier);
		_coolingMultiplier = multiplier;
	}

	@Override
	public float getCoolingMultiplier() {
		return _coolingMultiplier;
	}
	
	@Override
	public ServerCapabilities getResourceCapabilities(){
		// The same cast as in ProcessorPool: this returns null when no capabilities are set.
		ResourceCapabilities capabilities = super.getResourceCapabilities();
		if (capabilities != null){
			return (ServerCapabilities)capabilities;
		}
		return null;
	}

	public int getInputStandbyPower() {
		// The same conversion rule as getLabelPowerIn, including -1 passing through unconverted.
		if(this.isGlobalSettingsEnabled() && _inputStandbyPower != -1){
			Float val = UnitTypeConverter.convertTo(_inputStandbyPower, this.getPowerMeasurementUnit());
			return val.intValue();
		}
		return _inputStandbyPower;
	}

	public void setInputStandbyPower(int power) {
		this.addProperty(ResourceData.PropertyType.INPUT_STANDBY_POWER, _inputStandbyPower, power);
		_inputStandbyPower = power;
	}

	public int getOutputStandbyPower() {
		// Mirrors getInputStandbyPower for the output figure.
		if(this.isGlobalSettingsEnabled() && _outputStandbyPower != -1){
			Float val = UnitTypeConverter.convertTo(_outputStandbyPower, this.getPowerMeasurementUnit());
			return val.intValue();
		}
		return _outputStandbyPower;
	}

	public void setOutputStandbyPower(int power) {
		this.addProperty(ResourceData.PropertyType.OUTPUT_STANDBY_POWER, _outputStandbyPower, power);
		_outputStandbyPower = power;
	}

	/**
	 * Returned as stored; unlike the power getters, there is no unit conversion.
	 */
	public int getIPLTime() {
		return _iplTime;
	}

	public void setIPLTime(int time) {
		this.addProperty(ResourceData.PropertyType.IPL_TIME, _iplTime, time);
		_iplTime = time;
	}

	public int getNumberCecNodes() {
		return _numberCecNodes;
	}

	public void setNumberCecNodes(int nodes) {
		this.addProperty(ResourceData.PropertyType.NUM_CEC_NODES, _numberCecNodes, nodes);
		_numberCecNodes = nodes;
	}

	public int getMaxBulkPowerLimit() {
		// The bulk power limit and the frame power are returned without unit conversion, unlike
		// the standby and label power figures.
		return _maxBulkPowerLimit;
	}

	public void setMaxBulkPowerLimit(int power) {
		this.addProperty(ResourceData.PropertyType.MAX_BULK_POWER_LIMIT, _maxBulkPowerLimit, power);
		_maxBulkPowerLimit = power;
	}

	public int getFramePowerExcludingCecs() {
		return _framePowerExcludeCecs;
	}

	public void setFramePowerExcludingCecs(int power) {
		this.addProperty(ResourceData.PropertyType.FRAME_POWER_EXCLUDING_CECS, _framePowerExcludeCecs, power);
		_framePowerExcludeCecs = power;
	}

    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("rack " + this.getName() + "\n");
        ret.append(super.toString());
        // Only some of the fields are printed, and labelPowerIn appears in its converted form.
        ret.append("  serverMoids = " + this.getServerMoids() + "\n");
        ret.append("  labelPowerIn = " + this.getLabelPowerIn() + "\n");
        ret.append("  priceKWH = " + this.getPriceKWh() + "\n");
        ret.append("  priceCurrencyType = " + this.getPriceCurrencyType() + "\n");
        ret.append("  coolingMultiplier = " + this.getCoolingMultiplier() + "\n");
        return ret.toString();
    }
}
