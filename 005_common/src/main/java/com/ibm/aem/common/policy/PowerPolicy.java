package com.ibm.aem.common.policy;

import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for all power policies
 */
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

public abstract class PowerPolicy implements Storable, Cloneable {

    public static enum PolicyType {
        UNKNOWN, POWERSAVINGS, POWERCAP, GROUPPOWERCAP, OUTLETSWITCH
    }
    
    /**
     * Every constructed policy registers itself here under its ID, so IDs stay unique across live
     * instances; entries are only replaced by setPolicyID, never dropped when a policy is
     * discarded.
     */
    private static Hashtable<String, PowerPolicy> policies =
        new Hashtable<String, PowerPolicy>();

    // policyID is a unique string that identifies each policy; internal use only
    private String policyID = null;

    // name is a user-specified name for the policy
    private String name = null;

    // description is a user-specified description for the policy
    private String description = null;

    private static final Logger _logger = Logger.getLogger(
            "com.ibm.aem.server.policy");

    private List<Long> auxMoidsList = null;

    public abstract PolicyType getPolicyType();

    public List<Long> getAuxMoidsList () {
        return auxMoidsList;
    }

    public void setAuxMoidsList (List<Long> newList) {
        auxMoidsList = newList;
    }

    // This is a factory method that can handle restoring any subclass
    // of PowerPolicy based on the prefix of data identifying the subclass
    public static PowerPolicy restorePolicy (String data) {
        try {
            // The four-letter prefix plus '|' selects the subclass; any other prefix is logged and
            // yields null.
            if (data.startsWith("SPMP|")) {
                return new SystemPowerModePolicy(data);
            } else if (data.startsWith("SPCP|")) {
                return new SystemPowerCappingPolicy(data);
            } else if (data.startsWith("GPCP|")) {
                return new GroupPowerCappingPolicy(data);
            }

            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "BAD DATA IN restorePolicy with data = " + data + ".");
            }
        } catch (Throwable t) {
            _logger.log(Level.SEVERE, "Exeption on restorePolicy with data = " + data + ": " + t, t);
        }

        return null;
    }

    /**
     * Creates a new instance of PowerPolicy
     */
    public PowerPolicy(String name, String description) {
        // Runs the default constructor first so the policy gets a registered unique ID before its
        // fields are set.
        this();
        // in case these contain '|' (separator chars) convert to '/'
        if (name != null) {
            // '|' is the field separator in storable strings, so it must never appear in a name or
            // description or the token counts in the parsing constructors break.
            name = name.replace('|', '/');
            name = name.replace("[^]", "[.]");
        }
        this.name = name;

        if (description != null) {
            description = description.replace('|', '/');
            description = description.replace("[^]", "[.]");
        }
        this.description = description;
        handleNulls();
    }

    // ensure no record has a null name or description
    private void handleNulls() {
        if (name == null) {
            name = "";
        }
        if (description == null) {
            description = "";
        }
    }

    /**
     * Creates a new instance of PowerPolicy. This default constructor will
     * create and add reference to a new unique PolicyID
     */
    public PowerPolicy() {
        String id = "ID:" + System.currentTimeMillis();
        synchronized (policies) {
            // Retries until the millisecond-based ID is unused, so two policies created in the
            // same millisecond spin until the clock advances.
            while (id != null) {
                PowerPolicy pol = policies.get(id);
                if (pol != null) {
                    id = "ID:" + System.currentTimeMillis();
                } else {
                    policies.put(id, this);
                    policyID = id;
                    id = null; // unique id registered, terminate loop
                }
            } // while
        } // synchronized
    }

    public String getPolicyID() {
        return policyID;
    }

    /**
     * this is for internal use only
     */
    protected void setPolicyID(String newID) {
        // Throws NullPointerException on a null newID; the registry is updated without locking it
        // as the default constructor does.
        if (newID.equals(policyID)) {
            return; // no change
        }
        // The ID generated by the default constructor is unregistered here, so a restored policy
        // keeps only the ID read from its data.
        policies.remove(policyID);
        policyID = newID;
        policies.put(policyID, this);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if (description != null) {
            description = description.replace('|', '/');
            description = description.replace("[^]", "[.]");
        }
        this.description = description;
        handleNulls();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (name != null) {
            // in case this contains '|' (separator char) convert to '/'
            name = name.replace('|', '/');
            name = name.replace("[^]", "[.]");
        }
        this.name = name;
        handleNulls();
    }

    public abstract boolean sameSettings(PowerPolicy o);

    @Override
	public boolean equals(Object obj) {
        // Compares only ID, name and description; subclasses add their own settings, while
        // sameSettings compares settings without the ID.
        if (obj instanceof PowerPolicy) {
            PowerPolicy o = (PowerPolicy) obj;
            if (o.policyID.equals(this.policyID) && 
                    o.name.equals(this.name) && 
                    o.description.equals(this.description)) {
                return true;
            }
        }
        return false;
    }

    @Override
	public int hashCode() {
       int hashCode = HashcodeBuilder.hashCodeInitialValue();
       hashCode = HashcodeBuilder.advanceHashCodeIfNotNull(policyID, hashCode);
       hashCode = HashcodeBuilder.advanceHashCodeIfNotNull(name, hashCode);
       hashCode = HashcodeBuilder.advanceHashCodeIfNotNull(description, hashCode);
       return hashCode;
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the clone shares the policy ID and the auxMoidsList reference and is
            // not registered in the map.
            PowerPolicy newObj = (PowerPolicy) super.clone();

            // There are currently no groups of objects in
            // PowerPolicy, so no handling of such is needed here.

            return newObj;
        } catch (Exception e) {
            return null; // No way this happens
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("PowerPolicy: ");
        sb.append("name = ");
        sb.append(name);
        sb.append(", desc = ");
        sb.append(description);
        sb.append(", policyID = ");
        sb.append(policyID);
        sb.append(" }");

        return sb.toString();
    }
} // PowerPolicy
