package com.ibm.aem.server.policy;

import com.ibm.aem.common.policy.TargetSet;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

/**
 * Class to handle a request for the list of OIDs
 * that have a particular policy applied, along with
 * the status of that policy on each OID.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PolicyGetTargetsAction
    extends PolicyAction
{
    /**
     * The policy for which to return the OID list.
     */
    private String policyID = null;
    
    /**
     * Listener object to notify with answer
     */
    private PolicyGetListener listener = null;
    
    /**
     * Class name for logging
     */
    private static final String CLASSNAME =
        PolicyGetTargetsAction.class.getName();

    /**
     * Constructor
     * @param service       reference to our power policy service
     * @param policyID      the policy to return a list of OIDs for
     * @param listener      the listener that wants the answer
     */
    public PolicyGetTargetsAction(PowerPolicyService service, String policyID, PolicyGetListener listener)
    {
        super(service);
        this.listener = listener;
        this.policyID = policyID;
    }

    public void process(int queueType)
    {
        try {
            HashMap<Long, IPowerPolicyService.PolicyStatus> retMap = new HashMap<Long, IPowerPolicyService.PolicyStatus>();

            // A policy with no association entry yields an empty map rather than null, so the
            // listener is always notified on success.
            TargetSet targetSet = service.policyAssociationList.get(policyID);
            if (targetSet != null) {
                List<Long> targetList = targetSet.getList();
                for (Long oid : targetList) {
                    IPowerPolicyService.PolicyStatus policyStatus = null;
                    SystemPoliciesList policyList = service.systemList.get(oid);
                    if (policyList != null) {
                        // The capping check comes first; if a system holds the same ID as both
                        // capping and mode policy, the capping held flag decides the status.
                        if (policyID.equals(policyList.getSystemCappingPolicy())) {
                            if (policyList.isSystemCappingPolicyHeld())
                                // Policy is applied and is in effect
                                policyStatus = IPowerPolicyService.PolicyStatus.SUCCESSFULLY_ENFORCED;
                            else
                                // Policy is applied but is not in effect
                                policyStatus = IPowerPolicyService.PolicyStatus.NOT_ENFORCED;
                        }
                        else if (policyID.equals(policyList.getSystemModePolicy())) {
                            if (policyList.isSystemModePolicyHeld())
                                policyStatus = IPowerPolicyService.PolicyStatus.SUCCESSFULLY_ENFORCED;
                            else
                                policyStatus = IPowerPolicyService.PolicyStatus.NOT_ENFORCED;
                        }
                    }
                    // The group lookup runs after the system lookup and overwrites its status, so
                    // an OID present in both maps reports the group capping state.
                    GroupPoliciesList groupPoliciesList = service.groupList.get(oid);
                    if (groupPoliciesList != null) {
                        if (policyID.equals(groupPoliciesList.getGroupCappingPolicy())) {
                            if (groupPoliciesList.isGroupCappingPolicyHeld())
                                policyStatus = IPowerPolicyService.PolicyStatus.SUCCESSFULLY_ENFORCED;
                            else
                                policyStatus = IPowerPolicyService.PolicyStatus.NOT_ENFORCED;
                        }                        
                    }
                    // A null status means neither the system nor the group entry names this policy
                    // for the OID; it is still reported, as NOT_APPLIED, so every listed OID
                    // appears in the result.
                    if (policyStatus == null) {
                        // Because we obtain the OID list from all oids with the policy applied, there
                        // should never be a case where a policy is returned in the OID list for an
                        // OID, but the OID does not have that policy applied.
                        if (logger.isLoggable(Level.WARNING))
                            logger.log(Level.WARNING, "oid " + oid + " does not have policy " + policyID + 
                                " applied, something is inconsistent with our data");
                        retMap.put(oid, IPowerPolicyService.PolicyStatus.NOT_APPLIED);
                    }
                    else
                        retMap.put(oid, policyStatus);
                }
            }
            // On an exception the listener is never called, so a caller waiting only on
            // resultNotification gets no answer for that request.
            listener.resultNotification(retMap);
        }
        catch (Exception e) {
            // Exceptions are logged and swallowed so one failed action does not stop the queue
            // that called process.
            if (logger.isLoggable(Level.WARNING))
                logger.warning("Action threw an exception: " + e);
            logger.throwing(
                CLASSNAME, "process", e);
        }
    }
}
