package com.ibm.aem.server.policy;

import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public interface IPowerPolicyService
{
  /**
   * The possible return values of savePolicy
   */
  public enum PolicyReturnValue
  {
    /**
    * Indicates that the policy creation was successful.
    */
    SUCCESS,
    /**
    * Indicates that a policy already exists with the same name, so the policy can not be created.
    */
    NAME_CONFLICT,
    /**
    * Indicates than an unknown error has occurred, preventing the policy from being created.
    */
    UNKNOWN_ERROR,
    /**
    * Indicates that there is no current license for the EPM, so the policy can not be created.
    */
    INVALID_LICENSE
  };

  /**
   * Status of one policy at one target, as returned by getStatusOfPolicy and
   * getTargetsAndStatusForPolicy.
   */
  public enum PolicyStatus
  {
    /** Policy not applied to targets. */
    NOT_APPLIED,
    /** Policy that has been successfully enforced at all targets. */
    SUCCESSFULLY_ENFORCED,
    /** Policy is saved, but not enforced at all of the targets it is applied to. */
    NOT_ENFORCED
  }

  /**
   * Saves the given policy. If the policy was being updated, the same policy id should
   * be specified.
   * @param policy The PowerPolicy object
   * @return Whether the policy creation was successful or why not.
   */
  public PolicyReturnValue savePolicy(PowerPolicy policy);

  /**
   * Deletes the policy specified by the given policyID, and all targets that the
   * policy may be applied to become unaffected by the policy.
   * @param policyID The id of the policy that should be deleted.
   */
  public void deletePolicy(String policyID);

  /**
   * Return the power policy associated with the given policy id
   * @param policyID The id of the policy that is being queried for.
   * @return The PowerPolicy object representation of that policy. Null if there is not a policy
   * id that corresponds to the given policy id.
   */
  public PowerPolicy getPolicy(String policyID);

  /**
   * Return the policy that has the given name, specified by the client.
   * @param name The name of the power policy that is being queried for.
   * @return The PowerPolicy object with that name, or null if no policy exists
   * with that name
   */
  public PowerPolicy getPolicyByName(String name);

  /**
   * @return A list of all the policies that exist at the EPM service
   */
  public List<PowerPolicy> getAllPolicies();

  /**
   * Applies a policy to a set of targets. If the targets are groups,
   * this will apply the policy to the group, but will only apply the group
   * specific settings to any applicable groups. If the targets are systems,
   * this will apply the policy to all systems that are enabled and in the given system set.
   *
   * @param policyID The policyID that should be applied
   * @param targetMoid The set of targets this policy should be applied to
   * @return The PolicyActionListener object, which contains information about how the action of applying the
   * policies go. This object can also be used to keep track of the status of the attempt of applying the policy.
   */
  public PolicyActionListener applyPolicy(String policyID, long[] targetMoid);

  /**
   * Removes the given policy from the given set of targets.
   *
   * @param policyID The policy that should be removed from its targets
   * @param targetMoid The set of targets whose policies should be removed
   * @return The PolicyActionListener object, which contains information about how the action of removing the
   * policies go. This object can also be used to keep track of the status of the attempt of removing the policy.
   */
  public PolicyActionListener removePolicy(String policyID, long[] targetMoid);

  /**
   * Return the policies that are applied to the given system.
   * @param moid The system moid of interest.
   * @return A list of the ids of the policies that are applied to the system of interest. Will be
   * null if there are no policies
   */
  public List<String> getPoliciesForSystem(long moid);

  /**
   * Returns the ID of the capping policy that is applied to the given system. If power
   * capping is not being monitored, or the given system does not have power a policy
   * capping applied to it, will return null.
   * @param moid The moid of the system whose policy is desired
   * @return The capping policy that is applied to the given system. Null if no capping
   * policy applied to the system
   */
  public String getSystemCappingPolicyForSystem(long moid);

  /**
   * Get the ID of the mode policy that is applied to the given system
   * @param moid The moid of the system whose policy is desired
   * @return The string name of the mode policy that is applied to the given system. Null if
   * there is no mode policy applied for the given system
   */
  public String getSystemModePolicyForSystem(long moid);

  /**
   * Gets the group capping policies that are applied to the system or group of interest, or the
   * parent groups of the given system.
   * @param moid The system or group moid of interest
   * @return A list of string names of the policies that correspond to the policies applied
   * to the given system or group.
   */
  public List<String> getGroupCappingPoliciesForSystem(long moid);

  /**
   * This should return all targets that have the given policy specified
   * in the policy
   * @param policyID the policy identifier that is being queried for
   * @return the list of targets that are applied with the
   * given policy. Note that policy targets will only exist if there is a
   * current application of that policy. Will be null if a policy is defined but not exist
   * as an applied policy
   */
  public List<Long> getTargetsForPolicy(String policyID);

  /**
   * Get the status of the given power policy for a target.
   */
  public PolicyStatus getStatusOfPolicy(String policyID, long moid);

  /**
   * Returns the policy ID applied to a given group. If no policy exists for
   * the given group, or the group is invalid, this will return null
   * @param groupMoid The moid of the group whose policies are being queried for
   * @return The string name of the applied policy ID that is applied to that group,
   * or null if none
   */
  public String getPolicyForGroup(long groupMoid);

  /**
   * Maps each target moid the policy is applied to onto its enforcement status at that target.
   */
  public HashMap<Long, IPowerPolicyService.PolicyStatus> getTargetsAndStatusForPolicy(String policyID);

  /**
   * Register the given listener to be notified of any changes to the policy service.
   * @param listener The IPolicyListener to be registered. That listener will be notified of changes
   * that occur to any policy for any system or group, until updates are removed.
   */
  public void registerListener(IPolicyListener listener);

  /**
   * Deregister the given listener from being notified any changes to the policy for
   * the given system or policy.
   * @param listener The listener to deregister, so it will no longer be notified of policy
   * updates.
   */
  public void deregisterListener(IPolicyListener listener);
}
