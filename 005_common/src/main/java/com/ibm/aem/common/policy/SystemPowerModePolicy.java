/*
 * Power-saving mode policy for a single system, adding an optional PowerSaverMode to PowerPolicy's
 * ID, name and description. It persists as a six-token '|' record starting with SPMP, which
 * getStorableString writes and the protected string constructor reads back for
 * PowerPolicy.restorePolicy. sameSettings compares only the mode, while equals and hashCode also
 * cover the inherited fields, and clone gives the copy its own PowerSaverMode.
 */
package com.ibm.aem.common.policy;

import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.StringTokenizer;

@Copyright(
		"\n" +
		"\n" +
		"Licensed Materials - Property of IBM\n" + 
		"\n" + 
		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n" + 
		"\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		"disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"IBM Corp.\n" + 
		"\n" + 
		"\n")

public class SystemPowerModePolicy extends PowerPolicy implements Cloneable {
    /**
     * Null means no mode is set, and each method below handles that case.
     */
    private PowerSaverMode _powerSaverMode = null;

    @Override
    public PolicyType getPolicyType () {
        return getClassPolicyType();
    }

    public static PolicyType getClassPolicyType () {
        return PolicyType.POWERSAVINGS;
    }

    /**
     * The implicit PowerPolicy() call first registers a time-based ID, which setPolicyID below
     * swaps for the stored one. A wrong token count or first token throws InstantiationError,
     * which restorePolicy logs before returning null.
     */
    protected SystemPowerModePolicy(String data) {
        StringTokenizer tokens = new StringTokenizer(data, "|");
        if ((tokens.countTokens() != 6) || !tokens.nextToken().equals("SPMP")) {
            throw new InstantiationError("Couldn't create SystemPowerModePolicy instance from data: "
                    + data);
        }

        setPolicyID(tokens.nextToken());

        String tempName = tokens.nextToken();
        // substring(1) strips the '-' that keeps an empty name or description from being skipped
        // by StringTokenizer.
        setName(tempName.substring(1));

        String tempDesc = tokens.nextToken();
        setDescription(tempDesc.substring(1));

        // A null mode is written as "null" by getStorableString and is restored as no mode.
        String value = tokens.nextToken();
        String favorPerformance = tokens.nextToken();

        // Only a case-insensitive "true" sets favorPerformance, so "TRUE" gives true and "yes"
        // gives false; an unknown mode name makes valueOf throw.
        if (!"null".equals(value)) {
            _powerSaverMode = new PowerSaverMode(PowerSaverMode.PowerSaverValue.valueOf(value),
                                                 "true".equalsIgnoreCase(favorPerformance));
        }
    }

    public SystemPowerModePolicy(String name, String description,
                                 PowerSaverMode powerSaverMode) {
        super(name, description);
        _powerSaverMode = powerSaverMode;
    }

    public PowerSaverMode getPowerSaverMode() {
        return _powerSaverMode;
    }

    public void setPowerSaverMode(PowerSaverMode powerSaverMode) {
        _powerSaverMode = powerSaverMode;
    }

    public String getStorableString() {

        PowerSaverMode.PowerSaverValue powerSaverValue = null;
        // With no mode the record still has six tokens, e.g. SPMP|ID:7|-Eco|-|null|true, which the
        // constructor restores as no mode.
        boolean favorPerformance = true;
        if (_powerSaverMode != null) {
            powerSaverValue = _powerSaverMode.getPowerSaverValue();
            favorPerformance = _powerSaverMode.isFavorPerformance();
        }
        return "SPMP|" + getPolicyID() + "|-" + getName() + "|-" + 
               getDescription() + "|" + powerSaverValue + "|" + favorPerformance;
    }

    @Override
    public boolean sameSettings(PowerPolicy o) {

        // Settings match when both modes are null or this mode equals the other's. ID, name and
        // description are ignored, so differently named policies can share settings.
        if (o instanceof SystemPowerModePolicy) {
            SystemPowerModePolicy objPolicy = (SystemPowerModePolicy) o;
            if ((_powerSaverMode == null) && (objPolicy._powerSaverMode == null)) {
                return true;
            } else if ((_powerSaverMode != null) &&
                       (_powerSaverMode.equals(objPolicy._powerSaverMode))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SystemPowerModePolicy) {
            SystemPowerModePolicy o = (SystemPowerModePolicy) obj;
            if (super.equals(o)) {
                if ((_powerSaverMode == null) && (o._powerSaverMode == null)) {
                    return true;
                } else if ((_powerSaverMode != null) &&
                           (_powerSaverMode.equals(o._powerSaverMode))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
	public int hashCode() {
       int hashCode = super.hashCode();
       // A null mode leaves the parent hash unchanged, in line with equals, where two null modes
       // count as equal.
       hashCode = HashcodeBuilder.advanceHashCodeIfNotNull(_powerSaverMode, hashCode);
       return hashCode;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly, including policyID, so the copy keeps the same
            // ID without a registry entry of its own.
            SystemPowerModePolicy newObj = (SystemPowerModePolicy) super.clone();
            // PowerSaverMode is not a collection class, but it is copied
            // so the clone does not share it.
            if (_powerSaverMode != null) { // may be null
                newObj.setPowerSaverMode(new PowerSaverMode(_powerSaverMode.getPowerSaverValue(),
                                                            _powerSaverMode.isFavorPerformance()));
            }
            return newObj;
        } catch (Exception e) {
            return null; // No way this happens
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SystemPowerModePolicy: { ");
        sb.append("powerSaverMode = ");
        sb.append(_powerSaverMode);
        sb.append(" } ");
        sb.append(super.toString());
        return sb.toString();
    }
}
