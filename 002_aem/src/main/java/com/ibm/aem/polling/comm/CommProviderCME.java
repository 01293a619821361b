/*
 * Gives pollers a chassis-level interface over a CIM connection of the CIMCommConnectionCME kind.
 * connect() checks that an EMR is set, takes a connection from the inherited
 * getConnectionObject(), opens it with the optional metric check and, on success, creates a fresh
 * management module. The result is cached in isConnected until disconnect() clears it. Every other
 * public method casts _connection to CIMCommConnectionCME and forwards its arguments and result
 * unchanged. Callers should therefore run connect() first, because a null or different connection
 * makes the cast or the call fail.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;
import com.ibm.aem.polling.bladecenter.CmeManagementModule;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;

@Copyright(value = "\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
/**
 * Handler for CME
 */
public class CommProviderCME extends CommProviderCIM {

    /**
     * Null until the first successful connect(), which replaces it each time. disconnect() leaves
     * it in place.
     */
    private CmeManagementModule _managementModule;

    private final static Logger _logger = Logger.getLogger(CommProviderCME.class.getName());

  // When true, connect() asks the connection to run its metric check.
    private boolean connectNeedMetricCheck = false;

    /**
     * Tri-state: null means connect() has not run since creation or the last disconnect(); a
     * success is cached and returned without reconnecting.
     */
    private Boolean isConnected = null;

    @Override
    public boolean connect() {
        // A failed attempt is retried on the next call, and disconnect() resets the result.
        if(isConnected == null || !isConnected){
        // Without an EMR the attempt fails before _connection is touched, so a later call can
        // succeed once an EMR has been set.
        if(_emr==null){
            isConnected = false;
            if(_logger.isLoggable(Level.WARNING)){
                _logger.warning("EMR is null when CommProviderCME try to connect.");
            }
            return isConnected;
        }
        // A new connection object is fetched on every attempt and replaces whatever _connection
        // held.
        _connection = getConnectionObject();
        // A null connection counts as a failure through short-circuit evaluation.
        // connectNeedMetricCheck is read here, so changing it after a cached success has no effect
        // until disconnect() resets the cache.
        if ((_connection != null) && (_connection.connectIfNeedMetricCheck(_emr, connectNeedMetricCheck, null))){
            // The module is only created after the connection opens, so getManagementModule()
            // returns null if connect() has never succeeded.
            _managementModule = new CmeManagementModule();
            isConnected = true;
        }else{
            isConnected = false;
        }
        }
        return isConnected;
    }

    @Override
    public void disconnect() {
        // The null guard lets disconnect() run before any connect(). Setting isConnected to null
        // forces the next connect() to open a new connection.
        if (_connection != null) {
            _connection.disconnect();
        }
        isConnected = null;
    }

    /**
     * The flag is only read by the next connect() that actually opens a connection.
     */
    public void setConnectNeedMetricCheck(boolean connectWithMetricCheck){
        this.connectNeedMetricCheck = connectWithMetricCheck;
    }

    public boolean isConnectNeedMetricCheck(){
        return this.connectNeedMetricCheck;
    }

    public CmeManagementModule getManagementModule() {
        return _managementModule;
    }

    //-------- start CME methods -----------

    public ChassisPowerBean loadBladeCenterChassisPowerInfos() {
        // This method and those below hold no logic of their own. Each one casts, delegates and
        // returns the connection's result as is.
        return ((CIMCommConnectionCME)_connection).loadBladeCenterChassisPowerInfos();
    }

    public boolean processAirFlowMetrics(CMEPollingHelper pollingData, int timeStop) {
        // timeStop is passed through unchanged; its meaning is defined by the connection.
        return ((CIMCommConnectionCME)_connection).processAirFlowData(pollingData, timeStop);
    }

    public void processModulesPower(CMEPollingHelper pollingData, BladeCenterSlot.SlotType slotType,
            Map<String, Long> slotTagMoidMap, List<BladeCenterSlot> slotList, int timeStop) {

        ((CIMCommConnectionCME)_connection).processModulesPower(pollingData, slotType, slotTagMoidMap, slotList, timeStop);

    }

    public void processAllocatedPower(BladeCenterSlot bladeCenterSlot) {
        ((CIMCommConnectionCME)_connection).processAllocatedPower(bladeCenterSlot);
    }

    public void processPowerDomain(CMEPollingHelper pollingData, BladeCenterPowerDomain powerDomain, int timeStop) {
        ((CIMCommConnectionCME)_connection).processPowerDomain(pollingData, powerDomain, timeStop);
    }

    /**
     * The mode is an int code that passes straight through, here and in the setter.
     */
    public int getPowerRedundancyMode() {
        return ((CIMCommConnectionCME)_connection).getPowerRedundancyMode();
    }

    public void setPowerRedundancyMode(int powerRedundancyMode) {
        ((CIMCommConnectionCME)_connection).setPowerRedundancyMode(powerRedundancyMode);
    }

    public SubsystemPowerDataBean loadCoolingSubsystemPowerData(int timeStop) {
        // The three subsystem loaders differ only in which connection getter they call.
        return ((CIMCommConnectionCME)_connection).getCoolingSubsystemPowerData(timeStop);
    }

    public SubsystemPowerDataBean loadBladeSubsystemPowerData(int timeStop) {
        return ((CIMCommConnectionCME)_connection).getBladeSubsystemPowerData(timeStop);
    }

    public SubsystemPowerDataBean loadSwitchSubsystemPowerData(int timeStop) {
        return ((CIMCommConnectionCME)_connection).getSwitchSubsystemPowerData(timeStop);
    }

    public AcousticInfo loadAcousticInfo() {
        return ((CIMCommConnectionCME)_connection).loadAcousticInfo();
    }
    
    public PowerCapSettings getBladeServerPCap(BladeServer bladeServer) {
        
        return ((CIMCommConnectionCME)_connection).getBladeServerPCap(bladeServer);
        
    }

    public PowerSaverSettings getBladeServerPowerSaverSettings(BladeServer bladeServer){
        return ((CIMCommConnectionCME)_connection).getBladeServerPowerSaverSettings(bladeServer);
    }
    
    public boolean updateCachedAllBladeServers(Map<String, CIMInstance> totalBladeServerMap) {
        // Returns whatever the connection reports for the cache update.
        return ((CIMCommConnectionCME)_connection).updateCachedAllBladeServers(totalBladeServerMap);
    }
    
    public void updateCachedPowerCappingRange(boolean isUpdated, 
            Map<String, CIMObjectPath> curPCap, 
            Map<String, ArrayList<CIMObjectPath>> pCapRange) {
        ((CIMCommConnectionCME)_connection).updateCachedPowerCappingRange(isUpdated, curPCap, pCapRange);
    }
    
    public void updateCachedPowerSaverMode(boolean isUpdated, Map<String, CIMObjectPath> powerSaverMap) {
        ((CIMCommConnectionCME)_connection).updateCachedPowerSaverMode(isUpdated, powerSaverMap);
    }

}
