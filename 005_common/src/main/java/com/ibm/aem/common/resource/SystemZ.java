/*
 * Models a Server-derived resource that holds a version string, a set of 16-bit event counters and
 * three raw registers, and that derives a default label power when none is known. Every counter
 * and register setter passes the old and new value to addProperty before storing, so changes are
 * recorded in the inherited property tracking; setVersion only stores. getLabelPowerIn combines
 * the inherited value, the machine type and a phase bit read from the event register, then applies
 * unit conversion when global settings are enabled. toString appends all of these after the
 * parent's text.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright(value = { "\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved." + "\n\nUS Government Users Restricted Rights - " + "Use, duplication or"
        + "\ndisclosure restricted by GSA ADP Schedule Contract with" + "\nExample Corp.\n\n\n" })
public class SystemZ extends Server {

    private static final long serialVersionUID = 0x1L;

    // Compared against the result of getPowerPhase; a phase value of -1 or any other value matches
    // neither constant.
    private static final short Z_SINGLE_PHASE = 1;

    private static final short Z_THREE_PHASE = 0;

    // Machine type strings matched exactly in getLabelPowerIn to pick a default power.
    private static final String Z_HE = "2097";

    private static final String Z_MR = "2098";

    private String _version = "";

    // Cage and book counts start at -1, unlike the event counters below which start at 0.
    private short _cageCount = -1;

    private short _bookCount = -1;

    private short _heatUpCount = 0;

    private short _heatDownCount = 0;

    private short _enterCBUCount = 0;

    private short _leaveCBUCount = 0;

    private short _fanHighCount = 0;

    private short _fanLowCount = 0;

    private short _recoverMRUCount = 0;

    private short _expireMRUCount = 0;

    private short _enterIMLCount = 0;

    private short _leaveIMLCount = 0;

    private short _powerOnCount = 0;

    private short _powerOffCount = 0;

    // Raw register values; bits 14 and above of the event register are read by getPowerPhase.
    private short _eventReg = 0;

    private short _statusReg = 0;

    private short _errorReg = 0;

    private short _psavOnCount = 0;

    private short _psavOffCount = 0;

    public SystemZ() {
        super();
        // Marks the resource type so code that inspects it treats this object as this subclass.
        setType(EnergyManagedResource.ResourceType.SYSTEM_Z);
    }

    /**
     * @return version The version of the resource.
     */
    public String getVersion() {
        return _version;
    }

    /**
     * @param version The version of the resource.
     */
    public void setVersion(String version) {
        _version = version;
    }

    /**
     * If no label power in is known (-1W), a default is derived from the machine type. If the machine type is of type
     * "2097": we assume a total power of 34586W. If the machine is of type "2098": we assume a total power of 8800W for
     * three phase power and 5280W for single phase.
     */
    @Override
    public int getLabelPowerIn() {
        int wattsLblIn = super.getLabelPowerIn();
        // An inherited value of -1 means no label power is known, so a default is derived; any
        // other value is kept as is.
        if (wattsLblIn == -1) {
            if (Z_HE.compareTo(getMachineType()) == 0) { // 2097
                wattsLblIn = 34586;
            } else if (Z_MR.compareTo(getMachineType()) == 0) { // 2098
                // If the phase is -1 because no buffer tag is set, neither branch matches and the
                // value stays -1.
                if (getPowerPhase() == Z_SINGLE_PHASE) {
                    wattsLblIn = 5280;
                } else if (getPowerPhase() == Z_THREE_PHASE) {
                    wattsLblIn = 8800;
                }
            }
        }
        // Conversion runs only on a known value, so -1 is returned unchanged instead of being
        // turned into a meaningless converted number.
        if (isGlobalSettingsEnabled() && wattsLblIn != -1) {
            Float val = UnitTypeConverter.convertTo(wattsLblIn, getPowerMeasurementUnit());
            // intValue drops the fraction, so a converted 8800.9 becomes 8800.
            wattsLblIn = val.intValue();
        }
        return (wattsLblIn);
    }

    /**
     * Reads the power phase from the Event Register, shifted right by 14 bits.
     * 
     * @return the state of the MRU three-phase power<br>
     *         0 = three phase<br>
     *         1 = single phase<br>
     *         -1 = no value
     */
    private short getPowerPhase() {
        // The short is widened to int with its sign before the shift, so bits 0 to 13 are
        // discarded and only the top bits remain: 0x4000 gives 1 (single phase) and 0x0000 gives 0
        // (three phase), while a value with bit 15 set, such as 0x8000, becomes -2 after the cast
        // and matches neither constant. Without a positive buffer tag the result is -1.
        return ((short) (getBufferTag() > 0 ? getEventReg() >>> 14 : -1));
    }

    public short getCageCount() {
        return _cageCount;
    }

    public void setCageCount(short cageCount) {
        // The old value must be passed before the field is overwritten, so addProperty sees the
        // change from the previous value to the new one.
        addProperty(ResourceData.PropertyType.Z_CAGE_COUNT, _cageCount, cageCount);
        _cageCount = cageCount;
    }

    public short getBookCount() {
        return _bookCount;
    }

    public void setBookCount(short bookCount) {
        addProperty(ResourceData.PropertyType.Z_BOOK_COUNT, _bookCount, bookCount);
        _bookCount = bookCount;
    }

    public short getHeatUpCount() {
        return _heatUpCount;
    }

    public void setHeatUpCount(short h) {
        // Same old-then-new order as the other setters; keep it when adding new counters.
        addProperty(ResourceData.PropertyType.Z_HEAT_UP_COUNT, _heatUpCount, h);
        _heatUpCount = h;
    }

    public short getHeatDownCount() {
        return _heatDownCount;
    }

    public void setHeatDownCount(short h) {
        addProperty(ResourceData.PropertyType.Z_HEAT_DOWN_COUNT, _heatDownCount, h);
        _heatDownCount = h;
    }

    public short getEnterCBUCount() {
        return _enterCBUCount;
    }

    public void setEnterCBUCount(short c) {
        addProperty(ResourceData.PropertyType.Z_ENTER_CBU_COUNT, _enterCBUCount, c);
        _enterCBUCount = c;
    }

    public short getLeaveCBUCount() {
        return _leaveCBUCount;
    }

    public void setLeaveCBUCount(short c) {
        addProperty(ResourceData.PropertyType.Z_LEAVE_CBU_COUNT, _leaveCBUCount, c);
        _leaveCBUCount = c;
    }

    public short getFanHighCount() {
        return _fanHighCount;
    }

    public void setFanHighCount(short f) {
        addProperty(ResourceData.PropertyType.Z_FAN_HIGH_COUNT, _fanHighCount, f);
        _fanHighCount = f;
    }

    public short getFanLowCount() {
        return _fanLowCount;
    }

    public void setFanLowCount(short f) {
        addProperty(ResourceData.PropertyType.Z_FAN_LOW_COUNT, _fanLowCount, f);
        _fanLowCount = f;
    }

    public short getRecoverMRUCount() {
        return _recoverMRUCount;
    }

    public void setRecoverMRUCount(short m) {
        addProperty(ResourceData.PropertyType.Z_RECOVER_MRU_COUNT, _recoverMRUCount, m);
        _recoverMRUCount = m;
    }

    public short getExpireMRUCount() {
        return _expireMRUCount;
    }

    public void setExpireMRUCount(short m) {
        // Recorded under its own property type, so each counter change is tracked separately.
        addProperty(ResourceData.PropertyType.Z_EXPIRE_MRU_COUNT, _expireMRUCount, m);
        _expireMRUCount = m;
    }

    public short getEnterIMLCount() {
        return _enterIMLCount;
    }

    public void setEnterIMLCount(short i) {
        addProperty(ResourceData.PropertyType.Z_ENTER_IML_COUNT, _enterIMLCount, i);
        _enterIMLCount = i;
    }

    public short getLeaveIMLCount() {
        return _leaveIMLCount;
    }

    public void setLeaveIMLCount(short i) {
        addProperty(ResourceData.PropertyType.Z_LEAVE_IML_COUNT, _leaveIMLCount, i);
        _leaveIMLCount = i;
    }

    public short getPowerOnCount() {
        return _powerOnCount;
    }

    public void setPowerOnCount(short p) {
        addProperty(ResourceData.PropertyType.Z_POWER_ON_COUNT, _powerOnCount, p);
        _powerOnCount = p;
    }

    public short getPowerOffCount() {
        return _powerOffCount;
    }

    public void setPowerOffCount(short p) {
        addProperty(ResourceData.PropertyType.Z_POWER_OFF_COUNT, _powerOffCount, p);
        _powerOffCount = p;
    }

    public short getPSavOnCount() {
        return _psavOnCount;
    }

    public void setPSavOnCount(short p) {
        // The power savings counters use their own property types, distinct from the power on and
        // off types above.
        addProperty(ResourceData.PropertyType.Z_POWER_SAVINGS_ON_COUNT, _psavOnCount, p);
        _psavOnCount = p;
    }

    public short getPSavOffCount() {
        return _psavOffCount;
    }

    public void setPSavOffCount(short p) {
        addProperty(ResourceData.PropertyType.Z_POWER_SAVINGS_OFF_COUNT, _psavOffCount, p);
        _psavOffCount = p;
    }

    public short getEventReg() {
        return _eventReg;
    }

    public void setEventReg(short e) {
        // A change here also changes getPowerPhase and therefore the default chosen by
        // getLabelPowerIn for the 2098 machine type.
        addProperty(ResourceData.PropertyType.Z_EVENTREG, _eventReg, e);
        _eventReg = e;
    }

    public short getStatusReg() {
        return _statusReg;
    }

    public void setStatusReg(short s) {
        addProperty(ResourceData.PropertyType.Z_STATUSREG, _statusReg, s);
        _statusReg = s;
    }

    public short getErrorReg() {
        return _errorReg;
    }

    public void setErrorReg(short e) {
        // Stored as a raw short; no bits of the error register are interpreted in this class.
        addProperty(ResourceData.PropertyType.Z_ERRORREG, _errorReg, e);
        _errorReg = e;
    }

    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer();
        // Parent text comes first so the fields of this subclass follow the common server fields.
        ret.append(super.toString());
        ret.append("  version = " + getVersion() + "\n");
        // Calls getLabelPowerIn, so the output shows the derived and possibly converted value, not
        // the raw inherited one.
        ret.append("  labelPowerIn = " + getLabelPowerIn() + "\n");
        ret.append("  cageCount = " + getCageCount() + "\n");
        ret.append("  bookCount = " + getBookCount() + "\n");
        ret.append("  heatUpCount = " + getHeatUpCount() + "\n");
        ret.append("  heatDownCount = " + getHeatDownCount() + "\n");
        ret.append("  enterCBUCount = " + getEnterCBUCount() + "\n");
        ret.append("  leaveCBUCount = " + getLeaveCBUCount() + "\n");
        ret.append("  fanHighCount = " + getFanHighCount() + "\n");
        ret.append("  fanLowCount = " + getFanLowCount() + "\n");
        ret.append("  recoverMRUCount = " + getRecoverMRUCount() + "\n");
        ret.append("  expireMRUCount = " + getExpireMRUCount() + "\n");
        ret.append("  enterIMLCount = " + getEnterIMLCount() + "\n");
        ret.append("  leaveIMLCount = " + getLeaveIMLCount() + "\n");
        ret.append("  powerOnCount = " + getPowerOnCount() + "\n");
        ret.append("  powerOffCount = " + getPowerOffCount() + "\n");
        ret.append("  pSavOnCount = " + getPSavOnCount() + "\n");
        ret.append("  pSavOffCount = " + getPSavOffCount() + "\n");
        // Registers print as signed decimal shorts, so a register with bit 15 set shows as a
        // negative number.
        ret.append("  eventReg = " + getEventReg() + "\n");
        ret.append("  statusReg = " + getStatusReg() + "\n");
        ret.append("  errorReg = " + getErrorReg() + "\n");
        return (ret.toString());
    }

}
