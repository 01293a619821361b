package com.ibm.aem.common.policy;

import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.sysmgmt.utils.Copyright;

/**
 * Contains information about a PowerCappingPolicy. This class does not implement
 * functionality. Instead it contains methods that are convenient to both a
 * ServerPowerCappingPolicy and a GroupPowerCappingPolicy (like getters and
 * setters).
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public abstract class PowerCappingPolicy extends PowerPolicy implements Cloneable {

    /**
     * Marks a cap value not used by the current type. Both cap fields exist, but only the one
     * matching the type is meaningful.
     */
    public static final int CAP_VALUE_NOT_SET = -1;

    /**
     * This attribute of a PowerCappingPolicy identifies what type of power cap
     * this policy represents. Having a PowerCapType of absolute means setting
     * the power cap to some # of watts. Having a PowerCapType of percent means
     * setting the power cap to some % of the server's power.
     */
    public enum PowerCapType {
        ABSOLUTE, PERCENT, OFF
    };

    /**
     * This attribute of a PowerCappingPolicy identifies what type of power object
     * is being capped.
     */
    public enum PowerCapPowerType {
        INPUT, OUTPUT
    };

    /**
     * Null until set, and neither the constructor nor the setter rejects null.
     */
    private PowerCapType powerCapType = null;

    private PowerCapPowerType powerCapPowerType = null;

    private int absolutePowerCap = CAP_VALUE_NOT_SET;

    private int percentPowerCap = CAP_VALUE_NOT_SET;

    /**
     * Constructor for a PowerCap policy.
     * 
     * @param name
     *            name of the policy
     * @param description
     *            description of the policy
     * @param powerCapType
     *            PowerCapType.ABSOLUTE or PowerCapType.PERCENT
     * @param powerCapPowerType
     *            INPUT or OUTPUT
     * @param powerCapValue
     *            This is the power cap value, specified in watts if PowerCapType is
     *            absolute, or in a percentage if PowerCapType is percent.
     */
    public PowerCappingPolicy(String name, String description, PowerCapType powerCapType, PowerCapPowerType powerCapPowerType, int powerCapValue) {
        super(name, description);

        // Only the field matching the type receives the value. With OFF or null, the value is
        // dropped and both caps stay CAP_VALUE_NOT_SET.
        this.powerCapType = powerCapType;
        if (powerCapType == PowerCapType.ABSOLUTE) {
            this.absolutePowerCap = powerCapValue;
        } else if (powerCapType == PowerCapType.PERCENT) {
            this.percentPowerCap = powerCapValue;
        }
        this.powerCapPowerType = powerCapPowerType;
    }

    /**
     * Leaves both types null and both caps unset, to be filled in through the setters, as the
     * GroupPowerCappingPolicy data constructor does.
     */
    protected PowerCappingPolicy() {

    }

    /**
     * Returns the absolute power cap value for this instance.
     * 
     * @return absolutePowerCap
     */
    public int getAbsolutePowerCap() {
        return absolutePowerCap;
    }

    /**
     * Sets the absolute power cap value for this instance.
     * 
     * @param absolutePowerCap
     */
    public void setAbsolutePowerCap(int absolutePowerCap) {
        this.absolutePowerCap = absolutePowerCap;
    }

    /**
     * Returns the percentage power for this instance.
     * 
     * @return percentPowerCap
     */
    public int getPercentPowerCap() {
        return percentPowerCap;
    }

    /**
     * Sets the percentage power cap value for this instance.
     * 
     * @param percentPowerCap
     */
    public void setPercentPowerCap(int percentPowerCap) {
        this.percentPowerCap = percentPowerCap;
    }

    /**
     * Returns the type of this PowerCapPolicy.
     * 
     * @return one of PowerCapType.ABSOLUTE, PowerCapType.PERCENT or PowerCapType.OFF
     */
    public PowerCapType getPowerCapType() {
        return powerCapType;
    }

    /**
     * Sets the powerCapType of this PowerCapPolicy. It is important to know
     * that if this method is used at a later point in time to change the type of
     * powerCapPolicy specified for this capping policy, then it will be necessary
     * to call the setAbsolutePowerCap(...) or setPercentPowerCap() method
     * immediately afterwards as a call like that will change the data returned by
     * the getAbsolutePowerCap() or getPercentPowerCap() method to something more
     * appropriate for the new type of cap (percent vs. absolute), since otherwise
     * the absolute or percent power cap values may be irrelevant to the user
     * (setting the power cap type to Absolute but leaving a percentage value,
     * when the user intended to switch to PERCENT).
     * 
     * @param powerCapType
     *            PowerCapType.ABSOLUTE or PowerCapType.PERCENT
     */
    public void setPowerCapType(PowerCapType powerCapType) {
        // The cap values are not touched, so the value for the new type may still be
        // CAP_VALUE_NOT_SET.
        this.powerCapType = powerCapType;
    }

    /**
     * Returns the power cap type.
     * 
     * @return INPUT/OUTPUT
     */
    public PowerCapPowerType getPowerCapPowerType() {
        return powerCapPowerType;
    }

    /**
     * Set the power cap type.
     * 
     * @param powerCapPowerType
     *            PowerCapPowerType INPUT/OUTPUT
     */
    public void setPowerCapPowerType(PowerCapPowerType powerCapPowerType) {
        this.powerCapPowerType = powerCapPowerType;
    }

    /**
     * Determines whether the settings (PowerCapType and [absolute/percent] power
     * cap value) for this instance match the settings of the specified
     * PowerCapPolicy.
     * 
     * @param otherPCapPolicy
     *            the PowerCapPolicy to compare settings with
     * @return true if the settings are the same, false otherwise
     */
    public boolean sameSettings(PowerCappingPolicy otherPCapPolicy) {
        // A null argument throws NullPointerException. Type and power type must match first; then
        // only the cap for the shared type is compared. Two OFF policies therefore match whatever
        // values they hold, and a stale value in the unused field is ignored.
        if (otherPCapPolicy.powerCapType != powerCapType || otherPCapPolicy.powerCapPowerType != powerCapPowerType) {
            return false;
        } else {
            if (powerCapType == PowerCapType.ABSOLUTE) {
                if (otherPCapPolicy.absolutePowerCap != absolutePowerCap) {
                    return false;
                }
            } else if (powerCapType == PowerCapType.PERCENT) {
                if (otherPCapPolicy.percentPowerCap != percentPowerCap) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Determines whether the settings (PowerCapType and [absolute/percent] power
     * cap value) for this instance match the settings of the specified
     * policy, which must be a PowerCappingPolicy.
     * 
     * @param otherPolicy
     *            the policy to compare settings with
     * @return true if the settings are the same, false otherwise
     */
    @Override
    public boolean sameSettings(PowerPolicy otherPolicy) {
        // Anything that is not a PowerCappingPolicy, including null, never matches.
        if (otherPolicy instanceof PowerCappingPolicy) {
            PowerCappingPolicy objPolicy = (PowerCappingPolicy) otherPolicy;
            return sameSettings(objPolicy);
        }
        return false;
    }

    /**
     * Determines whether this policy's name/description/settings (PowerCapType
     * and [absolute/percent] power cap value) fields match the settings of the
     * specified capping policy. These equals semantics should be consistent with
     * hashcode computation below.
     * 
     * @param obj
     *            the thing to check if this is equal with
     * @return true if the settings are the same, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PowerCappingPolicy) {
            PowerCappingPolicy objPolicy = (PowerCappingPolicy) obj;
            // Name and description are compared by super.equals, and the cap settings by
            // sameSettings.
            if (super.equals(objPolicy) && sameSettings(objPolicy)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes the hashcode for this object. These hashcode semantics should be
     * consistent with equals above.
     * 
     * @return the hashcode
     */
    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(powerCapType, hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(powerCapPowerType, hashCode);
        // As in sameSettings, the cap in the field the type does not use never affects the hash.
        if (powerCapType == PowerCapType.ABSOLUTE) {
            HashcodeBuilder.advanceHashCode(absolutePowerCap, hashCode);
        } else if (powerCapType == PowerCapType.PERCENT) {
            HashcodeBuilder.advanceHashCode(percentPowerCap, hashCode);
        }
        return hashCode;
    }

    /**
     * Clones this object - the name/description/settings are all copied to the new
     * clone. An object that should be new is returned.
     * 
     * @return the clone, or null if cloning fails
     */
    @Override
    public Object clone() {
        try {
            // The fields declared here are enums and ints, so the copy shares nothing mutable from
            // this class.
            PowerCappingPolicy newObj = (PowerCappingPolicy) super.clone();
            return newObj;
        } catch (Exception e) {
            // Any exception gives null instead of propagating, so callers must check for null.
            return null;
        }
    }

    /**
     * @see Object#toString
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("PowerCappingPolicy: ");
        sb.append("{ PowerCapType = ");
        sb.append(powerCapType);
        sb.append(", PowerCapPowerType = ");
        sb.append(powerCapPowerType);
        sb.append(", value = ");
        // OFF and PERCENT both print the percent field, which for OFF is normally
        // CAP_VALUE_NOT_SET.
        if (powerCapType == PowerCapType.ABSOLUTE) {
            sb.append(absolutePowerCap);
        } else {
            sb.append(percentPowerCap);
        }
        sb.append(" } ");
        sb.append(super.toString());
        return sb.toString();
    }

}
