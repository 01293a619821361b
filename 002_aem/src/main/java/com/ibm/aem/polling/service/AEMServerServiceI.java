/*
 * Declares the write operations a server service offers over managed resources: power capping and
 * its type, power saving, power-domain redundancy, polling interval and enablement, altitude,
 * outlet state, and UPS notification and state. Targets are named by numeric ids, except in
 * setUPSState, which takes the resource object itself. Every method reports failure by throwing
 * AEMServerServiceException, which can carry several per-resource entries and whose
 * equivHTTPStatus gives the matching HTTP status.
 */
package com.ibm.aem.polling.service;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.UPS;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright(
    "\n\nLicensed Materials - Property of IBM\n\n"
    + "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with\n"
    + "IBM Corp.\n\n\n")
public interface AEMServerServiceI
{
    void setPowerCap(PowerCapSettings settings, boolean forceApply) throws AEMServerServiceException;

    void setPowerCapType(PowerCapSettings settings, boolean forceApplyInUnits) throws AEMServerServiceException;

    void setPowerSaver(PowerSaverSettings settings, boolean forceApply) throws AEMServerServiceException;

    void setPowerRedundancy(long powerDomainId, BladeCenter.RedundancyMode mode) throws AEMServerServiceException;

    void setPollingInterval(long managedResourceId, int interval) throws AEMServerServiceException;

    void setAltitude(long managedResourceId, float altitude) throws AEMServerServiceException;

    void enablePolling(long managedResourceId, boolean enable) throws AEMServerServiceException;

    void setOutletState(long objectID, PowerUnitOutlet.OutletState outletState) throws AEMServerServiceException;

    void setUPSChangeNotify(long upsId, GlobalSettingsAccess.UPSChangeNotify notify) throws AEMServerServiceException;

    /**
     * Takes the association, state and battery status together, so all three are applied to the
     * one resource in a single call.
     */
    void setUPSState(EnergyManagedResource resource, UPS.UPSAssociation association,
        UPS.UPSState upsState, UPS.BatteryStatus batteryStatus) throws AEMServerServiceException;
}
