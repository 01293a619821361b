package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

/**
 * AME Version 2 configuration details.
 */
@Copyright("\n\nLicensed Materials - Property of Northwind Labs\n\n(C) Copyright Northwind Labs 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs.\n\n\n")
public class AmeVersion2 extends AmeConfigData
{
    @Override
    public CommProviderAme.AmeStatus processRackManagedAmeData(CommProviderAme commAme, Server emrServer, CommProviderAme.AmeHandleInfo ameHandle, 
                                               List<AbstractDataCollection> allData, List<EventData> events)
    {
        final String METHOD = "processRackManagedAmeData";
        _logger.entering( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD );
        String name = emrServer.getName();
        long moid = emrServer.getMoid();
        
        // At least one data collection is required. CPU data is added only to the first element.
        if ( allData != null && allData.size( ) >= 1 )
        {
            AbstractDataCollection allCurrentData = allData.get( 0 );
            CPUData cpuData = new CPUData( );
            
            int powerStatus;
            int eventStatus;
            boolean accClockCurrValid = true;
            long accClockCurr = 0;
            
            // The copy is taken before getSnapshotBuffer, which is passed this. It keeps the
            // previous poll's tag and clock values for the reset check, the tag difference and the
            // clock-rate calculation below.
            AmeConfigData ameConfigDataPrev =  new AmeVersion2(toByteArray());
            
            if(_logger.isLoggable( Level.FINEST ))
            {
                _logger.log( Level.FINEST, name + ": get AME data last values ameConfigDataPrev =" + ameConfigDataPrev.toString());
            }
            byte[] snapshot = commAme.getSnapshotBuffer( ameHandle, this );
            // An empty buffer means the snapshot failed. The method returns FAILED before any
            // registers are read or state is changed.
            if ( snapshot.length == 0 )
            {
                if(_logger.isLoggable( Level.WARNING ))
                {
                    _logger.log( Level.WARNING, name + ": Snapshot buffer could not be retrieved. Power and thermal data will not be measured.");
                }
                _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.FAILED);

                return CommProviderAme.AmeStatus.FAILED;
            }
            else 
            {
                /* the status register has additionally has the histogram size appended which makes it
                 * different from regular registers. Hence offset shall be computed individually for each  
                 * register
                 */
                int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;

                /* Snapshot buffer has been received. Store the data */
                powerStatus = (int) Util.extractValueFromBytes(snapshot, 
                                                                                     AmeRegister.POWER_STATUS.getSize(), 
                                                                                     AmeRegister.POWER_STATUS.getSnapshotOffset(totalHistogramBytes));

                if(_logger.isLoggable( Level.INFO ))
                {
                    _logger.log( Level.INFO, "Snapshot BMC Power Status = 0x" + Integer.toHexString( powerStatus ).toUpperCase() );
                }

                eventStatus = (int) Util.extractValueFromBytes(snapshot, 
                                                               AmeRegister.POWER_EVENT.getSize(), 
                                                               AmeRegister.POWER_EVENT.getSnapshotOffset(totalHistogramBytes));
                if(_logger.isLoggable( Level.INFO ))
                {
                    _logger.log( Level.INFO, "Snapshot BMC Power Event = 0x" + Integer.toHexString( eventStatus ).toUpperCase() );
                }

                accClockCurr = Util.extractValueFromBytes(snapshot, 
                                                              AmeRegister.CAR.getSize(), 
                                                              AmeRegister.CAR.getSnapshotOffset(totalHistogramBytes));
                if(_logger.isLoggable( Level.INFO ))
                {
                    _logger.log( Level.INFO, "Snapshot CAR = 0x" + Long.toHexString( accClockCurr ).toUpperCase() );
                }

                // -1 means the nominal CPU speed is not yet known. It is read from the BMC only
                // while the server still holds -1.
                short nominalCPUSpeed = -1;
                // First check to see if we have the nominalCPUSpeed attribute from the server. If we do not, then this is started up and we need
                // to get this attribute's value from the BMC. If we don't have it yet, then we keep it at -1.
                nominalCPUSpeed = emrServer.getNominalCPUSpeed();
                if ( nominalCPUSpeed == -1 )
                {
                    // We need to get it
                    CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.HUNDRED_PERCENT_CLOCK);
                    if ( returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
                    {
                        if(_logger.isLoggable( Level.INFO ))
                        {
                            _logger.log( Level.INFO, "100%_clk_rate Register = " + returnRegister.getValue() );
                        }

                        // We found it. Set it so that it can be saved below
                        emrServer.setNominalCPUSpeed( (short) returnRegister.getValue() );
                    }
                    else
                    {
                        if(_logger.isLoggable( Level.WARNING ))
                        {
                            _logger.log( Level.WARNING, name + ": Couldn't get nominal CPU speed." );
                        }
                        // The unsupported-state status is logged separately because it means the
                        // register was read before the BMC initialised it.
                        if ( returnRegister.getStatus() == CommProviderAme.AmeStatus.IPMI_UNSUPPORTED_STATE)
                        {
                            if(_logger.isLoggable( Level.WARNING ))
                            {
                                _logger.log( Level.WARNING, name + ": An attempt was made to read the nominal CPU speed before the value was initialized." );
                            }
                        }
                    }

                    // The value is re-read from the server so that a successful set above is seen.
                    // If the register read failed, it stays -1 and nothing is saved.
                    nominalCPUSpeed = emrServer.getNominalCPUSpeed();

                    // now check to see if we had updated and if so, then we will write the Resource back to the database
                    if ( nominalCPUSpeed != -1)
                    {
                        if(_logger.isLoggable( Level.FINEST ))
                        {
                            _logger.log( Level.FINEST, name + ": Updating nominal CPU speed.  emrServer.toString() = " + emrServer.toString() );
                        }
                        // The server resource is written back only when a nominal speed is now
                        // known, so the BMC is not asked again on later polls.
                        PollingQueueElement.setResourceData( (Server) emrServer );

                        // Read it back for verification
                        if(_logger.isLoggable( Level.FINEST ))
                        {
                            // This extra database read happens only when FINEST logging is on. It
                            // serves only as a logged check of what was saved.
                            Server temp = (Server) _dbService.getResourceData( emrServer.getMoid(), false );

                            _logger.log( Level.FINEST, name + ": After retrieve temp.toString() = " + temp.toString() );
                        }
                    }
                }
            }

                        /* 
                         * create a new version object from values gathered in this poll 
                         * This will be used if it was a successful poll and so the caller
                         * shall update the AME Handle with this information.
                         */
            AmeConfigData ameConfigDataCurr = new AmeVersion2();
            // The tag and min/max accumulator times are copied from this object after the snapshot
            // call. The accumulator clock comes from the value read in this poll.
            ameConfigDataCurr.lastBufferUpdateTag = lastBufferUpdateTag;
            ameConfigDataCurr.lastAccTimeMin = lastAccTimeMin;
            ameConfigDataCurr.lastAccTimeMax = lastAccTimeMax;
            ameConfigDataCurr.lastAccClock = accClockCurr;
            ameConfigDataCurr.lastAccClockValid = accClockCurrValid;
            
            if(_logger.isLoggable( Level.FINEST ))
            {
                        _logger.log( Level.FINEST, name + ": ameConfigDataCurr = " + ameConfigDataCurr.toString());
            }
        
            /*
             * try to detect if BMC reset 
             */

        
            boolean bmcResetDetected = false;

            // Reset detection compares the saved previous state with the state built from this
            // poll, along with the server's label power and nominal CPU speed. On a reset, the
            // method returns before inventory, status and clock processing.
            bmcResetDetected = detectFirmwareReset(ameConfigDataPrev, ameConfigDataCurr, 
                                         emrServer.getLabelPowerIn(), emrServer.getNominalCPUSpeed(), name);
            if ( bmcResetDetected )
            {
                if(_logger.isLoggable( Level.INFO ))
                {
                    _logger.log( Level.INFO, name + ": BMC reset detected." );
                }
                EventData event = EventDataDefaults.getEventData( "EVENT_BMC_RESET_DETECTED", moid );
                event.setMoid( moid );
                event.setTextSubstitutionVariables( new String[] { name } );
                events.add( event );
                // The config data is marked invalid so later polls do not treat the stored values
                // as a continuing sequence.
                lastConfigDataValid = false;
                
                _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_BMC_RESET);

                return CommProviderAme.AmeStatus.AME_BMC_RESET;
            }

            // bit 0x800 of the event register flags a complete Server Power Inventory
            if((eventStatus & 0x800) == 0)
            {
                /* Server Power Inventory is not complete */
                if(_logger.isLoggable( Level.INFO ))
                {
                    _logger.log( Level.INFO, name + ": Server Power Inventory is not yet complete." );
                }
                // lastSPIComplete carries over between polls. The not-complete event is raised
                // only on the transition from complete to incomplete, not on every poll while it
                // stays incomplete.
                if (lastSPIComplete)
                {
                    // This means that it was JUST detected to not be complete
                    if(_logger.isLoggable( Level.WARNING ))
                    {
                        _logger.log( Level.WARNING, name + ": Inventory was just detected to not be complete." );
                    }
                    EventData event = EventDataDefaults.getEventData( "EVENT_SERVER_INVENTORY_NOT_COMPLETE", moid );
                    event.setMoid( moid );
                    event.setTextSubstitutionVariables( new String[] { name } );
                    events.add( event );
                    
                }
                lastSPIComplete = false;
            }
            else 
            {
                /* Server Power Inventory is complete */
                if(!lastSPIComplete)
                {
                    if(_logger.isLoggable( Level.INFO ))
                    {
                        _logger.log( Level.INFO, name + ": Server Power Inventory was just detected to be complete." );
                    }
                    EventData event = EventDataDefaults.getEventData( "EVENT_SERVER_INVENTORY_COMPLETE", moid );
                    event.setMoid( moid );
                    event.setTextSubstitutionVariables( new String[] { name } );
                    events.add( event );
                }
                
                lastSPIComplete = true;
            }

                        /* parse Status and Events register values and raise appropriate events */
            parseStatusRegisters(powerStatus, eventStatus, commAme, ameHandle, emrServer, events);

            


            /*
             *  In case we are polling configured at a slower frequency than Snapshot Interval, then the 
             *  status and event registers may not be correctly parsed. This is because the AME registers
             *  are sticky bits and we may miss bits if an Event happened and went away during the time we were
             *  not polling. To detect this, we use the Snapshot Update Tag and check if it has changed more 
             *  than once since our last poll. If so, since the Event Register is not sticky, we force 
             *  re-reading bits without their stickyness. 
             */

            int bufferUpdateDiff = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag)&0xFFFF;

            // The update tag is a 16-bit counter, so the difference is masked to survive
            // wrap-around. For example, a previous tag of 0xFFFE and a current tag of 0x0001 give
            // (1 - 65534) & 0xFFFF = 3. The re-read only happens when the previous tag was valid
            // and more updates passed than lastSnapshotPolling.
            if (lastSnapshotPolling > 0 &&
                ameConfigDataPrev.lastBufferUpdateTagValid &&
                bufferUpdateDiff > lastSnapshotPolling )
            {
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(
                            Level.FINE, name + 
                            ": Application polling interval detected to be greater than Snapshot " +
                            "Buffer Polling Interval. Re-reading BMC state ...");
                }
      
                // complement the bits of 0x3031 and keep only the bits of 0x3831
                int fakeEventStatus = (eventStatus ^ 0x3031) & 0x3831;
                // Bits set in 0x3031 are flipped and only the 0x3831 bits are kept, so 0x0800
                // stays as it was. For example, eventStatus 0x0800 becomes (0x0800 ^ 0x3031) &
                // 0x3831 = 0x3831. Only the event register is parsed again here, not the status
                // register.
                parseEventRegister(fakeEventStatus, commAme, ameHandle, emrServer, events);
            }


                        /* Stop if this node can neither meter nor cap power */
            boolean isPowerMeteringCapable = false;
            boolean isPowerCappingCapable = false;
            isPowerMeteringCapable = emrServer.getResourceCapabilities().isPowerMeteringCapable();
            isPowerCappingCapable =emrServer.getResourceCapabilities().canUserViewPowerCap();

            // Nodes that can neither meter power nor view the power cap stop here. This happens
            // after events are raised but before the hardware-error check and the clock sample
            // update.
            if (!isPowerMeteringCapable && !isPowerCappingCapable )
            {
                _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_NO_POWER_METER);

                return CommProviderAme.AmeStatus.AME_NO_POWER_METER;
            }

            /* check if a non-trivial, persistent hardware error has been detected */
            if ((lastHwError & 1) != 0) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, name +
                            ": A non-trivial, persistent hardware error has been detected.");
                }
                _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_HW_ERROR);

                return CommProviderAme.AmeStatus.AME_HW_ERROR;
            }

            /* update class instance fields */

            lastStatus = powerStatus;

            /* 
             * Check if INV is still valid (complete) and update last clock sample 
             * state valid, right now.
             */

            accClockCurrValid = (accClockCurrValid && lastSPIComplete);
            // The current clock sample and its validity are stored before the previous-value
            // check. That way the first poll, which returns AME_FIRST_POLL, still leaves a
            // baseline for the next poll.
            lastAccClock = accClockCurr;
            lastAccClockValid = accClockCurrValid;

            /* Check if we already have value from previous polling cycle */
            if (ameConfigDataPrev.lastAccClockValid && accClockCurrValid) 
            {

                /* 
                 * both current and last AME clock accumulator registers are
                 * valid, compute current clock rate
                 */

               
                float averageCPUSpeed = 0;

                if (accClockCurrValid && ameConfigDataPrev.lastAccClockValid)
                {
                /* We have gotten the needed CAR parameters that will allow us to calculate the effective clock speed. */
                    averageCPUSpeed = (float) Util.computeCurrentClockSpeed(
                                                                    accClockCurr,
                                                                    ameConfigDataPrev.lastAccClock,
                                                                    bufferUpdateDiff,
                                                                    snapshotCopyInterval);
                    if(_logger.isLoggable( Level.INFO ))
                    {
                        _logger.log( Level.INFO, "Computed Average Effective Clock Speed = " + averageCPUSpeed );
                    }

                    // Nominal and average speeds are set together, so cpuData has properties only
                    // when a rate was computed.
                    cpuData.setNominalCPU( emrServer.getNominalCPUSpeed() );
                        cpuData.setAverageCPU( averageCPUSpeed );
                }
            } 
            else 
            {
                    if(_logger.isLoggable( Level.FINEST ))
                    {
                        _logger.log(Level.FINEST, name + ": Returning a status of AmeStatus.AME_FIRST_POLL for moid = " + moid);
                    }
                    
                    _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_FIRST_POLL);

                return CommProviderAme.AmeStatus.AME_FIRST_POLL;
            }

            /* return sampled data */
            if (cpuData.getProperties().size() > 0) {
               allCurrentData.addData(cpuData);
            }
        }
        else
        {
            if(_logger.isLoggable( Level.WARNING ))
            {
            _logger.log( Level.WARNING, name + ": No data list was specified for processing." );
            }
            _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.FAILED);

            return CommProviderAme.AmeStatus.FAILED;
        }

        // SUCCESS is reached only after a clock rate has been computed from two consecutive valid
        // samples.
        _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.SUCCESS);

        return CommProviderAme.AmeStatus.SUCCESS;
    }

}
