package com.ibm.aem.server.policy;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Listeners registered with IPowerPolicyService are called through this interface for every policy
 * action, whatever system or group it concerns.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
/**
 * Listener interface for anyone wishing to be notified about changes to any
 * Powers Policy function calls.
 */
public interface IPolicyListener
{
  /**
   * The type of action that was taking place, in case someone wants to take an
   * appropriate action based on what the action was. All actions reference
   * policy actions
   */
  public enum PolicyActionType
  {
    /**
    * A new policy was created.
    */
    POLICY_CREATED,
    /**
    * A policy was modified.
    */
    POLICY_MODIFIED,
    /**
    * A policy was deleted
    */
    POLICY_DELETED,
    /**
    * A policy was applied to a system or group.
    */
    POLICY_APPLIED,
    /**
    * A policy was removed from a system or group.
    */
    POLICY_REMOVED
  };

  /**
   * Indicates that the given action type took place for the given policy and
   * moid.
   * 
   * @param action
   *            The action that took place
   * @param policyID
   *            The policy id of the policy
   * @param moid
   *            The moid of the system or group for which the policy was applied or
   *            removed. If a policy was created, the moid will always be -1,
   *            as the policy is not associated with a group or system
   */
  public void actionOccurred(final PolicyActionType action,
                             final String policyID,
                             final long moid);
}
