package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\n" +
	"Licensed Materials - Property of Northwind Labs\n\n" +
	"(C) Copyright Northwind Labs 2008, 2012 All Rights Reserved.\n\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"Northwind Labs.\n\n\n")
public class AmeVersion2 extends AmeConfigData {      

    @Override
    public CommProviderAme.AmeStatus processRackAmeData(CommProviderAme commAme, Server emrServer, 
                                        Rack emrRack, 
                                        CommProviderAme.AmeHandleInfo ameHandle,                
                                        List<AbstractDataCollection> allData,  
                                        List<EventData> events)
    {
        final String METHOD="processRackAmeData";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);
        
        ACPowerData acPowerData = null;                        // Structure used to store all AC power readings for the rack.
        EnvironmentData environmentData = null;                // Structure used to store all environment data for the rack.
        String serverName = emrServer.getName();
        String rackName = emrRack.getName();
        long rackMoid = emrRack.getMoid();

        if (allData == null || allData.size() < 1) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, rackName + "("+serverName+")" + 
                    ": No data list was specified for processing.");
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.FAILED);
            return CommProviderAme.AmeStatus.FAILED;
        }

        // Initialize data containers by extracting corresponding structure from data list
        AbstractDataCollection allCurrentData = (AbstractDataCollection) allData.get(0);
        AbstractDataCollection allPointInTimeData = null;
        if (allData.size() >= 2) {
            allPointInTimeData = (AbstractDataCollection) allData.get(1);
        }

        acPowerData = new ACPowerData();
        environmentData = new EnvironmentData();
				
        // First take what we got last time (the persisted AmeConfigData byte array)
				AmeConfigData ameConfigDataPrev = new AmeVersion2(this.toByteArray());
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, rackName + "("+serverName+")" + 
                ": get AME data last values " + 
                "ameConfigDataPrev =" + ameConfigDataPrev.toString());
        }
        // Get the snapshot buffer
        byte[] snapshot = commAme.getSnapshotBuffer(ameHandle, this);
        if (snapshot.length == 0) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, rackName + "("+serverName+")" + 
                    ": Snapshot buffer could not be retrieved. Power and thermal " +
                    "data will not be measured.");
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.FAILED);
            return CommProviderAme.AmeStatus.FAILED;
        }
        
        //  Determine begin location of snapshot Buffer values
        int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin; 
        
        // Extract all the snapshot values
        int eventStatus = 
            (int) Util.extractValueFromBytes(snapshot, 
                                       AmeRegister.POWER_EVENT.getSize(), 
                                       AmeRegister.POWER_EVENT.getSnapshotOffset(totalHistogramBytes));       
        if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "Snapshot BMC Power Event = 0x" +
                Integer.toHexString(eventStatus).toUpperCase());
        }
        
        short ehiExhaust = 0;
        boolean ehiExhaustValid = false;
        // The final two snapshot bytes are excluded from the room check, so a field is read only
        // when it ends at least two bytes before the buffer end; shorter buffers leave the reading
        // marked invalid and the value at 0.
        if ((snapshot.length-2) >= AmeRegister.EHI.getSnapshotOffset(totalHistogramBytes) +
            AmeRegister.EHI.getSize()) {
            ehiExhaust = (short) Util.extractValueFromBytes(snapshot, 
                                       AmeRegister.EHI.getSize(), 
                                       AmeRegister.EHI.getSnapshotOffset(totalHistogramBytes));
            ehiExhaustValid = true;
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Snapshot EHI Temperature = " + ehiExhaust);
            }
            // Value 0xFF means not used; report it as -2
            if (ehiExhaust == 255) {
                // A raw 0xFF is stored as -2, so consumers must treat -2 as "sensor not present"
                // rather than as a real temperature.
                ehiExhaust = -2;
            }
        }

        short inletTemp = 0;
        boolean inletTempValid = false;
        if ((snapshot.length-2) >= AmeRegister.INLET_TEMPERATURE.getSnapshotOffset(totalHistogramBytes) +
            AmeRegister.INLET_TEMPERATURE.getSize()) {
            inletTemp = (short) Util.extractValueFromBytes(snapshot, 
                                       AmeRegister.INLET_TEMPERATURE.getSize(), 
                                       AmeRegister.INLET_TEMPERATURE.getSnapshotOffset(totalHistogramBytes));
            inletTempValid = true;
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Snapshot Inlet Temperature = " + inletTemp);
            }
            // Value 0xFF means not used; report it as -2
            if (inletTemp == 255) {
                inletTemp = -2;
            }
        }
            
        long[] inputBuffer = getInputBuffer(snapshot, ameConfigDataPrev);
        // A null or empty result from getInputBuffer disables power processing, but temperatures
        // are still reported.
        boolean inputBufferValid = inputBuffer != null && inputBuffer.length > 0;
       
        boolean bmcResetDetected = false; 
        AmeConfigData ameConfigDataCurr = new AmeVersion2();
				
        // Carry the buffer update tag and accumulator state over to the current data
        ameConfigDataCurr.lastBufferUpdateTag = this.lastBufferUpdateTag;
        ameConfigDataCurr.lastAccTimeMin = this.lastAccTimeMin;
        ameConfigDataCurr.lastAccTimeMax = this.lastAccTimeMax;
        ameConfigDataCurr.lastAccClockValid = this.lastAccClockValid;
        ameConfigDataCurr.lastAccEnergyValid = this.lastAccEnergyValid;
        
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, rackName + "("+serverName+")" + 
                ": ameConfigDataCurr = " + ameConfigDataCurr.toString());
        }
        
        // Determine if BMC has rebooted, and report event if yes.
        bmcResetDetected = detectFirmwareReset(ameConfigDataPrev, ameConfigDataCurr, 
    			emrServer.getLabelPowerIn(), emrServer.getNominalCPUSpeed(), 
          rackName+"("+serverName+")");
        if (bmcResetDetected) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, rackName + "("+serverName+")" + 
                    ": BMC reset detected.");
            }
            EventData event;
            event = EventDataDefaults.getEventData("EVENT_BMC_RESET_DETECTED", rackMoid);
            event.setMoid(rackMoid);
            event.setTextSubstitutionVariables(new String[] { rackName+"("+serverName+")" });
            events.add(event);
            // Clearing this flag makes the next poll restart as a first poll, because the
            // persisted previous state will then report lastConfigDataValid as false.
            this.lastConfigDataValid = false;
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.AME_BMC_RESET);
            // The reset check runs before the inventory and capability checks, so a reset poll
            // returns early and produces no power or environment data and no inventory events.
            return CommProviderAme.AmeStatus.AME_BMC_RESET;
        }
        
        // Determine if Server Power Inventory is complete.
        if ((eventStatus & 0x800) == 0) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, rackName + "("+serverName+")" + 
                    ": Server Power Inventory is not yet complete.");
            }
            // An inventory event is raised only when the state changes, so repeated polls in the
            // same state add no duplicate events.
            if (lastSPIComplete) {                                    
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, rackName + "("+serverName+")" + 
                        ": Inventory was just detected to not be complete.");
                }
                EventData event;
                event = EventDataDefaults.getEventData("EVENT_SERVER_INVENTORY_NOT_COMPLETE", rackMoid);
                event.setMoid(rackMoid);
                event.setTextSubstitutionVariables(new String[] { rackName+"("+serverName+")" });
                events.add(event);
            }
            lastSPIComplete = false;
        } else {
        	  if (!lastSPIComplete) {
                    if (_logger.isLoggable(Level.INFO)) {
                        _logger.log(Level.INFO, rackName + "("+serverName+")" + 
                            ": Server Power Inventory was just detected to be complete.");
                    }
                    EventData event;
                    event = EventDataDefaults.getEventData("EVENT_SERVER_INVENTORY_COMPLETE",rackMoid);
                    event.setMoid(rackMoid);
                    event.setTextSubstitutionVariables(new String[] { rackName+"("+serverName+")" });
                    events.add(event);
            }
            lastSPIComplete = true;
        }

        // Server power down registers changed: refresh standby power and IPL time
        if ((eventStatus & 0x4000) != 0) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "A change has occurred in the Server Power Down Registers");
            }
            ServerCapabilities capabilities = emrRack.getResourceCapabilities();
            int[] powerCycleInfo = commAme.getPowerCycleInfo(ameHandle, capabilities, 
                this, emrServer.getPowerCapSettings().getPowerCapConversionFactor());
            // powerCycleInfo is read as [standby power, nonzero if that power is output power, IPL
            // time]; the standby value not supplied is set to -1.
            boolean standbyPowerIsOutputPower = (powerCycleInfo[1] != 0); 
            if (standbyPowerIsOutputPower) {
                emrRack.setOutputStandbyPower(powerCycleInfo[0]);
                emrRack.setInputStandbyPower(-1);
            } else {
                emrRack.setInputStandbyPower(powerCycleInfo[0]);
                emrRack.setOutputStandbyPower(-1);
            }
            emrRack.setIPLTime(powerCycleInfo[2]);
        }
            
        // Number of buffer updates since the previous poll (16-bit counter)
        int bufferUpdateDiff = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0x0000FFFF;
        
        // Only check when the previous buffer update tag is valid
        if ((lastSnapshotPolling > 0) && ameConfigDataPrev.lastBufferUpdateTagValid &&
            (bufferUpdateDiff > lastSnapshotPolling)) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, rackName + "("+serverName+")" + 
                    ": Application polling interval detected to be greater than Snapshot " +
                    "Buffer Polling Interval. Re-reading BMC state ...");
            }
            // Events may have been missed: flip the event bits so that parsing re-reads the BMC state
            eventStatus = (eventStatus ^ 0x3031) & 0x3831;
            parseEventRegister(eventStatus, commAme, ameHandle, emrServer, events);
        }

        boolean isPowerMeteringCapable = false;
        boolean isPowerCappingCapable = false;
        isPowerMeteringCapable = 
            (boolean) emrServer.getResourceCapabilities().
                isPowerMeteringCapable();
        isPowerCappingCapable =
            (boolean) emrServer.getResourceCapabilities().
                canUserViewPowerCap();
        // Either metering or viewable power capping is enough to continue; this check comes after
        // the event handling, so events are still reported for servers without a meter.
        if (!isPowerMeteringCapable && !isPowerCappingCapable) {
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.AME_NO_POWER_METER);
            return CommProviderAme.AmeStatus.AME_NO_POWER_METER;
        } 
        
        // Bit 0 of lastHwError marks a hardware error and stops processing before any data is
        // added.
        if ((lastHwError & 0x01) != 0) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, rackName + "("+serverName+")" + 
                    ": A non-trivial, persistent hardware error has been detected.");
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.AME_HW_ERROR);            
            return CommProviderAme.AmeStatus.AME_HW_ERROR;
        } 
        
        // Return status - first poll
        if (!ameConfigDataPrev.lastConfigDataValid || emrRack.getTimeLastPolled() == -1) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, rackName + "("+serverName+")" + 
                    ": Returning a status of AmeStatus.AME_FIRST_POLL for moid = " +
                    rackMoid);
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.AME_FIRST_POLL);
            return CommProviderAme.AmeStatus.AME_FIRST_POLL;
        }
          
        // If input air temperature is available
        if (inletTempValid) {
            // Update the input air temperature
            environmentData.setAmbientTemp(inletTemp);
        } 
          
        // If exhaust air temperature is available
        if (ehiExhaustValid) {
            // Update the output air temperature
            environmentData.setExhaustTemp(ehiExhaust);
        } 

        // If the input buffer was read, process its power data
        if (inputBufferValid) {
            processInputBuffer(emrRack, allData, acPowerData, inputBuffer);
        }
          
        // Add the power data if any value was set
        if (acPowerData.getProperties().size() > 0) {
            allCurrentData.addData(acPowerData);  
        }
          
        // If this data is not empty, add it to the list of data collections
        if (environmentData.getProperties().size() > 0 && allPointInTimeData != null) {
            allPointInTimeData.addData(environmentData);
        }
          
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
            CommProviderAme.AmeStatus.SUCCESS);
        return CommProviderAme.AmeStatus.SUCCESS;
    }    
	
    /**
     * Retrieves power data for an expansion.
     * &nbsp;<p>
     * This method contains everything that is needed to obtain data; the
     * caller will not have to call any CommProviderAme methods.
     * &nbsp;<p>
     *
     * @param commAme The current CommProviderAme object.
     * @param expansion The current Expansion object.
     * @param allData List with the current data at index 0 and the point in time data at index 1
     *
     * @return true if the expansion data was processed; false otherwise
     */
    private boolean processExpansion(CommProviderAme commAme, 
				     Expansion expansion,
				     List<AbstractDataCollection> allData) {
        final String METHOD="processExpansions";
        
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, expansion);

        // Obtain the AME handle from the AME, if necessary
        if (expansion.getAMEHandle() == -1) {
            // The first secondary handle is taken and any others are ignored.
            CommProviderAme.AmeHandleInfo[] expAme = getSecondaryAmeHandles(commAme);
            if (expAme.length <= 0) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Firmware did not return any expansions.");
                }
                _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, false);
                return false;
            } else {
                expansion.setAMEHandle(expAme[0].getHandle());
            }
            if (expAme.length > 1 && _logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "There is more than one expansion!  This shouldn't happen at this time.");
            }
        }
        
        // If an expansion is returned, it has to be power metering capable
        expansion.getResourceCapabilities().setPowerMeteringCapable(true);
       
        // We have an AME Handle at this point, so create an AmeHandleInfo.
        // Expansions always use device type 2.
        CommProviderAme.AmeHandleInfo ameHandle = new CommProviderAme.AmeHandleInfo(expansion.getAMEHandle(), 
                                                    (short) 2, 
                                                    (short) -1);

        // Get the raw config data buffer, if it exists.
        byte[] rawConfigData = expansion.getAmeConfigData();
        AmeVersion2 prevExpansionConfig = null;
        
        // If the raw config data buffer exists, we can create an AmeConfigData
        // object from it to find out the config values. 
        if (rawConfigData != null && rawConfigData.length > 0) {
            prevExpansionConfig = new AmeVersion2(rawConfigData);            
        } 
        // Otherwise, if the raw config data buffer is empty, we should fill
        // it with an AmeVersion2 object.
        else {
            prevExpansionConfig = new AmeVersion2();
            commAme.getElementsConfig(ameHandle, prevExpansionConfig);
        }
        // Working copy of the configuration, updated by the snapshot read
        AmeVersion2 expansionConfig = new AmeVersion2(prevExpansionConfig.toByteArray());
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "\nExpansion Handle = " + Long.toHexString(expansion.getAMEHandle()) +
                "\nExpansion Config = " + prevExpansionConfig);
        }
        if (expansion.getLabelPowerIn() == -1) {
            int labelPower = commAme.getLabelPower(ameHandle, (short)0);
            expansion.setLabelPowerIn(labelPower);
        }
        int totalHistogramBytes = (prevExpansionConfig.histogramNumBins + 2) * prevExpansionConfig.histogramBytesPerBin;
        int oldBufferUpdateTag = prevExpansionConfig.lastBufferUpdateTag;
        boolean oldBufferUpdateTagValid = prevExpansionConfig.lastBufferUpdateTagValid;
        // Get the snapshot buffer
        byte[] snapshot = commAme.getSnapshotBuffer(ameHandle, expansionConfig);
        if (snapshot.length == 0) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Snapshot buffer could not be retrieved for the expansion.");
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, false);
            return false;
        }
       
        // Extract all the snapshot values

        long accEnergyCurr = -1;
        boolean accEnergyCurrValid = false;
        if ((snapshot.length-2) >= AmeRegister.EAR_AC.getSnapshotOffset(totalHistogramBytes) +
            AmeRegister.EAR_AC.getSize()) {
            accEnergyCurr = Util.extractValueFromBytes(snapshot, AmeRegister.EAR_AC.getSize(), AmeRegister.EAR_AC.getSnapshotOffset(totalHistogramBytes));
            accEnergyCurrValid = true;
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Expansion Snapshot EAR AC = 0x" + Long.toHexString(accEnergyCurr).toUpperCase());  
            }
        }
        short ehiExhaust = 0;
        boolean ehiExhaustValid = false;
        if ((snapshot.length-2) >= AmeRegister.EHI.getSnapshotOffset(totalHistogramBytes) +
            AmeRegister.EHI.getSize()) {
            ehiExhaust = (short) Util.extractValueFromBytes(snapshot, AmeRegister.EHI.getSize(), AmeRegister.EHI.getSnapshotOffset(totalHistogramBytes));
            ehiExhaustValid = true;
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Snapshot EHI Temperature = " + ehiExhaust);
            }
            // Value 0xFF means not used; report it as -2
            if (ehiExhaust == 255) {
                ehiExhaust = -2;
  	    }
        }

        expansionConfig.lastAccEnergy = accEnergyCurr;
        expansionConfig.lastAccEnergyValid = accEnergyCurrValid;

        // The first poll still stores the config so that the next poll has a valid previous tag
        // and accumulator.
        if (!oldBufferUpdateTagValid) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "First poll for expansion");
            }
            expansion.setAmeConfigData(expansionConfig.toByteArray());
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, false);
            return false;
        }
            
        // Number of buffer updates since the previous poll (16-bit counter)
        int bufferUpdateDiff = (expansionConfig.lastBufferUpdateTag - oldBufferUpdateTag) & 0x0000FFFF;
            
        // If buffer update difference is too large, ignore the readings and wait for the next ones.
        if (bufferUpdateDiff > 1000) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Expansion Buffer Update Tag Difference was > 1000");
            }
            expansion.setAmeConfigData(expansionConfig.toByteArray());
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, false);
            return false;
        }
          
        AbstractDataCollection allCurrentData = (AbstractDataCollection) allData.get(0);
        AbstractDataCollection allPointInTimeData = (AbstractDataCollection) allData.get(1);
        ACPowerData acPowerData = new ACPowerData();
        EnvironmentData environmentData = new EnvironmentData();

        // Both the current and the previous accumulator must be valid, otherwise no power value is
        // produced for this poll.
        if (accEnergyCurrValid && prevExpansionConfig.lastAccEnergyValid) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Expansion bufferUpdateDiff=" + bufferUpdateDiff +
                  "\nExpansion snapshotCopyInterval=" + prevExpansionConfig.snapshotCopyInterval +
                  "\nExpansion lastAccEnergy=" + prevExpansionConfig.lastAccEnergy +
                  "\nExpansion currAccEnergy=" + accEnergyCurr);
                  }
    	    // Compute AC Power based on the Active Energy Acc. Delta.
            float powerCur = Util.computeCurrentPower(accEnergyCurr,
                                                 prevExpansionConfig.lastAccEnergy, 
                                                 bufferUpdateDiff, 
                                                 prevExpansionConfig.snapshotCopyInterval);
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Expansion Computed AC Power = " + powerCur);
            }
            acPowerData.setAvgPower(powerCur);
        }
   
        // Only report a positive exhaust temperature
        if (ehiExhaustValid && 0 < ehiExhaust) {
            // Update the output air temperature
            environmentData.setExhaustTemp(ehiExhaust);
        }

        // Add the power data if any value was set
        if (!acPowerData.getProperties().isEmpty()) {
            allCurrentData.addData(acPowerData);
        }
          
        // If this data is not empty its valid
        if (!environmentData.getProperties().isEmpty()) {
            allPointInTimeData.addData(environmentData);
        }
          
        expansion.setAmeConfigData(expansionConfig.toByteArray());
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, true);
        return true;
    }
 }
