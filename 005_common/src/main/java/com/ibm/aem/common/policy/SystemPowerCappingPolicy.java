/*
 * Power-capping policy for a single system, persisted as one '|'-separated record beginning with
 * SPCP. getStorableString writes the record, and the protected string constructor parses it back
 * when PowerPolicy.restorePolicy sees the "SPCP|" prefix; anything thrown during parsing is caught
 * there, logged and turned into null. The shorter public constructor fixes OUTPUT power and a cap
 * value of -1.
 */
package com.ibm.aem.common.policy;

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

public class SystemPowerCappingPolicy extends PowerCappingPolicy {

    public SystemPowerCappingPolicy(String name, String description, 
                                    PowerCapType powerCapType, 
                                    PowerCapPowerType powerCapPowerType, 
                                    int powerCapValue) {
        super(name, description, powerCapType, powerCapPowerType, powerCapValue);
    }

    public SystemPowerCappingPolicy(String name, String description,
                                    PowerCapType powerCapType) {
        super(name, description, powerCapType, PowerCapPowerType.OUTPUT, -1);
    }

    /**
     * Tokens follow getStorableString's order. An unknown enum name throws
     * IllegalArgumentException and a bad number throws NumberFormatException, and restorePolicy
     * catches both.
     */
    protected SystemPowerCappingPolicy(String data) {
        StringTokenizer tokens = new StringTokenizer(data, "|");
        int count = tokens.countTokens();// 7 or 8 tokens. powerCapPowerType
                                            // is optional.
        if ((count != 7 && count != 8) || !tokens.nextToken().equals("SPCP")) { // First
                                                                                // is
                                                                                // SPCP
            throw new InstantiationError("Couldn't create SystemPowerCappingPolicy instance from data: "
                    + data);
        }

        // Swaps the ID generated during construction for the stored one in PowerPolicy's shared
        // registry.
        setPolicyID(tokens.nextToken());

        String tempName = tokens.nextToken();
        // The '-' written before the name keeps an empty name as its own token, because
        // StringTokenizer merges adjacent '|' and would shift every later field; for example "|-|"
        // restores an empty name.
        setName(tempName.substring(1));

        String tempDesc = tokens.nextToken();
        setDescription(tempDesc.substring(1));

        String type = tokens.nextToken();
        setPowerCapType(PowerCapType.valueOf(type));

        String absoluteCap = tokens.nextToken();
        setAbsolutePowerCap(Integer.parseInt(absoluteCap));

        String percentCap = tokens.nextToken();
        setPercentPowerCap(Integer.parseInt(percentCap));

        // Power cap power type is optional; OUTPUT is used when it is absent.
        setPowerCapPowerType(count == 8 ? PowerCapPowerType.valueOf(tokens.nextToken()) : PowerCapPowerType.OUTPUT);
    }

    @Override
    public PolicyType getPolicyType () {
        return getClassPolicyType();
    }

    public static PolicyType getClassPolicyType () {
        return PolicyType.POWERCAP;
    }

    /**
     * Always writes eight tokens, e.g. SPCP|ID:42|-Rack|-|<type>|300|20|OUTPUT; the setters have
     * already turned any '|' in the name or description into '/'.
     */
    public String getStorableString() {
        // SPCP|policyID|name|description|powerCapType|absolutePowerCap|percentPowerCap|powerCapPowerType
        return "SPCP|" + getPolicyID() + "|-" + getName() + "|-" + 
               getDescription() + "|" + getPowerCapType() + "|" + 
               getAbsolutePowerCap() + "|" + getPercentPowerCap()+"|" +
               getPowerCapPowerType();
               
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SystemPowerCappingPolicy: { ");
        sb.append(super.toString());
        sb.append(" } ");

        return sb.toString();
    }
}
