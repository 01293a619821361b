package com.ibm.aem.polling.comm;

import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.util.Util;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides common methods to communicate with BMC directly over IPMI. 
 */
public abstract class CommProviderIPMI extends CommProviderAme 
{
    /**
     * All polling classes log under the same logger name, so its level applies to every class in
     * the package.
     */
    protected static final Logger _logger =
        Logger.getLogger("com.ibm.aem.polling");
    
    /**
     * Only rack servers accept an altitude. Every other resource type gets
     * ALTITUDE_WRITE_NOT_SUPPORTED without touching the firmware.
     */
    @Override
    public PowerManagerI.CmdStatus setAltitude(float altitude)
    {
        final String METHOD = "setAltitude";
        _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI",
                "setAltitude", altitude);
        
        // This method is intended for rack servers
        if (_emr.getType() != EnergyManagedResource.ResourceType.RACK_SERVER)
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING,
                    "CommProviderIPMI.setAltitude(): " +
                    "Unexpected energy managed resource type.  Was expecting " +
                    "rack server type.");
            }
            _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
                    "setAltitude", PowerManagerI.CmdStatus.ALTITUDE_WRITE_NOT_SUPPORTED);
            return PowerManagerI.CmdStatus.ALTITUDE_WRITE_NOT_SUPPORTED;
        }
        // The cast holds because the type check above returned for anything other than a rack
        // server.
        Server server = (Server)_emr;
        // Verify we know how to talk with the AME firmware at the required level
        AmeHandleInfo ameHandle = new AmeHandleInfo(server.getAMEHandle(),
        		server.getAMEMajorVersion(), server.getAMEMinorVersion());
        // A handle of -1 means the server has no cached handle yet. getAmeHandle fills in the
        // handle and version on this object.
        if (ameHandle.getHandle() == -1)
        {
            getAmeHandle(ameHandle);
            // Without a handle the version cannot be checked, so the call is reported as
            // unsupported rather than as a firmware failure.
            if (ameHandle.getStatus() != AmeStatus.SUCCESS)
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING,
                        "CommProviderIPMI.setAltitude(): " +
                        "Could not obtain AME handle information from target " +
                        "server");
                }
                _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
                		"setAltitude", PowerManagerI.CmdStatus.ALTITUDE_WRITE_NOT_SUPPORTED);
                return PowerManagerI.CmdStatus.ALTITUDE_WRITE_NOT_SUPPORTED;
            }
        }
        // Accepts firmware at major version 3 or above with any minor version, and 2.x only when
        // the minor version is at least DYNAMIC_POWER_SAVE. Anything below major version 2 is
        // rejected. For example, 3.0 passes, while 2.x passes or fails depending on its minor
        // version.
        if ((ameHandle.getMajVersion() >= 2) &&
            ((ameHandle.getMajVersion() != 2) ||
             (ameHandle.getMinVersion() >= 
                 InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt())))
        {
            // Stays -1 when there is no cached config data, so a write is attempted unless the
            // request itself rounds to -1.
            int lastAltitude = -1;
            // The float is rounded to the nearest integer before comparing and writing. For
            // example, 1523.6 becomes 1524.
            int requestedAltitude = Math.round(altitude);
            AmeConfigData ameConfigData =
                AmeConfigData.getInstance(server.getAmeConfigData());
            if (ameConfigData != null)
            {
                lastAltitude = ameConfigData.lastAltitude;
            }
            // The write is skipped when the cached altitude already matches. The cache is not
            // updated here after a successful write.
            if (lastAltitude != requestedAltitude)
            {
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.log(Level.FINER,
                        "CommProviderIPMI.setAltitude(): " +
                        "Attempting to set Altitude to " + 
                        requestedAltitude + " Watts.");
                }
                AmeRegisterValue returnRegister =
                    setRegisterValue(ameHandle, AmeConfigData.AmeRegister.ALTITUDE, 
                    requestedAltitude);
                if (returnRegister.getStatus() != AmeStatus.SUCCESS)
                {
                    if (_logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING,
                            "CommProviderIPMI.setAltitude(): " +
                            "The altitude value could not be written to the " +
                            "target managed object.");
                    }
                    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
                    		"setAltitude", PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
                    return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
                }
            }
            else
            {
                if (_logger.isLoggable(Level.FINE))
                {
                    _logger.log(Level.FINE,
                        "CommProviderIPMI.setAltitude(): " +
                        "Altitude already set to " + 
                        requestedAltitude + " Watts.");
                }
            }
        }
        else
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING,
                    "CommProviderIPMI.setAltitude(): " +
                    "Unexpected AME  firmware version " + 
                    ameHandle.getMajVersion() + "." +
                    ameHandle.getMinVersion());
            }
            _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", 
                "setAltitude", PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION);
            return PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
        }
        
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
            "setAltitude", PowerManagerI.CmdStatus.SUCCESS);
        return PowerManagerI.CmdStatus.SUCCESS;
    }

    /**
     * Enable the power management features requested by the given power cap
     * settings.
     */
    protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandle,
        PowerCapSettings pCapSettings)
    {
        // The power saver part defaults to a new settings object for the same moid, so only the
        // cap settings contribute enablements.
        return this.setPowerEnablements(ameHandle, pCapSettings,
                new PowerSaverSettings(pCapSettings.getMoid()));
    }
    
    /**
     * Enable the power management features requested by the given power saver
     * settings.
     */
    protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandle,
        PowerSaverSettings pSaverSettings)
    {
        // The cap part defaults to a new settings object for the same moid, so only the saver
        // settings contribute enablements.
        return this.setPowerEnablements(ameHandle,
                new PowerCapSettings(pSaverSettings.getMoid()), pSaverSettings);
    }
    
    /**
     * Enable the power management features requested by the given power cap
     * and power saver settings in the SMS Power Control Policy register.
     */
    protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandle,
        PowerCapSettings pCapSettings, PowerSaverSettings pSaverSettings)
    {
    	final String METHOD = "setPowerEnablements";
        _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI",
        	METHOD);

        AmeRegisterValue returnRegister = 
            getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_CONTROL);
        // The value is taken before the status check. On a failed read it is left unchanged, so
        // the comparison below finds no difference, nothing is written, and the method still
        // returns SUCCESS.
        short newPowerManageLevel = returnRegister.getShort();
        
        if(returnRegister.getStatus() == AmeStatus.SUCCESS){
        	if (_logger.isLoggable(Level.FINER))
		    {
		        _logger.log(Level.FINER, getName() + 
		        	": Old SMS Power Control Policy Register = " + 
		        	returnRegister.getValue());
		    }
        	
        	newPowerManageLevel =
	            Util.addEnablementsToPwrReg(newPowerManageLevel, pCapSettings, pSaverSettings);
            
            // This cast assumes _emr is a Server. Any other resource type throws
            // ClassCastException.
            Server server = (Server) _emr;
            // Special case of P6 MM-A: the Metering value is removed again.
            if( ! server.getServerCapabilities().isPowerMeteringCapable() &&
            	! server.getServerCapabilities().isPowerCappingSetCapable() &&
            	server.getServerCapabilities().isPowerSaverCapable())
            {
		        if (_logger.isLoggable(Level.FINER))
		        {
		            _logger.log(Level.FINER, getName() + 
                		": Special case of P6 MMA, removing Metering value. ");
		        }
                // Subtracts one from the value built by addEnablementsToPwrReg. This applies only
                // to the capability mix tested above: no metering, no cap setting, but power
                // saver.
                newPowerManageLevel--;
            }
            
            // Trace output
        	if (_logger.isLoggable(Level.FINER))
	        {
	            _logger.log(Level.FINER, getName() + 
                	": Old SMS Power Control Policy Register = " + 
                	returnRegister.getValue() + 
                	"\n newPowerManageLevel = " + newPowerManageLevel);
	        }
        }
        else
        {
            if (_logger.isLoggable(Level.FINE))
            	_logger.log(Level.FINE, getName() + 
                	": Failed to read SMS Power Control Policy value." );
        }
        
        // If the value is different, attempt the set
        if (newPowerManageLevel != returnRegister.getShort())
        {
	        short oldPowerManageLevel = returnRegister.getShort();
	        // Only the low byte of the level is written to the register, so any higher bits in the
	        // short are dropped.
	        long registerValue = newPowerManageLevel & 0xFF;
	            
            if (_logger.isLoggable(Level.FINER))
	        {
	            _logger.log(Level.FINER, getName() + 
                    ": Attempting to set SMS Power Control Policy from " 
                    + oldPowerManageLevel + " to " + newPowerManageLevel +
                    " registerValue to use for new change = " + registerValue);
	        }
	        returnRegister = setRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_CONTROL, registerValue);
	        
	        if (returnRegister.getStatus() == AmeStatus.SUCCESS){
	        	if (_logger.isLoggable(Level.FINER))
		        {
	            	_logger.log(Level.FINER, getName() + 
                    ": Successful set SMS Power Control Policy from " 
                    + oldPowerManageLevel + " to " + newPowerManageLevel +
                    " registerValue to use for new change = " + registerValue);
		        }
	        } else {
	        	if(_logger.isLoggable(Level.FINER))
                {
	                _logger.log(Level.FINER, getName() + ": " +
	                            "The metering level could not be set for the target managed object.");
	            }
	        	
                // The IPMI status is only logged here. Every failed write returns
                // FIRMWARE_CMD_FAILED, whatever its cause.
                if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE)
                {
                    if (_logger.isLoggable(Level.FINER))
                    {
                        _logger.log(Level.FINER, getName() + ": " +
                                    "An attempt was made to set the SMS power control policy to an unsupported level " + 
                                    "for the target managed object.");
                    }
                }
            
                // Again the status is only logged before the common failure return below.
                if (returnRegister.getStatus() == AmeStatus.IPMI_INVALID_DATA)
                {
                    if (_logger.isLoggable(Level.FINER))
                    {
                        _logger.log(Level.FINER, getName() + ": " +
                                    "The specified SMS Power Control Policy encode is not allowed. " + 
                                    "An attempt may have been made to enable static and dynamic power saver simultaneously.");
                    }
                }
                
		        if (_logger.isLoggable(Level.FINER))
                {
		            _logger.log(Level.FINER, getName() + ": Return code = FIRMWARE_CMD_FAILED");
                }
		        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
	            		METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
	        	return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
	        }
        }
        else 
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER, getName() + 
                	": New power management level NOT different from register, nothing to change.");
        }
        
        if (_logger.isLoggable(Level.FINER))
        {
            _logger.log(Level.FINER, getName() + ": Return code = SUCCESS");
        }
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
            	METHOD, PowerManagerI.CmdStatus.SUCCESS);
        return PowerManagerI.CmdStatus.SUCCESS;
    }
    
    /**
     * Specific call to setting AEM polling interval. 
     * 
     * @return status.
     */
    @Override
    public AmeStatus setSnapshotPolling(AmeHandleInfo ameHandle,
        int smsPollingInterval, int snapshotCopyInterval)
    {
        final String METHOD = "setSnapshotPolling";
        _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
        
        // The handle is shown in hex in the trace messages.
        String nameInMethod = this.getName() + 
        	" handle 0x" + Integer.toHexString(ameHandle.getHandle());
               
        // Convert the polling interval from minutes to seconds and spread it
        // over the number of snapshot copies
        int pollingIntervalValue = (int)Math.ceil((double)(smsPollingInterval * 60)
            / snapshotCopyInterval);
        
        if(_logger.isLoggable(Level.FINER)){
        	_logger.log(Level.FINER, "Attempting to set Snapshot Buffer " + 
                     "polling interval to " + pollingIntervalValue + 
                     " for " + nameInMethod);
        }
        // Only the low byte is written to the register, so values above 255 wrap. For example, 75
        // stays 75, but 300 becomes 44.
        long registerValue = pollingIntervalValue & 0xFF;
        AmeRegisterValue returnRegister = setRegisterValue(ameHandle, 
            AmeConfigData.AmeRegister.POLLING_INTERVAL, registerValue);
        
        if (returnRegister.getStatus() != AmeStatus.SUCCESS)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER, 
                    "The Snapshot Polling Interval could not be set for the " + 
                    "target managed object for " + nameInMethod);
            _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
            		METHOD, returnRegister.getStatus());
            // Passes the firmware status through unchanged rather than mapping it to a command
            // status.
            return returnRegister.getStatus();
        }
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
	    		METHOD, AmeStatus.SUCCESS);
        return AmeStatus.SUCCESS;
    }
    
    @Override
    public short[] ameGetPcapMinMax(AmeHandleInfo ameHandle, 
        ServerCapabilities capabilities,
        PowerCapSettings.ConversionFactor powerCapConversionFactor)
    {
    	
        final String METHOD = "ameGetPcapMinMax";
        if(_logger.isLoggable(Level.FINEST))
        	_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI",
            	METHOD);
    	
        // Index 0 holds the minimum, 1 the maximum and 2 the soft minimum. A slot keeps -1 when
        // its register read fails, and the soft minimum always stays -1 when soft capping is not
        // supported. Callers test for -1 before using a slot.
        short[] pCapMinMax = {-1, -1, -1};
        AmeRegisterValue returnRegister =
            getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_MIN);
        if (returnRegister.getStatus() == AmeStatus.SUCCESS)
        {
            if(PowerCapSettings.ConversionFactor.WATTS == powerCapConversionFactor)
            {
            	// Minimums round up and maximums round down, so the reported range never exceeds
            	// what the register allows. A register value of 2505 deciwatts gives a minimum of
            	// 251 W but a maximum of 250 W.
            	pCapMinMax[0] = (short)((int)Math.ceil(returnRegister.getValue()));
            }else
            {
            	// Any factor other than WATTS is treated as deciwatts and divided by ten.
            	pCapMinMax[0] = (short)((int)Math.ceil(returnRegister.getValue() / 10.0));
            }
            if (_logger.isLoggable(Level.FINER))
            {
                _logger.log(Level.FINER, 
                    "CommProviderIPMI.ameGetPcapMinMax(): Pcap Min Register = " + 
                    pCapMinMax[0]);
            }
        }
        else
        {
            if (_logger.isLoggable(Level.FINER))
            {
                _logger.log(Level.FINER, 
                    "CommProviderIPMI.ameGetPcapMinMax(): " +
                    "Couldn't get minimum power cap level for managed " + 
                    "object.");
            }
        }
        returnRegister =
            getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_MAX);
        if (returnRegister.getStatus() == AmeStatus.SUCCESS)
        {
            if(PowerCapSettings.ConversionFactor.WATTS == powerCapConversionFactor)
            {
            	// Rounding down keeps the maximum at or below the register value.
            	pCapMinMax[1] = (short)((int)Math.floor(returnRegister.getValue()));
            }else
            {
            	pCapMinMax[1] = (short)((int)Math.floor(returnRegister.getValue() / 10.0));
            }
            if (_logger.isLoggable(Level.FINER))
            {
                _logger.log(Level.FINER, 
                        "CommProviderIPMI.ameGetPcapMinMax(): Pcap Max Register = " + 
                        returnRegister.getValue());
            }
        }
        else
        {
            if (_logger.isLoggable(Level.FINER))
            {
                _logger.log(Level.FINER, 
                    "CommProviderIPMI.ameGetPcapMinMax(): " +
                    "Couldn't get maximum power cap level for managed object.");
            }
        }
        if(capabilities.isSoftPowerCappingCapable())
        {
            returnRegister =
                getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_SOFT_MIN);
            if (returnRegister.getStatus() == AmeStatus.SUCCESS)
            {
                if(PowerCapSettings.ConversionFactor.WATTS == powerCapConversionFactor)
                {
                	pCapMinMax[2] = (short)((int)Math.ceil(returnRegister.getValue()));
                }else
                {
                	pCapMinMax[2] = (short)((int)Math.ceil(returnRegister.getValue() / 10.0));
                }
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.log(Level.FINER, 
                        "CommProviderIPMI.ameGetPcapMinMax(): " +
                        "Pcap Soft Min Register = " + 
                        pCapMinMax[2]);
                }
            }
            else
            {
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.log(Level.FINER, 
                        "CommProviderIPMI.ameGetPcapMinMax(): " + 
                        "Couldn't get minimum soft power cap level for " + 
                        "managed object.");
                }
            }
        }
    	
        if(_logger.isLoggable(Level.FINEST))
            _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
    				METHOD);
        return (pCapMinMax);
    }

    @Override
    public void getPcapData(AmeHandleInfo ameHandle, 
        ServerCapabilities capabilities,
        PowerCapSettings pCapSettings)
    {
        // see if we need to find Pcap max HotPlug
        if (capabilities.canUserViewPowerCap())
        {
            AmeStatus status = setPowerCapTypeAndUnits(ameHandle, pCapSettings);
            // The fallback applies only to FAILED. Other non-success statuses keep whatever type
            // and factor pCapSettings already held.
            if (AmeStatus.FAILED == status)
            {
		        // If we couldn't determine the power cap related settings
		        // for this system, make an assumption based on AME version.
		        if (ameHandle.getMajVersion() == 3)
		        {
					pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
					pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.WATTS);
		        }
		        else
		        {
					pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
					pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.DECIWATTS);
		        }
            }
            
            // Uses the conversion factor just set above, so the fallback must run before the
            // limits are read.
            short[] pCapMinMax =
                ameGetPcapMinMax(ameHandle, capabilities,
                                 pCapSettings.getPowerCapConversionFactor());
            // A slot left at -1 leaves the earlier setting in place instead of storing -1.
            if (pCapMinMax[0] != -1)
            {
                pCapSettings.setPCapMin(pCapMinMax[0]);
            }
            if (pCapMinMax[1] != -1)
            {
                pCapSettings.setPCapMax(pCapMinMax[1]);
            }
                        
            if (pCapMinMax[2] != -1)
            {
            	pCapSettings.setPCapSoftMin(pCapMinMax[2]);
            }
            
            AmeRegisterValue returnRegister =
                getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_MAX_HOTPLUG);
            if (returnRegister.getStatus() == AmeStatus.SUCCESS)
            {
                if(PowerCapSettings.ConversionFactor.WATTS == 
                    pCapSettings.getPowerCapConversionFactor())
                {
                    // Hot-plug maximum rounds down like the other maximums.
                    pCapSettings.setPCapMaxHotPlug((int)Math.floor(returnRegister.getValue()));
                }else
                {
                    pCapSettings.setPCapMaxHotPlug((int)Math.floor(returnRegister.getValue() / 10.0));
                }
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO, 
                        "moid = " + capabilities.getMoid() + ": " +
                        "Pcap Max Hotplug Register = " + pCapSettings.getPCapMaxHotPlug());
                }
            }
            else
            {
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO, 
                        "moid = " + capabilities.getMoid() + ": " +
                        "Couldn't get maximum hotplug power cap level.");
                }
            }
        }
        // Runs even when the user cannot view the cap. In that case the conversion factor is
        // whatever pCapSettings held on entry.
        if (pCapSettings.isEnabled())
        {
            AmeRegisterValue returnRegister =
                getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP);
            if (returnRegister.getStatus() == AmeStatus.SUCCESS)
            {
            	if(PowerCapSettings.ConversionFactor.WATTS == 
            		pCapSettings.getPowerCapConversionFactor())
            	{
                    // The current cap rounds up, the same direction as the minimums.
                    pCapSettings.setPCap((int)Math.ceil(returnRegister.getValue()));
            	}
                else
                {
                	pCapSettings.setPCap((int)Math.ceil(returnRegister.getValue() / 10.0));
                }
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO,
                        "moid = " + capabilities.getMoid() + ": " + 
                        "Pcap Register = " + pCapSettings.getPCap());
                }
            }
            else
            {
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO,
                        "moid = " + capabilities.getMoid() + ": " + 
                        "Couldn't get power cap level.");
                }
            }
        }
    }
    
    @Override
    public int getPAuxMaxRegister(AmeHandleInfo ameHandle)
    {
        // Stays -1 when the register cannot be read. On success the value is truncated to an int.
        int pAuxMax = -1;
        AmeRegisterValue returnRegister =
            getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PAUX_MAX);
        if (returnRegister.getStatus() == AmeStatus.SUCCESS)
        {
            pAuxMax = (int)returnRegister.getValue();
            if (_logger.isLoggable(Level.INFO))
            {
                _logger.log(Level.INFO, "Paux Max Register = " + pAuxMax);
            }
        }
        else
        {
            if (_logger.isLoggable(Level.INFO))
            {
                _logger.log(Level.INFO,
                    "Couldn't get maximum auxiliary power level.");
            }
        }
        return pAuxMax;
    }

}
