/*
 * Carries out management commands on energy-managed resources, one target or every member of a
 * group: polling on/off and interval, power cap and cap type, power saver modes, altitude, PDU
 * outlet switching, chassis redundancy and UPS notification. Each multi-target command expands its
 * moid through getMoidsToProcess, checks capability, policy and license per resource, then either
 * persists the change through the shared database service or sends it over a connected
 * PowerManagerI from getConnectedPowerManager. Failures are collected in one
 * AEMServerServiceException, so one bad resource does not stop the rest. The exception is thrown
 * once the loop ends. Successful device commands record a pending event rather than a final
 * result.
 */
package com.ibm.aem.polling.service;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.QueueManager;
import com.ibm.aem.polling.comm.CommProviderCME;
import com.ibm.aem.polling.comm.CommProviderFactory;
import com.ibm.aem.polling.comm.CommProviderI;
import com.ibm.aem.polling.comm.CommProviderSNMP;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.exception.AEMServerException;
import com.ibm.aem.polling.handler.HandlerFactory;
import com.ibm.aem.polling.handler.SNMPOutletSwitchableI;
import com.ibm.aem.server.policy.IPowerPolicyService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the aem server service
 * 
 */
public class AEMServerService implements AEMServerServiceI
{
    /**
     * Trace information
     */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling.service");

    /**
     * Service to access AEM database
     */
    private static AemDBServiceI _dbService;
    
    /**
     * Runs once at class load, so every instance and every call share one database service
     * reference; if it is null here, it stays null, and each command that checks it fails
     * immediately.
     */
    static
    {
        // The result is not re-read later, so a database service that becomes available after
        // class load is not picked up by this class.
        _dbService = Activator.getAemDBService(true);
    }

    /**
     * Policy service fetched lazily by the first setPowerCap, setPowerCapType or setPowerSaver
     * call made with checkPolicies true, then kept for all later calls; calls with checkPolicies
     * false never touch it.
     */
    private static IPowerPolicyService powerPolicyService = null;

    /**
     * Descriptions of the PowerManagerI cmd status values
     */
    private static final Hashtable<PowerManagerI.CmdStatus,String> CmdMsgs = 
        new Hashtable<PowerManagerI.CmdStatus, String>();
    /**
     * Fills the status-to-text table used only for log messages; SUCCESS has no entry, so logging
     * it through getCmdMsg gives the unknown-error text.
     */
    static
    {
        CmdMsgs.put(PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED, "The requested action is not supported on this server");
        CmdMsgs.put(PowerManagerI.CmdStatus.FAILURE,"A general failure occurred while processing the command");
        CmdMsgs.put(PowerManagerI.CmdStatus.INCOMPLETE, "The command is still running; it may yet complete successfully");
        CmdMsgs.put(PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED, "The server firmware command failed");
        CmdMsgs.put(PowerManagerI.CmdStatus.PCAP_OUT_OF_RANGE, "An attempt was made to set the power cap value outside the accepted range.");
        CmdMsgs.put(PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED, "Power capping functionality is not supported on this server");
        CmdMsgs.put(PowerManagerI.CmdStatus.POWER_SAVER_NOT_SUPPORTED, "Power saver functionality is not supported on this server");
        CmdMsgs.put(PowerManagerI.CmdStatus.PSAVER_MUTUAL_EXCLUSION_VIOLATION,"Static and dynamic power saver cannot be set simultaneously");
        CmdMsgs.put(PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION, "The requested action is not supported for this firmware version");
        CmdMsgs.put(PowerManagerI.CmdStatus.PSAVER_SET_BUT_HOST_IN_STATIC_MODE, "Power savings was set but the host is in static mode, so the new setting has no effect");
        CmdMsgs.put(PowerManagerI.CmdStatus.PSAVER_SET_BUT_SHARED_PARTITION, "Power savings mode was set on a shared processor mode partition, so the mode has no effect");
        CmdMsgs.put(PowerManagerI.CmdStatus.PSAVER_SET_PLPMCAPABLEHOST_INTO_STATIC_MODE, "Power savings mode was set to static mode, overriding hosted resource settings");
        CmdMsgs.put(PowerManagerI.CmdStatus.PSAVER_SET_PLPMCAPABLEHOST_OUT_OF_STATIC_MODE, "Power savings mode was set from static mode, so hosted resource settings are now in effect");
        CmdMsgs.put(PowerManagerI.CmdStatus.COMM_FAILURE, "Communication with the resource or its management interface failed during the request");
        CmdMsgs.put(PowerManagerI.CmdStatus.INVALID_STATE, "The operation could not complete because the resource is in an invalid state.");
        CmdMsgs.put(PowerManagerI.CmdStatus.INVALID_STATE_PARENTAL_CONTROL_LIKELY, "Changing the setting failed because the resource is in an invalid state; its setting is likely forced by the controlling resource.");
        
    }
    /**
     * Get a message text for a pcap cmd status
     * @param status
     * @return
     */
    private static String getCmdMsg(PowerManagerI.CmdStatus status)
    {
        // Looks the status up in the static table; a status with no entry, or a null status, falls
        // through to a fixed generic text instead of returning null, so log concatenation never
        // prints "null".
        String msg = CmdMsgs.get(status);
        if (msg != null)
            return msg;
        else
            return "An unknown command error occurred.";
    }

    /* (non-Javadoc)
     * @see com.ibm.aem.polling.service.AEMServerServiceI#enablePolling(long, boolean)
     */
    public void enablePolling(long moid, boolean enable)
            throws AEMServerServiceException
    {
        // One exception object gathers every per-resource error for the whole group; it is thrown
        // at the end only if something was added, so partial success is possible.
        AEMServerServiceException exception = new AEMServerServiceException();
        if (null == _dbService)
        {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "getAemDBService null");
            }
            // Without the database service nothing can be looked up or persisted, so the call
            // throws at once instead of looping.
            exception.addError(null, "SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", null);
            throw exception;
        }
        // A group moid expands to all member resources, nested groups included; a plain positive
        // moid gives a one-element set, and a non-group moid of zero or below gives an empty set,
        // so the loop does nothing and nothing is thrown.
        Collection<Long> moids = getMoidsToProcess(moid);
        for (long aMoid: moids)
        {   
            // UNKNOWN lets the database resolve the resource regardless of its concrete type,
            // since only generic polling fields are touched here.
            EnergyManagedResource baseResource = _dbService.getBaseResource(aMoid, EnergyManagedResource.ResourceType.UNKNOWN);
            if (null == baseResource)
            {
                if (_logger.isLoggable(Level.SEVERE)) {
                    _logger.log(Level.SEVERE, "getBaseResource null for moid:" + aMoid);
                }
                exception.addError(null, "SERVER_SERVICE_ERROR_NO_OBJECT_FOR_MOID", aMoid);
                continue;
            }        
            ResourceCapabilities resourceCaps = baseResource.getResourceCapabilities();
            // Polling can only be toggled on a supported resource that is not handled externally
            // and can start and stop metering; any of these failing is reported as one "not
            // polling capable" error and the resource is skipped.
            if (null == resourceCaps || !resourceCaps.isSupported() || 
                            resourceCaps.getSupportLevel().equals(ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT) ||
                            !baseResource.isStartStopMeteringCapable())
            {
                exception.addError(null, "SERVER_SERVICE_ERROR_NOT_POLLING_CAPABLE", aMoid, baseResource.getName());
                continue;
            }        
            // Already in the requested state: skip without writing or raising an event, so
            // repeating the same request produces no duplicate suspended/resumed events.
            if (baseResource.isPollingActive() == enable)
                continue;
        
            // The flag is changed on the in-memory object first and only becomes effective once
            // setResourceData succeeds below; a failed write skips the event.
            baseResource.setPollingActive(enable);
                
            try
            {
                // Persisting before the event is recorded keeps the event log from announcing a
                // change the database rejected.
                _dbService.setResourceData(baseResource);
            }
            catch (AEMException ex)
            {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "setResourceData moid=" + aMoid, ex);
                }
                exception.addError(null, "SERVER_SERVICE_ERROR_FAILED_POLLING_STATUS", aMoid, baseResource.getName());
                continue;
            }
            
            EventData eventData;
            // Disabling records a data-collection-suspended event and enabling records a resumed
            // event, each with the resource name as its only substitution value.
            if (!enable)
            {
                eventData = EventDataDefaults.getEventData("EVENT_DATA_COLLECTION_SUSPENDED",aMoid);
                eventData.setTextSubstitutionVariables(new String[] { baseResource.getName() });
                _dbService.addEventData(eventData);
            }
            else
            {
                eventData = EventDataDefaults.getEventData("EVENT_DATA_COLLECTION_RESUMED",aMoid);
                eventData.setTextSubstitutionVariables(new String[] { baseResource.getName() });
                _dbService.addEventData(eventData);
            }
        }
        // Thrown only after all moids were tried, carrying every collected error at once.
        if (exception.getSize() > 0)
            throw exception;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.aem.polling.service.AEMServerServiceI#setPollingInterval(long, int)
     */
    public void setPollingInterval(long moid, int timeInMinutes)
            throws AEMServerServiceException
    {
        // Errors for each group member accumulate here, as in enablePolling.
        AEMServerServiceException exception = new AEMServerServiceException();

        if (null == _dbService)
        {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "getAemDBService null");
            }
            exception.addError(null, "SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", null);
            throw exception;
        }
        
        if (-1 == timeInMinutes) //-1 is defined as "use default polling interval"
        {
            // Replaces the -1 marker with the global default; the default itself is then checked
            // against the same 1 to 60 minute range as any explicit value.
            timeInMinutes = _dbService.getGlobalSettings().getPollingInterval();
        }
        
        // Range is inclusive: 1 and 60 pass, 0 and 61 fall to the invalid-interval branch and
        // throw before any resource is read.
        if (timeInMinutes >= 1 && timeInMinutes <= 60)
        {
            Collection<Long> moids = getMoidsToProcess(moid);
            for (long aMoid: moids)
            {   
                EnergyManagedResource baseResource = _dbService.getBaseResource(aMoid, EnergyManagedResource.ResourceType.UNKNOWN);
                if (null == baseResource)
                {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "getBaseResource null for moid:" + aMoid);
                    }
                    exception.addError(null, "SERVER_SERVICE_ERROR_NO_OBJECT_FOR_MOID", aMoid);
                    continue;
                }        
                ResourceCapabilities resourceCaps = baseResource.getResourceCapabilities();
                // Unlike enablePolling, resources with external support level are not excluded
                // here, so their interval can be changed even though their polling cannot be
                // toggled.
                if (null == resourceCaps || !resourceCaps.isSupported() ||
                        !baseResource.isStartStopMeteringCapable())
                {
                    exception.addError(null, "SERVER_SERVICE_ERROR_NOT_POLLING_CAPABLE", aMoid, baseResource.getName());
                    continue;
                }
                
                // Unchanged interval: skip without a database write and without re-queuing the
                // poll request.
                if (baseResource.getPollingInterval() == timeInMinutes)
                    continue;

                baseResource.setPollingInterval(timeInMinutes);
                
                try
                {
                    // Persist the new interval before touching the poll queue so the re-queued
                    // request works from the stored value.
                    _dbService.setResourceData(baseResource);
                }
                catch (AEMException ex)
                {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "setResourceData moid=" + aMoid, ex);
                    }
                    exception.addError(null, "SERVER_SERVICE_ERROR_FAILED_POLLING_INTERVAL", aMoid, baseResource.getName());
                    continue;
                }
                // Removing and re-adding the node's poll request makes the new interval take
                // effect now instead of after the previously scheduled poll; it runs only for
                // resources whose write succeeded.
                QueueManager.dequeuePollRequestForNode(aMoid);
                QueueManager.enqueuePollRequestForNode(aMoid, false);
            }
            // Throws with all collected per-resource errors after every moid was handled.
            if (exception.getSize() > 0)
                throw exception;
        }
        else
        {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "invalid polling interval");
            }
            // Reaches here for any value outside 1 to 60, including a negative value other than -1
            // or an out-of-range global default.
            exception.addError(null, "SERVER_SERVICE_ERROR_INVALID_POLLING_INTERVAL", null);
            throw exception;            
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.aem.polling.service.AEMServerServiceI#setPowerCap(com.ibm.aem.common.PowerCapSettings)
     */
    public void setPowerCap(PowerCapSettings pCapSettingsToApply, boolean checkPolicies)
            throws AEMServerServiceException
    {
        // First argument of addError in this method is an id and the second a message key or a
        // CmdStatus; the same pair is used again when the cap command fails.
        AEMServerServiceException exception = new AEMServerServiceException();
        // Fetched only when policies are to be checked, so callers passing false never need the
        // policy service.
        if (powerPolicyService == null && checkPolicies){
            powerPolicyService = Activator.getPolicyService(true);
        }
        if (null == _dbService)
        {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "getAemDBService null");
            }
            exception.addError("ID_SERVER_SERVICE_ERROR_INTERNAL", "SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", null);
            throw exception;
        }
        
        // The target moid comes from the settings object itself, and the same settings are applied
        // to every resolved resource.
        Collection<Long> moids = getMoidsToProcess(pCapSettingsToApply.getMoid());
        for (long aMoid: moids)
        {
            EnergyManagedResource baseResource = null;
            try {
                // Looking the resource up by its stored type gives the concrete subclass, which
                // the CappingSavingsCapableI casts further down depend on.
                baseResource = _dbService.getBaseResource(aMoid, _dbService.getResourceType(aMoid));
                // Resources that do not implement CappingSavingsCapableI yield null here; the next
                // dereference then throws and the catch block reports the resource as not
                // power-capping capable.
                ServerCapabilities serverCaps = getServerCapabilities(baseResource);
                // A system capping policy or any group capping policy means caps are
                // policy-managed, so a manual cap is refused for that resource and the others
                // continue.
                if (checkPolicies && (null != powerPolicyService.getSystemCappingPolicyForSystem(aMoid) || 0 != powerPolicyService.getGroupCappingPoliciesForSystem(aMoid).size())){
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "System Capping Policy already aplied for moid:" + aMoid);
                    }
                    exception.addError("ID_MANAGE_WARNING_SOME_RESOURCES_HAVE_POLICY_CAPPING","POLICY_APPLIED_ENFORCED", aMoid);
                    continue;
                }
                // Settability decides the checks in order: no support, view only and indirect-set
                // each reject outright; full support only adds the component-level check when the
                // request uses it.
                ServerCapabilities.Settability capSettablility = serverCaps.getPowerCappingSettability();
                if (capSettablility == ServerCapabilities.Settability.NO_SUPPORT){
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "PowerCappingSettability.NO_SUPPORT for moid:" + aMoid);
                    }
                    exception.addError("ID_SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE", "SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE", aMoid, baseResource!=null?baseResource.getName():"");
                    continue;
                } else
                if (capSettablility == ServerCapabilities.Settability.VIEW_ONLY){
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "PowerCappingSettability.VIEW_ONLY for moid:" + aMoid);
                    }
                    exception.addError("ID_SERVER_SERVICE_ERROR_NO_POWER_CAPPING_SET_THROUGH_AEM", "ID_SERVER_SERVICE_ERROR_NO_POWER_CAPPING_SET_THROUGH_AEM", aMoid, baseResource!=null?baseResource.getName():"",AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                    continue;
                } else
                if (capSettablility == ServerCapabilities.Settability.VIEW_AND_SET_INDIRECT){
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "PowerCappingSettability.VIEW_AND_SET_INDIRECT for moid:" + aMoid);
                    }
                    exception.addError("ID_SERVER_SERVICE_ERROR_NO_POWER_CAPPING_DIRECT_SET", "ID_SERVER_SERVICE_ERROR_NO_POWER_CAPPING_DIRECT_SET",aMoid,baseResource!=null?baseResource.getName():"");
                    continue;
                } else
                if (capSettablility == ServerCapabilities.Settability.FULL_SUPPORT 
                        && pCapSettingsToApply.isComponentLevelControlled()){
                    if (!serverCaps.isPowerCappingCompLvlCtlCapable()){
                        if (_logger.isLoggable(Level.INFO)){
                            _logger.log(Level.INFO, "Not capable of Power Capping CompLvlCtl for moid:" + aMoid);
                        }
                        exception.addError("ID_SERVER_SERVICE_ERROR_NO_POWER_CAPPING_COMPLVLCTL_CAPABILITY","ID_SERVER_SERVICE_ERROR_NO_POWER_CAPPING_COMPLVLCTL_CAPABILITY",aMoid, baseResource!=null?baseResource.getName():"");
                        continue;
                    }
                }
                
                // The license is required only to turn capping on; disabling a cap is allowed with
                // an inactive license.
                if (pCapSettingsToApply.isEnabled() && false == isLicenseActive()){
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "license not active, moid:" + aMoid);
                    }
                    exception.addError("ID_MANAGE_ERROR_LICENSE_EXPIRED","ID_MANAGE_ERROR_LICENSE_EXPIRED",aMoid, baseResource.getName(), AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                    continue;
                }
                
                // Range checks apply only when capping is being enabled, since a disabled cap
                // carries no value to validate.
                if (pCapSettingsToApply.isEnabled()){
                    // test if the value is in the range
                    PowerCapSettings pCapRange = getPowerCapSettings(baseResource);

                    // check for min/max of pcap
                    if (serverCaps.isSoftPowerCappingCapable()){
                        // Soft-capping capable resources accept values down to the soft minimum
                        // instead of the hard minimum; for example, with soft minimum 150 W and
                        // minimum 200 W, a 170 W request passes here but would be rejected on a
                        // resource without soft capping.
                        if (pCapSettingsToApply.getPCap() < pCapRange.getPCapSoftMin()){
                            if (_logger.isLoggable(Level.INFO)){
                                _logger.log(Level.INFO, "Attempted to set power cap lower than Power Cap Soft Min");
                            }
                            exception.addError("ID_MANAGE_ERROR_CAPPING_VALUE_WATTS_TOO_SMALL", PowerManagerI.CmdStatus.PCAP_OUT_OF_RANGE, aMoid, baseResource.getName());
                            continue;
                        }
                    } else {
                        if (pCapSettingsToApply.getPCap() < pCapRange.getPCapMin()){
                            if (_logger.isLoggable(Level.INFO)){
                                _logger.log(Level.INFO, "Attempted to set power cap lower than Power Cap Min");
                            }
                            exception.addError("ID_MANAGE_ERROR_CAPPING_VALUE_WATTS_TOO_SMALL", PowerManagerI.CmdStatus.PCAP_OUT_OF_RANGE, aMoid, baseResource.getName());
                            continue;
                        }
                    }
                    // The upper bound is the same for both kinds; with maximum 400 W, a 450 W
                    // request is rejected before any command is sent.
                    if (pCapSettingsToApply.getPCap() > pCapRange.getPCapMax()){
                        if (_logger.isLoggable(Level.INFO)){
                            _logger.log(Level.INFO, "Attempted to set power cap higher than Power Cap Maxn");
                        }
                        exception.addError("ID_MANAGE_ERROR_CAPPING_VALUE_WATTS_TOO_BIG", PowerManagerI.CmdStatus.PCAP_OUT_OF_RANGE, aMoid, baseResource.getName());
                        continue;
                    }
                    
                }
                // Only resources that passed every check above reach the device command; its
                // failures are added to the same exception.
                setPowerCapNoPrechecks(baseResource, pCapSettingsToApply, exception);
            } catch (Exception ex) {
                // Any exception, including a null resource or capabilities, is logged and turned
                // into a "not power-capping capable" error for this resource, and the loop moves
                // on to the next moid.
                _logger.log(Level.WARNING, "getResourceData or getResourceCapabilities null for moid:" + aMoid, ex);
                exception.addError("ID_SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE", "SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE",aMoid,baseResource!=null?baseResource.getName():"");
                continue;
            }
        } // for all moids
        // All resources were attempted; the exception is thrown only if errors were collected.
        if (exception.getSize() > 0)
            throw exception;
    }

    /*
     * Sets the capping value.
     * This method assumes a lot of caller prechecks where done, and sets the capping value
     */
    private void setPowerCapNoPrechecks(EnergyManagedResource energyMgdResource, PowerCapSettings pCapSettings, AEMServerServiceException exception)
    {
        // Used only to label errors and events; the command itself goes through the connected
        // power manager.
        long moid = energyMgdResource.getMoid();
        // On connection failure the helper already added the error, so returning here adds nothing
        // further.
        PowerManagerI powerManager = getConnectedPowerManager(energyMgdResource, exception);
        if(null == powerManager)
        {
            return;
        }
        
        // SUCCESS and INCOMPLETE both count as accepted; every other status is an error for this
        // resource.
        PowerManagerI.CmdStatus status = powerManager.setPowerCap(pCapSettings);
        if (status != PowerManagerI.CmdStatus.SUCCESS && status != PowerManagerI.CmdStatus.INCOMPLETE)
        {
            if (PowerManagerI.CmdStatus.PCAP_OUT_OF_RANGE == status)
            {
                // The device only says out of range, so the stored limits are reread to tell which
                // side was crossed: with maximum 400 W, a 450 W request gives "too big" and
                // anything not above the maximum gives "too small".
                PowerCapSettings currentPowerCapSettings = getPowerCapSettings(energyMgdResource);
                if (currentPowerCapSettings.getPCapMax() < pCapSettings.getPCap())
                    exception.addError("ID_MANAGE_ERROR_CAPPING_VALUE_WATTS_TOO_BIG", status, moid);
                else
                    exception.addError("ID_MANAGE_ERROR_CAPPING_VALUE_WATTS_TOO_SMALL", status, moid);
            } else
            if (PowerManagerI.CmdStatus.INVALID_STATE_PARENTAL_CONTROL_LIKELY == status)
            {
                // The parent moid and its name are passed so the message can name the resource
                // that likely holds the setting.
                long hmcMoid = energyMgdResource.getParentMoid();
                exception.addError("ID_SERVER_SERVICE_ERROR_INVALID_STATE_PARENTAL_CONTROL_LIKELY", status, moid,
                        energyMgdResource.getName(),
                        hmcMoid,
                        _dbService.getName(hmcMoid),
                        "SET_POWER_CAP"
                        );
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO, "Serverservice capping command failed: " +
                            getCmdMsg(status) + moid);
                }
            } else
            if (PowerManagerI.CmdStatus.COMM_FAILURE == status)
            {
                // Communication failures carry -1 and an empty string where the parent moid and
                // name go, keeping the same argument layout as the parental-control error.
                exception.addError(
                        "SERVER_SERVICE_ERROR_COMM_FAILURE",
                        status,
                        moid,
                        energyMgdResource.getName(),
                        -1L,
                        "",
                        "SET_POWER_CAP"
                        );
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO, "Serverservice capping command failed: " +
                            getCmdMsg(status) + moid);
                }
            }else
            if (PowerManagerI.CmdStatus.INVALID_STATE == status)
            {
                exception.addError(
                        "ID_SERVER_SERVICE_ERROR_INVALID_STATE",
                        status,
                        moid,
                        energyMgdResource.getName(),
                        -1L,
                        "",
                        "SET_POWER_CAP"
                        );
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO, "Serverservice capping command failed: " +
                            getCmdMsg(status) + moid);
                }
            }
            else
            {
                // Any status not handled above, including firmware or unsupported-action results,
                // is reported as a generic failed capping command.
                exception.addError("ID_SERVER_SERVICE_ERROR_FAILED_POWER_CAPPING_COMMAND", status, moid, energyMgdResource.getName());
            }
            // Logged for every failing status, so several of the branches above log the same
            // failure twice, once at INFO and once at WARNING.
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, "Serverservice capping command failed: " +
                        getCmdMsg(status) + moid);
            }
        }
        else
        {
            // An incomplete command still goes on to record the pending event below; the warning
            // tells the caller the result is not yet known.
            if (PowerManagerI.CmdStatus.INCOMPLETE == status)
            {
                exception.addWarning(
                        "SERVER_SERVICE_WARNING_OPERATION_INCOMPLETE",
                        status,
                        moid,
                        energyMgdResource.getName(),
                        -1L,
                        "",
                        "SET_POWER_CAP"
                        );
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO, "Serverservice capping command not yet complete, issued a warning: " +
                            getCmdMsg(status) + moid);
                }
            }
            // The event reflects the request: enabled with a value, component-level control, or
            // disabled, checked in that order so an enabled request never gets the component-level
            // event.
            if (pCapSettings.isEnabled())
            {
                int pCap = pCapSettings.getPCap();
                // The cast drops any fractional part of the converted value before it goes into
                // the event text.
                int asBTU = (int)DataConverter.convertWattsToBTUHours(pCap);
                // Events are recorded as pending because the device has accepted, not confirmed,
                // the new cap.
                EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_CAPPING_VALUE_PENDING",moid);
                eventData.setTextSubstitutionVariables(new String[] { energyMgdResource.getName(), Integer.toString(pCap), Integer.toString(asBTU)});
                _dbService.addEventData(eventData);
            }
            else if (pCapSettings.isComponentLevelControlled())
            {
                EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_CAPPING_COMPLVLCTL_PENDING",moid);
                eventData.setTextSubstitutionVariables(new String[] { energyMgdResource.getName() });
                _dbService.addEventData(eventData);
            }
            else
            {
                EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_CAPPING_DISABLE_PENDING",moid);
                eventData.setTextSubstitutionVariables(new String[] { energyMgdResource.getName() });
                _dbService.addEventData(eventData);
            }
        }        
    }
    
    /* (non-Javadoc)
     * @see com.ibm.aem.polling.service.AEMServerServiceI#setPowerCapType(com.ibm.aem.common.PowerCapSettings, boolean)
     */
    public void setPowerCapType(PowerCapSettings pCapSettings, boolean checkPolicies)
            throws AEMServerServiceException
    {
        // Collects per-resource errors for the group, as in setPowerCap.
        AEMServerServiceException exception = new AEMServerServiceException();
        // Same lazy policy service lookup as setPowerCap, shared through the static field.
        if (powerPolicyService == null && checkPolicies){
            powerPolicyService = Activator.getPolicyService(true);
        }
        if (null == _dbService)
        {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "getAemDBService null");
            }
            exception.addError("ID_SERVER_SERVICE_ERROR_INTERNAL", "SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", null);
            throw exception;
        }
        
        // Expands a group target to its members; each member gets the same cap type settings.
        Collection<Long> moids = getMoidsToProcess(pCapSettings.getMoid());
        for (long aMoid: moids)
        {
            EnergyManagedResource baseResource = null;
            try {
                // Fetching by the stored type gives the concrete resource needed for the
                // capabilities cast.
                baseResource = _dbService.getBaseResource(aMoid, _dbService.getResourceType(aMoid));

                ServerCapabilities serverCaps = getServerCapabilities(baseResource);
                // Policy-managed capping blocks a manual type change just as it blocks a manual
                // cap value.
                if (checkPolicies && (null != powerPolicyService.getSystemCappingPolicyForSystem(aMoid) || 0 != powerPolicyService.getGroupCappingPoliciesForSystem(aMoid).size())){
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "System Capping Policy already aplied for moid:" + aMoid);
                    }
                    exception.addError("ID_MANAGE_WARNING_SOME_RESOURCES_HAVE_POLICY_CAPPING","POLICY_APPLIED_ENFORCED", aMoid);
                    continue;
                }
                
                // Uses a single set-capable flag instead of the settability levels checked in
                // setPowerCap.
                if (!serverCaps.isPowerCappingSetCapable())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "isPowerCappingSetCapable false for moid:" + aMoid);
                    }
                    exception.addError("ID_SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE", "SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE", aMoid, baseResource!=null?baseResource.getName():"");
                    continue;
                }
                
                // Unlike setPowerCap, the license is required for every type change, whatever the
                // settings contain.
                if (false == isLicenseActive())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "license not active, moid:" + aMoid);
                    }
                    exception.addError("ID_MANAGE_ERROR_LICENSE_EXPIRED","ID_MANAGE_ERROR_LICENSE_EXPIRED",aMoid, baseResource.getName(), AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                    continue;
                }
                
                // A failed connection has already been recorded by the helper, so the resource is
                // skipped without another error.
                PowerManagerI powerManager = getConnectedPowerManager(baseResource, exception);
                if(null == powerManager)
                {
                    continue;
                }
                
                PowerManagerI.CmdStatus status = powerManager.setPowerCapType(pCapSettings);
                // Only SUCCESS is accepted here; INCOMPLETE and every other status are reported as
                // a failed cap type command.
                if (status != PowerManagerI.CmdStatus.SUCCESS)
                {
                    exception.addError("ID_SERVER_SERVICE_ERROR_FAILED_POWER_CAPPING_TYPE_COMMAND", status, aMoid);                    
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "Serverservice set power capping type command failed: " +
                                getCmdMsg(status) + aMoid);
                    }
                }
                else
                {
                    // Recorded as pending since the device only acknowledged the change.
                    EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_CAPPING_TYPE_PENDING",aMoid);
                    eventData.setTextSubstitutionVariables(new String[] { baseResource.getName() });
                    _dbService.addEventData(eventData);
                }
            } catch (Exception ex) {
                // Any thrown exception, such as a null capabilities object, ends up as a "not
                // capable" error for this one resource.
                _logger.log(Level.WARNING, "getResourceData or getResourceCapabilities null for moid:" + aMoid, ex);
                exception.addError("ID_SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE", "SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE",aMoid,baseResource!=null?baseResource.getName():"");
                continue;
            }
        } // for all moids
        // Thrown after all resources were tried, with every collected error.
        if (exception.getSize() > 0)
            throw exception;
    }

    /* (non-Javadoc)
     * @see com.ibm.aem.polling.service.AEMServerServiceI#setPowerSaver(com.ibm.aem.common.PowerSaverSettings)
     */
    public void setPowerSaver(PowerSaverSettings pSaverSettings, boolean checkPolicies)
            throws AEMServerServiceException
    {
        // Gathers errors and warnings for all resources in the target group.
        AEMServerServiceException exception = new AEMServerServiceException();
        // Policy service is needed only when policies are checked.
        if (powerPolicyService == null && checkPolicies){
            powerPolicyService = Activator.getPolicyService(true);
        }
        if (null == _dbService)
        {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "getAemDBService null");
            }
            exception.addError("ID_SERVER_SERVICE_ERROR_INTERNAL", "SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", null);
            throw exception;
        }
        
        // The moid inside the settings selects the resource or group; every resolved resource
        // receives the same saver settings.
        Collection<Long> moids = getMoidsToProcess(pSaverSettings.getMoid());
        for (long aMoid: moids)
        {
            EnergyManagedResource baseResource = null;
            try {
                // The concrete type is needed so the capability and settings casts below succeed.
                baseResource = _dbService.getBaseResource(aMoid, _dbService.getResourceType(aMoid));
                
                ServerCapabilities systemCaps = getServerCapabilities(baseResource);
                // Current settings are read before the checks so a derived setting can be refused;
                // for resources without CappingSavingsCapableI this is null and the dereference
                // below throws into the catch block.
                PowerSaverSettings originalPSSettings = getPowerSaverSettings(baseResource);
                
                // Check the policies
                if (checkPolicies && null != powerPolicyService.getSystemModePolicyForSystem(aMoid) ){
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "System Mode Policy already aplied for moid:" + aMoid);
                    }
                    exception.addError("ID_MANAGE_WARNING_SOME_RESOURCES_HAVE_POLICY_SAVING","POLICY_APPLIED_ENFORCED", aMoid);
                    continue;
                }
                
                // A derived saver setting is not set directly on this resource, so it is refused.
                if (originalPSSettings.isDerived())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "isDerived true for moid:" + aMoid);
                    }
                    exception.addError("SERVER_SERVICE_ERROR_POWER_SAVING_DERIVED", "SERVER_SERVICE_ERROR_POWER_SAVING_DERIVED", aMoid, baseResource!=null?baseResource.getName():"");
                    continue;
                }
                
                // A true restricted flag means the saver mode may not be changed here, so the
                // resource is rejected before any requested mode is checked.
                if (systemCaps.isPSavRestrictedCapable())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "power savings mode is restricted for moid:" + aMoid);
                    }
                    exception.addError("SERVER_SERVICE_ERROR_POWER_SAVING_RESTRICTED", "SERVER_SERVICE_ERROR_POWER_SAVING_RESTRICTED", aMoid, baseResource!=null?baseResource.getName():"");
                    continue;
                }
                
                // Each requested mode is matched against its own capability flag in turn; the
                // first unsupported one rejects the resource and later ones are not checked.
                if (pSaverSettings.isStaticPowerSaverEnabled() && !systemCaps.isPowerSaverCapable())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "isPowerSaverCapable false for moid:" + aMoid);
                    }
                    exception.addError("ID_SERVER_SERVICE_ERROR_NO_POWER_SAVING_CAPABLE", "ID_SERVER_SERVICE_ERROR_NO_POWER_SAVING_CAPABLE", aMoid, baseResource!=null?baseResource.getName():"");
                    continue;
                }

                if (pSaverSettings.isDynamicPowerSaverEnabled() && !systemCaps.isPowerSavingsCapable())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "isPowerSavingsCapable false for moid:" + aMoid);
                    }
                    exception.addError("ID_SERVER_SERVICE_ERROR_NO_DYNAMIC_POWER_SAVING_CAPABLE", "SERVER_SERVICE_ERROR_NO_DYNAMIC_POWER_SAVING_CAPABLE", aMoid, baseResource!=null?baseResource.getName():"");
                    continue;
                }
                
                // Inheriting the setting from another resource needs its own capability, separate
                // from the mode flags.
                if (pSaverSettings.isSettingInherited() && !systemCaps.isPSavInheritCapable())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "isSettingInherited false for moid:" + aMoid);
                    }
                    exception.addError("ID_SERVER_SERVICE_ERROR_NO_INHERIT_POWER_SAVING_CAPABLE", "SERVER_SERVICE_ERROR_NO_INHERIT_POWER_SAVING_CAPABLE", aMoid, baseResource!=null?baseResource.getName():"");
                    continue;
                }

                if (pSaverSettings.isComponentLevelControlled() && !systemCaps.isPSavCompLvlCtlCapable())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "isComponentLevelControlled false for moid:" + aMoid);
                    }
                    exception.addError("ID_SERVER_SERVICE_ERROR_NO_COMPLVLCTL_POWER_SAVING_CAPABLE", "SERVER_SERVICE_ERROR_NO_COMPLVLCTL_POWER_SAVING_CAPABLE", aMoid, baseResource!=null?baseResource.getName():"");
                    continue;
                }

                // OS-controlled saving is checked like the other modes; the first missing
                // capability decides the error key.
                if (pSaverSettings.isOSPowerSaverEnabled() && !systemCaps.isPowerSaverOSControlledCapable())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "isPowerSaverOSControlledCapable false for moid:" + aMoid);
                    }
                    exception.addError("ID_SERVER_SERVICE_ERROR_NO_OS_SAVING_CAPABLE", "SERVER_SERVICE_ERROR_NO_OS_SAVING_CAPABLE", aMoid, baseResource!=null?baseResource.getName():"");
                    continue;
                }

                if (pSaverSettings.isPerformanceBoostEnabled() && !systemCaps.isPerfBoostCapable())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "isPerfBoostCapable false for moid:" + aMoid);
                    }
                    exception.addError("ID_SERVER_SERVICE_ERROR_NO_PERFORMANCE_BOOST_CAPABLE", "SERVER_SERVICE_ERROR_NO_PERFORMANCE_BOOST_CAPABLE", aMoid, baseResource!=null?baseResource.getName():"");
                    continue;
                }
                
                // The license is needed only when turning on static, dynamic or OS saving;
                // requests that only inherit, boost or turn saving off pass without it.
                if ( (pSaverSettings.isStaticPowerSaverEnabled() || pSaverSettings.isDynamicPowerSaverEnabled() || pSaverSettings.isOSPowerSaverEnabled()) && (false == isLicenseActive()))
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "license not active, moid:" + aMoid);
                    }
                    exception.addError("ID_MANAGE_ERROR_LICENSE_EXPIRED","ID_MANAGE_ERROR_LICENSE_EXPIRED",aMoid, baseResource.getName(), AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                    continue;
                }
                
                // A failed connection is already recorded by the helper, so the resource is
                // skipped.
                PowerManagerI powerManager = getConnectedPowerManager(baseResource, exception);
                if(null == powerManager)
                {
                    continue;
                }

                // SUCCESS needs no action and no event is recorded for it; every other status goes
                // through the classification below.
                PowerManagerI.CmdStatus status = powerManager.setPowerSaver(pSaverSettings);
                
                if (status != PowerManagerI.CmdStatus.SUCCESS)
                {
                    // These two statuses mean the setting was stored but does not take effect yet,
                    // so they become warnings naming the host via its parent moid.
                    if (status == PowerManagerI.CmdStatus.PSAVER_SET_BUT_SHARED_PARTITION || 
                            status == PowerManagerI.CmdStatus.PSAVER_SET_BUT_HOST_IN_STATIC_MODE)
                    {
                        // The setting was applied but has no effect yet; report it as a warning
                        // naming the host.
                        long hostMoid = baseResource.getParentMoid();
                        // The host name is looked up in the database by parent moid so the warning
                        // can name it.
                        exception.addWarning("ID_MANAGE_INFO_SAVING_SETTINGS_SAVED", status, aMoid, baseResource.getName(),
                                hostMoid,_dbService.getName(hostMoid));
                        if (_logger.isLoggable(Level.INFO)){
                            _logger.log(Level.INFO, "Serverservice saving command successful with warning: " +
                                    getCmdMsg(status) + aMoid);
                        }
                    }
                    else if (status == PowerManagerI.CmdStatus.PSAVER_SET_PLPMCAPABLEHOST_INTO_STATIC_MODE)
                    {
                        // Warning to user that saving settings have been disabled in the children of
                        // this partitioned host.
                        exception.addWarning("cli_exec_warn_psaver_children_disabled", status, aMoid, baseResource.getName());
                        // Logged at INFO because the command did succeed, only with a side effect
                        // on the partition's children.
                        if (_logger.isLoggable(Level.INFO)){
                            _logger.log(Level.INFO, "Serverservice saving command successful with warning: " +
                                    getCmdMsg(status) + aMoid);
                        }
                    }
                    else if (status == PowerManagerI.CmdStatus.PSAVER_SET_PLPMCAPABLEHOST_OUT_OF_STATIC_MODE)
                    {
                        // Warning to user that saving settings have been enabled in the children of
                        // this partitioned host.
                        exception.addWarning("cli_exec_warn_psaver_children_enabled", status, aMoid, baseResource.getName());
                        // Same handling as entering static mode, with the message for children
                        // being re-enabled.
                        if (_logger.isLoggable(Level.INFO)){
                            _logger.log(Level.INFO, "Serverservice saving command successful with warning: " +
                                    getCmdMsg(status) + aMoid);
                        }
                    }
                    else
                    {
                        // True failures are split so each kind gets its own message: parental
                        // control, communication, invalid state, incomplete, or generic.
                        if (PowerManagerI.CmdStatus.INVALID_STATE_PARENTAL_CONTROL_LIKELY == status)
                        {
                            // The parent moid and name let the message name the resource that
                            // likely controls the setting.
                            long hmcMoid = baseResource.getParentMoid();
                            exception.addError("ID_SERVER_SERVICE_ERROR_INVALID_STATE_PARENTAL_CONTROL_LIKELY", status, aMoid, 
                                    baseResource.getName(),
                                    hmcMoid,
                                    _dbService.getName(hmcMoid),
                                    "SET_POWER_SAVINGS"
                                    );
                            if (_logger.isLoggable(Level.INFO))
                            {
                                _logger.log(Level.INFO, "Serverservice saving command failed: " +
                                        getCmdMsg(status) + aMoid);
                            }
                        } else
                        if (PowerManagerI.CmdStatus.COMM_FAILURE == status)
                        {
                            // -1 and an empty string fill the parent-moid and name slots that this
                            // error does not use.
                            exception.addError(
                                    "SERVER_SERVICE_ERROR_COMM_FAILURE",
                                    status,
                                    aMoid,
                                    baseResource.getName(),
                                    -1L,
                                    "",
                                    "SET_POWER_SAVINGS"
                                    );
                            if (_logger.isLoggable(Level.INFO))
                            {
                                _logger.log(Level.INFO, "Serverservice saving command failed: " +
                                        getCmdMsg(status) + aMoid);
                            }
                        }else
                        if (PowerManagerI.CmdStatus.INVALID_STATE == status)
                        {
                            exception.addError(
                                    "ID_SERVER_SERVICE_ERROR_INVALID_STATE",
                                    status,
                                    aMoid,
                                    baseResource.getName(),
                                    -1L,
                                    "",
                                    "SET_POWER_SAVINGS"
                                    );
                            if (_logger.isLoggable(Level.INFO))
                            {
                                _logger.log(Level.INFO, "Serverservice saving command failed: " +
                                        getCmdMsg(status) + aMoid);
                            }
                        }
                        else
                        if (PowerManagerI.CmdStatus.INCOMPLETE == status)
                        {
                            // Incomplete is a warning here rather than an error, matching how
                            // setPowerCap treats it, though no pending event is recorded.
                            exception.addWarning(
                                    "SERVER_SERVICE_WARNING_OPERATION_INCOMPLETE",
                                    status,
                                    aMoid,
                                    baseResource.getName(),
                                    -1L,
                                    "",
                                    "SET_POWER_SAVINGS"
                                    );
                            if (_logger.isLoggable(Level.INFO))
                            {
                                _logger.log(Level.INFO, "Serverservice saving command not yet complete, issued a warning: " +
                                        getCmdMsg(status) + aMoid);
                            }
                        } else
                        {                        
                            // Remaining statuses, such as firmware or mutual-exclusion failures,
                            // become a generic failed saving command.
                            exception.addError("ID_SERVER_SERVICE_ERROR_FAILED_POWER_SAVING_COMMAND", status, aMoid, baseResource!=null?baseResource.getName():"");
                            if (_logger.isLoggable(Level.WARNING)) {
                                _logger.log(Level.WARNING, "Serverservice saving command failed: " + getCmdMsg(status) + aMoid);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Covers null settings or capabilities and wrong resource types; the resource gets
                // a "not power-saving capable" error.
                _logger.log(Level.WARNING, "getResourceData or getResourceCapabilities null or wrong type for moid:" + aMoid, ex);
                exception.addError("ID_SERVER_SERVICE_ERROR_NO_POWER_SAVING_CAPABLE", "SERVER_SERVICE_ERROR_NO_POWER_SAVING_CAPABLE",aMoid,baseResource!=null?baseResource.getName():"");
                continue;
            }
        } // for all moids
        // Thrown once all resources were tried, if anything was collected.
        if (exception.getSize() > 0)
            throw exception;
    }

    /* (non-Javadoc)
     * @see com.ibm.aem.polling.service.AEMServerServiceI#setAltitude(long, float)
     */
    public void setAltitude(long moid, float altitude)
            throws AEMServerServiceException
    {
        // Collects altitude errors for all resolved resources.
        AEMServerServiceException exception = new AEMServerServiceException();
        
        if (null == _dbService)
        {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "getAemDBService null");
            }
            exception.addError(null, "SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", null);
            throw exception;
        }
        
        // A group target sets the same altitude on every member resource.
        Collection<Long> moids = getMoidsToProcess(moid);
        for (long aMoid: moids)
        {
            EnergyManagedResource baseResource = null;
            try {
                baseResource = _dbService.getBaseResource(aMoid, _dbService.getResourceType(aMoid));
                // Direct cast: a resource whose capabilities are not ServerCapabilities throws
                // here and is reported by the catch block as not altitude capable.
                ServerCapabilities serverCaps = (ServerCapabilities)baseResource.getResourceCapabilities();
                if (!serverCaps.isAltitudeReadWriteCapable())
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "isAltitudeReadWriteCapable false for moid:" + aMoid);
                    }
                    exception.addError("SERVER_SERVICE_ERROR_NO_SET_ALTITUDE_CAPABLE", "SERVER_SERVICE_ERROR_NO_SET_ALTITUDE_CAPABLE", aMoid, baseResource.getName());
                    continue;
                }
                // Values outside plus or minus 65535 are rejected and also logged as an
                // invalid-altitude event for the resource.
                if (altitude < -65535.0F || altitude > 65535.0F)
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "invalid altitude:" + altitude);
                    }
                    exception.addError("SERVER_SERVICE_ERROR_INVALID_ALTITUDE", "SERVER_SERVICE_ERROR_INVALID_ALTITUDE", aMoid, baseResource.getName());
                    EventData eventData = EventDataDefaults.getEventData("EVENT_AME_ALTITUDE_INVALID",aMoid);
                    eventData.setTextSubstitutionVariables(new String[] { baseResource.getName() });
                    _dbService.addEventData(eventData);
                    continue;
                }
                // Negative values inside the range are accepted but clamped: for example -120
                // records a changed-altitude event showing -120 and then sends 0 to the device.
                if (altitude < 0)
                {
                    if (_logger.isLoggable(Level.INFO)){
                        _logger.log(Level.INFO, "invalid altitude:" + altitude);
                    }
                    EventData eventData = EventDataDefaults.getEventData("EVENT_AME_ALTITUDE_CHANGED",aMoid);
                    eventData.setTextSubstitutionVariables(new String[] { baseResource.getName(), Float.toString(altitude)});
                    _dbService.addEventData(eventData);
                    // The clamped value also carries over to the next resources of the same group,
                    // since the parameter itself is changed.
                    altitude = 0;
                }

                // The connection helper records its own error on failure.
                PowerManagerI powerManager = getConnectedPowerManager(baseResource, exception);
                if(null == powerManager)
                {
                    continue;
                }
                
                // Only SUCCESS is accepted; no event is recorded for a successful altitude change.
                PowerManagerI.CmdStatus status = powerManager.setAltitude(altitude);
                if (status != PowerManagerI.CmdStatus.SUCCESS)
                {
                    exception.addError("SERVER_SERVICE_ERROR_FAILED_ALTITUDE_COMMAND", status, aMoid, baseResource.getName());
                }
            } catch (Exception ex) {
                // Logged at FINEST, unlike the other setters, but still reported as a "not
                // altitude capable" error.
                _logger.log(Level.FINEST, "getResourceData or getResourceCapabilities null or wrong type for moid:" + aMoid, ex);
                exception.addError("SERVER_SERVICE_ERROR_NO_SET_ALTITUDE_CAPABLE", "SERVER_SERVICE_ERROR_NO_SET_ALTITUDE_CAPABLE",aMoid,baseResource!=null?baseResource.getName():"");
                continue;
            }
        } // for all moids
        // Thrown after all resources were tried, with every collected error.
        if (exception.getSize() > 0)
            throw exception;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.aem.polling.service.AEMServerServiceI#setOutletState(long, com.ibm.aem.common.PowerUnitOutlet.OutletState)
     */
    public void setOutletState(long moid, PowerUnitOutlet.OutletState outletState) throws AEMServerServiceException {
        // Unlike the group commands, this method handles one outlet and throws on the first
        // problem.
        AEMServerServiceException exception = new AEMServerServiceException();
        
        // make sure the given state is valid
        if (outletState == null || outletState == PowerUnitOutlet.OutletState.ERROR) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "Unable to set outlet state to error for moid: " + moid);
            exception.addError(null, "SERVER_SERVICE_ERROR_SETTING_OUTLET_STATE", moid, "");
            throw exception;
        }
        
        // get the appropriate EMR for the given moid
        if (_dbService == null) {
            if(_logger.isLoggable(Level.SEVERE))
                _logger.log(Level.SEVERE, "Unable to get getAemDBService");
            exception.addError(null, "SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", null);
            throw exception;
        }
        
        // Looked up without a type so the type check below can produce its own error instead of a
        // missing-object one.
        EnergyManagedResource emr = _dbService.getBaseResource(moid, EnergyManagedResource.ResourceType.UNKNOWN);
        
        if (emr == null) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "Unable to get base EMR for moid: " + moid);
            exception.addError(null, "SERVER_SERVICE_ERROR_NO_OBJECT_FOR_MOID", moid);
            throw exception;
        }
        
        // check that the given moid represents a PDU outlet
        if (emr.getType() != EnergyManagedResource.ResourceType.IPDU_OUTLET) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "Parameter EMR for moid: " + moid + " was not a PowerUnitOutlet");
            exception.addError(null, "SERVER_SERVICE_ERROR_INCORRECT_EMR_TYPE", moid, emr.getName());            
            throw exception;
        }
        
        // check that the given PDU outlet is switchable
        PowerUnitOutlet outletEMR = (PowerUnitOutlet) emr;
        
        // Non-switchable outlets cannot take any state command at all.
        if (!outletEMR.isSwitchable()) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "Outlet for moid: " + moid + " is not switchable");
            exception.addError(null, "SERVER_SERVICE_ERROR_DOES_NOT_SUPPORT_OUTLET_STATE_COMMAND", moid, outletEMR.getName());
            throw exception;
        }
        
        // now fetch the root PDU EMR from the db
        long rootMOID = outletEMR.getRootMoid();
        
        // The outlet is reached through its root power unit, whose connection data the SNMP
        // provider needs.
        EnergyManagedResource rootEMR = _dbService.getResourceData(rootMOID, EnergyManagedResource.ResourceType.UNKNOWN, false);

        if (rootEMR == null) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "Unable to get root base EMR for moid: " + rootMOID);
            exception.addError(null, "SERVER_SERVICE_ERROR_NO_OBJECT_FOR_MOID", rootMOID);
            throw exception;
        }
        
        // get the switchable polling handler for the outlet
        SNMPOutletSwitchableI switchablePollingHandler = HandlerFactory.getOutletSwitchableHandlerInstance(moid, rootEMR, _dbService);
        
        if (switchablePollingHandler == null) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "Unable to find outlet switchable polling handler for moid: " + moid);
            exception.addError(null, "SERVER_SERVICE_ERROR_SETTING_OUTLET_STATE", moid, outletEMR.getName());
            throw exception;                       
        }
        
        // make sure that the outlet supports rebooting if the outlet state command is for rebooting
        if (outletState == PowerUnitOutlet.OutletState.CYCLING && !switchablePollingHandler.supportsOutletRebooting()) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "Outlet with moid: " + moid + " does not support rebooting.");
            exception.addError(null, "SERVER_SERVICE_ERROR_DOES_NOT_SUPPORT_OUTLET_STATE_COMMAND", moid, outletEMR.getName());
            throw exception;        
        }
        
        // if the new outlet state is same as the current state, then nothing needs to be done;
        // check to see what the current outlet state is
        if (outletState == outletEMR.getOutletState()) {
            if(_logger.isLoggable(Level.FINEST))
                _logger.log(Level.FINEST, "Outlet state for moid: " + moid + " has not changed; taking no action");
            return;
        }
        
        // send communication to actually settle the change
        SNMPOid outletStateOID = switchablePollingHandler.getSetOutletStateOID(outletEMR, outletState);
        outletStateOID.setGet(false);
        List<SNMPOid> snmpOIDList = new ArrayList<SNMPOid>();
        snmpOIDList.add(outletStateOID);
        // A new provider aimed at the root unit is used for this one write.
        CommProviderSNMP commProvider = new CommProviderSNMP();
        commProvider.setEmr(rootEMR);

        try {
            // Communication exceptions are turned into an outlet-state error and thrown right
            // away.
            commProvider.execute(snmpOIDList);
        } catch (AEMServerException ax) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "AEMServerException caught while trying to perform SNMP communication for moid: " + moid);
            exception.addError(null, "SERVER_SERVICE_ERROR_SETTING_OUTLET_STATE", moid, outletEMR.getName());
            throw exception;
        }
        
        // A -1 result code means the device refused the write even though the exchange itself
        // completed.
        if (outletStateOID.getResultCode() == -1) {
            // the SNMP set returned an error code
            if(_logger.isLoggable(Level.WARNING)) {
                String logMsg = "Unable to set outlet state to " + outletState + " " +
                    "for moid " + moid + " due to returned SNMP error code (likely means " +
                    "PDU communication is through an SNMP read community instead of an SNMP write " +
                    "community or SNMP v3.";
                _logger.log(Level.WARNING, logMsg);
            }
            exception.addError(null, "SERVER_SERVICE_ERROR_FAILED_OUTLET_STATE_COMMAND", moid, outletEMR.getName());
            throw exception;
        }

        _logger.log(Level.INFO, "Pending change for outlet state of outlet "
                + outletEMR.getName() + " on power unit " + rootEMR.getName() + " to " + outletState);
        
        // Events are recorded against the root power unit, not the outlet moid, and name both
        // outlet and unit.
        EventData eventData = null; 
        if (outletState == PowerUnitOutlet.OutletState.ON) {
            eventData = EventDataDefaults.getEventData("EVENT_POWER_OUTLET_ON_PENDING",rootMOID);
        } else if (outletState == PowerUnitOutlet.OutletState.OFF) {
            eventData = EventDataDefaults.getEventData("EVENT_POWER_OUTLET_OFF_PENDING",rootMOID);
        } else if (outletState == PowerUnitOutlet.OutletState.CYCLING) {
            eventData = EventDataDefaults.getEventData("EVENT_POWER_OUTLET_REBOOT_PENDING",rootMOID);
        }
        // A state without a matching event, none for the states allowed here, would skip the event
        // without failing the call.
        if (eventData != null) {
            // Sets the root moid on the event again, keeping it on the power unit.
            eventData.setMoid(rootMOID);
            String[] msgArgs = {outletEMR.getName(), rootEMR.getName()};
            eventData.setTextSubstitutionVariables(msgArgs);
            _dbService.addEventData(eventData);
        }        
    } 
    
    /* (non-Javadoc)
     * @see com.ibm.aem.polling.service.AEMServerServiceI#setPowerRedundancy(long, com.ibm.aem.common.BladeCenter.RedundancyMode)
     */
    public void setPowerRedundancy(long moid,
            BladeCenter.RedundancyMode redundancyMode)
            throws AEMServerServiceException {
        // This call handles one chassis and throws on the first failure.
        AEMServerServiceException exception = new AEMServerServiceException();
        
        // Get database access
        if (null == _dbService)
        {
            _logger.log(Level.SEVERE, "getAemDBService null");
            exception.addError(null, "SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", null);
            throw exception;
        }
        
        // The license is checked before the resource lookup, so its error carries an empty name.
        if (false == isLicenseActive())
        {
            if (_logger.isLoggable(Level.INFO)){
                _logger.log(Level.INFO, "license not active, moid:" + moid);
            }
            exception.addError("ID_MANAGE_ERROR_LICENSE_EXPIRED","ID_MANAGE_ERROR_LICENSE_EXPIRED",moid, "", AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
            throw exception;
        }

        // get the EMR for the given moid if it is a BladeCenter resource
        EnergyManagedResource emr = _dbService.getBaseResource(moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
        
        if (emr == null) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "Unable to get base EMR for moid: " + moid);
            exception.addError(null, "SERVER_SERVICE_ERROR_NO_OBJECT_FOR_MOID", moid);
            throw exception;
        }
        
        // The resource is cast without a type check; a non-chassis resource of another class would
        // throw here instead of being reported.
        BladeCenter bc = (BladeCenter)emr;
        // Set the redundancy mode directly through the chassis comm provider.
        CommProviderCME commProvider = new CommProviderCME();
        commProvider.setEmr(bc);
        // The redundancy mode goes straight to the chassis provider rather than through
        // getConnectedPowerManager.
        if (commProvider.connect() == true)
        {
            // Sends the numeric mode value carried by the enum.
            commProvider.setPowerRedundancyMode(redundancyMode.getMode());
        }
        else 
        {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "Unable to connect cim provider.");
            exception.addError(null, "SERVER_SERVICE_ERROR_NO_OBJECT_FOR_MOID", moid);
            throw exception;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.aem.polling.service.AEMServerServiceI#setUPSChangeNotify(long, com.ibm.aem.common.dbservice.GlobalSettingsAccess.UPSChangeNotify)
     */
    public void setUPSChangeNotify(long moid, GlobalSettingsAccess.UPSChangeNotify notifyOption) 
	throws AEMServerServiceException {
		
		// Handles a single resource and throws on the first failure.
		AEMServerServiceException exception = new AEMServerServiceException();
	
		// Get database access
		if (null == _dbService) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "getAemDBService null");
			}
			exception.addError(null, "SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", null);
			throw exception;
		}
		
		// Looked up by moid only; this command does not expand groups.
		EnergyManagedResource baseResource = _dbService.getBaseResource(moid, EnergyManagedResource.ResourceType.UNKNOWN);
		if (baseResource == null) {
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Unable to get base EMR for moid: " + moid);
			exception.addError(null, "SERVER_SERVICE_ERROR_NO_OBJECT_FOR_MOID", moid);
			throw exception;
		}
		
		ResourceCapabilities resCaps = baseResource.getResourceCapabilities();
		// Resources without capabilities or without the notify capability fall to the else branch
		// and are refused.
		if (resCaps != null && resCaps.isUPSChangeNotifyCapable()) {
			// Turning notification off needs no license, so NO_NOTIFICATION can always be stored.
			if (!notifyOption.equals(GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION) && false == isLicenseActive()) {
				if(_logger.isLoggable(Level.INFO))
					_logger.log(Level.INFO, "license not active, moid:" + moid);
				exception.addError("ID_MANAGE_ERROR_LICENSE_EXPIRED","ID_MANAGE_ERROR_LICENSE_EXPIRED",moid,baseResource.getName(),AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
				throw exception;
			}
			// set and persist the change notify option
			baseResource.setUPSChangeNotify(notifyOption);
			try {
				// A failed write throws at once, so the caller learns the option was not stored.
				_dbService.setResourceData(baseResource);
			} catch (AEMException ex) {
				if( _logger.isLoggable(Level.WARNING) ) {
					_logger.log(Level.WARNING, "setResourceData moid=" + moid, ex);
				}
				exception.addError(null, "SERVER_SERVICE_ERROR_FAILED_UPS_CHANGE_NOTIFY_UPDATE", moid, baseResource.getName());
				throw exception;
			}
		} else {
			if(_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "UPS change notification not supported for moid:" + moid);
			// Reaches here for a missing capabilities object as well as an unsupported resource.
			exception.addError("ID_SERVER_SERVICE_ERROR_NO_UPS_CHANGE_NOTIFY_CAPABLE", "SERVER_SERVICE_ERROR_NO_UPS_CHANGE_NOTIFY_CAPABLE", moid, baseResource.getName());
			throw exception;
		}
	}

    /* (non-Javadoc)
     * @see com.ibm.aem.polling.service.AEMServerServiceI#setUPSState(com.ibm.aem.common.EnergyManagedResource, com.ibm.aem.common.UPS.UPSAssociation, com.ibm.aem.common.UPS.UPSState, com.ibm.aem.common.UPS.BatteryStatus)
     */
    public void setUPSState(EnergyManagedResource emr, UPS.UPSAssociation upsAssociation, UPS.UPSState upsState,UPS.BatteryStatus batteryStatus)
            throws AEMServerServiceException
    {
        // Takes the resource object directly, so no database lookup or group expansion happens
        // here.
        long moid = emr.getMoid();
        
        AEMServerServiceException exception = new AEMServerServiceException();
        
        // Connection errors recorded by the helper are later thrown along with any command error.
        PowerManagerI powerManager = getConnectedPowerManager(emr, exception);
            
        if(null != powerManager)
        {
            PowerManagerI.CmdStatus status = powerManager.setUPSState(upsAssociation, upsState, batteryStatus);
            // Any status other than SUCCESS, INCOMPLETE included, is reported as a failed UPS
            // change notification.
            if (status != PowerManagerI.CmdStatus.SUCCESS)
            {
                exception.addError("UPS_CHANGE_NOTIFICATION_FAILED",status,moid,emr.getName());
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING, "Serverservice set UPS state command failed: " +
                            getCmdMsg(status) + moid);
                }
            }
        }
        
        
        // Throws if the connection or the command failed; a clean run returns normally.
        if (exception.getSize() > 0)
            throw exception;
    }

    /**
     * Get array of moids to process 
     * - if moid for a group -> get all emrs in group, else given moid 
     * (single or recursively expand child groups)
     * @param moid Moid of a resource or group
     * @return Collection of moids
     */
    private Collection<Long> getMoidsToProcess(long moid)
    {
        // A set removes duplicates, so a resource in several nested groups is processed once.
        HashSet<Long> moids = new HashSet<Long>();
        // Groups are detected by asking the database for a group with this moid; a null answer
        // means a single resource.
        Group group = _dbService.getGroup(moid);
        if (null != group)
        {
            // Each member moid is itself expanded, so nested groups flatten into their leaf
            // resources.
            for (long groupMemberMoid: group.getEMRMoids())
            {
                moids.addAll(getMoidsToProcess(groupMemberMoid));
            }
        }
        else if (moid > 0)
        {
            moids.add(moid);
        }
        return moids;
    }

    /**
     * @param emr Energy managed resource
     * @param exception Collects the errors that occur
     * @return Connected power manager issuing power commands for the resource, or null
     */
    private PowerManagerI getConnectedPowerManager(EnergyManagedResource emr, AEMServerServiceException exception)
    {
        // Kept for log and error text; the connection target may change below.
        long moid = emr.getMoid();
        // Create and connect communication provider for this energy managed resource 
        CommProviderI commProvider = null;
        EnergyManagedResource connectEmr = emr;
        // Blade servers not connected through HMC REST, and chassis slots, are reached through the
        // chassis management interface of their root BladeCenter.
        if ((EnergyManagedResource.ResourceType.BLADE_SERVER == emr.getType() && EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST != emr.getConnectionType())
        || EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT == emr.getType())
        {   // server blade or bladecenter chassis slot -> connect via root bladecenter base resource instead of server blade 
            // Asks for the root moid as a BladeCenter; the type test below rejects any other
            // result.
            EnergyManagedResource rootEmr = _dbService.getBaseResource(emr.getRootMoid(), EnergyManagedResource.ResourceType.BLADE_CENTER);
            if (EnergyManagedResource.ResourceType.BLADE_CENTER != rootEmr.getType())
            {
                _logger.log(Level.WARNING, "Root BladeCenter chassis could not be found for moid:" + moid);
                exception.addError("ID_SERVER_SERVICE_ERROR_INTERNAL", "SERVER_SERVICE_ERROR_NO_POWER_MANAGER", moid, emr.getName());
                return null;
            }
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.log(Level.FINEST, "Found and using root BladeCenter chassis with moid " + rootEmr.getMoid());
            }
            // The original resource is still used for messages and for the hypervisor branch; only
            // the connection target changes.
            connectEmr = rootEmr;
        }
        // Virtual servers and processor pools use the hypervisor provider built from the resource
        // itself, so the chassis redirect above does not apply to them.
        if(emr.getType() == EnergyManagedResource.ResourceType.VIRTUAL_SERVER || emr.getType() == EnergyManagedResource.ResourceType.PROCESSOR_POOL)
        // virtual servers and processor pools are reached through the hypervisor
        {
            commProvider = CommProviderFactory.getHypervisorCommProviderInstance(emr);
        }
        else
        {
            commProvider = CommProviderFactory.getCommProviderInstance(connectEmr);
        }
        // No provider exists for this resource or connection type.
        if (commProvider == null)
        {
            _logger.log(Level.WARNING, "CommProviderI null for moid:" + moid);
            exception.addError("ID_SERVER_SERVICE_ERROR_INTERNAL", "SERVER_SERVICE_ERROR_NO_POWER_MANAGER",moid,emr.getName());
            return null;
        }
        // A provider that cannot issue power commands is refused before any connection is made.
        if (!(commProvider instanceof PowerManagerI))
        {
            _logger.log(Level.WARNING, "PowerManagerI missing for moid:" + moid);
            exception.addError("ID_SERVER_SERVICE_ERROR_INTERNAL", "SERVER_SERVICE_ERROR_NO_POWER_MANAGER",moid,emr.getName());
            return null;
        }
        // Connection happens here, so callers always receive an already connected manager or null
        // with an error added.
        if (!commProvider.connect())
        {
            _logger.log(Level.WARNING, "CommProviderI.connect failed for moid:" + moid);
            exception.addError("ID_SERVER_SERVICE_ERROR_NO_CONNECTION_TO_COMMPROVIDER", "ID_SERVER_SERVICE_ERROR_NO_CONNECTION_TO_COMMPROVIDER",moid,emr.getName());
            return null;
        }
        // The instanceof check above guarantees this cast succeeds.
        return (PowerManagerI)commProvider;
    }

    /**
     * Wraps the license check so any failure, even an Error, counts as an inactive license instead
     * of escaping to callers.
     */
    private boolean isLicenseActive()
    {
        boolean licenseIsActive = false;
        try{
            licenseIsActive = LicenseUtil.isLicenseActive();
        }catch (Throwable t){// license utility unavailable -> treat the license as inactive
            licenseIsActive = false;
        }
        return licenseIsActive;
    }
    
    /**
     * Returns null for resources that do not implement CappingSavingsCapableI; the callers
     * dereference the result inside try blocks that turn the exception into a capability error.
     */
    private ServerCapabilities getServerCapabilities(EnergyManagedResource baseResource) {
    	if (baseResource instanceof CappingSavingsCapableI) {
    		return ((CappingSavingsCapableI)baseResource).getServerCapabilities();
    	}
    	return null;
    }

	/**
	 * Gives the stored cap limits and settings used for range checks, or null for resources that
	 * cannot cap.
	 */
	private PowerCapSettings getPowerCapSettings(EnergyManagedResource baseResource) {
    	if (baseResource instanceof CappingSavingsCapableI) {
    		return ((CappingSavingsCapableI)baseResource).getPowerCapSettings();
    	}
    	return null;
	}
	
	/**
	 * Gives the current saver settings used for the derived check, or null for resources that
	 * cannot save power.
	 */
	private PowerSaverSettings getPowerSaverSettings(EnergyManagedResource baseResource) {
    	if (baseResource instanceof CappingSavingsCapableI) {
    		return ((CappingSavingsCapableI)baseResource).getPowerSaverSettings();
    	}
    	return null;
	}

}
