package com.ibm.aem.server.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.policy.TargetSet;
import com.ibm.aem.polling.Activator;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Set;
import java.util.logging.Level;

/**
 * Class for a license change action.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PolicyLicenseChangeAction
    extends PolicyAction
{
    /**
     * Enum for this class, to determine what actions to perform on license change
     *
     */
    public enum LicenseChangeType
    {
        /** Change was from valid to invalid */
        CHANGE_TO_INVALID,
        /** Change was from invalid to valid */
        CHANGE_TO_VALID
    };

    /**
     * The type of license change for this action
     */
    private LicenseChangeType type = null;
    
    /**
     * Class name for logging
     */
    private static final String CLASSNAME =
        PolicyLicenseChangeAction.class.getName();

    /**
     * Constructor
     * @param service       reference to our power policy service
     * @param type          the type of license change we are processing
     */
    public PolicyLicenseChangeAction(PowerPolicyService service, LicenseChangeType type)
    {
        super(service);
        this.type = type;
    }

    public void process(int queueType)
    {
        try {
            // A null type matches neither branch and the action does nothing.
            if (type == LicenseChangeType.CHANGE_TO_INVALID) {
                licenseNowInvalid();
            }
            else if (type == LicenseChangeType.CHANGE_TO_VALID) {
                licenseNowValid();
            }
        }
        catch (Exception e) {
            if (logger.isLoggable(Level.WARNING))
                logger.warning("Action threw an exception: " + e);
            logger.throwing(
                CLASSNAME, "process", e);
        }
    }

    /**
     * Private method to handle a license change from invalid to valid
     */
    private void licenseNowValid()
    {
        Set<String> policies = service.policyAssociationList.keySet();
        // Only policies whose target set is non-empty are re-applied; each gets its own queued
        // action with a null listener, so no caller is notified of the outcome.
        for (String policyID : policies) {
            // Re-apply every policy that still has targets
            TargetSet targetSet = service.policyAssociationList.get(policyID);
            if ((targetSet != null) && (targetSet.size() > 0)) {
                PolicyReapplyAction action = new PolicyReapplyAction(service, policyID, null);
                service.enqueueAction(action);
            }
        }
    }

    /**
     * Private method to handle a license change from valid to invalid
     */
    private void licenseNowInvalid()
    {
        // Switch the monitored systems and groups over to minimal listeners
        Set<Long> systemOIDs = service.systemsMonitored.keySet();
        // Every monitored system and group is switched to minimal listeners before polling is
        // cleared, so no full listener is left feeding data for OIDs the polling engine no longer
        // tracks.
        for (Long sysOID : systemOIDs) {
            service.registerMinimalSystemListener(sysOID);
        }
        
        Set<Long> groupOIDs = service.groupsMonitored.keySet();
        for (Long groupOID : groupOIDs) {
            service.registerMinimalGroupListener(groupOID);
        }
        
        // Remove everything from the polling engine
        service.pollingDataNotifier.removeAllOids();
        
        // Set all our data to indicate everything "not held"
        systemOIDs = service.systemList.keySet();
        // Policies stay assigned; only their held flags are cleared, so licenseNowValid can later
        // find and re-apply them from the association list.
        for (Long sysOID : systemOIDs) {
            SystemPoliciesList sysList = service.systemList.get(sysOID);
            // Set when either the mode or the capping policy is assigned, so a system with both
            // still produces a single event.
            boolean isPolicyApplied = false;
            if (sysList != null) {
                if (sysList.getSystemModePolicy() != null) {
                    sysList.setSystemModePolicyHeld(false);
                    isPolicyApplied = true;
                }
                if (sysList.getSystemCappingPolicy() != null) {
                    sysList.setSystemCappingPolicyHeld(false);
                    isPolicyApplied = true;
                }
            }
            if (isPolicyApplied) {
                // Queue the event, if a policy was applied (otherwise don't bother)
                EventData event = EventDataDefaults.getEventData("EVENT_LICENSE_EXPIRED_POLICY_NOT_ENFORCED_SYSTEM", sysOID);
                String brandedProductName = AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", 
                    null, new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
                event.setTextSubstitutionVariables(new Object[] { PowerPolicyService.getMEName(sysOID.longValue()), brandedProductName} );
                // An event is written per affected system or group, so a large inventory produces
                // that many database writes in one pass.
                AemDBServiceI dbService = Activator.getAemDBService(true);
                dbService.addEventData(event);
            }
        }
        
        groupOIDs = service.groupList.keySet();
        for (Long groupOID : groupOIDs) {
            GroupPoliciesList groupList = service.groupList.get(groupOID);
            if ((groupList != null) && (groupList.getGroupCappingPolicy() != null)) {
                // Set the group policy to not held and queue an event
                groupList.setGroupCappingPolicyHeld(false);
                EventData event = EventDataDefaults.getEventData("EVENT_LICENSE_EXPIRED_POLICY_NOT_ENFORCED_GROUP", groupOID);
                // Group events also carry the group ID, which the system events do not set.
                event.setGroupID(groupOID);
                String brandedProductName = AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", 
                    null, new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
                event.setTextSubstitutionVariables(new Object[] { brandedProductName, PowerPolicyService.getMEName(groupOID.longValue()) } );
                AemDBServiceI dbService = Activator.getAemDBService(true);
                dbService.addEventData(event);
            }
        }
    }
}
