package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.AbstractDataFactory;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.Blade;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderMM;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.comm.dotcommand.ConnectionState;
import com.ibm.sysmgt.lib.comm.dotcommand.DotCmdBase;
import com.ibm.sysmgt.lib.exception.SPCommException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
			"\n" +
			"\n" +
			"Licensed Materials - Property of Examplesoft\n" +
			"\n" +
			"(C) Copyright Examplesoft 2008, 2012 All Rights Reserved.\n" +
			"\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Examplesoft.\n" +
			"\n" +
			"\n")

/**
 * AEM Polling BladeCenter Management Module.
 */
public abstract class ManagementModule {
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	private static final String CLASSNAME = "com.ibm.aem.polling.bladecenter.ManagementModule";

	private long moid = 0;
	
	public enum ManagementModuleType {
		PMT_ManagementModule,AME_ManagementModule
	}

    //PXE PMT support type
    public enum PmtSupportType {
    	PXE_SUPPORT_NONE((short) 0x0000),
    	PXE_SUPPORT_VER2((short) 0x0200);

        private short typeShort;  
        private PmtSupportType(short type) {
        	typeShort = type;
        }

        public short getShort() {
        	return typeShort;
        }
        
    }

    //PXE PMT capabilities
    public enum PmtCapability {
        NONE_POWER_MANAGEMENT((short) 0x0000),
        STATIC_POWER_MANAGEMENT((short) 0x0001),
        FIXED_POWER_MANAGEMENT((short) 0x0002),
        DYNAMIC_POWER_MANAGEMENT((short) 0x0003),
        DYNAMIC_POWER_MEASUREMENT_1((short) 0x0004),
        DYNAMIC_POWER_EXECUTIVE_2((short) 0x0005),
        DYNAMIC_POWER_MEASUREMENT_STORAGE((short) 0x0006),
        DYNAMIC_POWER_PSAVE((short) 0x0007),
        DYNAMIC_POWER_DPO((short) 0x0008),
        DYNAMIC_POWER_PSAVE_DPO((short) 0x0009),
        DYNAMIC_POWER_MEASUREMENT_2((short) 0x0010),
        DYNAMIC_POWER_MEASUREMENT_DBS((short) 0x0011),
        DYNAMIC_POWER_MEASUREMENT_PSAVE((short) 0x0012),
        DYNAMIC_POWER_MEASUREMENT_DPO((short) 0x0013),
        DYNAMIC_POWER_MEASUREMENT_CAPPING((short) 0x0020),
        DYNAMIC_POWER_MEASUREMENT_CAPPING_DBS((short) 0x0021),
        DYNAMIC_POWER_MEASUREMENT_CAPPING_PSAVE((short) 0x0022),
        DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO((short) 0x0023),
        DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO_PSAVE((short) 0x0024),

        LAST_POWER_MANAGEMENT_CAPABILITY((short) 255);


        private short typeShort;  
        private static Hashtable <Short,PmtCapability> pmtCapabilityCodes = new Hashtable<Short,PmtCapability>();  
        private PmtCapability(short type) {
        	typeShort = type;
        }

        public short getShort() {
        	return typeShort;
        }

        public static PmtCapability fromPmtValue(short pmtValue) {
        	// Any code not in the table, including codes not listed, maps to
        	// LAST_POWER_MANAGEMENT_CAPABILITY and never to null.
        	PmtCapability status = pmtCapabilityCodes.get(new Short(pmtValue));
        	return status == null ? PmtCapability.LAST_POWER_MANAGEMENT_CAPABILITY : status;
        }

    	static {
    		
    		pmtCapabilityCodes.put(new Short(NONE_POWER_MANAGEMENT.getShort()), NONE_POWER_MANAGEMENT);   //(0x0000)--No power management capability available 
    		pmtCapabilityCodes.put(new Short(STATIC_POWER_MANAGEMENT.getShort()), STATIC_POWER_MANAGEMENT);  //(0x0001)--Communication with modules only. 
    		pmtCapabilityCodes.put(new Short(FIXED_POWER_MANAGEMENT.getShort()), FIXED_POWER_MANAGEMENT);   //(0x0002)--Capability to decrease blade throttling level to optimum and keep it fixed. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MANAGEMENT.getShort()), DYNAMIC_POWER_MANAGEMENT);   //(0x0003)--Capability to throttle all blades to a minimum OA budget and share power. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_1.getShort()), DYNAMIC_POWER_MEASUREMENT_1);   //(0x0004)--First version of dynamic power measurement support. 
    		
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_EXECUTIVE_2.getShort()), DYNAMIC_POWER_EXECUTIVE_2);   //(0x0005)--Dynamic Power Management Executive version 2. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_STORAGE.getShort()), DYNAMIC_POWER_MEASUREMENT_STORAGE);   //(0x0006)--Ability to set capping policy on blade servers for storage profiles. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_PSAVE.getShort()), DYNAMIC_POWER_PSAVE);   //(0x0007)--Ability to set power saving policy on blade servers. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_DPO.getShort()), DYNAMIC_POWER_DPO);   //(0x0008)--Ability to set dynamic peak throttle threshold on blade servers. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_PSAVE_DPO.getShort()), DYNAMIC_POWER_PSAVE_DPO);   //(0x0009)--Ability to set power saving policy and dynamic peak throttle threshold on blade servers. 
    		
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_2.getShort()), DYNAMIC_POWER_MEASUREMENT_2);   //(0x0010)--Ability to take power measurement from power supply for average and peak power. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_DBS.getShort()), DYNAMIC_POWER_MEASUREMENT_DBS);   //(0x0011)--Ability to take power measurement from power supply for average and peak power and set capping policy on blade servers. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_PSAVE.getShort()), DYNAMIC_POWER_MEASUREMENT_PSAVE);   //(0x0012)--Ability to take power measurement from power supply for average and peak power and set power saving policy on blade servers. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_DPO.getShort()), DYNAMIC_POWER_MEASUREMENT_DPO);   //(0x0013)--Ability to take power measurement from power supply for average and peak power and set dynamic peak throttle threshold on blade servers. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_CAPPING.getShort()), DYNAMIC_POWER_MEASUREMENT_CAPPING);   //(0x0020)--Ability to set chassis capping policy (power measurement only, capping adjusted only with CLI commands). 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_CAPPING_DBS.getShort()), DYNAMIC_POWER_MEASUREMENT_CAPPING_DBS);   //(0x0021)--Ability to set chassis capping, dynamic blade server capping and storage capping policy. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_CAPPING_PSAVE.getShort()), DYNAMIC_POWER_MEASUREMENT_CAPPING_PSAVE);   //(0x0022)--Ability to set chassis capping, storage capping and blade server power saving policy. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO.getShort()), DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO);   //(0x0023)--Ability to set chassis capping and blade server dynamic peak throttle threshold. 
    		pmtCapabilityCodes.put(new Short(DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO_PSAVE.getShort()), DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO_PSAVE);   //(0x0024)--Ability to set chassis capping, blade server power saving policy and dynamic peak throttle threshold. 
    		
    		pmtCapabilityCodes.put(new Short(LAST_POWER_MANAGEMENT_CAPABILITY.getShort()), LAST_POWER_MANAGEMENT_CAPABILITY);   //(0x00FF)-- Not defined 
    
    	}
    }

    private DotCmdBase dotCmdBase = null;

    public DotCmdBase getDotCmdBase() {
		return dotCmdBase;
	}

	public void setDotCmdBase(DotCmdBase dotCmdBase) {
		this.dotCmdBase = dotCmdBase;
	}

    private static final int EBM_BLOWER = 0x00;         // EBM blower type index
      
    //For the EBM blower, speed = blowerRPM / speedFactor
    //Power Level = powerFactor * speed^3

    private static final int[] BLOWER_POWER_FACTOR = { 0x58, 0x58 };     // (Z1)
    private static final int[] BLOWER_SPEED_FACTOR = { 0x0678, 0x0678 }; // (Z2)
    private static final int[] BLOWER_MAX_SPEED =    { 0x0BE0, 0x0BE0 }; // 3040RPM (Z3)
    private static final int[] BLOWER_MIN_SPEED =    { 0x64, 0x64 };     // 100RPM (Z4)

    public enum DotCommandType {
    	CMD_TYPE_WRITE(0),
    	CMD_TYPE_WRITE_NEXT(1),
    	CMD_TYPE_READ(2), 
    	CMD_TYPE_READ_NEXT(3), 
    	CMD_TYPE_COMMAND_RESPONSE(4), 
    	CMD_TYPE_EVENT(5), 
    	CMD_TYPE_COMMAND_FOR_DD(6);

        private int _type;  
        private DotCommandType(int type) {
            _type = type;
        }

        public int getInt() {
            return _type;
        }
    }

    public enum DotCommandStatus {
    	STATUS_PASSED(0),
    	STATUS_FAILED(1),
    	STATUS_UNSUPPORTED(2), 
    	STATUS_INVALID(3), 
    	STATUS_I2C_ERROR(4), 
    	STATUS_DATA_LENGTH_MISCOMPARE(5), 
    	STATUS_BUSY(6), 
    	STATUS_DEVICE_NOT_AVAILABLE(7);

        private int _type;
        private DotCommandStatus(int type) {
            _type = type;
        }

        public int getInt() {
            return _type;
        }
    }

    // Label power of the blowers, in watts
    private static final int[] BLOWER_LABEL_POWER = {0x0220 /* EBM blower, watts */,
                                            0x0220 /* EBM blower, watts */};

	/**
	 * Creates a new ManagementModule.
	 * 
	 * @param moid moid of management module
	 * @param dotCmdBase dotcmdbase of blade center
	 */
	protected ManagementModule(long moid, DotCmdBase dotCmdBase) {
		setMoid(moid);
		setDotCmdBase(dotCmdBase);
	}
	
	/**
	 * Sends a DOT command given the data type id, dot command string, and data bytes.
	 * 
	 * @param type prepended type value
	 * @param cmdString dot command
	 * @param dataBytes data bytes
	 * @return response bytes
	 */
	protected byte [] send(int type, String cmdString, byte [] dataBytes)
	{
		// Sends one dot command and unwraps the reply. The result is always non-null and takes one
		// of three shapes: empty when the connection is not usable, the send throws, or the reply
		// is malformed; a single byte holding the module's non-zero status when the command
		// failed; or a leading STATUS_PASSED byte followed by the reply's data bytes. Callers tell
		// these apart by length and by element 0.
		final String METHOD = "send";
		_logger.entering(CLASSNAME, METHOD);
        
		byte [] responseBytes = null;
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "dotCmdBase = " + this.dotCmdBase);
		}
		ConnectionState connectionState = this.dotCmdBase.getConnectionState();
		byte[] byteBuffer = null;
		byte[] cmdBytes = null;
		// Only connection state 4 lets a frame go out; any other state gives an empty result
		// without sending anything.
		if (connectionState.getState() == 4)
		{
			// If the command string cannot be parsed, cmdBytes is empty and the frame is sent with
			// a zero-length command.
			cmdBytes = getDotCmdBytes(cmdString);		
			
			int dataBytesLength = dataBytes == null ? 0 : dataBytes.length;
			
			byteBuffer = new byte[6 + cmdBytes.length + dataBytesLength];		
			
			// Only the low 8 bits of type are kept; every DotCommandType value fits.
			byteBuffer[0] = (byte)type;
			
			// Set length of command string and length of data in bytes 1-3
			byteBuffer[1] = (byte)cmdBytes.length;
			// The data length is little-endian in bytes 2 and 3, so 300 data bytes go out as 0x2C,
			// 0x01. Lengths above 65535 lose their upper bits.
			byteBuffer[2] = (byte)(dataBytesLength & 0xFF);
			byteBuffer[3] = (byte)(dataBytesLength >> 8 & 0xFF);
			// Bytes 4 and 5 are sent as zero. In the reply, byte 4 carries the command status.
			byteBuffer[4] = 0x0;
			byteBuffer[5] = 0x0;
	
			// Set dot command string in bytes 6 to n
			int n = 6;
			for (int i = 0; i < cmdBytes.length; i++) byteBuffer[n++] = cmdBytes[i];
			
			// Set data in bytes n to end
			for (int i = 0; i < dataBytesLength; i++) byteBuffer[n++] = dataBytes[i];
			
			try
			{
				byteBuffer = this.dotCmdBase.sendCommand(byteBuffer);
			}
			catch (SPCommException e)
			{
				// A communication exception is not passed on; the caller sees it the same way as
				// an unusable connection, as an empty array.
				responseBytes = new byte[0];
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "responseBytes = [" + Util.byteArrayToString(responseBytes) + "]");
				}
				_logger.exiting(CLASSNAME, METHOD);
				return responseBytes;
			}
	
			// A reply shorter than its header plus the echoed command cannot hold any data, so it
			// is treated as no reply.
			if (byteBuffer.length < 6 + cmdBytes.length)
			{	
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "byteBuffer.length < 6 + cmdBytes.length");
				}
				responseBytes = new byte[0];
			}
			else if (byteBuffer[0] != DotCommandType.CMD_TYPE_COMMAND_RESPONSE.getInt())
			{
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "byteBuffer[0] != CMD_TYPE_COMMAND_RESPONSE");
				}
				responseBytes = new byte[0];
			}
			else if (byteBuffer[4] != DotCommandStatus.STATUS_PASSED.getInt())
			{
				// A failed command returns only its status byte, so callers that test element 0
				// can see which status the module sent.
				responseBytes = new byte[1];
	 			responseBytes[0] = byteBuffer[4];
	 			if (_logger.isLoggable(Level.INFO)) {
	 				_logger.log(Level.INFO, "byteBuffer[4] = " + byteBuffer[4]);
	 			}
	 			_logger.exiting(CLASSNAME, METHOD);
	 			return responseBytes;
			}
	   
			// The data length is read back from reply bytes 2 and 3, low byte first. The data
			// starts after the 6-byte header and the echoed command bytes.
			dataBytesLength = (((byteBuffer[3] << 8) & 0xFF00) | (byteBuffer[2] & 0xFF));
			responseBytes = new byte[dataBytesLength + 1];
			// Element 0 is set to STATUS_PASSED so every successful result has the same
			// status-then-data shape.
			responseBytes[0] = (byte)DotCommandStatus.STATUS_PASSED.getInt();
			for (int i = 0; i < dataBytesLength; i++)
			{
				responseBytes[i + 1] = byteBuffer[i + 6 + cmdBytes.length];
			}		
					
		}
		else
		{
			// Default - connection not usable
			responseBytes = new byte[0];
		}
				    
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "responseBytes = [" + Util.byteArrayToString(responseBytes) + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return responseBytes;
	}
	
	/**
	 * Converts dot command string to a sequence of bytes.
	 * 
	 * @param dotCmdString dot command string
	 * @return sequence of bytes
	 */
	public static byte[] getDotCmdBytes(String dotCmdString) {
		// Turns a dotted command such as "15.5.13" into one byte per segment: {15, 5, 13}. Any
		// segment that does not parse gives an empty array instead of an exception.
		final String METHOD = "getDotCmdBytes";
		_logger.entering(CLASSNAME, METHOD);
		
		byte[] dotCmdBytes = null;
		int k = 0;
		
	    // Count number of '.' in command
	    for (int i = 0; i < dotCmdString.length(); i++) {
	        if (dotCmdString.charAt(i) == '.') k++;				
	    }
	
	    // There is one byte per segment, which is one more than the number of dots.
	    dotCmdBytes = new byte[k + 1];
	    
	    int i = 0;
	    k = 0;
	    int j;
	    
	    try
	    {
		    while ((j = dotCmdString.indexOf('.', i)) != -1)
		    {
		    	// "255" is special-cased because Byte.parseByte only accepts -128..127. This
		    	// applies only to segments followed by a dot; a final "255", or any other value
		    	// above 127, throws and the whole result becomes empty.
		    	if (dotCmdString.substring(i, j).equals("255"))
		    	{
		    		dotCmdBytes[k++] = (byte) 0xFF;
		    	}
		    	else
		    	{
		    		dotCmdBytes[k++] = Byte.parseByte(dotCmdString.substring(i, j));
		    	}
		    	i = j + 1;
		    }
		    // The last segment has no dot after it, so it is parsed separately from the loop.
		    dotCmdBytes[k] = Byte.parseByte(dotCmdString.substring(i));
	    }
	    catch (NumberFormatException e)
	    {
	    	if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "NumberFormatException occurred while parsing dot command string");
	    	}
			dotCmdBytes = new byte[0];
	    }
	    
	    if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "dotCmdBytes = [" + Util.byteArrayToString(dotCmdBytes) + "]");
	    }
	    _logger.exiting(CLASSNAME, METHOD);
	    return dotCmdBytes;
	}
		
	/**
	 * Use Case 4.3
	 * @return System Ambient Temperature in Celcius in a margin of 1/256
	 */
    public short getSystemAmbientTemperature()
    {
        // Result is a 16-bit value read from two little-endian data bytes. (short) 0xFFFF, which
        // is -1, marks every failure case.
        short returnVal = (short) (0xFFFF);
        final String METHOD = "getSystemAmbientTemperature";
        _logger.entering(CLASSNAME, METHOD);
        byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "2.1.5.1", null);
        
        if (responseBytes.length == 0)
        {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = (short) (0xFFFF);
        }
        else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
        {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] = " + responseBytes[0]);
			}
			returnVal = (short) (0xFFFF);
        }
        else if (responseBytes.length != 3)
        {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length = " + responseBytes.length);
			}
			returnVal = (short) (0xFFFF);
        }
        else
        {
        	// The low byte is masked so that its sign bit does not spill into the high byte. For
        	// example, data 0x80, 0x19 gives 0x1980.
        	returnVal = (short) ((responseBytes[1] & 0xFF) + ((responseBytes[2] << 8) & 0xFFFF));
        }
        if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
        }
        _logger.exiting(CLASSNAME, METHOD);
        return returnVal;
    }

	
	/**
	 * Use Case 4.5
	 * @return Average exhaust temperature in Celcius X 100
	 * Could return 0xFFFF if error, return the non error value if one exhaust temperature is in error
	 * return the average of the two temperatures in case both are returned correctly
	 */
	public short getSystemExhaustTemperature()
	{
        // Each blower gives one signed whole-degree byte, which is scaled by 100. Blower failures
        // are marked with (short) 0xFFFF. Because real readings are multiples of 100, a real
        // reading cannot collide with that marker.
        short returnVal = (short) (0xFFFF);
        final String METHOD = "getSystemExhaustTemperature";
        _logger.entering(CLASSNAME, METHOD);
        
        short tempBlower1 = 0;
        short tempBlower2 = 0;
        // Get temperature of EBM Blower 1
        byte[] dataBytes = new byte[2];
        // The two data bytes select the blower. The second byte is the blower number, 1 here and 2
        // below.
        dataBytes[0] = 0x01;
        dataBytes[1] = 0x01;
        byte[] responseBytes1 = send(DotCommandType.CMD_TYPE_READ.getInt(), "2.3.1.5", dataBytes);
        if (responseBytes1.length == 0)
        {
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes1.length = 0");
    		}
        	tempBlower1 = (short) (0xFFFF);
        }
        else if (responseBytes1[0] != DotCommandStatus.STATUS_PASSED.getInt())
        {
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes1[0] = " + responseBytes1[0]);
    		}
        	tempBlower1 = (short) (0xFFFF);
        }
        else if (responseBytes1.length != 2)
        {
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes1.length = " + responseBytes1.length);
    		}
        	tempBlower1 = (short) (0xFFFF);
        }
        else
        {
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "Blower 1: " + responseBytes1[1]);
    		}
			// For example, a raw reading of 31 becomes 3100.
			tempBlower1 = (short) ((responseBytes1[1]) * 100);
        }
        
        // Get temperature of EBM Blower 2
        dataBytes[0] = 0x01;
        dataBytes[1] = 0x02;
        byte[] responseBytes2 = send(DotCommandType.CMD_TYPE_READ.getInt(), "2.3.1.5", dataBytes);
        if (responseBytes2.length == 0)
        {
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes2.length = 0");
    		}
        	tempBlower2 = (short) (0xFFFF);
        }
        else if (responseBytes2[0] != DotCommandStatus.STATUS_PASSED.getInt())
        {
        	if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes2[0] = " + responseBytes2[0]);
    		}
        	tempBlower2 = (short) (0xFFFF);
        }
        else if (responseBytes2.length != 2)
        {
        	if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes2.length = " + responseBytes2.length);
    		}
        	tempBlower2 = (short) (0xFFFF);
        }
        else
        {
        	if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "Blower 2: " + responseBytes2[1]);
    		}
			tempBlower2 = (short) ((responseBytes2[1]) * 100);
        }
        
        // Return non-error value or average of the two values if both are non-error
        if (tempBlower1 == (short) 0xFFFF && tempBlower2 == (short) 0xFFFF)
        {
        	returnVal = (short) (0xFFFF);
        }
        else if (tempBlower1 == (short) 0xFFFF)
        {
        	returnVal = tempBlower2;
        }
        else if (tempBlower2 == (short) 0xFFFF)
        {
        	returnVal = tempBlower1;
        }
        else
        {
        	// The average uses integer division. For example, 3000 and 3100 give 3050.
        	returnVal = (short) ((tempBlower1 + tempBlower2) / 2);
        }
        
        if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
        }
        _logger.exiting(CLASSNAME, METHOD);
        return returnVal;
	}
	
    /**
	 * Use Case 4.28
	 * @return VPD from the cache
	 */
	public byte[] readBladeCenterVpdRamCache(int type, int number, int address, int length)
	{
		// Reads length bytes of VPD for the module given by type and number, starting at address.
		// Address and length are each sent as two little-endian bytes.
		final String METHOD = "readBladeCenterVpdRamCache";
		_logger.entering(CLASSNAME, METHOD);
	
        byte[] returnVal = null;
        
	    byte[] dataBytes = new byte[6];
	    dataBytes[0] = (byte)type;
	    dataBytes[1] = (byte)number;
	    dataBytes[2] = (byte)(address & 0xFF);
	    dataBytes[3] = (byte)((address >> 8) & 0xFF);
	    dataBytes[4] = (byte)(length & 0xFF);
	    dataBytes[5] = (byte)((length >> 8) & 0xFF);
        
	    byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "4.3.5.5", dataBytes);
	    
        if (responseBytes.length == 0)
        {
        	returnVal = new byte[0];
        }
        else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
        {
        	returnVal = new byte[0];
        }
        else if (responseBytes.length != (length + 1))
        {
        	returnVal = new byte[0];
        }
        else
        {
        	// The copy starts at index 2, skipping both the status and the first data byte.
        	byte[] returnBytes = new byte[responseBytes.length - 2 ]; // skips the status byte and the first data byte
        	for (int i = 0; i < returnBytes.length; i++)
        	{
        		returnBytes[i] = responseBytes[i + 2];
        	}
        	returnVal = returnBytes;
        }
    	
        if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.byteArrayToString(returnVal) + "]");
        }
        _logger.exiting(CLASSNAME, METHOD);
        return returnVal;
	}

	/**
	 * Use Case 4.34
	 * Use Case 4.35
	 * @return Midplane VPD
	 */
	public byte[] readMidplaneVpd(int address, int length)
	{
		// Unlike readBladeCenterVpdRamCache, only the status byte is stripped here, so a
		// successful read returns exactly length bytes.
		final String METHOD = "readMidplaneVpd";
		_logger.entering(CLASSNAME, METHOD);
	
        byte[] returnVal = null;
        
	    byte[] dataBytes = new byte[4];
	    dataBytes[0] = (byte) (address & 0xFF);
	    dataBytes[1] = (byte)((address >> 8) & 0xFF);
	    dataBytes[2] = (byte) (length & 0xFF);
	    dataBytes[3] = (byte) ((length >> 8) & 0xFF);
	    byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "4.3.5.2.4.1", dataBytes);
	    if (responseBytes.length == 0)
	    {
	    	returnVal = new byte[0];
	    }
	    else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
	    {
	    	returnVal = new byte[0];
	    }
	    else if (responseBytes.length != (length + 1))
	    {
	    	returnVal = new byte[0];
	    }
	    else
	    {
	    	byte[] returnBytes = new byte[responseBytes.length - 1];
	    	for (int i = 0; i < returnBytes.length; i++)
	    	{
	    		returnBytes[i] = responseBytes[i + 1];
	    	}
	    	returnVal = returnBytes;
	    }   	
        if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.byteArrayToString(returnVal) + "]");
        }
        _logger.exiting(CLASSNAME, METHOD);
        return returnVal;
	}
	
	/**
	 * Use Case 4.42
	 * @return System UUID of the host. To be used for the UUID Node
	 */
	public byte[] getHostSystemUUID()
	{
		final String METHOD = "getHostSystemUUID";
		_logger.entering(CLASSNAME, METHOD);
		
        byte[] returnVal = null;
        byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "4.3.10", null);
        
        if (responseBytes.length == 0)
        {
        	returnVal = new byte[0];
        }
        else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
        {
        	returnVal = new byte[0];
        }
        else if (responseBytes.length != 17)
        {
        	returnVal = new byte[0];
        }
        else
        {
        	byte[] returnBytes = new byte[responseBytes.length - 1];
        	for (int i = 0; i < returnBytes.length; i++)
        	{
        		returnBytes[i] = responseBytes[i + 1];
        	}
        	returnVal = returnBytes;
        }
        if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.byteArrayToString(returnVal) + "]");
        }
        _logger.exiting(CLASSNAME, METHOD);
        return returnVal;
	}
	
	/**
	 * Use Case 4.44
	 * @return Chassis Topology
	 * The response can be either 42 or 44 bytes (4.5.12) or 37 bytes (4.5.9)
	 */
	public byte[] doChassisTopologyDiscovery()
	{
		// Tries the newer 4.5.12 query first and falls back to 4.5.9 only when it yields nothing.
		// On success the result is 41 or 43 bytes from 4.5.12, or 36 bytes from 4.5.9; on failure
		// it is empty. isSlotPopulated and getBladeCenterType tell the layouts apart by these
		// lengths.
		final String METHOD = "doChassisTopologyDiscovery";
		_logger.entering(CLASSNAME, METHOD);

		byte[] returnBytes = doChassisTopologyDiscovery2();
		byte[] returnVal = null;
		if (returnBytes.length != 0)
		{
			returnVal = returnBytes;
		}
		else
		{
			byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "4.5.9", null);
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "doChassisTopologyDiscovery2(4.5.9): response len = " + responseBytes.length);
			}
			if (responseBytes.length == 0)
			{
				returnVal = new byte[0];
			}
			else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
			{
				returnVal = new byte[0];
			}
			else if (responseBytes.length != 37)
			{
				returnVal = new byte[0];
			}
			else
			{
				returnBytes = new byte[responseBytes.length - 1];
				for (int i = 0; i < returnBytes.length; i++)
				{
					returnBytes[i] = responseBytes[i + 1];
				}
				returnVal = returnBytes;
			}
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.byteArrayToString(returnVal) + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}
	
	/**
	 * Use Case 4.44
	 * @return Chassis Topology
	 */		
	public byte[] doChassisTopologyDiscovery2()
	{
		final String METHOD = "doChassisTopologyDiscovery2";
		_logger.entering(CLASSNAME, METHOD);
		
		byte[] returnVal = null;	        
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "4.5.12", null);
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "response len = " + responseBytes.length);
		}
		if (responseBytes.length == 0)
		{
			returnVal = new byte[0];
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			returnVal = new byte[0];
		}
		else if ((responseBytes.length != 42) && (responseBytes.length != 44))
		{
			returnVal = new byte[0];
		}
		else
		{
			byte[] returnBytes = new byte[responseBytes.length - 1];
			for (int i = 0; i < returnBytes.length; i++)
			{
				returnBytes[i] = responseBytes[i + 1];
			}
			returnVal = returnBytes;
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.byteArrayToString(returnVal) + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}
	
	/**
	 * Use Case 4.52
	 * @param slot - slot number (1 - 14)
	 * @return blade center locator topology of the slot given
	 */
	public byte[] getBladeCenterTopologyList(int slot)
	{
		final String METHOD = "getBladeCenterTopologyList";
		_logger.entering(CLASSNAME, METHOD);
		
		// data bytes to send along are...
		// Blade topology header 3 bytes
		//   business logic version
		//   0x01 socket 0 present
		//   0x01 topology module count
		// Blade slot location 2 bytes
		//   0x00
		//   slot number 1 based
		// Blade slot firmware version 2 bytes
		byte[] returnVal = null;        
		// The 7-byte request is a 3-byte header, a 2-byte slot location with slot in the low byte,
		// and a 2-byte zero firmware version. Only the low 8 bits of slot are sent.
		byte[] dataBytes = new byte[7];
		dataBytes[0] = 0x01;	// Blade Topology Header
		dataBytes[1] = 0x01;
		dataBytes[2] = 0x01;
		dataBytes[3] = 0x00;	// Blade Slot Location
		dataBytes[4] = (byte) slot;
		dataBytes[5] = 0x00;	// Blade Slot Firmware Version
		dataBytes[6] = 0x00;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "4.5.9.1", dataBytes);
		
		// responseBytes[0] should be equal to DotCommandStatus.STATUS_PASSED.
		// responseBytes[1] will tell the business logic version
		// responseBytes[2] will tell the number of modules for this blade
		// responseBytes[3] will tell whether or not the business logic was able to find the information this blade needs
		if (responseBytes.length == 0)
		{
			returnVal = new byte[0];
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			// did not receive binary OK (0x00)
			returnVal = new byte[0];
		}
		else if (responseBytes[1] < 1)
		{
			// business logic wants 1 or more
			returnVal = new byte[0];
		}
		else if (responseBytes.length != (4 + (4 * responseBytes[2])))
		{
			returnVal = new byte[0];
		}
		else if (responseBytes[3] == 0x00)
		{
			// business logic did not find the information it needed
			returnVal = new byte[0];
		}
		else
		{
			// Only the per-module records are returned; the 4 header bytes are dropped.
			byte[] returnBytes = new byte[4 * responseBytes[2]];
			for (int i = 0; i < returnBytes.length; i++)
			{
				returnBytes[i] = responseBytes[i + 4];
			}
			returnVal = returnBytes;
		}
        
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.byteArrayToString(returnVal) + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}
	
	/**
	 * Use Case 8.2
	 * @param slot : slot number, sent as two ASCII decimal digits (must not exceed 99)
	 * @param netFunction
	 * @param command
	 * @param requestBytes
	 * @return response bytes following the 4-byte header, empty on error
	 */
	public byte[] sendSmpPassthroughBySlotNumberAscii(int slot, int netFunction, int command, byte[] requestBytes)
	{
		// Sends an SMP passthrough request to the blade in the given slot. On success it returns
		// everything after the 4 leading reply bytes; on failure it returns an empty array.
		final String METHOD = "sendSmpPassthroughBySlotNumberAscii";
		_logger.entering(CLASSNAME, METHOD);
	
        int numRequestBytes = (requestBytes == null) ? 0 : requestBytes.length;

        byte[] dataBytes = new byte[9 + numRequestBytes];
        byte[] responseBytes = null;
        
        byte[] returnBytes = null;
        byte[] returnVal = null;
        
        // Slots above 99 are rejected because the slot number has to fit in two ASCII digits.
        if (slot > 99)
        {        
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "Slot = " + slot);
    		}
        	_logger.exiting(CLASSNAME, METHOD);
    		return new byte[0];
        }
        
        //Slot number will be a 2 digit ASCII value
        dataBytes[0] = (byte)('0' + (slot / 10));
        dataBytes[1] = (byte)('0' + (slot % 10));
        
        dataBytes[2] = 0x00;    //Media ID Type (binary) - High byte, should be zero
        dataBytes[3] = 0x20;    //Media ID Type (ASCII) - Slot Number
        
        dataBytes[4] = 0x00;    //Retry/Timeout (low)	
        dataBytes[5] = 0x00;    //Retry/Timeout (high), reserved
        
        dataBytes[6] = (byte)netFunction;
        dataBytes[7] = (byte)command;
        // Only the low 8 bits of the request length are sent, so requests longer than 255 bytes
        // are not represented correctly.
        dataBytes[8] = (byte)numRequestBytes;// req length		
    
        for (int i = 0; i < numRequestBytes; i++) dataBytes[9 + i] = requestBytes[i];

        responseBytes = send(DotCommandType.CMD_TYPE_WRITE.getInt(), "13.8.3", dataBytes);
    	
        // Response Data
        // Bytes 0-3    Returned
        // byte 0: binary ok OK (0x00)
        // byte 1: return type
        // byte 2: optional ascii cc
        // byte 3: returned status
                         
        // Bytes 4-n    Input Request data
        // byte 4-9     Media ID Data
        // byte 10      Response Length
        // byte 11-n    Response data
        if (responseBytes.length == 0)
        {
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes = null");
    		}
            // Error return value
        	returnVal = new byte[0];
        }
        else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
        {
        	// Error return value
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes[0] = " + responseBytes[0]);
    		}
        	returnVal = new byte[0];
        }
        else if (responseBytes.length < 5)
        {
        	// Error return value
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes.length = " + responseBytes.length);
    		}
        	returnVal = new byte[0];
        }
        else
        {
            // The first 4 bytes of the reply are removed, including the status byte that send
            // placed first.
            returnBytes = new byte[responseBytes.length - 4];
            for (int i = 4; i < responseBytes.length; i++)
            {
            	returnBytes[i - 4] = responseBytes[i];
            }
            returnVal = returnBytes;
        }
    	
        if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.byteArrayToString(returnVal) + "]");
        }
        _logger.exiting(CLASSNAME, METHOD);
        return returnVal;
	}

	/**
	 * Use Case 15.5.1a
	 * @return Array of 2 status bytes of the power modules, empty on error
	 */
	public byte[] getPowerSupplyStatus()
	{
		final String METHOD = "getPowerSupplyStatus";
		_logger.entering(CLASSNAME, METHOD);
		
        byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.1", null);
        
        byte[] returnVal = null;
        
        if (responseBytes.length == 0)
        {
        	returnVal = new byte[0];
        }
        else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
        {
        	returnVal = new byte[0];
        }
        else if (responseBytes.length != 3)
        {
        	returnVal = new byte[0];
        }
        else
        {
        	byte[] returnBytes = new byte[responseBytes.length - 1];
        	for (int i = 0; i < returnBytes.length; i++)
        	{
        		returnBytes[i] = responseBytes[i + 1];
        	}
        	returnVal = returnBytes;
        }
        
        if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.byteArrayToString(returnVal) + "]");
        }
        _logger.exiting(CLASSNAME, METHOD);
        return returnVal;
}

	/**
	 * Use Case 15.5.8
	 * @return Maximum amount of power available for blades and switch modules without violating redundancy.
	 * 
	 */
	public int getMaxAvailablePower()
	{
		final String METHOD = "getMaxAvailablePower";
		_logger.entering(CLASSNAME, METHOD);
		// Every failure returns -2, so the initial -1 never reaches the caller.
		int maxAvailablePower = -1;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.8", null);
		if (responseBytes.length == 0)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length = 0");
			}
			maxAvailablePower = -2;
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] = " + responseBytes[0]);
			}
			maxAvailablePower = -2;
		}
		else if (responseBytes.length != 3)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length = " + responseBytes.length);
			}
			maxAvailablePower = -2;
		}
		else
		{
			// The value is a 16-bit little-endian number, so it is always 0..65535 on success.
			maxAvailablePower = ((((responseBytes[2] << 8) & 0xFF00) + (responseBytes[1] & 0x00FF)));
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "maxAvailablePower = [" + maxAvailablePower + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return maxAvailablePower;
	}

	/**
	 * Use Case 15.5.11
	 * @return Get number of power domains in BladeCenter, 0 on error
	 */
	public int getPowerDomainCount()
	{
		final String METHOD = "getPowerDomainCount";
		_logger.entering(CLASSNAME, METHOD);
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.11", null);		
		int returnVal = 0;
		if (responseBytes.length == 0)
		{
			returnVal = 0;
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			returnVal = 0;
		}
		else if (responseBytes.length != 2)
		{
			returnVal = 0;
		}
		else
		{
			// The count is the signed reply byte as sent. 0 means failure, so a chassis that
			// reports zero domains looks the same as an error.
			returnVal = responseBytes[1];
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}
	
	/**
	 * Use Case 15.5.13
	 * The response holds 8 16-bit little-endian values; the first one is returned.
	 * @return Get power load/demand for the given domain number
	 */
	public int getPowerDomainLoad(int number)
	{
		final String METHOD = "getPowerDomainLoad";
		_logger.entering(CLASSNAME, METHOD);
		
		// -2 marks every failure; the -1 starting value is always overwritten.
		int powerDomainLoad = -1;
		byte[] dataBytes = new byte[1];
		dataBytes[0] = (byte)number;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.13", dataBytes);
		
		if (responseBytes.length == 0)
		{
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes.length = 0");
    		}
    		powerDomainLoad = -2;
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes[0] = " + responseBytes[0]);
    		}
    		powerDomainLoad = -2;
		}
		else if (responseBytes.length != 17)
		{
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes.length = " + responseBytes.length);
           	}
			powerDomainLoad = -2;
		}
		else
		{
    		if (_logger.isLoggable(Level.INFO)) {
        		_logger.log(Level.INFO, "Val 1 = " + (((responseBytes[2] << 8) & 0xFF00) + (responseBytes[1] & 0xFF)));
        		_logger.log(Level.INFO, "Val 2 = " + (((responseBytes[4] << 8) & 0xFF00) + (responseBytes[3] & 0xFF)));
        		_logger.log(Level.INFO, "Val 3 = " + (((responseBytes[6] << 8) & 0xFF00) + (responseBytes[5] & 0xFF)));
        		_logger.log(Level.INFO, "Val 4 = " + (((responseBytes[8] << 8) & 0xFF00) + (responseBytes[7] & 0xFF)));
        		_logger.log(Level.INFO, "Val 5 = " + (((responseBytes[10] << 8) & 0xFF00) + (responseBytes[9] & 0xFF)));
        		_logger.log(Level.INFO, "Val 6 = " + (((responseBytes[12] << 8) & 0xFF00) + (responseBytes[11] & 0xFF)));
        		_logger.log(Level.INFO, "Val 7 = " + (((responseBytes[14] << 8) & 0xFF00) + (responseBytes[13] & 0xFF)));
        		_logger.log(Level.INFO, "Val 8 = " + (((responseBytes[16] << 8) & 0xFF00) + (responseBytes[15] & 0xFF)));
    		}
    		// Only the first of the eight values is returned; the others are logged only.
    		powerDomainLoad = (((responseBytes[2] << 8) & 0xFF00) + (responseBytes[1] & 0xFF));
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Power domain load = [" + powerDomainLoad + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		
		return powerDomainLoad;
	}
	
	/**
	 * Use Case 15.5.17
	 * Get power capacity or demand of power (or switch) module given sent data of 2 bytes of module number then type
	 * @param number
	 * @param type
	 * @return int[] of 4 element.  One for status, one for capacity or load, one for actual watts.
	 */
	public int[] getSwitchModulePowerCapacityOrDemand(int number,int type){
		// Request bytes are module number then type, each cut to 8 bits. A good reply of 9 bytes
		// becomes 4 little-endian 16-bit ints; any failure gives an empty array.
		final String METHOD = "getSwitchModulePowerCapacityOrDemand";
		_logger.entering(CLASSNAME, METHOD);
		byte[] dataBytes = new byte[2];
		dataBytes[0] = (byte)number;
		dataBytes[1] = (byte)type;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.17", dataBytes);
		int [] returnVal=null;
		if (responseBytes.length == 0)
		{
			returnVal= new int[0];	
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			returnVal= new int[0];	
		}
		else if (responseBytes.length != 9)
		{
			returnVal= new int[0];
		}
		else
		{
			// (9 - 1) / 2 = 4 values. For example, bytes 0x2C, 0x01 become 300.
			int [] returnValues =new int[(responseBytes.length-1)/2];	
			for (int i=0;i<(responseBytes.length-1)/2;i++){
				returnValues[i]=(responseBytes[2*i+1] & 0xFF) + ((responseBytes[2*i+2] << 8) & 0xFFFF);
			}		
			returnVal=returnValues;
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.convertIntArrayToString(returnVal) + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);	
		return returnVal;
	}
	
	/**
	 * Use Case 15.5.17.1
	 * @param number module number
	 * @param type module type
	 * @param domain throttle domain
	 * @return int[] of 4 element.  Slot power state of [0] module present and healthy [1] the throttle clamp level (power allocated)
	 *  [2] avg power draw [3] peak power draw, returns array of zero length on error.
	 * Notes. [1] is 0 if in external management mode. [2] and [3] are set to zero if the module is not present.
	 */
	public int[] getSlotPowerStateWithinDomain(int number,int type,int domain){
		// This uses the same 9-byte reply and the same 4-int unpacking as
		// getSwitchModulePowerCapacityOrDemand, with an extra domain byte in the request.
		final String METHOD = "getSlotPowerStateWithinDomain";
		_logger.entering(CLASSNAME, METHOD);
		byte[] dataBytes = new byte[3];
		dataBytes[0] = (byte)number;
		dataBytes[1] = (byte)type;
		dataBytes[2] = (byte)domain;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.17.1", dataBytes);
		int [] returnVal=null;
		if (responseBytes.length == 0)
		{
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes.length = 0");
    		}
			returnVal= new int[0];	
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes[0] = " + responseBytes[0]);
    		}
			returnVal= new int[0];	
		}
		else if (responseBytes.length != 9)
		{
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes.length = " + responseBytes.length);
    		}
			returnVal= new int[0];
		}
		else
		{
			int [] returnValues =new int[(responseBytes.length-1)/2];	
			for (int i=0;i<(responseBytes.length-1)/2;i++){
				returnValues[i]=(responseBytes[2*i+1] & 0xFF) + ((responseBytes[2*i+2] << 8) & 0xFFFF);
			}		
			returnVal=returnValues;
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.convertIntArrayToString(returnVal) + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}	

	/**
	 * Use Case 15.5.15 Get the list of modules in a power domain
	 * @param domain : power domain number (1, 2, or 3 for Chassis with a power domain)
	 * @return The returned array is variable sized.
	 *  Each module is represented by 2 bytes. First bye is the slot number.  Second byte is the slot type.
	 *  If the module type is a blower, the slot number is the index in the fan pack.
	 */
	public byte[] getPowerDomainModuleList(int domain)
	{
		// The result is the reply without its status byte. The length must be even and non-zero,
		// because each module is a 2-byte pair. An empty domain and a failed read both give an
		// empty array.
		final String METHOD = "getPowerDomainModuleList";
		_logger.entering(CLASSNAME, METHOD);
		byte[] dataBytes = new byte[1];
		dataBytes[0] = (byte)domain;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.15", dataBytes);
		byte[] returnVal = null;	        
		if (responseBytes.length == 0)
		{
			returnVal = new byte[0];
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			returnVal = new byte[0];
		}
		else if (responseBytes.length == 1)
		{
			returnVal = new byte[0];
		}
		else if ((responseBytes.length-1) % 2 != 0)
		{
			returnVal = new byte[0];
		}
		else
		{
			byte[] returnBytes = new byte[responseBytes.length - 1];
			for (int i = 0; i < returnBytes.length; i++)
			{
				returnBytes[i] = responseBytes[i + 1];
			}
			returnVal = returnBytes;
		}	
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.byteArrayToString(returnVal) + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}

	/**
	 * Use Case 15.5.19 Get the power over-subscription level of a power domain
	 * Send 1 byte for domain number, on return byte 0 is status byte, byte 1 is the subscription level
	 * @param domain : power domain number (1, 2, or 3 for Chassis with a power domain)
	 * @return -1 is unable to get subscription level. 0 for NOS, 1 is ROS and 10h is RAPS
	 */
	public int getPowerSubscriptionLevel(int domain)
	{
		final String METHOD = "getPowerSubscriptionLevel";
		_logger.entering(CLASSNAME, METHOD);
		byte[] dataBytes = new byte[1];
		dataBytes[0] = (byte)domain;
		// The 0x63 starting value is never returned; every branch below overwrites it.
		int returnVal = 0x63;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.19", dataBytes);
		if (responseBytes.length == 0)
		{
			returnVal = -1;
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			returnVal = -1;
		}
		else if (responseBytes.length != 2)
		{
			returnVal = -1;
		}
		else
		{
			// The level is the signed reply byte as sent. Callers check it with
			// isOverSubscriptionPolicyValueValid.
			returnVal = responseBytes[1];
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}

	// Use Case 15.5.20 Get board acoustic mode
	//  Send 0 bytes, on return byte 0 is status byte, byte 1 is the acoustic mode
	// Disabled, Enabled Acoustic Mode 1 (High Speed), Enabled Acoustic Mode 2 (Low Speed)
	
	public int getAcousticMode()
	{
		final String METHOD = "getAcousticMode";
		_logger.entering(CLASSNAME, METHOD);
		// The 0x63 starting value is never returned; every branch overwrites it. -1 means failure;
		// otherwise the raw mode byte is returned.
		int returnVal = 0x63;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.20", null);
		if (responseBytes.length == 0)
		{
			returnVal = -1;
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			returnVal = -1;
		}
		else if (responseBytes.length != 2)
		{
			returnVal = -1;
		}
		else
		{
			returnVal = responseBytes[1];
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}

	/**
	 * Use Case 15.5.23 
	 * @param slot - Slot number
	 * @return throttling value of the slot, -1 on error
	 */
	public int getBladePresetThrottle(int slot)
	{
		// Returns the 16-bit little-endian throttle value from the reply, or -1 on any failure.
		final String METHOD = "getBladePresetThrottle";
		_logger.entering(CLASSNAME, METHOD);
		
		// Response is a status byte followed by a 16-bit little-endian value
		
		byte[] dataBytes = new byte[1];
		dataBytes[0] = (byte)slot;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.23", dataBytes);
		int returnVal = 0;
		if (responseBytes.length == 0)
		{
			returnVal = -1;
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			returnVal = -1;
		}
		else if (responseBytes.length != 3)
		{
			returnVal = -1;
		}
		else
		{
			// For example, reply bytes 0x10, 0x00 give 16.
			returnVal = (((responseBytes[2] << 8) & 0xFF00) + (responseBytes[1] & 0x00FF));
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}

		
	// Use Case 15.5.24 Get blade CPU duty cycle
	// Request = slot number
	
	/**
	 * Use Case 15.5.24 
	 * @param slot : slot number from 1 to 14
	 * @return array of integer, the length of the array is the number of processors 
	 * each index is the throttle level idx for that processor, valid values are from 0 to 3
	 */
	public int[] getBladeCpuDutyCycle(int slot)
	{
		// The reply must be status + 9 bytes. Byte 1 is skipped, and bytes 2..9 hold up to 8
		// per-processor values.
		final String METHOD = "getBladeCpuDutyCycle";
		_logger.entering(CLASSNAME, METHOD);
		
		byte[] dataBytes = new byte[1];
		dataBytes[0] = (byte)slot;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.24", dataBytes);
		int[] returnVal = null;
		if (responseBytes.length == 0)
		{
			returnVal = new int[0];
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			returnVal = new int[0];
		}
		else if (responseBytes.length != 10)
		{
			returnVal = new int[0];
		}
		else
		{
			int n = 0;
			// The processor list ends at the first zero byte. For example, bytes 2..9 of 1, 2, 0,
			// 3, ... give [1, 2]; the values after the zero are ignored.
			for (n = 0; n < responseBytes.length - 2; n ++)
			{
				if ((responseBytes[n + 2] & 0xFF) == 0)
				{
					break;
				}
			}
			int[] returnBytes = new int[n];
			for (int i = 0; i < n; i++)
			{
				returnBytes[i] = ((responseBytes[i + 2]) & 0xFF);
			}
			returnVal = returnBytes;
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.convertIntArrayToString(returnVal) + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}

	/**
	 * Use Case 4.28, Get the module UUID from the VPD of the module.
	 * @param type
	 * @param number
	 * @return UUID in byte array
	 */
	public byte[] getModuleUUID(int type, int number)
	{
		final String METHOD = "getModuleUUID";
		_logger.entering(CLASSNAME, METHOD);
		
		// Reads 0x11 bytes starting at VPD offset 0x9F. readBladeCenterVpdRamCache drops the first
		// of those bytes, so a good read returns 16 bytes and a failure returns an empty array.
		byte[] returnVal = readBladeCenterVpdRamCache(type, number, 0x9F, 0x11);
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + Util.byteArrayToString(returnVal) + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}

	/**
	 * Use Case 4.44
	 * Use Case 4.52
	 * @param byteArray
	 * @param slotType
	 * @param slotNumber
	 * @return boolean indicating whether blade is in the slot or not
	 */
	public boolean isSlotPopulated(byte[] byteArray, int slotType, int slotNumber)
	{
		// byteArray must be a result from doChassisTopologyDiscovery. A 36-byte array uses the
		// 4.5.9 offsets; any other length uses the 4.5.12 offsets. Slot types not listed leave the
		// mask at 0 and report not populated.
		final String METHOD = "isSlotPopulated";
		_logger.entering(CLASSNAME, METHOD);
		int mask = 0x0;
		boolean returnVal = false;
		
		if (byteArray.length == 36) // Use Case 4.44
		{
			if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE.getInt())       	// Power module (BladeCenter only)
			{
				// This byte is not masked with 0xFF, so a set top bit sign-extends. That only
				// matters for slot numbers above 8.
				mask = byteArray[0x1e];    
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt()) 	// Blade server
			{
        		// Blade presence is a 32-bit big-endian mask built from 4 bytes, which covers
        		// slots 1..32.
        		mask = (byteArray[0x18] & 0xFF) << 24;
        		mask += (byteArray[0x19] & 0xFF) << 16;
        		mask += (byteArray[0x1a] & 0xFF) << 8;
        		mask += (byteArray[0x1b] & 0xFF) << 0;
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_SWITCH_MODULE.getInt()) 	// Switch module
			{
				mask = byteArray[0x1c] & 0xFF;
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_MANAGEMENT_MODULE.getInt())			// Management module
			{
				mask = byteArray[0x1d] & 0xFF;
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_BLOWER_MODULE.getInt()) 	// Blower module
			{
				mask = byteArray[0x20] & 0xFF;
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY.getInt()) 		// Media tray
			{
				mask = byteArray[0x1f] & 0xFF;
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_MIDPLANE.getInt())         // Midplane
			{
				// midplane is always reported as present
				mask = 0x1;
			}
		}
		else // Use Case 4.52
		{                                                         
			if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE.getInt()) 		// Power module (BladeCenter only)
			{
				mask = byteArray[0x20];    
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt()) 	// Blade server
			{
        		mask = (byteArray[0x19] & 0xFF) << 24;
        		mask += (byteArray[0x1a] & 0xFF) << 16;
        		mask += (byteArray[0x1b] & 0xFF) << 8;
        		mask += (byteArray[0x1c] & 0xFF) << 0;
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_SWITCH_MODULE.getInt()) 	// Switch module
			{
        		// In the 4.5.12 layout, switch presence is 16 bits wide, taken from two bytes with
        		// the high byte first.
        		mask = ((byteArray[0x1d] & 0xFF) << 8);
        		mask += ((byteArray[0x1e] & 0xFF) << 0);
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_MANAGEMENT_MODULE.getInt()) 	// Management module
			{
				mask = byteArray[0x1f] & 0xFF;
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_BLOWER_MODULE.getInt()) 	// Blower module
			{
				mask = byteArray[0x23] & 0xFF;
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY.getInt()) 		// Media tray
			{
				mask = byteArray[0x22] & 0xFF;
			}
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_MIDPLANE.getInt())        // Midplane
			{
				mask = 0x1;
			}	
			else if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK.getInt())       // FanPack (BladeCenterH only)
			{
				mask = byteArray[0x21] & 0xFF;
			}
		}

		// Slot numbers are 1-based, so slot n is bit n - 1. For example, slot 3 with mask 0b0100
		// is populated. Slot 0 or less, or a slot beyond the mask width, does not give a
		// meaningful answer.
		returnVal = (((mask >> (slotNumber-1)) & 0x1) != 0);

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}
	
	/**
	 * Use Case 4.44
	 * Use Case 4.52
	 * @param slotType
	 * @param slotNumber
	 * @return 1 if the slot is populated, 0 if not, -1 if the topology could not be read
	 */
	public int isSlotPopulated(int slotType, int slotNumber)
	{
		// Runs a fresh topology query on every call. Callers that check many slots can instead
		// fetch the topology once and use the byte[] overload.
		final String METHOD = "isSlotPopulated";
		_logger.entering(CLASSNAME, METHOD);
		int returnVal=0;
		byte[] byteArray = doChassisTopologyDiscovery();
		if (byteArray.length == 0)
		{
			returnVal=-1;
		} 
		else if (isSlotPopulated(byteArray, slotType, slotNumber))
		{
			  returnVal=1;
		} else
		{
			returnVal=0;
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}

	/**
	 * Defaults to TYPE_BC_1 when the topology cannot be read or matches no known pattern.
	 */
	public BladeCenter.BcChassisType getBladeCenterType()
	{
		final String METHOD = "getBladeCenterType";
		_logger.entering(CLASSNAME, METHOD);
		byte[] byteArray = doChassisTopologyDiscovery();
		BladeCenter.BcChassisType rc = BladeCenter.BcChassisType.TYPE_BC_1;
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "response len " + byteArray.length);
		}
		
		if (byteArray.length != 0)
		{
			// Arrays shorter than 41 bytes are the 36-byte 4.5.9 layout; there, a value of 8 in
			// byte 2 marks TYPE_BC_T.
			if (byteArray.length < 41)
			{
				if (byteArray[2] == 8)
				{
					rc = BladeCenter.BcChassisType.TYPE_BC_T;
				}
			}
			else
			{
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "---> " + byteArray[39] + " - " + byteArray[40]);
				}
				// The 4.5.12 layout is identified by the pair of bytes 39 and 40. 0x62 with
				// anything other than 0x02 in byte 40 still means TYPE_BC_T.
				if (byteArray[39] == 0x61 && byteArray[40] == 0x02)
				{
					rc = BladeCenter.BcChassisType.TYPE_BC_2;
				}
				else if (byteArray[39] == 0x62 && byteArray[40] == 0x02)
				{
					rc = BladeCenter.BcChassisType.TYPE_BC_2_T;
				}
				else if (byteArray[39] == 0x62 && byteArray[40] != 0x02)
				{
					rc = BladeCenter.BcChassisType.TYPE_BC_T;
				}
			}
		}
	
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "rc = [" + rc + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return rc;
	}

	// Label power of a blower, always that of the EBM blower
	public int getBladeCenter2BlowerLabelPower(int whichBlower)
	{
		// whichBlower is not used; every blower reports the EBM blower's label power, 0x220, which
		// is 544 W.
		final String METHOD = "getBladeCenter2BlowerLabelPower";
		_logger.entering(CLASSNAME, METHOD);
		
		int blowerType = EBM_BLOWER;
		int returnVal = BLOWER_LABEL_POWER[blowerType];
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;
	}

	// Get average blower power (for BladeCenter 2 only)
	// which = 1 or 2
	public int getBladeCenter2BlowerPower(int whichBlower)
	{
		// Returns watts estimated from blower speed as powerFactor * (rpm / speedFactor)^3.
		final String METHOD = "getBladeCenter2BlowerPower";
		_logger.entering(CLASSNAME, METHOD);
	
	    byte[] dataBytes = new byte[2];
	    dataBytes[0] = (byte)0x01; // From fan speed table
	    // The blower number must be 1 or greater, since the module numbers blowers from 1.
	    dataBytes[1] = (byte)whichBlower; // whichBlower cannot be less than 1
	
	    byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "2.3.1.1", dataBytes);
	    int blowerSpeed = 0;
	    int returnVal = 0;
	    // The speed is used only when the reply has this exact 5-byte prefix and at least 8 bytes.
	    // The speed itself is big-endian in bytes 5 and 6.
	    if (responseBytes.length > 7 && responseBytes[0] == 0x00 && responseBytes[1] == 0x01
	    		&& responseBytes[2] == 0x00 && responseBytes[3] == 0x00 && responseBytes[4] == 0x01)
	    {
			blowerSpeed = ((responseBytes[5] & 0xFF) << 8) + (responseBytes[6] & 0xFF);
	    }
		
	    //For the EBM blower, speed = blowerRPM / speedFactor
	    //Power Level = powerFactor * speed^3
		// Use the max blower speed when the reading is missing or out of range
	    int blowerType = 0; // EBM_BLOWER
	    // A speed of 0, which is what a failed read leaves, or any speed outside 100..3040 RPM, is
	    // replaced by the maximum. Power is therefore never under-reported.
	    if (blowerSpeed < BLOWER_MIN_SPEED[blowerType] || blowerSpeed > BLOWER_MAX_SPEED[blowerType])
	    {
			blowerSpeed = BLOWER_MAX_SPEED[blowerType];
	    }
		
	    double pwrUsed = (blowerSpeed) / (double) BLOWER_SPEED_FACTOR[blowerType];
	    // At the maximum of 3040 RPM: 3040 / 1656 ≈ 1.836, cubed ≈ 6.19, times 88 ≈ 544 W, which
	    // matches the label power.
	    pwrUsed = pwrUsed * pwrUsed * pwrUsed * BLOWER_POWER_FACTOR[blowerType];
	    returnVal = (int) pwrUsed;
	    
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
	    return returnVal;
	}

	// Get power usage with capping
	// all power values are in watts
	public int getModuleAveragePower(int powerDomainNumber, int slotType, int slotNumber)
	{
		final String METHOD = "getModuleAveragePower";
		_logger.entering(CLASSNAME, METHOD);
		
		// getSlotPowerStateWithinDomain takes number, type, domain in that order, so the slot
		// number is passed first.
		int [] intArray = getSlotPowerStateWithinDomain(slotNumber, slotType, powerDomainNumber);
		int averagePower = 0;
		if (intArray.length != 4)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "intArray.length = " + intArray.length);
			}
		}
		else
		{
			// Element 2 is used as the reported average power. When fewer than 4 values are
			// returned, the result stays 0.
			averagePower = intArray[2];
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			// slotType is used directly as an index into slotTypeNames, so an out-of-range type
			// throws here when INFO is enabled.
			_logger.log(Level.INFO, InterfaceConstants.slotTypeNames[slotType] + " " + slotNumber + " average power = " + averagePower);
		}
		_logger.exiting(CLASSNAME, METHOD);
		return averagePower;
	}

	// Get Power Module Label Power
	public int getModuleLabelPower(int powerDomainNumber, int slotType, int slotNumber)
	{
		final String METHOD = "getModuleLabelPower";
		_logger.entering(CLASSNAME, METHOD);
		
		int [] intArray = getSwitchModulePowerCapacityOrDemand(slotNumber, slotType);
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, Util.convertIntArrayToString(intArray));
		}
		int labelPower = 0;
		
		// labelPower = 0 if there is no data in intArray
		if(intArray.length == 0){
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "intArray.length == 0");
			}
			labelPower = 0;
		}
		else{
			// Element 2 of the 4-value reply is used as the label power. A failed read gives 0.
			labelPower = intArray[2];
		}
		

		// slotTypeNames may not cover every slotType, so an out-of-range index falls back to
		// printing the number and does not fail the call.
		try {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, InterfaceConstants.slotTypeNames[slotType] + " " + slotNumber + " label power = " + labelPower);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, ": [Slot Type "+ slotType +"] " + slotNumber + " label power = " + labelPower);
			}
		}
			
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "labelPower = [" + labelPower + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return labelPower;
	}
		
	/**
	 * Use Case 4.34
	 * Gets the chassis machine type
	 * @return the machine type
	 */
	public short getChassisMachineType()
	{
		final String METHOD = "getChassisMachineType";
		_logger.entering(CLASSNAME, METHOD);
		short returnValue = 0;
		// Reads the 4 ASCII digit bytes at midplane VPD offset 0xE.
		byte[] midplaneVpd = readMidplaneVpd(0xE, 0x4);
		if(midplaneVpd.length != 4)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "The chassis midplane VPD could not be retrieved");
			}
			returnValue = -1;
		}
		else
		{
			int digit = 0;
			// The ASCII digits are read as a decimal number, first digit most significant. For
			// example, "1234" gives 1000 + 200 + 30 + 4 = 1234. Non-digit bytes are not rejected
			// and give arbitrary values. A failed read returns -1.
			int multiplier = (int) Math.pow(10.0, midplaneVpd.length - 1);
			for(int i = 0; i < midplaneVpd.length; i++)
			{
				digit = (midplaneVpd[i] & 0x000000FF) - 0x30;
				returnValue += (digit * multiplier);
				multiplier /= 10;
			}
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnValue = [" + returnValue + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnValue;
	}

	/** 
	 * Use Case 15.5.29
	 * VACType 0 = AC, return 0
	 * VACType 1 = DC, return 1
	 * Error reading VACType, return -1
	 * @return Returns 0 if AC, 1 if DC, -1 on error
	 */
	short getInputACVoltageType()
	{
		final String METHOD = "getInputACVoltageType";
		_logger.entering(CLASSNAME, METHOD);
	
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.29", null);
	
	    short returnVal = (short)0;
	    if(responseBytes.length == 0)
	    {
	        if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
	        }
	        returnVal = (short)-1;
	    }
	    else if(responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
	    {
	        if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()");
	        }
	        returnVal = (short)-1;
	    }
	    else if(responseBytes.length != 2)
	    {
	        if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length != 2");
	        }
	        returnVal = (short)-1;
	    }
	    else
	    {
	    	// Only 0 and 1 are accepted; any other indicator is logged and reported as -1.
	    	int vIndicator = responseBytes[1] & 0xff;
	    	if(vIndicator == 0){
	    		returnVal = 0; //AC
	    	}
	    	else if (vIndicator == 1){
	    		returnVal = 1; //DC
	    	}
	    	else{
	    		if (_logger.isLoggable(Level.INFO)) {
		    		_logger.log(Level.INFO,"Unrecognized return value " + vIndicator);
		    	}
	    		returnVal = (short)-1; 
	    	}
	    }
	    
	    if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
	    }
	    _logger.exiting(CLASSNAME, METHOD);
	    return returnVal;
	}

	/**
	 * Use Case 15.6 PXE Pmt Supported
	 * @return short value of PXE Pmt Supported status. Returned value -1 is an error
	 */
	public short getPxePmtSupported()
	{
		final String METHOD = "getPxePmtSupported";
		_logger.entering(CLASSNAME, METHOD);
	
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6", null);
		
		
		short returnVal = (short)0;
		if (responseBytes.length == 0)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = (short) (0xFFFF);
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnVal = (short) (0xFFFF);
		}
		else if (responseBytes.length != 3)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length != 3");
			}
			returnVal = (short) (0xFFFF);
		}
		else
		{
			// This value is big-endian, unlike most replies in this class: byte 1 is the high
			// byte. For example, 0x02, 0x00 gives 0x0200, which is PXE_SUPPORT_VER2. (short)
			// 0xFFFF, which is -1, marks failure.
			returnVal = (short) (((responseBytes[1] << 8) & 0xFF00) | (responseBytes[2] & 0xFF));
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;	
	}

	/**
	 * Use Case 15.6.1 PXE Power Management Module Capability
	 * @param type :Module type
	 * @param number: slot number
	 * @return short value of a PMT capability status. Returned value -1 is an error
	 */
	protected short getPmtModuleCapability(int type, int number)
	{
		final String METHOD = "getPmtModuleCapability";
		_logger.entering(CLASSNAME, METHOD);
	
		short returnVal = 0;
		// The slot number goes first and the module type second, the reverse of the parameter
		// order.
		byte[] dataBytes = new byte[2];
		dataBytes[0] = (byte)number;
		dataBytes[1] = (byte)type;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.1", dataBytes);
		
		if (responseBytes.length == 0)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = (short) (0xFFFF);
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnVal = (short) (0xFFFF);
		}
		else if (responseBytes.length != 2)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length != 2");
			}
			returnVal = (short) (0xFFFF);
		}
		else
		{
			// The capability is one unsigned byte, 0..255, suitable for
			// PmtCapability.fromPmtValue.
			returnVal = (short) (responseBytes[1] & 0xFF);
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnVal;	
	}

	public long getMoid() {
		return moid;
	}

	public void setMoid(long moid) {
		this.moid = moid;
	}

	public abstract PmtSupportType getPmtSupport();

	public abstract ManagementModuleType getType();

	public abstract PowerManagerI.CmdStatus setPcapMultiWide(CommProviderAme.AmeHandleInfo[] ameParent, PowerCapSettings powerCapSettings);
	
	public abstract boolean waitForCappingSupport(BladeCenterSlot newSlot);
		
	public abstract void updateSMSPowerControl(int mid, int slotNumber, int cui, short classNumber);

	public abstract void processBladeCenterChassis(BladeCenter bladeCenter,CommProviderMM commProvider,int timeStop,AemDBServiceI aemDBService);

	protected abstract List<AbstractDataCollection>processPowerDomain(CommProviderMM nodeIMM,final BladeCenter nodeChassis,
			BladeCenterPowerDomain nodePD,AemDBServiceI dbs, int timeStop,PollingDataAggregatedAtChassis modulesToAggregateForChassis);

	public abstract CommProviderAme.AmeHandleInfo getAmeHandle(int mid, int domainNumber);

	public abstract short[] ameGetPcapMinMax(CommProviderAme.AmeHandleInfo ahni,ServerCapabilities serverCapabilities, PowerCapSettings.ConversionFactor conversionFactor);

	public abstract CommProviderAme.AmeRegisterValue getRegisterValue(CommProviderAme.AmeHandleInfo ahni,AmeConfigData.AmeRegister register);

	public abstract CommProviderAme.AmeRegisterValue setRegisterValue(CommProviderAme.AmeHandleInfo ahni,AmeConfigData.AmeRegister register, long value);

	public abstract CommProviderAme.AmeStatus getElementsConfig(CommProviderAme.AmeHandleInfo ahni, AmeConfigData config);

	public abstract CommProviderAme.AmeStatus getCapabilityInfo(CommProviderAme.AmeHandleInfo ahni, ServerCapabilities serverCapabilities);

	public abstract CommProviderAme.AmeStatus getPowerLevelInfo(CommProviderAme.AmeHandleInfo ahni, ServerCapabilities serverCapabilities,PowerCapSettings powerCapSettings,PowerSaverSettings powerSaverSettings);

	public abstract byte[] getSnapshotBuffer(CommProviderAme.AmeHandleInfo ahni, AmeConfigData configInformation);

	public abstract long getCAR(byte[] buff,int vutSize, int misc);

	public abstract long getEAR_DC(byte[] buff,int vutSize, int misc);

	public abstract int getPowerStatus(byte[] buff,int vutSize, int misc);

	public abstract int getEventStatus(byte[] buff,int vutSize, int misc);
	
	
	/**
	 * Groups the events by polling type. The first event of a type that the collection does not
	 * yet hold creates an empty data entry for that type, and later events of the same type are
	 * added to that same entry.
	 */
	protected void addEventsToPollingData(AbstractDataCollection dataCollection,List<EventData>events){
		for (EventData event : events) {
			AbstractData.AbstractDataType eventDataType = event.getPollingType();
			AbstractData eventData = dataCollection.getData(eventDataType);
			if (eventData == null) {
				eventData = AbstractDataFactory.createInstance(eventDataType);
				dataCollection.addData(eventData);
			}
			eventData.addEvent(event);
		}
	}
	
	protected void setLabelPowerBladeSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot, int powerDomainNumber,
			AemDBServiceI aemDBService) {
		final String METHOD = "setLabelPowerBladeSlot";
		_logger.entering(CLASSNAME, METHOD);
		
		// Label power is queued for update only when it differs from the cached value. The queued
		// update is a fresh slot carrying just the moid and the new value, so other fields are not
		// overwritten.
		int wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, bladeSlot.getName() + ": wattsLblIn = " + wattsLblIn);
		}

		if (bladeSlot.getLabelPowerIn() != wattsLblIn) {
			bladeSlot.setLabelPowerIn(wattsLblIn);
			BladeCenterSlot tempBladeSlot = new BladeCenterSlot();
			tempBladeSlot.setMoid(bladeSlot.getMoid());
			tempBladeSlot.setLabelPowerIn(wattsLblIn);
			PollingQueueElement.setResourceData(tempBladeSlot);
		}

		_logger.exiting(CLASSNAME, METHOD);		
		
	}
	
	protected void fixInvalidTimes(AbstractDataCollection adc){

		// A start time of -1 means the collection was never stamped; it is given a 1-second window
		// ending at the stop time.
		if (adc.getTimeStart() == -1) adc.setTimeStart(adc.getTimeStop() - 1); // assume 1 seconds

	}

	protected String listSlotsInBladeCenter(BladeCenter bladeCenter) {
		// Builds a fixed-width text table of every chassis slot and then of each power domain's
		// slots, for logging.
		String returnValue = "";

		returnValue = "\n Blade Center " + bladeCenter.getName() + " moid = " + bladeCenter.getMoid() ;
		if (true){
			// list of chassis slots
			returnValue += "\n Chassis Slots\n";
			returnValue += " =============\n";
			returnValue += "\nIndex  ModuleFound  Slot Name            Module Name        Blade moid  Slot moid    Slot Type        Slot Num";
			returnValue += "\n-----  -----------  ---------            -----------        ----------  ---------    ---------        --------";
			BladeCenterSlot [] slots = bladeCenter.getBladeCenterSlots();
			String whatFound = null;
			String name = null;
			long moid = 0;
			String slotType = null;
			int slotNumber = -1;
			Blade blade = null;

			for (int i = 0; i < slots.length; i++) {
				name = "";
				moid = 0;
				slotType = slots[i].getSlotType().toString();
				slotNumber = slots[i].getSlotNumber();
				blade = slots[i].getBlade();

				// whatFound stays at the previous row's value when the blade is neither a
				// BladeServer nor a BladeModule.
				if (null == blade) whatFound = "null  ";
				else if (blade instanceof BladeServer ) {
					whatFound = "server";
					name = ((BladeServer) blade).getName();
					moid = ((BladeServer) blade).getMoid();
				}
				else if (blade instanceof BladeModule ){
					whatFound = "module";
					name = ((BladeModule) blade).getName();
					moid = ((BladeModule) blade).getMoid();
				}

				returnValue += "\n" + leftJustifyString(i + "",5, " ") +
					"  " + leftJustifyString(whatFound,11,  " ") +
					"  " + leftJustifyString(slots[i].getName() ,20, " ") +
					" " + leftJustifyString(name,20, " ") +
					"  " + leftJustifyString(moid + "",10," ") +
					"  " + leftJustifyString(slots[i].getMoid() + "",10," ") +
					"  " + slotType + "  " + slotNumber;		
			}
			slots = null;
		}
		if (true) {
			// list of power domain slots
			BladeCenterPowerDomain [] powerDomains = bladeCenter.getBladeCenterPowerDomains();
			BladeCenterPowerDomain powerDomain = null;
			for (int pd = 0; pd < powerDomains.length; pd++){
				powerDomain = powerDomains[pd];
				returnValue += "\n\n Power Domain " + powerDomain.getDomainNumber() + " moid = " + powerDomain.getMoid() + " Slots\n";
				returnValue += " =====================\n";
				returnValue += "\nIndex  ModuleFound  Slot Name            Module Name        Blade moid  Slot moid    Slot Type        Slot Num";
				returnValue += "\n-----  -----------  ---------            -----------        ----------  ---------    ---------        --------";
				BladeCenterSlot [] slots = powerDomain.getBladeCenterSlots();
				String whatFound = null;
				String name = null;
				long moid = 0;
				String slotType = null;
				int slotNumber = -1;
				Blade blade = null;

				for (int i = 0; i < slots.length; i++) {
					name = "";
					moid = 0;
					slotType = slots[i].getSlotType().toString();
					slotNumber = slots[i].getSlotNumber();
					blade = slots[i].getBlade();

					if (null == blade) whatFound = "null  ";
					else if (blade instanceof BladeServer ) {
						whatFound = "server";
						name = ((BladeServer) blade).getName();
						moid = ((BladeServer) blade).getMoid();
					}
					else if (blade instanceof BladeModule ){
						whatFound = "module";
						name = ((BladeModule) blade).getName();
						moid = ((BladeModule) blade).getMoid();
					}

					returnValue += "\n" + leftJustifyString(i + "",5, " ") +
						"  " + leftJustifyString(whatFound,11,  " ") +
						"  " + leftJustifyString(slots[i].getName() ,20, " ") +
						" " + leftJustifyString(name,20, " ") +
						"  " + leftJustifyString(moid + "",10," ") +
						"  " + leftJustifyString(slots[i].getMoid() + "",10," ") +
						"  " + slotType + "  " + slotNumber;		
				}			
				returnValue += "\n";
			}
		}
		
		return returnValue;
	}

	private String leftJustifyString(String s, int theLength, String padChar) {

		String returnValue = "";
		returnValue = s;
		// Pads the string on the right up to theLength but never truncates it, so longer values
		// widen their column.
		while (returnValue.length() < theLength ) {
			returnValue += padChar;
		}
		return returnValue;
	}

	protected AbstractDataCollection processSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot,
			CommProviderMM commProvider, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop, int numberOfFanPacks, 
			PollingDataAggregatedAtChassis modulesToAggregateForChassis) {
		
		final String METHOD = "processSlot";
		_logger.entering(CLASSNAME, METHOD);
		
		AbstractDataCollection returnValue = new AbstractDataCollection();
		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStop(timeStop);
		// The start time comes from the slot's last poll. When the slot has never been polled,
		// which is marked by -1, a 1-second window is used instead.
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());

		if (returnValue.getTimeStart() == -1) returnValue.setTimeStart(timeStop -1 );


		String bladeSlotName = bladeSlot.getName();
		if (_logger.isLoggable(Level.FINE)) 
			_logger.log(Level.FINE, 
							"Slot name: " + bladeSlotName + 
							" Slot Numer: " + bladeSlot.getSlotNumber() +
							" Slot Type =" + bladeSlot.getSlotType().toString() +
							" Chassis: " + bladeCenter.getName());

		boolean returnDefaultZeroForSlot = false;
		// An empty slot is reported as zero average power and does not query the module.
		if (bladeSlot.getBlade() == null) returnDefaultZeroForSlot = true;
		else if (bladeSlot.getSlotType() == BladeCenterSlot.SlotType.UNINITIALIZED_VALUE){
			// Slots with no type yet get one from the first 5 characters of their name. A name
			// shorter than 5 characters throws StringIndexOutOfBoundsException.
			String first5 = bladeSlotName.substring(0,5);
			if (first5.equals("Cooli"))
				bladeSlot.setSlotType(BladeCenterSlot.SlotType.SLOT_TYPE_BLOWER_MODULE);
			else if (first5.equals("Media"))
				bladeSlot.setSlotType(BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY);	
			else if (first5.equals("Manag"))
				bladeSlot.setSlotType(BladeCenterSlot.SlotType.SLOT_TYPE_MANAGEMENT_MODULE);
			else if (first5.equals("Power"))
				bladeSlot.setSlotType(BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE);
			else if (first5.equals("I/O M"))
				bladeSlot.setSlotType(BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY); // for BCH
			else if (first5.equals("Clock"))
				bladeSlot.setSlotType(BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY); // for BCH
			else if (first5.equals("Panel"))
				bladeSlot.setSlotType(BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY); // for BCH
			else if (first5.equals("Multi"))
				bladeSlot.setSlotType(BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY); // for BCH
			else if (first5.equals("Stora"))
				bladeSlot.setSlotType(BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY); // for BCH
			else returnDefaultZeroForSlot = true;
		}

		if (returnDefaultZeroForSlot) {
			DCPowerDataIn dcPower = new DCPowerDataIn();
			dcPower.setAvgPower(0);
			returnValue.addData(dcPower);

			// The slot's poll time advances even when nothing was read, so the next window starts
			// here.
			bladeSlot.setTimeLastPolled(timeStop);
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Slot is empty name: " + bladeSlotName + 
						" Slot Numer: " + bladeSlot.getSlotNumber() +
						" Slot Type =" + bladeSlot.getSlotType().toString() +
						" Chassis: " + bladeCenter.getName());
			}
			// Only the moid and poll time are queued for persistence, so no other slot fields are
			// overwritten.
			BladeCenterSlot tempBladeSlot = new BladeCenterSlot();
			tempBladeSlot.setMoid(bladeSlot.getMoid());
			tempBladeSlot.setTimeLastPolled(timeStop);
			PollingQueueElement.setResourceData(tempBladeSlot);
			_logger.exiting(CLASSNAME, METHOD);
			return returnValue;
		}

		// If valid slot type construct AbstractDataCollection with data for this slot
		
		if ( bladeSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER) {
			returnValue = processBladeServerSlot(bladeCenter, bladeSlot,commProvider, powerDomainNumber, aemDBService, timeStop, modulesToAggregateForChassis);
		} else if( bladeSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE) {
			returnValue = processPowerModuleSlot(bladeCenter, bladeSlot, commProvider, powerDomainNumber, aemDBService, timeStop );
		} else if( bladeSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLOWER_MODULE) {
			returnValue = processBlowerModuleSlot(bladeCenter, bladeSlot, commProvider, powerDomainNumber, aemDBService, timeStop );
		} else if( bladeSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK) {
			returnValue = processFanPackModuleSlot(bladeCenter, bladeSlot, commProvider, powerDomainNumber, aemDBService, timeStop, numberOfFanPacks);
		} else {
			// processOtherModuleSlot handles all other module slot types that are not blade server, power module, blower module or fan pack
			returnValue = processOtherModuleSlot(bladeCenter, bladeSlot, commProvider, powerDomainNumber, aemDBService, timeStop );
		}
		// Record the time of this poll for the slot
		if (true) {
			BladeCenterSlot tempBladeSlot = new BladeCenterSlot();
			tempBladeSlot.setMoid(bladeSlot.getMoid());
			tempBladeSlot.setTimeLastPolled(timeStop);
			PollingQueueElement.setResourceData(tempBladeSlot);
		}

		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, 
							"Slot name: " + bladeSlotName + 
							" Slot Number: " + bladeSlot.getSlotNumber() +
							" Slot Type =" + bladeSlot.getSlotType().toString() +
							" Chassis: " + bladeCenter.getName());
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnValue;
	}

	/**
	 * Process slot for blade slots
	 * @param bladeCenter
	 * @param bladeSlot
	 * @param commProvider
	 * @param powerDomainNumber
	 * @param aemDBService
	 * @param timeStop
	 * @param modulesToAggregateForChassis
	 * @return
	 */
	protected abstract AbstractDataCollection processBladeServerSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot,
			CommProviderMM commProvider, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop, PollingDataAggregatedAtChassis modulesToAggregateForChassis);

	/**
	 * Process slot for blower slots
	 * @param bladeCenter
	 * @param bladeSlot
	 * @param commProvider
	 * @param powerDomainNumber
	 * @param aemDBService
	 * @param timeStop
	 * @return
	 */
	protected abstract AbstractDataCollection processBlowerModuleSlot(BladeCenter bladeCenter,
			BladeCenterSlot bladeSlot, CommProviderMM commProvider, short powerDomainNumber, AemDBServiceI aemDBService,
			int timeStop);

	/**
	 * Process slot for slots that are not blade servers, power modules, blowers or fan packs
	 * @param bladeCenter
	 * @param bladeSlot
	 * @param commProvider
	 * @param powerDomainNumber
	 * @param aemDBService
	 * @param timeStop
	 * @return
	 */
	protected abstract AbstractDataCollection processOtherModuleSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot,
			CommProviderMM commProvider, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop );

	/**
	 * Process slot for fan packs
	 * @param bladeCenter Chassis for slot
	 * @param bladeSlot Slot to process
	 * @param commProvider InterfaceMM
	 * @param powerDomainNumber Chassis power domain number
	 * @param aemDBService AEM Database Service
	 * @param timeStop Current time for processing
	 * @param numberOfFanPacks number of fan packs
	 * @return Abstract data collection for fan pack slot
	 */
	protected abstract AbstractDataCollection processFanPackModuleSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot,
			CommProviderMM commProvider, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop, int numberOfFanPacks);

	/**
	 * Process slot for power modules
	 * @param bladeCenter Chassis for slot
	 * @param bladeSlot Slot to process
	 * @param commProvider InterfaceMM
	 * @param powerDomainNumber Chassis power domain number
	 * @param aemDBService AEM Database Service
	 * @param timeStop Current time for processing
	 * @return Abstract data collection for power module slot
	 */
	protected abstract AbstractDataCollection processPowerModuleSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot,
			CommProviderMM commProvider, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop);

	/**
	 * Only logs a warning for each repeated moid and data-type pair; the result is always false.
	 */
	protected boolean duplicatePollingData(List<AbstractDataCollection>pollingData){
		final String METHOD = "duplicatePollingData";
		_logger.entering(CLASSNAME, METHOD);
		boolean returnValue = false;
		Hashtable <String,Long> tempHash = new Hashtable<String,Long>();
		AbstractDataCollection tempADC = null;
		for (int i = 0; i < pollingData.size(); i++){
			tempADC = pollingData.get(i);
			long moid = tempADC.getMoid();
			AbstractData[] allData = tempADC.getAllData();
			for (int j = 0; j < allData.length; j++) {
				AbstractData.AbstractDataType dataType = allData[j].getAbstractDataType();
				// The key joins moid and type name with no separator.
				String theHashKey = moid + dataType.toString();
				if (tempHash.containsKey(theHashKey)){
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Duplicate polling data detected for moid: " + moid + " and data type: " + dataType.toString());
					}
				}
				else tempHash.put(theHashKey, moid);
			}
		}
		_logger.exiting(CLASSNAME, METHOD);
		return returnValue;
	}
	
	/**
	 * Returns the cap unchanged; subclasses may override this to scale it.
	 */
	public int formatPowerCapValueForSetting(int pCap) {
		return pCap;
	}
	
	/**
	 * computes the slot number for a blade slot.
	 *    We use this value when reading a capping policy from a blade.
	 *
	 * @param nodeSlot BladeCenterSlot to get slot number base for
	 * @param nodeChassis Chassis where this slot is located
	 * @return the slot number of this slot, taking into account that we may have an extended blade
	 */
	public static int getSlotNumberBase(BladeCenterSlot nodeSlot, BladeCenter nodeChassis)
	{
		// Adjusts the slot number of a multi-slot blade by its ordinal. For example, slot 5 with
		// ordinal 2 gives 6 on TYPE_BC_T chassis and 4 on others. An ordinal of -1 leaves the slot
		// number unchanged.
		String METHOD = "getSlotNumberBase";

		_logger.entering(CLASSNAME, METHOD);

		int slotNumberBase = nodeSlot.getSlotNumber();

		if (-1 != nodeSlot.getOrdinal())
		{
			if (nodeChassis.getChassisType() == BladeCenter.BcChassisType.TYPE_BC_T) {
				slotNumberBase += nodeSlot.getOrdinal() - 1;				
			} else {
				slotNumberBase -= nodeSlot.getOrdinal() - 1;
			}
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Blade slot = " + nodeSlot.getSlotNumber());
			_logger.log(Level.INFO, "Ordinal    = " + nodeSlot.getOrdinal());
			_logger.log(Level.INFO, "Base slot  = " + slotNumberBase);
		}

		_logger.exiting(CLASSNAME, METHOD);

		return slotNumberBase;
	}

	
	protected String listPollingData(
			BladeCenter bladeCenter,
			List<AbstractDataCollection>pollingDataCollectionList){
		
		String returnValue = "";
		if (null == pollingDataCollectionList) returnValue = "List<AbstractDataCollection> is null";
		else if (0 == pollingDataCollectionList.size()) returnValue = "List<AbstractDataCollection> has size 0" ;
		else {
			Hashtable <Long,String> bladeCenterMoidDescriptions = hashOfMoidDescriptions(bladeCenter);  
			AbstractDataCollection adc = null;
			for (int i = 0; i < pollingDataCollectionList.size(); i++) {
				adc = pollingDataCollectionList.get(i);
				// Collections whose moid has no description print "null".
				String theDescription = bladeCenterMoidDescriptions.get(adc.getMoid());
				returnValue += "\ni = " + i + " " + theDescription + " \n" + adc.toString();
			}
		}

		return returnValue;
	}
	
	/**
	 * Maps each moid to a readable label. Power domain entries are added after the chassis
	 * entries, so for a slot or blade present in both, the power domain label wins.
	 */
	protected Hashtable <Long,String> hashOfMoidDescriptions(BladeCenter bladeCenter){

		Hashtable <Long,String> returnValue = new Hashtable <Long,String> ();
		returnValue.put(bladeCenter.getMoid(),"BladeCenter " + bladeCenter.getName());
		BladeCenterSlot [] bladeCenterSlots = bladeCenter.getBladeCenterSlots();
		BladeCenterSlot slot = null;
		for (int i = 0; i < bladeCenterSlots.length; i++) {
			slot = bladeCenterSlots[i];
			String slotName = "Chassis slot " + slot.getName() ;
			if (null != slot.getBlade() ) {
				if (slot.getBlade() instanceof BladeModule ) {
					BladeModule module = (BladeModule)slot.getBlade();
					returnValue.put(module.getMoid(),"Chassis Module " + module.getName() );
				}
				else {
					// Any blade that is not a BladeModule is cast as a BladeServer.
					BladeServer server = (BladeServer)slot.getBlade();
					returnValue.put(server.getMoid(),
							"Chassis BladeServer " + server.getName()
							);
				}
			}
			else slotName += " - empty slot " ;
			returnValue.put(slot.getMoid(),slotName);
		}

		BladeCenterPowerDomain [] powerDomains = bladeCenter.getBladeCenterPowerDomains();
		BladeCenterPowerDomain powerDomain = null;
		for (int i = 0; i < powerDomains.length; i++) {
			powerDomain = powerDomains[i];
			returnValue.put(powerDomain.getMoid(),powerDomain.getName() );
			bladeCenterSlots = powerDomain.getBladeCenterSlots();
			String ameVersion = "";
			for (int s = 0; s < bladeCenterSlots.length; s++) {
				slot = bladeCenterSlots[s];
				ameVersion = "";
				if (slot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER) ameVersion=" Ame Version " + slot.getAMEMajorVersion();
				String slotDescription = powerDomain.getName() + " slot "  + slot.getName() + ameVersion;
				if (null != slot.getBlade() ) {
					if (slot.getBlade() instanceof BladeModule ) {
						BladeModule module = (BladeModule)slot.getBlade();
						returnValue.put(module.getMoid(),powerDomain.getName() + " Module " + module.getName());
					}
					else {
						BladeServer server = (BladeServer)slot.getBlade();
						returnValue.put(server.getMoid(),
								powerDomain.getName()  + " BladeServer " + server.getName()		+ ameVersion
								);
					}
				}
				else {
					slotDescription += " - slot is empty" ;
				}
				returnValue.put(slot.getMoid(),slotDescription);
			}
		}

		return returnValue;

	}
	
	public int calculateWastedPower(int numPowerModules, int wattsAvgOut, int minPowerModuleRating, BladeCenter.BcMachineType chassisMachType)
	{
		final String METHOD = "calculateWastedPower";
		_logger.entering(CLASSNAME, METHOD);
		
		int wastedPower = 0;
		
		if(numPowerModules > 0) {
			// The DC load is split evenly using integer division, then each module's loss is
			// computed on its share. For example, 1000 W over 3 modules uses 333 W each, and the
			// remainder is dropped. Zero or negative module counts give 0.
			int powerModuleDCPower = wattsAvgOut/numPowerModules;
			for(int i=0; i<numPowerModules; i++) {
				wastedPower +=  PowerSupplyData.getWastedPower( powerModuleDCPower, minPowerModuleRating, isDCChassisTypeSupported(chassisMachType));
			}
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "numPowerModules = "    + numPowerModules
									+ " wattsAvgOut = "  + wattsAvgOut
									+ " minPowerModuleRating = "  + minPowerModuleRating
									+ " chassisMachType = " + chassisMachType.toString()
									+ " wastedPower =  " + wastedPower);
		}
		
		_logger.exiting(CLASSNAME, METHOD);
		return wastedPower;

	}
	
	/**
	 * Only the two DC machine types count as DC chassis.
	 */
	public boolean isDCChassisTypeSupported(BladeCenter.BcMachineType chassisMachType) {
		boolean returnValue = false;
		
		if (chassisMachType == BladeCenter.BcMachineType.MACHINE_TYPE_BC_HT_DC
		 || chassisMachType == BladeCenter.BcMachineType.MACHINE_TYPE_BC_T_DC) {
			 returnValue = true;
		}
		
		return returnValue;
	}

	
	public void writePollingDataToDataBase (List<AbstractDataCollection>pollingDataCollectionList,
			AemDBServiceI aemDBService){
		final String METHOD = "writePollingDataToDataBase";
		_logger.entering(CLASSNAME, METHOD);
		
		TimeComparison cmdTime = new TimeComparison(_logger, "Before writePollingDataToDataBase: ",
				"_BCPOLLING",Level.FINEST,Level.FINEST);
		
		AbstractDataCollection tempADC = null;
		
		List<AbstractDataCollection> tempADCList = new ArrayList<AbstractDataCollection>();

		// Empty collections are left out, and each kept collection has its start time repaired
		// before the batch write.
		for (int i = 0; i < pollingDataCollectionList.size(); i++){
			tempADC = pollingDataCollectionList.get(i);
			if (tempADC.getSize() > 0){
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "Just before write to database of ADC i = " + i );
				}
				fixInvalidTimes(tempADC);
				tempADCList.add(tempADC);
			}
		}
		
		// A single call writes the whole batch, even when the filtered list is empty.
		aemDBService.addPollingData(tempADCList);

		if (_logger.isLoggable(Level.FINEST)) {
			// The count logged is the input size, which includes collections skipped as empty.
			cmdTime.logSetEndTimeAndElapsedTime("After writePollingDataToDataBase number of collections: " + pollingDataCollectionList.size() +" time: ", Level.FINEST,Level.FINEST);
		}
	
		_logger.exiting(CLASSNAME, METHOD);
		
	}

	/**
	 * Check if there is a change in over subscription policy on the power domain.
	 * If so, update the database and send an event through
	 * @param nodePD blade center power domain
	 * @param powerDomainAggregatePower polling to add event to
	 * @param nodeChassis the blade center
	 * @param aemDBService db interface for updating over sub policy
	 */
	public void checkForChangeInPowerDomainOverSubScriptionPolicy(BladeCenterPowerDomain nodePD,
			AbstractDataCollection powerDomainAggregatePower, BladeCenter nodeChassis, AemDBServiceI aemDBService) {
		
		int overSubscriptionPolicy = getPowerSubscriptionLevel(nodePD.getDomainNumber());
		
		// -1 means the policy could not be read; nothing is updated or reported.
		if(overSubscriptionPolicy == -1) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Chassis " + nodeChassis.getName() + " Power domain name: "  + nodePD.getName() + ": Couldn't get over-subscription policy");
			}			
		} else {
			if(!BladeCenterPowerDomain.isOverSubscriptionPolicyValueValid(overSubscriptionPolicy)) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Chassis " + nodeChassis.getName() + " Power domain name: "  + nodePD.getName() + 
							": Invalid over-subscription policy of " + overSubscriptionPolicy);
				}			
			} else if(overSubscriptionPolicy != nodePD.getOverSubPolicy()) {
				
				//update db
				BladeCenterPowerDomain tempPowerDomain = new BladeCenterPowerDomain();
				tempPowerDomain.setMoid(nodePD.getMoid());
				tempPowerDomain.setOverSubPolicy((short)overSubscriptionPolicy);
				PollingQueueElement.setResourceData(tempPowerDomain);

				//send event
                EnvironmentData subPolicyData = new EnvironmentData();
                // The event holder is attached to the aggregate collection before its event is
                // added.
                powerDomainAggregatePower.addData(subPolicyData);
				
                long powerDomainMOID = nodePD.getMoid();
                
				// 0 is NOS, 1 is ROS, 16 is RAPS and 17 is APSWBTA. Any other valid value is
				// reported as NROS.
				if(overSubscriptionPolicy == 0) { // NOS
					EventData event = EventDataDefaults.getEventData("EVENT_OVER_SUB_POLICY_NOS", powerDomainMOID);
					event.setMoid(powerDomainMOID);
					event.setTextSubstitutionVariables(new String[] {nodePD.getName()});
					subPolicyData.addEvent(event);
				} else if(overSubscriptionPolicy == 1) { // ROS
					EventData event = EventDataDefaults.getEventData("EVENT_OVER_SUB_POLICY_ROS", powerDomainMOID);
					event.setMoid(powerDomainMOID);
					event.setTextSubstitutionVariables(new String[] {nodePD.getName()});
					subPolicyData.addEvent(event);
				} else if(overSubscriptionPolicy == 16) { // RAPS
					EventData event = EventDataDefaults.getEventData("EVENT_OVER_SUB_POLICY_RAPS", powerDomainMOID);
					event.setMoid(powerDomainMOID);
					event.setTextSubstitutionVariables(new String[] {nodePD.getName()});
					subPolicyData.addEvent(event);
				} else if(overSubscriptionPolicy == 17) { // APSWBTA
					EventData event = EventDataDefaults.getEventData("EVENT_OVER_SUB_POLICY_APSWBTA", powerDomainMOID);
					event.setMoid(powerDomainMOID);
					event.setTextSubstitutionVariables(new String[] {nodePD.getName()});
					subPolicyData.addEvent(event);
				} else { // NROS			
					EventData event = EventDataDefaults.getEventData("EVENT_OVER_SUB_POLICY_NROS", powerDomainMOID);
					event.setMoid(powerDomainMOID);
					event.setTextSubstitutionVariables(new String[] {nodePD.getName()});
					subPolicyData.addEvent(event);					
				}
			} 
		} 									
	}
	

	/**
	 * Returns true only for module types 0x05, 0x06, 0x08 and 0x09.
	 */
	public boolean isPowerBladeType(byte type)
	{
		
		// capping is supported for these module types
		
		if (type == 0x05 ||
		    type == 0x06 ||
		    type == 0x08 ||
		    type == 0x09  )
		{
			return true;
		}
		return false;
	}


	protected byte[] pmtGetRedundancyStatusPSMismatchTotalCapacity(int domainNumber)
	{
		// A good reply is status + 4 data bytes; the 4 data bytes are returned, or an empty array
		// on failure.
		final String METHOD = "pmtGetRedundancyStatusPSMismatchTotalCapacity";
		_logger.entering(CLASSNAME, METHOD);
		
		byte[] returnValues = null;
		byte[] dataBytes = new byte[1];
		dataBytes[0] = (byte)domainNumber;
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.5.27", dataBytes);

		if (responseBytes.length == 0)
		{
    		if (_logger.isLoggable(Level.INFO)) {
    			_logger.log(Level.INFO, "responseBytes.length == 0");
        	}
    		returnValues = new byte[0];
		}
		else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
		    if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
		    }
			returnValues = new byte[0];
		}
		else if (responseBytes.length != 5)
		{
		    if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "responseBytes.length != 5"); // 1 status byte + 4 data bytes
				_logger.log(Level.FINEST, "responseBytes = [" + Util.byteArrayToString(responseBytes) + "]");
		    }
			returnValues = new byte[0];
		}
		else
		{
			returnValues = new byte[responseBytes.length - 1];
			for (int i = 0; i < returnValues.length;i++){
				returnValues [i] = responseBytes[1 + i];
			}
		}
	    if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "returnValues = [" + Util.byteArrayToString(returnValues) + "]");
	    }
        _logger.exiting(CLASSNAME, METHOD);
		return returnValues;
	}


	/**
	 * Byte 1 of the 4 data bytes is the redundancy status: 0 gives 1 (redundant), anything else
	 * gives 2 (not redundant), and a failed read gives -1.
	 */
	protected short getRedundancyStatus (int domainNumber) {
		
		short returnValue = -1;
		byte[] returnBytes = pmtGetRedundancyStatusPSMismatchTotalCapacity(domainNumber);
		if (4 == returnBytes.length) {
			byte redundancyStatus = returnBytes[1];
			if (0 == redundancyStatus ) {
				returnValue = 1; // redundant
				
			} else {
				returnValue = 2; // not redundant
			}
			
		}
		
		return returnValue;		
	}
	
}
