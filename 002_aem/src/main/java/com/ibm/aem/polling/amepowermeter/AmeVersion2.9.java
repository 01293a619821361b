package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n" +
"\n" +
"Licensed Materials - Property of IBM\n" +
"\n" +
"(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"IBM Corp.\n" +
"\n" +
"\n")

/**
 * Holds data specific to version 2 of the AME firmware, and
 * extends AmeConfigData to hold the generic data.
 *
 */
public class AmeVersion2
        extends AmeConfigData
{
    /**
     * Interprets the bits in the blade event register.
     * 
     * @param eventStatus The bits of the blade event register
     *  
     * @param commAme An instance of CommProviderAme
     *
     * @param ameHandle A handle to the collection of AME information
     *
     * @param bladeCenterSlot An BladeCenterSlot object that will be adjusted as necessary based upon the bits in the eventStatus parameter.
     *
     * @param events A List that will be appended with any events identified by decoding the bits in the eventStatus parameter.
     */
    private void parseBladeEventRegister(int eventStatus, CommProviderAme commAme, CommProviderAme.AmeHandleInfo ameHandle, BladeCenterSlot bladeCenterSlot, List<EventData> events)
    {
        final String METHOD="parseBladeEventRegister";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);

        if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"eventStatus = " + eventStatus);
        String bladeCenterSlotName = bladeCenterSlot.getName();
        long   bladeCenterSlotMoid = bladeCenterSlot.getMoid();

        boolean emrModified = false;

        // bit 0: BMC power hardware error register changed
        if ((eventStatus & 0x1) != 0)
        {
            if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"A change was detected in the BMC Power Hardware Error register.");

            // -1 marks "no value read"; only a successful read replaces it, so the error register
            // is never processed after a failed read.
            int register = -1;

            // Read the error register
            CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle,AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR);
            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
            {
                if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"BMC Power Hardware Error Register = " + returnRegister.getValue());
                register = (int)(returnRegister.getValue());
            }
            else
            {
                if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"Could not read BMC Power Hardware Error Register for " + bladeCenterSlotName);
            }

            if (register != -1)
            {
                // now process the new register vs old
                parseBladeErrorRegister(ameHandle, register, lastHwError, events, bladeCenterSlot.getName(), bladeCenterSlot.getMoid());
                // The previous value must be passed to parseBladeErrorRegister before it is
                // overwritten here, so the comparison sees old versus new bits. A failed read
                // leaves lastHwError untouched.
                lastHwError = (short) register;

                // bit 0 of the error register: non-trivial, persistent error
                if ((lastHwError & 0x1) != 0)
                {
                    // A persistent error makes the stored accumulator baselines unusable, so the
                    // next poll must not compute deltas against them.
                    lastAccEnergyValid   = false;
                    lastAccEnergyDCValid = false;
                    lastHistogramValid   = false;
                    lastAccClockValid    = false;

                    if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"non-trivial, persistent error indicated.  Invalidating last power values for " + bladeCenterSlotName);
                }
            }
        }

        // bit 1: capabilities or settings changed
        if ((eventStatus & 0x2) != 0)
        {
            // A change in the capabilities or settings (SMS Power Control Policy, Server Power Capabilities, Dynamic Power
            // Optimizer Capabilities, or Dynamic Power Optimizer Settings)
            if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"A change in capabilities or settings has occurred " +
                    "(SMS Power Control Policy, Server Power Capabilities, Dynamic Power Optimizer Capabilities, or Dynamic Power Optimizer Settings)");

            ServerCapabilities currentCapabilities = bladeCenterSlot.getResourceCapabilities();
            ServerCapabilities newCapabilities = new ServerCapabilities(bladeCenterSlot.getMoid());
            CommProviderAme.AmeStatus ameStatus = commAme.getCapabilityInfo(ameHandle, newCapabilities);

            if (ameStatus == CommProviderAme.AmeStatus.SUCCESS)
            {
                if (!areCapabilitiesEqual(currentCapabilities,newCapabilities))
                {
                    // Capture the old flags before the set calls below overwrite them, since the
                    // min/max refresh depends on a false-to-true transition.
                    boolean wasPowerCappingSetCapable = currentCapabilities.isPowerCappingSetCapable();
                    boolean wasUserPowerCappingReadOnly = currentCapabilities.isUserPowerCappingReadOnly();

                    // We will use set methods instead of replacing the currentCapabilities
                    currentCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
                    currentCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
                    currentCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());
                    currentCapabilities.setUserPowerCappingReadOnly(newCapabilities.isUserPowerCappingReadOnly());
                    currentCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
                    currentCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
                    currentCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
                    currentCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
                    currentCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());

                    emrModified = true;

                    // Capability update that has occurred is with power capping set capable or read only. 
                    // We need to also retrieve Pcap Min and Max values, etc.
                    if ((!wasPowerCappingSetCapable && newCapabilities.isPowerCappingSetCapable())
                        || (!wasUserPowerCappingReadOnly && newCapabilities.isUserPowerCappingReadOnly()))
                    {
                        PowerCapSettings powerCapSettings = bladeCenterSlot.getPowerCapSettings();

                        short[] setTuple = commAme.ameGetPcapMinMax(ameHandle,newCapabilities,powerCapSettings.getPowerCapConversionFactor());
                        // Each element of the tuple is -1 when that value could not be read; index
                        // 0 is Min, 1 is Max, 2 is Soft Min, and each is applied independently.
                        if (setTuple[0] != -1) {
                            powerCapSettings.setPCapMin(setTuple[0]);
                            emrModified = true;
                        }
                        if (setTuple[1] != -1) {
                            powerCapSettings.setPCapMax(setTuple[1]);
                            emrModified = true;
                        }                        
                        if (setTuple[2] != -1) {
                            powerCapSettings.setPCapSoftMin(setTuple[2]);
                            emrModified = true;
                        }
                    }
                }
            }

            short ameFWMinorVersion = 0;
            boolean isDPSEnabled = false;
            ameFWMinorVersion = bladeCenterSlot.getAMEMinorVersion();
            isDPSEnabled = bladeCenterSlot.getPowerSaverSettings().isDynamicPowerSaverEnabled();
            // Dynamic Power Save handling needs a supporting firmware minor version and Dynamic Power Saver enabled
            if (ameFWMinorVersion >= InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt() && isDPSEnabled)
            {
                CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle,AmeConfigData.AmeRegister.DPO_SETTINGS);
                if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
                {
                    boolean currentPerformanceBoostEnabled = false;
                    currentPerformanceBoostEnabled = bladeCenterSlot.getPowerSaverSettings().isPerformanceBoostEnabled();

                    // bit 0 of the DPO settings register: performance boost
                    boolean newPerformanceBoostEnabled = ((returnRegister.getShort() & 0x1) == 1);

                    // An event is raised only on a transition, so repeated polls with the same
                    // boost value produce nothing.
                    if(currentPerformanceBoostEnabled != newPerformanceBoostEnabled)
                    {
                        if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"New Dynamic Power Optimizer Settings Register = " + returnRegister.getValue());

                        // Generate an event that a change in the performance boost value registered
                        EventData eventData = null;
                        if (newPerformanceBoostEnabled)
                        {
                            eventData = EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON", bladeCenterSlotMoid) ;
                        }
                        else
                        {
                            eventData = EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF", bladeCenterSlotMoid) ;
                        }
                        eventData.setMoid(bladeCenterSlotMoid);
                        eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
                        events.add(eventData);

                        bladeCenterSlot.getPowerSaverSettings().setPerformanceBoostEnabled(newPerformanceBoostEnabled);
                        emrModified = true;
                    }
                }
                else
                {
                    if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "Couldn't get new dynamic power optimizer settings for the managed object");
                }
            }
            // End of Dynamic Power Save related code
        }

        // bit 2: Pcap less than Pcap Min
        if ((eventStatus & 0x4) != 0)
        {
            // A Power cap less than static power cap min is detected.  Therefore, reboot to Pcap is not being performed.
            if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"Pcap was detected to be less than Pcap Min, preventing reboot.");
            EventData eventData = EventDataDefaults.getEventData("EVENT_AME_PCAP_LESS_THAN_PCAP_MIN", bladeCenterSlotMoid) ;
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
            events.add(eventData);
        }

        // bit 3: Pcap margin exceeded
        if ((eventStatus & 0x8) != 0)
        {
            // The power was detected to be greater than Pcap by X watts for N seconds.
            // The application takes no action associated with this event.
            if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"The power was detected to be greater than Pcap by X watts for N seconds.");
        }

        // bit 4: Pcap Min or Pcap Max changed
        if ((eventStatus & 0x10) != 0)
        {
            if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"A change has occurred in the Pcap Min or Pcap Max registers.");

            boolean isPowerCappingCapable = bladeCenterSlot.getResourceCapabilities().canUserViewPowerCap();

            if(isPowerCappingCapable) //check the power capping is capable or not
            {
                PowerCapSettings powerCapSettings = null;
                powerCapSettings = bladeCenterSlot.getPowerCapSettings();

                short[] setTuple = commAme.ameGetPcapMinMax(ameHandle,bladeCenterSlot.getResourceCapabilities(),powerCapSettings.getPowerCapConversionFactor());

                if ((setTuple[0] != -1) && (setTuple[0] != powerCapSettings.getPCapMin()))
                {
                    if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"New Pcap Min Register = " + setTuple[0]);
                    //PCap min value changed beyond initial setting
                    if (powerCapSettings.getPCapMin() > -1)
                    {
                        // Old and new values are reported in both watts and BTU/h; the cast to int
                        // truncates any fraction.
                        int oldBTU = (int)DataConverter.convertWattsToBTUHours(powerCapSettings.getPCapMin());
                        int newBTU = (int)DataConverter.convertWattsToBTUHours(setTuple[0]);

                        EventData eventData = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", bladeCenterSlotMoid) ;

                        eventData.setMoid(bladeCenterSlotMoid);
                        eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName,
                                                                             Integer.toString(powerCapSettings.getPCapMin()),
                                                                             Short.toString(setTuple[0]),
                                                                             Integer.toString(oldBTU),
                                                                             Integer.toString(newBTU)}) ;
                        events.add(eventData);
                    }
                    // The stored value is updated after the event is built, because the event text
                    // needs the old value from getPCapMin.
                    powerCapSettings.setPCapMin(setTuple[0]);
                    emrModified = true;
                }

                if ((setTuple[1] != -1) && (setTuple[1] != powerCapSettings.getPCapMax()))
                {
                    if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"New Pcap Max Register = " + setTuple[1]);
                    //PCap max value changed beyond initial setting
                    if (powerCapSettings.getPCapMax() > -1)
                    {
                        int oldBTU = (int)DataConverter.convertWattsToBTUHours(powerCapSettings.getPCapMax());
                        int newBTU = (int)DataConverter.convertWattsToBTUHours(setTuple[1]);

                        EventData eventData = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", bladeCenterSlotMoid);

                        eventData.setMoid(bladeCenterSlotMoid);
                        eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName,
                                                                             Integer.toString(powerCapSettings.getPCapMax()),
                                                                             Short.toString(setTuple[1]),
                                                                             Integer.toString(oldBTU),
                                                                             Integer.toString(newBTU)});
                        events.add(eventData);
                    }
                    powerCapSettings.setPCapMax(setTuple[1]);
                    emrModified = true;

                }

                if ((setTuple[2] != -1) && (setTuple[2] != powerCapSettings.getPCapSoftMin()))
                {
                    if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"New Pcap Soft Min Register = " + setTuple[2]);
                    //soft pcap min value changed beyond initial setting
                    if (powerCapSettings.getPCapSoftMin() > -1)
                    {
                        int oldBTU = (int)DataConverter.convertWattsToBTUHours(powerCapSettings.getPCapSoftMin());
                        int newBTU = (int)DataConverter.convertWattsToBTUHours(setTuple[2]);

                        EventData eventData = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED", bladeCenterSlotMoid) ;
                        eventData.setMoid(bladeCenterSlotMoid);
                        eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName,
                                                                      Integer.toString(powerCapSettings.getPCapSoftMin()),
                                                                      Short.toString(setTuple[2]),
                                                                      Integer.toString(oldBTU),
                                                                      Integer.toString(newBTU)});
                        events.add(eventData);
                    }
                    powerCapSettings.setPCapSoftMin(setTuple[2]);
                    emrModified = true;
                }
            }
        }

        // bit 5: Pcap changed
        if ((eventStatus & 0x20) != 0)
        {
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A change has occurred in the Pcap register.");

            // The Pcap register is only read while power capping is enabled.
            boolean powerCapSettings = bladeCenterSlot.getPowerCapSettings().isEnabled();

            if(powerCapSettings) //check the power capping is enabled or not
            {
                PowerCapSettings powerCapInfo = bladeCenterSlot.getPowerCapSettings();

                short newPcap = -1;
                CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle,AmeConfigData.AmeRegister.PCAP);
                if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
                {
                    // The register holds tenths of a watt; dividing by 10.0 and rounding up gives
                    // whole watts, e.g. 1234 becomes 124. Without the ".0" integer division would
                    // truncate before the ceiling.
                    newPcap = (short)Math.ceil(returnRegister.getValue() / 10.0);
                    if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"Could read Pcap Register for "+bladeCenterSlotName+" Pcap = "+newPcap);
                }
                else
                {
                    if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"Could not read Pcap Register for " + bladeCenterSlotName);
                }

                if (newPcap != -1)
                {
                    // lastPcap of -1 marks the first poll; then oldPcap stays -1, so the first
                    // real value always differs and raises an event reporting -1 as the old cap.
                    short oldPcap = lastPcap;
                    String theMsg = "";
                    if (lastPcap != -1)
                    {
                        // After the first poll the stored cap from the settings is used as the old
                        // value rather than lastPcap.
                        oldPcap = (short)powerCapInfo.getPCap();
                    }
                    else
                    {
                        theMsg = " First Poll ";
                    }

                    if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"this.lastPcap = " + lastPcap + theMsg + " oldPcap = " + oldPcap + " new pCap = " + newPcap);

                    if (newPcap != oldPcap)
                    {
                        if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"New Pcap Register = " + newPcap);

                        int oldBTU = (int)DataConverter.convertWattsToBTUHours(oldPcap);
                        int newBTU = (int)DataConverter.convertWattsToBTUHours(newPcap);

                        EventData eventData = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", bladeCenterSlotMoid) ;
                        eventData.setMoid(bladeCenterSlotMoid);
                        eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName,
                                                                             Short.toString(oldPcap),
                                                                             Short.toString(newPcap),
                                                                             Integer.toString(oldBTU),
                                                                             Integer.toString(newBTU)});
                        events.add(eventData);

                        powerCapInfo.setPCap(newPcap);
                        emrModified = true;

                        // lastPcap is only advanced on a change, so it stays -1 until a value is
                        // first stored.
                        lastPcap = newPcap;
                    }
                }
            }
        }

        // bit 6: effective clock rate above threshold
        if ((eventStatus & 0x40) != 0)
        {
            // Accumulated clock has exceeded 80% of nominal
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"Effective clock rate, as averaged over a 5 minute interval, has risen above 80% of nominal.");
            EventData eventData = EventDataDefaults.getEventData("EVENT_AME_ABOVE_CAR_THRESHOLD", bladeCenterSlotMoid ) ;
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
            events.add(eventData);
        }

        // bit 7: effective clock rate below threshold
        if ((eventStatus & 0x80) != 0)
        {
            // Accumulated clock has dropped below 80% of nominal
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"Effective clock rate, as averaged over a 5 minute interval, has fallen below 80% of nominal.");
            EventData eventData = EventDataDefaults.getEventData("EVENT_AME_BELOW_CAR_THRESHOLD", bladeCenterSlotMoid) ;
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
            events.add(eventData);
        }

        // bit 8: host write access
        if ((eventStatus & 0x100) != 0)
        {
            // Host write access was performed to the power management registers
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A Host Write access to the power management registers was detected.");
            EventData eventData = EventDataDefaults.getEventData("EVENT_AME_WRITE_ACCESS_DETECTED", bladeCenterSlotMoid) ;
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
            events.add(eventData);
        }

        // bit 9: power savings mode entered or exited
        if((eventStatus & 0x200) != 0)
        {
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A power savings mode has been entered or exited.");
            EventData eventData = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SAVE_MODE_CHANGE", bladeCenterSlotMoid) ;
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
            events.add(eventData);
        }

        // bit 10: reboot
        if ((eventStatus & 0x400) != 0)
        {
            // One or more reboots occurred during this polling cycle
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A reboot has occurred one or more times during the polling cycle.");
            final EventData eventData = EventDataDefaults.getEventData("EVENT_SERVER_REBOOTED", bladeCenterSlotMoid);
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName});
            events.add(eventData);

            // A reboot can change what the server reports, so capabilities are re-read the same
            // way as for bit 1.
            ServerCapabilities currentCapabilities = bladeCenterSlot.getResourceCapabilities();
            ServerCapabilities newCapabilities = new ServerCapabilities(bladeCenterSlot.getMoid());
            CommProviderAme.AmeStatus ameStatus = commAme.getCapabilityInfo(ameHandle, newCapabilities);

            if (ameStatus == CommProviderAme.AmeStatus.SUCCESS){
                if (!areCapabilitiesEqual(currentCapabilities, newCapabilities)){
                    boolean wasPowerCappingSetCapable = currentCapabilities.isPowerCappingSetCapable();
                    boolean wasUserPowerCappingReadOnly = currentCapabilities.isUserPowerCappingReadOnly();

                    currentCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
                    currentCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
                    currentCapabilities.setUserPowerCappingReadOnly(newCapabilities.isUserPowerCappingReadOnly());
                    currentCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());                    
                    currentCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
                    currentCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
                    currentCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
                    currentCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
                    currentCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());
                    emrModified = true;

                    if ((!wasPowerCappingSetCapable && newCapabilities.isPowerCappingSetCapable())
                            || (!wasUserPowerCappingReadOnly && newCapabilities.isUserPowerCappingReadOnly()))
                    {
                        PowerCapSettings powerCapSettings = bladeCenterSlot.getPowerCapSettings();
                        short[] setTuple = commAme.ameGetPcapMinMax(ameHandle,newCapabilities,powerCapSettings.getPowerCapConversionFactor());
                        if (setTuple[0] != -1){
                            powerCapSettings.setPCapMin(setTuple[0]);
                            emrModified = true;
                        } 
                        if (setTuple[1] != -1){
                            powerCapSettings.setPCapMax(setTuple[1]);
                            emrModified = true;
                        }                        
                        if (setTuple[2] != -1) {
                            powerCapSettings.setPCapSoftMin(setTuple[2]);
                            emrModified = true;
                        }
                    }
                }
            }
        }

        // bit 11: server power inventory complete
        if ((eventStatus & 0x800) == 0)
        {
            // Server Power Inventory is not complete
            if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"Server Power Inventory is not complete");
        }

        // bit 12: power supply registers changed
        if ((eventStatus & 0x1000) != 0)
        {
            // A change was detected in the Power Supply registers
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A change was detected in the Power Supply registers.");

            // lastPSActive holds one bit per active supply; XOR with the new bitmap leaves set
            // only the bits that changed. Example: old 0b011, new 0b110 gives 0b101, so supply #1
            // is removed and supply #3 is added.
            short oldPs = lastPSActive;
            short newPs = commAme.getPowerSuppliesActive(ameHandle);
            short changedPsBitmap = 0;

            if (newPs != -1)
            {
                changedPsBitmap = (short)(oldPs ^ newPs);
                // one bit per power supply
                for(int i = 0; i < 16; i++ )
                {
                    if(((changedPsBitmap >> i) & 0x1) != 0)
                    {
                        // A changed bit that was set before means the supply went away; a changed
                        // bit that was clear means it appeared.
                        if(((oldPs >> i) & 0x1) != 0)
                        {
                            if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Power Supply #" + (i+1) + " no longer active.");
                            EventData eventData = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SUPPLY_REMOVED", bladeCenterSlotMoid) ;
                            eventData.setMoid(bladeCenterSlotMoid);
                            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
                            events.add(eventData);
                        }
                        else
                        {
                            if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Power Supply #" + (i+1) + " now active.");
                            EventData eventData = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SUPPLY_ADDED", bladeCenterSlotMoid) ;
                            eventData.setMoid(bladeCenterSlotMoid);
                            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
                            events.add(eventData);
                        }
                    }
                }
            }
            // This runs even when newPs is -1 after a failed read, so the next comparison starts
            // from -1, which has all 16 bits set.
            lastPSActive = newPs;
        }

        // bit 13: snapshot buffer polling interval changed
        if ((eventStatus & 0x2000) != 0)
        {
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A change has occurred in the Snapshot Buffer polling interval");

            short newSnapshotPolling = -1;
            CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POLLING_INTERVAL);
            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
            {
                if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"Snapshot Buffer Polling Interval Register = " + returnRegister.getValue());

                newSnapshotPolling = (short)(returnRegister.getValue());
            }
            else
            {
                if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"Could not read Snapshot Polling Interval for managed object " + bladeCenterSlotName);
            }

            // Nothing is done when the read failed or the interval equals the last one seen.
            if (newSnapshotPolling != -1 && newSnapshotPolling != lastSnapshotPolling)
            {
                int currentPollingInterval = bladeCenterSlot.getPollingInterval();

                // Converts the register interval times the copy interval into minutes. Example: 30
                // and 120 give 3600 / 60 = 60 minutes; integer division drops any remainder.
                int copyBufferInterval = (newSnapshotPolling * snapshotCopyInterval) / 60;

                if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Snapshot Polling Interval for managed object "+ bladeCenterSlot.getName() +" was changed " +
                  "to " + copyBufferInterval + " minute(s).");

                // An event is raised only when the application polls less often than the buffer is
                // copied; equal intervals log nothing.
                if(copyBufferInterval > currentPollingInterval)
                {
                    if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "The application short-term polling interval is less than the Snapshot Buffer Polling Interval.");
                }
                else if(copyBufferInterval < currentPollingInterval)
                {
                    if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "The application short-term polling interval is greater than the Snapshot Buffer Polling Interval.");
                    EventData eventData = EventDataDefaults.getEventData("EVENT_AME_POLLING_INTERVAL_GREATER", bladeCenterSlotMoid);
                    eventData.setMoid(bladeCenterSlotMoid);
                    eventData.setTextSubstitutionVariables(new String[]{bladeCenterSlotName}) ;
                    events.add(eventData);
                }
                lastSnapshotPolling = newSnapshotPolling;
            }
        }

        // Resource data is written back once, after every bit is handled, and only if some step
        // changed stored capability, cap or boost values.
        if(emrModified)
        {
            if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"*** Just before setResourceData, bladeCenterSlot = " + bladeCenterSlot.toString());

            // Store the resource data when anything was modified
            PollingQueueElement.setResourceData(bladeCenterSlot);
        }

        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);
    }
}
