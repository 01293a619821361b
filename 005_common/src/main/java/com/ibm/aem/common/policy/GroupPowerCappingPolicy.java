package com.ibm.aem.common.policy;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.StringTokenizer;

/**
 * Defines a group power capping policy, which contains the same attributes
 * as a PowerCappingPolicy. GroupPowerCappingPolicy is used to allow the user
 * to specify a group capping policy that will be used to set the power cap
 * of each individual managed system under the group of systems being capped.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class GroupPowerCappingPolicy extends PowerCappingPolicy {

    /**
     * See the class description above for "GroupPowerCappingPolicy".
     * 
     * @param name
     *            the name of this policy
     * @param description
     *            the description of this policy
     * @param powerCapType
     *            PowerCapType.ABSOLUTE or PowerCapType.PERCENT
     * @param powerCapPowerType
     *            INPUT or OUTPUT
     * @param powerCapValue
     *            This is the power cap value, specified in watts if PowerCapType is
     *            absolute, or in a percentage if PowerCapType is percent.
     */
    public GroupPowerCappingPolicy(String name, String description, PowerCapType powerCapType, PowerCapPowerType powerCapPowerType, int powerCapValue) {
        // The parent is fully built before the OFF check runs, and the check throws an unchecked
        // exception. Only ABSOLUTE and PERCENT get through.
        super(name, description, powerCapType, powerCapPowerType, powerCapValue);
        if (powerCapType == PowerCapType.OFF) {
            throw new RuntimeException("Group Capping Policies Can NOT have a type of OFF");
        }
    }

    /**
     * See the class description above for "GroupPowerCappingPolicy".
     * 
     * @param data
     *            String in the format produced by getStorableString(), containing
     *            all the data necessary to instantiate a GroupPowerCappingPolicy
     */
    protected GroupPowerCappingPolicy(String data) {

        // The layout is GPCP|id|-name|-description|type|absolute|percent[|powerType], for example
        // "GPCP|7|-Rack|-Lab|ABSOLUTE|500|-1|INPUT". Name and description must not contain '|', or
        // the fields shift.
        StringTokenizer tokens = new StringTokenizer(data, "|");
        int count = tokens.countTokens();
        // Seven tokens is the form without a power type and eight the form with one. Any other
        // count, or a first token other than GPCP, is rejected.
        if (!((count == 7 || count == 8) && tokens.nextToken().equals("GPCP"))) {
            throw new InstantiationError("Couldn't create GroupPowerCappingPolicy instance from data: " + data);
        }

        setPolicyID(tokens.nextToken());

        // StringTokenizer drops empty tokens, so the leading '-' keeps an empty name or
        // description as a field. substring(1) strips it off again.
        String tempName = tokens.nextToken();
        setName(tempName.substring(1));

        String tempDesc = tokens.nextToken();
        setDescription(tempDesc.substring(1));

        // An unknown type or power type name throws IllegalArgumentException, and a non-numeric
        // cap throws NumberFormatException.
        String type = tokens.nextToken();
        setPowerCapType(PowerCapType.valueOf(type));

        String absoluteCap = tokens.nextToken();
        setAbsolutePowerCap(Integer.parseInt(absoluteCap));

        String percentCap = tokens.nextToken();
        setPercentPowerCap(Integer.parseInt(percentCap));

        // The seven-token form defaults to OUTPUT.
        setPowerCapPowerType(count == 8 ? PowerCapPowerType.valueOf(tokens.nextToken()) : PowerCapPowerType.OUTPUT);
    }

    /**
     * Returns the type of this policy.
     * 
     * @return the PolicyType of this instance
     */
    @Override
    public PolicyType getPolicyType() {
        return getClassPolicyType();
    }

    /**
     * Returns the class type of this policy.
     * 
     * @return the PolicyType of this class
     */
    public static PolicyType getClassPolicyType() {
        return PolicyType.GROUPPOWERCAP;
    }

    /**
     * Returns the String which can be used to reconstitute this class.
     * 
     * @return the storeable String
     */
    @Override
    public String getStorableString() {
        // This must stay in step with the data constructor. Both cap values are written; the one
        // the type does not use is usually CAP_VALUE_NOT_SET.
        return "GPCP|" + this.getPolicyID() + "|-" + getName() + "|-" + getDescription() + "|" + getPowerCapType() + "|" + getAbsolutePowerCap() + "|" + getPercentPowerCap()
                        + "|" + getPowerCapPowerType();
    }

    /**
     * Returns a string description of this instance.
     * 
     * @return a String describing this policy
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("GroupPowerCappingPolicy: { ");
        sb.append(super.toString());
        sb.append(" } ");
        return sb.toString();
    }

}
