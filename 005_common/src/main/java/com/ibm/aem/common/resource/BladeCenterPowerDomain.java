/*
 * Models one power domain of a blade center chassis: its domain number, redundancy status,
 * over-subscription policy, label input and output power, and the blade center slots it contains.
 * The redundancy and policy setters accept only the listed constant codes and silently ignore
 * anything else. The other setters pass the old and new value to addProperty before storing. Label
 * power is stored raw and converted on read when global settings are enabled. Slot membership
 * changes are reported through addObjectChangeProperty, and clearing properties cascades from the
 * domain to each slot it holds.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Vector;

/**
 * BladeCenterPowerDomain describes the power domain layout of a blade center chassis
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class BladeCenterPowerDomain extends EnergyManagedResource implements LabelPowerInI, LabelPowerOutI
{
    /**
     * The accepted redundancy codes; isRedundancyStatusValueValid admits exactly these three.
     */
    public static final short REDUNDANCY_STATUS_NO_POWER              = 0;
    public static final short REDUNDANCY_STATUS_NON_REDUNDANT_POWER   = 1;
    public static final short REDUNDANCY_STATUS_REDUNDANT_POWER       = 2;

    /**
     * Over-subscription policy codes form two groups, 0 to 2 and 0x10 to 0x11, and
     * isOverSubscriptionPolicyValueValid accepts all five.
     */
    public static final short OVERSUBPOLICY_NO_OVER_SUBSCRIPTION      = 0;
    public static final short OVERSUBPOLICY_RECOVERABLE_OVER_SUBSCRIPTION     = 1;
    public static final short OVERSUBPOLICY_NON_RECOVERABLE_OVER_SUBSCRIPTION = 2;

    public static final short OVERSUBPOLICY_REDUNDANCY_AC_POWER_SOURCE                  = 0x10;
    public static final short OVERSUBPOLICY_AC_POWER_SOURCE_WITH_BLADE_THROTTLING_ALLOWED     = 0x11;

    private static final long serialVersionUID = 1L;

    /**
     * -1 marks a value that was never set; the validators reject -1, so once a valid redundancy
     * status or policy is stored, those setters cannot restore -1.
     */
    private short _domainNumber      = -1;
    private short _redundancyStatus  = -1;
    private short _overSubPolicy     = -1;
    private int _labelPowerIn        = -1;
    private int _labelPowerOut       = -1;

    /**
     * Created lazily by the first read or add; equal slots are kept only once.
     */
    private Vector<BladeCenterSlot> _bladeCenterSlots = null;

    public BladeCenterPowerDomain() {
        this.setType(ResourceType.BLADE_CENTER_POWER_DOMAIN);
    }

    /**
     * Returns a fresh array copy, so callers that change the array do not alter the domain's
     * slots; with no slots the array is empty, not null.
     */
    public BladeCenterSlot[] getBladeCenterSlots() {
        if (_bladeCenterSlots == null) _bladeCenterSlots = new Vector<BladeCenterSlot>();

        BladeCenterSlot[] bladeCenterSlots = new BladeCenterSlot[_bladeCenterSlots.size()];
        _bladeCenterSlots.copyInto(bladeCenterSlots);
        return bladeCenterSlots;
    }

    public void addBladeCenterSlot(BladeCenterSlot slot) {
        if (slot == null) {
            return;
        }
        if (_bladeCenterSlots == null) _bladeCenterSlots = new Vector<BladeCenterSlot>();
        // Duplicates are judged by Vector.contains, that is by equals; a repeated add changes
        // nothing and reports no change.
        if (!_bladeCenterSlots.contains(slot)) {
            _bladeCenterSlots.add(slot);
            this.addObjectChangeProperty(ResourceData.PropertyType.BC_SLOTS);
            // The slot takes the domain's root moid as it stands at the moment of adding.
            slot.setRootMoid(this.getRootMoid());
        }
    }

    public void removeBladeCenterSlot(BladeCenterSlot slot) {
        if (_bladeCenterSlots != null) {
            // A change is reported only when a slot was actually removed; removing an absent slot
            // is a no-op.
            if (_bladeCenterSlots.remove(slot)) {
                this.addObjectChangeProperty(ResourceData.PropertyType.BC_SLOTS);
            }
        }
    }


    public short getDomainNumber() {
        return _domainNumber;
    }

    public void setDomainNumber(short domainNumber) {
        this.addProperty(ResourceData.PropertyType.BCPD_DOMAIN_NUMBER, _domainNumber, domainNumber);
        _domainNumber = domainNumber;
    }


    public short getRedundancyStatus() {
        return _redundancyStatus;
    }

    public void setRedundancyStatus(short redundancyStatus) {
    	// An invalid code, e.g. 5, leaves the field untouched, and addProperty is not called.
    	if (isRedundancyStatusValueValid(redundancyStatus)) {    		
        	this.addProperty(ResourceData.PropertyType.BCPD_REDUNDANCY, _redundancyStatus, redundancyStatus);
        	_redundancyStatus = redundancyStatus;
    	}
    }

    public short getOverSubPolicy() {
        return _overSubPolicy;
    }

    public void setOverSubPolicy(short overSubPolicy) {
    	// The same rule holds for policies: 3 is rejected, while 0x11 (17) is accepted.
    	if (isOverSubscriptionPolicyValueValid(overSubPolicy)) {
            this.addProperty(ResourceData.PropertyType.BCPD_OVERSUB_POLICY, _overSubPolicy, overSubPolicy);
            _overSubPolicy = overSubPolicy;
    	}
    }

    @Override
    public int getLabelPowerIn() {
        // -1 means unset and is returned as is; otherwise, with global settings on, the raw value
        // is converted to the unit from getPowerMeasurementUnit and truncated toward zero by
        // intValue.
        if (this.isGlobalSettingsEnabled() && _labelPowerIn != -1)  {
            Float val = UnitTypeConverter.convertTo(_labelPowerIn, this.getPowerMeasurementUnit());
            return val.intValue();
        }
        return _labelPowerIn;
    }

    @Override
    public void setLabelPowerIn(int labelPowerIn) {
        // Stores the raw value; conversion happens only in the getter.
        this.addProperty(ResourceData.PropertyType.LABEL_POWER_IN, _labelPowerIn, labelPowerIn);
        _labelPowerIn = labelPowerIn;
    }

    @Override
    public int getLabelPowerOut() {
        if (this.isGlobalSettingsEnabled() && _labelPowerOut != -1) {
            Float val = UnitTypeConverter.convertTo(_labelPowerOut, this.getPowerMeasurementUnit());
            return val.intValue();
        }
        return _labelPowerOut;
    }

    @Override
    public void setLabelPowerOut(int labelPowerOut) {
        this.addProperty(ResourceData.PropertyType.LABEL_POWER_OUT, _labelPowerOut, labelPowerOut);
        _labelPowerOut = labelPowerOut;
    }        

    @Override
    public void clearAllProperties() {
        super.clearAllProperties();
        // Reads through getBladeCenterSlots, so a domain without slots yields an empty array
        // rather than null.
        BladeCenterSlot[] bladeCenterSlots = getBladeCenterSlots();
        for (BladeCenterSlot slot: bladeCenterSlots) {
        	slot.clearAllProperties();
        }
    }
    
    public String toString() {
        StringBuffer ret = new StringBuffer();

        ret.append("blade center power domain " + getName() + "\n");
        ret.append(super.toString());
        ret.append("  domainNumber = " + this.getDomainNumber() + "\n");
        ret.append("  redundancyStatus = " + this.getRedundancyStatus() + "\n");
        ret.append("  overSubPolicy = " + this.getOverSubPolicy() + "\n");
       
        // Label powers go through the getters, so the printed numbers are the converted ones when
        // global settings are enabled.
        ret.append("  labelPowerIn = " + this.getLabelPowerIn() + "\n");
        ret.append("  labelPowerOut = " + this.getLabelPowerOut() + "\n");
        
        BladeCenterSlot[] slots = this.getBladeCenterSlots();
        ret.append("\n**power domain slots:\n");
        for (int i = 0; i < slots.length; i++) {
            ret.append("\n" + slots[i]);
        }
        return ret.toString();
    }
    
    /**
     * Takes an int so that any integer can be checked; the cases compare against the short
     * constants, and every other value, -1 included, yields false.
     */
    public static boolean isOverSubscriptionPolicyValueValid(int overSubscriptionPolicy) {
    	boolean returnValue = true;
		 switch(overSubscriptionPolicy) {
		 case OVERSUBPOLICY_REDUNDANCY_AC_POWER_SOURCE:
		 case OVERSUBPOLICY_AC_POWER_SOURCE_WITH_BLADE_THROTTLING_ALLOWED:
		 case OVERSUBPOLICY_NO_OVER_SUBSCRIPTION:
		 case OVERSUBPOLICY_RECOVERABLE_OVER_SUBSCRIPTION:
		 case OVERSUBPOLICY_NON_RECOVERABLE_OVER_SUBSCRIPTION:
			 returnValue=true;
			 break;
			 default:
				 returnValue = false;
		 }
		return returnValue;
    }

    /**
     * Only 0, 1 and 2 pass; any other value, including the unset marker -1, yields false.
     */
    public static boolean isRedundancyStatusValueValid(int redundancyStatus) {
    	boolean returnValue = true;
		 switch(redundancyStatus) {
		 	case REDUNDANCY_STATUS_NO_POWER:
		 	case REDUNDANCY_STATUS_NON_REDUNDANT_POWER:
		 	case REDUNDANCY_STATUS_REDUNDANT_POWER:
			 returnValue=true;
			 break;
			 default:
				 returnValue = false;
		 }
		return returnValue;
    }
}
