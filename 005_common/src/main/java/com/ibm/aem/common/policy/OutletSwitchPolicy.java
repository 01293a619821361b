package com.ibm.aem.common.policy;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Defines an outlet state policy, that basically contains an outletState.
 * An OutletStatePolicy is used to allow the user to specify a on or off
 * policy that will be used to set turn on off an outlet resource.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public abstract class OutletSwitchPolicy extends PowerPolicy {
    public enum OutletState {
        OFF, ON
    }

    /**
     * Defaults to ON, which is also the state the no-argument constructor leaves.
     */
    private OutletState outletState = OutletState.ON;

    /**
     * Constructor taking in the relevant settings.
     * 
     * @param name
     *            Name for the outletState, observable in the front end
     * @param description
     *            Description for the outletState, observable in the front end
     * @param policyValue
     *            OutletState value
     */
    public OutletSwitchPolicy(String name, String description, OutletState policyValue) {
        super(name, description);
        this.outletState = policyValue;
    }

    /**
     * Leaves the outlet state at ON.
     */
    protected OutletSwitchPolicy() {}

    /**
     * Returns the on/off status of the policy.
     * 
     * @return OutletState.OFF or OutletState.ON
     */
    public OutletState getOutletState() {
        return outletState;
    }

    /**
     * Sets the on/off of the policy.
     * 
     * @param outletState
     */
    public void setOutletState(OutletState outletState) {
        this.outletState = outletState;
    }

    /**
     * @see Object#toString
     */
    @Override
    public String toString() {
        // The parent's text is nested inside this object's braces.
        StringBuffer sb = new StringBuffer();
        sb.append("OutletStatePolicy:\n");
        sb.append("{ outletState = " + outletState + ",\n");
        sb.append(super.toString());
        sb.append(" } ");
        return sb.toString();
    }
}
