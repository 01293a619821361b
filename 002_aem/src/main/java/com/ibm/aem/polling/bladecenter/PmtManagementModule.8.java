package com.ibm.aem.polling.bladecenter;
import com.ibm.aem.common.resource.BladeCenterSlot.SlotType;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerCapSettings.PowerCapState;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister;
import com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo;
import com.ibm.aem.polling.comm.CommProviderAme.AmeRegisterValue;
import com.ibm.aem.polling.comm.CommProviderAme.AmeStatus;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PmtManagementModule extends ManagementModule
{
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getPowerLevelInfo(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.common.resource.ServerCapabilities, com.ibm.aem.common.resource.PowerCapSettings, com.ibm.aem.common.resource.PowerSaverSettings)
	 */
	@Override
	public AmeStatus getPowerLevelInfo(AmeHandleInfo ameHandleInfo,
			ServerCapabilities serverCapabilities,
			PowerCapSettings pCapSettings,
			PowerSaverSettings pSaverSettings)
	{
	    final String METHOD = "getPowerLevelInfo"; 
        _logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
        
		AmeStatus status = AmeStatus.SUCCESS;
		// The slot number is read before anything else, so a null handle throws here before any
		// settings are touched.
		int slotId = ameHandleInfo.getSlotNumber();
		
		if (null != serverCapabilities)
		{
    		status = getCapabilityInfo(ameHandleInfo, serverCapabilities);
    		if (AmeStatus.SUCCESS != status)
    		{
    			if (_logger.isLoggable(Level.INFO))
    			{
    				_logger.log(Level.INFO, "Could not get capability information from target server.");  
    			}
    		}
		}
		
		// PMT commands are skipped when the capability query failed. The fallback block further
		// down then clears every setting.
		if (AmeStatus.SUCCESS == status)
		{
            TimeComparison cmdTime = new TimeComparison(
                    _logger,
                    "Before commands to determine the PMT power settings ", 
                    "_BCPOLLING",
                    Level.FINEST,
                    Level.FINEST);
            
			short returnPmtValue = pmtGetPowerSettings(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
            // The conversion runs before the -1 check, so fromPmtValue must accept -1 as an input.
            PmtCapability pmtCapability = PmtCapability.fromPmtValue(returnPmtValue);
            // A value of -1 from the PMT layer means the query failed. Every PMT getter in this
            // class uses the same convention.
            if (-1 != returnPmtValue)
            {
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.log(Level.FINER, "The PMT power settings value = " + pmtCapability);
                }
                
                //turn the PMT value into the power capabilities register bits
                short settings = Util.convertPmtToCapabilityReg(pmtCapability);
                
                //initialize the power capabilities (bit 0x02: power cap)
                pCapSettings.setPCapState((settings & 0x02) == 0x02 ? PowerCapState.ENABLED : PowerCapState.DISABLED);
                
                //initialize the power saver settings (0x04: OS, 0x08: static, 0x10: dynamic)
                pSaverSettings.setOSPowerSaverEnabled((settings & 0x04) == 0x04);
                pSaverSettings.setStaticPowerSaverEnabled((settings & 0x08) == 0x08);
                pSaverSettings.setDynamicPowerSaverEnabled((settings & 0x10) == 0x10);
                
                //If DPME is enabled, the Dynamic Power Optimizer setting decides whether performance boost is enabled.
                returnPmtValue = pmtGetDynamicPowerOptimizerSetting(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                
                if (-1 != returnPmtValue)
                {
                    if (_logger.isLoggable(Level.FINER))
                    {
                        _logger.log(Level.FINER, "PMT Dynamic Power Optimizer Settings value = " + returnPmtValue);
                    }
                    //performance boost is enabled if DPME is enabled and bit zero of the returned value is set (DPO enabled)
                    pSaverSettings.setPerformanceBoostEnabled(pSaverSettings.isDynamicPowerSaverEnabled() && (returnPmtValue & 0x00000001) == 0x00000001);
                }
                else
                {
                    if (_logger.isLoggable(Level.FINER))
                    {
                        _logger.log(Level.FINER, "Couldn't get PMT Dynamic Power Optimizer Setting value for the managed object"); 
                    }
                    pSaverSettings.setPerformanceBoostEnabled(false);
                }
            }
            else
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING, "The PMT power settings value could not be retrieved"); 
                }
                
                status = AmeStatus.FAILED;
            }
            
            if (_logger.isLoggable(Level.FINEST))
            {
                cmdTime.logSetEndTimeAndElapsedTime(
                        "After commands to determine the PMT power settings value took: ", 
                        Level.FINEST,
                        Level.FINEST);
            }
		}
		
		// This block also runs when the capability query failed, in which case the PMT commands
		// were never sent.
		if (AmeStatus.SUCCESS != status)
		{
			//on failure, fall back to everything disabled
			pCapSettings.setPCapState(PowerCapState.DISABLED);
            pSaverSettings.setDynamicPowerSaverEnabled(false);
            pSaverSettings.setOSPowerSaverEnabled(false);
            pSaverSettings.setPerformanceBoostEnabled(false);
            pSaverSettings.setStaticPowerSaverEnabled(false);
		}

        if (_logger.isLoggable(Level.FINER))
        {
        	if (null != serverCapabilities)
        	{
        		_logger.log(Level.FINER, "serverCapabilities = " + serverCapabilities.toString());
        	}
        	else
        	{
        		_logger.log(Level.FINER, "serverCapabilities = null ");
        	}
            _logger.log(Level.FINER, "pCapSettings = " + pCapSettings.toString());
            _logger.log(Level.FINER, "pSaverSettings = " + pSaverSettings.toString());
        }

        _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);

		return status;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getRegisterValue(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister)
	 */
	@Override
	public AmeRegisterValue getRegisterValue(AmeHandleInfo ameHandleInfo,
			AmeRegister register)
	{
		AmeRegisterValue returnValue = new AmeRegisterValue(AmeStatus.FAILED);
        int slotId = ameHandleInfo.getSlotNumber();
		short shortValue = -1;
		// This default is replaced in every branch that uses it, so it never reaches a conversion.
		PmtCapability pmtCapability = PmtCapability.LAST_POWER_MANAGEMENT_CAPABILITY;
		
		switch(register)
		{
			case BIOS_POWER_CAPABILITIES:			
                shortValue = pmtGetBiosCapabilities(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(Util.convertPmtToCapabilityReg(pmtCapability));
                }
                break;
			case BMC_POWER_CAPABILITIES:
                //Note that we are getting just the capabilities. 
                //settings are done separately.
                //we want to strip OSPM_MANAGED (0x04) and respect the hardware capabilities only
                shortValue = pmtGetBmcCapabilities(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    shortValue = Util.convertPmtToCapabilityReg(pmtCapability);
                    // Clearing 0x04 drops the OS-managed flag and keeps only the hardware bits. A
                    // converted register of 0x1E is reported as 0x1A.
                    shortValue &= ~0x04;
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			// No PMT command exists for this register here, so the FAILED default created above is
			// returned.
			case CAR:
                break;
			case DPO_CAPABILITIES:
				//Retrieves PMT value specifying DPO Capabilities
                shortValue = pmtGetDynamicPowerOptimizerCapabilities(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case DPO_SETTINGS:
				//Retrieves PMT value specifying the DPO settings
                shortValue = pmtGetDynamicPowerOptimizerSetting(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case EAR_AC:
				break;
			case EAR_DC:
				break;
			case EHI:
				break;
			case HARDWARE_POWER_CAPABILITIES:
                //Note that we are getting just the capabilities. 
                //settings are done separately.
                shortValue = pmtGetHwCapabilities(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(Util.convertPmtToCapabilityReg(pmtCapability));
                }
				break;
			case HISTOGRAM:
				break;
			case HUNDRED_PERCENT_CLOCK:
                shortValue = pmtGetNominalCPUSpeed(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case INLET_TEMPERATURE:
				break;
			case INPUT_BUFFER:
				break;
			case IPL_TIME:
                shortValue = pmtGetServerIplTime(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
                break;
			case MAX_PS_INSTALLED:
				break;
			case NUMBER_OF_POWER_CYCLES:
                // This branch has no -1 check. The byte array is wrapped as-is, whatever the PMT
                // call returned.
                byte[] bytes = pmtGetNumberOfPowerCycleInfo(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                returnValue = new AmeRegisterValue(bytes);
				break;
			case PAUX_MAX:
                shortValue = pmtGetPauxMaxValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    // The raw PMT value is multiplied by 10 in int arithmetic, so a reading of 45
                    // is reported as 450. The cast comes before the multiply, so a value above
                    // 3276 cannot wrap around the short range.
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
				break;
			case PCAP:
                shortValue = pmtGetPcapValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    // Same times-ten scaling as PAUX_MAX. A reading of 120 is reported as 1200.
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
				break;
			case PCAP_MAX:
                shortValue = pmtGetPcapMaxValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
				break;
			case PCAP_MAX_HOTPLUG:
                shortValue = pmtGetPcapMaxHpValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
				break;
			case PCAP_MIN:
                shortValue = pmtGetPcapMinValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
				break;
			case PCAP_MIN_WARNING_LEVEL:
				break;
            case PCAP_SOFT_MIN:
                shortValue = pmtGetPcapSoftMinValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
                break;
			case POLLING_INTERVAL:
                shortValue = pmtGetSnapshotPollingInterval(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case POST_POWER_FLOOR:
				break;
			case POST_POWER_SETTINGS:
                shortValue = pmtGetBiosSettings(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(Util.convertPmtToCapabilityReg(pmtCapability));
                }
                break;
			case POWER_CONTROL:
                //Get the SMS power control state
                shortValue = pmtGetSmsPowerControl(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
                break;
			case POWER_EVENT:
				break;
			case POWER_EVENT_MASK:
				break;
			case POWER_HARDWARE_ERROR:
                //Get any BMC error codes for this managed object
                shortValue = pmtGetBmcErrorValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case POWER_STATUS:
				break;
			case PS_INPUT_LABEL_POWER:
				break;
			case PS_INPUT_LABEL_POWER_13_16:
				break;
			case PS_INPUT_LABEL_POWER_5_8:
				break;
			case PS_INPUT_LABEL_POWER_9_12:
				break;
			case PS_INPUT_TYPE:
				break;
			case PS_INPUT_TYPE_13_16:
				break;
			case PS_INPUT_TYPE_5_8:
				break;
			case PS_INPUT_TYPE_9_12:
				break;
			case PS_INPUT_VOLTAGE:
				break;
			case PS_INPUT_VOLTAGE_13_16:
				break;
			case PS_INPUT_VOLTAGE_5_8:
				break;
			case PS_INPUT_VOLTAGE_9_12:
				break;
			case PS_METER_SUPPORTED:
				break;
			case PS_METER_SUPPORTED_13_16:
				break;
			case PS_METER_SUPPORTED_5_8:
				break;
			case PS_METER_SUPPORTED_9_12:
				break;
			case PS_OUTPUT_LABEL_POWER:
				break;
			case PS_OUTPUT_LABEL_POWER_13_16:
				break;
			case PS_OUTPUT_LABEL_POWER_5_8:
				break;
			case PS_OUTPUT_LABEL_POWER_9_12:
				break;
			case PS_PHASE:
				break;
			case PS_PHASE_13_16:
				break;
			case PS_PHASE_5_8:
				break;
			case PS_PHASE_9_12:
				break;
			case PS_PRESENT:
				break;
			case PS_PRESENT_13_16:
				break;
			case PS_PRESENT_5_8:
				break;
			case PS_PRESENT_9_12:
				break;
			case PS_REDUNDANCY:
				break;
			case RACK_MTMS:
				break;
			case SERVER_POWER_CAPABILITIES:
                //Note that we are getting just the capabilities. 
                //settings are done separately.
                //we want to strip OSPM_MANAGED (0x04) and respect the hardware capabilities only
                shortValue = getPmtModuleCapability(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    shortValue = Util.convertPmtToCapabilityReg(pmtCapability);
                    // Same masking as BMC_POWER_CAPABILITIES: a converted 0x06 is reported as
                    // 0x02, so only the power cap bit stays set.
                    shortValue &= ~0x04;
                    
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case SERVER_POWER_DOWN_SUPPORT:
                shortValue = pmtGetServerPowerDownCapability(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			// The raw PMT settings are converted to the capability layout and then re-encoded into
			// the power register layout through temporary settings objects. OS power saver and
			// performance boost are never set on those objects.
			case SERVER_POWER_SETTINGS:
				//Capabilities and settings specific to server 
                //Get the PMT value containing current power settings for the managed object 
                shortValue = pmtGetPowerSettings(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue) 
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else 
                {
                    //change the raw pmt value into something we like for our purposes.
                    short settings = Util.convertPmtToCapabilityReg(pmtCapability);

                	// These objects are local and are discarded once they have been encoded, so
                	// nothing here changes the module's stored settings.
                	PowerCapSettings pCapSettings = new PowerCapSettings(getMoid());
                	PowerSaverSettings pSaverSettings = new PowerSaverSettings(getMoid());

                	//OSE not applicable; server power settings register doesn't include OS power setting, only the submodule registers
	                
	                if ((settings & 0x02) == 0x02)
	                {
	                	pCapSettings.setPCapState(PowerCapState.ENABLED);
	                }
	                else
	                {
	                	pCapSettings.setPCapState(PowerCapState.DISABLED);
	                }
	                
	                if ((settings & 0x08) == 0x08)
	                {
	                	pSaverSettings.setStaticPowerSaverEnabled(true);
	                }
	                else
	                {
	                	pSaverSettings.setStaticPowerSaverEnabled(false);
	                }
	                
	                if ((settings & 0x10) == 0x10)
	                {
	                	pSaverSettings.setDynamicPowerSaverEnabled(true);
	                }
	                else
	                {
	                	pSaverSettings.setDynamicPowerSaverEnabled(false);
	                }
                    
                    //convert the settings into the AmeRegisterValue
                    returnValue = new AmeRegisterValue(Util.convertSettingsToPwrReg(pCapSettings, pSaverSettings));
                }
				break;
			case STANDBY_POWER:
				//Retrieves the value of watts the managed objects power supply draws while in standby power
                shortValue = pmtGetStandByPower(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
            default:
				
				if(_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE,"Specified register was unrecognized");
				}
								
				break;
		}
		
	    return returnValue;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#setRegisterValue(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister, long)
	 */
	@Override
	public AmeRegisterValue setRegisterValue(AmeHandleInfo ameHandleInfo,
			AmeRegister register, long value)
	{
		// The result starts out as FAILED, carrying the requested value. It only becomes a success
		// result when the PMT setter returns true, so any register not in the writable list is
		// reported as a failure.
		AmeRegisterValue returnValue = new AmeRegisterValue(value, AmeStatus.FAILED);
        boolean success = false;
        int slotId = ameHandleInfo.getSlotNumber();
        
        switch (register)
        {
            case DPO_SETTINGS:
                //Sets the PMT DPO value specifying the DPO settings of the managed object
                success = pmtSetDynamicPowerOptimizerValue(
                        SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId, (short)value);
                break;
            case PCAP:
                //Sets the PMT value specifying the maximum power cap value for the managed object
                success = pmtSetPcapValue(
                        SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId, (short)value);
                break;
            case POWER_CONTROL:
                //Sets the SMS power control state for the managed object
                success = pmtSetSmsPowerControl(
                        SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId, (short)value);
                break;
            case BIOS_POWER_CAPABILITIES:
            case SERVER_POWER_SETTINGS:
            case HARDWARE_POWER_CAPABILITIES:
            case SERVER_POWER_CAPABILITIES:
            case BMC_POWER_CAPABILITIES:
            case SERVER_POWER_DOWN_SUPPORT:
            case HUNDRED_PERCENT_CLOCK:
            case POLLING_INTERVAL:
            case PAUX_MAX:
            case PCAP_MAX:
            case PCAP_MAX_HOTPLUG:
            case PCAP_MIN:
            case PCAP_MIN_WARNING_LEVEL:
            case PCAP_SOFT_MIN:
            case HISTOGRAM:
            case CAR:
            case EHI:
            case INPUT_BUFFER:
            case DPO_CAPABILITIES:
            case RACK_MTMS:
            case POST_POWER_SETTINGS:
            case PS_METER_SUPPORTED_13_16:
            case PS_PRESENT_13_16:
            case PS_REDUNDANCY:
            case PS_METER_SUPPORTED_9_12:
            case PS_METER_SUPPORTED:
            case POWER_HARDWARE_ERROR:
            case POST_POWER_FLOOR:
            case PS_PRESENT:
            case PS_METER_SUPPORTED_5_8:
            case PS_PRESENT_9_12:
            case PS_PRESENT_5_8:
            case POWER_STATUS:
            case MAX_PS_INSTALLED:
            case STANDBY_POWER:
            // Read-only registers and any unlisted register fall through to here. Nothing is
            // written to the module, and the FAILED result built at the start of the method is
            // returned unchanged.
            default:
                if (_logger.isLoggable(Level.FINE))
                {
                    _logger.log(Level.FINE, "Unknown or un-writable register");
                }
        }
        
        // A success result carries back the value the caller asked for, not a value read back from
        // the module.
        if (success)
        {
            returnValue = new AmeRegisterValue(value);
        }
            
		return returnValue;
	}

}
