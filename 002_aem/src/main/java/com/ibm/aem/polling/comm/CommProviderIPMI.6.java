package com.ibm.aem.polling.comm;
import com.ibm.aem.common.resource.PowerCapSettings.ConversionFactor;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeElement;
import com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister;
import com.ibm.aem.polling.amepowermeter.AmeVersion3;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright
("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n\n") 
public abstract class CommProviderIPMI extends CommProviderAme {
	
	protected static final Logger _logger = 
		Logger.getLogger("com.ibm.aem.polling");
	
	/**
	 * Reads the nominal CPU speed for a server. Nominal CPU speed is the CPU speed at 100% throttling.
	 * @param ameHandle An AME module handle.
	 * @return The nominal CPU speed. Will return a value of -1 if the nominal CPU speed could not be retrieved.
	 */
	@Override
	public short getNominalCPUSpeed(AmeHandleInfo ameHandle) {
		short nominalCPUSpeed = -1;

		AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeRegister.HUNDRED_PERCENT_CLOCK);
		if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
			// Only the low 16 bits of the register value are kept.
			nominalCPUSpeed = (short)returnRegister.getValue();
			
	     	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "100% Clock Rate Register = " + nominalCPUSpeed);
		}
		else {
	     	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Couldn't get nominal CPU speed.");
	     	// The unsupported-state status has its own log line, but the method still returns -1
	     	// as for any other failure.
	     	if(returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE)
	     		if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "An attempt was made to read the nominal CPU speed " +
	     															"before it was initialized.");
		}
			
   		
		return nominalCPUSpeed;
	}
    
	
	/**
	 * Reads the nominal CPU speed for a server. Nominal CPU speed is the CPU speed at 100% throttling.
     * Multi-node systems report the average of each node's speed.
	 * @param nodeHandles An array of AME module handles.
	 * @return The nominal CPU speed. Will return a value of -1 if the nominal CPU speed could not be retrieved.
	 */
	public short getNominalCPUSpeedMultiNodeSystem(AmeHandleInfo[] nodeHandles) {
		short nominalCPUSpeed = -1;
        long totalCPUSpeed = 0;
        int numNodes = 0;
        
        for (int i = 0; i < nodeHandles.length; i++)
        {
            AmeHandleInfo ameHandle = nodeHandles[i];
    		AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeRegister.HUNDRED_PERCENT_CLOCK);
    		if(returnRegister.getStatus() == AmeStatus.SUCCESS)
            {
    			// Each register value is narrowed to a short before it is summed. A value above
    			// 32767 would therefore add in as a negative number.
    			totalCPUSpeed += (short)returnRegister.getValue();
                numNodes++;
    	     	
                if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "100% Clock Rate Register = " + (short)returnRegister.getValue());
    		}
    		else {
    	     	// Failed to get nominal CPU speed for a node, so invalidate everything.
                totalCPUSpeed = 0;
                numNodes = 0;
                if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Couldn't get nominal CPU speed for node " + i);
    	     	if(returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE)
    	     		if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "An attempt was made to read the nominal CPU speed " +
    	     															"before it was initialized.");
                // The loop stops at the first failing node, so nodes after it are never queried.
                break;
    		}
            
        } // End loop
   		
        // An empty handle array never enters the loop, so -1 is returned in that case too.
        if (totalCPUSpeed > 0 && numNodes > 0)
        {
            // This is an integer average over the nodes that were read. For example, 2000 and 2401
            // give 4401 / 2 = 2200. After any failure the total is reset to 0, so the method
            // returns -1.
            nominalCPUSpeed = (short)(totalCPUSpeed / numNodes);
        }
        
		return nominalCPUSpeed;
	}
    

    /** Reads the power cycle information from standby power, ipl time, 
      * actual and limit power cycle registers.
      * @param ameHandle An AME module handle.
      * @param capability The Server Capabilities Data object; nothing is read unless <code>powerCycleInfoCapable</code> is set.
      * @param ameConfigData The current AME configuration data for this system.  Used to parse the registers.
      * @param conversionFactor The conversion factor used when parsing the standby power register.
      * @return Integer array of hardware information as follows: int hwArray[0] = standby power value, int hwArray[1] = standby power flag, int hwArray[2] = IPL time, int hwArray[3] and int hwArray[4] = power cycle values.  Power cycle information returned is either good data from agent read or is -1.  
      */
	@Override
	public int[] getPowerCycleInfo(AmeHandleInfo ameHandle, 
            ServerCapabilities capability, AmeConfigData ameConfigData, ConversionFactor conversionFactor)
    {
        //method returns an array of int values static to the server
        int [] returnArray = {-1,-1,-1,-1,-1}; //push values into array ordered as follows:
        //standbyPower,standbyPowerIsVa,ipl Time,limit power cycles,actual power cycles
        

        // only bother doing anything with this for servers that support it:
        if (capability.isPowerCycleInfoCapable() )
        {
            AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeRegister.SERVER_POWER_DOWN_SUPPORT);
            short powerDownSupportBits = 0;
            byte[] standbyPowerRegister;
            int iplTime;
            
            if (returnRegister.getStatus() == AmeStatus.SUCCESS)
            {
                powerDownSupportBits = returnRegister.getShort();
                
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO, "moid = "+capability.getMoid() +
                        ": powerDownSupportBits = " + powerDownSupportBits);
                }
                // Bit 0x01 of the support register gates the standby power read, 0x02 gates the
                // IPL time read, and 0x04 gates the power cycle counts. Each bit is tested on its
                // own.
                if ((powerDownSupportBits & 0x01) == 0x01)
                {
                    //read AME Standby power register
              		if (3 == ameConfigData.getAmeMajorVersion()) {
                        returnRegister = getRegisterValue(ameHandle, AmeRegister.STANDBY_POWER_AME3);
              		} else {
                        returnRegister = getRegisterValue(ameHandle, AmeRegister.STANDBY_POWER);
              		}
                    if(returnRegister.getStatus() == AmeStatus.SUCCESS)
                    {
                        standbyPowerRegister = returnRegister.getRegisterBytes();
                        // This replaces the whole default array with the parser's result. It must
                        // run before the IPL and cycle fields are written, or it would overwrite
                        // them.
                        returnArray = ameConfigData.parseStandByPowerRegister(standbyPowerRegister,conversionFactor);
             	       	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "moid = "+capability.getMoid()+
             	       			": standbyPower = "+returnArray[0] +", isOutput = "+returnArray[1]);
                    }
                    else
                    {
           	       	   if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "moid = "+capability.getMoid()+
           	                ": Could not read Standby Power Register.");
                    }
                }
                if ((powerDownSupportBits & 0x02) == 0x02)
                {
                    // read AME IPL time register
              		if (3 == ameConfigData.getAmeMajorVersion()) {
                        returnRegister = getRegisterValue(ameHandle, AmeRegister.IPL_TIME_AME3);
              		} else {
                        returnRegister = getRegisterValue(ameHandle, AmeRegister.IPL_TIME);
              		}
                    if(returnRegister.getStatus() == AmeStatus.SUCCESS)
                    {
                        byte[] iplTimeRegister = returnRegister.getRegisterBytes();
                        iplTime = ameConfigData.parseIplTimeRegister(iplTimeRegister);
                        returnArray[2] = iplTime;

             	       	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "moid = "+capability.getMoid()+": iplTime = "+returnArray[2]);
                    }
                    else
                    {
           	       	   if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "moid = "+capability.getMoid()+
           	                ": Could not read IPL Time Register.");
                    }
                } // IPL Time Register capable
                if ((powerDownSupportBits & 0x04) == 0x04)
                {
                    // read number of processor power cycles
                    int [] limitAndActualCycles = ameConfigData.getAndParseNumberOfPowerCycleRegister(ameHandle, this, capability.getMoid());
                    // Index 0 of the parsed pair goes to slot 3 and index 1 goes to slot 4, which
                    // matches the order given at the top of the method.
                    returnArray[3]=limitAndActualCycles[0];
                    returnArray[4]=limitAndActualCycles[1];
        	       	if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "moid = "+capability.getMoid()+": procPowerCycleLimit = "+returnArray[4]
           	            +", procPowerCycleCount = "+returnArray[3]);
                } // number of processor power cycle register capable
            } // capable
            else
            {
               	if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "moid = "+capability.getMoid()+
                        ": Could not read Server Power Down Support Register.");
            }
        } // is power cycle info capable
        
        return returnArray;
    }

    /**
     * Reads the server altitude from the AME altitude register.
     * @param ameHandle The AME module handle.
     * @param serverCapability Server capability for this server.
     * @return The server altitude.  Will return -1 if the altitude could not be retrieved or the hardware does not support altitude.
     */
	@Override
	public short getAltitude(AmeHandleInfo ameHandle, ServerCapabilities serverCapability) {
		
		short altitude = -1;
		
		// Only some AME capable servers support altitude.
		if(serverCapability.isAltitudeReadCapable() || serverCapability.isAltitudeReadWriteCapable()) {
			
			// Altitude is read only when the capability allows reading, or both reading and
			// writing. Otherwise it stays -1.
			AmeRegisterValue register = getRegisterValue(ameHandle, AmeRegister.ALTITUDE);
			if(register.getStatus() == AmeStatus.SUCCESS) {
				// The register is taken as a signed short, so -1 could also be a real reading as
				// well as the failure value.
				altitude = register.getShort();
		     	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "moid: " + serverCapability.getMoid() +
                        ": Altitude Register = " + altitude);
			}
			else {
				if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "moid: " + serverCapability.getMoid() +
             	       ": Could not read Altitude Register.") ;
			}
		}
		
		return altitude;
	}
	
	/**
	 * Reads the active power supply registers from the AME.
	 * @param ameHandle The AME module handle.
	 * @return The short value representation of the active power supplies, one bit per power supply,
	 * 		taken from the low 4 bits of each register read.
	 * 		Will be -1 if the maximum number of power supplies could not be retrieved.
	 */
	@Override
	public short getPowerSuppliesActive(AmeHandleInfo ameHandle) {
		final String METHOD = "getPowerSuppliesActive";
		_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI",METHOD);

		short lastPSActive = -1;
     	
		int maxPowerSupplies = 0;
     	// Registers holding the active indications, four power supplies per register.
		  
       	AmeRegister[] activePSRegisters = {
       		AmeRegister.PS_PRESENT,
       		AmeRegister.PS_PRESENT_5_8,
       		AmeRegister.PS_PRESENT_9_12,
       		AmeRegister.PS_PRESENT_13_16
       	};
       	  
		
		// Read the registers to find out which PS's are active.
     	AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeRegister.MAX_PS_INSTALLED);
     	if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
         	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Max Power Supplies Supported Register = " + returnRegister.getValue());
         	maxPowerSupplies = (int)returnRegister.getValue();
         	// The result starts at 0 only once the maximum is known, so that later registers can
         	// add their nibbles onto it. A register that fails to read simply adds nothing.
         	lastPSActive = 0; 
     	}
         else {
         	if(_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "Couldn't get max power supplies supported.");
         }
		    
		// Read the value registers.  Continue as long as it is in range for # of PS installed
		for (int i=0; i<4 && maxPowerSupplies > i*4; i++) {
     		
			returnRegister = getRegisterValue(ameHandle, activePSRegisters[i]);
			if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
				if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Power Supplies Active Register ["+i+"] = " + returnRegister.getValue());
				short active = (short)returnRegister.getValue();
				// This builds the result one nibble per register, so the mask keeps only four
				// supplies per register. For example, if register i=1 reads 0x05, then 0x50 is
				// added to the result. The result fits in a short only because there are at most
				// four registers (16 bits).
				lastPSActive += (active & 0xF) << (4 * i);
			}
			else {
				if(_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "Couldn't get active power supply indications");
			}
		} // end reading register words

    
		_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",METHOD,lastPSActive);
		return lastPSActive;
	}
	

    /**
     * Reads the label power registers from the AME and adds up the label power of the active
     * power supplies.
     * @param ameHandle The AME module handle.
     * @param lpsActive The output of getPowerSuppliesActive.
     * @return The label power for the server.
     * 		Will be -1 if the summed label power is 0.
     */
	@Override
	public int getLabelPower(AmeHandleInfo ameHandle, short lpsActive) {
		final String METHOD = "getLabelPower";
		_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI",METHOD);
        
		int powerLabel = 0;
		int maxPowerSupplies = 0;
		// Read the MAX PS installed registers again (needed for label power only) 
		AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeRegister.MAX_PS_INSTALLED);
		if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
			if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Max Power Supplies Supported Register = " + returnRegister.getValue());
			// This is the same register getPowerSuppliesActive reads, read again here. If it
			// fails, the maximum stays 0, so no label registers are read and -1 is returned.
			maxPowerSupplies = returnRegister.getInt();
		}

		if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Active PS = 0b"+Integer.toBinaryString(lpsActive));
        
//      Registers holding the label power of the installed power supplies,
//      each with 4 UINT16 label power values (one per PS).
//      Only the registers in range for the installed power supplies are read.
        AmeRegister[] powerSupplies = {
        		AmeRegister.PS_INPUT_LABEL_POWER,
        		AmeRegister.PS_INPUT_LABEL_POWER_5_8,
        		AmeRegister.PS_INPUT_LABEL_POWER_9_12,
        		AmeRegister.PS_INPUT_LABEL_POWER_13_16
        };
        
        // This uses the same range rule as getPowerSuppliesActive, so the label registers line up
        // with the active-bit nibbles in lpsActive.
        for (int i=0; i<4 && maxPowerSupplies > i*4; i++) {
     		
    		
        	returnRegister = getRegisterValue(ameHandle, powerSupplies[i]);
    		if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
             	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Power Supplies Label Power Register = " + returnRegister.getValue());
             	
             	for (int j=0; j<4; j++) {                    
             		// Each register packs four power supplies, and the bit order differs between
             		// the two values. Label slot j is taken from the low end of the register, but
             		// its active flag is bit 3-j of that register's nibble. For example, with i=1
             		// and j=0 the code tests bit 7 of lpsActive against the lowest 16 bits of the
             		// second label register.
             		int psiActive = ((lpsActive >> (4 * i +(3 -j))) & 1);
             		// Each label value is an unsigned 16-bit field, and j picks the slot. With j=2
             		// the value is shifted right by 32 and masked with 0xFFFF.
             		int psiLabelPower = (int) ((returnRegister.getValue() >> 16 * j) & 0xFFFF);
             		if(_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Power Supply #" + (i*4+(4-j)) + " = "+psiActive
                            + ", "+psiLabelPower);
             		if (psiActive > 0) {
             			if(_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Power Supply #" + (i*4+(4-j)) + " = "+psiLabelPower);
					  powerLabel += psiLabelPower;
             		}
             	}  // sum label power of each active PS
    		}
    		else {
             	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Couldn't get label power.");
    		}
        }   //end reading power supplies               
        
	  _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",METHOD,powerLabel != 0 ? powerLabel : -1);
      // A sum of 0 is reported as -1. This means "no active supplies", "no registers read" and
      // "all labels zero" all look the same to the caller.
      return powerLabel != 0 ? powerLabel : -1;
    }
	
	/**
     * Reads the elements configuration from the OEM registers, EAR, Snapshot, and Histogram by calling the appropriate
     * AME data reading method based on the AME's major firmware version.
     * @param ameHandle The AME module handle.
     * @param ameConfigData The AmeConfigData object.
     * @return AmeStatus enum value.  Will be AmeStatus.SUCCESS if read successful.
     */
    @Override
    public AmeStatus getElementsConfig(AmeHandleInfo ameHandle, AmeConfigData ameConfigData) {

		AmeStatus status = AmeStatus.SUCCESS;

		// The dispatch is on the handle's major version. Versions 2 and 3 use different readers.
		if( ameHandle.getMajVersion() == 2 )
        {
			status = getElementsConfigAMEVerTwoThree(ameHandle, ameConfigData);
		}
		else if( ameHandle.getMajVersion() == 3 ) {
			// For major version 3 the config data must be an AmeVersion3. Any other subclass
			// throws ClassCastException here.
			status = getElementsConfigAMEVerThree(ameHandle, (AmeVersion3) ameConfigData);
		}
        else if( ameHandle.getMajVersion() == 1 )
        {
			status = getElementsConfigAMEVerOne(ameHandle, ameConfigData);
		}
		else {
			status = AmeStatus.UNSUPPORTED_VERSION;
			if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Unsupported AME major firmware version.");
		}

		return status;
	}
    
    // This reads the EAR, histogram and snapshot element configs in that order. Each later read
    // runs only while status is still SUCCESS. When the minor version is 2, EAR and histogram are
    // skipped and the snapshot total size is read directly.
    private AmeStatus getElementsConfigAMEVerOne(AmeHandleInfo ameHandle, AmeConfigData ameConfigData) {
        
        AmeStatus status = AmeStatus.SUCCESS;
        byte[] config = new byte[0];

        // 1st, do deal with support for Atayal where EAR is not provided
        if (ameHandle.getMinVersion() == 2 ) {
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "CommProviderIPMI.getElementsConfigAMEVerOne(): Skipping EAR Config for Atayal");
            // we need to avoid getting the EAR config; AME doesn't support that
            // (we need to skip EAR for Atayal)
        } else {
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "CommProviderIPMI.getElementsConfigAMEVerOne(): Retieving EAR Config");
            config = ameReadElementConfiguration(ameHandle.getHandle(),
                    AmeElement.EAR.getElementID());
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Retrieved ");

            // The EAR config is expected to be exactly 2 bytes: the update interval, then the
            // accuracy.
            if (config.length != 2) {
                status = AmeStatus.FAILED;
                if (_logger.isLoggable(Level.WARNING))
                    _logger.log(Level.WARNING, "CommProviderIPMI.getElementsConfig(): Couldn't get EAR config for managed object");
            }          
            else
            {
                // The mask turns the signed Java byte into 0..255. For example, a byte of 0xC8
                // becomes 200, not -56.
                ameConfigData.earUpdateInterval = (config[0] & 0xFF); // unsigned
                ameConfigData.earAccuracy = (config[1] & 0xFF); // unsigned
                if (_logger.isLoggable(Level.INFO))
                    _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): EAR update interval = "+ameConfigData.earUpdateInterval);
                if (_logger.isLoggable(Level.INFO))
                    _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): EAR accuracy        = "+ameConfigData.earAccuracy);
            }
        }        
        
        // handle Histogram config for Atayal
        if (ameHandle.getMinVersion() == 2 ) {
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "CommProviderIPMI.getElementsConfigAMEVerOne(): Skipping Histogram Config for Atayal");
            // we need to avoid getting the Histogram config; AME doesn't support that
            // (we need to skip Histogram for Atayal)
            ameConfigData.histogramStartValue = 0;
            ameConfigData.histogramUpdateInterval = 0;
            ameConfigData.histogramNumBins = 0;
            ameConfigData.histogramBinRange = 0;
            ameConfigData.histogramBytesPerBin = 0;
            ameConfigData.histogramAccuracy = 0;

        } else {
            // The histogram is read only if the EAR config succeeded.
            if (status == AmeStatus.SUCCESS) {
                if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "CommProviderIPMI.getElementsConfigAMEVerOne(): Retieving Histogram Config") ;
    
                config = ameReadElementConfiguration(ameHandle.getHandle(),
                        AmeElement.POWER_HISTOGRAM.getElementID());
                // The histogram config must be exactly 8 bytes: two 16-bit big-endian fields
                // followed by four single bytes.
                if (config.length != 8) {
                    status = AmeStatus.FAILED;
                    if (_logger.isLoggable(Level.WARNING))
                        _logger.log(Level.WARNING, "CommProviderIPMI.getElementsConfig(): Couldn't get histogram config for managed object");
                }            
                else
                {
                    // The first byte is the high byte. For example, bytes 0x01 and 0x2C give
                    // 0x012C, which is 300.
                    ameConfigData.histogramStartValue = (config[0] << 8) & 0xFF00 | (config[1] & 0xFF); // unsigned
                    ameConfigData.histogramUpdateInterval  = (config[2] << 8) & 0xFF00 | (config[3] & 0xFF) ;  // unsigned
                    ameConfigData.histogramNumBins = (config[4] & 0xFF); // unsigned
                    ameConfigData.histogramBinRange = (config[5] & 0xFF); // unsigned
                    ameConfigData.histogramBytesPerBin = (config[6] & 0xFF); // unsigned
                    ameConfigData.histogramAccuracy = (config[7] & 0xFF); // unsigned
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram start value     = "+ameConfigData.histogramStartValue);
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram update interval = "+ameConfigData.histogramUpdateInterval);
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram number bins     = "+ameConfigData.histogramNumBins);
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram bin range       = "+ameConfigData.histogramBinRange);
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram bytes per bin   = "+ameConfigData.histogramBytesPerBin);
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram accuracy        = "+ameConfigData.histogramAccuracy);
                    
                }
            }
        } // not handling Atayal

        if (status == AmeStatus.SUCCESS)
        {
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "CommProviderIPMI.getElementsConfigAMEVerOne(): Retieving Snapshot Config");
            config = ameReadElementConfiguration(ameHandle.getHandle(),
                    AmeElement.SNAPSHOT_BUFFER.getElementID());

            // need to deal with support for Atayal picking the right size
            if (ameHandle.getMinVersion() == 2 ) // Atayal
            {
                // For minor version 2 the snapshot config holds three 16-bit big-endian values,
                // including the total size.
                ameConfigData.snapshotBufferSize = (config[0] << 8) & 0xFF00 | (config[1] & 0xFF); // unsigned
                ameConfigData.snapshotCopyInterval = (config[2] << 8) & 0xFF00 | (config[3] & 0xFF); // unsigned;
                ameConfigData.snapshotTotalSize = (config[4] << 8) & 0xFF00 | (config[5] & 0xFF); // unsigned;
            }
            else
            {
                // For other versions the snapshot config must be exactly 2 bytes, and the total
                // size is computed further down.
                if (config.length != 2) {
                    status = AmeStatus.FAILED;
                    if (_logger.isLoggable(Level.WARNING))
                        _logger.log(Level.WARNING, "CommProviderIPMI.getElementsConfig(): Couldn't get snapshot config for managed object");
                }            
                else
                {
                   ameConfigData.snapshotBufferSize = (config[0] & 0xFF); // unsigned
                   ameConfigData.snapshotCopyInterval = (config[1] & 0xFF); // unsigned
                   if (_logger.isLoggable(Level.INFO))
                       _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Snapshot buffer size   = "+ameConfigData.snapshotBufferSize);
                   if (_logger.isLoggable(Level.INFO))
                       _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Snapshot copy interval = "+ameConfigData.snapshotCopyInterval);
                   
                }                
            }
        } // Checking for Atayal when setting snapshot config 

        // for versions other than Atayal the snapshot total size is computed here
        if (status == AmeStatus.SUCCESS)
        {
            // This relies on the histogram fields set above, which are always filled here because
            // status is SUCCESS.
            if (ameHandle.getMinVersion() != 2 ) // Atayal already got it
            {
                int totalHistogramBytes = 0;
                // Two extra bins hold the maximum and the minimum. For example, 10 bins at 2 bytes
                // per bin give (10 + 2) * 2 = 24 bytes.
                totalHistogramBytes = (ameConfigData.histogramNumBins + 2)*ameConfigData.histogramBytesPerBin;
                // histogram bins plus max and min.
                ameConfigData.snapshotTotalSize = AmeRegister.POWER_STATUS.getSize() + 
                    AmeRegister.EAR_DC.getSize() + totalHistogramBytes;   
            }
            
        }
        
        return status;
    }

}
