/*
 * Re-pushes already-applied power policies when something about a system or group changes, running
 * as a queued action whose process method picks a handler from the ReapplyType given at
 * construction. Each handler fills the inherited policyID, oids and listener fields and then calls
 * reapplyOnePolicy, so those fields are per-call state that is overwritten before every reapply.
 * reapplyOnePolicy looks the policy up in the service and sends it to a cap or mode routine by its
 * class. Each routine narrows the targets with getTargetsToReapplyTo, registers them with the
 * listener and reports one result per target. equals lets two queued actions with the same type
 * and key be treated as the same work.
 */
package com.ibm.aem.server.policy;

import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerCappingPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.common.policy.TargetSet;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.aem.polling.Activator;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class PolicyReapplyAction extends PolicyApplyAction
{
	/**
	 * The handler that process runs is chosen by this value; equals also compares it first.
	 */
	public enum ReapplyType { POLICY_AND_OIDS_PROIVDED, SYSTEM_CAP_VALUE_CHANGED, SYSTEM_CAP_RELATED_ITEMS_CHANGED, SYSTEMS_MODE_CHANGED, GROUP_CHANGED, SOFT_POWER_CAP_CHECK };
	private ReapplyType type = null;
	
	/**
	 * Key of the system or group the non-policy reapply types act on; it stays 0 for the
	 * policy-and-oids constructor.
	 */
	private long overallOid = 0;
	/**
	 * Power reading for SOFT_POWER_CAP_CHECK; -1 (the default) or 0 makes that check skip all
	 * reapplies.
	 */
	private long powerUsage = -1;
	/**
	 * Set once process begins, even when the license check then stops it.
	 */
	private boolean hasStarted = false;
	private final static String CLASSNAME = PolicyReapplyAction.class.getName();
	
	// Reapplies the given policy to the given oids (all of its targets if none are given)
	public PolicyReapplyAction(PowerPolicyService service, String policyID, long []oids)
	{
		// A null or empty oids array means every current target of the policy, as resolved later
		// in getTargetsToReapplyTo.
		super(service, policyID, oids, null);
		// Only this constructor creates a listener up front; the other types get a fresh one from
		// their handler before each reapply.
		listener = new PolicyActionListener(600000);
		type = ReapplyType.POLICY_AND_OIDS_PROIVDED;
	}

	// Used to reapply system caps/system mode policies, and group caps policies
	public PolicyReapplyAction(PowerPolicyService service, long oid, ReapplyType type)
	{
		// policyID and oids start null; the chosen handler fills them from the service's system or
		// group lists before each reapply.
		super(service, null, null, null);
		this.type = type;
		this.overallOid = oid;
	}	
    
	// Used to do soft cap checking for a system
    public PolicyReapplyAction(PowerPolicyService service, long oid, ReapplyType type, long powerUsage)
    {
        super(service, null, null, null);
        this.type = type;
        this.overallOid = oid;
        this.powerUsage = powerUsage;
    }
	
	public boolean hasStarted()
	{
		return hasStarted;
	}
	
	@Override
	public void process(int queueType) 
	{		
		try
		{
			// The flag is set before the license test, so hasStarted reports true even for an
			// action that returns without doing anything.
			validLicense = service.isLicenseValid();
			this.hasStarted = true;
			if (!validLicense) return; // no reapply without a valid license
			
			dbService = Activator.getAemDBService(true);
			// A type matching no branch, including null, does nothing.
			if (type == ReapplyType.POLICY_AND_OIDS_PROIVDED)
				reapplyOnePolicy();
			else if (type == ReapplyType.GROUP_CHANGED)
				handleGroupChanged();
			else if (type == ReapplyType.SYSTEM_CAP_VALUE_CHANGED)
				handleSystemCapValueChanged();
			else if (type == ReapplyType.SYSTEM_CAP_RELATED_ITEMS_CHANGED)
				handleSystemCapRelatedItemsChanged();
			else if (type == ReapplyType.SYSTEMS_MODE_CHANGED)
				handleSystemModeChanged();
			else if (type == ReapplyType.SOFT_POWER_CAP_CHECK)
			    handleSoftPowerCapCheck();
		}
		catch (Exception e)
		{
			// Exceptions are logged and not rethrown, so a failed action does not stop the caller
			// that runs the queue.
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, "Action threw an exception: " + e, e);		
			logger.throwing(CLASSNAME, "process", e);
		}
	}

    private void handleSoftPowerCapCheck()
    {
        if (logger.isLoggable(Level.FINEST))
            logger.log(Level.FINEST, "Starting a Soft Power Cap Check for system " + PowerPolicyService.getMEName(overallOid));
        
        // If the system has no policy list, no applied policies, or no soft cap range, polling
        // notifications are dropped and the stored reading is reset to -1, so the next check
        // counts as a first reading.
        SystemPoliciesList policyList = service.systemList.get(overallOid);
        if (policyList == null || !policyList.anyPoliciesApplied() || !policyList.isSoftCapRangeUsed())
        {
        	service.pollingDataNotifier.removeOid(overallOid);
        	if (policyList != null)
        		policyList.setCurrPowerUsage(-1);
        	return;
        }

        if (powerUsage > 0)
        {
        	// The old reading is read before the new one is stored; -1 means no earlier reading,
        	// which forces every reapply below.
        	long oldPowerUsage = policyList.getCurrPowerUsage();
        	policyList.setCurrPowerUsage(powerUsage);
        	if (logger.isLoggable(Level.FINER))
        		logger.log(Level.FINER, "Current output power of " + powerUsage + " different from last checked power value of " + oldPowerUsage + ", maybe reapplying some policies");
        		
            if (policyList.getSystemCappingPolicy() != null && !policyList.isSystemCappingPolicyOff())
            {	          
            	long currSysCap = policyList.getSystemCap();
                // Reapplies when the held state disagrees with the reading, e.g. cap 500: held
                // with usage 520 reapplies, not held with usage 480 reapplies, held with usage 480
                // does not.
                if (oldPowerUsage == -1 || ((policyList.isSystemCappingPolicyHeld() && powerUsage > currSysCap) || (!policyList.isSystemCappingPolicyHeld() && powerUsage <= currSysCap)))
                {
                	reapplySystemCapPolicy();
                }
            }
        
            HashMap<Long, String> groupPolicyMap = policyList.getGroupsAndGroupPolicies();
            HashMap<Long, Long> groupCaps = policyList.getGroupCaps();
            // Groups are taken from the cap map, while the policy ID for each comes from the
            // separate group-to-policy map.
            Set<Long> keys = groupCaps.keySet();
            for (Long groupOID : keys) 
            {
            	long currGroupCap = groupCaps.get(groupOID);
                GroupPoliciesList groupList = service.groupList.get(groupOID);
                // A group without a group list is logged and skipped so the remaining groups are
                // still checked.
                if (groupList == null)
                {
                	if (logger.isLoggable(Level.WARNING))
                		logger.log(Level.WARNING, "Couldn't get group cap policy for groupOID " + groupOID + ", there is a bug here");
                	continue;
                }
                                
                // Same held-versus-reading test as for the system cap, using this group's cap
                // value and its own held state.
                if (oldPowerUsage == -1 || ((groupList.isGroupCappingPolicyHeld() && powerUsage > currGroupCap) || (!groupList.isGroupCappingPolicyHeld() && powerUsage <= currGroupCap)))
                {                	          	
                	// A new listener is created for each reapply, so one group's target list never
                	// replaces another's.
                	listener = new PolicyActionListener(600000);
                    oids = new long[] {groupOID};
                    policyID = groupPolicyMap.get(groupOID);
                    reapplyOnePolicy();
                }
            }
        }
        
        // Checked again after the reapplies; if the system no longer uses a soft cap range, it
        // stops getting polling data and its stored reading is reset.
        if (!policyList.isSoftCapRangeUsed())
        {
        	policyList.setCurrPowerUsage(-1);
        	service.pollingDataNotifier.removeOid(overallOid);
        	if (logger.isLoggable(Level.FINEST))
        		logger.log(Level.FINEST, "Soft capping is no longer used, so remove registration for new polling data for this system");
        }
    }
	
	private void handleSystemModeChanged()
	{
		// Runs the system's mode policy again on this one system only; a system without a mode
		// policy is left as it is.
		SystemPoliciesList policyList = service.systemList.get(overallOid);
		if (policyList == null)
		{
			logger.log(Level.WARNING, "ReapplyPolicy queued up for a moid that doesn't have any policies applied, might indicate a bug in unregister code, or the listener triggered right before last policy remove for this system");
			return; // No policies on this system anymore
		}
		
		String sysModePolicyID = policyList.getSystemModePolicy();
		if (sysModePolicyID != null)
		{
			listener = new PolicyActionListener(600000);
			oids = new long[] {overallOid};
			policyID = sysModePolicyID;
			reapplyOnePolicy();
		}
	}
	
	private void handleGroupChanged()
	{
		// overallOid is a group key here; a group with no capping policy is logged and ignored.
		GroupPoliciesList policyList = service.groupList.get(overallOid);
		if (policyList == null || policyList.getGroupCappingPolicy() == null)
		{
			logger.log(Level.WARNING, "ReapplyPolicy queued up for a moid that doesn't have a group policy applied, might indicate a bug in unregister code, or the listener triggered right before the policy remove for this group");
			return; // The group had no caps on it
		}
		
		listener = new PolicyActionListener(600000);
		oids = new long[] {overallOid};
		policyID = policyList.getGroupCappingPolicy();
		reapplyOnePolicy();
	}
	
	private void reapplySystemCapPolicy()
	{
		// Shared by the cap-value, related-items and soft-check paths; it limits the reapply to
		// this one system through the oids field.
		SystemPoliciesList policyList = service.systemList.get(overallOid);
		if (policyList == null)
		{
			logger.log(Level.WARNING, "ReapplyPolicy queued up for a moid that doesn't have any policies applied, might indicate a bug in unregister code, or the listener triggered right before last policy remove for this system");
			return; // No policies on this system anymore
		}
		
		String sysCapPolicyID = policyList.getSystemCappingPolicy();
		if (sysCapPolicyID != null)
		{
			listener = new PolicyActionListener(600000);
			oids = new long[] {overallOid};
			policyID = sysCapPolicyID;
			reapplyOnePolicy();
		}
	}
	
	private void handleSystemCapValueChanged()
	{
		// Only the system's own cap policy is reapplied; group caps are left unchanged here.
		reapplySystemCapPolicy();
	}
		
	private void handleSystemCapRelatedItemsChanged()
	{
		// The system cap goes first, then every group cap policy covering this system, one reapply
		// per group.
		reapplySystemCapPolicy();

		SystemPoliciesList policyList = service.systemList.get(overallOid);
		if (policyList == null)
		{
			logger.log(Level.WARNING, "ReapplyPolicy queued up for a moid that doesn't have any policies applied, might indicate a bug in unregister code, or the listener triggered right before last policy remove for this system");
			return; // No policies on this system anymore
		}
		
		// Each pass overwrites listener, oids and policyID before calling reapplyOnePolicy, so the
		// order of the three assignments and the call must be kept.
		HashMap<Long, String> groupPolicyMap = policyList.getGroupsAndGroupPolicies();
		Set<Long> groups = groupPolicyMap.keySet();
		for (Long groupOID : groups) 
		{
			listener = new PolicyActionListener(600000);
			oids = new long[] {groupOID};
			policyID = groupPolicyMap.get(groupOID);
			reapplyOnePolicy();
		}
	}
	
	/**
	 * Reads the policyID, oids and listener fields that the caller set; exceptions are caught here
	 * so one failed policy does not end a loop over several.
	 */
	public void reapplyOnePolicy()
	{
		try 
		{		
			PowerPolicy policy = service.policyList.get(policyID);
			if (policy == null)
			{
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, "PolicyReapplyAction is using incorrect policyID (policy not found)");
				return;
			}
			
			if (logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, "Policy Reapply Action Details: Policy = " + policy.toString() + ", oidsList = " + PowerPolicyService.getStringList(oids));
			
			// Any policy that is neither cap type is cast to SystemPowerModePolicy; if that cast
			// fails, the catch below logs it.
			if (policy instanceof GroupPowerCappingPolicy)
				handleGroupCapPolicyReapply((GroupPowerCappingPolicy) policy);
			else if (policy instanceof SystemPowerCappingPolicy)
				handleSystemCapPolicyReapply((SystemPowerCappingPolicy)policy);
			else
				applySystemModePolicyReapply((SystemPowerModePolicy)policy);
		}
		catch (Exception e)
		{
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, "PolicyReapplyAction threw an exception: " + e, e);		
			logger.throwing(CLASSNAME, "reapplyOnePolicy", e);
		}
	}
	
	/**
	 * Unlike the cap policies, the mode policy is reapplied only to systems whose settings differ
	 * from it. The listener gets only those differing systems as its targets.
	 */
	private void applySystemModePolicyReapply(SystemPowerModePolicy policy)
	{
		long[] systems = getTargetsToReapplyTo(policy);
		// A null result means the policy has no associated targets at all; the listener still gets
		// an empty list.
		if (systems == null)
		{
			logger.log(Level.INFO, "Policy " + policy.getName() + " isn't applied to any systems, so reapply has nothing to do");
			listener.setTargetList(new long[0]);
			return;
		}
		// collect only the systems that differ from the policy, so the listener waits for those alone
		long[] differing = new long[systems.length];
		int count = 0;
		for (int i=0; i<systems.length; i++)
			if (systemDiffersFromPolicy(systems[i], policy))
				differing[count++] = systems[i];
		// Trims the array to the differing systems, e.g. 3 targets with 1 differing gives a
		// length-1 list for the listener.
		differing = Arrays.copyOf(differing, count);
		listener.setTargetList(differing);
			
		// for each system using this policy - reapply only where the system differs from the policy
		for (int i=0; i<differing.length; i++)
		{
			// Systems that already match the policy get no reapply and no result notification.
			PolicyActionListener.PolicyResultCode rc = reapplySystemModePolicy(policy, differing[i]);
			listener.actionResultNotification(differing[i], rc);
		}
	}
	
	private boolean systemDiffersFromPolicy(long moid, SystemPowerModePolicy policy)
	{
		// Reads the current settings fresh from the database service instead of using the
		// dbService field.
		PowerSaverSettings resourceCurPSavSettings = Activator.getAemDBService(true).getPowerSaverSettings(moid);
		PowerSaverMode policyPSavMode = policy.getPowerSaverMode();
		
		// Each test pairs one policy value with the system flag that contradicts it; the first
		// match returns true.
		if (policyPSavMode.getPowerSaverValue() == PowerSaverMode.PowerSaverValue.DYNAMIC && !resourceCurPSavSettings.isDynamicPowerSaverEnabled())
			return true; // Reapply necessary
		if (policyPSavMode.getPowerSaverValue() == PowerSaverMode.PowerSaverValue.STATIC_POWER_SAVER && !resourceCurPSavSettings.isStaticPowerSaverEnabled())
			return true; // Reapply necessary
		if (policyPSavMode.getPowerSaverValue() == PowerSaverMode.PowerSaverValue.INHERIT && !resourceCurPSavSettings.isSettingInherited())
			return true; // Reapply necessary
		// High performance counts as differing if either kind of power saver is still enabled.
		if (policyPSavMode.getPowerSaverValue() == PowerSaverMode.PowerSaverValue.STATIC_HIGH_PERFORMANCE && (resourceCurPSavSettings.isDynamicPowerSaverEnabled() || resourceCurPSavSettings.isStaticPowerSaverEnabled()))
			return true; // Reapply necessary
		// The performance-boost setting is compared only when the policy mode is DYNAMIC.
		if (policyPSavMode.getPowerSaverValue() == PowerSaverMode.PowerSaverValue.DYNAMIC && policyPSavMode.isFavorPerformance() != resourceCurPSavSettings.isPerformanceBoostEnabled())
			return true; // Reapply necessary
		return false; // No difference between policy and system, so reapply not necessary
	}
	
	/**
	 * This method performs the review and apply for system cap policies.
	 * To do reapply, will just apply policy to each system, no matter what their current state is
	 * @param policy - the policy class instance
	 */
	private void handleSystemCapPolicyReapply(SystemPowerCappingPolicy policy)
	{
		// Unlike the mode routine, every resolved system gets a reapply and a result, whatever its
		// current state.
		long[] systems = getTargetsToReapplyTo(policy);
		if (systems == null)
		{
			logger.log(Level.INFO, "Policy " + policy.getName() + " isn't applied to any systems, so reapply has nothing to do");
			listener.setTargetList(new long[0]);
			return;
		}
		listener.setTargetList(systems);
		
		// for each system to be capped by this policy - perform review and apply
		for (int i=0; i<systems.length; i++)
		{
			PolicyActionListener.PolicyResultCode rc = reapplySystemCapPolicy(policy, systems[i]);
			listener.actionResultNotification(systems[i], rc);
		}
	}
	
	/**
	 * This method performs the review and apply for group cap policies.
	 * To do reapply, will just apply policy to each group, no matter what their current state is
	 * @param policy - the policy class instance
	 */
	private void handleGroupCapPolicyReapply(GroupPowerCappingPolicy policy)
	{
		// The targets here are group keys taken from the policy's association set.
		long[] groups = getTargetsToReapplyTo(policy);
		if (groups == null)
		{
			logger.log(Level.INFO, "Policy " + policy.getName() + " isn't applied to any groups, so reapply has nothing to do");
			listener.setTargetList(new long[0]);
			return;
		}
		listener.setTargetList(groups);
			
		// for each group to be capped by this policy - perform review and apply
		for (int i=0; i<groups.length; i++)
		{
			PolicyActionListener.PolicyResultCode rc = reapplyGroupCapPolicy(policy, groups[i]);
			listener.actionResultNotification(groups[i], rc);
		}
	}
	
	private long[] getTargetsToReapplyTo(PowerPolicy policy)
	{
		// Returns null when the policy has no association or an empty one; callers treat that as
		// nothing to do.
		TargetSet targetSet = service.policyAssociationList.get(policy.getPolicyID());
		if (targetSet == null || targetSet.size() == 0)
			return null;
		
		List<Long> currTargets = targetSet.getList();
		List<Long> targetsToReapply = null;
		
		// With no oids given, the live target list is returned in full.
		if (oids == null || oids.length == 0)
			targetsToReapply = currTargets;
		else
		{
			// Make sure the specified system is still in the target list
			targetsToReapply = new ArrayList<Long>();
			// Keeps only the requested oids still associated with the policy, in the order given;
			// none matching yields an empty array rather than null.
			for (int i=0; i<oids.length; i++)
				if (currTargets.contains(oids[i]))
					targetsToReapply.add(oids[i]);
		}
		// Unboxes into a primitive array; the local name is used for system and group keys alike.
		long[] groups = new long[targetsToReapply.size()];
		int index = 0;
		for(Long group : targetsToReapply)
			groups[index++] = group;
		
		return groups;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof PolicyReapplyAction))
			return false;
		PolicyReapplyAction action = (PolicyReapplyAction)obj;
		// Actions of different types never match, even with the same key.
		if (action.type != this.type)
			return false;
		if (type == ReapplyType.POLICY_AND_OIDS_PROIVDED)
		{
			if (!Objects.equals(action.policyID, this.policyID))
				return false;
			// For explicit policy actions, oids must be equal element by element in the same
			// order; two null arrays match.
			if (action.oids == null && this.oids == null)
				return true;
			if (action.oids == null || this.oids == null || action.oids.length != this.oids.length)
				return false;
			boolean arraysAreSame = true;
			for (int i=0; i<this.oids.length; i++)
				if (action.oids[i] != this.oids[i])
				{
					arraysAreSame = false;
					break;
				}
			return arraysAreSame;
		}
		else if (type == ReapplyType.GROUP_CHANGED || type == ReapplyType.SYSTEM_CAP_VALUE_CHANGED || type == ReapplyType.SYSTEM_CAP_RELATED_ITEMS_CHANGED 
				|| type == ReapplyType.SYSTEMS_MODE_CHANGED || type == ReapplyType.SOFT_POWER_CAP_CHECK)
		{
			// For every other type, only the system or group key decides a match.
			if (action.overallOid != overallOid)
				return false;
			return true;
		}
		// Reached only when type is null, so two null-type actions are never equal.
		return false;
	}
	
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
