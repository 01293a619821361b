/*
 * Holds the capping policy id for one group, whose moid is fixed at construction, plus a held
 * flag. The policy id is read and written under the instance lock; the held flag is not.
 */
package com.ibm.aem.server.policy;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class GroupPoliciesList
{
  private long groupMoid = 0;
  private String groupCappingPolicy = null;
  /**
   * Starts true, so a new group reports its policy as held until setGroupCappingPolicyHeld(false)
   * is called.
   */
  private boolean groupCappingPolicyHeld = true;

  public GroupPoliciesList(long moid)
  {
    groupMoid = moid;
  }

  /**
   * Sets the group capping policy id.
   */
  public synchronized void setGroupCappingPolicy(String policyID)
  {
    groupCappingPolicy = policyID;
  }

  public synchronized String getGroupCappingPolicy()
  {
    return groupCappingPolicy;
  }

  public synchronized void removeGroupCappingPolicy()
  {
    // Leaves the held flag unchanged; afterwards getGroupCappingPolicy returns null, as before any
    // policy was set.
    groupCappingPolicy = null;
  }

  public long getGroupMoid()
  {
    return groupMoid;
  }

  public boolean isGroupCappingPolicyHeld()
  {
    return groupCappingPolicyHeld;
  }

  /**
   * Sets the held status of the group capping policy.
   * @param groupCappingPolicyHeld The new held status
   */
  public void setGroupCappingPolicyHeld(boolean groupCappingPolicyHeld)
  {
    this.groupCappingPolicyHeld = groupCappingPolicyHeld;
  }
}
