package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n\n")
public class AmeVersion2 extends AmeConfigData
{
    /**
     * Turns the raw per-PS input buffer into averaged power rows, newest chunk first, each
     * stepping back one polling interval in time.
     */
    private void processInputBuffer(EnergyManagedResource emr,
                                              List<AbstractDataCollection> allData,
                                              PowerData inputPowerData,
                                              long[] inputBuffer)
    {
        final String METHOD = "processInputBuffer";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);
        
        // With no buffer there is nothing to average, and allData and inputPowerData are left
        // unchanged.
        if (inputBuffer == null || inputBuffer.length == 0)
        {
            if (_logger.isLoggable(Level.INFO))
                _logger.log(Level.INFO,emr.getName() + ": No Input Power Data." );
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);
            return;
        }
        
        // The buffer is split evenly into one block per PS, and each entry in a block takes three
        // longs. Example: 60 values and 2 PSs give 30 values per PS, which is 10 entries per PS.
        int psBufferSize = inputBuffer.length / inputBufferNumPSSupported;
        int numEntriesPerPS = psBufferSize/3;
        
        int pollsUnread = inputBuffer.length;
        int pollingInterval = emr.getPollingInterval();         //in minutes
        int timeLastPolled = emr.getTimeLastPolled();           //in seconds
        // A chunk is twice the polling interval in minutes, so each recorded row covers one
        // polling interval. Example: a 5 minute interval gives chunks of 10 entries.
        int pollsToUse = pollingInterval * 2;
        
        // Each chunk shifts pollStop back by this many seconds, so the rows produced cover
        // consecutive intervals going back in time.
        int pollIntervalSec = pollingInterval * 60;         //convert to seconds
        
        // Index 0 is the current collection. The first chunk's values go into inputPowerData, and
        // each later chunk becomes a new collection added to allData.
        AbstractDataCollection allCurrentData = allData.get(0);
        
        int pollStop =  allCurrentData.getTimeStop();           //in seconds, do *1000 for .toString
        
        // Treat an unset time of last poll as 0
        if ( -1 == timeLastPolled )
            timeLastPolled = 0;
        
        if ( _logger.isLoggable(Level.INFO) )
            _logger.log(Level.INFO, emr.getName() + ": " + 
                              " pollsUnread=" + pollsUnread +
                              " pollsToUse=" + pollsToUse +
                              " pollStop=" + new Date(pollStop*1000L).toString() +
                              " timeLastPolled=" + new Date(timeLastPolled*1000L).toString() + 
                              " diff=" + (pollStop - timeLastPolled) + " seconds" );
        
        if ( _logger.isLoggable(Level.INFO) )
            _logger.log(Level.INFO, emr.getName() + ": " +
                              " numEntriesPerPS=" + numEntriesPerPS);
        
        // Process the interval data in chunks of pollsToUse entries, so each data point recorded
        // is an average over one chunk
        for (int i = 0; i < numEntriesPerPS; i += pollsToUse) 
        {
            
            // When fewer than two full chunks remain, the last chunk takes all remaining entries,
            // so there is never a short tail chunk. Example: with 10 entries and pollsToUse 4, the
            // chunks are 0-3 and 4-9, and the loop ends because i becomes 10.
            if( i + 2*pollsToUse >= numEntriesPerPS )
                pollsToUse = numEntriesPerPS - i;
            
            int avgPower = 0;
            int maxPower = 0;
            int pollsUsed = 0;
            
            for (int j = 0;j < inputBufferNumPSSupported; j++) 
            {
                
                int psAvgPower = 0;
                int psMaxPower = 0;
                
                for (int k = 0; k < pollsToUse; k++) 
                {
                    // The input buffer holds one block per PS, with three values per entry
                    long avg = inputBuffer[1 + 3*i + psBufferSize*j +k*3];
                    long max = inputBuffer[2 + 3*i + psBufferSize*j +k*3];
                    
                    // Only the first, most recent chunk also checks that the PS was active in
                    // lastPSActive, and it needs both values to be nonzero. Later chunks accept an
                    // entry if either value is nonzero.
                    if (  i == 0 )
                    {
                        // in this case dont just check for null but whether PS is active
                        // for the minute data.
                        int psActive = (lastPSActive >> j) & 0x1;
                        if ((psActive != 0) && (avg != 0) && (max !=0))
                        {
                            pollsUsed++;
                            psAvgPower += avg;
                            psMaxPower += max;
                        }
                    }
                    else if( avg !=0 || max != 0)
                    {
                        pollsUsed++;
                        psAvgPower += avg;
                        psMaxPower += max;
                    }
                }
                
                // The PS sum is divided by the chunk size, not by pollsUsed, so a skipped entry
                // counts as zero in the average. The per-PS averages are then added together,
                // giving a total over all PSs.
                avgPower += psAvgPower / pollsToUse;
                maxPower += psMaxPower / pollsToUse;
                
            }
            
            // if no data just calculated was read, dont create new rows.
            if( pollsUsed == 0 )
            {
                maxPower = -1;
                avgPower = -1;
            }
            
            if (avgPower != -1 && maxPower != -1)
            {
                if ( _logger.isLoggable(Level.INFO) )
                    _logger.log(Level.INFO, emr.getName() + ": "  + "power " +
                                      " pollStart=" + new Date((pollStop-pollIntervalSec)*1000L).toString() +
                                      " pollStop=" + new Date(pollStop*1000L).toString() );
                
                // The first chunk goes into the current collection
                if ( i == 0 )
                {
                    inputPowerData.setAvgPower(avgPower);
                    inputPowerData.setMaxPower(maxPower);
                    
                    // If the for loop will only run through the first time, don't update the
                    // current time stamp
                    if( i + pollsToUse < numEntriesPerPS )
                    {
                        allCurrentData.setTimeStart(pollStop - pollIntervalSec);
                    }
                }
                else
                {
                    ACPowerData pwrRow = new ACPowerData();
                    pwrRow.setAvgPower(avgPower);
                    pwrRow.setMaxPower(maxPower);
                    
                    // Create new Data Collection entries
                    AbstractDataCollection newPollData = new AbstractDataCollection();
                    newPollData.setMoid(emr.getMoid());

                    // The last chunk starts at the time of the last poll, if one is known
                    if( ( timeLastPolled != 0 ) &&
                        ( i + pollsToUse >= numEntriesPerPS ) )
                    {
                        newPollData.setTimeStart(timeLastPolled);
                    }
                    else
                    { // For rows where we can get an entire pollingInterval of data
                        newPollData.setTimeStart(pollStop - pollIntervalSec);
                    }

                    newPollData.setTimeStop(pollStop);
                    newPollData.addData(pwrRow);
                    allData.add(newPollData);
                }
            }
            else if ( _logger.isLoggable(Level.FINE)  ) 
            {
                _logger.log(Level.FINE, emr.getName() + ": skipping power"+
                                  " a=" + avgPower + " m=" + maxPower);
           }
            
            // Update the timeStop so each additional collection will
            // reflect a different polling interval
            pollStop = pollStop - pollIntervalSec;
        }  // End for
        
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);

    } //processInputBuffer
    
    
    /**
     * Raises events for BMC activity, throttling and power setting transitions, and keeps the
     * server's cap and saver state in step with the power register.
     */
    private void parseStatusRegisters(int powerStatus, int eventStatus, CommProviderAme commAme, CommProviderAme.AmeHandleInfo ameHandle,
                                      Server emrServer, List<EventData> events)
    {
        final String METHOD = "parseStatusRegisters";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);
        
        String name = emrServer.getName();
        long moid = emrServer.getMoid();
        
        // PowerStatus fields used here:
        //  Bit 0: BMC event received
        //  Bits 3:1: power management level
        //  Bits 5:4: throttle code
        //  Bit 6: merged into bit 3 of the power register
        
        // Bit 0 of PowerStatus or any of the watched EventStatus bits flags a power event
        if ((powerStatus & 0x01) != 0 || (eventStatus & 0x37FF) != 0)
        {
            if ( _logger.isLoggable(Level.FINE) ) 
                _logger.log(Level.FINE,"A change was detected in the BMC Power Event register.");
            
            parseEventRegister(eventStatus,commAme,ameHandle,emrServer,events);
        }

        if ((powerStatus & 0x30) != 0)                             // throttle code bits
        {
            if ( _logger.isLoggable(Level.FINE) ) 
                _logger.log(Level.FINE,"An OnDemand Throttle occurred.");
            
            // Only throttle code 2 raises an event. Codes 1 and 3 are only logged.
            int throttleCode = ((powerStatus >> 4) & 0x03);

            if ( throttleCode == 2 ) 
            {
                EventData event = EventDataDefaults.getEventData("EVENT_SERVER_THROTTLED_OTHER", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] {name});
                events.add(event);
            }
        }

        short newPowerLevelEncode = (short)((powerStatus >> 1) & 0x07);
        // The register combines the level in bits 2:0 with PowerStatus bit 6, which is moved into
        // bit 3. Example: 0x4A gives level 5 and bit 6 set, so the register is 0x0D (13).
        short newPowerRegister = (short)(newPowerLevelEncode | ((powerStatus >> 3) & 0x08)); 
            
        PowerCapSettings newPowerCapSettings = new PowerCapSettings( emrServer.getMoid() );
        PowerSaverSettings newPowerSaverSettings = new PowerSaverSettings( emrServer.getMoid() );

        if ( _logger.isLoggable(Level.FINEST) )
        {
            _logger.log(Level.FINEST, "Just before call to Util.convertPwrRegToSettings " +
                        "newPowerRegister = " + newPowerRegister + " newPowerCapSettings = " + 
                        newPowerCapSettings + " newPowerSaverSettings = " + newPowerSaverSettings );
        }
        
        Util.convertPwrRegToSettings( newPowerRegister,
                                      newPowerCapSettings,
                                      newPowerSaverSettings );
        
        PowerCapSettings oldPowerCapSettings = null;
        PowerSaverSettings oldPowerSaverSettings = null;
        
        // -1 means no register value has been stored yet, for example on the first poll.
        if( lastServerPowerSettings != -1 )
        { // rebuild the previous settings from the last power register value
          oldPowerCapSettings = new PowerCapSettings(moid);
          oldPowerSaverSettings = new PowerSaverSettings(moid);
          Util.convertPwrRegToSettings( lastServerPowerSettings,
                                        oldPowerCapSettings,
                                        oldPowerSaverSettings ); 
        }
        else
        { // no earlier register value, use the settings held by the server
            // These may be the same objects the server holds, so changing the server's settings
            // before the comparisons below would also change the old values being compared.
            oldPowerCapSettings = emrServer.getPowerCapSettings();
            oldPowerSaverSettings = emrServer.getPowerSaverSettings();
        }
        
        if ( _logger.isLoggable(Level.INFO) ) 
        {
            _logger.log(Level.INFO, "Old Power Cap Settings   = " + oldPowerCapSettings);
            _logger.log(Level.INFO, "Old Power Saver Settings = " + oldPowerSaverSettings);
            _logger.log(Level.INFO, "New Power Cap Settings   = " + newPowerCapSettings);
            _logger.log(Level.INFO, "New Power Saver Settings = " + newPowerSaverSettings);
        }
        
        // If the settings changed, update the server and raise events
        if ( !areSettingsEqual(oldPowerCapSettings, newPowerCapSettings, 
                               oldPowerSaverSettings, newPowerSaverSettings) )
        {
            // The level comes from a 3-bit mask, so it is never negative. Only levels 6 and 7 go
            // to the else branch.
            if (newPowerLevelEncode >= 0 && newPowerLevelEncode <= 5) 
            {
                // Only power management levels 0 to 5 are handled here.
                if ( oldPowerCapSettings.isEnabled() && ! newPowerCapSettings.isEnabled() )
                {
                    // Set the state and alert the user if we go from on to off
                    if ( _logger.isLoggable(Level.INFO) )
                        _logger.log(Level.INFO, "Power capping disabled.");
                    
                    EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_REMOVED", moid);
                    event.setMoid(moid);
                    event.setTextSubstitutionVariables(new String[] {name});
                    events.add(event);
                    
                    PowerCapSettings powerCapInfo = null;
                    powerCapInfo = emrServer.getPowerCapSettings();
                    powerCapInfo.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
                }

                if ( ! oldPowerCapSettings.isEnabled() && newPowerCapSettings.isEnabled() )
                {
                    // Set the state and alert the user if we go from off to on
                    if ( _logger.isLoggable(Level.INFO) ) 
                        _logger.log(Level.INFO, "Power capping enabled.");
                    
                    EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_ADDED", moid);
                    event.setMoid(moid);
                    event.setTextSubstitutionVariables(new String[] {name});
                    events.add(event);
                    
                    PowerCapSettings powerCapInfo = null;
                    powerCapInfo = emrServer.getPowerCapSettings();
                    
                    // get the new pCap level from the device and update the emr server.
                    CommProviderAme.AmeRegisterValue returnRegister = 
                        commAme.getRegisterValue(ameHandle, AmeRegister.PCAP);
                    if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) 
                    {
                        // The register appears to be in tenths, and the cap is rounded up while
                        // the hotplug and aux values are rounded down. Example: 1234 gives a cap
                        // of 124 and a hotplug value of 123.
                        powerCapInfo.setPCap( (int) Math.ceil( returnRegister.getValue() / 10.0) );
                        if ( _logger.isLoggable(Level.INFO) )
                            _logger.log(Level.INFO, "Pcap Register = " + 
                                              powerCapInfo.getPCap());
                        // This is recorded only when the cap register read succeeds. If the read
                        // fails, lastPcap keeps its previous value.
                        lastPcap = (short)powerCapInfo.getPCap();
                    } 
                    else 
                    {
                        if ( _logger.isLoggable(Level.WARNING) ) 
                            _logger.log(Level.WARNING,"Couldn't get power cap level for " + name);
                    }

                    // get the new max hotplug pCap level from the device and update the emr server.
                    returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP_MAX_HOTPLUG);
                    if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) 
                    {
                        powerCapInfo.setPCapMaxHotPlug( (int) Math.floor( returnRegister.getValue() / 10.0 ) );
                        if ( _logger.isLoggable(Level.INFO) )
                            _logger.log(Level.INFO, "Pcap Max Hotplug Register = " + 
                                              powerCapInfo.getPCapMaxHotPlug());
                    } 
                    else 
                    {
                        if ( _logger.isLoggable(Level.INFO) ) 
                            _logger.log(Level.INFO,"Couldn't get maximum hotplug power cap level for " + name);
                    }

                    // get the max auxiliary power from the device and update the emr server.
                    returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PAUX_MAX);
                    if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) 
                    {
                        int auxiliaryPower = (int) Math.floor( returnRegister.getValue() / 10.0 );
                        emrServer.setAuxiliaryPower(auxiliaryPower);
                        if ( _logger.isLoggable(Level.INFO) )
                            _logger.log(Level.INFO, "Paux Max Register = " + auxiliaryPower);
                    } 
                    else 
                    {
                        if ( _logger.isLoggable(Level.INFO) ) 
                            _logger.log(Level.INFO,"Couldn't get maximum auxiliary power level for " + name);
                    }
                }
                    
                // Update the emr structure now that earlier conditions are checked
                emrServer.getPowerCapSettings().setPCapState(newPowerCapSettings.getPCapState());
            } 
            else // if (newPowerLevelEncode >= 0 && newPowerLevelEncode <= 5) 
            {
                if ( _logger.isLoggable(Level.WARNING) ) 
                    _logger.log(Level.WARNING,"New power management level for " + name + " moid " + moid + " is not supported.");
            } // if (newPowerLevelEncode >= 0 && newPowerLevelEncode <= 5) 
            
            // Raise events on static power saver transitions.
            if ( ! oldPowerSaverSettings.isStaticPowerSaverEnabled() && newPowerSaverSettings.isStaticPowerSaverEnabled() )
            {
                if ( _logger.isLoggable(Level.INFO) )
                    _logger.log(Level.INFO, "Static power saver enabled.");
                
                EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_ON", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] {name});
                events.add(event);
            }

            if ( oldPowerSaverSettings.isStaticPowerSaverEnabled() && ! newPowerSaverSettings.isStaticPowerSaverEnabled() )
            {
                if ( _logger.isLoggable(Level.INFO) )
                    _logger.log(Level.INFO, "Static power saver disabled.");
                
                EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_OFF", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] {name});
                events.add(event);
            }

            // similar code as with static power saver setting for dynamic power saver enabled flag
            if ( ! oldPowerSaverSettings.isDynamicPowerSaverEnabled() && newPowerSaverSettings.isDynamicPowerSaverEnabled() )
            {
                if ( _logger.isLoggable(Level.INFO) )
                    _logger.log(Level.INFO, "Dynamic power saver enabled.");
                
                EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] {name});
                events.add(event);
                    
                // get the dpo performance / power settings from the device and update the emr server.
                CommProviderAme.AmeRegisterValue returnRegister = 
                    commAme.getRegisterValue(ameHandle, AmeRegister.DPO_SETTINGS);
                    
                if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) 
                {
                    if ( _logger.isLoggable(Level.INFO) )
                        _logger.log(Level.INFO, "Dynamic Power Optimizer Settings Register = " + 
                                          returnRegister.getValue());
                    // Only bit 0 of the DPO settings register is read here, as the performance
                    // boost flag.
                    boolean perfBoostEnabled = ((returnRegister.getShort() & 0x01)  == 0x01);
                    emrServer.getPowerSaverSettings().setPerformanceBoostEnabled(perfBoostEnabled);
                } 
                else 
                {
                    if ( _logger.isLoggable(Level.WARNING) ) 
                        _logger.log(Level.WARNING,"Couldn't get dynamic power optimizer settings for the managed object");
                }
            }                
                
            if ( oldPowerSaverSettings.isDynamicPowerSaverEnabled() && ! newPowerSaverSettings.isDynamicPowerSaverEnabled() )
            {
                if ( _logger.isLoggable(Level.INFO) )
                    _logger.log(Level.INFO, "Dynamic power saver disabled.");
                
                EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] {name});
                events.add(event);
                    
                // switching dynamic power saver off also switches performance boost off
                emrServer.getPowerSaverSettings().setPerformanceBoostEnabled(false);
            }
                    
            // Update the state of the local static / dynamic power saver flags
            emrServer.getPowerSaverSettings().setStaticPowerSaverEnabled(newPowerSaverSettings.isStaticPowerSaverEnabled());
            emrServer.getPowerSaverSettings().setDynamicPowerSaverEnabled(newPowerSaverSettings.isDynamicPowerSaverEnabled());
                    
            // update the repository 
            PollingQueueElement.setResourceData(emrServer);                                  
        } 

        // This is stored even when nothing changed, so the next call compares against this poll's
        // register rather than the server's settings.
        lastServerPowerSettings = Util.convertSettingsToPwrReg( newPowerCapSettings,
                                                                newPowerSaverSettings);

        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);
    } //parseStatusRegisters
    
} //AmeVersion2
