/*
 * Holds the shared state for power-management providers that work through a hypervisor, while
 * subclasses supply connect(), disconnect(), setPowerSaver() and the two
 * getAndPersistSettingsOfHostedResources() variants. The constructor stores the EMR and hypervisor
 * kind, derives the hosting server moid from the resource type, and fetches the database service
 * into a static field shared by every instance. Power cap, cap type, altitude and UPS state
 * requests are all answered with ACTION_NOT_SUPPORTED. addPSavChangedEvents() compares two power
 * saver settings and appends up to three events to a caller-supplied list, for subclasses to use
 * when persisting settings.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.Activator;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;
import java.util.logging.Logger;

@Copyright(value = "\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2010, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
public abstract class CommProviderHypervisor implements CommProviderI, PowerManagerI {

    protected  final static Logger   _logger                  = Logger
                                         .getLogger("com.ibm.aem.polling.CommProviderHypervisor");
    /**
     * Static, so all instances share it, and each construction overwrites it through
     * initGlobals().
     */
    protected static AemDBServiceI _dbService                 = null;

    /**
     * Built once on the first getName() call and not rebuilt, even if setEmr() later changes the
     * EMR.
     */
    private String _name = null;

    private EnergyManagedResource _emr = null;
    /**
     * Stays -1 only if no constructor has run. Every constructor sets it.
     */
    private long _hostingServerMoid=-1;
    private HypervisorType _hypervisorType = HypervisorType.UNKNOWN;
 
    protected enum HypervisorType {
        UNKNOWN, HMC, DPSM
    };

    @Override
    public void setEmr(EnergyManagedResource emr) {
        _emr = emr;
    }
    
    public EnergyManagedResource getEmr() {
        return _emr;
    }
    
    /**
     * For an EMR named host1 with moid 42 this returns "Name: host1 moid: 42". If _emr is null on
     * the first call, the null text is cached for good.
     */
    public String getName(){
        if(null == _name){
            if(null != _emr){
                _name = "Name: "+ _emr.getName() + " moid: " + _emr.getMoid();
            }
            else{
                _name = "Name: _emr is null" ;
            }
        }
        
        return _name;
    }


    /**
     * emr must not be null, since its type is read at once. A virtual server or processor pool is
     * hosted by its parent, so a pool with parent moid 7 gets hosting moid 7. Any other type hosts
     * itself.
     */
    public CommProviderHypervisor(EnergyManagedResource emr, HypervisorType hypType) {
        _emr = emr;
        _hypervisorType = hypType;
        EnergyManagedResource.ResourceType resType = emr.getType();
        if ((EnergyManagedResource.ResourceType.VIRTUAL_SERVER != resType) && (EnergyManagedResource.ResourceType.PROCESSOR_POOL != resType)) {
            setHostingServerMoid(emr.getMoid());
        }else{
            setHostingServerMoid(emr.getParentMoid());
        }

        // Runs on every construction, so the static service reference is refreshed each time.
        initGlobals();
    }

    protected void initGlobals(){
        _dbService = Activator.getAemDBService(true);
    }

    @Override
    public abstract boolean connect();

    @Override
    public abstract void disconnect();

    @Override
    public abstract CmdStatus setPowerSaver(PowerSaverSettings powerSaverSettings);

    public abstract CmdStatus getAndPersistSettingsOfHostedResources(List<EventData> events);

    public abstract CmdStatus getAndPersistSettingsOfHostedResources(EnergyManagedResource emr,
            List<EventData> events);

    @Override
    public CmdStatus setPowerCap(PowerCapSettings powerCapSetting) {
        return CmdStatus.ACTION_NOT_SUPPORTED;
    }

    @Override
    public CmdStatus setAltitude(float altitude) {
        return CmdStatus.ACTION_NOT_SUPPORTED;
    }

    @Override
    public CmdStatus setPowerCapType(PowerCapSettings powerCapSetting) {
        return CmdStatus.ACTION_NOT_SUPPORTED;
    }


    /**
     * If oldPSav and newPSav are equal do nothing, else generate events for the change
     */
    protected void addPSavChangedEvents(EnergyManagedResource emr,
            EnergyManagedResource hostEmr,
            PowerSaverSettings oldPSav,
            PowerSaverSettings newPSav,
            List<EventData> events) {

        //quick check for no change
        if (oldPSav.equals(newPSav)) {
            // oldPSav must be non-null. Equal settings produce no events at all.
            return;
        }

        // At most one off event, one on event and one boost event are produced, and they are added
        // in that order.
        String typeEventTextOff = null;
        String typeEventTextOn = null;
        String perfBoostEventText = null;
        boolean includeHostNameInEventOn = false;

        // Only the first true flag counts: dynamic comes before static, which comes before
        // inherited.
        if (oldPSav.isDynamicPowerSaverEnabled()) {
            typeEventTextOff = "EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF";
            if (oldPSav.isPerformanceBoostEnabled()) {
                //include the Performance Boost off event
                perfBoostEventText = "EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF";
            }
        } else if (oldPSav.isStaticPowerSaverEnabled()) {
            typeEventTextOff = "EVENT_AME_POWER_SAVER_SWITCHED_OFF";
        } else if (oldPSav.isSettingInherited()) {
            typeEventTextOff = "EVENT_AME_POWER_SAVER_NO_LONGER_INHERITED";
        }
        //Note the EVENT_RE_DYNAMIC_POWER_SAVER_SETTING_AUTO_DISABLED for the DR switch overriding 
        //the dps so not currently handled here.

        if (newPSav.isDynamicPowerSaverEnabled()) {
            // A switch from dynamic to dynamic emits no off or on event. For example, old dynamic
            // with boost and new dynamic without boost yields only the boost-off event.
            if (oldPSav.isDynamicPowerSaverEnabled()) {
                //it was on before, clear the off message
                typeEventTextOff = null;
            } else {
                typeEventTextOn = "EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON";
            }
            // A boost-on text replaces any boost-off text set above.
            if (newPSav.isPerformanceBoostEnabled()) {
                perfBoostEventText = "EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON";
            }
        } else if (newPSav.isStaticPowerSaverEnabled()) {
            typeEventTextOn = "EVENT_AME_POWER_SAVER_SWITCHED_ON";
        } else if (newPSav.isSettingInherited()) {
            typeEventTextOn = "EVENT_AME_POWER_SAVER_NOW_INHERITED";
            // Only the inherited case adds the host name as a second substitution variable.
            includeHostNameInEventOn = true;
        }

        EventData event = null;
        
        if (typeEventTextOff != null) {
            // The event is created for the resource's moid but then reassigned to the host's moid,
            // while its text names the resource.
            event = getEventData(typeEventTextOff, emr.getMoid());
            event.setTextSubstitutionVariables(new String[] { emr.getName() });
            event.setMoid(hostEmr.getMoid());
            events.add(event);
        }

        if (typeEventTextOn != null) {
            event = getEventData(typeEventTextOn, emr.getMoid());
            if (includeHostNameInEventOn){
                event.setTextSubstitutionVariables(new String[] {emr.getName(),hostEmr.getName()});
            }else{
                event.setTextSubstitutionVariables(new String[] { emr.getName() });
            }
            event.setMoid(hostEmr.getMoid());
            events.add(event);
        }

        if (perfBoostEventText != null) {
            event = getEventData(perfBoostEventText, emr.getMoid());
            event.setTextSubstitutionVariables(new String[] { emr.getName() });
            event.setMoid(hostEmr.getMoid());
            events.add(event);
        }

    }

    /**
     * Protected so that subclasses can change how events are built.
     */
    protected EventData getEventData(String eventTextKey, long moid) {
        return EventDataDefaults.getEventData(eventTextKey, moid);
    }
    
    @Override
    public CmdStatus setUPSState(UPS.UPSAssociation upsAssociation,
                                              UPS.UPSState upsState, UPS.BatteryStatus batteryStatus) {
    	
               // Hypervisor providers do not support UPS state changes.
               return CmdStatus.ACTION_NOT_SUPPORTED;
                                                    
     }
    
    protected void setHostingServerMoid(long newval) {
    	_hostingServerMoid=newval;
    }

    protected long getHostingServerMoid() {
    	return _hostingServerMoid;
    }
}
