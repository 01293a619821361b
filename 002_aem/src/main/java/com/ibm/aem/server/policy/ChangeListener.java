package com.ibm.aem.server.policy;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ResourceData.PropertyType;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.group.GroupEvent;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupMembershipListener;
import com.ibm.usmi.services.manageableelement.IManageableElementListener;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

/**
 * Includes listeners to listen to changes in cap values and indicate to the EPM
 * that a re-apply of the power cap policies for the given system are needed
 */
public class ChangeListener implements ResourceChangeI,
                                       IManageableElementListener, IGroupMembershipListener
{
  /**
   * The PowerPolicyService reference
   */
  private PowerPolicyService service = null;
  /**
   * Whether this is a full listener (true) or not (false).
   */
  private boolean fullListener = true;

  /**
   * Class logger
   */
  private static final Logger logger = Logger
                                         .getLogger("com.ibm.aem.server.policy");

  /**
   * Constructor for a ChangeListener
   * @param service The PowerPolicyService
   */
  public ChangeListener(PowerPolicyService service)
  {
    // Every action this listener creates is handed this service and queued on it, so it must be
    // set before any event arrives.
    this.service = service;
  }

  /**
   * @return True if this is a full listener, false otherwise.
   */
  public boolean isFullListener()
  {
    // Nothing in this class reads the flag; it only records state for callers.
    return fullListener;
  }

  /**
   * @param fullListener True if this is a full listener, false otherwise.
   * 
   */
  public void setFullListener(boolean fullListener)
  {
    this.fullListener = fullListener;
  }

  /**
   * Called when the properties of an EMR change
   * 
   */
  @Override
  public void resourceUpdated(EnergyManagedResource emr,
                              List<PropertyType> changedPropTypes)
  {

    // The branches form an else-if chain, so when one notification carries several property kinds
    // only the first matching branch is queued; a cap value change that arrives with a limit
    // change is treated as a cap value change only.
    long moid = emr.getMoid();
    /**
    * We check for single cap property change first.
    * We just make sure the value was changed, but not that the new value for
    * the cap is actually in low enough to activate any policies,
    * as the new value may still be over the cap. We're always going to assume
    * that an actual cap value change should always and only
    * trigger reapply of policies for that particular system, and not for any
    * groups.
    */
    if (changedPropTypes.contains(PropertyType.POWER_CAP)
        || changedPropTypes.contains(PropertyType.POWER_CAP_STATE))
    {
      logger.log(Level.FINER, "Got notification for moid " + moid
                              + ", that power cap properties changed");
      // Queues a reapply for this one system only, not for any group it belongs to.
      reapplySystemPowerCapPolicy(moid);
    /**
    * If it's a change in one of the cap limit or capability properties for
    * the system, we indicate that group policies as well as any applied
    * policies for that system need to be reapplied
    */
    }
    else if (changedPropTypes.contains(PropertyType.POWER_CAP_MAX)
             || changedPropTypes.contains(PropertyType.POWER_CAP_MIN)
             || changedPropTypes.contains(PropertyType.POWER_CAP_SOFT_MIN)
             || changedPropTypes.contains(PropertyType.POWER_CAP_CAPABLE)
             || changedPropTypes.contains(PropertyType.POWER_CAP_SOFT_CAPABLE))
    {
      logger.log(Level.FINER, "Got notification for moid " + moid
                              + ", that power cap limit properties changed");
      // Limit or capability changes can alter what every containing group can share out, so group
      // policies are reapplied along with the system's own.
      reapplySystemAndGroupPowerCapPolicies(moid);
    }
    else if (changedPropTypes.contains(PropertyType.POWER_SAVER_CAPABLE)
             || changedPropTypes.contains(PropertyType.POWER_SAVER_ENABLED)
             || changedPropTypes
                 .contains(PropertyType.POWER_SAVER_OSCONTROLLED_CAPABLE)
             || changedPropTypes
                 .contains(PropertyType.POWER_SAVER_OSCONTROLLED_ENABLED)
             || changedPropTypes.contains(PropertyType.POWER_SAVINGS_CAPABLE)
             || changedPropTypes.contains(PropertyType.POWER_SAVINGS_ENABLED)
             || changedPropTypes.contains(PropertyType.PERF_BOOST_CAPABLE)
             || changedPropTypes.contains(PropertyType.PERF_BOOST_ENABLED))
    {
      /**
      * If power saver or power saving mode settings or capabilities changed
      */
      logger.log(Level.FINER, "Got notification for moid " + moid
                              + ", that power saver properties changed");
      // Only the mode policy is queued here; cap policies are left alone when only saver, savings
      // or boost settings change.
      reapplySystemPowerModePolicy(moid);
    }
    else if (changedPropTypes.contains(PropertyType.EMR_POLLING_ACTIVE))
    {
      /**
      * If the polling active state of the system changed, we indicate that we
      * need to reapply both power cap and power mode policies for that system
      */
      logger.log(Level.FINER, "Got notification for moid " + moid
                              + ", that polling active property changed");
      // Polling becoming active or inactive affects both kinds of policy, so two separate actions
      // are queued, cap first and then mode.
      reapplySystemAndGroupPowerCapPolicies(moid);
      reapplySystemPowerModePolicy(moid);
    }
  }

  /**
   * Adds the information for reapplying the system cap policy
   * @param moid The moid of the system whose policy should be reapplied.
   */
  private void reapplySystemPowerCapPolicy(long moid)
  {
    /**
     * First, create the object to hold information for the reapply
     */
    PolicyReapplyAction action = new PolicyReapplyAction(service,
                                                         moid,
                                                         PolicyReapplyAction.ReapplyType.SYSTEM_CAP_VALUE_CHANGED);
    /**
     * Now enqueue item to queue
     */
    service.enqueueAction(action);
  }

  /**
   * Adds the information for reapplying the system and group caps policy
   * @param moid The moid of the system whose policies should be reapplied.
   */
  private void reapplySystemAndGroupPowerCapPolicies(long moid)
  {
    /**
     * First, create the object to hold information for the reapply
     */
    PolicyReapplyAction action = new PolicyReapplyAction(service,
                                                         moid,
                                                         PolicyReapplyAction.ReapplyType.SYSTEM_CAP_RELATED_ITEMS_CHANGED);
    /**
     * Enqueue the item to the queue
     */
    service.enqueueAction(action);
  }

  /**
   * Adds the information for reapplying the power saver mode policy for the system
   * @param moid The moid of the system whose policy may need to be reapplied
   * or removed.
   */
  private void reapplySystemPowerModePolicy(long moid)
  {
    /**
     * First, create the object to hold information for the reapply
     */
    PolicyReapplyAction action = new PolicyReapplyAction(service,
                                                         moid,
                                                         PolicyReapplyAction.ReapplyType.SYSTEMS_MODE_CHANGED);
    /**
     * Enqueue the item to the queue
     */
    service.enqueueAction(action);
  }

  /**
   * Adds the information for reapplying the group cap policy for the group
   * @param moid The moid of the group whose policy should be reapplied
   */
  private void reapplyGroupPowerCapPolicy(long moid)
  {
    /**
     * First, create the object to hold information for the reapply
     */
    PolicyReapplyAction action = new PolicyReapplyAction(service,
                                                         moid,
                                                         PolicyReapplyAction.ReapplyType.GROUP_CHANGED);
    /**
     * Enqueue the item to the queue
     */
    service.enqueueAction(action);
  }

  /**
   * Unused methods
   */
  public void manageableElementCreated(ManageableElementEvent event)
  {}

  /**
   * Sends information about the deleted system or group to the policy service
   */
  public void manageableElementDeleted(ManageableElementEvent event)
  {
    /**
     * The system or group that has been deleted
     */
    long sysOrGroupOID = event.getOid();
    /**
     * First, create the object to hold information about the deleted id
     */
    PolicyTargetDeletedAction action = new PolicyTargetDeletedAction(service,
                                                                     sysOrGroupOID);
    /**
     * Enqueue the item to the queue
     */
    service.enqueueAction(action);
  }

  /**
   * Property changes reach this class through resourceUpdated instead, so this event is ignored.
   */
  public void manageableElementPropertiesChanged(ManageableElementEvent event)
  {}

  /**
   * Adding and removing members are handled the same way: the group's cap policy is reapplied.
   */
  public void memberAdded(GroupEvent event)
  {
    handleGroupEvent(event);
  }

  public void memberRemoved(GroupEvent event)
  {
    handleGroupEvent(event);
  }

  /**
   * We need to check if there have been members removed or added. If so,
   * we indicate that we need to re-apply the policies for that group
   */
  private void handleGroupEvent(GroupEvent event)
  {
    /**
     * The group that was changed
     */
    IGroup group = (IGroup) event.getSource();
    /**
     * The oid of the group that was changed
     */
    long groupOID = -1;
    // A null source means there is no group to reapply for; the warning then always reports -1,
    // since the id is never read.
    if (group != null)
    {
      groupOID = group.getObjectID();
      /**
      * Reapply the power cap policy of the changed group
      */
      reapplyGroupPowerCapPolicy(groupOID);
    }
    else
    {
      // The level check avoids building the message string when warnings are not logged.
      if (logger.isLoggable(Level.WARNING))
      {
        logger.log(Level.WARNING, "OID " + groupOID
                                  + " is not a group oid");
      }
    }
  }
}
