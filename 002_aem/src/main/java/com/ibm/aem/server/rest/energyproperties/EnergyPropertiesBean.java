/*
 * Carries one set of energy settings and read-only power, battery, sensor and UPS readings as an
 * immutable value, with every field final and assigned exactly once in the constructor. Callers
 * that already hold every reading use the full positional constructor. Request bodies go through
 * createBeanFromJSON, which fills only the user-settable values and validates the two enumerated
 * strings. The other values stay null in that case. The getters return the stored references
 * unchanged, so a null means the value was not supplied.
 */
package com.ibm.aem.server.rest.energyproperties;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EnergyPropertiesBean {
    /**
     * The fields from here through _outletState are the ones createBeanFromJSON can fill from a
     * request. Each is null when its key is absent or null in the JSON, except _applyToMembers,
     * which the constructor never leaves null.
     */
    private final Boolean _meteringActive;
    private final Integer _meteringInterval;
    private final Float _priceKWh;
    private final String _priceCurrencyType;
    private final Float _coolingMultiplier;
    private final Float _powerFactor;
    private final Float _voltage;
    private final Boolean _applyToMembers;
    private final Long _oid;
    private final PowerUnitOutlet.OutletState _outletState;
    
    /* Non user settable parameters*/
    private final ResourceCapabilities.SupportLevel _support;
    /**
     * The fields from here on are never read from JSON. createBeanFromJSON passes null for each of
     * them, so they only hold values when the full constructor is called directly.
     */
    private final Integer _timeLastPolled;
    private final Integer _labelPowerIn;
    private final Integer _minAllocatedPower;
    private final Integer _maxAllocatedPower;
    private final Float _ampCapacity;
    private final Float _ampUsed;
    private final Integer _inputStandby;
    private final Integer _outputStandby;
    private final Integer _iplTime;
    /**
     * Declared limit-before-count, but the constructor takes count-before-limit (procCount,
     * procLimit). Check the argument positions when wiring these two Integers.
     */
    private final Integer _procPowerCycleLimit; 
    private final Integer _procPowerCycleCount; 
    private final Integer _ioAveragePower;
    private final PhysicalSensor.SensorType _sensorType; 
    private final Float _sensorVal; 
    private final Short _index;
    private final Float _batteryLifePercent; 
    private final Long _batteryTimeRem; 
    private final Float _batteryTemperature;
    private final UPS.BatteryStatus _batteryStatus;
    private final UPS.UPSState _upsState;
    private final GlobalSettingsAccess.UPSChangeNotify _upsChangeNotify;
    
    private final Long _ioOpsPerHr;
    private final Integer _cpuSubsystemAvgInputPower;
    private final Integer _memorySubsystemAvgInputPower;
    private final Integer _coolingSubsystemAvgInputPower;
    
    private final Long _inputPowerLimit;
    private final Long _outputPowerLimit;
    private final Long _allocatedPower;
    private final Long _remainingPower;
    private final Float _leftAmbientTemperature;
    private final Float _rightAmbientTemperature;
    
    /**
     * Assignment is purely positional across 42 arguments, many sharing the types Integer, Float
     * or Long. A shifted argument compiles silently and lands in the wrong field. Apart from the
     * applyToMembers default, no argument is checked or transformed.
     */
    public EnergyPropertiesBean(Boolean mActive, Integer mInterval, Float price, String currType, 
                      Float coolingMult, Float pFactor, Float volt, Long oid, PowerUnitOutlet.OutletState outletState, 
                      /* non user settable input parms */
                      ResourceCapabilities.SupportLevel support, Integer timePolled, Integer powerIn, Integer minAllocatedPower, 
                      Integer maxAllocatedPower, Float ampCapacity, Float ampUsed, Integer inStandby, 
                      Integer outStandby, Integer ipl, Integer procCount, Integer procLimit,
                      PhysicalSensor.SensorType sensorType, Float sensorVal, Short index, Float batteryLife,
                      Long batteryTimeRem, Float batteryTemp, 
                      Boolean membersAppyTo, Long ioOpsPerHr,
                      Integer ioAveragePower, UPS.BatteryStatus batteryStatus, UPS.UPSState upsState, 
                      GlobalSettingsAccess.UPSChangeNotify upsChangeNotify,
                      Integer cpuSubsystemAvgInputPower, Integer memorySubsystemAvgInputPower,
                      Integer coolingSubsystemAvgInputPower, Long inputPowerLimit, Long outputPowerLimit,
                      Long allocatedPower, Long remainingPower, Float leftAmbientTemperature, 
                      Float rightAmbientTemperature)
    {
        _meteringActive = mActive;
        _meteringInterval = mInterval;
        _priceKWh = price;
        _priceCurrencyType = currType; 
        _coolingMultiplier = coolingMult; 
        _powerFactor = pFactor;
        _voltage = volt;
        _oid = oid;
        // A missing applyToMembers flag becomes false here. getApplyToMembers therefore never
        // returns null, even for a bean built from JSON without that key.
        if(membersAppyTo == null){
            _applyToMembers = Boolean.valueOf(false);   // default 
        }else{
            _applyToMembers = membersAppyTo;
        }
        _outletState = outletState;
        _support = support;
        _timeLastPolled = timePolled;
        _labelPowerIn = powerIn;
        _minAllocatedPower = minAllocatedPower;
        _maxAllocatedPower = maxAllocatedPower;
        _ampCapacity = ampCapacity;
        _ampUsed = ampUsed;
        _inputStandby = inStandby;
        _outputStandby = outStandby;
        _iplTime = ipl;
        _procPowerCycleCount = procCount;
        _procPowerCycleLimit = procLimit;
        _sensorType = sensorType;
        _sensorVal = sensorVal;
        _index = index;
        _batteryLifePercent = batteryLife;
        _batteryTimeRem = batteryTimeRem;
        _batteryTemperature = batteryTemp;
        _batteryStatus = batteryStatus;
        _upsState = upsState;
        _upsChangeNotify = upsChangeNotify;
        
        _ioOpsPerHr = ioOpsPerHr;
        _ioAveragePower = ioAveragePower;
        _cpuSubsystemAvgInputPower = cpuSubsystemAvgInputPower;
        _memorySubsystemAvgInputPower = memorySubsystemAvgInputPower;
        _coolingSubsystemAvgInputPower = coolingSubsystemAvgInputPower;

        _inputPowerLimit = inputPowerLimit;
        _outputPowerLimit = outputPowerLimit;
        _allocatedPower = allocatedPower;
        _remainingPower = remainingPower;
        _leftAmbientTemperature = leftAmbientTemperature;
        _rightAmbientTemperature = rightAmbientTemperature;
    }
    
    /**
     * Builds a bean from a request body using only the user-settable keys. Each key reported null
     * by isNull becomes a null field, so a partial body yields a bean whose other values stay
     * null. The two enumerated strings are validated first, and the method throws JSONException on
     * a bad value rather than returning a partial bean.
     */
    public static EnergyPropertiesBean createBeanFromJSON(JSONObject obj) throws JSONException {
        
        Boolean mActive = !obj.isNull("MeteringActive") ? Boolean.valueOf(obj.getBoolean("MeteringActive")) : null;
        Integer mInterval = !obj.isNull("MeteringInterval") ? Integer.valueOf(obj.getInt("MeteringInterval")) : null;
        // getDouble returns a double that is narrowed to float here and in the next three float
        // fields. A price like 0.1 is therefore stored as the nearest float, not the exact
        // decimal.
        Float price = !obj.isNull("PriceKWh") ? new Float(obj.getDouble("PriceKWh")) : null;
        String currType = !obj.isNull("CurrencyType") ? obj.getString("CurrencyType") : null;
        Float coolingMult = !obj.isNull("CoolingRateMultiplier") ? new Float(obj.getDouble("CoolingRateMultiplier")) : null;
        Float pFactor = !obj.isNull("PowerFactor") ? new Float(obj.getDouble("PowerFactor")) : null;
        Float volt = !obj.isNull("DefaultVoltage") ? new Float(obj.getDouble("DefaultVoltage")) : null;
        Boolean membersApplyTo = !obj.isNull("ApplyToMembers") ? Boolean.valueOf(obj.getBoolean("ApplyToMembers")) : null;
        // OID is read as a double and truncated by longValue, so 12.9 becomes 12. Values above
        // 2^53 can lose low-order digits before the conversion.
        Long oid = !obj.isNull("OID") ? Long.valueOf(new Double(obj.getDouble("OID")).longValue()) : null;
        
        String outletStateStr = !obj.isNull("OutletState")  ? obj.getString("OutletState") : null;
        if (outletStateStr != null) {
            // A value accepted by the general outlet-state parser may still be rejected here,
            // since only user-settable states pass. The rejected text is echoed into the
            // REST_INVALID_PARAM message.
            if (PowerUnitOutlet.isValidUserSettableOutletState(outletStateStr) == false) {
                throw new JSONException(com.ibm.aem.common.rest.Utility.createExceptionText("REST_INVALID_PARAM", outletStateStr));
            }
        }
        // Conversion runs only after validation has passed. A null or absent OutletState leaves
        // outletState null without any lookup.
        PowerUnitOutlet.OutletState outletState = null;
        if (outletStateStr != null) {
            outletState = PowerUnitOutlet.getOutletStateForString(outletStateStr);
        }
        // The key name comes from EnergyPropertiesJSONMarshaller, so reading and writing this
        // value share one constant.
        String mUPSChangeNotifyStr = !obj.isNull(EnergyPropertiesJSONMarshaller.UPS_CHANGE_NOTIFY_KEY) ? obj.getString(EnergyPropertiesJSONMarshaller.UPS_CHANGE_NOTIFY_KEY) : null;
        GlobalSettingsAccess.UPSChangeNotify mUPSChangeNotify = null;
        if (mUPSChangeNotifyStr != null) {
            // Same validate-then-convert order as the outlet state: an unrecognised string raises
            // JSONException with REST_INVALID_PARAM before convert is called.
            if (GlobalSettingsAccess.UPSChangeNotify.isValid(mUPSChangeNotifyStr) == false) {
                throw new JSONException(com.ibm.aem.common.rest.Utility.createExceptionText("REST_INVALID_PARAM", mUPSChangeNotifyStr));
            } 
            mUPSChangeNotify = GlobalSettingsAccess.UPSChangeNotify.convert(mUPSChangeNotifyStr);
            
        }
        // The literal nulls fill positions 10–27, 29–32 and 34–42 of the constructor. Only
        // positions 28 (membersApplyTo) and 33 (mUPSChangeNotify) carry parsed values among the
        // later arguments. Adding a constructor parameter requires adjusting these counts.
        return new EnergyPropertiesBean(mActive, mInterval, price, currType, coolingMult, pFactor, 
                                        volt, oid, outletState, null, null, null, null, null, null, null, 
                                        null, null, null, null, null, null, null, null, null, null, null, 
                                        membersApplyTo, null, null, null, null, mUPSChangeNotify, 
                                        null, null, null, null, null, null, null, null, null);
    }
    
    public Float getAmpCapacity(){
        return _ampCapacity;
    }
    
    public Float getAmpUsed(){
        return _ampUsed;
    }
    
    /**
     * Never null, because the constructor substitutes false.
     */
    public Boolean getApplyToMembers(){
        return _applyToMembers;
    }
    
    public Float getBatteryLifePercent(){
        return _batteryLifePercent;
    }
    
    public Float getBatteryTemperature(){
        return _batteryTemperature;
    }
    
    public Long getBatteryTimeRem(){
        return _batteryTimeRem;
    }
    
    public UPS.BatteryStatus getBatteryStatus() {
        return _batteryStatus;
    }
    
    public UPS.UPSState getUPSState() {
        return _upsState;
    }
    
    /**
     * Null unless the value was supplied, either through the constructor or the validated UPS
     * change notify key in JSON.
     */
    public GlobalSettingsAccess.UPSChangeNotify getUPSChangeNotify() {
        return _upsChangeNotify;
    }
    
    public Float getCoolingMultiplier(){
        return _coolingMultiplier;
    }
    
    public Short getIndex(){
        return _index;
    }
    
    public Integer getInputStandby(){
        return _inputStandby;
    }
    
    public Integer getIplTime(){
        return _iplTime;
    }
    
    public Integer getLabelPowerIn(){
        return _labelPowerIn;
    }
    
    public Boolean getMeteringActive(){
        return _meteringActive;
    }
    
    public Integer getMeteringInterval(){
        return _meteringInterval;
    }
    
    /**
     * For JSON-built beans this is the truncated integer part of the OID number.
     */
    public Long getOid(){
        return _oid;
    }
    
    /**
     * For JSON-built beans only a user-settable state or null can appear. The full constructor
     * accepts any OutletState.
     */
    public PowerUnitOutlet.OutletState getOutletState(){
        return _outletState;
    }
    
    public Integer getOutputStandby(){
        return _outputStandby;
    }
    
    public Float getPowerFactor(){
        return _powerFactor;
    }
    
    public String getPriceCurrencyType(){
        return _priceCurrencyType;
    }
    
    public Float getPriceKWh(){
        return _priceKWh;
    }
    
    /**
     * Holds the constructor's procCount argument, the 20th position.
     */
    public Integer getProcPowerCycleCount(){
        return _procPowerCycleCount;
    }
    
    /**
     * Holds the constructor's procLimit argument, the 21st position, which is passed right after
     * the count.
     */
    public Integer getProcPowerCycleLimit(){
        return _procPowerCycleLimit;
    }
    
    public PhysicalSensor.SensorType getSensorType(){
        return _sensorType;
    }
    
    public Float getSensorVal(){
        return _sensorVal;
    }
    
    public ResourceCapabilities.SupportLevel getSupport(){
        return _support;
    }
    
    public Integer getTimeLastPolled(){
        return _timeLastPolled;
    }
    
    public Float getVoltage(){
        return _voltage;
    }

    public Long getIoOpsPerHr() {
        return _ioOpsPerHr;
    }

    public Integer getIoAveragePower() {
        return _ioAveragePower;
    }

    public Integer getMinAllocatedPower() {
        return _minAllocatedPower;
    }

    public Integer getMaxAllocatedPower() {
        return _maxAllocatedPower;
    }

    public Integer getCpuSubsystemAvgInputPower() {
        return _cpuSubsystemAvgInputPower;
    }

    public Integer getMemorySubsystemAvgInputPower() {
        return _memorySubsystemAvgInputPower;
    }

    public Integer getCoolingSubsystemAvgInputPower() {
        return _coolingSubsystemAvgInputPower;
    }

    public Long getInputPowerLimit() {
        return _inputPowerLimit;
    }

    public Long getOutputPowerLimit() {
        return _outputPowerLimit;
    }

    public Long getAllocatedPower() {
        return _allocatedPower;
    }

    /**
     * Stored exactly as given; nothing here derives it from _allocatedPower or the power limits.
     */
    public Long getRemainingPower() {
        return _remainingPower;
    }

    /**
     * The getter name shortens "Temperature" to "Temp", but it returns _leftAmbientTemperature
     * unchanged, which is null for JSON-built beans.
     */
    public Float getLeftAmbientTemp() {
        return _leftAmbientTemperature;
    }

    public Float getRightAmbientTemp() {
        return _rightAmbientTemperature;
    }
}
