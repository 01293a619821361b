package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo;
import com.ibm.aem.polling.comm.CommProviderAme.AmeRegisterValue;
import com.ibm.aem.polling.comm.CommProviderAme.AmeStatus;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

@Copyright (
		"\n\nLicensed Materials - Property of IBM\n\n" +
		"(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"IBM Corp.\n\n\n")

public class AmeVersion2 extends AmeConfigData
{

	@Override
	public AmeStatus processAmeBladeConfigData(CommProviderAme commAme, BladeCenterSlot bladeCenterSlot, AmeHandleInfo ameHandle, List<EventData> events)
	{
		final String METHOD = "processAmeBladeConfigData";
        
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);
        TimeComparison methodTime = new TimeComparison(_logger, "Entering " + METHOD + " for slot " + bladeCenterSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
		// Previous values are captured before any register reads so hardware error transitions can
		// be compared and the prior SPI state restored on success.
		boolean previousSPIComplete = lastSPIComplete;
		short previousHWError = lastHwError;
		

		boolean failedGetConfigData = false;
		boolean currentSPIComplete = true;

		AmeStatus configStatus = AmeStatus.SUCCESS; 
        int powerState = commAme.getPowerState();
		int pAuxMax = -1;
        short nominalCPUSpeed = -1;
        short psActive = -1;
		int labelPower = -1;
		int altitude = -1;
        int standbyPower = -1;
        int processorPowerCycleLimit = -1;
        int actualNumberOfProcessorPowerCycles = -1;
        boolean standbyPowerIsOutputPower = false;
        int iplTime = -1;
        short hwError = 0;
		String name = bladeCenterSlot.getName();

		short snapshotPolling = 0;

		ServerCapabilities capabilities = bladeCenterSlot.getResourceCapabilities();
		PowerCapSettings pCapSettings = bladeCenterSlot.getPowerCapSettings();
		PowerSaverSettings pSaverSettings = bladeCenterSlot.getPowerSaverSettings();
		Location locationInfo = bladeCenterSlot.getLocation();

		AmeStatus returnStatus = commAme.getPowerLevelInfo(ameHandle, capabilities, pCapSettings, pSaverSettings);
		
		// An incomplete power inventory is not a failure: capability and power-cap reads are
		// skipped, but supplies, altitude, errors and elements are still read.
		if(returnStatus == AmeStatus.SPI_NOT_COMPLETE || returnStatus == AmeStatus.IPMI_UNSUPPORTED_STATE) {
			currentSPIComplete = false;
		} else if(returnStatus == AmeStatus.FAILED) {
			failedGetConfigData = true;
		} else {
			AmeRegisterValue pCapSoftMinRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_SOFT_MIN);
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "pCapSoftMinRegister.getStatus(): "+pCapSoftMinRegister.getStatus().toString());
				_logger.log(Level.FINEST, "pCapSoftMinRegister.getValue(): "+pCapSoftMinRegister.getValue());
			}
			if(pCapSoftMinRegister.getStatus() == AmeStatus.SUCCESS) {
				if(_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "Set soft power capping capability to true. \n" );
				}
				capabilities.setSoftPowerCappingCapable(true);
			} else {
				if(_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "Set soft power capping capability to false. \n" );
				}
				capabilities.setSoftPowerCappingCapable(false);
			}
		}
	
		// Marked supported even when the query failed; the failure is reported through the
		// returned status and the cleared handle instead.
		capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		
		//skip the rest of the power capping related settings if the above query didn't succeed
		if(!failedGetConfigData && currentSPIComplete) {
			//parse power info

			//only check the power min/max if the user can view the power cap
			if(capabilities.canUserViewPowerCap()) {
				pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
				pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.DECIWATTS);
				short pCapMinMax[] = commAme.ameGetPcapMinMax(ameHandle, capabilities, pCapSettings.getPowerCapConversionFactor());
				// Each of min, max and soft min uses -1 for "not available"; an existing setting
				// is then kept rather than overwritten.
				if(pCapMinMax[0] != -1) {
					pCapSettings.setPCapMin(pCapMinMax[0]);
				}
				if(pCapMinMax[1] != -1) {
					pCapSettings.setPCapMax(pCapMinMax[1]);
				}
				if(pCapMinMax[2] != -1) {
					pCapSettings.setPCapSoftMin(pCapMinMax[2]);
				}

			}//if(capabilities.canUserViewPowerCap() {

			//only read if power capping is enabled
			if(pCapSettings.isEnabled()) {
				AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS)
				{
					// Register is in deciwatts; rounding up keeps the cap in watts from falling
					// below the raw value, e.g. 1234 gives 124.
					pCapSettings.setPCap((int)Math.ceil((double)returnRegister.getValue()/10.0));	
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Pcap Register = "+pCapSettings.getPCap());
					}
				} else {
					if(_logger.isLoggable(Level.INFO)) {			
						_logger.log(Level.INFO, name+": Couldn't get power cap level.");
					}
				}

				returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP_MAX_HOTPLUG);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS)
				{

					// Max hotplug rounds down instead, e.g. 1239 gives 123, so the stored limit
					// never exceeds the register.
					pCapSettings.setPCapMaxHotPlug((int)Math.floor((double)returnRegister.getValue()/10.0));
					if(_logger.isLoggable(Level.INFO)) {					
							_logger.log(Level.INFO, name+": Pcap Max Hotplug Register = "+pCapSettings.getPCapMaxHotPlug());
					}
				} else {
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Couldn't get maximum hotplug power cap level.");
					}
				}


				returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PAUX_MAX);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS)
				{

					// Auxiliary maximum also rounds down from deciwatts; stays -1 when the
					// register cannot be read or capping is disabled.
					pAuxMax = (int)Math.floor((double)returnRegister.getValue()/10.0);
					if(_logger.isLoggable(Level.INFO)) {					
						_logger.log(Level.INFO, name+": Paux Max Register = "+pAuxMax);
					}
                                } else {
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Couldn't get maximum auxiliary power level.");
					}
				}
		
			}//if(pCapSettings.isEnabled()) {

		
			//parse performance info			
			if(currentSPIComplete) {

				AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.HUNDRED_PERCENT_CLOCK);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
					nominalCPUSpeed = (short)returnRegister.getValue();
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": 100% Clock Rate Register = "+nominalCPUSpeed);
					}
				} else {
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Couldn't get nominal CPU speed.");
					}
					if(returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
						if(_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, name+": An attempt was made to read the nominal CPU speed before it was initialized.");
						}
					}
				}
                        }

		}//if(!failedGetConfigData && currentSPIComplete) {
	                
		if(!failedGetConfigData) {
		
			psActive = commAme.getPowerSuppliesActive(ameHandle);
			labelPower = commAme.getLabelPower(ameHandle, psActive);


                        if(capabilities.isAltitudeReadCapable() || capabilities.isAltitudeReadWriteCapable() ) {

				AmeRegisterValue returnRegister;
				returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.ALTITUDE);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS)
				{
					// Altitude is set on the location right away, but lastAltitude is updated only
					// on overall success and only when a value was read.
					altitude = returnRegister.getShort();
                                        locationInfo.setAltitude(altitude);
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Altitude Register = "+altitude);
					}
				} else {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, name+": Could not read Altitude Register.");
					}
				}
			}//if(capabilities.isAltitudeReadCapable() || capabilities.isAltitudeReadWriteCapable() ) {

                        if(capabilities.isPowerCycleInfoCapable() ) {

                                boolean isPower7Blade = false;
				AmeRegisterValue returnRegister;

                                //check the server power down capabilities to determine if it's a power blade.
                                returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.SERVER_POWER_DOWN_SUPPORT);
				boolean hasServerPowerDownSupport = returnRegister.getStatus() == AmeStatus.SUCCESS;
                                if(hasServerPowerDownSupport) {
                                        short spdCapabilities = returnRegister.getShort();
                                        if(_logger.isLoggable(Level.FINER)) {
						_logger.log(Level.INFO, name+": Server Power Down Capabilities Register = 0x"+Integer.toHexString(spdCapabilities));
                                        }

                                        // A value of -1 is treated as "no capabilities reported";
                                        // any other value marks the blade as one that reports its
                                        // own cycle, IPL and standby data.
                                        if(-1 != spdCapabilities) {

                                                isPower7Blade = true;

                                                if(0 != (spdCapabilities & 0x04)) { //bit 2 is if processor power cycle counts are supported

                                                        returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.NUMBER_OF_POWER_CYCLES);
                                                        byte[] bytes = returnRegister.getRegisterBytes();
                                                        if(null != bytes && 4 == bytes.length) {

    					                                // The 4 bytes are two unsigned 16-bit big-endian
    					                                // values: limit then count, e.g.
    					                                // {0x01,0x2C,0x00,0x05} gives limit 300 and count 5.
    					                                // Masking stops sign extension of negative bytes.
    					                                processorPowerCycleLimit = ((bytes[0] << 8) & 0xff00) | ((bytes[1] << 0) & 0x00ff);
    					                                actualNumberOfProcessorPowerCycles = ((bytes[2] << 8) & 0xff00) | ((bytes[3] << 0) & 0x00ff);

                                                        } else {
                                                                if(_logger.isLoggable(Level.FINER)) {
            					        		        _logger.log(Level.INFO, name+": Failed to get processor cycle info");
                                                                }
                                                        }
                                                }

                                                if(0 != (spdCapabilities & 0x02)) { //bit 1 is for IPL time support

                        				returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.IPL_TIME);
                        				if(returnRegister.getStatus() == AmeStatus.SUCCESS)
                        				{
    					                        iplTime = returnRegister.getShort();
                        				} else {
							        if(_logger.isLoggable(Level.FINER)) {
            					        		_logger.log(Level.INFO, name+": Failed to get processor cycle info");
                                                                }
                                                        }
                                                }

                                                if(0 != (spdCapabilities & 0x01)) { //bit 0 is for Standby power support

    				                        returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.STANDBY_POWER);
    				                        if(returnRegister.getStatus() == AmeStatus.SUCCESS)
    				                        {
                                                                standbyPower = returnRegister.getShort();
    				                        } else {
							        if(_logger.isLoggable(Level.FINER)) {
            					        		_logger.log(Level.INFO, name+": Failed to get processor cycle info");
                                                                }
                                                        }
                                                }

						if(_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.INFO, name+": processorPowerCycleLimit = " + processorPowerCycleLimit +
                                                        "\n actualNumberOfProcessorPowerCycles = " + actualNumberOfProcessorPowerCycles +
                                                        "\n iplTime = " + iplTime +
                                                        "\n standbyPower = " + standbyPower
							);
                                                }

                                        }
                                } else {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, name+": Could not read Server Power Down Capabilities Register.");
					}
				}


			        // Blades that do not report these values get fixed defaults chosen by blade
			        // width; a null blade leaves them at -1 so nothing is stored later.
			        if(!isPower7Blade) {
                                        BladeServer server = (BladeServer)bladeCenterSlot.getBlade();
					if(null != server) {
        					if(1 == server.getWidth() ) {
		                                    standbyPower = 10;
						    iplTime = 300;
                                                } else {
		                                    standbyPower = 23;
						    iplTime = 330;
        					}

						if(_logger.isLoggable(Level.FINER)) {
            						_logger.log(Level.INFO, name
				                        + ": Using hardcoded values for iplTime and standbyPower "
        				                + "\n iplTime = " + iplTime
				                        + "\n standbyPower = " + standbyPower
						        );
                				}
        				}
                                }
                        }//if(capabilities.isPowerCycleInfoCapable() ) {

			AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR);
			if(returnRegister.getStatus() == AmeStatus.SUCCESS)
			{
				hwError = returnRegister.getShort();
				if(_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, name+": BMC Power Hardware Error Register = "+hwError);
				}
				// Compares with the hardware error value from the previous poll so that only
				// changes raise events.
				parseBladeErrorRegister(ameHandle, hwError, previousHWError, events, bladeCenterSlot.getName(), bladeCenterSlot.getMoid());
			} else {
				if(_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, name+": Could not read BMC Power Hardware Error Register.");
				}
				//if we cant read the register, we effectively haven't initialized...
				failedGetConfigData = true;
				//set handle to -1 later, at bottom of method.
			}
		}

		//elements config
		if(!failedGetConfigData) {
			// This call updates this object directly; only an explicit FAILED status is treated as
			// failure.
			returnStatus = commAme.getElementsConfig(ameHandle, this); //does update via operating on this
			if(returnStatus == AmeStatus.FAILED) {
				failedGetConfigData = true;
			}
		}

		//finish
		if(!failedGetConfigData) {
		
			//Polling Interval
			int nodePollingInterval = 0;  //in minutes
			
			nodePollingInterval = bladeCenterSlot.getPollingInterval();
			
				// A non-positive interval from the slot is replaced with one minute so the
				// snapshot calculations below never use zero or a negative value.
				if(nodePollingInterval <= 0) {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "polling interval invalid");
					}
					nodePollingInterval = 1;
				} 

			// The <= 0 test cannot succeed after the clamp above, so this branch is entered only
			// when setting the BMC interval fails; then the current register value is read back
			// for comparison.
			if(nodePollingInterval <= 0 || commAme.setSnapshotPolling(ameHandle, nodePollingInterval, snapshotCopyInterval) == AmeStatus.FAILED) {
				if(_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, name+": Could not set the BMC polling interval.");
				}
				AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.POLLING_INTERVAL);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS) {

					snapshotPolling = (short)returnRegister.getValue();
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Snapshot Buffer Polling Interval Register = "+snapshotPolling);
					}		
					// Register holds a count of snapshot copies; times the copy interval in
					// seconds, divided by 60, gives minutes, e.g. 30 copies * 10 s / 60 = 5
					// minutes.
					int snapshotPollingIntervalMinutes = ((int)snapshotPolling * snapshotCopyInterval) / 60;  //in minutes
					if(snapshotPollingIntervalMinutes > nodePollingInterval) { //in minutes

						if(_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, name+": The application short-term polling interval is less than the Snapshot Buffer Polling Interval.");
						}
					} else if( snapshotPollingIntervalMinutes < nodePollingInterval ) {
						if(_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, name+": The application short-term polling interval is greater than the Snapshot Buffer Polling Interval.");
						}
					}								
				} else {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, name+": Couldn't get snapshot polling interval.");
					}
				}
			} else {
				//number of snapshot copies within the node polling interval
				snapshotPolling = (short)(nodePollingInterval * 60 / snapshotCopyInterval);
			}
		}
		

		if(!currentSPIComplete) {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, name+": Server Power Inventory may not yet be complete.");
			}
		}

		//return settings or clear up
		if(failedGetConfigData) {
			// Handle -1 and last polled time -1 mark the slot as not configured, so the next poll
			// starts from scratch.
			bladeCenterSlot.setAMEHandle((short)-1);
			bladeCenterSlot.setTimeLastPolled(-1);
			configStatus = AmeStatus.FAILED;
			lastConfigDataValid = false;
		} else {
			lastConfigDataValid = true;
			//ASSIGN UPDATED STATE
	       		lastPowerState = powerState;
			lastServerPowerSettings = Util.convertSettingsToPwrReg(pCapSettings, pSaverSettings);
			lastPcap = (short) pCapSettings.getPCap();
			if(altitude != -1) {
				lastAltitude = altitude;			
			}
			lastSnapshotPolling = snapshotPolling;
	        	// Keeps the SPI flag seen on entry, not this poll's result.
	        	lastSPIComplete = previousSPIComplete; //reflect previous
	        	// Accumulator, buffer tag and histogram baselines are invalidated so the next data
	        	// poll does not compute deltas against values from before reconfiguration.
	        	lastAccClockValid = false;
	        	lastAccEnergyValid = false;
	        	lastAccEnergyDCValid = false;
	        	lastBufferUpdateTagValid = false;
	        	lastHistogramValid = false;
			lastHwError= hwError;
			lastPSActive = psActive;
			lastStatus = 0x0;
		

			//THESE ARE MISC. UPDATES OUTSIDE THE CONFIG DATA OBJECT
			bladeCenterSlot.setAuxiliaryPower(pAuxMax);

			// Written even when the read failed, in which case the slot receives -1.
			bladeCenterSlot.setNominalCPUSpeed(nominalCPUSpeed); //updated in config data in case of configuration change
			if(labelPower != -1) {
				bladeCenterSlot.setLabelPowerIn(labelPower); //updated in config data in case of configuration change
			}

                        BladeServer server = (BladeServer)bladeCenterSlot.getBlade();

                        if(null != server) {
				if(-1 != standbyPower) {
					if (standbyPowerIsOutputPower) {
						server.setOutputStandbyPower(standbyPower);
                       			} else {
						server.setInputStandbyPower(standbyPower);
					}
				}

				if(-1 != iplTime) {
					server.setIPLTime(iplTime);
				}

				// The cycle count is stored only with the limit, since both come from the same
				// 4-byte read.
				if(-1 != processorPowerCycleLimit) {
					server.setProcessorPowerCycleLimit(processorPowerCycleLimit);
					server.setProcessorPowerCycleCount(actualNumberOfProcessorPowerCycles);
				}
			}
		}
		if(_logger.isLoggable(Level.FINEST))
		{
			methodTime.logSetEndTimeAndElapsedTime("Exiting " + METHOD + " for slot " + bladeCenterSlot.getName() + " : ", Level.FINEST, Level.FINEST);
		}
		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, configStatus);
		return configStatus;
	}


	private boolean changeInPowerEventRegister(int powerStatus)
	{
		// Bit 0 of the power status marks a change in the power event register.
		return ((powerStatus & 0x01) != 0);
	}

	
	private void checkAltitudeCapability(CommProviderAme commAme, Server server, AmeHandleInfo ameHandle)
	{
		ServerCapabilities.AltitudeCapability altitudeCapability = commAme.getAltitudeCapability(ameHandle);
		// The capability is only written when it differs from the server's current value.
		if(altitudeCapability.compareTo(server.getResourceCapabilities().getAltitudeCapability()) != 0) {
			server.getResourceCapabilities().setAltitudeCapability(altitudeCapability);
		}
	}

    protected void checkMismatchedPollingInterval(int eventStatus, AmeConfigData ameConfigDataPrev, CommProviderAme commAme, AmeHandleInfo ameHandle, Server emrServer, List<EventData> events)
    {
        // Tag difference is masked to 16 bits so a counter that wrapped still gives a small
        // positive count, e.g. 0x0002 - 0xFFFE = -0xFFFC, masked to 4.
        int bufferUpdateDiff = ((lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF);
        // Only compared when the previous tag was valid and a snapshot interval is known; more
        // buffer updates than snapshot copies per interval means entries were overwritten between
        // polls.
        if(lastSnapshotPolling > 0 && ameConfigDataPrev.lastBufferUpdateTagValid && bufferUpdateDiff > lastSnapshotPolling) {
            //the application polling interval does not match the snapshot buffer polling interval.
            
            if ( _logger.isLoggable( Level.INFO ) )
            {
                _logger.log( Level.INFO, emrServer.getName() + ": Application polling interval detected to be greater than Snapshot "
                        + "Buffer Polling Interval. Re-reading BMC state ..." );
            }
			
            // Builds a synthetic event status from the real one (flip bits 0x3031, keep only bits
            // 0x3831) so parseEventRegister re-reads BMC state as if those events had fired.
            int fakeEventStatus = eventStatus ^ 0x3031;
            fakeEventStatus &= 0x3831;
			
            parseEventRegister(fakeEventStatus, commAme, ameHandle, emrServer, events);
        }
    }

}
