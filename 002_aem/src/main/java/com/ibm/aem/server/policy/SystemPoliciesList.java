/*
 * Tracks the policies and power caps known for one system OID: an optional system capping policy
 * with a capping-off flag, an optional system mode policy, and group capping policies and group
 * caps in two maps keyed by group OID. The policy and cap add and remove methods, and most
 * getters, hold the instance lock. The held flags, power usage, soft cap flag, getSystemCap,
 * getSystemMoid and toString do not take the lock. Group getters return new collections filled
 * under the lock, so later changes do not show through them. A cap or power usage of -1 means
 * unset.
 */
package com.ibm.aem.server.policy;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents known policies applied to a system.
 * Note that most methods manipulating/retrieving content in this class are synchronized.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class SystemPoliciesList {		
	
	// system to which the policies and power caps apply
	private long systemMoid = 0l;
	
	// list of group capping policies
	private HashMap<Long, String> groupCapPolicies = new HashMap<Long, String>();
	
	// system capping policy
	private String systemCappingPolicy = null;
	/**
	 * True only after addSystemCappingPolicy is called with true; removeSystemCappingPolicy resets
	 * it to false along with the policy.
	 */
	private boolean systemCappingPolicySetToCappingOff = false;
	/**
	 * Both held flags start true and change only through their setters; removing a policy does not
	 * reset them.
	 */
	private boolean systemCappingPolicyHeld = true;
	
	// system Mode policy
	private String systemModePolicy = null;
	private boolean systemModePolicyHeld = true;
	
	// current power Usage
	private long currPowerUsage = -1;
	
	// is soft cap range used
	private boolean isSoftCapRangeUsed = false;
	
	// the power cap associated with each group
	private HashMap<Long, Long> groupCaps = new HashMap<Long, Long>();
	
	// the power cap associated with the system
	private long systemCap = -1;
	
	/**
	 * Constructor.
	 * 
	 * @param moid
	 * 		ME OID for which we're maintaining a list of active policies.
	 */
	public SystemPoliciesList(long moid) {
		// Only the OID is set; the policies start null, the maps empty, the caps and power usage
		// -1, and the held flags true.
		this.systemMoid = moid;
	}
	
	/**
	 * Replaces any earlier system capping policy and its capping-off flag together.
	 */
	public synchronized void addSystemCappingPolicy(String policyID, boolean policyIsCappingOff) {
		this.systemCappingPolicy = policyID;
		this.systemCappingPolicySetToCappingOff = policyIsCappingOff;
	}
	
	public synchronized void addSystemModePolicy(String policyID) {
		this.systemModePolicy = policyID;		
	}
	
	/**
	 * One policy per group: adding again for the same group replaces the earlier ID.
	 */
	public synchronized void addGroupCappingPolicy(long groupOID, String policyID) {
		this.groupCapPolicies.put(Long.valueOf(groupOID), policyID);
	}
	
	public synchronized String getSystemCappingPolicy() {
		return systemCappingPolicy;
	}
	
	public synchronized boolean isSystemCappingPolicyOff() {
		return systemCappingPolicySetToCappingOff;
	}
	
	public synchronized String getSystemModePolicy() {
		return systemModePolicy;
	}
	
	/**
	 * Returns -1 when no system cap is set; unlike addSystemCap and removeSystemCap, this read
	 * does not take the lock.
	 */
	public long getSystemCap()  {
		return systemCap;
	}
	
	/**
	 * Returns each distinct policy ID once, in no set order; for example, groups 1 and 2 on P1 and
	 * group 3 on P2 give P1 and P2 once each.
	 */
	public synchronized ArrayList<String> getGroupCappingPolicies() {
		
		ArrayList<String> listToReturn = new ArrayList<String>();
		
		Collection<String> policies = this.groupCapPolicies.values();
		for (String policyID : policies) {
			if (!listToReturn.contains(policyID)) {
				listToReturn.add(policyID);
			}
		}
		
		return listToReturn;
	}
	
	/**
	 * The copy is filled under the lock, so later adds or removes on this object do not change it.
	 */
	public synchronized HashMap<Long, String> getGroupsAndGroupPolicies() {
		
		HashMap<Long, String> retVal = new HashMap<Long, String>();
		
		Set<Long> keys = groupCapPolicies.keySet();
		for (Long groupOID : keys) {
			retVal.put(groupOID, groupCapPolicies.get(groupOID));
		}		
		
		return retVal;
	}
	
	public synchronized HashMap<Long, Long> getGroupCaps() {
		HashMap<Long, Long> retVal = new HashMap<Long, Long>();
		
		Set<Long> keys = groupCaps.keySet();
		for (Long groupOID : keys) {
			retVal.put(groupOID, groupCaps.get(groupOID));
		}		
		
		return retVal;
	}
	
	/**
	 * True only when a non-null policy ID is stored for the group.
	 */
	public synchronized boolean hasGroupPolicyFor(long groupOID) {
		return (groupCapPolicies.get(Long.valueOf(groupOID)) != null);
	}
	
	/**
	 * Checks only the three kinds of policy; caps do not count.
	 */
	public synchronized boolean anyPoliciesApplied() {
		
		if ((systemCappingPolicy != null) || (systemModePolicy != null) || (groupCapPolicies.keySet().size() != 0) ) {
			return true;
		}
		return false;
	}
	
	public synchronized void removeSystemCappingPolicy() {
		this.systemCappingPolicy = null;
		this.systemCappingPolicySetToCappingOff = false;
	}
	
	public synchronized void removeSystemModePolicy() {
		this.systemModePolicy = null;
	}
	
	/**
	 * Leaves any cap for the group in groupCaps; that is removed separately with removeGroupCap.
	 */
	public synchronized void removeGroupCappingPolicy(long groupOID) {
		groupCapPolicies.remove(Long.valueOf(groupOID));
	}
	
	public synchronized void addGroupCap(long groupOID, long powerCap) {
		this.groupCaps.put(Long.valueOf(groupOID), Long.valueOf(powerCap));
	}
	
	public synchronized void addSystemCap(long powerCap) {
		this.systemCap = powerCap;
	}
	
	public synchronized void removeGroupCap(long groupOID) {
		this.groupCaps.remove(Long.valueOf(groupOID));
	}
	
	public synchronized void removeSystemCap() {
		this.systemCap = -1;
	}
		
	/**
	 * Returns the smallest of the system cap (when not -1) and every group cap, or -1 when there
	 * are none. Example: a system cap of 500 with group caps of 450 and 600 gives 450; with no
	 * caps at all, Long.MAX_VALUE is left and becomes -1.
	 */
	public synchronized long getLowestCap() { 
		long cap = Long.MAX_VALUE;
		
		if (systemCap != -1) {
			cap = systemCap;
		}
		
		Collection<Long> list = groupCaps.values();
		Iterator<Long> iter = list.iterator();
		long nextCap;
		
		while (iter.hasNext()) {
			// addGroupCap is the only writer to groupCaps and always stores a boxed value, so
			// unboxing here yields a number.
			nextCap = iter.next();
			if (nextCap < cap) {
				cap = nextCap;
			}
		}
		if (cap == Long.MAX_VALUE) {
			cap = -1;
		}
		return cap;
	}
	
	public long getSystemMoid() {
		return systemMoid;
	}

	@Override
	public String toString() {
		// Lists only groups that have a policy, each with its cap from groupCaps, so a group with
		// no cap shows null and a group with only a cap is not listed.
		String s = new String("systemMoid = " + systemMoid + ", systemCappingPolicy = " + systemCappingPolicy + ", cap = " + systemCap + ", systemCappingPolicySetToCappingOff = " + systemCappingPolicySetToCappingOff + ", systemModePolicy = " + systemModePolicy + ": GroupCaps: ");
		StringBuffer policyAndCapList = new StringBuffer("{ ");
		
		Set<Long> keys = this.groupCapPolicies.keySet();
		for (Long groupOID : keys) {
			policyAndCapList.append("[ ");
			policyAndCapList.append(groupOID);
			policyAndCapList.append(":");
			policyAndCapList.append(this.groupCapPolicies.get(groupOID));
			
			policyAndCapList.append(", cap = ");
			policyAndCapList.append(this.groupCaps.get(groupOID));
			
			policyAndCapList.append(" ], ");
		}
		
		policyAndCapList.append(" }");
		
		return s + policyAndCapList.toString();
		
	}

	/**
	 * @return the systemCappingPolicyHeld
	 */
	public boolean isSystemCappingPolicyHeld() {
		// This getter and the setters and getters below read and write their fields without the
		// lock.
		return systemCappingPolicyHeld;
	}

	/**
	 * @param systemCappingPolicyHeld the systemCappingPolicyHeld to set
	 */
	public void setSystemCappingPolicyHeld(boolean systemCappingPolicyHeld) {
		this.systemCappingPolicyHeld = systemCappingPolicyHeld;
	}

	/**
	 * @return the systemModePolicyHeld
	 */
	public boolean isSystemModePolicyHeld() {
		return systemModePolicyHeld;
	}

	/**
	 * @param systemModePolicyHeld the systemModePolicyHeld to set
	 */
	public void setSystemModePolicyHeld(boolean systemModePolicyHeld) {
		this.systemModePolicyHeld = systemModePolicyHeld;
	}

	/**
	 * @return the currPowerUsage
	 */
	public long getCurrPowerUsage() {
		// -1 until setCurrPowerUsage is called.
		return currPowerUsage;
	}

	/**
	 * @param currPowerUsage the currPowerUsage to set
	 */
	public void setCurrPowerUsage(long currPowerUsage) {
		this.currPowerUsage = currPowerUsage;
	}

	/**
	 * @return the isSoftCapRangeUsed
	 */
	public boolean isSoftCapRangeUsed() {
		return isSoftCapRangeUsed;
	}

	/**
	 * @param isSoftCapRangeUsed the isSoftCapRangeUsed to set
	 */
	public void setSoftCapRangeUsed(boolean isSoftCapRangeUsed) {
		this.isSoftCapRangeUsed = isSoftCapRangeUsed;
	}

}
